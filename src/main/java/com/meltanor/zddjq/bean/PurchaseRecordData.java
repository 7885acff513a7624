package com.meltanor.zddjq.bean;

/**
 * Unlike the other beans, this one uses camelCase field names.
 */
public class PurchaseRecordData {
    private String placeName;
    private String buyTime;

    public String getBuyTime() {
        return buyTime;
    }

    public void setBuyTime(String buyTime) {
        this.buyTime = buyTime;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }
}
