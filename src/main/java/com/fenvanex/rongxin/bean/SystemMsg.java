package com.fenvanex.rongxin.bean;

import com.fenvanex.rongxin.app.Constant;

import java.io.Serializable;

/** The system as a conversation: requests, answers and notices sent by "system". */
public class SystemMsg implements MessageItemSource, Serializable {
	/** The key a handled request's content keeps its result under. */
	public static final String HANDLE_RESULT = "handleResult";
	public static final String RESULT_AGREE = "1";
	public static final String RESULT_REFUSE = "2";
	public static final String RESULT_IGNORE = "3";

	public String getId() {
		return Constant.SYSTEM;
	}

	public String getSourceType() {
		return Constant.SYSTEM;
	}
}
