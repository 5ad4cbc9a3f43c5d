/*
 * Robolectric tests of the home screen's conversation list. Each test pushes messages with
 * Session.post to the server started in logIn, builds HomeActivity, and polls with Await.until
 * until the pushed data reaches the list. One test follows the unread badge as a second message
 * from the same sender arrives, then checks the intent a row click starts. The other drives the
 * long-press delete dialog through both of its buttons and checks the stored recent messages
 * afterwards.
 */
package com.fenvanex.rongxin.ui;

import static com.fenvanex.Session.login;
import static com.fenvanex.Session.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvanex.Await;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.bean.Friend;
import com.fenvanex.rongxin.db.FriendDBManager;
import com.fenvanex.rongxin.component.CustomDialog;
import com.fenvanex.rongxin.db.MessageDBManager;
import com.fenvanex.rongxin.ui.chat.ConversationFragment;
import com.fenvanex.rongxin.ui.chat.FriendChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MessagingTest {
	StandInServer server;

	/**
	 * Runs before every test. reset returns the server to one starting state so data from an
	 * earlier test cannot leak in, and login comes after it.
	 */
	@Before
	public void logIn() throws Exception {
		server = StandInServer.start();
		server.reset();
		login("13800000001", "123456");
	}

	@Test
	public void aPushedMessageIsListedWithTheBadgeAndOpensItsChat() throws Exception {
		Friend li = new Friend();
		li.account = "13800000002";
		li.name = "李信";
		// The friend is saved before the push so the conversation can carry a name, which the
		// started intent is checked for at the end.
		FriendDBManager.getManager().saveFriend(li);
		post("13800000002", "13800000001", "1", "你在店里吗");

		final HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		final ListView list = (ListView) home.findViewById(R.id.conversationList);
		Await.until(() -> list.getAdapter().getCount() == 1);
		TextView badge = (TextView) home.findViewById(R.id.badge_chat_unread_count);
		assertEquals("1", badge.getText().toString());

		post("13800000002", "13800000001", "1", "在的话回我");
		Await.until(() -> "2".equals(badge.getText().toString()));
		// The second message from the same sender raises the badge from "1" to "2" but must not
		// add a second row.
		assertEquals(1, list.getAdapter().getCount());
		// populateItems lays out the rows so the item click has a child view to act on.
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(0);
		Intent chat = shadowOf(home).getNextStartedActivity();
		assertEquals(FriendChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("13800000002", chat.getStringExtra("othersId"));
		assertEquals("李信", chat.getStringExtra("othersName"));
	}

	@Test
	public void aLongPressDeletesAConversationOnlyWhenConfirmed() throws Exception {
		post("system", "13800000001", "2", "系统维护通知");
		final HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		final ListView list = (ListView) home.findViewById(R.id.conversationList);
		Await.until(() -> list.getAdapter().getCount() == 1);
		shadowOf(list).populateItems();

		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialogLeftBtn).performClick();
		assertEquals(1, list.getAdapter().getCount());

		// The dialog reference from the first long press is reused, so this relies on the same
		// CustomDialog showing again. The left button kept the row; the right one must remove it
		// from both the list and the stored recent messages.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		dialog.findViewById(R.id.dialogRightBtn).performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(MessageDBManager.getManager().getRecentMessage("13800000001", ConversationFragment.IGNORED_MESSAGE_TYPES).isEmpty());
	}
}
