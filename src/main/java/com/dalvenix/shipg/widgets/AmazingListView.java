/*
 * Connects a ListView to an AmazingAdapter's paging callbacks. setAdapter registers the list as
 * the adapter's listener, and the NotifyHasMorePages callbacks add or remove the loading view as a
 * footer. The loading view must be set before mayHasMorePages runs, or that call adds nothing.
 */
package com.dalvenix.shipg.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dalvenix.shipg.adapter.AmazingAdapter;
import com.dalvenix.shipg.interfaces.NotifyHasMorePages;

/**
 * ListView for an AmazingAdapter: the loading footer shows while the adapter may have more pages.
 */
public class AmazingListView extends ListView implements NotifyHasMorePages {

    private View loadingView;
    /**
     * Tracks whether the footer is attached, so repeated callbacks add or remove it only once.
     */
    private boolean loadingViewShown;

    public AmazingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Other adapters are passed through with no listener set.
        if (adapter instanceof AmazingAdapter) {
            ((AmazingAdapter) adapter).setHasMorePagesListener(this);
        }
        super.setAdapter(adapter);
    }

    @Override
    public void mayHasMorePages() {
        if (loadingView != null && !loadingViewShown) {
            // not selectable, so a tap on it is no item click
            addFooterView(loadingView, null, false);
            loadingViewShown = true;
        }
    }

    @Override
    public void notifyNoMorePages() {
        if (loadingViewShown) {
            removeFooterView(loadingView);
            loadingViewShown = false;
        }
    }
}
