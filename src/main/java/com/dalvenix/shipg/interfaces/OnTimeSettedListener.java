/*
 * No-argument callback fired after a time value has been set.
 */
package com.dalvenix.shipg.interfaces;

public interface OnTimeSettedListener {
    void onTimeSetted();
}
