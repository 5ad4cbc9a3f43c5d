/*
 * Robolectric tests of the contact screens. The friends tab lists saved friends with a count
 * footer and opens a chat on click. The phone-contacts screen reads rows from ListProvider under
 * the ContactsContract authority, labels each by its state, and sends a friend request from one of
 * them.
 */
package com.fenvanex.rongxin.ui.contact;

import static com.fenvanex.Session.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenvanex.Await;
import com.fenvanex.ListProvider;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.bean.Friend;
import com.fenvanex.rongxin.component.FriendListPanel;
import com.fenvanex.rongxin.db.FriendDBManager;
import com.fenvanex.rongxin.ui.HomeActivity;
import com.fenvanex.rongxin.ui.chat.FriendChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
	StandInServer server;

	@Before
	public void logIn() throws Exception {
		server = StandInServer.start();
		server.reset();
		login("13800000001", "123456");
	}

	@Test
	public void theContactsListShowsTheFriendsAndOpensAChat() throws Exception {
		// Both friends are saved before HomeActivity is built so the list loads them.
		for (String[] f : new String[][] { { "13800000002", "李信" }, { "13800000003", "周融" } }) {
			Friend friend = new Friend();
			friend.account = f[0];
			friend.name = f[1];
			FriendDBManager.getManager().saveFriend(friend);
		}
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		home.findViewById(R.id.tab3_text).performClick();
		FriendListPanel list = (FriendListPanel) home.findViewById(R.id.friendList);
		assertEquals(2, list.getFriendCount());
		shadowOf(list).populateItems();
		// The last child is the footer carrying the count, not a friend row.
		assertEquals("2 位联系人", ((TextView) list.getChildAt(list.getChildCount() - 1)).getText().toString());
		// Position 1 is expected to be the second saved friend, whose account the started chat
		// intent carries as othersId.
		shadowOf(list).performItemClick(1);
		Intent chat = shadowOf(home).getNextStartedActivity();
		assertEquals(FriendChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("13800000003", chat.getStringExtra("othersId"));
	}

	@Test
	public void phoneContactsShowTheirStateAndOneCanBeAsked() throws Exception {
		// The first number is written with spaces. Each of the three rows is expected to get a
		// different label, and only the middle one is clicked to send a request.
		ListProvider.rows = new Object[][] { { "李信", "138 0000 0002" }, { "周融", "13800000003" }, { "老张", "13700000077" } };
		Robolectric.buildContentProvider(ListProvider.class).create(ContactsContract.AUTHORITY);
		UserContactsActivity contacts = Robolectric.setupActivity(UserContactsActivity.class);
		final ListView list = (ListView) contacts.findViewById(R.id.user_constact_view);
		Await.until(() -> list.getAdapter().getCount() == 3);
		shadowOf(list).populateItems();
		assertEquals("已添加", ((TextView) list.getChildAt(0).findViewById(R.id.add_friend)).getText().toString());
		assertEquals("添加", ((TextView) list.getChildAt(1).findViewById(R.id.add_friend)).getText().toString());
		assertEquals("邀请", ((TextView) list.getChildAt(2).findViewById(R.id.add_friend)).getText().toString());

		list.getChildAt(1).findViewById(R.id.add_friend).performClick();
		Intent ask = shadowOf(contacts).getNextStartedActivity();
		AllyRequestActivity ally = Robolectric.buildActivity(AllyRequestActivity.class, ask).setup().get();
		((EditText) ally.findViewById(R.id.content)).setText("我是王融");
		// onClick is called with a null view; the test expects the request to go out regardless.
		ally.onClick(null);
		// The request is expected as type "100" to the contact's account, with the typed text as
		// requestMsg and this account as sender.
		Await.until(() -> server.messages.stream().anyMatch(m -> "100".equals(m.getString("type")) && "13800000003".equals(m.getString("receiver"))));
		assertTrue(server.messages.stream().anyMatch(m -> "100".equals(m.getString("type"))
				&& "我是王融".equals(JSON.parseObject(m.getString("content")).getString("requestMsg"))
				&& "13800000001".equals(m.getString("sender"))));
	}
}
