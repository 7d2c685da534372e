/*
 * GET URL for the regions list, which uses no params at all.
 */
package com.dalvenix.shipg.model.request;

public class GetFlightInfoRequest extends BaseGetRequest {

    @Override
    public String genUrl() {
        return "http://api.delivery.example/api/" + "regions";
    }
}
