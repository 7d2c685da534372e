/*
 * An app-side notification record with an Inbox payload. It is not android.app.Notification, which
 * is the class the push receiver builds.
 */
package com.dalvenix.shipg.model;

import java.util.Date;

public class Notification {

    private int id;
    private Date modifiedTime;
    private String alertMessage;
    private Inbox data;

    public int getId() {
        return id;
    }

    public Date getModifiedTime() {
        return modifiedTime;
    }

    public String getAlertMessage() {
        return alertMessage;
    }

    public Inbox getData() {
        return data;
    }
}
