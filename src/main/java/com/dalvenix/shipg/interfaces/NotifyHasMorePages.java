/*
 * Callbacks that report whether a paged list may still load more pages or has none left.
 */
package com.dalvenix.shipg.interfaces;

public interface NotifyHasMorePages {
    void mayHasMorePages();

    void notifyNoMorePages();
}
