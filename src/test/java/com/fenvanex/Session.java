package com.fenvanex;

import android.widget.EditText;

import com.fenvanex.rongdian.activity.LoginActivity;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.Global;
import com.fenvanex.rongxin.network.HttpAPIRequester;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Logs in through the login screen, as a user would; posts messages as other accounts' apps would. */
public final class Session {

	/** Starts logged out; returns the message of a refusal, or null when the user is saved. */
	public static String login(String phone, String password) throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("CURRENT_USER", 0).edit().clear().commit();
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.login_user_phone_edt)).setText(phone);
		((EditText) login.findViewById(R.id.login_password_edt)).setText(password);
		ShadowToast.reset();
		login.findViewById(R.id.login_tologin_txt).performClick();
		Await.until(() -> Global.getCurrentUser() != null || ShadowToast.getTextOfLatestToast() != null);
		org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Another account's message, posted to the stand-in IM server. */
	public static void post(String sender, String receiver, String type, String content) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("sender", sender);
		params.put("receiver", receiver);
		params.put("type", type);
		params.put("content", content);
		HttpAPIRequester.post("http://im.chat-server.example:8080/ichat/cgi/message_send.api", params);
	}
}
