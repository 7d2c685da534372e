/*
 * Builds a POST with an empty form body; the state is carried in the URL instead. The STATE_
 * constants are the textual values offered for that path.
 */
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
		return new RequestParams();
	}

	@Override
	public String genUrl() 
	{
		// Entries 0 and 1 become the last two path segments, e.g. "42" and STATE_BOUGHT give
		// .../orders/42/bought.
		return "http://api.delivery.example/api/transporter/orders/" + requestParams.get(0) + "/"
				+ requestParams.get(1);
	}

}
