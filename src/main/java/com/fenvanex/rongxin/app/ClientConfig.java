/*
 * Keeps client settings in one private SharedPreferences file: three on/off switches, three
 * once-only flags and free string parameters. Each method opens that file through the application
 * object and either writes with commit, which blocks until the value is saved, or reads with a
 * default. Nothing is cached in memory, so a write is seen by the next read from any caller.
 */
package com.fenvanex.rongxin.app;

import android.content.Context;
import android.content.SharedPreferences;

public class ClientConfig {
	/**
	 * Name of the preferences file that every method here uses, so the switch keys, flag keys and
	 * free-parameter keys all share one namespace.
	 */
	static final String MODEL_KEY = "CLIENT_CONFIG";
	
	static final String KEY_DISTURB_SWITCH = "KEY_DISTURB_SWITCH";
	static final String KEY_NOTIFY_SWITCH = "KEY_NOTIFY_SWITCH";
	static final String KEY_MESSAGE_SOUND_SWITCH = "KEY_MESSAGE_SOUND_SWITCH";

	static final String KEY_FIRST_USED = "FIRST_USED";
	static final String KEY_MAIN_GUIDE = "KEY_MAIN_GUIDE";
	static final String KEY_SHOP_GUIDE = "KEY_SHOP_GUIDE";
	
	
	public static void disturbEnable(){
		SharedPreferences sp = GApplication.getInstance().getSharedPreferences(MODEL_KEY, Context.MODE_PRIVATE);
		sp.edit().putBoolean(KEY_DISTURB_SWITCH, true).commit();
	}
	
	public static void disturbDisEnable(){
		SharedPreferences sp = GApplication.getInstance().getSharedPreferences(MODEL_KEY, Context.MODE_PRIVATE);
		sp.edit().putBoolean(KEY_DISTURB_SWITCH, false).commit();
	}
	
	public static boolean disturbIsEnable(){
		SharedPreferences sp = GApplication.getInstance().getSharedPreferences(MODEL_KEY, Context.MODE_PRIVATE);
		// A missing value reads as true, so the switch counts as on until disturbDisEnable has
		// stored false.
		return sp.getBoolean(KEY_DISTURB_SWITCH, true);
	}
	
	
	public static void notifyEnable(){
		SharedPreferences sp = GApplication.getInstance().getSharedPreferences(MODEL_KEY, Context.MODE_PRIVATE);
		sp.edit().putBoolean(KEY_NOTIFY_SWITCH, true).commit();
	}
	
	public static void notifyDisEnable(){
		SharedPreferences sp = GApplication.getInstance().getSharedPreferences(MODEL_KEY, Context.MODE_PRIVATE);
		sp.edit().putBoolean(KEY_NOTIFY_SWITCH, false).commit();
	}
	
	public static boolean notifyIsEnable(){
		SharedPreferences sp = GApplication.getInstance().getSharedPreferences(MODEL_KEY, Context.MODE_PRIVATE);
		// As with the disturb switch, a value never written counts as enabled.
		return sp.getBoolean(KEY_NOTIFY_SWITCH, true);
	}
	
	
	public static void soundEnable(){
		SharedPreferences sp = GApplication.getInstance().getSharedPreferences(MODEL_KEY, Context.MODE_PRIVATE);
		sp.edit().putBoolean(KEY_MESSAGE_SOUND_SWITCH, true).commit();
	}
	
	public static void soundDisEnable(){
		SharedPreferences sp = GApplication.getInstance().getSharedPreferences(MODEL_KEY, Context.MODE_PRIVATE);
		sp.edit().putBoolean(KEY_MESSAGE_SOUND_SWITCH, false).commit();
	}
	
	public static boolean soundIsEnable(){
		SharedPreferences sp = GApplication.getInstance().getSharedPreferences(MODEL_KEY, Context.MODE_PRIVATE);
		// Unlike the other two switches, sound reads as off until soundEnable has run once.
		return sp.getBoolean(KEY_MESSAGE_SOUND_SWITCH, false);
	}

	public static void updateFirstUsed(){
		SharedPreferences sp = GApplication.getInstance().getSharedPreferences(MODEL_KEY, Context.MODE_PRIVATE);
		// Stores the string "1", not a boolean; getFirstLogin reads this same key and returns "0"
		// before this call and "1" after it.
		sp.edit().putString(KEY_FIRST_USED, "1").commit();
	}
	
	public static String getFirstLogin(){
		SharedPreferences sp = GApplication.getInstance().getSharedPreferences(MODEL_KEY, Context.MODE_PRIVATE);
		return sp.getString(KEY_FIRST_USED, "0");
	}
	
	/**
	 * The main and shop guide flags follow the same one-way pattern: update stores "1", the getter
	 * defaults to "0", and nothing here resets them.
	 */
	public static void updateMainDialog(){
		SharedPreferences sp = GApplication.getInstance().getSharedPreferences(MODEL_KEY, Context.MODE_PRIVATE);
		sp.edit().putString(KEY_MAIN_GUIDE, "1").commit();
	}
	
	public static String getMainDialog(){
		SharedPreferences sp = GApplication.getInstance().getSharedPreferences(MODEL_KEY, Context.MODE_PRIVATE);
		return sp.getString(KEY_MAIN_GUIDE, "0");
	}
	
	public static void updateShopDialog(){
		SharedPreferences sp = GApplication.getInstance().getSharedPreferences(MODEL_KEY, Context.MODE_PRIVATE);
		sp.edit().putString(KEY_SHOP_GUIDE, "1").commit();
	}
	
	public static String getShopDialog(){
		SharedPreferences sp = GApplication.getInstance().getSharedPreferences(MODEL_KEY, Context.MODE_PRIVATE);
		return sp.getString(KEY_SHOP_GUIDE, "0");
	}
	
	
	/**
	 * Shares the file with the fixed settings, so a key equal to one of the constants above
	 * overwrites that setting. Saving a String under a switch key makes its boolean getter throw
	 * ClassCastException.
	 */
	public static void saveParam(String key, String value){
		SharedPreferences sp = GApplication.getInstance().getSharedPreferences(MODEL_KEY, Context.MODE_PRIVATE);
		sp.edit().putString(key, value).commit();
	}
	
	public static String getParam(String key){
		SharedPreferences sp = GApplication.getInstance().getSharedPreferences(MODEL_KEY, Context.MODE_PRIVATE);
		// Returns null for a key never saved; the fixed getters supply defaults instead.
		return sp.getString(key, null);
	}
}
