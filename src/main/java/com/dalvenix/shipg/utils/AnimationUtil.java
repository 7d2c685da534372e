package com.dalvenix.shipg.utils;

import android.app.Activity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import com.dalvenix.shipg.interfaces.ShowHideListener;

/**
 * Show (fade or slide in) or hide (fade or slide out) a view. Showing makes the view VISIBLE first;
 * hiding leaves the visibility to the listener, whose doAfter runs when the animation ends.
 */
public class AnimationUtil {

    public static void setAlphaAnimation(View view, boolean show, int duration, ShowHideListener listener) {
        start(view, new AlphaAnimation(show ? 0f : 1f, show ? 1f : 0f), show, duration, listener);
    }

    public static void setTranslateHorizontalAnimation(Activity activity, View view, boolean show, int duration,
                                                       int animRes, ShowHideListener listener) {
        start(view, AnimationUtils.loadAnimation(activity, animRes), show, duration, listener);
    }

    /**
     * Slides the view down from above its top edge (show) or up out of it (hide).
     */
    public static void setTranslateAnimation(Activity activity, View view, boolean show, int duration,
                                             ShowHideListener listener) {
        start(view, new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, show ? -1f : 0f, Animation.RELATIVE_TO_SELF, show ? 0f : -1f),
                show, duration, listener);
    }

    private static void start(View view, Animation animation, boolean show, int duration,
                              final ShowHideListener listener) {
        animation.setDuration(duration);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (listener != null) {
                    listener.doAfter();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        if (show) {
            view.setVisibility(View.VISIBLE);
        }
        view.startAnimation(animation);
    }
}
