/*
 * POST to the account password/forgot path, on a different host from the order paths. Its body
 * holds one field, email, taken from request param 0.
 */
package com.dalvenix.shipg.model.request;

import com.dalvenix.shipg.api.http.RequestParams;

public class GetPasswordRequest extends BasePostRequestParams {

    @Override
    public String genUrl() {
        return "https://id.delivery.example/api/" + "account/password/forgot";
    }

    @Override
    public RequestParams genRequestParams() {
        RequestParams params = new RequestParams();

        params.put("email", "" + requestParams.get(0));

        return params;
    }
}
