/*
 * A spinner adapter whose items come from the static calling-code table, not from ArrayAdapter's
 * own list. Because getItem and getCount are overridden, adding items to the adapter does not
 * change what is shown. The closed spinner's view can be kept blank until setShowContent(true).
 */
package com.dalvenix.shipg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalvenix.shipg.model.CountryCode;

/**
 * Item i is CountryCode.COUNTRY_CODE[i], shown as "+84" etc.
 */
public class SourceCountryCodeAdapter extends ArrayAdapter<CharSequence> {
    /**
     * False by default, so the selected view starts empty.
     */
    private boolean isShowContent;

    public SourceCountryCodeAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    public void setShowContent(boolean isShowContent) {
        this.isShowContent = isShowContent;
    }

    @Override
    public CharSequence getItem(int position) {
        // Position 13 gives "+84". A position at or past getCount throws
        // ArrayIndexOutOfBoundsException.
        return "+" + CountryCode.COUNTRY_CODE[position];
    }

    @Override
    public int getCount() {
        return CountryCode.COUNTRY_CODE.length;
    }

    /**
     * The selected code in the spinner_item TextView; empty while isShowContent is false.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass inflates the constructor's resource and fills it from getItem. The cast
        // needs that resource to be a bare TextView.
        TextView textView = (TextView) super.getView(position, convertView, parent);
        if (!isShowContent) {
            // Only the closed view is blanked. Dropdown rows come from getDropDownView, which is
            // not overridden, so they still show the codes.
            textView.setText("");
        }
        return textView;
    }
}
