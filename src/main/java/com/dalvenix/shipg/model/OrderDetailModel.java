/*
 * Inherits every OrderModel field and adds price with a currency, a remark, a link and the
 * per-item DetailModel list. Its own fields have getters only.
 */
package com.dalvenix.shipg.model;

import java.util.ArrayList;

/**
 * One order with what only the detail screen shows.
 */
public class OrderDetailModel extends OrderModel {

    private double price;
    private String currency;
    private String remark;
    private String link;
    private ArrayList<DetailModel> details;

    public double getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getRemark() {
        return remark;
    }

    public String getLink() {
        return link;
    }

    public ArrayList<DetailModel> getDetails() {
        return details;
    }
}
