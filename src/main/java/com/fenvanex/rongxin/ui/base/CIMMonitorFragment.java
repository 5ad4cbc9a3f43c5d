package com.fenvanex.rongxin.ui.base;

import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.farsunset.cim.client.android.CIMEventListener;
import com.farsunset.cim.client.android.CIMPushManager;
import com.farsunset.cim.nio.mutual.Message;
import com.farsunset.cim.nio.mutual.ReplyBody;

/** A support Fragment that hears the push connection while it lives. */
public abstract class CIMMonitorFragment extends Fragment implements CIMEventListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CIMPushManager.addListener(this);
	}

	@Override
	public void onDestroy() {
		CIMPushManager.removeListener(this);
		super.onDestroy();
	}

	public View findViewById(int id) {
		return getView().findViewById(id);
	}

	public void onMessageReceived(Message message) {
	}

	public void onReplyReceived(ReplyBody reply) {
	}

	public void onNetworkChanged(NetworkInfo info) {
	}
}
