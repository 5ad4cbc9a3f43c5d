/*
 * Checks that a chat message arriving while the messaging home is paused starts
 * MessageNotifyService, which posts a notification under NOTIFICATION_ID whose sound follows the
 * ClientConfig setting. notifyOf posts a type 1 message to the logged-in account, waits for the
 * started service intent, runs that service once and reads the notification back.
 */
package com.fenvanex.rongxin.service;

import static com.fenvanex.Session.login;
import static com.fenvanex.Session.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fenvanex.Await;
import com.fenvanex.rongxin.app.ClientConfig;
import com.fenvanex.rongxin.bean.Friend;
import com.fenvanex.rongxin.db.FriendDBManager;
import com.fenvanex.rongxin.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MessageNotifyServiceTest {

	/** Posts a message while the messaging home is in the background and runs the service it starts. */
	static Notification notifyOf(String text) throws Exception {
		post("13800000002", "13800000001", "1", text);
		Await.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Robolectric only records started services, so the service is built from the recorded
		// intent and given one start command.
		Robolectric.buildService(MessageNotifyService.class, started).create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getNotification(MessageNotifyService.NOTIFICATION_ID);
	}

	@Test
	public void aMessageOutsideTheListRaisesANotificationWithTheChosenSound() throws Exception {
		final StandInServer server = StandInServer.start();
		server.reset();
		login("13800000001", "123456");
		Friend li = new Friend();
		li.account = "13800000002";
		li.name = "李信";
		FriendDBManager.getManager().saveFriend(li);
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		// Waits until the server's bound map holds the account before the home is paused and
		// messages are posted.
		Await.until(() -> server.bound.containsKey("13800000001"));
		home.pause();

		ClientConfig.soundEnable();
		Notification loud = notifyOf("到货了");
		assertEquals("到货了", shadowOf(loud).getContentText().toString());
		// With sound enabled the notification carries a sound; after soundDisEnable the next one
		// carries none.
		assertNotNull(loud.sound);

		ClientConfig.soundDisEnable();
		assertNull(notifyOf("再看看").sound);
	}
}
