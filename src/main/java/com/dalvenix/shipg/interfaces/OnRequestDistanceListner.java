/*
 * Callback that receives a computed distance as a double when the request finishes.
 */
package com.dalvenix.shipg.interfaces;

public interface OnRequestDistanceListner {
    void onFinish(double distance);
}
