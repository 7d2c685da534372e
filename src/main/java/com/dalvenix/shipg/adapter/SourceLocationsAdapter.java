/*
 * Adapter that holds Location objects and exposes only their names, through the overridden getItem
 * and getCount, to ArrayAdapter's own view building. getUnitSelected returns the Location behind a
 * chosen position.
 */
package com.dalvenix.shipg.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.dalvenix.shipg.model.Location;

import java.util.ArrayList;

public class SourceLocationsAdapter extends ArrayAdapter<CharSequence> {

	ArrayList<Location> listLocation;

	public SourceLocationsAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
	}

	/**
	 * Replaces the contents with the given list's elements, creating the backing list on first
	 * use.
	 */
	public void setListData(ArrayList<Location> list) {
		if (listLocation == null) {
			listLocation = new ArrayList<Location>();
		}

		listLocation.clear();
		listLocation.addAll(list);
		notifyDataSetChanged();
	}

	public Location getUnitSelected(int positon) {
		return listLocation != null ? listLocation.get(positon) : null;
	}

	public CharSequence getItem(int position) {
		return listLocation != null ? listLocation.get(position).getName() : "";
	}

	public int getCount() {
		return listLocation != null ? listLocation.size() : 0;
	}

}
