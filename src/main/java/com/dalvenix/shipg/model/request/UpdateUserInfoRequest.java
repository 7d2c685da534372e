/*
 * Builds a PUT to the account profiles endpoint with five form fields taken by position from
 * requestParams: email, phonenumber, fullName, password and phoneCode. String concatenation turns
 * a null entry into the text "null".
 */
package com.dalvenix.shipg.model.request;

import com.dalvenix.shipg.api.http.RequestParams;

public class UpdateUserInfoRequest extends BasePutRequestParams
{

	@Override
	public String genUrl() 
	{
		return "https://id.delivery.example/api/account/profiles";
	}

	@Override
	public RequestParams genRequestParams() 
	{
		RequestParams rqparam = new RequestParams();
		rqparam.put("email", ""+requestParams.get(0));
		rqparam.put("phonenumber", ""+requestParams.get(1));
		rqparam.put("fullName", ""+requestParams.get(2));
		rqparam.put("password", ""+requestParams.get(3));
		rqparam.put("phoneCode", ""+requestParams.get(4));
		return rqparam;
	}

}
