/*
 * True for null or zero-length text; whitespace counts as content.
 */
package com.dalvenix.shipg.utils;

public class StringUtil {

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
