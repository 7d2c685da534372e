/*
 * Wraps one Android SharedPreferences file, named by GlobalValue.SHIPG_PREFERENCES and opened in
 * private mode, behind a single process-wide instance. Each generic typed put or get reopens the
 * file. A put writes through an editor and commits synchronously, and a get reads with a fixed
 * default. The named accessors pair a key constant with one of those typed methods. Because all
 * keys share one file, clear and logoutUser wipe login data, tokens and settings together.
 */
package com.dalvenix.shipg.store;

import android.content.Context;
import android.content.SharedPreferences;

public class ShipSSharePreference {
	/**
	 * These are the key names stored in the preferences file. Changing a value strands data
	 * already saved under the old name.
	 */
	public static final String SHIPG_LOGIN_STATUS = "SHIPG_LOGIN_STATUS";

	public static final String SETTING_TIME_RELOAD_INFO_TRS = "SETTING_TIME_RELOAD_INFO_TRS";
	public static final String SETTING_PASSWORD_DEVICE = "SETTING_PASSWORD_DEVICE";
	public static final String SETTING_MAP_TYPE = "SETTING_MAP_TYPE";

	public static final String SHIPG_ACCESS_TOKEN = "SHIPG_ACCESS_TOKEN";
	public static final String SHIPG_EXPIRED_IN = "SHIPG_EXPIRED_IN";
	public static final String SHIPG_EXPIRED_AT = "SHIPG_EXPIRED_AT";
	public static final String SHIPG_REFRESH_TOKEN = "SHIPG_REFRESH_TOKEN";
	public static final String SHIPG_USER_ID = "SHIPG_USER_ID";
	public static final String SHIPG_USERNAME = "SHIPG_USERNAME";
	public static final String SHIPG_TYPE_TOKEN = "SHIPG_TYPE_TOKEN";
	public static final String SHIPG_ACCOUNT_TYPE = "SHIPG_ACCOUNT_TYPE";
	
	public static final String SHIPS_USERNAME = "SHIPS_USERNAME";
	public static final String SHIPS_PHONE_CODE = "SHIPS_PHONE_CODE";
	public static final String SHIPS_PHONE_NUMBER_FROM = "SHIPS_PHONE_NUMBER_FROM";
	
	/**
	 * This private key is read and written only through putDooRegistrationId and
	 * getDooRegistrationId.
	 */
	private static final String REGISTRATION_ID = "DOO_REGISTRATION_ID";
	
	public static final String IS_FIRST_DISPLAYED_WARNING = "IS_FIRST_DISPLAY_WARNING";

	/* LOW ON SPARE PARTS */
	public static final String DEFAULT_DEVICE_TYPE = "DEFAULT_DEVICE_TYPE";
	public static final String TOTAL_BAD_ACCESSORY = "TOTAL_BAD_ACCESSORY";

	public static final String SO_USER_NAME = "SO_USER_NAME";
	public static final String VEHICLE_REG = "VEHICLE_REG";
	public static final String DEFAULT_VEHICLE = "DEFAULT_VEHICLE";
	public static final String VEHICLE_ID = "VEHICLE_ID";
	public static final String SO_GROUP_ROOT = "SO_GROUP_ROOT";
	public static final String SO_ROLE_ID = "SO_ROLE_ID";
	public static final String SO_REMEMBER_STATE = "SO_REMEMBER_STATE";

	private static ShipSSharePreference instance;
	/**
	 * Set by the first getInstance call and used by every read and write to open the preferences
	 * file.
	 */
	private Context context;

	/**
	 * Lazily creates the single instance. Only the first caller's context is stored; contexts
	 * passed on later calls are ignored.
	 */
	public static ShipSSharePreference getInstance(Context context) {
		if (instance == null) {
			instance = new ShipSSharePreference();
			instance.context = context;
		}
		return instance;
	}

	/**
	 * Each write opens an editor, stores one value and calls commit. commit writes to disk on the
	 * calling thread before returning, and its boolean success result is discarded.
	 */
	public void putLongValue(String key, long data) {
		SharedPreferences pref = context.getSharedPreferences(
				GlobalValue.SHIPG_PREFERENCES,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = pref.edit();
		e.putLong(key, data);
		e.commit();
	}

	public long getLongValue(String key) {
		SharedPreferences pref = context.getSharedPreferences(
				GlobalValue.SHIPG_PREFERENCES,
				Context.MODE_PRIVATE);
		// Returns 0 when the key is absent, so a stored 0 and a missing key look alike.
		return pref.getLong(key, 0);
	}

	public void putIntValue(String key, int data) {
		SharedPreferences pref = context.getSharedPreferences(
				GlobalValue.SHIPG_PREFERENCES, 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = pref.edit();
		e.putInt(key, data);
		e.commit();
	}

	public int getIntValue(String key) {
		SharedPreferences pref = context.getSharedPreferences(
				GlobalValue.SHIPG_PREFERENCES, 
				Context.MODE_PRIVATE);
		// A missing int key reads as -1. The int accessors below, such as user id, vehicle id and
		// role id, pass that through unchanged; only getMapType alters it.
		return pref.getInt(key, -1);
	}

	public void putStringValue(String key, String data) {
		SharedPreferences pref = context.getSharedPreferences(
				GlobalValue.SHIPG_PREFERENCES, 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = pref.edit();
		e.putString(key, data);
		e.commit();
	}

	public String getStringValue(String key) {
		SharedPreferences pref = context.getSharedPreferences(
				GlobalValue.SHIPG_PREFERENCES, 
				Context.MODE_PRIVATE);
		// A missing key gives an empty string; the two-argument overload lets callers choose the
		// default, for example null.
		return pref.getString(key, "");
	}
	
	public String getStringValue(String key, String defaultValue) {
		SharedPreferences pref = context.getSharedPreferences(
				GlobalValue.SHIPG_PREFERENCES, 
				Context.MODE_PRIVATE);
		return pref.getString(key, defaultValue);
	}

	/**
	 * putBoolean unboxes the Boolean parameter, so passing null throws NullPointerException before
	 * anything is committed.
	 */
	public void putBooleanValue(String key, Boolean data) {
		SharedPreferences pref = context.getSharedPreferences(
				GlobalValue.SHIPG_PREFERENCES, 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = pref.edit();
		e.putBoolean(key, data);
		e.commit();
	}

	public boolean getBooleanValue(String key) {
		SharedPreferences pref = context.getSharedPreferences(
				GlobalValue.SHIPG_PREFERENCES, 
				Context.MODE_PRIVATE);
		// A missing key reads as false, so getLoginStatus, getIsFirstDisplayedWarning and
		// getRememberState all start out false.
		return pref.getBoolean(key, false);
	}
	
	/*
	 * Add float value to sharePreference
	 */
	public void putFloatValue(String key, float data) {
		SharedPreferences pref = context.getSharedPreferences(
				GlobalValue.SHIPG_PREFERENCES, 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = pref.edit();
		e.putFloat(key, data);
		e.commit();
	}
	
	/*
	 * Take float data
	 */
	public float getFloatValue(String key) {
		SharedPreferences pref = context.getSharedPreferences(
				GlobalValue.SHIPG_PREFERENCES, 
				Context.MODE_PRIVATE);
		// A missing key reads as 0f.
		return pref.getFloat(key, 0);
	}

	/**
	 * Removes every key in the file, not just session data, so settings such as map type and
	 * device password are lost too.
	 */
	public void clear() {
		SharedPreferences pref = context.getSharedPreferences(
				GlobalValue.SHIPG_PREFERENCES, 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = pref.edit();
		e.clear();
		e.commit();
	}
	
	public void putLoginStatus(boolean status)
	{
		putBooleanValue(SHIPG_LOGIN_STATUS, status);
	}
	
	public boolean getLoginStatus() {
		return getBooleanValue(SHIPG_LOGIN_STATUS);
	}
	
	public void putIsFirstDisplayedWarning(boolean status) {
		putBooleanValue(IS_FIRST_DISPLAYED_WARNING, status);
	}
	
	public boolean getIsFirstDisplayedWarning() {
		return getBooleanValue(IS_FIRST_DISPLAYED_WARNING);
	}
	
	/**
	 * Writes the same key that getAccessToken reads, so both names refer to one stored value.
	 */
	public void putRequestToken(String requestToken)
	{
		putStringValue(SHIPG_ACCESS_TOKEN, requestToken);
	}
	
	public String getRequestToken()
	{
		// Passes null as the default so callers can tell an absent token from a stored empty
		// string.
		return getStringValue(SHIPG_ACCESS_TOKEN, null);
	}
	
	public void putUserId(int userId)
	{
		putIntValue(SHIPG_USER_ID, userId);
	}
	
	public int getUserId()
	{
		// Returns -1 when no user id has been stored.
		return getIntValue(SHIPG_USER_ID);
	}
	
	public void putDefaultDeviceType(int deviceType)
	{
		putIntValue(DEFAULT_DEVICE_TYPE, deviceType);
	}
	
	public int getDefaultDeviceType()
	{
		return getIntValue(DEFAULT_DEVICE_TYPE);
	}
	
	public void putAccessoryTotal(int total)
	{
		putIntValue(TOTAL_BAD_ACCESSORY, total);
	}
	
	public int getAccessoryTotal()
	{
		return getIntValue(TOTAL_BAD_ACCESSORY);
	}
	
	public void putUserName(String userName)
	{
		putStringValue(SO_USER_NAME, userName);
	}
	
	public String getUserName()
	{
		return getStringValue(SO_USER_NAME);
	}
	
	public void putVehicleId(int verhicleId)
	{
		putIntValue(VEHICLE_ID, verhicleId);
	}
	
	public int getVehicleId()
	{
		return getIntValue(VEHICLE_ID);
	}
	
	public void putGroupRoot(int groupRoot)
	{
		putIntValue(SO_GROUP_ROOT, groupRoot);
	}
	
	public int getGroupRoot()
	{
		return getIntValue(SO_GROUP_ROOT);
	}
	
	public void putRoleId(int roleId)
	{
		putIntValue(SO_ROLE_ID, roleId);
	}
	
	public int getRoleId()
	{
		return getIntValue(SO_ROLE_ID);
	}
	
	public void putVehicleReg(String verhicleReg)
	{
		putStringValue(VEHICLE_REG, verhicleReg);
	}
	
	public String getVehicleReg()
	{
		return getStringValue(VEHICLE_REG);
	}
	/**
	 * Stored under DEFAULT_VEHICLE, separate from VEHICLE_REG, so the current and default
	 * registrations can differ.
	 */
	public void putDefaultVehicleReg(String verhicleReg)
	{
		putStringValue(DEFAULT_VEHICLE, verhicleReg);
	}
	
	public String getDefaultVehicleReg()
	{
		return getStringValue(DEFAULT_VEHICLE);
	}
	
	public void putRememberState(boolean state)
	{
		putBooleanValue(SO_REMEMBER_STATE, state);
	}
	
	public boolean getRememberState()
	{
		return getBooleanValue(SO_REMEMBER_STATE);
	}
	
	public void putDooRegistrationId(String registrationId)
	{
		putStringValue(REGISTRATION_ID, registrationId);
	}
	
	public String getDooRegistrationId()
	{
		return getStringValue(REGISTRATION_ID);
	}
	
	public String getAccessToken()
	{
		// Uses the same key and default as getRequestToken, so it returns null when no token is
		// stored.
		return getStringValue(SHIPG_ACCESS_TOKEN,null);
	}

	public void putTimeReloadInfoTrs(int timeReload)
	{
		putIntValue(SETTING_TIME_RELOAD_INFO_TRS, timeReload);
	}
	
	public int getTimeReloadInfoTrs()
	{
		// Returns -1 when unset, with no clamping, unlike getMapType.
		return getIntValue(SETTING_TIME_RELOAD_INFO_TRS);
	}
	
	public void putPasswordDevice(String pass)
	{
		putStringValue(SETTING_PASSWORD_DEVICE, pass);
	}
	
	public String getPasswordDevice()
	{
		return getStringValue(SETTING_PASSWORD_DEVICE);
	}
	
	public void putMapType(int type)
	{
		putIntValue(SETTING_MAP_TYPE, type);
	}
	
	public int getMapType()
	{
		int mapType = getIntValue(SETTING_MAP_TYPE);
		// Clamps negatives to 0, so an unset key (-1) yields 0. For example, stored 2 returns 2
		// and stored -3 returns 0.
		return mapType<0?0:mapType;
	}
	
	/**
	 * Performs the same full wipe as clear. Afterward getLoginStatus is false, tokens read null
	 * and int keys read -1 again.
	 */
	public void logoutUser()
	{
		SharedPreferences pref = context.getSharedPreferences(GlobalValue.SHIPG_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor e = pref.edit();
		e.clear();
		e.commit();
	}
}
