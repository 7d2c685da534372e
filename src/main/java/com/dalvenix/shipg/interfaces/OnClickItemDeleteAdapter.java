/*
 * Click callback that carries only the clicked item's list position.
 */
package com.dalvenix.shipg.interfaces;

public interface OnClickItemDeleteAdapter {
    void onClick(int position);
}
