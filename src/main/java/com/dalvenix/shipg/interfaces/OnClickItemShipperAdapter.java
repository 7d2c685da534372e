/*
 * Click callback that hands the clicked OrderModel to the listener.
 */
package com.dalvenix.shipg.interfaces;

import com.dalvenix.shipg.model.OrderModel;

public interface OnClickItemShipperAdapter {
    void onClickItem(OrderModel order);
}
