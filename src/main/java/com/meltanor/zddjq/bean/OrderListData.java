/*
 * Holds one page of an order list: a total count, the last page number and the page's items.
 */
package com.meltanor.zddjq.bean;

import java.util.List;

public class OrderListData {
    /**
     * count and last_page are kept as given; nothing checks them against items.size().
     */
    private int count;
    private int last_page;
    private List<orderBean> items;

    public int getCount() {
        return count;
    }

    public int getLast_page() {
        return last_page;
    }

    public List<orderBean> getItems() {
        return items;
    }

    public static class orderBean {
        private String created_time;
        private String place_name;
        private String description;
        /**
         * Prices are Strings, so comparing or summing them needs parsing, and text such as "9.90"
         * and "9.9" is not equal.
         */
        private String now_price;
        private String origin_price;
        private String order_number;
        private String activity_name;
        /**
         * status is an int code; its meanings are not defined in this class.
         */
        private int status;

        public String getCreated_time() {
            return created_time;
        }

        public String getPlace_name() {
            return place_name;
        }

        public String getDescription() {
            return description;
        }

        public String getNow_price() {
            return now_price;
        }

        public String getOrigin_price() {
            return origin_price;
        }

        public String getOrder_number() {
            return order_number;
        }

        public String getActivity_name() {
            return activity_name;
        }

        public int getStatus() {
            return status;
        }
    }
}
