/*
 * Callback pair telling a caller whether a confirmation was accepted or cancelled.
 */
package com.dalvenix.shipg.interfaces;

public interface ConfirmListener {
    void doAccept();

    void doCancel();
}
