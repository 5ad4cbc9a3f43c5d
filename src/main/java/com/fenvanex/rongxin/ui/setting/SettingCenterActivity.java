/*
 * Settings hub that shows the version name and sends each row's click to a screen, a web page or
 * an upgrade check. Notification settings, password change and feedback open activities. The
 * return policy row opens a fixed page through IntentUtils.gotoWebView, and the about row passes a
 * fixed url extra to CustomWebviewActivity.
 */
package com.fenvanex.rongxin.ui.setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.fenvanex.rongdian.activity.CustomWebviewActivity;
import com.fenvanex.rongdian.activity.UpdateUserPwdActivity;
import com.fenvanex.rongdian.util.IntentUtils;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.Global;
import com.fenvanex.rongxin.bean.User;
import com.fenvanex.rongxin.network.UpgradeManger;
import com.fenvanex.rongxin.ui.base.BaseActivity;

public class SettingCenterActivity extends BaseActivity {
	User user;

	@Override
	public void initComponents() {
		user = Global.getCurrentUser();
		getActionBar().setDisplayHomeAsUpEnabled(true);
		findViewById(R.id.cache_item).setOnClickListener(this);
		findViewById(R.id.sound_config_item).setOnClickListener(this);
		findViewById(R.id.update_item).setOnClickListener(this);
		findViewById(R.id.aboutus_item).setOnClickListener(this);
		findViewById(R.id.modifypwd_item).setOnClickListener(this);
		findViewById(R.id.policy_item).setOnClickListener(this);
		findViewById(R.id.feedback_item).setOnClickListener(this);
		PackageManager packageManager = getPackageManager();
		try {
			// The version name comes from this package's own PackageInfo and is shown after a
			// fixed label; if the lookup throws, the text keeps its layout value.
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			String version = packInfo.versionName;
			((TextView) findViewById(R.id.version)).setText("当前版本:" + version);
		} catch (PackageManager.NameNotFoundException e) {

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sound_config_item:
			Intent sintent = new Intent(this, NotifySettingActivity.class);
			startActivity(sintent);
			break;
		case R.id.update_item:
			// Builds a new UpgradeManger on every tap with this activity as context and runs it
			// with true.
			new UpgradeManger(this).excute(true);
			break;
		case R.id.modifypwd_item:
			Intent modifypwd = new Intent(this, UpdateUserPwdActivity.class);
			startActivity(modifypwd);
			break;
		case R.id.policy_item:
			IntentUtils.gotoWebView(this,
					"http://vshop.shopapp.example/3gmall/returngoods.do",
					null);
			break;
		case R.id.feedback_item:
			Intent feedback = new Intent(this, FeedbackActivity.class);
			startActivity(feedback);
			break;
		case R.id.aboutus_item:
			// This row opens a web page in CustomWebviewActivity, not AboutActivity; the page
			// address goes in the "url" extra.
			Intent aboutus = new Intent(this, CustomWebviewActivity.class);
			aboutus.putExtra(
					"url",
					"http://vshop.shopapp.example/3gmall//aboutus.do?backType=0");
			startActivity(aboutus);
			break;
		default:
			break;
		}
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_settingcenter;
	}

	@Override
	public int getActionBarTitle() {
		return R.string.common_setting;
	}
}
