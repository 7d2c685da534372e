/*
 * Builds the paged order-list GET URL from five positional params: page, size, search,
 * fromLocationId and toLocationId.
 */
package com.dalvenix.shipg.model.request;

import com.dalvenix.shipg.utils.StringUtility;

import java.io.UnsupportedEncodingException;

public class GetOrdersRequest extends BaseGetRequest {
    @Override
    public String genUrl() {
        String url = "";
        try {
            // Only search is encoded, and both location ids are appended raw, so a null param
            // shows up as the text null. The fallback keeps every parameter except search.
            url = "http://api.delivery.example/api/" + "orders" +
                    "?page=" + params.get(0) +
                    "&size=" + params.get(1) +
                    "&search=" + StringUtility.encode(params.get(2)) +
                    "&fromLocationId=" + params.get(3) +
                    "&toLocationId=" + params.get(4);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            url = "http://api.delivery.example/api/" + "orders" +
                    "?page=" + params.get(0) +
                    "&size=" + params.get(1) +
                    "&search=" +
                    "&fromLocationId=" + params.get(3) +
                    "&toLocationId=" + params.get(4);
        }
        return url;
    }
}
