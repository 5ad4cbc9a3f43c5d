/* Stand-in for the CIM push client: a request the client sends, a key with string data. */
package com.farsunset.cim.nio.mutual;

import java.util.HashMap;
import java.util.Map;

public class SentBody {
	private String key;
	private final Map<String, String> data = new HashMap<String, String>();

	public String getKey() { return key; }
	public void setKey(String key) { this.key = key; }
	public void put(String name, String value) { data.put(name, value); }
	public String get(String name) { return data.get(name); }
	public Map<String, String> getData() { return data; }
}
