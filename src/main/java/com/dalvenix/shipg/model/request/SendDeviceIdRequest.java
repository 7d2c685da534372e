/*
 * Builds a POST that registers a device with the fixed subscriptions endpoint. Entries 0, 1 and 2
 * of the inherited requestParams become deviceId, deviceType and deviceToken.
 */
package com.dalvenix.shipg.model.request;

import com.dalvenix.shipg.api.http.RequestParams;

public class SendDeviceIdRequest extends BasePostRequestParams 
{

	@Override
	public RequestParams genRequestParams() 
	{
		RequestParams rqparam = new RequestParams();
		rqparam.put("deviceId", ""+requestParams.get(0));
		rqparam.put("deviceType", ""+requestParams.get(1));
		rqparam.put("deviceToken", ""+requestParams.get(2));
		return rqparam;
	}

	@Override
	public String genUrl()
	{
		return "http://api.delivery.example/api/subscriptions";
	}

}
