/*
 * Popup callback: accept carries any number of string values, cancel carries none.
 */
package com.dalvenix.shipg.interfaces;

public interface DialogPopupListener {
    void doAccept(String... data);

    void doCancel();
}
