/*
 * Carries a push's action, order id and message between components as a Parcelable. writeToParcel
 * and CREATOR must handle the same fields in the same order: string, int, string.
 */
package com.dalvenix.shipg.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Data of a notification or a push message; travels to MainActivity as the "push_message" extra.
 */
public class Inbox implements Parcelable {

    private String action;
    private int orderId;
    private String message;

    public Inbox(String action, int orderId, String message) {
        this.action = action;
        this.orderId = orderId;
        this.message = message;
    }

    public String getAction() {
        return action;
    }

    public int getOrderId() {
        return orderId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(action);
        dest.writeInt(orderId);
        dest.writeString(message);
    }

    public static final Creator<Inbox> CREATOR = new Creator<Inbox>() {
        @Override
        public Inbox createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads follow the write order.
            // Reordering the constructor's parameters would swap action and message.
            return new Inbox(in.readString(), in.readInt(), in.readString());
        }

        @Override
        public Inbox[] newArray(int size) {
            return new Inbox[size];
        }
    };
}
