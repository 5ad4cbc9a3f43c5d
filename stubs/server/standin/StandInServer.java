/*
 * Stand-in for the app's servers (seller tool, shop, IM and object storage hosts), which can't be
 * had here. One JDK HttpServer listens on 127.0.0.1 at every port the code's URLs name; the hosts
 * file stubs/hosts points their host names here. It answers from the data it holds, seeded from
 * stubs/server/seed.json, and changes that data as the requests ask.
 *
 * Replies use the envelope the app's requesters read: {"code", "message", "data", "dataList",
 * "page"}; the seller tool's *.do answers "true"/"false", the mainAction and IM calls "200".
 *
 * Start: tests call StandInServer.start(); `java standin.StandInServer` runs it alone.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StandInServer implements HttpHandler {

	public static final int[] PORTS = { 80, 81, 7070, 8080 };
	/** The key and IV the app's CbplatDES encrypts the phone number with. */
	static final byte[] DES_KEY = "PLACEHOLDER_DES_KEY".getBytes(StandardCharsets.UTF_8);

	private static StandInServer running;

	/** Accounts by phone number: each a JSON object of the User fields plus "password" (MD5). */
	public final Map<String, JSONObject> users = new ConcurrentHashMap<String, JSONObject>();
	/** The last SMS code sent to each phone number ("type:phone" -> code). */
	public final Map<String, String> codes = new ConcurrentHashMap<String, String>();

	private final List<HttpServer> servers = new ArrayList<HttpServer>();
	private final SecureRandom random = new SecureRandom();

	/** Starts the server once for this JVM, with the seed data, and returns it. */
	public static synchronized StandInServer start() throws Exception {
		if (running == null) {
			StandInServer server = new StandInServer();
			server.load(System.getProperty("standin.seed", "stubs/server/seed.json"));
			for (int port : PORTS) {
				HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
				http.createContext("/", server);
				http.start();
				server.servers.add(http);
			}
			running = server;
		}
		return running;
	}

	public static void main(String[] args) throws Exception {
		start();
		log("listening on 127.0.0.1 ports 80, 81, 7070, 8080");
	}

	void load(String seedFile) throws Exception {
		JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8));
		for (Object user : seed.getJSONArray("users")) {
			users.put(((JSONObject) user).getString("account"), (JSONObject) user);
		}
	}

	/** The code last "sent" by SMS to this phone for a registration ("1") or a reset ("2"). */
	public String sentCode(String type, String phone) {
		return codes.get(type + ":" + phone);
	}

	@Override
	public void handle(HttpExchange exchange) {
		try {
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

	/** Answers one request by the last part of its path; null is a 404. */
	Object route(String name, Map<String, String> p) throws Exception {
		switch (name) {
		case "otheruserlogin.do":
			return login(p);
		case "regcode.do":
			return regcode(p);
		case "register.do":
			return register(p);
		case "updateuserpwdapi.do":
			return updatePassword(p);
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
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			body.write(buffer, 0, n);
		}
		String query = exchange.getRequestURI().getRawQuery();
		for (String form : new String[] { query, body.toString("UTF-8") }) {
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
