/*
 * Keeps store and mall data between runs by turning objects into JSON text with fastjson and
 * storing it in a private SharedPreferences file. Each save method serializes and commits under
 * its own key. The matching get method reads that text and parses it back, or returns null when
 * nothing was saved. Nothing is held in memory, so each get builds new objects from the stored
 * text.
 */
package com.fenvanex.rongxin.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.fenvanex.rongdian.bean.Banner;
import com.fenvanex.rongdian.bean.Channel;
import com.fenvanex.rongdian.bean.GlodPrice;
import com.fenvanex.rongdian.bean.MallChannel;
import com.fenvanex.rongdian.bean.StoreInfo;

import java.util.List;

public class StoreCache {
	static final String MODEL_KEY = "STORE_CACHE";

	static final String KEY_STORE_INFO = "KEY_STORE_INFO";
	static final String KEY_MALL_CHANNEL = "KEY_MALL_CHANNEL";
	static final String KEY_PURCHASE_CHANNEL = "KEY_PURCHASE_CHANNEL";
	static final String KEY_CURRENT_GLOD_PRICE = "KEY_CURRENT_GLOD_PRICE";
	static final String KEY_CHANNEL_INFO = "KEY_CHANNEL_INFO";
	static final String KEY_SELECTED_MALL_CHANNEL = "KEY_SELECTED_MALL_CHANNEL";

	// 首页轮播
	static final String KEY_HOME_BANNER = "KEY_HOME_BANNER";
	
	public static void saveSelectedMallChannel(String id) {
		SharedPreferences sp = GApplication.getInstance().getSharedPreferences(MODEL_KEY, Context.MODE_PRIVATE);
		// The selected channel is stored as a raw id string, not JSON, and reads back as null
		// until first saved.
		sp.edit().putString(KEY_SELECTED_MALL_CHANNEL, id).commit();
	}

	public static String getSelectedMallChannel() {
		SharedPreferences sp = GApplication.getInstance().getSharedPreferences(MODEL_KEY, Context.MODE_PRIVATE);
		return sp.getString(KEY_SELECTED_MALL_CHANNEL, null);
	}

	public static void saveStoreInfo(StoreInfo data) {
		SharedPreferences sp = GApplication.getInstance().getSharedPreferences(MODEL_KEY, Context.MODE_PRIVATE);
		sp.edit().putString(KEY_STORE_INFO, JSON.toJSONString(data)).commit();
	}

	public static StoreInfo getStoreInfo() {
		SharedPreferences sp = GApplication.getInstance().getSharedPreferences(MODEL_KEY, Context.MODE_PRIVATE);
		String data = sp.getString(KEY_STORE_INFO, null);
		// Parsing with a plain class literal suffices for a non-generic type. Stored text that is
		// not valid JSON makes the parse throw rather than return null.
		return data != null ? JSON.parseObject(data, StoreInfo.class) : null;
	}

	public static void saveChannelInfo(List<Channel> data) {
		SharedPreferences sp = GApplication.getInstance().getSharedPreferences(MODEL_KEY, Context.MODE_PRIVATE);
		sp.edit().putString(KEY_CHANNEL_INFO, JSON.toJSONString(data)).commit();
	}

	/**
	 * Reads the key written by saveChannelInfo, so these two form the save/get pair despite their
	 * differing names.
	 */
	public static List<Channel> getStoreChannel() {
		SharedPreferences sp = GApplication.getInstance().getSharedPreferences(MODEL_KEY, Context.MODE_PRIVATE);
		String data = sp.getString(KEY_CHANNEL_INFO, null);
		// The anonymous TypeReference subclass keeps the List<Channel> element type, which a class
		// literal loses to erasure; without it the list elements would not come back as Channel
		// objects.
		return data != null ? JSON.parseObject(data, new TypeReference<List<Channel>>() {
		}.getType()) : null;
	}

	public static void saveMallChannel(MallChannel data) {
		SharedPreferences sp = GApplication.getInstance().getSharedPreferences(MODEL_KEY, Context.MODE_PRIVATE);
		sp.edit().putString(KEY_MALL_CHANNEL, JSON.toJSONString(data)).commit();
	}

	public static MallChannel getMallChannel() {
		SharedPreferences sp = GApplication.getInstance().getSharedPreferences(MODEL_KEY, Context.MODE_PRIVATE);
		String data = sp.getString(KEY_MALL_CHANNEL, null);
		return data != null ? JSON.parseObject(data, new TypeReference<MallChannel>() {
		}.getType()) : null;
	}

	/**
	 * Same Channel list format as saveChannelInfo but under its own key, so the two lists never
	 * overwrite each other.
	 */
	public static void savePurchaseChannel(List<Channel> data) {
		SharedPreferences sp = GApplication.getInstance().getSharedPreferences(MODEL_KEY, Context.MODE_PRIVATE);
		sp.edit().putString(KEY_PURCHASE_CHANNEL, JSON.toJSONString(data)).commit();
	}

	public static List<Channel> getPurchaseChannel() {
		SharedPreferences sp = GApplication.getInstance().getSharedPreferences(MODEL_KEY, Context.MODE_PRIVATE);
		String data = sp.getString(KEY_PURCHASE_CHANNEL, null);
		return data != null ? JSON.parseObject(data, new TypeReference<List<Channel>>() {
		}.getType()) : null;
	}

	/**
	 * The key comes from the caller and shares the file with the fixed keys above. A banner key
	 * equal to one of them, such as KEY_STORE_INFO, would replace that entry and make its getter
	 * parse a banner list.
	 */
	public static void saveBanner(String key, List<Banner> data) {
		SharedPreferences sp = GApplication.getInstance().getSharedPreferences(MODEL_KEY, Context.MODE_PRIVATE);
		sp.edit().putString(key, JSON.toJSONString(data)).commit();
	}

	public static List<Banner> getBanner(String key) {
		SharedPreferences sp = GApplication.getInstance().getSharedPreferences(MODEL_KEY, Context.MODE_PRIVATE);
		String data = sp.getString(key, null);
		return data != null ? JSON.parseObject(data, new TypeReference<List<Banner>>() {
		}.getType()) : null;
	}

	public static void saveGlodPrice(GlodPrice data) {
		SharedPreferences sp = GApplication.getInstance().getSharedPreferences(MODEL_KEY, Context.MODE_PRIVATE);
		sp.edit().putString(KEY_CURRENT_GLOD_PRICE, JSON.toJSONString(data)).commit();
	}

	public static GlodPrice getGlodPrice() {
		SharedPreferences sp = GApplication.getInstance().getSharedPreferences(MODEL_KEY, Context.MODE_PRIVATE);
		String data = sp.getString(KEY_CURRENT_GLOD_PRICE, null);
		// For a non-generic class the TypeReference gives the same result as passing
		// GlodPrice.class.
		return data != null ? JSON.parseObject(data, new TypeReference<GlodPrice>() {
		}.getType()) : null;
	}

}
