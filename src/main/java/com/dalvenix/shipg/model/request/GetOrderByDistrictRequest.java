/*
 * GET URL for the orders of one region. Param 0 is a path segment after region/, and params 1 to 3
 * supply page, size and search.
 */
package com.dalvenix.shipg.model.request;

import com.dalvenix.shipg.utils.StringUtility;

import java.io.UnsupportedEncodingException;

public class GetOrderByDistrictRequest extends BaseGetRequest {

    @Override
    public String genUrl() {
        String url = "";
        try {
            // For example, params 7, 0, 20 and some text give region/7?page=0&size=20&search=
            // followed by the encoded text.
            url = "http://api.delivery.example/api/" + "transporter/orders/region/" + params.get(0) +
                    "?page=" + params.get(1) +
                    "&size=" + params.get(2) +
                    "&search=" + StringUtility.encode(params.get(3));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            url = "http://api.delivery.example/api/" + "transporter/orders/region/" + params.get(0) +
                    "?page=" + params.get(1) +
                    "&size=" + params.get(2) +
                    "&search=";
        }
        return url;
    }
}
