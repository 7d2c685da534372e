/*
 * Model for one menu entry, holding an int id, a title, an icon resource id, a selected flag and a
 * notification count. The static constants pair each menu id with its display title, so callers
 * build entries such as new ToolEntity(MENU_HOME, MENU_HOME_TITLE, icon). The three constructors
 * differ only in which fields they set, and any field left out keeps the Java default.
 */
package com.dalvenix.shipg.model;

public class ToolEntity {
    public final static int MENU_HOME = 0;
    public final static int MENU_INBOX = 1;
    public final static int MENU_GRAPTH = 2;
    public final static int MENU_NOTE = 3;
    public final static int MENU_BILLING = 4;
    public final static int MENU_ACCOUNT = 5;
    public final static int MENU_SHIPPER_FAVOURITE = 6;
    /**
     * Logout uses 20 rather than the next value after 6, so code that matches on ids must use this
     * constant and not assume a continuous range.
     */
    public final static int MENU_LOGOUT = 20;
    public final static String MENU_HOME_TITLE = "Trang chủ";
    public final static String MENU_INBOX_TITLE = "Inbox";
    public final static String MENU_GRAPTH_TITLE = "Biểu đồ thu nhập";
    public final static String MENU_NOTE_TITLE = "Chú ý";
    public final static String MENU_BILLING_TITLE = "Đơn hàng";
    public final static String MENU_ACCOUNT_TITLE = "Tài khoản";
    public final static String MENU_SHIPPER_FAVOURITE_TITLE = "Shipper yêu thích";
    public final static String MENU_LOGOUT_TITLE = "Đăng xuất";
    private int toolId;
    private String toolName;
    private int toolResId;
    private boolean isSelected;
    /**
     * Starts at 0, and only setNumberNotify changes it.
     */
    private int numberNotify;


    public ToolEntity(int id, String title, int icon_res_id) {
        this.toolId = id;
        this.toolName = title;
        this.toolResId = icon_res_id;
    }

    public ToolEntity(int id, String title, int icon_res_id,boolean isSelected) {
        this.toolId = id;
        this.toolName = title;
        this.toolResId = icon_res_id;
        this.isSelected=isSelected;
    }

    /**
     * Leaves toolResId at 0 and isSelected false, so any view reading this entry must cope with an
     * entry that has no icon.
     */
    public ToolEntity(int id, String title) {
        this.toolId = id;
        this.toolName = title;
    }


    public int getToolId() {
        return toolId;
    }

    public void setToolId(int toolId) {
        this.toolId = toolId;
    }

    public String getToolName() {
        return toolName;
    }

    public void setToolName(String toolName) {
        this.toolName = toolName;
    }

    public int getToolResId() {
        return toolResId;
    }

    public void setToolResId(int toolResId) {
        this.toolResId = toolResId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public int getNumberNotify() {
        return numberNotify;
    }

    public void setNumberNotify(int numberNotify) {
        this.numberNotify = numberNotify;
    }
}
