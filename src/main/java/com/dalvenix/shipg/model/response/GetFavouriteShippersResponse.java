/*
 * A named ArrayList subclass of ShipperModel, giving this response a concrete element type.
 */
package com.dalvenix.shipg.model.response;

import com.dalvenix.shipg.model.ShipperModel;

import java.util.ArrayList;

public class GetFavouriteShippersResponse extends ArrayList<ShipperModel>
{
	private static final long serialVersionUID = 1L;
}
