/*
 * Draws a button background as a filled rounded rectangle and forwards taps to a listener that
 * takes no View argument. Each onDraw asks getFillColor for the current pressed state, so a
 * subclass changes colours by overriding only that method. Pressing or releasing changes the
 * drawable state, and drawableStateChanged invalidates the view so onDraw runs again with the new
 * colour.
 */
package com.dalvenix.libcustomview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dalvenix.libcustomview.interfaces.OnClickButtonListener;

/**
 * Button background: a filled rounded rectangle, orange, darker while pressed. A click calls the
 * OnClickButtonListener.
 */
public class BgLoginCustomView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float radius;
    private OnClickButtonListener onClickButtonListener;

    public BgLoginCustomView(Context context) {
        this(context, null);
    }

    public BgLoginCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Corner radius is 5 dp in pixels: at density 2 it is 10 px, at density 3 it is 15 px.
        radius = 5 * getResources().getDisplayMetrics().density;
        setClickable(true);
        setFocusable(true);
        // Registered once here, but the field is read at click time, so the listener can be set or
        // replaced later. While it is null, clicks do nothing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickButtonListener != null) {
                    onClickButtonListener.onClick();
                }
            }
        });
    }

    public void setOnClickButtonListener(OnClickButtonListener onClickButtonListener) {
        this.onClickButtonListener = onClickButtonListener;
    }

    protected int getFillColor(boolean pressed) {
        return pressed ? 0xFFD9770A : 0xFFF7941D;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Without the invalidate, a change in pressed state would not redraw the view and the old
        // colour would stay on screen.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(getFillColor(isPressed()));
        // The rect is reset on every draw so it follows size changes. The same RectF and Paint are
        // reused, so onDraw allocates nothing.
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
