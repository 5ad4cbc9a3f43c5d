/*
 * Persists the signed-in user's profile fields in a private SharedPreferences file and rebuilds
 * one shared User object from it. setCurrentUser writes every field in one committed edit.
 * getCurrentUser reads them back into the cached instance on each call, and the stored account
 * decides whether any user is returned. removePassword drops one field and leaves the rest.
 */
package com.fenvanex.rongxin.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvanex.rongxin.bean.User;

public class Global {
	static final String MODEL_KEY = "CURRENT_USER";

	static final String KEY_USER_ACCOUNT = "KEY_USER_ACCOUNT";
	static final String KEY_USER_PASSWORD = "KEY_USER_PASSWORD";
	static final String KEY_USER_RLPASSWORD = "KEY_USER_RELPASSWORD";
	static final String KEY_USER_NAME = "KEY_USER_NAME";
	static final String KEY_USER_NICKNAME = "KEY_USER_NICKNAME";
	static final String KEY_USER_IDCARD = "KEY_USER_IDCARD";
	static final String KEY_USER_MOTTO = "KEY_USER_MOTTO";
	static final String KEY_USER_LONGITUDE = "KEY_USER_LONGITUDE";
	static final String KEY_USER_LATITUDE = "KEY_USER_LATITUDE";
	static final String KEY_USER_LOCATION = "KEY_USER_LOCATION";

	static final String KEY_USER_ERWEIMA = "KEY_USER_ERWEIMA";
	static final String KEY_USER_STOREID = "KEY_USER_STOREID";
	static final String KEY_USER_STORENAME = "KEY_USER_STORENAME";
	static final String KEY_USER_ICON = "KEY_USER_ICON";

	static final String KEY_USER_SJSTOREID = "KEY_USER_SJSTOREID";
	static final String KEY_USER_SJSTORENAME = "KEY_USER_SJSTORENAME";
	static final String KEY_USER_SJUSERID = "KEY_USER_SJUSERID";
	static final String KEY_USER_SJUSERNAME = "KEY_USER_SJUSERNAME";
	static final String KEY_USER_SJNICKNAME = "KEY_USER_SJNICKNAME";
	static final String KEY_USER_SJTRUENAME = "KEY_USER_SJTRUENAME";

	/**
	 * One instance handed to every caller. It is the very object passed to setCurrentUser, and
	 * each getCurrentUser call overwrites its fields from storage, so references held elsewhere
	 * change too.
	 */
	private static User user;

	public static User getCurrentUser() {
		if (user == null) {
			user = new User();
		}

		// Reads storage on every call instead of trusting the cached fields. User fields that have
		// no key read here keep whatever the cached object already held.
		SharedPreferences sp = GApplication.getInstance().getSharedPreferences(MODEL_KEY, Context.MODE_PRIVATE);
		user.account = sp.getString(KEY_USER_ACCOUNT, null);
		user.password = sp.getString(KEY_USER_PASSWORD, null);
		user.realpwd = sp.getString(KEY_USER_RLPASSWORD, null);
		user.truename = sp.getString(KEY_USER_NAME, null);
		user.nickname = sp.getString(KEY_USER_NICKNAME, null);
		user.idcard = sp.getString(KEY_USER_IDCARD, null);
		user.motto = sp.getString(KEY_USER_MOTTO, null);
		user.longitude = sp.getString(KEY_USER_LONGITUDE, null);
		user.latitude = sp.getString(KEY_USER_LATITUDE, null);
		user.location = sp.getString(KEY_USER_LOCATION, null);
		user.storeid = sp.getString(KEY_USER_STOREID, null);
		user.storename = sp.getString(KEY_USER_STORENAME, null);
		user.erweimaUrl = sp.getString(KEY_USER_ERWEIMA, null);

		user.sjstoreid = sp.getString(KEY_USER_SJSTOREID, null);
		user.sjstorename = sp.getString(KEY_USER_SJSTORENAME, null);
		user.sjuserid = sp.getString(KEY_USER_SJUSERID, null);
		user.sjuserName = sp.getString(KEY_USER_SJUSERNAME, null);
		user.sjnickName = sp.getString(KEY_USER_SJNICKNAME, null);
		user.sjtrueName = sp.getString(KEY_USER_SJTRUENAME, null);

		// A missing account means no user: null is returned even though the shared object was
		// filled. This happens after setCurrentUser with a null account, because putString with
		// null removes the key.
		return user.account != null ? user : null;
	}

	public static void setCurrentUser(User u) {
		// A null argument is ignored, leaving both the cached user and the stored values
		// unchanged; it does not clear the session.
		if (u != null) {
			user = u;
			SharedPreferences sp = GApplication.getInstance().getSharedPreferences(MODEL_KEY, Context.MODE_PRIVATE);
			sp.edit().putString(KEY_USER_ACCOUNT, user.account).putString(KEY_USER_PASSWORD, user.password).putString(KEY_USER_RLPASSWORD, user.realpwd).putString(KEY_USER_NAME, user.truename).putString(KEY_USER_NICKNAME, user.nickname).putString(KEY_USER_IDCARD, user.idcard).putString(KEY_USER_MOTTO, user.motto)
					.putString(KEY_USER_LONGITUDE, user.longitude).putString(KEY_USER_LATITUDE, user.latitude).putString(KEY_USER_LOCATION, user.location).putString(KEY_USER_STORENAME, user.storename).putString(KEY_USER_STOREID, user.storeid).putString(KEY_USER_ERWEIMA, user.erweimaUrl)
					.putString(KEY_USER_SJSTOREID, user.sjstoreid).putString(KEY_USER_SJSTORENAME, user.sjstorename).putString(KEY_USER_SJUSERID, user.sjuserid).putString(KEY_USER_SJUSERNAME, user.sjuserName).putString(KEY_USER_SJNICKNAME, user.sjnickName).putString(KEY_USER_SJTRUENAME, user.sjtrueName).commit();
		}
	}

	public static void removePassword() {
		SharedPreferences sp = GApplication.getInstance().getSharedPreferences(MODEL_KEY, Context.MODE_PRIVATE);
		// Only the password key is removed, so a following getCurrentUser still returns a user,
		// with password null, while the account is stored.
		sp.edit().remove(KEY_USER_PASSWORD).commit();
	}

}
