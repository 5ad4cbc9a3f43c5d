package com.fenvanex.rongxin.message.parser;

import java.util.HashMap;

/** An invitation to a group was agreed: like 103, with the group given as targetGroupId, Name, Icon. */
public class Type106MessageParser extends Type103MessageParser {

	@Override
	public void encodeContentToJson(HashMap<String, Object> inputData) {
		encode(inputData, (String) inputData.get("targetGroupId"), (String) inputData.get("targetGroupName"), (String) inputData.get("targetGroupIcon"));
	}
}
