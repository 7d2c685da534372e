/*
 * Builds a PUT to the orders endpoint whose form maps entries 0, 1 and 2 of requestParams to id,
 * status and payload. Each is turned into text.
 */
package com.dalvenix.shipg.model.request;

import com.dalvenix.shipg.api.http.RequestParams;

public class UpdateOrderStatusRequest extends BasePutRequestParams
{

	@Override
	public String genUrl() 
	{
		return "http://api.delivery.example/api/orders";
	}

	@Override
	public RequestParams genRequestParams() 
	{
		RequestParams rqparam = new RequestParams();
		rqparam.put("id", ""+requestParams.get(0));
		rqparam.put("status", ""+requestParams.get(1));
		rqparam.put("payload", ""+requestParams.get(2));
		return rqparam;
	}

}
