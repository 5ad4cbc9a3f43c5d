package com.fenvanex.rongxin.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import java.util.HashMap;

/**
 * The screen template: the layout of getConentLayout(), the title of getActionBarTitle() (0 for
 * none), then initComponents(). Every view click comes to onClick.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	protected HashMap<String, Object> apiParams = new HashMap<String, Object>();
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(getConentLayout());
		if (getActionBarTitle() != 0) {
			setTitle(getActionBarTitle());
		}
		initComponents();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void showProgressDialog(String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
		}
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	public void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/** The invite code a web page left in the "setting" store (the pages' addCookie), if any. */
	public String getDefaultUserId() {
		return getSharedPreferences("setting", MODE_PRIVATE).getString("userId", null);
	}

	public abstract void initComponents();

	public abstract int getConentLayout();

	public abstract int getActionBarTitle();

	public abstract void onClick(View v);
}
