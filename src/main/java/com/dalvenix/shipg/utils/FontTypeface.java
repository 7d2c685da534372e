/*
 * Caches Typeface objects by asset name in a static map, so each font file is read from the assets
 * once and then reused; initFonts fills the cache ahead of use.
 */
package com.dalvenix.shipg.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Fonts from assets, each loaded once.
 */
public class FontTypeface {
    private static final HashMap<String, Typeface> fonts = new HashMap<String, Typeface>();

    public static void initFonts(Context context) {
        getTypecace(context, "Proxima Nova Lg - Regular_0.ttf");
        getTypecace(context, "Proxima Nova Lg - Semibold_0.ttf");
        getTypecace(context, "Proxima Nova Lg - Bold_0.ttf");
        getTypecace(context, "Roboto-Regular.ttf");
        getTypecace(context, "Roboto-Bold.ttf");
    }

    public static Typeface getTypecace(Context context, String assetName) {
        Typeface typeface = fonts.get(assetName);
        // A miss loads the font and stores it, so later calls with the same name return the same
        // object.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), assetName);
            fonts.put(assetName, typeface);
        }
        return typeface;
    }
}
