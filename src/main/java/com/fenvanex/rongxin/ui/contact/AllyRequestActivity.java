package com.fenvanex.rongxin.ui.contact;

import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.Constant;
import com.fenvanex.rongxin.app.Global;
import com.fenvanex.rongxin.bean.Friend;
import com.fenvanex.rongxin.bean.User;
import com.fenvanex.rongxin.component.WebImageView;
import com.fenvanex.rongxin.network.HttpAPIRequester;
import com.fenvanex.rongxin.ui.base.BaseActivity;

/** Sends a friend request (type 100) to the user of extra "user", with a word of introduction. */
public class AllyRequestActivity extends BaseActivity {
	private Friend user;

	@Override
	public void initComponents() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		user = (Friend) getIntent().getSerializableExtra("user");
		((WebImageView) findViewById(R.id.icon)).load(Constant.BuildIconUrl.getUserIconUrlByAccount(user.account), R.drawable.icon_head_default);
		((TextView) findViewById(R.id.username)).setText(user.name);
		((TextView) findViewById(R.id.account)).setText(user.account);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.single_button, menu);
		Button button = (Button) menu.findItem(R.id.menu_button).getActionView().findViewById(R.id.button);
		button.setOnClickListener(this);
		button.setText(R.string.common_send);
		return true;
	}

	@Override
	public void onClick(View v) {
		User self = Global.getCurrentUser();
		JSONObject content = new JSONObject();
		content.put("sourceAccount", self.account);
		content.put("sourceName", self.truename);
		content.put("requestMsg", ((EditText) findViewById(R.id.content)).getText().toString());
		apiParams.put("sender", self.account);
		apiParams.put("receiver", user.account);
		apiParams.put("type", "100");
		apiParams.put("content", content.toJSONString());
		HttpAPIRequester.execute(apiParams, Constant.SERVER_URL + "/cgi/message_send.api");
		showToast(R.string.tip_send_request_complete);
		finish();
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_ally_request;
	}

	@Override
	public int getActionBarTitle() {
		return R.string.title_contacts_verify;
	}
}
