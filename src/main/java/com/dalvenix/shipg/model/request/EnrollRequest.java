package com.dalvenix.shipg.model.request;

import com.dalvenix.shipg.api.http.RequestParams;

public class EnrollRequest extends BasePostRequestParams {
    @Override
    public RequestParams genRequestParams() {
        RequestParams params = new RequestParams();

        return params;
    }

    @Override
    public String genUrl() {
        return "http://api.delivery.example/api/" + "transporter/orders/" + requestParams.get(0) + "/enroll";
    }
}
