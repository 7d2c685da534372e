/*
 * Groups orders under one region by id and name. total is a separate field, not derived from the
 * size of the orders list.
 */
package com.dalvenix.shipg.model;

import java.util.ArrayList;

public class DistrictWithOrder {

    private int regionId;
    private String regionName;
    private int total;
    private ArrayList<OrderModel> orders;

    public int getRegionId() {
        return regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public int getTotal() {
        return total;
    }

    public ArrayList<OrderModel> getOrders() {
        return orders;
    }
}
