package com.fenvanex.rongxin.network;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.provider.ContactsContract;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvanex.rongdian.comm.ZRRDURLConstant;

import java.util.HashMap;
import java.util.Map;

/**
 * Uploads the phone's contacts once, when the server asks for them (IS_NEDD_UPLOAD_PHONE answers
 * "true"), then tells the listener where the user's contacts, with their state, are to be had.
 */
public class ContactsRequester {
	private final Context context;
	private final OnLoadCompletedListener listener;

	public ContactsRequester(Context context, OnLoadCompletedListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void execute(final String account) {
		final Handler main = new ReplyHandler();
		HttpAPIRequester.EXECUTOR.execute(new Runnable() {
			public void run() {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("account", account);
				try {
					String status = HttpAPIRequester.post(ZRRDURLConstant.IS_NEDD_UPLOAD_PHONE, params);
					if (ZRRDURLConstant.HTTP_RESPONSER_CODE_SUCCESS.equals(JSON.parseObject(status).getString("code"))) {
						params.put("contacts", readContacts().toJSONString());
						HttpAPIRequester.post(ZRRDURLConstant.UPLOAD_PHONE, params);
					}
				} catch (Exception ignored) {
				}
				main.post(new Runnable() {
					public void run() {
						listener.onLoadCompleted(ZRRDURLConstant.GET_USER_CANSTACTS);
					}
				});
			}
		});
	}

	/** [{name, phone}] of the phone's contacts. */
	JSONArray readContacts() {
		JSONArray contacts = new JSONArray();
		Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		while (cursor != null && cursor.moveToNext()) {
			JSONObject contact = new JSONObject();
			contact.put("name", cursor.getString(0));
			contact.put("phone", cursor.getString(1).replaceAll("[^0-9]", ""));
			contacts.add(contact);
		}
		if (cursor != null) {
			cursor.close();
		}
		return contacts;
	}

	public interface OnLoadCompletedListener {
		void onLoadCompleted(String url);
	}
}
