/*
 * Tests message parsing and the message database through MessageParserFactory and
 * MessageDBManager. The first test maps type codes to parsers and decodes one content JSON as a
 * friend, a group or a system message. The second saves messages of several types, then checks the
 * unread count with the conversation list's ignored types, the count for the contact types, the
 * recent conversations and deletion by sender.
 */
package com.fenvanex.rongxin.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenvanex.rongxin.bean.ChatItem;
import com.fenvanex.rongxin.bean.Friend;
import com.fenvanex.rongxin.bean.Group;
import com.fenvanex.rongxin.bean.Message;
import com.fenvanex.rongxin.bean.SystemMsg;
import com.fenvanex.rongxin.message.parser.MessageParserFactory;
import com.fenvanex.rongxin.message.parser.Type105MessageParser;
import com.fenvanex.rongxin.message.parser.Type107MessageParser;
import com.fenvanex.rongxin.message.parser.UserMessageParser;
import com.fenvanex.rongxin.ui.chat.ConversationFragment;
import com.fenvanex.rongxin.ui.contact.ContactFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageDBManagerTest {

	/**
	 * All saved messages share the receiver and status "0", so the counts below depend only on
	 * type, sender and time.
	 */
	static void save(String type, String sender, String content, long time) {
		Message m = new Message();
		m.type = type;
		m.sender = sender;
		m.receiver = "13800000001";
		m.content = content;
		m.status = "0";
		m.createTime = time;
		MessageDBManager.getManager().saveMessage(m);
	}

	@Test
	public void eachTypeHasItsParserAndSource() {
		MessageParserFactory factory = MessageParserFactory.getFactory();
		assertTrue(factory.getMessageParser("1") instanceof UserMessageParser);
		assertTrue(factory.getMessageParser("105") instanceof Type105MessageParser);
		assertTrue(factory.getMessageParser("107") instanceof Type107MessageParser);
		assertNull(factory.getMessageParser("901"));
		Message hello = new Message();
		// One content JSON serves every decode: the friend parser reads sourceAccount, the group
		// parser groupId.
		hello.content = "{\"sourceAccount\":\"13800000002\",\"sourceName\":\"李信\",\"groupId\":\"g1\",\"groupName\":\"群\"}";
		assertEquals("13800000002", ((Friend) factory.getMessageParser("101").decodeMessageSource(hello)).account);
		assertEquals("g1", ((Group) factory.getMessageParser("106").decodeMessageSource(hello)).groupId);
		assertTrue(factory.getMessageParser("2").decodeMessageSource(hello) instanceof SystemMsg);
	}

	@Test
	public void unreadCountsLeaveOutTheIgnoredTypesAndConversationsTakeTheLatest() {
		Friend li = new Friend();
		li.account = "13800000002";
		li.name = "李信";
		FriendDBManager.getManager().saveFriend(li);
		save("1", "13800000002", "早", 1000);
		save("1", "13800000002", "晚", 3000);
		save("2", "system", "通知", 2000);
		save("100", "13900000001", "{\"sourceAccount\":\"13900000001\",\"sourceName\":\"钱\"}", 4000);
		save("901", "system", "{}", 5000);
		save("801", "system", "{}", 6000);

		// The two type 1 messages and the type 2 message count, while types 100, 901 and 801 do
		// not, as the count of 1 after deleting that sender's two messages confirms.
		assertEquals(3, MessageDBManager.getManager().queryNewCount(ConversationFragment.IGNORED_MESSAGE_TYPES));
		// Only one saved message has a type listed in ContactFragment.types.
		assertEquals(1, MessageDBManager.getManager().countMessage(ContactFragment.types));
		// Messages group into conversations: the friend's, whose last message is at 3000, comes
		// before the system one at 2000.
		List<ChatItem> recent = MessageDBManager.getManager().getRecentMessage("13800000001", ConversationFragment.IGNORED_MESSAGE_TYPES);
		assertEquals(2, recent.size());
		assertEquals("晚", recent.get(0).message.content);
		assertTrue(recent.get(1).source instanceof SystemMsg);

		MessageDBManager.getManager().deleteBySender("13800000002");
		assertEquals(1, MessageDBManager.getManager().queryNewCount(ConversationFragment.IGNORED_MESSAGE_TYPES));
	}
}
