// Replacement of the app's backend server (the real one can't be had): the API handlers, one per
// path below /festival/ or /app/. Every reply is the envelope {"code","msg","success","data"}.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class Api {

	final Store store;

	Api(Store store) {
		this.store = store;
	}

	static JSONObject reply(int code, String msg, Object data) {
		JSONObject o = new JSONObject(true);
		o.put("code", code);
		o.put("msg", msg);
		o.put("success", code == 0);
		o.put("data", data);
		return o;
	}

	static JSONObject ok(Object data) {
		return reply(0, "", data);
	}

	static JSONObject ok(String msg, Object data) {
		return reply(0, msg, data);
	}

	static JSONObject fail(int code, String msg) {
		return reply(code, msg, new JSONObject());
	}

	byte[] upload(String name) {
		synchronized (store) {
			return store.uploads.get(name);
		}
	}

	/** Dispatches "ctrl/action[/sub]" to its handler. */
	JSONObject handle(String path, Map<String, String> p, byte[] file) {
		synchronized (store) {
			switch (path) {
			case "version/checkVersion": return checkVersion(p);
			case "focusMap/loadFocusMap": return loadFocusMap(p);
			case "performance/homePage": return perfList(p, false);
			case "performance/hostPerforList": return perfList(p, false);
			case "performance/demandList": return perfList(p, true);
			case "user/likes": return like(p, true);
			case "user/likes/cancel": return like(p, false);
			case "user/likes/list": return legacyLikeList(p);
			case "user/payVideos": return legacyPayVideos(p);
			case "performance/performanceDetails": return performanceDetails(p);
			case "performance/performanceLookAt": return performanceLookAt(p);
			case "performance/giftList": return giftList();
			case "performance/showArtistList": return showArtistList(p);
			case "performance/replyMessage": return replyMessage(p);
			case "performance/getCameraViews": return getCameraViews(p);
			case "performance/choosePerformance": return searchShow(p);
			case "search/searchShow": return searchShow(p);
			case "search/keywords": return keywords();
			case "comment/comment_on": return commentOn(p);
			case "message/chatRoom/getRoomMessageList": return roomMessageList(p);
			case "message/chatRoom/addRoomMessage": return addRoomMessage(p);
			case "messageCenter/userMessage": return userMessage(p);
			case "messageCenter/communityMessage": return communityMessage(p);
			case "messageCenter/messageInfo": return messageInfo(p);
			case "community/communityList": return communityList(p);
			case "community/personCommList": return personCommList(p);
			case "community/communityDetail": return communityDetail(p);
			case "community/praise": return praise(p, true);
			case "community/cancelPraise": return praise(p, false);
			case "community/replyComm": return replyComm(p);
			case "community/publish": return publish(p);
			case "image/upload": return imageUpload(file);
			case "userCenter/login": return login(p);
			case "userCenter/snsLogin": return snsLogin(p);
			case "userCenter/bindSnsBack": return bindSnsBack(p);
			case "userCenter/accountIndie": return accountIndie(p);
			case "userCenter/sendVerifyCode": return sendVerifyCode(p);
			case "userCenter/checkVerifyCode": return checkVerifyCode(p);
			case "userCenter/register": return register(p);
			case "login/register": return legacyForgetPassword(p);
			case "userCenter/updateUserInfo": return updateUserInfo(p);
			case "userCenter/accountPwd": return accountPwd(p);
			case "userCenter/checkAllowUpdatePwd": return checkAllowUpdatePwd(p);
			case "userCenter/updatePassword": return updatePassword(p);
			case "userCenter/getBackPassword": return getBackPassword(p);
			case "userCenter/bindAccount": return bindAccount(p);
			case "userCenter/bindSns": return bindSns(p, true);
			case "userCenter/unBindSns": return bindSns(p, false);
			case "userCenter/accountInfo": return accountInfo(p);
			case "userCenter/follow": return follow(p, true);
			case "userCenter/cancelFollow": return follow(p, false);
			case "userCenter/follows": return followList(p, true);
			case "userCenter/fans": return followList(p, false);
			case "userCenter/likeList": return likeList(p);
			case "userCenter/likeArtistList": return likeArtistList(p);
			case "userCenter/artistDetail": return artistDetail(p);
			case "userCenter/artistShow": return artistShow(p);
			case "userCenter/likeArtist": return likeArtist(p, true);
			case "userCenter/cancelLikeArtist": return likeArtist(p, false);
			case "userCenter/reward": return reward(p);
			case "userCenter/payList": return payList(p);
			case "userCenter/exchangeCode": return exchangeCode(p);
			case "artist/artistOrder": return artistOrder();
			case "pay/initCharge": return initCharge(p);
			case "pay/payOrder": return fail(1, "支付未完成");
			case "feedBack/report": return report(p);
			default: return fail(-1, "未知接口: " + path);
			}
		}
	}

	// ---- helpers ----

	private static String str(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v.trim();
	}

	private static int num(Map<String, String> p, String key, int def) {
		int v = Store.num(p.get(key));
		return v == 0 ? def : v;
	}

	/** Paged list: page from 1, size from pageSize or 10. */
	private static JSONObject paged(Map<String, String> p, List<JSONObject> all) {
		int page = Math.max(1, num(p, "page", 1));
		int size = Math.max(1, num(p, "pageSize", 10));
		JSONArray rows = new JSONArray();
		for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
			rows.add(all.get(i));
		}
		JSONObject pg = new JSONObject(true);
		pg.put("page", page);
		pg.put("size", size);
		pg.put("totalCount", all.size());
		pg.put("totalPage", (all.size() + size - 1) / size);
		JSONObject d = new JSONObject(true);
		d.put("page", pg);
		d.put("data", rows);
		return ok(d);
	}

	/** The logged-in user named by userId, or null. */
	private JSONObject me(Map<String, String> p) {
		return store.user(Store.num(p.get("userId")));
	}

	private static JSONObject notLoggedIn() {
		return fail(1, "请先登录");
	}

	/** Tab 0 of likeList/artistShow: shows not over yet (0, 1, 5); tab 1: the others. */
	private static boolean inTab(JSONObject perf, String showType) {
		int s = perf.getIntValue("playStatus");
		boolean upcoming = s == 0 || s == 1 || s == 5;
		return "1".equals(showType) ? !upcoming : upcoming;
	}

	/** The account a verification request names: phone (operatorCode 1) or email (2). */
	private static String account(Map<String, String> p) {
		return p.containsKey("email") && !"1".equals(p.get("operatorCode")) ? str(p, "email") : str(p, "phone");
	}

	private static String accountKey(Map<String, String> p) {
		return p.containsKey("email") && !"1".equals(p.get("operatorCode")) ? "email" : "phone";
	}

	// ---- home, performances, likes ----

	private JSONObject checkVersion(Map<String, String> p) {
		JSONObject v = new JSONObject(true);
		v.put("needUpdate", !store.latestVersion.equals(str(p, "versionNo")));
		v.put("forceType", store.version.getIntValue("forceType"));
		v.put("versionNo", store.latestVersion);
		v.put("description", store.version.getString("description"));
		v.put("url", "http://cdn.example/festival/download/app.apk");
		return ok(v);
	}

	private JSONObject loadFocusMap(Map<String, String> p) {
		JSONArray list = new JSONArray();
		for (JSONObject s : store.slides) {
			JSONObject perf = store.perf(s.getIntValue("performanceId"));
			JSONObject o = new JSONObject(true);
			o.put("performanceId", s.getIntValue("performanceId"));
			o.put("imgUrl", Store.img(s.getString("img")));
			o.put("url", s.getString("url"));
			o.put("liveId", perf.getString("activeId"));
			o.put("type", s.getIntValue("type"));
			o.put("playStatus", perf.getIntValue("playStatus"));
			list.add(o);
		}
		return ok(list);
	}

	private JSONObject perfList(Map<String, String> p, boolean vod) {
		int viewer = Store.num(p.get("userId"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject perf : store.perfs) {
			if (perf.getBooleanValue("vod") == vod) {
				rows.add(store.perfItem(perf, viewer));
			}
		}
		return paged(p, rows);
	}

	private JSONObject like(Map<String, String> p, boolean on) {
		JSONObject u = me(p);
		JSONObject perf = store.perf(Store.num(p.get("performanceId")));
		if (u == null) {
			return notLoggedIn();
		}
		if (perf == null) {
			return fail(1, "演出不存在");
		}
		store.setLike(u.getIntValue("userId"), perf.getIntValue("performanceId"), on);
		return ok(new JSONObject());
	}

	private JSONObject legacyLikeList(Map<String, String> p) {
		return paged(p, likedBy(Store.num(p.get("userId")), null));
	}

	private JSONObject legacyPayVideos(Map<String, String> p) {
		int uid = Store.num(p.get("userId"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		List<JSONObject> bought = store.purchases.get(uid);
		if (bought != null) {
			for (JSONObject b : bought) {
				rows.add(store.likeItem(store.perf(b.getIntValue("performanceId")), uid));
			}
		}
		return paged(p, rows);
	}

	private JSONObject performanceDetails(Map<String, String> p) {
		int viewer = Store.num(p.get("userId"));
		JSONObject perf = store.perf(Store.num(p.get("performanceId")));
		if (perf == null) {
			return fail(1, "演出不存在");
		}
		int id = perf.getIntValue("performanceId");
		// "starting soon" (5, a status of the lists) has not started: the player knows 0 to 4
		int status = perf.getIntValue("playStatus") == 5 ? 0 : perf.getIntValue("playStatus");
		int charge = perf.getIntValue("isCharge");
		boolean paid = charge == 1 && store.paid(viewer, id);
		JSONObject d = new JSONObject(true);
		d.put("performanceId", String.valueOf(id));
		d.put("title", perf.getString("title"));
		d.put("subTitle", perf.getString("subTitle"));
		d.put("desc", perf.getString("desc"));
		d.put("starName", perf.getString("starName"));
		d.put("showPic", Store.img(perf.getString("pic")));
		d.put("shareLink", "http://app.example/festival_new/share.html?performanceId=" + id);
		d.put("place", perf.getString("place"));
		d.put("startTime", perf.getLongValue("startTime"));
		d.put("endTimeText", Store.date(perf.getLongValue("startTime") + 2 * Store.HOUR));
		d.put("playStatus", status);
		d.put("playStatusText", Store.statusText(status));
		double price = status >= 2 ? perf.getDoubleValue("demandPrice") : perf.getDoubleValue("price");
		d.put("picStatusText", charge != 1 ? Store.statusText(status) : paid ? "已购买" : "购买 ￥" + (int) price);
		d.put("activeId", perf.getString("activeId"));
		d.put("mainDemandUu", perf.getString("demandUu"));
		d.put("mainDemandVu", perf.getString("demandVu"));
		d.put("previewUrl", "");
		d.put("liveUrl", "");
		int endH = perf.getIntValue("demandEndHours");
		d.put("demandEndTime", endH != 0 ? String.valueOf(store.now0 + endH * Store.HOUR) : "");
		d.put("isCharge", charge);
		d.put("isPay", paid ? 1 : 0);
		d.put("isLikes", store.isLikes(perf, viewer));
		int lookAt = perf.getIntValue("isLookAt");
		d.put("isLookAt", lookAt == 2 && store.lookedAt.contains(viewer + "|" + id) ? 0 : lookAt);
		d.put("isLimited", 0);
		d.put("price", perf.getDoubleValue("price"));
		d.put("demandPrice", perf.getDoubleValue("demandPrice"));
		JSONObject herald = new JSONObject(true);
		herald.put("uu", perf.getString("heraldUu"));
		herald.put("vu", perf.getString("heraldVu"));
		d.put("pageHerald", herald);
		d.put("views", cameraViews(perf));
		JSONArray out = new JSONArray();
		for (Object a : perf.getJSONArray("artistIds")) {
			out.add(store.artistInfo(store.artist((Integer) a), viewer));
		}
		d.put("outArtists", out);
		JSONArray imgs = new JSONArray();
		for (JSONObject post : store.posts) {
			if (post.getIntValue("performanceId") == id) {
				for (Object url : post.getJSONArray("images")) {
					JSONObject i = new JSONObject();
					i.put("imgUrl", url);
					imgs.add(i);
				}
			}
		}
		d.put("commImgs", imgs);
		legacyDetails(d);
		return ok(d);
	}

	/** The old detail screen (DetailsEngine) reads the show under "same" and its camera seats under "item". */
	private static void legacyDetails(JSONObject d) {
		JSONObject same = new JSONObject(true);
		same.put("title", d.getString("title"));
		same.put("starName", d.getString("starName"));
		same.put("desc", d.getString("desc"));
		same.put("pic", d.getString("showPic"));
		same.put("starTime", d.getLongValue("startTime"));
		same.put("endTime", d.getString("endTimeText"));
		same.put("playStatus", d.getIntValue("playStatus"));
		same.put("status", d.getString("playStatusText"));
		same.put("type", d.getIntValue("isCharge"));
		same.put("btnText", d.getString("picStatusText"));
		same.put("shareLink", d.getString("shareLink"));
		JSONArray item = new JSONArray();
		for (Object o : d.getJSONArray("views")) {
			JSONObject v = (JSONObject) o;
			JSONObject seat = new JSONObject(true);
			seat.put("seat", v.getString("name"));
			seat.put("seatUrl", v.getString("imgUrl"));
			seat.put("liveId", v.getString("activeId"));
			seat.put("uu", v.getString("demandUu"));
			seat.put("vu", v.getString("demandVu"));
			seat.put("shareLink", d.getString("shareLink"));
			item.add(seat);
		}
		d.put("same", same);
		d.put("item", item);
	}

	private JSONArray cameraViews(JSONObject perf) {
		JSONArray views = new JSONArray();
		for (Object o : perf.getJSONArray("views")) {
			JSONObject v = (JSONObject) o;
			JSONObject c = new JSONObject(true);
			c.put("name", v.getString("name"));
			c.put("imgUrl", Store.img(v.getString("img")));
			c.put("activeId", v.getString("activeId"));
			c.put("demandUu", v.getString("demandUu"));
			c.put("demandVu", v.getString("demandVu"));
			views.add(c);
		}
		return views;
	}

	/** The 30 s trial of a charged live show was used: isLookAt stops being 2 for this user. */
	private JSONObject performanceLookAt(Map<String, String> p) {
		JSONObject u = me(p);
		if (u == null) {
			return notLoggedIn();
		}
		store.lookedAt.add(u.getIntValue("userId") + "|" + Store.num(p.get("performanceId")));
		return ok(new JSONObject());
	}

	private JSONObject getCameraViews(Map<String, String> p) {
		JSONObject perf = store.perf(Store.num(p.get("performanceId")));
		return perf == null ? fail(1, "演出不存在") : ok(cameraViews(perf));
	}

	private JSONObject giftList() {
		JSONArray list = new JSONArray();
		for (JSONObject g : store.gifts) {
			JSONObject o = new JSONObject(true);
			o.put("id", g.getIntValue("id"));
			o.put("name", g.getString("name"));
			o.put("icon", Store.img(g.getString("icon")));
			o.put("hornor", g.getString("hornor"));
			list.add(o);
		}
		return ok(list);
	}

	private JSONObject showArtistList(Map<String, String> p) {
		JSONObject perf = store.perf(Store.num(p.get("performanceId")));
		if (perf == null) {
			return fail(1, "演出不存在");
		}
		JSONArray list = new JSONArray();
		for (Object a : perf.getJSONArray("artistIds")) {
			list.add(store.artistInfo(store.artist((Integer) a), Store.num(p.get("userId"))));
		}
		return ok(list);
	}

	/** Sending a gift: paid from the user's coins; code 1 when they are not enough. */
	private JSONObject reward(Map<String, String> p) {
		JSONObject u = me(p);
		JSONObject g = store.gift(Store.num(p.get("giftId")));
		JSONObject a = store.artist(Store.num(p.get("artistId")));
		if (u == null || g == null || a == null) {
			return fail(-1, "送礼失败");
		}
		int coins = u.getIntValue("coins");
		if (coins < g.getIntValue("vPrice")) {
			return fail(1, "金币不足，请充值");
		}
		u.put("coins", coins - g.getIntValue("vPrice"));
		a.put("honor", a.getIntValue("honor") + Integer.parseInt(g.getString("hornor")));
		return ok("赠送成功", new JSONObject());
	}

	private JSONObject replyMessage(Map<String, String> p) {
		JSONObject u = me(p);
		int perfId = Store.num(p.get("performanceId"));
		JSONObject perf = store.perf(perfId);
		if (u == null) {
			return notLoggedIn();
		}
		if (perf == null || str(p, "content").length() == 0) {
			return fail(1, "信息回复失败");
		}
		// the reply itself is in the room's history: the app says it in the chat room too
		int to = Store.num(p.get("toUserId"));
		if (to > 0 && to != u.getIntValue("userId") && store.user(to) != null) {
			store.notice(to, 0, String.valueOf(perfId), str(p, "content"), Store.img(perf.getString("pic")), u);
		}
		return ok(new JSONObject());
	}

	private JSONObject commentOn(Map<String, String> p) {
		JSONObject u = me(p);
		int perfId = Store.num(p.get("performanceId"));
		if (u == null) {
			return notLoggedIn();
		}
		if (store.perf(perfId) == null || str(p, "content").length() == 0) {
			return fail(1, "评论失败");
		}
		addChat(perfId, "1", u, 0, str(p, "content"));
		return ok(new JSONObject());
	}

	private void addChat(int perfId, String type, JSONObject u, int to, String content) {
		JSONObject m = new JSONObject();
		m.put("type", type);
		m.put("userID", u.getIntValue("userId"));
		m.put("reUserID", to);
		m.put("msgContent", content);
		m.put("time", System.currentTimeMillis());
		room(perfId).add(store.chatJson(m, perfId));
	}

	/** The history of the show's chat room, made empty when new. */
	private List<JSONObject> room(int perfId) {
		List<JSONObject> l = store.chat.get(perfId);
		if (l == null) {
			l = new ArrayList<JSONObject>();
			store.chat.put(perfId, l);
		}
		return l;
	}

	/** The chat replacement hands on what is said in room "room" + performanceId: msg is the app's message. */
	private JSONObject addRoomMessage(Map<String, String> p) {
		int perfId = Store.num(str(p, "roomId").replaceFirst("^room", ""));
		JSONObject m = JSON.parseObject(str(p, "msg"));
		if (store.perf(perfId) == null || m == null) {
			return fail(1, "聊天室不存在");
		}
		room(perfId).add(m);
		return ok(new JSONObject());
	}

	private JSONObject roomMessageList(Map<String, String> p) {
		int perfId = Store.num(p.get("keyId"));
		JSONArray list = new JSONArray();
		list.addAll(room(perfId));
		JSONObject d = new JSONObject(true);
		d.put("roomId", "room" + perfId);
		d.put("messageList", list);
		return ok(d);
	}

	private JSONObject searchShow(Map<String, String> p) {
		String name = str(p, "name");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject perf : store.perfs) {
			if (perf.getString("title").contains(name) || perf.getString("subTitle").contains(name)
					|| perf.getString("starName").contains(name)) {
				JSONObject o = new JSONObject(true);
				JSONObject item = store.likeItem(perf, 0);
				for (String k : new String[] { "performanceId", "title", "subTitle", "showPic", "starName",
						"startTime", "playStatus", "playStatusText", "isCharge" }) {
					o.put(k, item.get(k));
				}
				rows.add(o);
			}
		}
		return paged(p, rows);
	}

	private JSONObject keywords() {
		JSONArray list = new JSONArray();
		for (Object k : store.keywords) {
			JSONObject o = new JSONObject();
			o.put("name", k);
			list.add(o);
		}
		return ok(list);
	}

	// ---- message centre ----

	private JSONObject userMessage(Map<String, String> p) {
		int uid = Store.num(p.get("userId"));
		for (JSONObject n : store.notices) {
			if (n.getIntValue("userId") == uid && !n.getBooleanValue("read")) {
				return ok(true);
			}
		}
		return ok(false);
	}

	/** true when a post newer than the newest one this device listed exists. */
	private JSONObject communityMessage(Map<String, String> p) {
		Integer seen = store.deviceSeen.get(str(p, "deviceId"));
		return ok(seen != null && !store.posts.isEmpty() && store.posts.get(0).getIntValue("id") > seen);
	}

	/** The user's notices, newest first; listing them marks them read. */
	private JSONObject messageInfo(Map<String, String> p) {
		int uid = Store.num(p.get("userId"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject n : store.notices) {
			if (n.getIntValue("userId") == uid) {
				rows.add(store.noticeJson(n));
				n.put("read", true);
			}
		}
		return paged(p, rows);
	}

	// ---- community ----

	private JSONObject communityList(Map<String, String> p) {
		int viewer = Store.num(p.get("userId"));
		int perfId = Store.num(p.get("performanceId"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject post : store.posts) {
			if (perfId == 0 || post.getIntValue("performanceId") == perfId) {
				rows.add(store.postJson(post, viewer, 11));
			}
		}
		String device = str(p, "deviceId");
		if (device.length() > 0 && !store.posts.isEmpty()) {
			store.deviceSeen.put(device, store.posts.get(0).getIntValue("id"));
		}
		return paged(p, rows);
	}

	private JSONObject personCommList(Map<String, String> p) {
		int viewer = Store.num(p.get("userId"));
		int owner = p.containsKey("otherUserId") ? Store.num(p.get("otherUserId")) : viewer;
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject post : store.posts) {
			if (post.getIntValue("userId") == owner) {
				rows.add(store.postJson(post, viewer, 11));
			}
		}
		return paged(p, rows);
	}

	private JSONObject communityDetail(Map<String, String> p) {
		JSONObject post = store.post(Store.num(p.get("commId")));
		return post == null ? fail(1, "话题不存在")
				: ok(store.postJson(post, Store.num(p.get("userId")), Integer.MAX_VALUE));
	}

	private JSONObject praise(Map<String, String> p, boolean on) {
		JSONObject u = me(p);
		JSONObject post = store.post(Store.num(p.get("commId")));
		if (u == null) {
			return notLoggedIn();
		}
		if (post == null) {
			return fail(1, on ? "赞失败！" : "取消赞失败！");
		}
		JSONArray praise = post.getJSONArray("praise");
		Integer id = u.getInteger("userId");
		boolean had = praise.remove(id);
		if (on) {
			praise.add(0, id);
			int owner = post.getIntValue("userId");
			if (!had && owner != id) {
				store.notice(owner, 5, post.getString("id"), "赞了你的话题", firstImage(post), u);
			}
		}
		return ok(new JSONObject());
	}

	private static String firstImage(JSONObject post) {
		JSONArray imgs = post.getJSONArray("images");
		return imgs.isEmpty() ? "" : imgs.getString(0);
	}

	private JSONObject replyComm(Map<String, String> p) {
		JSONObject u = me(p);
		JSONObject post = store.post(Store.num(p.get("commId")));
		String content = str(p, "content");
		if (u == null) {
			return notLoggedIn();
		}
		if (post == null || content.length() == 0) {
			return fail(1, "评论失败");
		}
		int to = Store.num(p.get("toUserId"));
		JSONObject c = new JSONObject();
		c.put("userId", u.getIntValue("userId"));
		c.put("toUserId", store.user(to) != null ? to : 0);
		c.put("content", content);
		post.getJSONArray("comments").add(0, c);
		int me = u.getIntValue("userId");
		int owner = post.getIntValue("userId");
		if (owner != me) {
			store.notice(owner, 4, post.getString("id"), "评论了你的话题：" + content, firstImage(post), u);
		}
		if (to > 0 && to != owner && to != me && store.user(to) != null) {
			store.notice(to, 4, post.getString("id"), "回复了你的评论：" + content, firstImage(post), u);
		}
		return ok(new JSONObject());
	}

	private JSONObject publish(Map<String, String> p) {
		JSONObject u = me(p);
		if (u == null) {
			return notLoggedIn();
		}
		String topic = str(p, "topic");
		JSONArray imgs = new JSONArray();
		for (String url : str(p, "imgUrls").split(",")) {
			if (url.trim().length() > 0) {
				imgs.add(url.trim());
			}
		}
		if (topic.length() == 0 && imgs.isEmpty()) {
			return fail(1, "请输入内容");
		}
		int perfId = Store.num(p.get("performanceId"));
		JSONObject post = new JSONObject();
		post.put("id", store.nextPostId++);
		post.put("userId", u.getIntValue("userId"));
		post.put("topic", topic);
		post.put("performanceId", store.perf(perfId) != null ? perfId : 0);
		if (str(p, "performanceName").length() > 0) {
			post.put("performanceName", str(p, "performanceName"));
		}
		post.put("time", System.currentTimeMillis());
		post.put("images", imgs);
		post.put("praise", new JSONArray());
		post.put("comments", new JSONArray());
		store.posts.add(0, post);
		JSONObject d = new JSONObject();
		d.put("id", post.getIntValue("id"));
		return ok("发布成功", d);
	}

	private JSONObject imageUpload(byte[] file) {
		if (file == null || file.length == 0) {
			return fail(1, "上传失败");
		}
		String name = "u" + (store.uploads.size() + 1) + "-" + System.currentTimeMillis() + ".jpg";
		store.uploads.put(name, file);
		return ok("http://cdn.example/festival/upload/" + name);
	}

	// ---- accounts ----

	private JSONObject login(Map<String, String> p) {
		JSONObject u = store.userByAccount(p.containsKey("email") ? "email" : "phone",
				p.containsKey("email") ? str(p, "email") : str(p, "phone"));
		String pwd = str(p, "password");
		if (u == null) {
			return fail(1, "账号不存在");
		}
		if (pwd.length() == 0 || !pwd.equals(u.getString("password"))) {
			return fail(1, "密码错误");
		}
		return ok("登录成功", store.userJson(u));
	}

	/** sid's platform field: operatorCode (or the legacy "type") 1 = WeChat, 2 = Weibo. */
	private static String sidKey(Map<String, String> p) {
		String op = p.containsKey("operatorCode") ? str(p, "operatorCode") : str(p, "type");
		return "2".equals(op) ? "wbSid" : "wxSid";
	}

	private JSONObject snsLogin(Map<String, String> p) {
		JSONObject u = store.userBySid(str(p, "sid"));
		if (u != null) {
			return ok("登录成功", store.userJson(u));
		}
		if (str(p, "sid").length() == 0) {
			return fail(-1, "登录失败");
		}
		if (!p.containsKey("operatorCode")) {
			// legacy screen: the first login creates the account
			u = store.newUser(str(p, "nickName"), str(p, "avatar"));
			u.put(sidKey(p), str(p, "sid"));
			return ok("登录成功", store.userJson(u));
		}
		return fail(1, "该账号尚未绑定");
	}

	private JSONObject bindSnsBack(Map<String, String> p) {
		return accountIndie(p);
	}

	/** The account linked to sid, made now when there is none. */
	private JSONObject accountIndie(Map<String, String> p) {
		String sid = str(p, "sid");
		if (sid.length() == 0) {
			return fail(1, "绑定失败！");
		}
		JSONObject u = store.userBySid(sid);
		if (u == null) {
			u = store.newUser(str(p, "nickName"), str(p, "avatar"));
			u.put(sidKey(p), sid);
		}
		return ok(store.userJson(u));
	}

	private JSONObject sendVerifyCode(Map<String, String> p) {
		String account = account(p);
		String type = str(p, "type");
		if (account.length() == 0) {
			return fail(1, "请输入手机号或邮箱");
		}
		JSONObject owner = store.userByAccount(accountKey(p), account);
		if (("1".equals(type) || "3".equals(type)) && owner != null) {
			return fail(1, "phone".equals(accountKey(p)) ? "该手机号已被注册" : "该邮箱已被注册");
		}
		if ("2".equals(type) && owner == null) {
			return fail(1, "账号不存在");
		}
		store.sendCode(account, type);
		return ok("验证码已发送", new JSONObject());
	}

	private JSONObject checkVerifyCode(Map<String, String> p) {
		if (store.checkCode(account(p), str(p, "type"), str(p, "verifyCode"))) {
			return ok(new JSONObject());
		}
		return fail(1, "验证码错误");
	}

	private JSONObject register(Map<String, String> p) {
		if (p.containsKey("account") && !p.containsKey("password")) {
			return legacyRegister(p);
		}
		String key = accountKey(p);
		String account = account(p);
		if (account.length() == 0) {
			return fail(1, "请输入手机号或邮箱");
		}
		if (store.userByAccount(key, account) != null) {
			return fail(1, "该账号已注册");
		}
		if (!store.checkCode(account, "1", str(p, "verifyCode"))) {
			return fail(1, "验证码错误");
		}
		if (str(p, "password").length() == 0) {
			return fail(1, "请输入密码");
		}
		store.dropCode(account, "1");
		JSONObject u = store.newUser(str(p, "nickName"), str(p, "avatar"));
		u.put(key, account);
		u.put("password", str(p, "password"));
		return ok("注册成功", store.userJson(u));
	}

	/** Legacy register screen: operatorCode 1 sends a code to the mail address in "account", 2 checks it. */
	private JSONObject legacyRegister(Map<String, String> p) {
		String account = str(p, "account");
		if ("1".equals(str(p, "operatorCode"))) {
			if (store.userByAccount("email", account) != null) {
				return fail(1, "该邮箱已被注册");
			}
			store.sendCode(account, "1");
			return ok("验证码已发送", new JSONObject());
		}
		return store.checkCode(account, "1", str(p, "verifyCode")) ? ok(new JSONObject()) : fail(1, "验证码错误");
	}

	/** Legacy forgot-password screen: operatorCode 3 sends a code to "account", 4 checks it. */
	private JSONObject legacyForgetPassword(Map<String, String> p) {
		String account = str(p, "account");
		if ("3".equals(str(p, "operatorCode"))) {
			if (store.userByAccount("email", account) == null) {
				return fail(1, "账号不存在");
			}
			store.sendCode(account, "2");
			return ok("验证码已发送", new JSONObject());
		}
		return store.checkCode(account, "2", str(p, "verifyCode")) ? ok(new JSONObject()) : fail(1, "验证码错误");
	}

	private JSONObject updateUserInfo(Map<String, String> p) {
		JSONObject u = me(p);
		if (u == null) {
			return notLoggedIn();
		}
		if (p.containsKey("nickName")) {
			if (str(p, "nickName").length() == 0) {
				return fail(1, "昵称不能为空");
			}
			u.put("nickName", str(p, "nickName"));
		}
		if (p.containsKey("avatar")) {
			u.put("avatar", str(p, "avatar"));
		}
		if (p.containsKey("sex")) {
			u.put("sex", Store.num(p.get("sex")) == 2 ? 2 : 1);
		}
		if (p.containsKey("birthday")) {
			u.put("birthday", str(p, "birthday"));
		}
		return ok("修改成功", new JSONObject());
	}

	private JSONObject accountPwd(Map<String, String> p) {
		JSONObject u = me(p);
		if (u == null) {
			return notLoggedIn();
		}
		boolean hasPwd = u.getString("password").length() > 0;
		JSONObject d = new JSONObject(true);
		d.put("phone", u.getString("phone"));
		d.put("email", u.getString("email"));
		d.put("bindPwd", hasPwd);
		d.put("isBindPwd", hasPwd);
		d.put("wxSid", u.getString("wxSid"));
		d.put("wbSid", u.getString("wbSid"));
		return ok(d);
	}

	private JSONObject checkAllowUpdatePwd(Map<String, String> p) {
		JSONObject u = me(p);
		if (u == null) {
			return notLoggedIn();
		}
		if (u.getString("phone").length() == 0 && u.getString("email").length() == 0) {
			return fail(1, "请先绑定邮箱或手机");
		}
		return ok(new JSONObject());
	}

	/** operatorCode 2 changes the password (checks oldPassword), 1 sets it. */
	private JSONObject updatePassword(Map<String, String> p) {
		JSONObject u = me(p);
		if (u == null) {
			return notLoggedIn();
		}
		String pwd = str(p, "newPassword");
		if (pwd.length() == 0) {
			return fail(1, "请输入新密码");
		}
		if ("2".equals(str(p, "operatorCode")) && !str(p, "oldPassword").equals(u.getString("password"))) {
			return fail(1, "原密码错误");
		}
		u.put("password", pwd);
		return ok("修改成功", new JSONObject());
	}

	private JSONObject getBackPassword(Map<String, String> p) {
		String account = account(p);
		JSONObject u = store.userByAccount(accountKey(p), account);
		if (u == null) {
			return fail(1, "账号不存在");
		}
		if (!store.checkCode(account, "2", str(p, "verifyCode"))) {
			return fail(1, "验证码错误");
		}
		if (str(p, "newPassword").length() == 0) {
			return fail(1, "请输入新密码");
		}
		store.dropCode(account, "2");
		u.put("password", str(p, "newPassword"));
		return ok("重置成功", new JSONObject());
	}

	private JSONObject bindAccount(Map<String, String> p) {
		JSONObject u = me(p);
		if (u == null) {
			return notLoggedIn();
		}
		String key = accountKey(p);
		String account = account(p);
		JSONObject owner = store.userByAccount(key, account);
		if (owner != null && owner != u) {
			return fail(1, "该账号已被其他用户绑定");
		}
		if (!store.checkCode(account, "3", str(p, "verifyCode"))) {
			return fail(1, "验证码错误");
		}
		store.dropCode(account, "3");
		u.put(key, account);
		return ok("绑定成功", new JSONObject());
	}

	private JSONObject bindSns(Map<String, String> p, boolean bind) {
		JSONObject u = me(p);
		String sid = str(p, "sid");
		if (u == null) {
			return notLoggedIn();
		}
		String key = sidKey(p);
		if (bind) {
			JSONObject owner = store.userBySid(sid);
			if (sid.length() == 0 || (owner != null && owner != u)) {
				return fail(1, "该账号已绑定其他用户");
			}
			u.put(key, sid);
			return ok("绑定成功", new JSONObject());
		}
		if (!sid.equals(u.getString(key))) {
			return fail(1, "解绑失败");
		}
		u.put(key, "");
		return ok("解绑成功", new JSONObject());
	}

	// ---- people and artists ----

	/** PersonFragment sends userId (own page); PersonActivity sends followUserId (owner) and userId (viewer). */
	private JSONObject accountInfo(Map<String, String> p) {
		int viewer = Store.num(p.get("userId"));
		int ownerId = p.containsKey("followUserId") ? Store.num(p.get("followUserId")) : viewer;
		JSONObject u = store.user(ownerId);
		if (u == null) {
			return fail(1, "用户不存在");
		}
		int followCount = 0;
		int fansCount = 0;
		for (int[] f : store.follows) {
			followCount += f[0] == ownerId ? 1 : 0;
			fansCount += f[1] == ownerId ? 1 : 0;
		}
		int commCount = 0;
		for (JSONObject post : store.posts) {
			commCount += post.getIntValue("userId") == ownerId ? 1 : 0;
		}
		boolean newMsg = false;
		for (JSONObject n : store.notices) {
			newMsg |= n.getIntValue("userId") == ownerId && !n.getBooleanValue("read");
		}
		JSONObject d = new JSONObject(true);
		d.put("userId", String.valueOf(ownerId));
		d.put("nickName", u.getString("nickName"));
		d.put("userImg", u.getString("avatar"));
		d.put("vPrice", u.getIntValue("coins"));
		d.put("hasNewMsg", newMsg);
		d.put("isFollow", store.isFollowing(viewer, ownerId) ? 1 : 0);
		d.put("followCount", followCount);
		d.put("fansCount", fansCount);
		d.put("commCount", commCount);
		JSONArray liked = new JSONArray();
		for (JSONObject item : likedBy(ownerId, null)) {
			if (liked.size() < 3) {
				liked.add(item);
			}
		}
		d.put("likesList", liked);
		JSONArray arts = new JSONArray();
		for (int a : store.artistFollows.get(ownerId)) {
			if (arts.size() < 3) {
				arts.add(store.artistBean(store.artist(a)));
			}
		}
		d.put("artistList", arts);
		return ok(d);
	}

	/** LikeItems of the shows the user likes, most recently liked first; showType null = all. */
	private List<JSONObject> likedBy(int uid, String showType) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int[] l : store.likes) {
			JSONObject perf = store.perf(l[1]);
			if (l[0] == uid && (showType == null || inTab(perf, showType))) {
				rows.add(store.likeItem(perf, uid));
			}
		}
		return rows;
	}

	private JSONObject follow(Map<String, String> p, boolean on) {
		JSONObject u = me(p);
		JSONObject other = store.user(Store.num(p.get("followUserId")));
		if (u == null) {
			return notLoggedIn();
		}
		if (other == null || other == u) {
			return fail(1, "关注失败");
		}
		int a = u.getIntValue("userId");
		int b = other.getIntValue("userId");
		boolean had = store.isFollowing(a, b);
		for (Iterator<int[]> it = store.follows.iterator(); it.hasNext();) {
			int[] f = it.next();
			if (f[0] == a && f[1] == b) {
				it.remove();
			}
		}
		if (on) {
			store.follows.add(0, new int[] { a, b });
			if (!had) {
				store.notice(b, 3, String.valueOf(a), "关注了你", "", u);
			}
		}
		return ok(on ? "已关注" : "已取消关注", new JSONObject());
	}

	/** follows: the users userId follows; fans: the users following userId. */
	private JSONObject followList(Map<String, String> p, boolean following) {
		int uid = Store.num(p.get("userId"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int[] f : store.follows) {
			int other = following ? (f[0] == uid ? f[1] : 0) : (f[1] == uid ? f[0] : 0);
			JSONObject u = store.user(other);
			if (u != null) {
				JSONObject o = new JSONObject(true);
				o.put("userId", String.valueOf(other));
				o.put("nickName", u.getString("nickName"));
				o.put("userIcon", u.getString("avatar"));
				rows.add(o);
			}
		}
		return paged(p, rows);
	}

	private JSONObject likeList(Map<String, String> p) {
		return paged(p, likedBy(Store.num(p.get("userId")), str(p, "showType")));
	}

	private JSONObject likeArtistList(Map<String, String> p) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		List<Integer> f = store.artistFollows.get(Store.num(p.get("userId")));
		if (f != null) {
			for (int a : f) {
				rows.add(store.artistBean(store.artist(a)));
			}
		}
		return paged(p, rows);
	}

	private JSONObject artistDetail(Map<String, String> p) {
		JSONObject a = store.artist(Store.num(p.get("artistId")));
		if (a == null) {
			return fail(1, "音乐人不存在");
		}
		JSONObject info = store.artistInfo(a, Store.num(p.get("userId")));
		JSONObject d = new JSONObject(true);
		d.put("artistIcon", info.getString("artistImg"));
		d.put("artistName", a.getString("artistName"));
		d.put("hornor", String.valueOf(a.getIntValue("honor")));
		d.put("desc", a.getString("desc"));
		d.put("isLike", info.getIntValue("isLike"));
		return ok(d);
	}

	private JSONObject artistShow(Map<String, String> p) {
		int artistId = Store.num(p.get("artistId"));
		int viewer = Store.num(p.get("userId"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject perf : store.perfs) {
			if (perf.getJSONArray("artistIds").contains(artistId) && inTab(perf, str(p, "showType"))) {
				rows.add(store.likeItem(perf, viewer));
			}
		}
		return paged(p, rows);
	}

	private JSONObject likeArtist(Map<String, String> p, boolean on) {
		JSONObject u = me(p);
		JSONObject a = store.artist(Store.num(p.get("artistId")));
		if (u == null) {
			return notLoggedIn();
		}
		if (a == null) {
			return fail(1, "音乐人不存在");
		}
		List<Integer> f = store.artistFollows.get(u.getIntValue("userId"));
		Integer id = a.getInteger("id");
		f.remove(id);
		if (on) {
			f.add(0, id);
		}
		return ok(on ? "已关注" : "已取消关注", new JSONObject());
	}

	private JSONObject artistOrder() {
		List<JSONObject> sorted = new ArrayList<JSONObject>(store.artists);
		for (int i = 1; i < sorted.size(); i++) {
			for (int j = i; j > 0 && sorted.get(j).getIntValue("honor") > sorted.get(j - 1).getIntValue("honor"); j--) {
				sorted.add(j - 1, sorted.remove(j));
			}
		}
		JSONArray top = new JSONArray();
		JSONArray others = new JSONArray();
		for (JSONObject a : sorted) {
			(top.size() < 3 ? top : others).add(store.artistBean(a));
		}
		JSONObject d = new JSONObject(true);
		d.put("topThree", top);
		d.put("others", others);
		return ok(d);
	}

	// ---- payment stand-in: nothing is paid unless a test hook made it so ----

	private JSONObject payList(Map<String, String> p) {
		int uid = Store.num(p.get("userId"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		List<JSONObject> bought = store.purchases.get(uid);
		if (bought != null) {
			for (JSONObject b : bought) {
				JSONObject perf = store.perf(b.getIntValue("performanceId"));
				JSONObject o = new JSONObject(true);
				o.put("orderNo", b.getString("orderNo"));
				o.put("productName", perf != null ? perf.getString("title") : "");
				o.put("payTime", Store.date(b.getLongValue("time")));
				o.put("orderStr", b.getString("orderStr"));
				o.put("showPic", perf != null ? Store.img(perf.getString("pic")) : "");
				o.put("orderType", 0);
				o.put("playStatus", perf != null ? perf.getIntValue("playStatus") : 4);
				o.put("performanceId", b.getIntValue("performanceId"));
				rows.add(o);
			}
		}
		return paged(p, rows);
	}

	/** A code made valid by addRedeemCode buys the show it names, once. */
	private JSONObject exchangeCode(Map<String, String> p) {
		JSONObject u = me(p);
		String code = str(p, "code");
		if (u == null) {
			return fail(-1, "请先登录");
		}
		Integer perfId = store.redeemCodes.remove(code);
		if (perfId == null) {
			return fail(1, "兑换码无效");
		}
		JSONObject perf = store.perf(perfId);
		store.addPurchase(u.getIntValue("userId"), perf.getIntValue("performanceId"), "兑换码兑换");
		JSONObject d = new JSONObject(true);
		d.put("type", 0);
		d.put("showCount", 1);
		d.put("desc", "已兑换《" + perf.getString("title") + "》");
		return ok("兑换成功", d);
	}

	private JSONObject initCharge(Map<String, String> p) {
		JSONObject u = me(p);
		JSONObject d = new JSONObject(true);
		d.put("totalVprice", u != null ? u.getIntValue("coins") : 0);
		d.put("priceList", store.priceTiers);
		return u == null ? reply(1, "请先登录", d) : ok(d);
	}

	private JSONObject report(Map<String, String> p) {
		if (str(p, "content").length() == 0) {
			return fail(1, "请输入反馈内容");
		}
		JSONObject f = new JSONObject();
		f.put("userId", str(p, "userId"));
		f.put("content", str(p, "content"));
		f.put("contact", str(p, "contact"));
		f.put("time", System.currentTimeMillis());
		store.feedback.add(f);
		return ok("发送成功", new JSONObject());
	}
}
