package com.dalvenix.shipg.model.request;

import com.dalvenix.shipg.api.http.RequestParams;

public class CancelOrderRequest extends BasePostRequestParams {
    @Override
    public RequestParams genRequestParams() {
        RequestParams params = new RequestParams();

        return params;
    }

    @Override
    public String genUrl() {
        return "http://api.delivery.example/api/" + "orders/" + requestParams.get(0) + "/abort";
    }
}
