/*
 * Stand-in for the app's servers (seller tool, shop, IM and object storage hosts), which can't be
 * had here. One JDK HttpServer listens on 127.0.0.1 at every port the code's URLs name; the hosts
 * file stubs/hosts points their host names here. It answers from the data it holds, seeded from
 * stubs/server/seed.json, and changes that data as the requests ask.
 *
 * Replies use the envelope the app's requesters read: {"code", "message", "data", "dataList",
 * "page"}; the seller tool's *.do answers "true"/"false", the mainAction and IM calls "200".
 *
 * The IM server's push port (PUSH_PORT) takes one JSON object a line, as the app's CIM stand-in
 * sends them: a bind ties the connection to an account; messages posted to message_send.api go
 * to the receiver's bound connection, or wait until that account asks for its offline messages.
 *
 * Pictures: static.vendor.example answers every path with a placeholder (picture()), one solid
 * colour chosen by the path; icon.vendor.example/<id> serves the rshop-icon bucket's object <id>;
 * the seeded QR codes and article photos are kept in storage from the start.
 *
 * Start: tests call StandInServer.start(); `java standin.StandInServer` runs it alone.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StandInServer implements HttpHandler {

	public static final int[] PORTS = { 80, 81, 7070, 8080 };
	public static final int PUSH_PORT = 28888;
	/** The key and IV the app's CbplatDES encrypts the phone number with. */
	static final byte[] DES_KEY = "PLACEHOLDER_DES_KEY".getBytes(StandardCharsets.UTF_8);

	private static StandInServer running;

	/** Accounts by phone number: each a JSON object of the User fields plus "password" (MD5). */
	public final Map<String, JSONObject> users = new ConcurrentHashMap<String, JSONObject>();
	/** The last SMS code sent to each phone number ("type:phone" -> code). */
	public final Map<String, String> codes = new ConcurrentHashMap<String, String>();

	/** Each account's friends. */
	public final Map<String, Set<String>> friends = new ConcurrentHashMap<String, Set<String>>();
	/** Groups by id, each with its "members". */
	public final Map<String, JSONObject> groups = new ConcurrentHashMap<String, JSONObject>();
	/** Every message posted, in order. */
	public final List<JSONObject> messages = new CopyOnWriteArrayList<JSONObject>();
	/** Friend-circle articles, each with its "commentList". */
	public final List<JSONObject> articles = new CopyOnWriteArrayList<JSONObject>();
	/** Stored objects by "bucket/key". */
	public final Map<String, byte[]> objects = new ConcurrentHashMap<String, byte[]>();
	/** The phone contacts each account uploaded. */
	public final Map<String, JSONArray> contacts = new ConcurrentHashMap<String, JSONArray>();
	private final Map<String, List<JSONObject>> offline = new ConcurrentHashMap<String, List<JSONObject>>();
	/** The push connection each account is bound on. */
	public final Map<String, Socket> bound = new ConcurrentHashMap<String, Socket>();

	/** The newest version the update server offers. */
	public JSONObject version;
	/** The feedback the users sent. */
	public final List<JSONObject> feedback = new CopyOnWriteArrayList<JSONObject>();
	/** The seller tool's stores, mall and flash sale (mainAction.do). */
	public Shop shop;

	private final List<HttpServer> servers = new ArrayList<HttpServer>();
	private final SecureRandom random = new SecureRandom();

	/** Starts the server once for this JVM, with the seed data, and returns it. */
	public static synchronized StandInServer start() throws Exception {
		if (running == null) {
			final StandInServer server = new StandInServer();
			server.reset();
			for (int port : PORTS) {
				HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
				http.createContext("/", server);
				http.start();
				server.servers.add(http);
			}
			final ServerSocket push = new ServerSocket(PUSH_PORT, 50, InetAddress.getByName("127.0.0.1"));
			Thread accept = new Thread("push-accept") {
				public void run() {
					while (true) {
						try {
							server.serve(push.accept());
						} catch (Exception e) {
							log("push: " + e);
						}
					}
				}
			};
			accept.setDaemon(true);
			accept.start();
			running = server;
		}
		return running;
	}

	public static void main(String[] args) throws Exception {
		start();
		log("listening on 127.0.0.1 ports 80, 81, 7070, 8080 and push port " + PUSH_PORT);
	}

	/** Forgets every change: the data is the seed's again, and nothing waits to be pushed. */
	public synchronized void reset() throws Exception {
		for (Map<?, ?> map : Arrays.asList(users, codes, friends, groups, objects, contacts, offline)) {
			map.clear();
		}
		messages.clear();
		articles.clear();
		feedback.clear();
		String seedFile = System.getProperty("standin.seed", "stubs/server/seed.json");
		JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8));
		for (Object user : seed.getJSONArray("users")) {
			users.put(((JSONObject) user).getString("account"), (JSONObject) user);
			String qrCode = ((JSONObject) user).getString("erweimaUrl");
			if (qrCode != null) {
				objects.put("rshop-qrcode" + qrCode.substring(qrCode.lastIndexOf('/')), picture(qrCode));
			}
		}
		for (Object pair : seed.getJSONArray("friends")) {
			befriend(((JSONArray) pair).getString(0), ((JSONArray) pair).getString(1));
		}
		shop = new Shop(seed.getJSONObject("shop"), users);
		version = seed.getJSONObject("version");
		for (Object article : seed.getJSONArray("articles")) {
			articles.add((JSONObject) article);
			JSONArray photos = JSON.parseArray(((JSONObject) article).getString("thumbnail"));
			for (Object photo : photos == null ? new JSONArray() : photos) {
				for (String key : new String[] { ((JSONObject) photo).getString("thumbnail"), ((JSONObject) photo).getString("image") }) {
					objects.put("rongxin/" + key, picture(key));
				}
			}
		}
		for (Object group : seed.getJSONArray("groups")) {
			groups.put(((JSONObject) group).getString("groupId"), (JSONObject) group);
		}
	}

	/** The code last "sent" by SMS to this phone for a registration ("1") or a reset ("2"). */
	public String sentCode(String type, String phone) {
		return codes.get(type + ":" + phone);
	}

	@Override
	public void handle(HttpExchange exchange) {
		try {
			String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
			if (host.endsWith(".aliyuncs.com") || "icon.vendor.example".equals(host)) {
				storage(host.endsWith(".aliyuncs.com") ? host.substring(0, host.indexOf('.')) : "rshop-icon", exchange);
				return;
			}
			if ("static.vendor.example".equals(host)) {
				answer(exchange, picture(exchange.getRequestURI().getPath()));
				return;
			}
			Map<String, String> params = params(exchange);
			String path = exchange.getRequestURI().getPath();
			Object reply = route(path.substring(path.lastIndexOf('/') + 1), params);
			byte[] body = (reply == null ? "" : reply instanceof String ? (String) reply : JSON.toJSONString(reply))
					.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		} catch (Exception e) {
			log("error on " + exchange.getRequestURI() + ": " + e);
			try {
				exchange.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			exchange.close();
		}
	}

	/** Object storage: PUT keeps the body under bucket/key, GET gives it back. */
	void storage(String bucket, HttpExchange exchange) throws Exception {
		String key = bucket + exchange.getRequestURI().getPath();
		if ("PUT".equals(exchange.getRequestMethod()) || "POST".equals(exchange.getRequestMethod())) {
			objects.put(key, read(exchange.getRequestBody()));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		} else {
			answer(exchange, objects.get(key));
		}
	}

	/** Sends the body, or a 404 where there is none. */
	static void answer(HttpExchange exchange, byte[] body) throws Exception {
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
		}
		exchange.close();
	}

	/** A placeholder picture (PNG): one solid colour chosen by its name, so pictures side by side differ. */
	public static byte[] picture(String name) throws Exception {
		BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.6f, 0.85f);
		for (int i = 0; i < 40 * 40; i++) {
			image.setRGB(i % 40, i / 40, rgb);
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			body.write(buffer, 0, n);
		}
		return body.toByteArray();
	}

	/** Answers one request by the last part of its path; null is a 404. */
	Object route(String name, Map<String, String> p) throws Exception {
		switch (name) {
		case "mainAction.do":
			return shop.answer(p);
		case "checkAppVersion.do":
			return reply("200", null, version);
		case "rshop.apk":
			return apk();
		case "loginapi.do": {
			JSONObject user = users.get(String.valueOf(p.get("userName")));
			Map<String, Object> page = reply(user == null ? "false" : "true", null, null);
			page.put("qrCode", user == null ? null : user.getString("erweimaUrl"));
			return page;
		}
		case "user_modify.api":
			return modifyUser(p);
		case "feedback.api":
			feedback.add(new JSONObject(new HashMap<String, Object>(p)));
			return reply("200", null, null);
		case "otheruserlogin.do":
			return login(p);
		case "regcode.do":
			return regcode(p);
		case "register.do":
			return register(p);
		case "updateuserpwdapi.do":
			return updatePassword(p);
		case "message_send.api":
			JSONObject sent = send(p);
			return sent == null ? reply("404", "接收者不存在", null) : reply("200", null, sent);
		case "friend_add.api":
			befriend(p.get("account"), p.get("friend"));
			return reply("200", null, new JSONObject(new HashMap<String, Object>(p)));
		case "groupMember_add.api":
			JSONObject group = groups.get(String.valueOf(p.get("groupId")));
			if (group == null) {
				return reply("404", "群组不存在", null);
			}
			if (!group.getJSONArray("members").contains(p.get("account"))) {
				group.getJSONArray("members").add(p.get("account"));
			}
			return reply("200", null, group);
		case "user_detectOnline.api":
			JSONObject online = new JSONObject();
			online.put("account", p.get("targetAccount"));
			online.put("online", bound.containsKey(String.valueOf(p.get("targetAccount"))));
			return reply("200", null, online);
		case "article_list.api":
			return list("200", articlePage(p));
		case "article_publish.api":
			JSONObject article = new JSONObject(new LinkedHashMap<String, Object>());
			article.put("gid", UUID.randomUUID().toString());
			article.put("account", p.get("account"));
			article.put("content", p.get("content"));
			article.put("thumbnail", p.get("thumbnail"));
			article.put("timestamp", String.valueOf(System.currentTimeMillis()));
			article.put("commentList", new JSONArray());
			articles.add(article);
			return reply("200", null, article);
		case "comment_publish.api":
			return comment(p);
		case "getcontactstatus.do":
			return reply(contacts.containsKey(String.valueOf(p.get("account"))) ? "false" : "true", null, null);
		case "getcontacts.do":
			contacts.put(p.get("account"), JSON.parseArray(p.get("contacts")));
			return reply("true", null, null);
		case "getnewfriends.do":
			return list("true", contactStates(p.get("account")));
		default:
			return null;
		}
	}

	Map<String, Object> login(Map<String, String> p) {
		JSONObject user = users.get(String.valueOf(p.get("userName")));
		if (user == null || !user.getString("password").equals(p.get("password"))) {
			return reply("false", "用户名或密码错误", null);
		}
		JSONObject data = new JSONObject(new LinkedHashMap<String, Object>(user));
		data.remove("password");
		return reply("true", "登录成功", data);
	}

	Map<String, Object> regcode(Map<String, String> p) throws Exception {
		String plain = decrypt(p.get("keys"));
		String phone = plain.substring(plain.indexOf('&') + 1);
		String type = p.get("type");
		if ("1".equals(type) && users.containsKey(phone)) {
			return reply("false", "该手机号码已注册", null);
		}
		if ("2".equals(type) && !users.containsKey(phone)) {
			return reply("false", "该手机号码未注册", null);
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(type + ":" + phone, code);
		log("SMS to " + phone + ": code " + code);
		return reply("true", "验证码已发送", null);
	}

	Map<String, Object> register(Map<String, String> p) {
		String phone = p.get("userName");
		if (phone == null || users.containsKey(phone)) {
			return reply("false", "该手机号码已注册", null);
		}
		if (p.get("phoneCode") == null || !p.get("phoneCode").equals(codes.get("1:" + phone))) {
			return reply("false", "验证码错误", null);
		}
		JSONObject inviter = users.get(String.valueOf(p.get("resCode")));
		if (inviter == null) {
			return reply("false", "邀请码无效", null);
		}
		JSONObject user = new JSONObject(new LinkedHashMap<String, Object>());
		user.put("account", phone);
		user.put("password", p.get("password"));
		user.put("truename", p.get("trueName"));
		user.put("usertype", p.get("userType"));
		String[] latLng = String.valueOf(p.get("areaid")).split(",");
		user.put("latitude", latLng[0]);
		user.put("longitude", latLng.length > 1 ? latLng[1] : null);
		user.put("isActive", "true");
		user.put("addtime", System.currentTimeMillis());
		user.put("sjuserid", inviter.getString("account"));
		user.put("sjuserName", inviter.getString("account"));
		user.put("sjtrueName", inviter.getString("truename"));
		user.put("sjnickName", inviter.getString("nickname"));
		user.put("sjstoreid", inviter.getString("storeid"));
		user.put("sjstorename", inviter.getString("storename"));
		users.put(phone, user);
		codes.remove("1:" + phone);
		return reply("true", "注册成功", null);
	}

	Map<String, Object> updatePassword(Map<String, String> p) {
		JSONObject user = users.get(String.valueOf(p.get("userName")));
		if (user == null) {
			return reply("false", "该手机号码未注册", null);
		}
		if ("reset".equals(p.get("ptype"))) {
			if (p.get("phoneCode") == null || !p.get("phoneCode").equals(codes.get("2:" + p.get("userName")))) {
				return reply("false", "验证码错误", null);
			}
			codes.remove("2:" + p.get("userName"));
		} else if (!user.getString("password").equals(p.get("oldpassword"))) {
			return reply("false", "原密码错误", null);
		}
		user.put("password", p.get("newpassword"));
		return reply("true", "密码修改成功", null);
	}

	/** Changes only the fields the request gives: motto, name (truename), nickname, idcard, icon. */
	Map<String, Object> modifyUser(Map<String, String> p) {
		JSONObject user = users.get(String.valueOf(p.get("account")));
		if (user == null) {
			return reply("404", "用户不存在", null);
		}
		for (String field : new String[] { "motto", "name", "nickname", "idcard", "icon" }) {
			if (p.containsKey(field)) {
				user.put("name".equals(field) ? "truename" : field, p.get(field));
			}
		}
		return reply("200", null, null);
	}

	/** The offered version's package: bytes made from its name, so a test can tell them. */
	public String apk() {
		StringBuilder body = new StringBuilder();
		while (body.length() < 200 * 1024) {
			body.append("rshop ").append(version.getString("versionName")).append('\n');
		}
		return body.toString();
	}

	void befriend(String a, String b) {
		friends.computeIfAbsent(a, k -> new CopyOnWriteArraySet<String>()).add(b);
		friends.computeIfAbsent(b, k -> new CopyOnWriteArraySet<String>()).add(a);
	}

	/**
	 * Stores a message and pushes it to its receiver, or to every other member of the group it is
	 * sent to, or keeps it until they ask. A user may only write to known accounts and groups.
	 */
	JSONObject send(Map<String, String> p) {
		String sender = p.containsKey("sender") ? p.get("sender") : "system";
		JSONObject group = groups.get(String.valueOf(p.get("receiver")));
		if (!"system".equals(sender) && group == null && !users.containsKey(p.get("receiver"))) {
			return null;
		}
		JSONObject message = new JSONObject(new LinkedHashMap<String, Object>());
		message.put("kind", "message");
		message.put("mid", UUID.randomUUID().toString());
		message.put("type", p.get("type"));
		message.put("content", p.get("content"));
		message.put("sender", sender);
		message.put("receiver", p.get("receiver"));
		message.put("fileType", p.get("fileType"));
		message.put("timestamp", System.currentTimeMillis());
		messages.add(message);
		for (Object member : group == null ? Collections.singletonList(p.get("receiver")) : group.getJSONArray("members")) {
			if (!sender.equals(member)) {
				push(String.valueOf(member), message);
			}
		}
		return message;
	}

	void push(String account, JSONObject message) {
		Socket socket = bound.get(String.valueOf(account));
		if (socket == null || !write(socket, message)) {
			offline.computeIfAbsent(account, k -> new CopyOnWriteArrayList<JSONObject>()).add(message);
		}
	}

	static boolean write(Socket socket, JSONObject line) {
		try {
			synchronized (socket) {
				OutputStream out = socket.getOutputStream();
				out.write((line.toJSONString() + "\n").getBytes(StandardCharsets.UTF_8));
				out.flush();
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Reads one push connection's requests on a thread of its own. */
	void serve(final Socket socket) {
		Thread reader = new Thread("push-connection") {
			public void run() {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
					for (String line; (line = in.readLine()) != null;) {
						JSONObject sent = JSON.parseObject(line);
						String account = sent.getJSONObject("data").getString("account");
						if ("client_bind".equals(sent.getString("key"))) {
							bound.put(account, socket);
							JSONObject reply = new JSONObject();
							reply.put("kind", "reply");
							reply.put("key", "client_bind");
							reply.put("code", "200");
							write(socket, reply);
						} else if ("client_get_offline_message".equals(sent.getString("key"))) {
							List<JSONObject> waiting = offline.remove(account);
							for (JSONObject message : waiting == null ? new ArrayList<JSONObject>() : waiting) {
								push(account, message);
							}
						}
					}
				} catch (Exception ignored) {
				}
				bound.values().remove(socket);
			}
		};
		reader.setDaemon(true);
		reader.start();
	}

	/** One page of the articles, newest first, of one account when "account" is given. */
	List<JSONObject> articlePage(Map<String, String> p) {
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (JSONObject article : articles) {
			if (p.get("account") == null || p.get("account").equals(article.getString("account"))) {
				all.add(article);
			}
		}
		all.sort((a, b) -> Long.compare(b.getLongValue("timestamp"), a.getLongValue("timestamp")));
		int size = Integer.parseInt(p.get("pageSize"));
		int from = (Integer.parseInt(p.get("currentPage")) - 1) * size;
		return from >= all.size() ? new ArrayList<JSONObject>() : all.subList(from, Math.min(all.size(), from + size));
	}

	/** Keeps a comment on its article and leaves its author a notice: 801 a comment, 802 a reply. */
	Map<String, Object> comment(Map<String, String> p) {
		JSONObject article = null;
		for (JSONObject candidate : articles) {
			if (candidate.getString("gid").equals(p.get("articleGid"))) {
				article = candidate;
			}
		}
		if (article == null) {
			return reply("404", "动态不存在", null);
		}
		JSONObject comment = new JSONObject(new LinkedHashMap<String, Object>());
		comment.put("gid", UUID.randomUUID().toString());
		comment.put("articleGid", p.get("articleGid"));
		comment.put("account", p.get("account"));
		comment.put("content", p.get("content"));
		comment.put("type", p.get("type"));
		comment.put("timestamp", String.valueOf(System.currentTimeMillis()));
		article.getJSONArray("commentList").add(comment);
		if (!article.getString("account").equals(p.get("account"))) {
			Map<String, String> notice = new HashMap<String, String>();
			notice.put("sender", "system");
			notice.put("receiver", article.getString("account"));
			notice.put("type", "1".equals(p.get("type")) ? "802" : "801");
			notice.put("content", comment.toJSONString());
			send(notice);
		}
		return reply("200", null, comment);
	}

	/** The account's phone contacts: "1" a friend, "2" a user who can be added, "3" to invite. */
	List<JSONObject> contactStates(String account) {
		List<JSONObject> states = new ArrayList<JSONObject>();
		JSONArray uploaded = contacts.get(String.valueOf(account));
		for (Object item : uploaded == null ? new JSONArray() : uploaded) {
			JSONObject contact = new JSONObject((JSONObject) item);
			String phone = contact.getString("phone");
			Set<String> mine = friends.get(account);
			contact.put("type", mine != null && mine.contains(phone) ? "1" : users.containsKey(phone) ? "2" : "3");
			states.add(contact);
		}
		return states;
	}

	static Map<String, Object> list(String code, List<?> rows) {
		Map<String, Object> reply = reply(code, null, null);
		reply.put("dataList", rows);
		return reply;
	}

	static Map<String, Object> reply(String code, String message, Object data) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("code", code);
		reply.put("message", message);
		reply.put("data", data);
		return reply;
	}

	static String decrypt(String keys) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(DES_KEY)),
				new IvParameterSpec(DES_KEY, 0, 8));
		return new String(cipher.doFinal(Base64.getDecoder().decode(keys)), StandardCharsets.UTF_8);
	}

	/** The query string's and the form body's parameters together. */
	static Map<String, String> params(HttpExchange exchange) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String form : new String[] { query, new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8) }) {
			if (form == null || form.isEmpty()) {
				continue;
			}
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return params;
	}

	static void log(String line) {
		System.out.println("[stand-in server] " + line);
	}
}
