/*
 * Bundles a login response's three parts: the user profile, the account's device and VIP state,
 * and a grant with prefix and token. Every field is read-only here and stays null or 0 unless set
 * reflectively.
 */
package com.meltanor.zddjq.bean;

public class LoginData {
    private UserinfoBean userinfo;
    private Device_infoBean device_info;
    private GrantBean grant;

    public UserinfoBean getUserinfo() {
        return userinfo;
    }

    public Device_infoBean getDevice_info() {
        return device_info;
    }

    public GrantBean getGrant() {
        return grant;
    }

    public static class UserinfoBean {
        private String nickname;
        private String uid;
        private String headimgurl;

        public String getNickname() {
            return nickname;
        }

        public String getUid() {
            return uid;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }
    }

    /**
     * Mixes types: counts and ids are ints and flags are booleans, but the expiry time and
     * experience_day are Strings, so any date or number math needs parsing first.
     */
    public static class Device_infoBean {
        private int device_num;
        private int place_id;
        private String vip_expire_time;
        private boolean was_recently_created;
        private String experience_day;
        private boolean is_vip_expire;
        private int vip_type;

        public int getDevice_num() {
            return device_num;
        }

        public int getPlace_id() {
            return place_id;
        }

        public String getVip_expire_time() {
            return vip_expire_time;
        }

        public boolean isWas_recently_created() {
            return was_recently_created;
        }

        public String getExperience_day() {
            return experience_day;
        }

        public boolean isIs_vip_expire() {
            return is_vip_expire;
        }

        public int getVip_type() {
            return vip_type;
        }
    }

    /**
     * prefix and token are kept apart; this class never joins them, so a caller must combine them
     * itself.
     */
    public static class GrantBean {
        private String prefix;
        private String token;

        public String getPrefix() {
            return prefix;
        }

        public String getToken() {
            return token;
        }
    }
}
