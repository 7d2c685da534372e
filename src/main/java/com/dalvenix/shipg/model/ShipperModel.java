/*
 * A shipper's id, full name, user name and phone number, all readable through getters only.
 */
package com.dalvenix.shipg.model;

public class ShipperModel {

    private int id;
    private String fullName;
    private String userName;
    private String phoneNumber;

    public int getId() {
        return id;
    }

    public String getFullName() {
        return fullName;
    }

    public String getUserName() {
        return userName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
