/*
 * onClick validates the form and starts the request, and getRequestParams sends the account with
 * the MD5 of the old and new passwords. The reply code decides whether the stored current user
 * takes the new password and the screen closes, or whether the server's message is shown instead.
 */
package com.fenvanex.rongdian.activity;

import android.view.View;
import android.widget.EditText;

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

/** Changes the logged-in user's password: the old one is checked by the server. */
public class UpdateUserPwdActivity extends BaseActivity implements ZrrdHttpAPIResponser {

	private EditText mOldPwd;
	private EditText mNewPwd;
	private EditText mNewPwd2;

	@Override
	public void initComponents() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		mOldPwd = (EditText) findViewById(R.id.user_old_pwd);
		mNewPwd = (EditText) findViewById(R.id.regiest_user_input_password_edt);
		mNewPwd2 = (EditText) findViewById(R.id.regiest_user_repassword_edt);
		findViewById(R.id.toconfirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both new-password fields are trimmed before they are compared, so "abc " and "abc"
		// match.
		String newpwd = mNewPwd.getText().toString().trim();
		// Checks run in order: old password empty, new password empty, then mismatch. The first
		// failure shows a message and nothing is sent.
		if (mOldPwd.getText().toString().trim().equals("")) {
			showToast(R.string.tip_required_password);
		} else if (newpwd.equals("")) {
			showToast("新密码不能为空.");
		} else if (!newpwd.equals(mNewPwd2.getText().toString().trim())) {
			showToast("两次输入密码不一致.");
		} else {
			new ZrrdHttpAPIRequester(this).execute(new TypeReference<Map<String, Object>>() {
			}.getType(), null, ZRRDURLConstant.RESETPWD_URL);
		}
	}

	@Override
	public void onRequest() {
		showProgressDialog(getString(R.string.tip_loading, getString(R.string.label_setting_modify_password)));
	}

	@Override
	public void onSuccess(Object data, List<?> list, Page page, String code, String msg) {
		hideProgressDialog();
		// Updating the stored user keeps its password and realpwd in step with the server for
		// later requests.
		if (ZRRDURLConstant.HTTP_RESPONSER_CODE_SUCCESS.equals(code)) {
			User user = Global.getCurrentUser();
			user.realpwd = mNewPwd.getText().toString().trim();
			user.password = MD5.getMD5(user.realpwd);
			Global.setCurrentUser(user);
			showToast(R.string.tip_save_complete);
			finish();
		} else {
			showToast(msg);
		}
	}

	@Override
	public void onFailed(Exception e) {
		// A failure only closes the progress dialog; the fields keep their text.
		hideProgressDialog();
	}

	@Override
	public Map<String, Object> getRequestParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userName", Global.getCurrentUser().account);
		params.put("oldpassword", MD5.getMD5(mOldPwd.getText().toString().trim()));
		params.put("newpassword", MD5.getMD5(mNewPwd.getText().toString().trim()));
		params.put("ptype", "modify");
		return params;
	}

	@Override
	public int getConentLayout() {
		return R.layout.zrrd_reset_user_password_activity;
	}

	@Override
	public int getActionBarTitle() {
		return R.string.label_setting_modify_password;
	}
}
