/*
 * Minimal activity that inflates test_layout, calls FontTypeface.initFonts and then sets a
 * regular-weight typeface on the textNumber view. The layout must be set first, since findViewById
 * looks that view up in it.
 */
package com.dalvenix.shipg.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.dalvenix.shipg.R;
import com.dalvenix.shipg.utils.FontTypeface;

public class TestActivity extends Activity {

    /** 
     * Called when the activity is first created. 
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_layout);

        FontTypeface.initFonts(this);

	    TextView textNumber = (TextView)findViewById(R.id.textNumber);
	    textNumber.setTypeface(FontTypeface.getTypecace(this,"Proxima Nova Lg - Regular_0.ttf"));
    }


}
