package com.fenvanex.rongxin.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenvanex.rongxin.app.GApplication;

/**
 * The main thread's handler for the replies of the running application. A reply that comes after
 * that application has been replaced (the host may start another in the same process) is dropped,
 * so it can't reach the screens of the one before.
 */
public class ReplyHandler extends Handler {
	private final GApplication asker = GApplication.getInstance();

	public ReplyHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void dispatchMessage(Message msg) {
		if (GApplication.getInstance() == asker) {
			super.dispatchMessage(msg);
		}
	}
}
