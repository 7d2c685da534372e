/*
 * Paged GET URL for notifications, where params 0 and 1 become page and size.
 */
package com.dalvenix.shipg.model.request;

public class GetNotificationsRequest extends BaseGetRequest {
    @Override
    public String genUrl() {
        return "http://api.delivery.example/api/" + "notifications" +
                "?page=" + params.get(0) +
                "&size=" + params.get(1);
    }
}
