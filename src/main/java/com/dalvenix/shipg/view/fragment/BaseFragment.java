package com.dalvenix.shipg.view.fragment;

import android.support.v4.app.Fragment;

import com.dalvenix.shipg.model.MenuSidebarModel;

/**
 * Base fragment use for the next fragment inherit from
 */
public class BaseFragment extends Fragment {

    /**
     * Sidebar menu entry this fragment belongs to; it stays null until setMenuObject is called.
     */
    protected MenuSidebarModel menuObject;

    public MenuSidebarModel getMenuObject() {
        return menuObject;
    }

    public void setMenuObject(MenuSidebarModel menuObject) {
        this.menuObject = menuObject;
    }

}
