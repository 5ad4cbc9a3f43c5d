/*
 * Shows the app's version name on an about screen with an up arrow in the action bar, while the
 * base activity takes the layout and title from getConentLayout and getActionBarTitle.
 */
package com.fenvanex.rongxin.ui.setting;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.ui.base.BaseActivity;

public class AboutActivity extends BaseActivity {
	@Override
	public void initComponents() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		PackageManager packageManager = getPackageManager();
		try {
			// Looks up this app's own package with no flags; if the lookup throws
			// NameNotFoundException, the version text keeps whatever the layout gave it.
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			String version = packInfo.versionName;
			((TextView) findViewById(R.id.version)).setText(version);
		} catch (PackageManager.NameNotFoundException e) {

		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_about;
	}

	@Override
	public int getActionBarTitle() {
		return R.string.common_about;
	}
}
