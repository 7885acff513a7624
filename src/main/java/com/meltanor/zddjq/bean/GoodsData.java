package com.meltanor.zddjq.bean;

/**
 * Membership product. Both price getters trim zeros before returning. Setters store the raw
 * string.
 */
public class GoodsData {
    private int vip_id;
    private String vip_name;
    private int day;
    private String origin_price;
    private String now_price;
    private String description;
    private boolean fist_charge;
    private int vip_amount;
    private String reckon_unit;
    private double reckon;
    private ActivityBean activity;

    public int getVip_id() {
        return vip_id;
    }

    public void setVip_id(int vip_id) {
        this.vip_id = vip_id;
    }

    public String getVip_name() {
        return vip_name;
    }

    public void setVip_name(String vip_name) {
        this.vip_name = vip_name;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    /**
     * origin_price must be non-null here, because moveZero calls contains() on it.
     */
    public String getOrigin_price() {
        return moveZero(origin_price);
    }

    public void setOrigin_price(String origin_price) {
        this.origin_price = origin_price;
    }

    /**
     * now_price must be non-null here, for the same reason as origin_price.
     */
    public String getNow_price() {
        return moveZero(now_price);
    }

    public void setNow_price(String now_price) {
        this.now_price = now_price;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getVip_amount() {
        return vip_amount;
    }

    public void setVip_amount(int vip_amount) {
        this.vip_amount = vip_amount;
    }

    public String getReckon_unit() {
        return reckon_unit;
    }

    public void setReckon_unit(String reckon_unit) {
        this.reckon_unit = reckon_unit;
    }

    public boolean isFist_charge() {
        return fist_charge;
    }

    public void setFist_charge(boolean fist_charge) {
        this.fist_charge = fist_charge;
    }

    public ActivityBean getActivity() {
        return activity;
    }

    public void setActivity(ActivityBean activity) {
        this.activity = activity;
    }

    public double getReckon() {
        return reckon;
    }

    public void setReckon(double reckon) {
        this.reckon = reckon;
    }

    /**
     * Optional promotion attached to a product. It stays null unless set.
     */
    public static class ActivityBean {
        private String activity_name;
        private String description;
        private String favorable_price;

        public String getActivity_name() {
            return activity_name;
        }

        public void setActivity_name(String activity_name) {
            this.activity_name = activity_name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getFavorable_price() {
            return favorable_price;
        }

        public void setFavorable_price(String favorable_price) {
            this.favorable_price = favorable_price;
        }
    }

    /**
     * Removes the first ".00" it finds. Otherwise it drops a single trailing "0" after a decimal
     * point. For example, "12.00" becomes "12", "12.50" becomes "12.5" and "10" stays "10".
     */
    private String moveZero(String str) {
        String newStr = str;
        if (str.contains(".00")) {
            newStr = str.replace(".00", "");
        } else if (str.contains(".") && str.endsWith("0")) {
            newStr = str.substring(0, str.length() - 1);
        }
        return newStr;
    }
}
