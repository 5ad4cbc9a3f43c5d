package com.fenvanex.rongxin.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;

import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.ClientConfig;
import com.fenvanex.rongxin.bean.Message;
import com.fenvanex.rongxin.db.ConfigDBManager;
import com.fenvanex.rongxin.message.parser.MessageParser;
import com.fenvanex.rongxin.message.parser.MessageParserFactory;
import com.fenvanex.rongxin.ui.HomeActivity;

/**
 * Shows a notification for each message it is started with, when notifications are switched on:
 * with the chosen sound when sounds are on, and vibration when that switch (disturb) is on.
 * Stopping it takes the notification away.
 */
public class MessageNotifyService extends Service {
	static final int NOTIFICATION_ID = 1;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Message message = intent == null ? null : (Message) intent.getSerializableExtra(Message.NAME);
		MessageParser parser = message == null ? null : MessageParserFactory.getFactory().getMessageParser(message.type);
		if (parser != null && ClientConfig.notifyIsEnable()) {
			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			Notification.Builder builder = new Notification.Builder(this).setSmallIcon(R.drawable.icon)
					.setContentTitle(getString(R.string.title_notify_ticker)).setContentText(parser.decodeContentToString(message))
					.setAutoCancel(true).setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, HomeActivity.class), 0));
			if (ClientConfig.soundIsEnable()) {
				builder.setSound(soundUri(ConfigDBManager.getManager().queryValue("message_sound_type")));
			}
			if (ClientConfig.disturbIsEnable()) {
				builder.setVibrate(new long[] { 0, 300 });
			}
			manager.notify(NOTIFICATION_ID, builder.build());
		}
		return START_NOT_STICKY;
	}

	/** "2" dingdong, "3" the system's sound, else classic. */
	Uri soundUri(String type) {
		if ("3".equals(type)) {
			return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		}
		return Uri.parse("android.resource://" + getPackageName() + "/" + ("2".equals(type) ? R.raw.dingdong : R.raw.classic));
	}

	@Override
	public void onDestroy() {
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
