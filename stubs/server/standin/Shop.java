/*
 * Stand-in for the seller tool's mainAction.do: the stores, the mall's channels and goods, the
 * flash sale and the banners of stubs/server/seed.json's "shop", answered by methodId for the
 * account the request names (userName and passWord, as the app's requester sends them).
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers the seller tool's requests by methodId and changes the shop JSON in place, so each
 * change lasts for later requests until StandInServer.reset builds a new Shop. answer() serves the
 * mall lookups, flash sale, banners and relationship list from the request alone. It hands every
 * other methodId to storeMethod, which first finds the requester's store through store() and
 * answers 401 when that fails. goods, channel and stored find entries with linear scans and give
 * null when none matches. page cuts results into pages of PAGE rows, and a null reply means an
 * unknown method, which the server turns into a 404.
 */
public class Shop {
	static final int PAGE = 10;
	/** The seed's "shop", as the requests have changed it. */
	public final JSONObject data;
	/**
	 * The server's own account map, passed in rather than copied, so accounts registered after
	 * this Shop was built are seen here too.
	 */
	final Map<String, JSONObject> users;

	Shop(JSONObject data, Map<String, JSONObject> users) {
		this.data = data;
		this.users = users;
	}

	/** The store of the account the request names, or null when its password doesn't match. */
	JSONObject store(Map<String, String> p) {
		JSONObject user = users.get(String.valueOf(p.get("userName")));
		if (user == null || !user.getString("password").equals(p.get("passWord"))) {
			return null;
		}
		// Also null when the account has no entry under "stores", as for a customer, so
		// storeMethod answers such an account 401 as well.
		return data.getJSONObject("stores").getJSONObject(user.getString("account"));
	}

	JSONObject goods(String id) {
		for (Object goods : data.getJSONArray("goods")) {
			if (((JSONObject) goods).getString("ID").equals(id)) {
				return (JSONObject) goods;
			}
		}
		return null;
	}

	JSONObject channel(String mid) {
		for (Object channel : data.getJSONArray("channels")) {
			if (((JSONObject) channel).getString("mid").equals(mid)) {
				return (JSONObject) channel;
			}
		}
		return null;
	}

	/**
	 * The store's own entry for a goods id, holding its status, sales, inventory and recommend;
	 * goods() gives the mall's shared details.
	 */
	JSONObject stored(JSONObject store, String id) {
		for (Object goods : store.getJSONArray("goods")) {
			if (((JSONObject) goods).getString("ID").equals(id)) {
				return (JSONObject) goods;
			}
		}
		return null;
	}

	/** The categories a category id means: itself, or its children when it is a parent. */
	List<String> categories(String channelId, String categoryId, boolean parent) {
		// The requested id always comes first and a parent's children follow, e.g. parent "10"
		// with children "11" and "12" gives [10, 11, 12]; an unknown channel or a non-parent
		// yields just the id.
		List<String> ids = new ArrayList<String>(Arrays.asList(categoryId));
		JSONObject channel = channel(channelId);
		if (parent && channel != null) {
			for (Object top : channel.getJSONArray("categories")) {
				if (((JSONObject) top).getString("id").equals(categoryId)) {
					for (Object child : ((JSONObject) top).getJSONArray("children")) {
						ids.add(((JSONObject) child).getString("id"));
					}
				}
			}
		}
		return ids;
	}

	static <T> List<T> page(List<T> all, String pageIndex) {
		// pageIndex counts from 1 and defaults to 1: page "3" starts at row 20, so 25 rows give
		// rows 20 to 24 and 20 rows give an empty page. A non-numeric index throws
		// NumberFormatException, which the server's handler answers with 500.
		int from = (Integer.parseInt(pageIndex == null ? "1" : pageIndex) - 1) * PAGE;
		return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + PAGE));
	}

	Map<String, Object> answer(Map<String, String> p) {
		// A missing methodId becomes "null" and matches no case here. It reaches storeMethod,
		// which answers 401, or null for a valid account.
		String method = String.valueOf(p.get("methodId"));
		switch (method) {
		case "V_GETGLODPIRCE":
			return StandInServer.reply("200", null, data.getJSONObject("glodPrice"));
		case "V_GETCHANNELLIST":
			return StandInServer.list("200", data.getJSONArray("channels"));
		case "V_GETCHANNEL": {
			JSONObject channel = channel(String.valueOf(p.get("channelId")));
			JSONObject mall = new JSONObject();
			mall.put("channelId", p.get("channelId"));
			// An unknown channel still gets 200, with a null name and no categories.
			mall.put("name", channel == null ? null : channel.getString("channelName"));
			mall.put("parentCategorys", channel == null ? new JSONArray() : channel.getJSONArray("categories"));
			return StandInServer.reply("200", null, mall);
		}
		case "V_GETCATEGORYATTR": {
			// Attributes are keyed by category id; a category without any gives an empty list.
			JSONArray natures = data.getJSONObject("attributes").getJSONArray(String.valueOf(p.get("categoryId")));
			return StandInServer.list("200", natures == null ? new JSONArray() : natures);
		}
		case "V_GETADLIST":
		case "V_GETINDUSTRYINFO": {
			// Both methods read the same banner lists, keyed by the request's "id".
			JSONArray banners = data.getJSONObject("banners").getJSONArray(String.valueOf(p.get("id")));
			return StandInServer.list("200", banners == null ? new JSONArray() : banners);
		}
		case "V_SALECENTERPROLIST": {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (Object sale : data.getJSONArray("flashSale")) {
				JSONObject row = new JSONObject();
				row.put("ID", ((JSONObject) sale).getString("id"));
				// Picture URLs are built from the sale id; the server's static host answers any
				// path with a placeholder picture.
				row.put("PATH", "http://static.vendor.example/sale/" + ((JSONObject) sale).getString("id") + ".jpg");
				rows.add(row);
			}
			return StandInServer.list("200", rows);
		}
		case "V_GETPRODETAILBYID":
			for (Object item : data.getJSONArray("flashSale")) {
				JSONObject sale = (JSONObject) item;
				if (sale.getString("id").equals(p.get("id"))) {
					// Copying the sale into a new map keeps the timestamp and photo list out of
					// the seed's entry.
					JSONObject detail = new JSONObject(new HashMap<String, Object>(sale));
					detail.put("timestamp", System.currentTimeMillis());
					JSONArray photos = new JSONArray();
					// The "photos" count sets the list: 3 gives <id>_1.jpg, <id>_2.jpg and
					// <id>_3.jpg, and a missing count gives none.
					for (int i = 1; i <= sale.getIntValue("photos"); i++) {
						photos.add(JSON.parseObject("{\"path\":\"http://static.vendor.example/sale/" + sale.getString("id") + "_" + i + ".jpg\"}"));
					}
					detail.put("goods_photos", photos);
					return StandInServer.reply("200", null, detail);
				}
			}
			return StandInServer.reply("404", "商品不存在", null);
		case "V_GOODSDETAILOFSN": {
			// Looked up by the "id" parameter against the goods' ID field.
			JSONObject goods = goods(String.valueOf(p.get("id")));
			if (goods == null) {
				return StandInServer.reply("404", "商品不存在", null);
			}
			JSONObject detail = new JSONObject();
			detail.put("ID", goods.getString("ID"));
			detail.put("SN", goods.getString("SN"));
			detail.put("GOODS_NAME", goods.getString("NAME"));
			detail.put("GOODS_CURRENT_PRICE", goods.getString("PRICE"));
			detail.put("CHANNELID", goods.getString("CHANNELID"));
			JSONArray images = new JSONArray();
			// Each picture i yields six thumbnails, plain and then _60 to _800, made by rewriting
			// ".jpg" in IMAGE: a.jpg with 2 pictures gives a_1.jpg, a_1_60.jpg … a_2_800.jpg, 12
			// in all.
			for (int i = 1; i <= goods.getIntValue("pictures"); i++) {
				for (String size : new String[] { "", "_60", "_120", "_240", "_480", "_800" }) {
					images.add(JSON.parseObject("{\"THUMBNAIL\":\"" + goods.getString("IMAGE").replace(".jpg", "_" + i + size + ".jpg") + "\"}"));
				}
			}
			detail.put("IMAGES", images);
			return StandInServer.reply("200", null, detail);
		}
		case "V_SHOWPROPARAMETERSN":
			// Matched by SN, unlike the detail above; an unknown SN gives an empty list with 200.
			for (Object goods : data.getJSONArray("goods")) {
				if (((JSONObject) goods).getString("SN").equals(p.get("sn"))) {
					return StandInServer.list("200", ((JSONObject) goods).getJSONArray("params"));
				}
			}
			return StandInServer.list("200", new JSONArray());
		case "V_MYRELATIONSHIP":
			return relations(p);
		default:
			return storeMethod(method, p);
		}
	}

	/** The methods that read or change the requesting account's store. */
	Map<String, Object> storeMethod(String method, Map<String, String> p) {
		// Every method below needs the userName and a matching passWord of an account that owns a
		// store.
		JSONObject store = store(p);
		if (store == null) {
			return StandInServer.reply("401", "请先登录", null);
		}
		switch (method) {
		case "V_MAINSHOP": {
			JSONObject info = new JSONObject();
			info.put("storeId", store.getString("storeId"));
			info.put("storeName", store.getString("storeName"));
			// Counts the other accounts whose inviter (sjuserid) is the requester: those owning a
			// store are partners (storeChilds), the rest customers.
			int customs = 0, childs = 0;
			for (JSONObject user : users.values()) {
				if (user.getString("account").equals(users.get(p.get("userName")).getString("account"))) {
					continue;
				}
				if (p.get("userName").equals(user.getString("sjuserid"))) {
					if (data.getJSONObject("stores").containsKey(user.getString("account"))) {
						childs++;
					} else {
						customs++;
					}
				}
			}
			info.put("customs", String.valueOf(customs));
			info.put("storeChilds", String.valueOf(childs));
			List<JSONObject> channels = new ArrayList<JSONObject>();
			for (Object item : data.getJSONArray("channels")) {
				JSONObject channel = (JSONObject) item;
				JSONObject mine = new JSONObject();
				mine.put("mid", channel.getString("mid"));
				mine.put("channelName", channel.getString("channelName"));
				JSONArray parents = new JSONArray();
				for (Object top : channel.getJSONArray("categories")) {
					// Each top category goes out as its name plus its id under "ly".
					parents.add(JSON.parseObject("{\"name\":\"" + ((JSONObject) top).getString("name") + "\",\"ly\":\"" + ((JSONObject) top).getString("id") + "\"}"));
				}
				mine.put("parentCategorys", parents);
				channels.add(mine);
			}
			Map<String, Object> reply = StandInServer.reply("200", null, info);
			// The channels go in dataList beside the store summary in data.
			reply.put("dataList", channels);
			return reply;
		}
		case "V_MAINSHOPPAGE": {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			int onSale = 0;
			for (Object item : store.getJSONArray("goods")) {
				JSONObject mine = (JSONObject) item;
				JSONObject goods = goods(mine.getString("ID"));
				// marketGoodsCount counts every store goods with status 0, before any filter.
				onSale += mine.getIntValue("status") == 0 ? 1 : 0;
				String category = p.get("categoryId");
				// A row needs goodStatus to equal its status and channelId its channel, so a
				// request without either gets no rows. A categoryId is always taken as a parent
				// and also matches its children.
				if (String.valueOf(mine.getIntValue("status")).equals(p.get("goodStatus")) && goods.getString("CHANNELID").equals(p.get("channelId"))
						&& (category == null || categories(p.get("channelId"), category, true).contains(goods.getString("LY")))) {
					JSONObject row = new JSONObject();
					// ID goes out as a number here, while V_GOODSDETAILOFSN sends it as a string.
					row.put("ID", Integer.parseInt(goods.getString("ID")));
					row.put("SN", goods.getString("SN"));
					row.put("GOODS_NAME", goods.getString("NAME"));
					row.put("GOODS_CURRENT_PRICE", goods.getString("PRICE"));
					row.put("CHANNELID", goods.getString("CHANNELID"));
					row.put("PATH", goods.getString("IMAGE"));
					row.put("LY", goods.getString("LY"));
					row.put("GOODS_SALENUM", mine.getIntValue("sales"));
					row.put("GOODS_INVENTORY", mine.getIntValue("inventory"));
					row.put("GOODS_RECOMMEND", mine.getIntValue("recommend"));
					row.put("GOODS_STATUS", mine.getIntValue("status"));
					rows.add(row);
				}
			}
			Map<String, Object> reply = StandInServer.reply("200", null, JSON.parseObject("{\"marketGoodsCount\":" + onSale + "}"));
			reply.put("dataList", page(rows, p.get("pageIndex")));
			return reply;
		}
		case "V_SHELVEGOODS":
			// 0 is the status V_MAINSHOPPAGE counts and V_SETRECOMMENDGOODS requires; offlined
			// goods get -2.
			return setStatus(store, p.get("ids"), 0);
		case "V_OFFLINEGOODS":
			return setStatus(store, p.get("ids"), -2);
		case "V_DELETEGOODS":
			// ids are comma-separated, and the reply is 200 whichever of them the store held.
			for (String id : String.valueOf(p.get("ids")).split(",")) {
				store.getJSONArray("goods").remove(stored(store, id));
			}
			return StandInServer.reply("200", null, null);
		case "V_SETRECOMMENDGOODS": {
			// Unlike the other methods, ids here is one id and is not split, so "1,2" matches
			// nothing and gets the 500 reply.
			JSONObject mine = stored(store, String.valueOf(p.get("ids")));
			if (mine == null || mine.getIntValue("status") != 0) {
				return StandInServer.reply("500", "只能推荐在售商品", null);
			}
			// goodsStatus must be an integer; it becomes the goods' recommend value.
			mine.put("recommend", Integer.parseInt(p.get("goodsStatus")));
			return StandInServer.reply("200", null, Arrays.asList(mine.getString("ID")));
		}
		case "V_SEARCHPRO":
			return search(store, p);
		case "V_ADDPROTOSTORE":
		case "V_GROUNDINGPRO": {
			// V_GROUNDINGPRO, or optType "0", puts goods on sale (status 0); otherwise
			// V_ADDPROTOSTORE adds them with status 1.
			int status = "V_GROUNDINGPRO".equals(method) || "0".equals(p.get("optType")) ? 0 : 1;
			JSONArray added = new JSONArray();
			for (String id : String.valueOf(p.get("ids")).split(",")) {
				// An unknown id stops with 404, but the ids before it in the list stay changed.
				if (goods(id) == null) {
					return StandInServer.reply("404", "商品不存在", null);
				}
				JSONObject mine = stored(store, id);
				if (mine == null) {
					// Goods new to the store start with no sales, no recommendation and an
					// inventory of 10.
					mine = JSON.parseObject("{\"ID\":\"" + id + "\",\"recommend\":0,\"sales\":0,\"inventory\":10}");
					store.getJSONArray("goods").add(mine);
				}
				mine.put("status", status);
				added.add(id);
			}
			// Only V_ADDPROTOSTORE putting goods on sale gets the id list back; e.g. ids "5,7"
			// with optType "1" answers "ok".
			return StandInServer.reply("200", null, "V_ADDPROTOSTORE".equals(method) && status == 0 ? added : "ok");
		}
		case "V_GETSTOREINFO": {
			JSONObject detail = new JSONObject();
			detail.put("ID", Long.parseLong(store.getString("storeId")));
			detail.put("STORE_NAME", store.getString("storeName"));
			detail.put("TITLE", store.getString("title"));
			detail.put("DISCOUNT", store.getFloatValue("discount"));
			JSONObject user = users.get(p.get("userName"));
			JSONObject parent = users.get(String.valueOf(user.getString("sjuserid")));
			// STORE_NAME_TOP is the store name saved on this account when it registered, and
			// USERNAME_TOP the inviter's real name; both are empty when no inviter account is
			// found.
			detail.put("STORE_NAME_TOP", parent == null ? "" : user.getString("sjstorename"));
			detail.put("USERNAME_TOP", parent == null ? "" : parent.getString("truename"));
			int childs = 0;
			for (JSONObject other : users.values()) {
				// Counts the accounts this one invited that own a store.
				childs += p.get("userName").equals(other.getString("sjuserid")) && data.getJSONObject("stores").containsKey(other.getString("account")) ? 1 : 0;
			}
			detail.put("STORECHILDS", childs);
			return StandInServer.reply("200", null, detail);
		}
		case "V_MODIFYSTORE":
			// Both fields are overwritten, with null when a parameter is missing.
			store.put("storeName", p.get("store_name"));
			store.put("title", p.get("title"));
			return StandInServer.reply("200", null, "ok");
		case "V_SETDISCOUNT":
		case "V_SETSTORESTATUS":
			return changePartner(method, store, p);
		default:
			// null here becomes a 404 from the server.
			return null;
		}
	}

	/**
	 * Ids the store doesn't hold are skipped; the reply is 200 whatever matched.
	 */
	Map<String, Object> setStatus(JSONObject store, String ids, int status) {
		for (String id : String.valueOf(ids).split(",")) {
			JSONObject mine = stored(store, id);
			if (mine != null) {
				mine.put("status", status);
			}
		}
		return StandInServer.reply("200", null, null);
	}

	/** The channel's mall goods not yet in the store, filtered, ordered and paged as asked. */
	Map<String, Object> search(JSONObject store, Map<String, String> p) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		// No categoryId means no category filter; isParent "1" widens it to the category's
		// children.
		List<String> categories = p.get("categoryId") == null ? null : categories(p.get("channelId"), p.get("categoryId"), "1".equals(p.get("isParent")));
		int inStore = 0;
		for (Object item : data.getJSONArray("goods")) {
			JSONObject goods = (JSONObject) item;
			// No channelId matches every channel.
			boolean sameChannel = p.get("channelId") == null || goods.getString("CHANNELID").equals(p.get("channelId"));
			JSONObject mine = stored(store, goods.getString("ID"));
			// marketProAmt counts the channel's goods already on sale in the store before the
			// filters below, so name, price and category don't change it.
			inStore += sameChannel && mine != null && mine.getIntValue("status") == 0 ? 1 : 0;
			// Goods already in the store, in any status, are left out. The price bounds are
			// inclusive, so begPrice 100 and endPrice 200 keep a price of 200 and drop 200.5.
			if (!sameChannel || mine != null || (categories != null && !categories.contains(goods.getString("LY")))
					|| (p.get("proName") != null && !goods.getString("NAME").contains(p.get("proName")))
					|| (p.get("begPrice") != null && goods.getDoubleValue("PRICE") < Double.parseDouble(p.get("begPrice")))
					|| (p.get("endPrice") != null && goods.getDoubleValue("PRICE") > Double.parseDouble(p.get("endPrice")))) {
				continue;
			}
			boolean matches = true;
			for (Map.Entry<String, String> param : p.entrySet()) {
				// Each attribute_value<key> parameter must equal the goods' attributes[<key>],
				// e.g. attribute_value3=red needs attribute "3" to be "red"; all such parameters
				// must match.
				if (param.getKey().startsWith("attribute_value")) {
					matches &= param.getValue().equals(goods.getJSONObject("attributes").getString(param.getKey().substring("attribute_value".length())));
				}
			}
			if (matches) {
				found.add(goods);
			}
		}
		if (p.get("sort") != null) {
			// sort "price" orders by PRICE and any other value by createTime; sortType "desc"
			// reverses it, and without sort the seed's order stays.
			Comparator<JSONObject> order = "price".equals(p.get("sort")) ? Comparator.comparingDouble(g -> g.getDoubleValue("PRICE"))
					: Comparator.comparingLong(g -> g.getLongValue("createTime"));
			found.sort("desc".equals(p.get("sortType")) ? order.reversed() : order);
		}
		Map<String, Object> reply = StandInServer.reply("200", null, JSON.parseObject("{\"marketProAmt\":" + inStore + "}"));
		reply.put("dataList", page(found, p.get("pageIndex")));
		return reply;
	}

	/** The customers (U_TYPE "0") and partners ("1") the account invited. */
	Map<String, Object> relations(Map<String, String> p) {
		// Reads only userName, with no password; an unknown account gives an empty list.
		JSONObject self = users.get(String.valueOf(p.get("userName")));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject user : users.values()) {
			if (self == null || !self.getString("account").equals(user.getString("sjuserid"))) {
				continue;
			}
			JSONObject store = data.getJSONObject("stores").getJSONObject(user.getString("account"));
			JSONObject row = new JSONObject();
			row.put("ID", user.getString("account"));
			row.put("USERNAME", user.getString("account"));
			row.put("TRUENAME", user.getString("truename"));
			// An invitee owning a store is a partner ("1") and gets its store fields; others are
			// customers ("0").
			row.put("U_TYPE", store == null ? "0" : "1");
			row.put("ADDTIME", user.getLongValue("addtime"));
			if (store != null) {
				row.put("STORE_ID", store.getString("storeId"));
				row.put("STORE_NAME", store.getString("storeName"));
				row.put("STORE_STATUS", store.getString("status"));
				row.put("DISCOUNT", store.getFloatValue("discount"));
				// FDISCOUNT is the requester's own store discount, the lowest that changePartner
				// lets it set.
				row.put("FDISCOUNT", data.getJSONObject("stores").getJSONObject(self.getString("account")).getFloatValue("discount"));
			}
			rows.add(row);
		}
		return StandInServer.list("200", rows);
	}

	/** A partner's store (storeid) opened, closed or given a discount no lower than the inviter's own. */
	Map<String, Object> changePartner(String method, JSONObject mine, Map<String, String> p) {
		for (Map.Entry<String, Object> entry : data.getJSONObject("stores").entrySet()) {
			JSONObject store = (JSONObject) entry.getValue();
			JSONObject owner = users.get(entry.getKey());
			// A store matches when its storeId equals storeid and its owner was invited by the
			// requester; if none matches, the reply is 404.
			if (!store.getString("storeId").equals(p.get("storeid")) || owner == null || !p.get("userName").equals(owner.getString("sjuserid"))) {
				continue;
			}
			if ("V_SETSTORESTATUS".equals(method)) {
				// The status is stored as the string given.
				store.put("status", p.get("store_status"));
			} else {
				// discount is a whole percent: "85" becomes 0.85. A missing or non-numeric value
				// throws, which the server answers with 500.
				float discount = Integer.parseInt(p.get("discount")) / 100f;
				// A discount below the requester's own is refused with 500; the message names the
				// requester's own discount times 100, cut to an int.
				if (discount < mine.getFloatValue("discount")) {
					return StandInServer.reply("500", "折扣不能低于" + (int) (mine.getFloatValue("discount") * 100) + "折", null);
				}
				store.put("discount", discount);
			}
			// Returns the updated relationship list, as V_MYRELATIONSHIP would.
			return relations(p);
		}
		return StandInServer.reply("404", "店铺不存在", null);
	}
}
