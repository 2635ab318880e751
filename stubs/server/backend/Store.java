// Replacement of the app's backend server (the real one can't be had): its data and in-memory
// state, seeded from stubs/server/data.json, and the JSON shapes the app's parsers read.
// Callers lock the Store instance around every use.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

class Store {

	static final String IMG = "http://cdn.example/festival/img/";
	static final long HOUR = 3600000L;

	final long now0 = System.currentTimeMillis();
	final List<JSONObject> perfs = new ArrayList<JSONObject>();
	final List<JSONObject> artists = new ArrayList<JSONObject>();
	final List<JSONObject> gifts = new ArrayList<JSONObject>();
	final List<JSONObject> slides = new ArrayList<JSONObject>();
	final JSONArray keywords;
	final JSONArray priceTiers;
	final JSONObject version;
	final Map<Integer, JSONObject> users = new LinkedHashMap<Integer, JSONObject>();
	/** {userId, performanceId} likes, newest first */
	final List<int[]> likes = new ArrayList<int[]>();
	/** userId -> followed artist ids, newest first */
	final Map<Integer, List<Integer>> artistFollows = new HashMap<Integer, List<Integer>>();
	/** {follower, followee} pairs, newest first */
	final List<int[]> follows = new ArrayList<int[]>();
	/** posts, newest first; praise holds userIds and comment holds {userId,toUserId,content}, newest first */
	final List<JSONObject> posts = new ArrayList<JSONObject>();
	/** notices, newest first; userId is the owner */
	final List<JSONObject> notices = new ArrayList<JSONObject>();
	/** performanceId -> chat room history (the app's ChatMsgInfo shape), oldest first */
	final Map<Integer, List<JSONObject>> chat = new HashMap<Integer, List<JSONObject>>();
	/** userId -> purchases {performanceId, orderNo, time, orderStr}, newest first */
	final Map<Integer, List<JSONObject>> purchases = new HashMap<Integer, List<JSONObject>>();
	final Map<String, String> codes = new HashMap<String, String>();
	final Map<String, String> lastCode = new HashMap<String, String>();
	/** redeem code -> the performanceId it buys */
	final Map<String, Integer> redeemCodes = new HashMap<String, Integer>();
	final Set<String> lookedAt = new HashSet<String>();
	final Map<String, Integer> deviceSeen = new HashMap<String, Integer>();
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	/** image url -> width and height, read once (seed files and uploads do not change) */
	final Map<String, int[]> imageSizes = new HashMap<String, int[]>();
	final List<JSONObject> feedback = new ArrayList<JSONObject>();
	String latestVersion = "1.0";
	int nextUserId;
	int nextPostId;
	int nextOrder = 1;
	private final SecureRandom random = new SecureRandom();

	Store(String file) {
		JSONObject d;
		try {
			d = JSON.parseObject(new String(Files.readAllBytes(new File(file).toPath()), BackendServer.UTF8));
		} catch (IOException e) {
			throw new IllegalStateException("backend: cannot read " + file, e);
		}
		for (Object o : d.getJSONArray("performances")) {
			JSONObject p = (JSONObject) o;
			p.put("startTime", now0 + (long) (p.getDoubleValue("startHours") * HOUR));
			for (Object u : p.getJSONArray("likes")) {
				likes.add(new int[] { (Integer) u, p.getIntValue("performanceId") });
			}
			perfs.add(p);
		}
		for (Object o : d.getJSONArray("artists")) {
			artists.add((JSONObject) o);
		}
		for (Object o : d.getJSONArray("gifts")) {
			gifts.add((JSONObject) o);
		}
		for (Object o : d.getJSONArray("slides")) {
			slides.add((JSONObject) o);
		}
		keywords = d.getJSONArray("keywords");
		priceTiers = d.getJSONArray("priceTiers");
		version = d.getJSONObject("version");
		for (Object o : d.getJSONArray("users")) {
			JSONObject u = (JSONObject) o;
			u.put("avatar", img(u.getString("avatar")));
			int id = u.getIntValue("userId");
			users.put(id, u);
			nextUserId = Math.max(nextUserId, id + 1);
			List<Integer> af = new ArrayList<Integer>();
			for (Object a : u.getJSONArray("artistFollows")) {
				af.add((Integer) a);
			}
			artistFollows.put(id, af);
			for (Object f : u.getJSONArray("follows")) {
				follows.add(new int[] { id, (Integer) f });
			}
		}
		for (Object o : d.getJSONArray("posts")) {
			JSONObject p = (JSONObject) o;
			p.put("time", now0 - (long) (p.getDoubleValue("hoursAgo") * HOUR));
			JSONArray imgs = new JSONArray();
			for (Object i : p.getJSONArray("images")) {
				imgs.add(img((String) i));
			}
			p.put("images", imgs);
			posts.add(p);
			nextPostId = Math.max(nextPostId, p.getIntValue("id") + 1);
		}
		for (Object o : d.getJSONArray("notices")) {
			JSONObject n = (JSONObject) o;
			n.put("time", now0 - (long) (n.getDoubleValue("hoursAgo") * HOUR));
			n.put("businessImg", img(n.getString("businessImg")));
			n.put("iconUrl", img(n.getString("icon")));
			notices.add(n);
		}
		for (Object o : d.getJSONArray("chat")) {
			JSONObject c = (JSONObject) o;
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (Object m : c.getJSONArray("messages")) {
				JSONObject msg = (JSONObject) m;
				msg.put("time", now0 - msg.getLongValue("minutesAgo") * 60000L);
				l.add(chatJson(msg, c.getIntValue("performanceId")));
			}
			chat.put(c.getInteger("performanceId"), l);
		}
	}

	static String img(String name) {
		return name == null || name.length() == 0 ? "" : IMG + name + ".png";
	}

	/** Numeric id from a request value; 0 for missing or non-numeric values. */
	static int num(String s) {
		try {
			return s == null ? 0 : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String date(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
	}

	// ---- lookups ----

	JSONObject user(int id) {
		return users.get(id);
	}

	JSONObject perf(int id) {
		for (JSONObject p : perfs) {
			if (p.getIntValue("performanceId") == id) {
				return p;
			}
		}
		return null;
	}

	JSONObject artist(int id) {
		for (JSONObject a : artists) {
			if (a.getIntValue("id") == id) {
				return a;
			}
		}
		return null;
	}

	JSONObject gift(int id) {
		for (JSONObject g : gifts) {
			if (g.getIntValue("id") == id) {
				return g;
			}
		}
		return null;
	}

	JSONObject post(int id) {
		for (JSONObject p : posts) {
			if (p.getIntValue("id") == id) {
				return p;
			}
		}
		return null;
	}

	/** The user with this phone (operatorCode 1) or mail address (operatorCode 2). */
	JSONObject userByAccount(String key, String account) {
		if (account == null || account.length() == 0) {
			return null;
		}
		for (JSONObject u : users.values()) {
			if (account.equalsIgnoreCase(u.getString(key))) {
				return u;
			}
		}
		return null;
	}

	JSONObject userBySid(String sid) {
		if (sid == null || sid.length() == 0) {
			return null;
		}
		for (JSONObject u : users.values()) {
			if (sid.equals(u.getString("wxSid")) || sid.equals(u.getString("wbSid"))) {
				return u;
			}
		}
		return null;
	}

	JSONObject newUser(String nickName, String avatar) {
		JSONObject u = new JSONObject();
		int id = nextUserId++;
		u.put("userId", id);
		u.put("nickName", nickName == null || nickName.length() == 0 ? "用户" + id : nickName);
		u.put("avatar", avatar == null ? "" : avatar);
		u.put("phone", "");
		u.put("email", "");
		u.put("password", "");
		u.put("sex", 1);
		u.put("birthday", "");
		u.put("status", 1);
		u.put("userType", 0);
		u.put("wxSid", "");
		u.put("wbSid", "");
		users.put(id, u);
		artistFollows.put(id, new ArrayList<Integer>());
		return u;
	}

	boolean likes(int userId, int performanceId) {
		for (int[] l : likes) {
			if (l[0] == userId && l[1] == performanceId) {
				return true;
			}
		}
		return false;
	}

	/** Users who like the show, newest first. */
	List<Integer> likers(int performanceId) {
		List<Integer> r = new ArrayList<Integer>();
		for (int[] l : likes) {
			if (l[1] == performanceId) {
				r.add(l[0]);
			}
		}
		return r;
	}

	void setLike(int userId, int performanceId, boolean on) {
		for (Iterator<int[]> it = likes.iterator(); it.hasNext();) {
			int[] l = it.next();
			if (l[0] == userId && l[1] == performanceId) {
				it.remove();
			}
		}
		if (on) {
			likes.add(0, new int[] { userId, performanceId });
		}
	}

	boolean isFollowing(int follower, int followee) {
		for (int[] f : follows) {
			if (f[0] == follower && f[1] == followee) {
				return true;
			}
		}
		return false;
	}

	boolean paid(int userId, int performanceId) {
		List<JSONObject> l = purchases.get(userId);
		if (l != null) {
			for (JSONObject p : l) {
				if (p.getIntValue("performanceId") == performanceId) {
					return true;
				}
			}
		}
		return false;
	}

	void addPurchase(int userId, int performanceId, String orderStr) {
		List<JSONObject> l = purchases.get(userId);
		if (l == null) {
			l = new ArrayList<JSONObject>();
			purchases.put(userId, l);
		}
		JSONObject p = new JSONObject();
		p.put("performanceId", performanceId);
		p.put("orderNo", String.format("NO%08d", nextOrder++));
		p.put("time", System.currentTimeMillis());
		p.put("orderStr", orderStr);
		l.add(0, p);
	}

	void notice(int owner, int type, String businessId, String content, String businessImg, JSONObject actor) {
		JSONObject n = new JSONObject();
		n.put("userId", owner);
		n.put("type", type);
		n.put("businessId", businessId);
		n.put("content", content);
		n.put("businessImg", businessImg);
		n.put("iconUrl", actor.getString("avatar"));
		n.put("nickName", actor.getString("nickName"));
		n.put("time", System.currentTimeMillis());
		notices.add(0, n);
	}

	/** Makes, stores and sends (to the outbox) a new 6-digit code for (account, type). */
	String sendCode(String account, String type) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(account.toLowerCase() + "|" + type, code);
		lastCode.put(account, code);
		String line = account + " " + type + " " + code;
		System.out.println("backend outbox: " + line);
		try {
			new File("target").mkdirs();
			FileWriter w = new FileWriter("target/server-outbox.txt", true);
			w.write(line + "\n");
			w.close();
		} catch (IOException e) {
			System.out.println("backend: cannot write target/server-outbox.txt: " + e);
		}
		return code;
	}

	boolean checkCode(String account, String type, String code) {
		return account != null && code != null && code.equals(codes.get(account.toLowerCase() + "|" + type));
	}

	void dropCode(String account, String type) {
		codes.remove(account.toLowerCase() + "|" + type);
	}

	// ---- shapes ----

	JSONObject userJson(JSONObject u) {
		JSONObject o = new JSONObject(true);
		o.put("userId", u.getIntValue("userId"));
		o.put("nickName", u.getString("nickName"));
		o.put("avatar", u.getString("avatar"));
		o.put("birthday", u.getString("birthday"));
		o.put("sex", u.getIntValue("sex"));
		o.put("status", u.getIntValue("status"));
		o.put("userType", u.getIntValue("userType"));
		o.put("phone", u.getString("phone"));
		return o;
	}

	static String statusText(int s) {
		switch (s) {
		case 0: return "未开始";
		case 1: return "直播中";
		case 2: return "稍后回看";
		case 3: return "回看";
		case 4: return "结束";
		default: return "即将开始";
		}
	}

	int isLikes(JSONObject p, int viewer) {
		return likes(viewer, p.getIntValue("performanceId")) ? 1 : 2;
	}

	/** LikeItem (and SearchItem, a subset of it). */
	JSONObject likeItem(JSONObject p, int viewer) {
		JSONObject o = new JSONObject(true);
		int id = p.getIntValue("performanceId");
		int status = p.getIntValue("playStatus");
		o.put("performanceId", id);
		o.put("title", p.getString("title"));
		o.put("subTitle", p.getString("subTitle"));
		o.put("showPic", img(p.getString("pic")));
		o.put("starName", p.getString("starName"));
		o.put("startTime", p.getLongValue("startTime"));
		o.put("playStatus", status);
		o.put("playStatusText", statusText(status));
		o.put("isCharge", p.getIntValue("isCharge"));
		o.put("isPlay", status == 1 || status == 3 ? 1 : 0);
		o.put("liveId", p.getString("activeId"));
		o.put("shareLink", "http://app.example/festival_new/share.html?performanceId=" + id);
		o.put("isLikes", isLikes(p, viewer));
		return o;
	}

	/** Perf row of the home lists. */
	JSONObject perfItem(JSONObject p, int viewer) {
		JSONObject o = likeItem(p, viewer);
		List<Integer> l = likers(p.getIntValue("performanceId"));
		o.put("likesCount", l.size());
		JSONArray near = new JSONArray();
		for (int uid : l) {
			JSONObject u = user(uid);
			JSONObject n = new JSONObject(true);
			n.put("userId", uid);
			n.put("nickName", u.getString("nickName"));
			n.put("avatar", u.getString("avatar"));
			near.add(n);
		}
		o.put("nearLikeList", near);
		int indie = p.getIntValue("indieArtistId");
		o.put("indieId", indie > 0 ? 1 : 0);
		if (indie > 0) {
			o.put("artistId", indie);
			o.put("artistIcon", img(artist(indie).getString("img")));
		}
		return o;
	}

	JSONObject artistBean(JSONObject a) {
		JSONObject o = new JSONObject(true);
		o.put("id", a.getIntValue("id"));
		o.put("artistName", a.getString("artistName"));
		o.put("artistImg", img(a.getString("img")));
		o.put("honor", a.getIntValue("honor"));
		return o;
	}

	/** ArtistInfo: isLike 0 = followed, 1 = not followed. */
	JSONObject artistInfo(JSONObject a, int viewer) {
		JSONObject o = artistBean(a);
		List<Integer> f = artistFollows.get(viewer);
		o.put("isLike", f != null && f.contains(a.getIntValue("id")) ? 0 : 1);
		return o;
	}

	/** A post with its newest maxComments comments. */
	JSONObject postJson(JSONObject p, int viewer, int maxComments) {
		JSONObject o = new JSONObject(true);
		JSONObject author = user(p.getIntValue("userId"));
		o.put("id", p.getIntValue("id"));
		o.put("userId", String.valueOf(p.getIntValue("userId")));
		o.put("nickName", author.getString("nickName"));
		o.put("userIcon", author.getString("avatar"));
		o.put("topic", p.getString("topic"));
		int perfId = p.getIntValue("performanceId");
		if (perfId > 0) {
			o.put("performanceId", String.valueOf(perfId));
			String name = p.getString("performanceName");
			o.put("performanceName", name != null ? name : perf(perfId) != null ? perf(perfId).getString("title") : "");
		}
		o.put("publishDate", String.valueOf(p.getLongValue("time")));
		JSONArray images = p.getJSONArray("images");
		if (images.size() > 0) {
			JSONArray imgs = new JSONArray();
			for (Object url : images) {
				JSONObject i = new JSONObject(true);
				int[] size = size((String) url);
				i.put("imgUrl", url);
				i.put("zoomImgUrl", url);
				i.put("zoomWidth", size[0]);
				i.put("zoomHeight", size[1]);
				imgs.add(i);
			}
			o.put("images", imgs);
		}
		JSONArray praise = p.getJSONArray("praise");
		o.put("praiseCount", praise.size());
		o.put("isPraise", praise.contains(viewer) ? 1 : 0);
		JSONArray pl = new JSONArray();
		for (Object uid : praise) {
			JSONObject u = user((Integer) uid);
			JSONObject e = new JSONObject(true);
			e.put("userId", String.valueOf(uid));
			e.put("nickName", u.getString("nickName"));
			e.put("userIcon", u.getString("avatar"));
			pl.add(e);
		}
		o.put("praise", pl);
		JSONArray cl = new JSONArray();
		for (Object co : p.getJSONArray("comments")) {
			if (cl.size() == maxComments) {
				break;
			}
			JSONObject c = (JSONObject) co;
			JSONObject e = new JSONObject(true);
			int to = c.getIntValue("toUserId");
			e.put("userId", c.getIntValue("userId"));
			e.put("nickName", user(c.getIntValue("userId")).getString("nickName"));
			e.put("toUserId", to);
			e.put("toNickName", to > 0 && user(to) != null ? user(to).getString("nickName") : "");
			e.put("content", c.getString("content"));
			cl.add(e);
		}
		o.put("comment", cl);
		return o;
	}

	/** Width and height of a served image (seed or upload); 64x64 when it is none the JDK reads. */
	int[] size(String url) {
		int[] size = imageSizes.get(url);
		if (size != null) {
			return size;
		}
		String name = url.substring(url.lastIndexOf('/') + 1);
		BufferedImage i = null;
		try {
			i = url.startsWith(IMG) ? ImageIO.read(new File(BackendServer.DIR + "img/" + name))
					: uploads.containsKey(name) ? ImageIO.read(new ByteArrayInputStream(uploads.get(name))) : null;
		} catch (IOException e) {
			// not an image
		}
		size = i == null ? new int[] { 64, 64 } : new int[] { i.getWidth(), i.getHeight() };
		imageSizes.put(url, size);
		return size;
	}

	JSONObject chatJson(JSONObject m, int performanceId) {
		JSONObject o = new JSONObject(true);
		JSONObject u = user(m.getIntValue("userID"));
		int re = m.getIntValue("reUserID");
		JSONObject g = gift(m.getIntValue("giftId"));
		o.put("type", m.getString("type"));
		o.put("userName", u != null ? u.getString("nickName") : "");
		o.put("userID", String.valueOf(m.getIntValue("userID")));
		o.put("userHeaderUrl", u != null ? u.getString("avatar") : "");
		o.put("msgContent", m.getString("msgContent"));
		o.put("reUserName", re > 0 && user(re) != null ? user(re).getString("nickName") : "");
		o.put("reUserID", re > 0 ? String.valueOf(re) : "");
		o.put("giftImgUrl", g != null ? img(g.getString("icon")) : "");
		o.put("giftHonor", g != null ? g.getString("hornor") : "");
		o.put("createTime", String.valueOf(m.getLongValue("time")));
		o.put("performanceId", String.valueOf(performanceId));
		return o;
	}

	JSONObject noticeJson(JSONObject n) {
		JSONObject o = new JSONObject(true);
		o.put("type", n.getIntValue("type"));
		o.put("businessId", n.getString("businessId"));
		o.put("content", n.getString("content"));
		o.put("businessImg", n.getString("businessImg"));
		o.put("iconUrl", n.getString("iconUrl"));
		o.put("nickName", n.getString("nickName"));
		o.put("createTime", date(n.getLongValue("time")));
		return o;
	}
}
