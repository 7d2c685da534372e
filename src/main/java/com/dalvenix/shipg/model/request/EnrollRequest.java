/*
 * POST with an empty body to transporter/orders/<first request param>/enroll, so the id travels
 * only inside the path.
 */
package com.dalvenix.shipg.model.request;

import com.dalvenix.shipg.api.http.RequestParams;

public class EnrollRequest extends BasePostRequestParams {
    @Override
    public RequestParams genRequestParams() {
        return new RequestParams();
    }

    @Override
    public String genUrl() {
        return "http://api.delivery.example/api/" + "transporter/orders/" + requestParams.get(0) + "/enroll";
    }
}
