package com.dalvenix.shipg.model.request;

import com.dalvenix.shipg.api.http.RequestParams;

public class SetStateRequest extends BasePostRequestParams
{
	public static final String STATE_BOUGHT = "bought";
	public static final String STATE_STORED = "stored";
	public static final String STATE_ORDERED = "ordered";
	
	@Override
	public RequestParams genRequestParams() 
	{
		RequestParams rqparam = new RequestParams();
		return rqparam;
	}

	@Override
	public String genUrl() 
	{
		return "http://api.delivery.example/api/transporter/orders/" + (String) requestParams.get(0) + "/"
				+ (String) requestParams.get(1);
	}

}
