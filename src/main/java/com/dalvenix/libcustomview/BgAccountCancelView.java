/*
 * A grey button background that keeps the parent's drawing and click forwarding and changes only
 * the colour picked on each draw.
 */
package com.dalvenix.libcustomview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The grey variant of BgLoginCustomView, for cancel buttons.
 */
public class BgAccountCancelView extends BgLoginCustomView {

    public BgAccountCancelView(Context context) {
        super(context);
    }

    public BgAccountCancelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getFillColor(boolean pressed) {
        // The pressed value is the darker of the two greys, so a touch shows as a darker fill.
        return pressed ? 0xFF8C8C8C : 0xFFB3B3B3;
    }
}
