package com.fenvanex.rongxin.ui.base;

import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.farsunset.cim.client.android.CIMEventListener;
import com.farsunset.cim.client.android.CIMPushManager;
import com.farsunset.cim.nio.mutual.Message;
import com.farsunset.cim.nio.mutual.ReplyBody;

/** BaseActivity's template on a support FragmentActivity that hears the push connection while it lives. */
public abstract class CIMMonitorFragmentActivity extends FragmentActivity implements CIMEventListener, View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(getConentLayout());
		if (getActionBarTitle() != 0) {
			setTitle(getActionBarTitle());
		}
		CIMPushManager.addListener(this);
		initComponents();
	}

	@Override
	protected void onDestroy() {
		CIMPushManager.removeListener(this);
		super.onDestroy();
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

	public void onMessageReceived(Message message) {
	}

	public void onReplyReceived(ReplyBody reply) {
	}

	public void onNetworkChanged(NetworkInfo info) {
	}

	public abstract void initComponents();

	public abstract int getConentLayout();

	public abstract int getActionBarTitle();
}
