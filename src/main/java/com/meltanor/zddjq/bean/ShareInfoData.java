/*
 * Holds a friend string and an int count of VIP months; with no setters, both stay null or 0
 * unless set reflectively.
 */
package com.meltanor.zddjq.bean;

public class ShareInfoData {
    private String friend;
    private int vipMonthAmount;

    public String getFriend() {
        return friend;
    }

    public int getVipMonthAmount() {
        return vipMonthAmount;
    }
}
