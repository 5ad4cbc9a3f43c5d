package com.fenvanex.rongxin.ui.setting;

import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.Global;
import com.fenvanex.rongxin.bean.User;
import com.fenvanex.rongxin.network.HttpAPIRequester;
import com.fenvanex.rongxin.ui.base.BaseActivity;

import java.util.HashMap;

public class ModifyMottoActivity extends BaseActivity {
	User user;

	@Override
	public void initComponents() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		user = Global.getCurrentUser();
		((EditText) findViewById(R.id.motto)).setText(user.motto);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button:
			save();
			break;

		default:
			break;
		}
	}

	public void save() {
		String motto = ((EditText) findViewById(R.id.motto)).getText().toString();
		if (!TextUtils.isEmpty(motto)) {
			HttpAPIRequester.execute(getRequestParams(), "http://im.shopapp.example:8080/ichat/cgi/user_modify.api");
			user.motto = motto;
			Global.setCurrentUser(user);
			showToast(R.string.tip_save_complete);
			finish();
		}
	}

	public HashMap<String, Object> getRequestParams() {
		apiParams.put("account", user.account);
		apiParams.put("motto", user.motto);
		apiParams.put("name", user.truename);
		apiParams.put("idcard", user.idcard);
		apiParams.put("nickname", user.nickname);
		apiParams.put("motto", ((EditText) findViewById(R.id.motto)).getText().toString());
		return apiParams;
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_modify_motto;
	}

	@Override
	public int getActionBarTitle() {
		return R.string.label_setting_modify_motto;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.single_button, menu);
		Button button = (Button) menu.findItem(R.id.menu_button).getActionView().findViewById(R.id.button);
		button.setOnClickListener(this);
		button.setText(R.string.common_save);
		return true;
	}
}
