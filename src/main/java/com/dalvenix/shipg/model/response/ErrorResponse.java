/*
 * Holds the message text of an error reply, read through one getter.
 */
package com.dalvenix.shipg.model.response;

public class ErrorResponse {

    private String message;

    public String getMessage() {
        return message;
    }
}
