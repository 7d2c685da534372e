/*
 * Same shape as Location: an id and a name, with a chosen flag that is the only field with a
 * setter.
 */
package com.dalvenix.shipg.model;

public class ZoneModel {

    private int id;
    private String name;
    private boolean isChose;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isChose() {
        return isChose;
    }

    public void setChose(boolean isChose) {
        this.isChose = isChose;
    }
}
