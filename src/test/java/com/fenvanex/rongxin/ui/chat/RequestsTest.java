/*
 * Robolectric tests of friend and group requests. A pushed request lands in the message store, and
 * handle opens it from the home screen through SystemMessageActivity into RequestHandleActivity
 * and presses one answer button. The tests then check the local friend and group tables, the
 * result stored on the request, and the messages the server received. Between rounds the earlier
 * sender's messages are deleted so the count handle waits for is back at one.
 */
package com.fenvanex.rongxin.ui.chat;

import static com.fenvanex.Session.login;
import static com.fenvanex.Session.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvanex.Await;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.bean.Group;
import com.fenvanex.rongxin.bean.Message;
import com.fenvanex.rongxin.bean.SystemMsg;
import com.fenvanex.rongxin.db.FriendDBManager;
import com.fenvanex.rongxin.db.GroupDBManager;
import com.fenvanex.rongxin.db.MessageDBManager;
import com.fenvanex.rongxin.ui.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RequestsTest {
	StandInServer server;

	@Before
	public void logIn() throws Exception {
		server = StandInServer.start();
		server.reset();
		login("13800000001", "123456");
	}

	/**
	 * Turns alternating key and value arguments into a JSON string, so request("a", "1") gives
	 * {"a":"1"}. An odd count throws ArrayIndexOutOfBoundsException at pairs[i + 1].
	 */
	static String request(String... pairs) {
		JSONObject json = new JSONObject();
		for (int i = 0; i < pairs.length; i += 2) {
			json.put(pairs[i], pairs[i + 1]);
		}
		return json.toJSONString();
	}

	/** Waits for the pushed requests, opens the system messages and handles the first with the button. */
	RequestHandleActivity handle(final int expected, int buttonId) throws Exception {
		// The wait counts every stored message of SYSTEM_TYPES, so expected must equal that total,
		// not only the new ones. The button is pressed on the first row only, and the method
		// returns once the handler is finishing.
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		Await.until(() -> MessageDBManager.getManager().queryMessageByType(SystemMessageActivity.SYSTEM_TYPES).size() == expected);
		home.findViewById(R.id.newFriendItem).performClick();
		SystemMessageActivity system = Robolectric.buildActivity(SystemMessageActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ListView list = (ListView) system.findViewById(R.id.listView);
		shadowOf(list).populateItems();
		list.getChildAt(0).findViewById(R.id.handleButton).performClick();
		Intent intent = shadowOf(system).getNextStartedActivity();
		final RequestHandleActivity handler = Robolectric.buildActivity(RequestHandleActivity.class, intent).setup().get();
		handler.findViewById(buttonId).performClick();
		Await.until(handler::isFinishing);
		return handler;
	}

	JSONObject sentTo(String receiver, String type) throws Exception {
		// Waits until some server message has both the receiver and the type, then returns the
		// first such message in server order.
		Await.until(() -> server.messages.stream().anyMatch(m -> receiver.equals(m.getString("receiver")) && type.equals(m.getString("type"))));
		return server.messages.stream().filter(m -> receiver.equals(m.getString("receiver")) && type.equals(m.getString("type"))).findFirst().get();
	}

	static String result(String type) {
		// Reads the first stored message of the type and its HANDLE_RESULT field. Since handle
		// waited for a count of one, this is the request just handled.
		Message m = MessageDBManager.getManager().queryMessageByType(new String[] { type }).get(0);
		return JSON.parseObject(m.content).getString(SystemMsg.HANDLE_RESULT);
	}

	@Test
	public void aFriendRequestIsAgreedRefusedOrIgnored() throws Exception {
		post("13900000101", "13800000001", "100", request("sourceAccount", "13900000101", "sourceName", "钱多", "requestMsg", "老客户"));
		handle(1, R.id.agreeButton);
		assertEquals("钱多", FriendDBManager.getManager().queryFriend("13900000101").name);
		assertEquals(SystemMsg.RESULT_AGREE, result("100"));
		// Agreeing updates the server side too: the account's friend list, a "101" to the
		// requester naming this account, and a "901" holding only sourceAccount.
		assertTrue(server.friends.get("13800000001").contains("13900000101"));
		assertEquals("13800000001", JSON.parseObject(sentTo("13900000101", "101").getString("content")).getString("sourceAccount"));
		assertEquals("{\"sourceAccount\":\"13800000001\"}", sentTo("13900000101", "901").getString("content"));

		// Without this deletion the stored count would stay above one, and the next handle(1, ...)
		// would never see the count it waits for.
		MessageDBManager.getManager().deleteBySender("13900000101");
		post("13900000102", "13800000001", "100", request("sourceAccount", "13900000102", "sourceName", "孙来", "requestMsg", "你好"));
		handle(1, R.id.refuseButton);
		assertEquals(SystemMsg.RESULT_REFUSE, result("100"));
		assertEquals("王融 拒绝了您的好友请求", sentTo("13900000102", "2").getString("content"));

		MessageDBManager.getManager().deleteBySender("13900000102");
		post("13900000103", "13800000001", "100", request("sourceAccount", "13900000103", "sourceName", "周去", "requestMsg", "hi"));
		handle(1, R.id.ignoreButton);
		assertEquals(SystemMsg.RESULT_IGNORE, result("100"));
		assertEquals(null, FriendDBManager.getManager().queryFriend("13900000103"));

		// Three "system" pushes: a "101" naming one account, then "901"s for that account and for
		// another with no "101". The wait is on the last post. The account without a "101" is
		// expected to be saved with its account as its name.
		post("system", "13800000001", "101", request("sourceAccount", "13900000104", "sourceName", "吴回"));
		post("system", "13800000001", "901", request("sourceAccount", "13900000104"));
		post("system", "13800000001", "901", request("sourceAccount", "13900000105"));
		Await.until(() -> FriendDBManager.getManager().queryFriend("13900000105") != null);
		assertEquals("吴回", FriendDBManager.getManager().queryFriend("13900000104").name);
		assertEquals("13900000105", FriendDBManager.getManager().queryFriend("13900000105").name);
	}

	@Test
	public void groupRequestsAndInvitationsAreAgreed() throws Exception {
		// The group is saved locally first so the join request for g1001 refers to a known group.
		Group group = new Group();
		group.groupId = "g1001";
		group.name = "王融的店友群";
		GroupDBManager.getManager().saveGroup(group);
		post("13800000003", "13800000001", "102",
				request("sourceAccount", "13800000003", "sourceName", "周融", "targetGroupId", "g1001", "targetGroupName", "王融的店友群", "requestMsg", "想进群"));
		handle(1, R.id.agreeButton);
		assertTrue(server.groups.get("g1001").getJSONArray("members").contains("13800000003"));
		assertEquals("g1001", JSON.parseObject(sentTo("13800000003", "103").getString("content")).getString("groupId"));

		MessageDBManager.getManager().deleteBySender("13800000003");
		post("13800000002", "13800000001", "105", request("sourceAccount", "13800000002", "sourceName", "李信",
				"targetGroupId", "g2002", "targetGroupName", "李信的群", "targetGroupIcon", "g2002", "targetGroupSummary", "欢迎"));
		// The server's copy of g2002 is added after the push but before handle, so accepting the
		// invitation can add this account to its members.
		server.groups.put("g2002", JSON.parseObject("{\"groupId\":\"g2002\",\"name\":\"李信的群\",\"members\":[\"13800000002\"]}"));
		RequestHandleActivity invited = handle(1, R.id.agreeButton);
		assertEquals("李信的群", GroupDBManager.getManager().queryGroup("g2002").name);
		assertTrue(server.groups.get("g2002").getJSONArray("members").contains("13800000001"));
		assertEquals("g2002", JSON.parseObject(sentTo("13800000002", "106").getString("content")).getString("groupId"));
		// The invitation's targetGroupSummary is expected in the description view.
		assertEquals("欢迎", ((TextView) invited.findViewById(R.id.description)).getText().toString());
	}
}
