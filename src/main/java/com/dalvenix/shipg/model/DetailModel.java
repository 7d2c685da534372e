/*
 * One item of an order's details. The constructor sets only the link, and the price, quantity,
 * colour and size text fields have no setters.
 */
package com.dalvenix.shipg.model;

public class DetailModel {

    private String link;
    private String price;
    private String quantity;
    private String colors;
    private String sizes;

    public DetailModel(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    public String getPrice() {
        return price;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getColors() {
        return colors;
    }

    public String getSizes() {
        return sizes;
    }
}
