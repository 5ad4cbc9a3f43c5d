/* Stand-in for the CIM push client: what a registered listener is told, on the main thread. */
package com.farsunset.cim.client.android;

import android.net.NetworkInfo;

import com.farsunset.cim.nio.mutual.Message;
import com.farsunset.cim.nio.mutual.ReplyBody;

public interface CIMEventListener {
	void onMessageReceived(Message message);

	void onReplyReceived(ReplyBody reply);

	void onNetworkChanged(NetworkInfo info);
}
