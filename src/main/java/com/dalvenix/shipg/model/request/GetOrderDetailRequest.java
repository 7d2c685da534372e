/*
 * GET URL for one transporter order, with param 0 as the id in the path.
 */
package com.dalvenix.shipg.model.request;

public class GetOrderDetailRequest extends BaseGetRequest {

    @Override
    public String genUrl() {
        return "http://api.delivery.example/api/" + "transporter/orders/" + params.get(0);
    }
}
