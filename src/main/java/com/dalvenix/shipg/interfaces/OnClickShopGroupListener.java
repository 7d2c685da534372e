/*
 * Callback for a group click, giving its position and whether it is expanded.
 */
package com.dalvenix.shipg.interfaces;

public interface OnClickShopGroupListener {
    void onClickGroup(int position, boolean isExpanded);
}
