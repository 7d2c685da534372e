/*
 * Adapter over Payload objects that exposes their names as items and builds its own main view.
 * getDropDownView is not overridden, so the drop-down rows come from ArrayAdapter's default layout
 * with those names.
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

public class SourcePayloadAdapter extends ArrayAdapter<CharSequence> {
	private Context context;
	ArrayList<Payload> listPayload;
	/**
	 * When false, getView returns an empty TextView, so the item's name is not shown.
	 */
	private boolean isShowContent;

	public SourcePayloadAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		this.context = context;
	}

	public void setListData(ArrayList<Payload> list) {
		if (listPayload == null) {
			listPayload = new ArrayList<Payload>();
		}

		listPayload.clear();
		listPayload.addAll(list);
		notifyDataSetChanged();
	}

	public boolean isShowContent() {
		return isShowContent;
	}

	public void setShowContent(boolean isShowContent) {
		this.isShowContent = isShowContent;
	}

	public Payload getUnitSelected(int positon) {
		return listPayload != null ? listPayload.get(positon) : null;
	}

	public CharSequence getItem(int position) {
		return listPayload != null ? listPayload.get(position).getName() : "";
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new TextView is built on every call and convertView is ignored; the context must be an
		// Activity for the font cast. When content is shown, the item name appears in main_orange,
		// right-aligned, at 16 sp.
		TextView textView = new TextView(context);
		if (isShowContent) {
			String text = getItem(position).toString();
			textView.setText(text);
			textView.setTextColor(context.getResources().getColor(R.color.main_orange));
			textView.setTypeface(FontTypeface.getTypecace((Activity) context, "Proxima Nova Lg - Regular_0.ttf"));
			textView.setGravity(Gravity.RIGHT);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		}
		return textView;
	}

	public int getCount() {
		return listPayload != null ? listPayload.size() : 0;
	}

}
