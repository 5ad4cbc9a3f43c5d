package com.fenvanex.rongxin.ui.setting;

import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.Constant;
import com.fenvanex.rongxin.app.Global;
import com.fenvanex.rongxin.bean.Page;
import com.fenvanex.rongxin.network.HttpAPIRequester;
import com.fenvanex.rongxin.network.HttpAPIResponser;
import com.fenvanex.rongxin.ui.base.BaseActivity;

import java.util.List;
import java.util.Map;

/** Sends the user's feedback to the server. */
public class FeedbackActivity extends BaseActivity implements HttpAPIResponser {

	@Override
	public void initComponents() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public void onClick(View v) {
		if (!TextUtils.isEmpty(text())) {
			new HttpAPIRequester(this).execute(null, null, Constant.SERVER_URL + "/cgi/feedback.api");
		}
	}

	String text() {
		return ((EditText) findViewById(R.id.text)).getText().toString().trim();
	}

	@Override
	public Map<String, Object> getRequestParams() {
		apiParams.put("account", Global.getCurrentUser().account);
		apiParams.put("content", text());
		return apiParams;
	}

	@Override
	public void onRequest() {
		showProgressDialog(getString(R.string.tip_loading, getString(R.string.common_send)));
	}

	@Override
	public void onSuccess(Object data, List<?> list, Page page, String code, String msg, String url) {
		hideProgressDialog();
		showToast(R.string.tip_feedback_completed);
		finish();
	}

	@Override
	public void onFailed(Exception e) {
		hideProgressDialog();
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
	public int getConentLayout() {
		return R.layout.activity_feedback;
	}

	@Override
	public int getActionBarTitle() {
		return R.string.common_feedback;
	}
}
