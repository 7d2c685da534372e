/*
 * Callback that delivers a chosen state as a display name and its code.
 */
package com.dalvenix.shipg.interfaces;

public interface OnChoseStateChangeListener {
    void onChoseState(String name, String code);
}
