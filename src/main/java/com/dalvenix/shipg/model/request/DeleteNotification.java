/*
 * DELETE with an empty body that targets notifications/<first request param>. Any further request
 * params are ignored.
 */
package com.dalvenix.shipg.model.request;

import com.dalvenix.shipg.api.http.RequestParams;

public class DeleteNotification extends BaseDeleteRequestParams {
    @Override
    public String genUrl() {
        return "http://api.delivery.example/api/" + "notifications/" + requestParams.get(0);
    }

    @Override
    public RequestParams genRequestParams() {
        return new RequestParams();
    }
}
