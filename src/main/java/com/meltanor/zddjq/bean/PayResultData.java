/*
 * Holds a created order's number and the parameters for launching a payment, with field names
 * matched to JSON keys by Gson.
 */
package com.meltanor.zddjq.bean;

import com.google.gson.annotations.SerializedName;

public class PayResultData {
    private String orderNumber;
    private Pull_up_wxpayBean pull_up_wxpay;

    public String getOrderNumber() {
        return orderNumber;
    }

    public Pull_up_wxpayBean getPull_up_wxpay() {
        return pull_up_wxpay;
    }

    public static class Pull_up_wxpayBean {
        private String appid;
        private String partnerid;
        private String prepayid;
        /**
         * The JSON key is package, a Java reserved word, so the field is named packageX and this
         * Gson annotation maps the key back; without it Gson would look for a key named packageX.
         */
        @SerializedName("package")
        private String packageX;
        private String noncestr;
        /**
         * timestamp is a long, unlike the other parameters, which are Strings.
         */
        private long timestamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
