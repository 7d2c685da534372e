/*
 * GET URL for the account profiles path on the account host, using no params.
 */
package com.dalvenix.shipg.model.request;

public class GetUserProfileRequest extends BaseGetRequest {
    @Override
    public String genUrl() {
        return "https://id.delivery.example/api/" + "account/profiles";
    }
}
