/*
 * Turns twelve positional request params into the POST body that creates an order. The position of
 * each value passed to setRequsetParams decides which field it fills.
 */
package com.dalvenix.shipg.model.request;

import com.dalvenix.shipg.api.http.RequestParams;

public class CreateOrderRequest extends BasePostRequestParams {
    @Override
    public RequestParams genRequestParams() {
        // Indexes 0 to 11 map in this order: departureDate, fromLocationId, fromLocation,
        // toLocationId, toLocation, payload, vehicleId, shippingCost, prepaid, ownerPhoneNumber,
        // ownerFacebook, remark. Passing fewer than twelve values throws
        // IndexOutOfBoundsException.
        RequestParams params = new RequestParams();
        params.put("departureDate", "" + requestParams.get(0));
        params.put("fromLocationId", "" + requestParams.get(1));
        params.put("fromLocation", "" + requestParams.get(2));
        params.put("toLocationId", "" + requestParams.get(3));
        params.put("toLocation", "" + requestParams.get(4));
        params.put("payload", "" + requestParams.get(5));
        params.put("vehicleId", "" + requestParams.get(6));
        params.put("shippingCost", "" + requestParams.get(7));
        params.put("prepaid", "" + requestParams.get(8));
        params.put("ownerPhoneNumber", "" + requestParams.get(9));
        params.put("ownerFacebook", "" + requestParams.get(10));
        params.put("remark", "" + requestParams.get(11));

        return params;
    }

    @Override
    public String genUrl() {
        return "http://api.delivery.example/api/" + "orders";
    }
}
