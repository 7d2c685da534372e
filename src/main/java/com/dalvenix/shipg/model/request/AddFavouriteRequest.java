/*
 * POST to the favorites path. Its body carries one field, userName, taken from the first request
 * param.
 */
package com.dalvenix.shipg.model.request;

import com.dalvenix.shipg.api.http.RequestParams;

public class AddFavouriteRequest extends BasePostRequestParams {
    @Override
    public RequestParams genRequestParams() {
        RequestParams params = new RequestParams();
        // Concatenating with an empty string turns a null param into the text null.
        params.put("userName", "" + requestParams.get(0));
        return params;
    }

    @Override
    public String genUrl() {
        return "http://api.delivery.example/api/" + "favorites";
    }
}
