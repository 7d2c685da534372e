/*
 * Holds fixed app data: the shipper's side-menu entries in display order, and a mapping from state
 * codes to label strings.
 */
package com.dalvenix.shipg.utils;

import com.dalvenix.shipg.R;
import com.dalvenix.shipg.model.ToolEntity;

import java.util.ArrayList;

public class DataManager {

    /**
     * Side menu entries; the ids are those MainActivity.onListItemClick dispatches (3 opens the inbox).
     */
    public static ArrayList<ToolEntity> genToolMenuEntitiesShipper() {
        ArrayList<ToolEntity> list = new ArrayList<ToolEntity>();
        list.add(new ToolEntity(ToolEntity.MENU_HOME, ToolEntity.MENU_HOME_TITLE, R.drawable.icon_menu_home));
        // Uses the literal 3, unlike the constants on the other entries, so it must stay equal to
        // the inbox id the click handler checks.
        list.add(new ToolEntity(3, ToolEntity.MENU_INBOX_TITLE, R.drawable.icon_menu_inbox));
        list.add(new ToolEntity(ToolEntity.MENU_BILLING, ToolEntity.MENU_BILLING_TITLE, R.drawable.icon_menu_orders));
        list.add(new ToolEntity(ToolEntity.MENU_ACCOUNT, ToolEntity.MENU_ACCOUNT_TITLE, R.drawable.icon_menu_account));
        list.add(new ToolEntity(ToolEntity.MENU_SHIPPER_FAVOURITE, ToolEntity.MENU_SHIPPER_FAVOURITE_TITLE, R.drawable.icon_menu_favourite));
        list.add(new ToolEntity(ToolEntity.MENU_LOGOUT, ToolEntity.MENU_LOGOUT_TITLE, R.drawable.icon_menu_logout));
        return list;
    }

    public static String getState(int code) {
        // Only 0 and 1 have their own labels; any other code, negative ones included, gets the
        // default label.
        switch (code) {
            case 0:
                return "Nhận";
            case 1:
                return "Đủ";
            default:
                return "Hủy";
        }
    }
}
