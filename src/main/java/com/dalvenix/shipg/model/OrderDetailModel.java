package com.dalvenix.shipg.model;

import java.util.ArrayList;
import java.util.Date;

public class OrderDetailModel {

    private int id;
    private Date date;
    private String fromLocation;
    private String toLocation;
    private double price;
    private String currency;
    private double fee;
    private String remark;
    private String contactInfo;
    private int vehicleId;
    private String link;
    private ArrayList<DetailModel> details;

    public int getId() {
        return id;
    }

    public Date getDate() {
        return date;
    }

    public String getFromLocation() {
        return fromLocation;
    }

    public String getToLocation() {
        return toLocation;
    }

    public double getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public double getFee() {
        return fee;
    }

    public String getRemark() {
        return remark;
    }

    public String getContactInfo() {
        return contactInfo;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public String getLink() {
        return link;
    }

    public ArrayList<DetailModel> getDetails() {
        return details;
    }
}
