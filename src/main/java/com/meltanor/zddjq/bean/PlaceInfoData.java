package com.meltanor.zddjq.bean;

import java.util.ArrayList;

/**
 * Place and membership state plus device counts and a list of tips.
 */
public class PlaceInfoData {
    private int place_id;
    private String vip_expire_time;
    private int status;
    private boolean is_vip_expire;
    private int vip_login_or_activity;
    private int vip_type;
    private int device_num;
    private int busy_device;
    private ArrayList<tipBean> tips;

    public int getPlace_id() {
        return place_id;
    }

    public void setPlace_id(int place_id) {
        this.place_id = place_id;
    }

    public String getVip_expire_time() {
        return vip_expire_time;
    }

    public void setVip_expire_time(String vip_expire_time) {
        this.vip_expire_time = vip_expire_time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isIs_vip_expire() {
        return is_vip_expire;
    }

    public void setIs_vip_expire(boolean is_vip_expire) {
        this.is_vip_expire = is_vip_expire;
    }


    /**
     * The getter is camelCase while the setter keeps the snake_case field name.
     */
    public int getVipLoginOrActivity() {
        return vip_login_or_activity;
    }

    public void setVip_login_or_activity(int vip_login_or_activity) {
        this.vip_login_or_activity = vip_login_or_activity;
    }

    public int getVip_type() {
        return vip_type;
    }

    public void setVip_type(int vip_type) {
        this.vip_type = vip_type;
    }

    public int getDevice_num() {
        return device_num;
    }

    public void setDevice_num(int device_num) {
        this.device_num = device_num;
    }

    public int getBusy_device() {
        return busy_device;
    }

    public void setBusy_device(int busy_device) {
        this.busy_device = busy_device;
    }

    public ArrayList<tipBean> getTips() {
        return tips;
    }

    public void setTips(ArrayList<tipBean> tips) {
        this.tips = tips;
    }

    /**
     * tipBean is a non-static inner class, so each instance is tied to an enclosing PlaceInfoData.
     */
    public class tipBean {
        private String message;
        private String tip;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }
    }
}
