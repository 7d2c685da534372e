/*
 * Holds app-wide in-memory lists of locations, payloads and zone-to-locations pairs in one lazily
 * created instance. It also holds the preferences file name that ShipSSharePreference opens. Each
 * setter keeps its own list object and only replaces that list's contents. A list returned earlier
 * by a getter therefore sees later updates.
 */
package com.dalvenix.shipg.store;

import android.util.Pair;

import com.dalvenix.shipg.model.Location;
import com.dalvenix.shipg.model.Payload;
import com.dalvenix.shipg.model.ZoneModel;

import java.util.ArrayList;

public class GlobalValue {

	public static final String SHIPG_PREFERENCES = "SHIPG_PREFERENCES";
	private static GlobalValue globalValue;
	public static String APP_NAME = "Safe One";
	
	private ArrayList<Location> listLocations;
	private ArrayList<Payload> listPayload;
	/**
	 * The constructor does not create this list, so getListLocationByZone returns null until
	 * setListLocationByZone has run once.
	 */
	private ArrayList<Pair<ZoneModel, ArrayList<Location>>> listLocationByZone;
	
	public GlobalValue()
	{
		listLocations = new ArrayList<Location>();
		listPayload = new ArrayList<Payload>();
	}
	
	/**
	 * Creates the instance on the first call; later calls return that same object.
	 */
	public static GlobalValue getInstance()
	{
		if(globalValue == null)
		{
			globalValue = new GlobalValue();
		}
		return globalValue;
	}

	public ArrayList<Location> getListLocations() {
		return listLocations;
	}

	public void setListLocations(ArrayList<Location> listLocations) {
		// Copies the entries instead of keeping the argument. A null argument makes addAll throw
		// NullPointerException after the list has already been cleared.
		if(this.listLocations == null) this.listLocations = new ArrayList<Location>();
		this.listLocations.clear();
		this.listLocations.addAll(listLocations);
	}

	public ArrayList<Payload> getListPayload() {
		return listPayload;
	}

	public void setListPayload(ArrayList<Payload> listPayload) {
		if(this.listPayload == null) this.listPayload = new ArrayList<Payload>();
		this.listPayload.clear();
		this.listPayload.addAll(listPayload);
	}

	/**
	 * @return the listLocationByZone
	 */
	public ArrayList<Pair<ZoneModel, ArrayList<Location>>> getListLocationByZone() {
		return listLocationByZone;
	}

	/**
	 * @param listLocationByZone the listLocationByZone to set
	 */
	public void setListLocationByZone(ArrayList<Pair<ZoneModel, ArrayList<Location>>> listLocationByZone) {
		if(this.listLocationByZone == null) this.listLocationByZone = new ArrayList<Pair<ZoneModel,ArrayList<Location>>>();
		this.listLocationByZone.clear();
		this.listLocationByZone.addAll(listLocationByZone);
	}
	
}
