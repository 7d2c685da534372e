/*
 * Static string helpers: an empty check, UTF-8 form encoding, and number formatting that does not
 * depend on the device locale.
 */
package com.dalvenix.shipg.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class StringUtility {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * Form encoding: a space becomes "+", not "%20".
     */
    public static String encode(String text) throws UnsupportedEncodingException {
        return URLEncoder.encode(text, "UTF-8");
    }

    /**
     * Groups thousands and drops a zero fraction: 50000 gives "50,000", 120.5 gives "120.5".
     */
    public static String convertDoubleToString(double value) {
        // Locale.US fixes a comma for grouping and a dot for decimals; extra fraction digits round
        // half-even.
        return new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }
}
