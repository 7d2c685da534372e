/*
 * GET URL for region orders that takes a top value instead of page and size. Param 0 is top and
 * param 1 is the search text.
 */
package com.dalvenix.shipg.model.request;

import com.dalvenix.shipg.utils.StringUtility;

import java.io.UnsupportedEncodingException;

public class GetOrderByRegionRequest extends BaseGetRequest {

    @Override
    public String genUrl() {
        String url = "";
        try {
            url = "http://api.delivery.example/api/" + "transporter/orders/region" +
                    "?top=" + params.get(0) +
                    "&search=" + StringUtility.encode(params.get(1));
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, only the search value is dropped, and top is still sent.
            e.printStackTrace();
            url = "http://api.delivery.example/api/" + "transporter/orders/region" +
                    "?top=" + params.get(0) +
                    "&search=";
        }
        return url;
    }
}
