/*
 * A named ArrayList subclass of DistrictWithOrder, giving this response a concrete element type.
 */
package com.dalvenix.shipg.model.response;

import com.dalvenix.shipg.model.DistrictWithOrder;

import java.util.ArrayList;

public class GetOrderByProvinceResponse extends ArrayList<DistrictWithOrder>
{
	private static final long serialVersionUID = 1L;

}
