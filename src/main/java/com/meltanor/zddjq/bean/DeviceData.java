/*
 * Holds a device summary: places with their VIP state and current login, a history of past logins,
 * and two device counts. Login_areaBean sits at the top level yet is used inside the nested
 * Inline_infoBean. PlaceHistoryBean inherits that class's fields, so a history entry reads like an
 * inline login plus a platform.
 */
package com.meltanor.zddjq.bean;

import java.util.List;

public class DeviceData {
    private List<PlaceListBean> place_list;
    private List<PlaceHistoryBean> place_history;
    /**
     * busy_device and device_num are independent ints; nothing here keeps busy_device at or below
     * device_num.
     */
    private int busy_device;
    private int device_num;

    public List<PlaceListBean> getPlace_list() {
        return place_list;
    }

    public List<PlaceHistoryBean> getPlace_history() {
        return place_history;
    }

    public int getBusy_device() {
        return busy_device;
    }

    public int getDevice_num() {
        return device_num;
    }

    /**
     * Only id, name and expiry text have setters; the two flags and inline_info change only
     * through reflection.
     */
    public static class PlaceListBean {
        private int place_id;
        private String place_name;
        /**
         * Expiry is free text and is never compared with is_vip_expire, so the two values are not
         * kept consistent by this class.
         */
        private String vip_expire_time;
        private boolean is_vip_expire;
        private boolean is_inline;
        /**
         * This class does not tie inline_info to is_inline, so check it for null before reading
         * it, even when is_inline is true.
         */
        private Inline_infoBean inline_info;

        public int getPlace_id() {
            return place_id;
        }

        public void setPlace_id(int place_id) {
            this.place_id = place_id;
        }

        public String getPlace_name() {
            return place_name;
        }

        public void setPlace_name(String place_name) {
            this.place_name = place_name;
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

        public boolean isIs_inline() {
            return is_inline;
        }

        public Inline_infoBean getInline_info() {
            return inline_info;
        }

        public static class Inline_infoBean {
            private String device_name;
            private String login_time;
            private String login_ip;
            private Login_areaBean login_area;

            public String getDevice_name() {
                return device_name;
            }

            public String getLogin_time() {
                return login_time;
            }

            public String getLogin_ip() {
                return login_ip;
            }

            public Login_areaBean getLogin_area() {
                return login_area;
            }
        }
    }

    /** A past login: the inline device's fields and its platform. */
    public static class PlaceHistoryBean extends PlaceListBean.Inline_infoBean {
        private String platform;

        public String getPlatform() {
            return platform;
        }
    }

    /**
     * Shared by Inline_infoBean and, through inheritance, PlaceHistoryBean; province and city are
     * plain strings.
     */
    public static class Login_areaBean {
        private String province;
        private String city;

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }
    }
}
