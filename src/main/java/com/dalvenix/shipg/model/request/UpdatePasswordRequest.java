/*
 * Builds a POST to the password-change endpoint. Entries 0, 1 and 2 of requestParams become
 * currentPassword, newPassword and confirmNewPassword, so callers must supply them in that order.
 */
package com.dalvenix.shipg.model.request;

import com.dalvenix.shipg.api.http.RequestParams;

public class UpdatePasswordRequest extends BasePostRequestParams
{

	@Override
	public RequestParams genRequestParams() {
		RequestParams rqparam = new RequestParams();
		rqparam.put("currentPassword", ""+requestParams.get(0));
		rqparam.put("newPassword", ""+requestParams.get(1));
		rqparam.put("confirmNewPassword", ""+requestParams.get(2));
		return rqparam;
	}

	@Override
	public String genUrl() {
		return "https://id.delivery.example/api/account/password/change";
	}

}
