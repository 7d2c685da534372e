/*
 * POST to the transporter registration path on the account host, sending seven positional request
 * params as body fields.
 */
package com.dalvenix.shipg.model.request;

import com.dalvenix.shipg.api.http.RequestParams;

public class RegisterRequest extends BasePostRequestParams {

    @Override
    public String genUrl() {
        return "https://id.delivery.example/api/" + "account/register/transporter";
    }

    @Override
    public RequestParams genRequestParams() {
        // The order is fixed: username, password, confirmPassword, email, phoneNumber, fullName,
        // phoneCode. Both password values are sent exactly as given, and passing fewer than seven
        // params throws IndexOutOfBoundsException.
        RequestParams params = new RequestParams();
        params.put("username", "" + requestParams.get(0));//username
        params.put("password", "" + requestParams.get(1));//password
        params.put("confirmPassword", "" + requestParams.get(2));// confirmPassword
        params.put("email", "" + requestParams.get(3));//email
        params.put("phoneNumber", "" + requestParams.get(4));//phoneNumber
        params.put("fullName", "" + requestParams.get(5));//fullName
        params.put("phoneCode", "" + requestParams.get(6));//phoneCode

        return params;
    }
}
