/*
 * Response callbacks: one takes a result code with the body, the other takes the body alone.
 */
package com.dalvenix.shipg.interfaces;

public interface ResponseListener {
    void processResponse(int resCode, String response);

    void processResponse(String response);
}
