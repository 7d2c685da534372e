/*
 * Keeps fields in the order they were put, so the body lists them in that order. A repeated key
 * replaces the earlier value but keeps its first position.
 */
package com.dalvenix.shipg.api.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form fields of a request; toString gives the x-www-form-urlencoded (UTF-8) body.
 */
public class RequestParams {

    private LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

    public RequestParams() {
    }

    public void put(String key, String value) {
        params.put(key, value);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                // Keys and values are percent-encoded, with spaces as '+'. A null value gives an
                // empty one: a=1 with b null encodes as "a=1&b=".
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this is not expected to run.
            throw new RuntimeException(e);
        }
        return builder.toString();
    }
}
