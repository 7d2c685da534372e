/*
 * Builds the paged GET URL for in-process transporter orders, taking page, size and search from
 * params 0 to 2.
 */
package com.dalvenix.shipg.model.request;

import com.dalvenix.shipg.utils.StringUtility;

import java.io.UnsupportedEncodingException;

public class GetInProcessOrderRequest extends BaseGetRequest {

    @Override
    public String genUrl() {
        String url = "";
        // Page and size are appended as given, without encoding. Only the search text goes through
        // StringUtility.encode, and if that fails the URL falls back to an empty search.
        try {
            url = "http://api.delivery.example/api/" + "transporter/orders/inprocess" +
                    "?page=" + params.get(0) +
                    "&size=" + params.get(1) +
                    "&search=" + StringUtility.encode(params.get(2));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            url = "http://api.delivery.example/api/" + "transporter/orders/inprocess" +
                    "?page=" + params.get(0) +
                    "&size=" + params.get(1) +
                    "&search=";
        }
        return url;
    }
}
