/*
 * Base of GET requests. setParams stores strings that a subclass's genUrl can use to build the
 * url.
 */
package com.dalvenix.shipg.model.request;

import java.util.ArrayList;

public abstract class BaseGetRequest {

    protected ArrayList<String> params;

    public BaseGetRequest() {
    }

    /**
     * Each call replaces the whole list; no arguments leave it empty. params stays null until the
     * first call.
     */
    public void setParams(String... params) {
        this.params = new ArrayList<String>();
        for (String param : params) {
            this.params.add(param);
        }
    }

    public abstract String genUrl();
}
