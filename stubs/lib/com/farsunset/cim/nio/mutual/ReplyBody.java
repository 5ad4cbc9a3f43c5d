/* Stand-in for the CIM push client: the server's answer to a SentBody. */
package com.farsunset.cim.nio.mutual;

import java.util.HashMap;
import java.util.Map;

public class ReplyBody {
	private String key, code, message;
	private Map<String, String> data = new HashMap<String, String>();

	public String getKey() { return key; }
	public void setKey(String key) { this.key = key; }
	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public String getMessage() { return message; }
	public void setMessage(String message) { this.message = message; }
	public Map<String, String> getData() { return data; }
	public void setData(Map<String, String> data) { this.data = data; }
}
