package com.dalvenix.shipg.model;

public class CountryCode {

    // Calling codes offered in the country-code spinners, in spinner order.
    public static final int[] COUNTRY_CODE = {1, 7, 33, 44, 49, 60, 61, 62, 63, 65, 66, 81, 82, 84, 85, 86, 852, 853, 855, 856, 886};

    /**
     * Index of the code in COUNTRY_CODE; an unknown code gives the index of 84.
     */
    public static int getCodePosition(int code) {
        int position = 0;
        for (int i = 0; i < COUNTRY_CODE.length; i++) {
            if (COUNTRY_CODE[i] == code) {
                return i;
            }
            if (COUNTRY_CODE[i] == 84) {
                position = i;
            }
        }
        return position;
    }
}
