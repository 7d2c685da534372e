/*
 * Callback shaped like a ListView item click: the list, the row view, the position and the row id.
 */
package com.dalvenix.shipg.interfaces;

import android.view.View;
import android.widget.ListView;

public interface OnItemMenuClicked {
    void onListItemClick(ListView l, View v, int position, long id);
}
