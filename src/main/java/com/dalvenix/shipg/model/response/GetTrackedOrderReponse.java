/*
 * A named ArrayList subclass of OrderModel, giving this response a concrete element type.
 */
package com.dalvenix.shipg.model.response;

import com.dalvenix.shipg.model.OrderModel;

import java.util.ArrayList;

public class GetTrackedOrderReponse extends ArrayList<OrderModel>
{
	private static final long serialVersionUID = 1L;

}
