/*
 * Wraps one name string, read through a getter and never set here.
 */
package com.dalvenix.shipg.model;

public class Payload {

    private String name;

    public String getName() {
        return name;
    }
}
