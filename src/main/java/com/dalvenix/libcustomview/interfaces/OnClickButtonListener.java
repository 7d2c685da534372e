/*
 * Callback contract for a button click that carries no arguments.
 */
package com.dalvenix.libcustomview.interfaces;

public interface OnClickButtonListener {
    void onClick();
}
