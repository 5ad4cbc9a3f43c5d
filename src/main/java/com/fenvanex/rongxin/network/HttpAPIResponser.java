package com.fenvanex.rongxin.network;

import com.fenvanex.rongxin.bean.Page;

import java.util.List;
import java.util.Map;

public interface HttpAPIResponser {
	void onRequest();

	void onSuccess(Object data, List<?> list, Page page, String code, String msg, String url);

	void onFailed(Exception e);

	Map<String, Object> getRequestParams();
}
