package com.fenvanex.rongxin.message.parser;

import com.fenvanex.rongxin.app.Constant;
import com.fenvanex.rongxin.bean.Message;

import java.util.HashMap;

/**
 * The parser of each message type: "1" a friend chat message, "2" a system notice, "3" a group chat
 * message (sent to the group's id), "100" a friend
 * request, "101" its agreement, "102" a request to join a group, "103" its agreement, "105" an
 * invitation to a group, "106" its agreement, "107" being removed from a group.
 */
public class MessageParserFactory {
	private static final MessageParserFactory factory = new MessageParserFactory();
	private final HashMap<String, MessageParser> parsers = new HashMap<String, MessageParser>();

	private MessageParserFactory() {
		parsers.put("1", new UserMessageParser());
		parsers.put("2", new SystemMessageParser());
		parsers.put("3", new GroupMessageParser());
		parsers.put("100", new Type100MessageParser());
		parsers.put("101", new Type101MessageParser());
		parsers.put("102", new Type102MessageParser());
		parsers.put("103", new Type103MessageParser());
		parsers.put("105", new Type105MessageParser());
		parsers.put("106", new Type106MessageParser());
		parsers.put("107", new Type107MessageParser());
	}

	public static MessageParserFactory getFactory() {
		return factory;
	}

	/** The parser of this type, or null for a type the client doesn't show. */
	public MessageParser getMessageParser(String type) {
		return parsers.get(type);
	}

	/** A chat message's text, or a word for what it carries. */
	public static String getPreviewText(Message message) {
		if (Constant.MessageFileType.TYPE_IMAGE.equals(message.fileType)) {
			return "[图片]";
		}
		if (Constant.MessageFileType.TYPE_VOICE.equals(message.fileType)) {
			return "[语音]";
		}
		if (Constant.MessageFileType.TYPE_FILE.equals(message.fileType)) {
			return "[文件]";
		}
		if (Constant.MessageFileType.TYPE_MAP.equals(message.fileType)) {
			return "[位置]";
		}
		return message.content;
	}
}
