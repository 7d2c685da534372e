/*
 * GET URL for favorites, paged by param 0 as page and param 1 as size.
 */
package com.dalvenix.shipg.model.request;

public class GetFavouriteRequest extends BaseGetRequest {
    @Override
    public String genUrl() {
        return "http://api.delivery.example/api/" + "favorites" +
                "?page=" + params.get(0) +
                "&size=" + params.get(1);
    }
}
