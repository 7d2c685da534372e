package com.dalvenix.shipg.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dalvenix.shipg.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * ListView whose rows open by a swipe to the left. Each row has a front view (R.id.front) over a
 * back view; an open row has its front view moved left so the right part of the back view shows,
 * up to offsetLeft from the row's left edge. A tap on a closed row's front view is reported by
 * onClickFrontView; a tap on an open one closes it. Any change of the adapter's data closes all
 * rows.
 */
public class SwipeListView extends ListView {

    /** The only swipe mode this list has: rows open to the left. */
    public static final int SWIPE_MODE_LEFT = 3;

    private int swipeMode;
    private float offsetLeft;
    private boolean openSingleMode;
    private SwipeListViewListener swipeListViewListener;
    private final Set<Integer> openPositions = new HashSet<Integer>();

    private final int touchSlop;
    private float downX;
    private float downY;
    private int downPosition;
    private View downFront;
    private boolean swiping;
    private float swipeStartX;

    private final OnClickListener frontClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = getPositionForView(v);
            if (position == INVALID_POSITION) {
                return;
            }
            if (openPositions.contains(position)) {
                if (swipeListViewListener != null) {
                    swipeListViewListener.onStartClose(position, false);
                }
                setOpen(position, false);
            } else if (swipeListViewListener != null) {
                swipeListViewListener.onClickFrontView(position);
            }
        }
    };

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // called after every layout and scroll: recycled rows get the front view of their position
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                syncRows();
            }
        });
    }

    public void setSwipeMode(int swipeMode) {
        this.swipeMode = swipeMode;
    }

    public void setSwipeActionLeft(int swipeActionLeft) {
        // 0, reveal, is the only swipe action of this list
    }

    public void setSwipeActionRight(int swipeActionRight) {
        // 0, reveal, is the only swipe action of this list
    }

    public void setOffsetLeft(float offsetLeft) {
        this.offsetLeft = offsetLeft;
    }

    public void setOffsetRight(float offsetRight) {
        // rows never open to the right
    }

    public void setAnimationTime(long animationTime) {
        // front views always move at once
    }

    /** When true, opening a row closes the others. */
    public void setOpenSingleMode(boolean openSingleMode) {
        this.openSingleMode = openSingleMode;
    }

    public void setSwipeListViewListener(SwipeListViewListener swipeListViewListener) {
        this.swipeListViewListener = swipeListViewListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        openPositions.clear();
        if (adapter != null) {
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    openPositions.clear();
                    if (swipeListViewListener != null) {
                        swipeListViewListener.onListChanged();
                    }
                }
            });
        }
    }

    public void closeOpenedItems() {
        for (Integer position : new ArrayList<Integer>(openPositions)) {
            if (swipeListViewListener != null) {
                swipeListViewListener.onStartClose(position, false);
            }
            setOpen(position, false);
        }
    }

    /** Translation of an open row's front view. */
    private float openX() {
        return -(getWidth() - getPaddingLeft() - getPaddingRight() - offsetLeft);
    }

    private View frontAt(int position) {
        View row = getChildAt(position - getFirstVisiblePosition());
        return row != null ? row.findViewById(R.id.front) : null;
    }

    private void setOpen(int position, boolean open) {
        boolean changed = open != openPositions.contains(position);
        if (open && changed && openSingleMode) {
            closeOpenedItems();
        }
        if (open) {
            openPositions.add(position);
        } else {
            openPositions.remove(position);
        }
        View front = frontAt(position);
        if (front != null) {
            front.setTranslationX(open ? openX() : 0);
        }
        if (changed && swipeListViewListener != null) {
            if (open) {
                swipeListViewListener.onOpened(position, false);
            } else {
                swipeListViewListener.onClosed(position, false);
            }
        }
    }

    private void syncRows() {
        for (int i = 0; i < getChildCount(); i++) {
            View front = getChildAt(i).findViewById(R.id.front);
            if (front == null || (swiping && front == downFront)) {
                continue;
            }
            front.setOnClickListener(frontClickListener);
            front.setTranslationX(openPositions.contains(getFirstVisiblePosition() + i) ? openX() : 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return handleSwipe(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return handleSwipe(ev) || super.onTouchEvent(ev);
    }

    /** Returns true while the event belongs to a row swipe. */
    private boolean handleSwipe(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                swiping = false;
                downX = ev.getX();
                downY = ev.getY();
                downPosition = pointToPosition((int) downX, (int) downY);
                downFront = swipeMode == SWIPE_MODE_LEFT && downPosition != INVALID_POSITION ? frontAt(downPosition) : null;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (downFront == null) {
                    return false;
                }
                if (!swiping && !startSwipe(ev)) {
                    return false;
                }
                float x = Math.max(openX(), Math.min(0, swipeStartX + ev.getX() - downX));
                downFront.setTranslationX(x);
                if (swipeListViewListener != null) {
                    swipeListViewListener.onMove(downPosition, x);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!swiping) {
                    return false;
                }
                swiping = false;
                // past half way the row opens, otherwise it goes back
                setOpen(downPosition, downFront.getTranslationX() < openX() / 2);
                return true;
        }
        return false;
    }

    /** A mostly horizontal move opens a closed row (leftwards) or closes an open one (rightwards). */
    private boolean startSwipe(MotionEvent ev) {
        float dx = ev.getX() - downX;
        boolean open = openPositions.contains(downPosition);
        if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(ev.getY() - downY) || (dx < 0) == open) {
            return false;
        }
        swiping = true;
        downX = ev.getX();
        swipeStartX = downFront.getTranslationX();
        getParent().requestDisallowInterceptTouchEvent(true);
        // the list neither scrolls nor clicks during a swipe
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
        if (swipeListViewListener != null) {
            if (open) {
                swipeListViewListener.onStartClose(downPosition, false);
            } else {
                swipeListViewListener.onStartOpen(downPosition, 0, false);
            }
        }
        return true;
    }
}
