package com.meltanor.zddjq.bean;

/**
 * Plain data holder with no accessors. Here now_price is an int, while GoodsData holds it as a
 * String.
 */
public class ActivityData {
    private int vip_id;
    private String vip_name;
    private int day;
    private String origin_price;
    private int now_price;
    private String description;
    private boolean fist_charge;
    private int vip_amount;
    private String reckon_unit;
    private int reckon;
}
