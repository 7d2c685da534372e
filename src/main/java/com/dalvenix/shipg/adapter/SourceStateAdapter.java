/*
 * Adapter over Payload objects that exposes their names through getItem and getCount. getView
 * returns the same kind of styled TextView with no text for every position. getUnitSelected gives
 * back the Payload at a position, and setListData replaces the held list and refreshes.
 */
package com.dalvenix.shipg.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalvenix.shipg.R;
import com.dalvenix.shipg.model.Payload;
import com.dalvenix.shipg.utils.FontTypeface;

import java.util.ArrayList;

public class SourceStateAdapter extends ArrayAdapter<CharSequence> {
	
	private Context context;
    ArrayList<Payload> listPayload;

    public SourceStateAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        this.context  = context;
    }

    public void setListData(ArrayList<Payload> list){
        if(listPayload == null){
            listPayload = new ArrayList<Payload>();
        }

        listPayload.clear();
        listPayload.addAll(list);
        notifyDataSetChanged();
    }

    public Payload getUnitSelected(int positon){
        return listPayload != null ? listPayload.get(positon) : null;
    }

    public CharSequence getItem(int position){
        return listPayload != null ? listPayload.get(position).getName() : "";
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	getItem(position).toString();

		// the selected view shows no text, only the styled placeholder
		TextView textView = new TextView(context);
		// Built fresh on every call, with convertView ignored. The font cast needs an Activity
		// context, and the colour, bold font, centring and 16 sp size are the only settings, as no
		// text is set.
		textView.setTextColor(context.getResources().getColor(R.color.white));
		textView.setTypeface(FontTypeface.getTypecace((Activity) context, "Proxima Nova Lg - Bold_0.ttf"));
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		return textView;
    }

    public int getCount(){
        return listPayload != null ? listPayload.size() : 0;
    }
}
