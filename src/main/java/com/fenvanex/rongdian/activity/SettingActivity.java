/*
 * Runs the settings screen: back, change password, an about page shown in CustomWebviewActivity,
 * and logout. initComponents wires the click listeners and builds two confirmation dialogs up
 * front, so logoutShow depends on it having run. Confirming logout removes the stored password,
 * finishes all activities, stops the push connection and opens LoginActivity. Both buttons of the
 * second dialog only dismiss it.
 */
package com.fenvanex.rongdian.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.farsunset.cim.client.android.CIMPushManager;
import com.fenvanex.rongdian.view.RongXinDialog;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.GApplication;
import com.fenvanex.rongxin.app.Global;
import com.fenvanex.rongxin.ui.base.BaseActivity;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private TextView mBackTxt;
	private TextView mAboutTxt;
	private TextView mUpdatePwd;
	// 退出
	private TextView mLogoutTxt;
	// 退出
	private RongXinDialog mVidyoLogOutDialog;
	// 退出提示框
	private RongXinDialog mVidyoPowerDialog;
	// 检查更新
	private TextView mCheckVersionTxt;
	// Title
	private TextView titleTxt;

	/**
	 * Toggles the logout dialog: tapping while it is showing cancels it, and otherwise shows it.
	 */
	private void logoutShow() {
		if (mVidyoLogOutDialog.isShowing()) {
			mVidyoLogOutDialog.cancel();
		} else {
			mVidyoLogOutDialog.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regiest_title_back:
			finish();
			break;
		case R.id.setting_update_pwd:
			Intent updatePwd = new Intent(SettingActivity.this,
					UpdateUserPwdActivity.class);
			startActivity(updatePwd);
			break;
		case R.id.setting_about_ll:
			Intent about = new Intent();
			about.setClass(SettingActivity.this,
					CustomWebviewActivity.class);
			// CustomWebviewActivity receives the page title and address as the "title" and "url"
			// extras.
			about.putExtra("title", "关于我们");
			about.putExtra("url", "http://vshop.mall.example/3gmall//aboutus.do");
			startActivity(about);
			break;
		case R.id.setting_loginout_ll:
			logoutShow();
			break;
		}

	}

	@Override
	public void initComponents() {
		mBackTxt = (TextView) findViewById(R.id.regiest_title_back);
		mBackTxt.setOnClickListener(this);
		mAboutTxt = (TextView) findViewById(R.id.setting_about_ll);
		mAboutTxt.setOnClickListener(this);
		mLogoutTxt = (TextView) findViewById(R.id.setting_loginout_ll);
		mLogoutTxt.setOnClickListener(this);
		mUpdatePwd = (TextView) findViewById(R.id.setting_update_pwd);
		mUpdatePwd.setOnClickListener(this);
		mCheckVersionTxt = (TextView) findViewById(R.id.setting_checkversion_ll);
		mCheckVersionTxt.setOnClickListener(this);
		titleTxt = (TextView) findViewById(R.id.title);
		// The visible title is set here on the layout's own title view; getActionBarTitle returns
		// 0.
		titleTxt.setText("设置中心");
		final RongXinDialog.Builder mVidyoDialogBuilder = new RongXinDialog.Builder(
				SettingActivity.this);
		// Each dialog gets its own inflated body, built from the same layout, with only the
		// context_txt message changed.
		View view = getLayoutInflater().inflate(
				R.layout.zrrd_vidyo_dialog_exit_app, null);
		TextView context_txt = (TextView) view.findViewById(R.id.context_txt);
		context_txt.setText("您确定要注消吗？");
		mVidyoDialogBuilder
				.setTitle("注消")
				.setContentView(view)
				.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								mVidyoLogOutDialog.dismiss();
							}
						})
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The dialog is dismissed before any activity is finished, then
								// stored credentials and the push link are cleared before
								// LoginActivity starts. The final finish() closes this screen as
								// well.
								mVidyoLogOutDialog.dismiss();
								Global.removePassword();
								GApplication.finishAllActivity();
								CIMPushManager.stop(SettingActivity.this);
								Intent i = new Intent(SettingActivity.this,
										LoginActivity.class);
								startActivity(i);
								finish();

							}
						});
		// The dialogs are created once here and reused, so the button listeners above can refer to
		// these fields.
		mVidyoLogOutDialog = mVidyoDialogBuilder.create();

		// 退出系统
		final RongXinDialog.Builder mVidyoDialogBuilder2 = new RongXinDialog.Builder(
				SettingActivity.this);
		View view2 = getLayoutInflater().inflate(
				R.layout.zrrd_vidyo_dialog_exit_app, null);
		TextView context_txt2 = (TextView) view2.findViewById(R.id.context_txt);
		context_txt2.setText("您确定要退出");
		mVidyoDialogBuilder2
				.setTitle("退出")
				.setContentView(view2)
				.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								mVidyoPowerDialog.dismiss();
							}
						})
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Confirming the exit dialog does the same as cancelling it: it
								// only closes the dialog.
								mVidyoPowerDialog.dismiss();
							}
						});
		mVidyoPowerDialog = mVidyoDialogBuilder2.create();
	}

	@Override
	public int getConentLayout() {
		return R.layout.zrrd_setting_activity;
	}

	@Override
	public int getActionBarTitle() {
		return 0;
	}

}
