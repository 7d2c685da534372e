/*
 * Single callback that a dialog runs, through after(), once its work is done.
 */
package com.dalvenix.shipg.interfaces;

public interface DialogListener {
    void after();
}
