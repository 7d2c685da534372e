package com.dalvenix.shipg.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.dalvenix.shipg.interfaces.NotifyHasMorePages;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Base of the paged list adapters. Subclasses bind rows in getAmazingView; when the last row is
 * bound while more pages may exist, onNextPageRequested() is called once, and again only after the
 * next notifyMayHaveMorePages(). Paging starts disarmed: the fragments load page 1 themselves and
 * then call notifyMayHaveMorePages() or notifyNoMorePages().
 */
public abstract class AmazingAdapter extends BaseAdapter implements SectionIndexer {

    /** The last page loaded. */
    protected int page = 1;
    private boolean mayHaveMorePages = false;
    private NotifyHasMorePages hasMorePagesListener;

    /** The list showing this adapter; it may be absent. */
    public void setHasMorePagesListener(NotifyHasMorePages listener) {
        hasMorePagesListener = listener;
    }

    public void notifyMayHaveMorePages() {
        mayHaveMorePages = true;
        if (hasMorePagesListener != null) {
            hasMorePagesListener.mayHasMorePages();
        }
    }

    public void notifyNoMorePages() {
        mayHaveMorePages = false;
        if (hasMorePagesListener != null) {
            hasMorePagesListener.notifyNoMorePages();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = getAmazingView(position, convertView, parent);
        bindSectionHeader(view, position, getPositionForSection(getSectionForPosition(position)) == position);
        if (position == getCount() - 1 && mayHaveMorePages) {
            mayHaveMorePages = false;
            onNextPageRequested();
        }
        return view;
    }

    /** Loads page + 1 and then calls notifyMayHaveMorePages() or notifyNoMorePages(). */
    protected abstract void onNextPageRequested();

    /**
     * After a failed page request: asks for the same page again in 10 seconds, on a timer that
     * runs once, so its thread ends then; a closed screen asks for nothing more.
     */
    protected void retryNextPageLater(final Activity activity) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                if (!activity.isFinishing())
                    onNextPageRequested();
            }
        }, 10000);
    }

    protected abstract void bindSectionHeader(View view, int position, boolean displaySectionHeader);

    public abstract View getAmazingView(int position, View convertView, ViewGroup parent);

    public abstract void configurePinnedHeader(View header, int position, int alpha);
}
