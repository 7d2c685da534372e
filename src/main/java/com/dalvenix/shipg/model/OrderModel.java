/*
 * One order's route, date, fee, vehicle id, status and contact text. Status is the only field with
 * a setter, so it is the one that can be changed in place after the object is built.
 */
package com.dalvenix.shipg.model;

import java.util.Date;

public class OrderModel {

    private int id;
    private Date date;
    private String fromLocation;
    private String toLocation;
    private double fee;
    private int vehicleId;
    private String status;
    private String contactInfo;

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

    public double getFee() {
        return fee;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Changes only this object; nothing here sends the new status anywhere.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getContactInfo() {
        return contactInfo;
    }
}
