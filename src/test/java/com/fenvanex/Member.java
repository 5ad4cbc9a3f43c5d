package com.fenvanex;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/** Another account's push connection, bound as its app would be, reading what it is sent. */
public final class Member implements AutoCloseable {
	private final Socket socket;
	private final BufferedReader in;

	public Member(String account) throws Exception {
		socket = new Socket("im.chat-server.example", 28888);
		socket.setSoTimeout(15000);
		in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
		socket.getOutputStream().write(("{\"key\":\"client_bind\",\"data\":{\"account\":\"" + account + "\"}}\n").getBytes(StandardCharsets.UTF_8));
		next();
	}

	/** The next line the server pushes. */
	public JSONObject next() throws Exception {
		return JSON.parseObject(in.readLine());
	}

	public void close() throws Exception {
		socket.close();
	}
}
