/*
 * Signs the user in from a phone number and a password. onClick checks both fields and starts the
 * request, and the requester then calls getRequestParams, which sends the phone and the password's
 * MD5. On a success code, onSuccess builds the current user from the reply's data plus the typed
 * values, opens HomeActivity and closes itself. onNewIntent prefills both fields whenever an
 * intent carries a username, both at launch and when the running activity is reused.
 */
package com.fenvanex.rongdian.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.fenvanex.rongdian.comm.ZRRDURLConstant;
import com.fenvanex.rongdian.network.ZrrdHttpAPIRequester;
import com.fenvanex.rongdian.network.ZrrdHttpAPIResponser;
import com.fenvanex.rongdian.util.MD5;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.Global;
import com.fenvanex.rongxin.bean.Page;
import com.fenvanex.rongxin.bean.User;
import com.fenvanex.rongxin.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The launcher: logs in with the phone number and the password's MD5; the user the server returns
 * becomes the current user.
 */
public class LoginActivity extends BaseActivity implements ZrrdHttpAPIResponser {

	private EditText mPhone;
	private EditText mPassword;

	@Override
	public void initComponents() {
		mPhone = (EditText) findViewById(R.id.login_user_phone_edt);
		mPassword = (EditText) findViewById(R.id.login_password_edt);
		findViewById(R.id.login_tologin_txt).setOnClickListener(this);
		findViewById(R.id.forget_password).setOnClickListener(this);
		findViewById(R.id.login_regiest_txt).setOnClickListener(this);
		// The onNewIntent handling is reused on the launching intent, so the first start prefills
		// the same way.
		onNewIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent.getStringExtra("username") != null) {
			mPhone.setText(intent.getStringExtra("username"));
			mPassword.setText(intent.getStringExtra("password"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_tologin_txt:
			// The phone is checked before the password, so with both empty only the phone hint
			// shows.
			if (mPhone.getText().toString().trim().length() == 0) {
				showToast(R.string.login_hint_phone);
			} else if (mPassword.getText().toString().trim().length() == 0) {
				showToast(R.string.tip_required_password);
			} else {
				// The data type parses the whole reply into a map; with no list type, no dataList
				// is read.
				new ZrrdHttpAPIRequester(this).execute(new TypeReference<Map<String, Object>>() {
				}.getType(), null, ZRRDURLConstant.LOGIN_URL);
			}
			break;
		case R.id.forget_password:
			startActivity(new Intent(this, ForgetPasswordActivity.class));
			break;
		case R.id.login_regiest_txt:
			startActivity(new Intent(this, RegiestActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequest() {
		showProgressDialog(getString(R.string.tip_loading, getString(R.string.label_login)));
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Object data, List<?> list, Page page, String code, String msg) {
		hideProgressDialog();
		Map<String, Object> reply = (Map<String, Object>) data;
		if (ZRRDURLConstant.HTTP_RESPONSER_CODE_SUCCESS.equals(code)) {
			// The user comes from the reply's "data" object; the account and both passwords are
			// then taken from the form rather than from the server.
			User user = JSON.toJavaObject((com.alibaba.fastjson.JSONObject) reply.get("data"), User.class);
			user.account = mPhone.getText().toString().trim();
			user.realpwd = mPassword.getText().toString().trim();
			// password holds the same MD5 that getRequestParams sent, while realpwd keeps the
			// typed text.
			user.password = MD5.getMD5(user.realpwd);
			Global.setCurrentUser(user);
			startActivity(new Intent(this, HomeActivity.class));
			// Finishing here removes the login screen from the back stack once home opens.
			finish();
		} else {
			// The server's message wins; the generic error text is only a fallback when none came.
			showToast(msg != null ? msg : getString(R.string.tip_account_or_password_error));
		}
	}

	@Override
	public void onFailed(Exception e) {
		hideProgressDialog();
		// Network or parse failures show the same text as a rejected login.
		showToast(R.string.tip_account_or_password_error);
	}

	@Override
	public Map<String, Object> getRequestParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userName", mPhone.getText().toString().trim());
		params.put("password", MD5.getMD5(mPassword.getText().toString().trim()));
		return params;
	}

	@Override
	public int getConentLayout() {
		return R.layout.zrrd_login_activity;
	}

	@Override
	public int getActionBarTitle() {
		return R.string.login_title;
	}
}
