package com.meltanor.zddjq.bean;

/**
 * Snake_case field names are reflected in the accessor names, for example isIs_vip_expire.
 */
public class DeviceLoginData {
    private int place_id;
    private String vip_expire_time;
    private boolean is_vip_expire;
    private int vip_type;

    public int getVip_type() {
        return vip_type;
    }

    public void setVip_type(int vip_type) {
        this.vip_type = vip_type;
    }

    public String getVip_expire_time() {
        return vip_expire_time;
    }

    public void setVip_expire_time(String vip_expire_time) {
        this.vip_expire_time = vip_expire_time;
    }

    public boolean isIs_vip_expire() {
        return is_vip_expire;
    }

    public void setIs_vip_expire(boolean is_vip_expire) {
        this.is_vip_expire = is_vip_expire;
    }

    public int getPlace_id() {
        return place_id;
    }

    public void setPlace_id(int place_id) {
        this.place_id = place_id;
    }
}
