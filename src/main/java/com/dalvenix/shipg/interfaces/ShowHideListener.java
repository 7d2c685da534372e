/*
 * Single no-argument callback run after a show or hide step finishes.
 */
package com.dalvenix.shipg.interfaces;

public interface ShowHideListener {
    void doAfter();
}
