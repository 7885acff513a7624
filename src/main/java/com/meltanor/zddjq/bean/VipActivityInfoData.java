/*
 * Holds a VIP amount as an int, its unit as separate text and an expiry string; nothing here
 * applies the unit to the amount.
 */
package com.meltanor.zddjq.bean;

public class VipActivityInfoData {
    private int vip_amount;
    private String reckon_unit;
    private String vip_expire_time;

    public int getVip_amount() {
        return vip_amount;
    }

    public String getReckon_unit() {
        return reckon_unit;
    }

    public String getVip_expire_time() {
        return vip_expire_time;
    }
}
