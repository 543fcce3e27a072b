// Stand-in for the app's API server (GybAllocation.SERVERPATH / url_api), which can't be had: the methods the app calls,
// on com.sun.net.httpserver, seeded from seed.json, everything else computed in memory.
package com.evdavex.server;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {
	static final String[] USER_KEYS = {"user_id", "username", "usertype", "sex", "status", "description", "phone", "birthday",
			"profile_img", "login", "email", "identityid", "kid", "active_at", "created_at"};
	static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

	static class Dyn {
		int id, user, cls;
		String content, at;
		List<String> images = new ArrayList<>();
		List<Integer> likes = new ArrayList<>();
		List<JSONObject> comments = new ArrayList<>();
	}

	static class Thr {
		int id, type, p0, p1, p2;
		List<JSONObject> msgs = new ArrayList<>();
		boolean has(int u) { return u == p0 || u == p1; }
	}

	final String base;
	final Map<String, byte[]> files = new ConcurrentHashMap<>();
	final Map<Integer, JSONObject> users = new LinkedHashMap<>();
	final Map<Integer, String> classes = new LinkedHashMap<>();
	final JSONObject config;
	final JSONArray publics;
	final List<JSONObject> votes = new ArrayList<>(); // newest first
	final Map<Integer, Integer> itemVote = new HashMap<>();
	final Map<Integer, Set<Integer>> voters = new HashMap<>();
	final Map<String, Integer> tokens = new HashMap<>();
	final List<Dyn> dyns = new ArrayList<>();
	final List<Thr> threads = new ArrayList<>();
	final Map<Integer, JSONObject> msgs = new HashMap<>();
	final Map<String, Integer> read = new HashMap<>(); // "user:thread" -> last message read
	final Set<String> deleted = new HashSet<>(); // "user:thread"
	final Set<String> voted = new HashSet<>(); // "user:voteid"
	final Map<Integer, Integer> seenDyn = new HashMap<>(), seenVote = new HashMap<>();
	final Map<Integer, List<JSONObject>> newComments = new HashMap<>();
	final List<String> tellus = new ArrayList<>();
	int seq = 100;

	ApiServer(int port) throws Exception {
		base = "http://127.0.0.1:" + port + "/";
		JSONObject s = new JSONObject(new String(ApiServer.class.getResourceAsStream("/seed.json").readAllBytes(), UTF_8));
		config = s.getJSONObject("config");
		config.getJSONObject("sys").put("url_api", base).put("store_url_android", new JSONArray().put(base + "files/gyb.apk"));
		files.put("gyb.apk", "gyb update package (stand-in)".getBytes(UTF_8));
		JSONArray a = s.getJSONArray("classes");
		for (int i = 0; i < a.length(); i++) classes.put(a.getJSONObject(i).getInt("class_id"), a.getJSONObject(i).getString("classname"));
		a = s.getJSONArray("users");
		for (int i = 0; i < a.length(); i++) {
			JSONObject u = a.getJSONObject(i);
			for (String k : USER_KEYS) if (!u.has(k)) u.put(k, "");
			u.put("status", 1).put("login", u.getString("phone")).put("profile_img", pic("head.jpg"))
					.put("created_at", "2015-09-01 08:00:00").put("active_at", "2015-09-01 08:00:00");
			users.put(u.getInt("user_id"), u);
		}
		publics = s.getJSONArray("publics");
		for (int i = 0; i < publics.length(); i++) {
			JSONObject p = publics.getJSONObject(i);
			p.put("public_image", pic(p.getString("public_image")));
			JSONArray arts = p.getJSONArray("articles");
			for (int j = 0; j < arts.length(); j++) {
				JSONArray im = arts.getJSONObject(j).getJSONArray("images");
				List<String> urls = new ArrayList<>();
				for (int k = 0; k < im.length(); k++) urls.add(pic(im.getString(k)));
				arts.getJSONObject(j).put("public_id", p.get("public_id")).put("images", String.join("<<rn>>", urls));
			}
		}
		a = s.getJSONArray("votes");
		for (int i = 0; i < a.length(); i++) {
			votes.add(0, a.getJSONObject(i));
			for (JSONObject v : subs(a.getJSONObject(i))) {
				JSONArray items = v.getJSONArray("items");
				for (int j = 0; j < items.length(); j++) {
					int id = ++seq;
					items.put(j, new JSONObject().put("voteitemid", id).put("content", items.getString(j)));
					itemVote.put(id, v.getInt("voteid"));
					voters.put(id, new HashSet<>());
				}
			}
		}
	}

	public static synchronized void start(int port) {
		if (System.getProperty("com.evdavex.server") != null) return; // once per JVM, whatever class loader runs this
		try {
			System.setProperty("java.awt.headless", "true");
			ApiServer s = new ApiServer(port);
			HttpServer h = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			h.createContext("/", s::handle);
			h.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r); t.setDaemon(true); return t; }));
			Thread t = new Thread(h::start); // the dispatcher thread inherits daemon, so it never holds the JVM open
			t.setDaemon(true);
			t.start();
			t.join();
			System.setProperty("com.evdavex.server", s.base);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), type = "application/json; charset=utf-8";
		byte[] out;
		if (path.startsWith("/files/")) {
			out = files.get(path.substring(7));
			if (out == null) {
				ex.sendResponseHeaders(404, -1);
				ex.close();
				return;
			}
			type = path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/jpeg";
		} else {
			JSONObject r;
			try {
				Map<String, Object> p = params(ex);
				synchronized (this) {
					r = call(path.substring(1), p);
				}
			} catch (Exception e) {
				r = err(-1, "请求有误");
			}
			out = r.toString().getBytes(UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	JSONObject call(String method, Map<String, Object> p) throws Exception {
		if (method.equals("config/main")) return config;
		if (method.equals("user/login")) {
			for (JSONObject u : users.values())
				if (u.getString("phone").equals(s(p, "phone")) && u.getString("pwd").equals(s(p, "pwd"))) {
					String t = UUID.randomUUID().toString().replace("-", "");
					tokens.put(t, u.getInt("user_id"));
					return login(u, t);
				}
			return err(-1, "手机号或密码错误");
		}
		String token = s(p, "token");
		Integer me = tokens.get(token);
		if (me == null) return err(-129, "登陆已过期,请重新登陆");
		JSONObject u = users.get(me);
		String content = s(p, "content");
		byte[] img = p.get("img") instanceof byte[] ? (byte[]) p.get("img") : null;
		Dyn d = null;
		for (Dyn x : dyns) if (x.id == n(p, "dyn_id")) d = x;
		Thr t = null;
		for (Thr x : threads) if (x.id == n(p, "thread_id") && x.has(me)) t = x;
		int start = n(p, "start"), count = n(p, "count");
		switch (method) {
		case "user/logout":
			tokens.remove(token);
			return ok();
		case "user/updateprofileimg":
			if (img == null) return err(-1, "请选择图片");
			u.put("profile_img", save(img));
			return login(u, token);
		case "user/resetpwd":
			if (s(p, "pwd").length() < 6) return err(-1, "密码至少6位");
			u.put("pwd", s(p, "pwd"));
			return ok();
		case "user/resetphone":
			for (JSONObject x : users.values())
				if (x != u && x.getString("phone").equals(s(p, "phone"))) return err(-1, "该手机号已被使用");
			u.put("phone", s(p, "phone")).put("login", s(p, "phone"));
			return login(u, token);
		case "user/relation": {
			JSONArray a = new JSONArray();
			for (int c : classIds(u)) {
				JSONArray us = new JSONArray();
				for (JSONObject x : users.values())
					if ((type(x) == 10 || type(x) == 30) && ints(x, "classes").contains(c)) us.put(user(x.getInt("user_id")));
				a.put(new JSONObject().put("class_id", c).put("classname", classes.get(c)).put("users", us));
			}
			return ok().put("classinfo", a);
		}
		case "user/phone": {
			int id = n(p, "user_id");
			if (!users.containsKey(id)) return err(-1, "用户不存在");
			JSONArray a = new JSONArray();
			if (type(users.get(id)) != 30) a.put(user(id));
			else for (JSONObject x : users.values()) if (ints(x, "kids").contains(id)) a.put(user(x.getInt("user_id")));
			return ok().put("users", a);
		}
		case "user/rank": {
			List<Integer> ts = new ArrayList<>();
			for (JSONObject x : users.values()) if (type(x) == 10) ts.add(x.getInt("user_id"));
			ts.sort((a, b) -> liked(b) - liked(a));
			JSONArray a = new JSONArray();
			for (int id : ts.subList(0, Math.min(count, ts.size()))) {
				JSONObject x = users.get(id);
				a.put(new JSONObject().put("user_id", id).put("username", x.get("username")).put("profile_img", x.get("profile_img")).put("liked", liked(id)));
			}
			return ok().put("rank", a).put("myrank", new JSONObject().put("liked", liked(me)));
		}
		case "user/tellus":
			if (content.isEmpty()) return err(-1, "请输入内容");
			tellus.add(u.getString("username") + ": " + content);
			return ok();
		case "chat/list": {
			JSONObject ms = new JSONObject();
			int total = 0, newdyn = 0, newvotes = 0;
			for (Thr x : threads)
				if (x.has(me) && !deleted.contains(me + ":" + x.id)) {
					int un = 0;
					for (JSONObject m : x.msgs)
						if (m.getInt("user_id") != me && m.getInt("message_id") > read.getOrDefault(me + ":" + x.id, 0)) un++;
					total += un;
					ms.put(String.valueOf(x.id), thread(x, un));
				}
			for (Dyn x : dyns) if (x.user != me && visible(x, u) && x.id > seenDyn.getOrDefault(me, 0)) newdyn++;
			for (JSONObject v : votes) if (key(v) > seenVote.getOrDefault(me, 0)) newvotes++;
			return ok().put("feeds", new JSONObject().put("user_id", me).put("newfriend", 0).put("unread", total).put("newdyn", newdyn)
					.put("liked", 0).put("newvotes", newvotes).put("updated_at", now()).put("messages", ms));
		}
		case "chat/publiclist": {
			JSONArray a = new JSONArray();
			for (int i = 0; i < publics.length(); i++)
				a.put(new JSONObject(publics.getJSONObject(i), new String[] {"public_id", "public_name", "public_image", "description"}));
			return ok().put("publics", a);
		}
		case "chat/publicdetail":
			for (int i = 0; i < publics.length(); i++)
				if (publics.getJSONObject(i).getInt("public_id") == n(p, "public_id"))
					return ok().put("publicdetail", publics.getJSONObject(i).getJSONArray("articles"));
			return err(-1, "公众号不存在");
		case "chat/msgdel":
			if (t == null) return err(-1, "不能删除此对话");
			deleted.add(me + ":" + t.id);
			return ok().put("message", "删除成功");
		case "chat/msglist": {
			List<JSONObject> r = new ArrayList<>();
			if (t != null) {
				for (JSONObject m : t.msgs) {
					int id = m.getInt("message_id");
					if (n(p, "newtype") == 0 ? id > start : start == 0 || id < start) r.add(m);
				}
				int from = n(p, "newtype") == 0 && start > 0 ? 0 : Math.max(0, r.size() - count);
				r = new ArrayList<>(r.subList(from, Math.min(r.size(), from + count)));
				if (n(p, "newtype") == 0) Collections.reverse(r);
				read.put(me + ":" + t.id, t.msgs.get(t.msgs.size() - 1).getInt("message_id"));
			}
			if (r.isEmpty()) return err(-1, "no messages");
			JSONArray a = new JSONArray();
			for (JSONObject m : r) a.put(new JSONObject(m.toString()).put("userinfo", user(m.getInt("user_id"))));
			return ok().put("messages", a);
		}
		case "chat/send": {
			if (content.isEmpty()) return err(-1, "内容不能为空");
			if (n(p, "thread_id") == 0) {
				int type = n(p, "thread_type"), p1 = n(p, "p1_id"), p2 = type == 3 ? 0 : n(p, "p2_id");
				if (!users.containsKey(p1) || p2 != 0 && !users.containsKey(p2)) return err(-1, "无对话人物");
				for (Thr x : threads) if (x.type == type && x.p2 == p2 && x.has(me) && x.has(p1)) t = x;
				if (t == null) {
					t = new Thr();
					t.id = ++seq; t.type = type; t.p0 = me; t.p1 = p1; t.p2 = p2;
					threads.add(t);
				}
			}
			if (t == null) return err(-1, "对话不存在");
			JSONObject m = new JSONObject().put("message_id", ++seq).put("thread_id", t.id).put("user_id", me)
					.put("msg_type", n(p, "msg_type")).put("content", content).put("detail", "").put("created_at", now());
			t.msgs.add(m);
			msgs.put(seq, m);
			deleted.remove(t.p0 + ":" + t.id);
			deleted.remove(t.p1 + ":" + t.id);
			return ok().put("thread_id", t.id).put("message_id", seq);
		}
		case "chat/msgimgupload": {
			JSONObject m = msgs.get(n(p, "msg_id"));
			if (m == null || m.getInt("user_id") != me) return err(-1, "不是您的消息");
			m.put("detail", save(img)).put("msg_type", 2);
			return ok().put("detail", m.get("detail"));
		}
		case "chat/dynlist": {
			JSONArray a = new JSONArray();
			int seen = seenDyn.getOrDefault(me, 0);
			for (int i = dyns.size() - 1; i >= 0 && a.length() < count; i--) {
				Dyn x = dyns.get(i);
				if (visible(x, u) && (start == 0 || x.id < start)) {
					a.put(dyn(x));
					seen = Math.max(seen, x.id);
				}
			}
			seenDyn.put(me, seen);
			JSONArray nc = new JSONArray(newComments.getOrDefault(me, new ArrayList<>()));
			return ok().put("lists", a).put("feeddyns", new JSONObject().put("newcomments", nc));
		}
		case "chat/dyndetail":
			return d == null ? err(-1, "动态不存在") : ok().put("dyndetail", dyn(d));
		case "chat/dynfeedclear":
			newComments.remove(me);
			return ok();
		case "chat/dynlike":
			if (d == null || d.user == me || d.likes.contains(me)) return err(-1, "不能点赞");
			d.likes.add(me);
			return ok();
		case "chat/dyncomment": {
			if (content.isEmpty()) return err(-1, "请输入评论内容");
			if (d == null) return err(-1, "动态不存在");
			String name = u.getString("username");
			if (type(u) == 20)
				for (int k : ints(u, "kids")) if (d.cls == 0 || ints(users.get(k), "classes").contains(d.cls)) { name = users.get(k).getString("username"); break; }
			d.comments.add(new JSONObject().put("content", content).put("created_at", now()).put("name", name).put("user_id", me));
			if (d.user != me)
				newComments.computeIfAbsent(d.user, k -> new ArrayList<>()).add(new JSONObject().put("dyn_id", d.id).put("comment", content)
						.put("created_at", now()).put("dyn_content", d.content).put("dyn_images", new JSONArray(d.images)).put("userinfo", user(me)));
			return ok().put("dyn_id", d.id).put("comments", dyn(d).getJSONArray("comments"));
		}
		case "chat/dyndel":
			if (d == null || d.user != me) return err(-1, "只能删除自己的动态");
			dyns.remove(d);
			return ok();
		case "chat/dyncreate":
			if (type(u) >= 20) return err(-1, "家长不能发布动态");
			d = new Dyn();
			d.id = ++seq; d.user = me; d.cls = n(p, "class_id"); d.content = content; d.at = now();
			dyns.add(d);
			return ok().put("dyn_id", d.id);
		case "chat/dynimgupload":
			if (d == null || d.user != me) return err(-1, "不是您的动态");
			d.images.add(save(img));
			return ok();
		case "chat/votelistv2": {
			JSONArray a = new JSONArray();
			int seen = seenVote.getOrDefault(me, 0);
			for (JSONObject v : votes)
				if ((start == 0 || key(v) < start) && a.length() < count) {
					JSONObject o = new JSONObject(v.toString());
					for (JSONObject sv : subs(o)) {
						JSONArray items = sv.getJSONArray("items");
						for (int j = 0; j < items.length(); j++) {
							Set<Integer> vs = voters.get(items.getJSONObject(j).getInt("voteitemid"));
							items.getJSONObject(j).put("count", vs.size()).put("selected", vs.contains(me) ? 1 : 0);
						}
					}
					a.put(o);
					seen = Math.max(seen, key(v));
				}
			seenVote.put(me, seen);
			return ok().put("votes", a);
		}
		case "chat/vote": {
			int item = n(p, "voteitemid");
			if (!itemVote.containsKey(item) || !voted.add(me + ":" + itemVote.get(item))) return err(-1, "您已投过票");
			voters.get(item).add(me);
			return ok();
		}
		}
		return err(-1, "没有这个方法");
	}

	JSONObject login(JSONObject u, String token) throws JSONException {
		JSONArray kids = new JSONArray(), cls = new JSONArray();
		for (int k : ints(u, "kids")) kids.put(new JSONObject().put("user_id", k).put("username", users.get(k).get("username")));
		if (type(u) <= 10) for (int c : classIds(u)) cls.put(new JSONObject().put("class_id", c).put("classname", classes.get(c)));
		JSONObject info = user(u.getInt("user_id")).put("token", token).put("kids", kids).put("classes", cls);
		return ok().put("userinfo", info);
	}

	JSONObject user(int id) throws JSONException {
		return new JSONObject(users.get(id), USER_KEYS);
	}

	JSONObject thread(Thr t, int unread) throws JSONException {
		JSONObject last = t.msgs.get(t.msgs.size() - 1);
		JSONObject pu = new JSONObject().put("p0_id", user(t.p0)).put("p1_id", user(t.p1));
		if (t.p2 != 0) pu.put("p2_id", user(t.p2));
		return new JSONObject().put("thread_id", t.id).put("thread_type", t.type).put("status", 1).put("p0_id", t.p0).put("p1_id", t.p1)
				.put("p2_id", t.p2).put("message_id", last.get("message_id")).put("unread", unread).put("newmessage", last.get("content"))
				.put("updated_at", last.get("created_at")).put("p_usersinfo", pu).put("users", new JSONArray().put(t.p0).put(t.p1));
	}

	JSONObject dyn(Dyn d) throws JSONException {
		JSONArray cm = new JSONArray();
		for (JSONObject c : d.comments) {
			int id = c.getInt("user_id");
			cm.put(new JSONObject().put("content", c.get("content")).put("created_at", c.get("created_at"))
					.put("description", users.get(id).get("description")).put("name", c.get("name")).put("userinfo", user(id)));
		}
		return new JSONObject().put("dyn_id", d.id).put("status", 1).put("user_id", d.user).put("class_id", d.cls)
				.put("classname", d.cls == 0 ? "全园" : classes.get(d.cls)).put("content", d.content).put("created_at", d.at)
				.put("liked", d.likes.size()).put("images", new JSONArray(d.images)).put("comments", cm)
				.put("liked_user", new JSONArray(d.likes)).put("userinfo", user(d.user));
	}

	boolean visible(Dyn d, JSONObject u) throws JSONException {
		return d.cls == 0 || d.user == u.getInt("user_id") || classIds(u).contains(d.cls);
	}

	int liked(int id) {
		int n = 0;
		for (Dyn d : dyns) if (d.user == id && d.at.startsWith(now().substring(0, 7))) n += d.likes.size();
		return n;
	}

	// as Util.getUserType: 1 principal, 2 vice principal, 10 teacher, 20 parent, 30 child
	static int type(JSONObject u) throws JSONException {
		int t = u.getInt("usertype");
		return t <= 2 ? t : t < 20 ? 10 : t < 30 ? 20 : 30;
	}

	List<Integer> classIds(JSONObject u) throws JSONException {
		if (type(u) <= 2) return new ArrayList<>(classes.keySet());
		if (type(u) != 20) return ints(u, "classes");
		List<Integer> r = new ArrayList<>();
		for (int k : ints(u, "kids")) for (int c : ints(users.get(k), "classes")) if (!r.contains(c)) r.add(c);
		return r;
	}

	static List<Integer> ints(JSONObject o, String key) throws JSONException {
		List<Integer> r = new ArrayList<>();
		JSONArray a = o.optJSONArray(key);
		for (int i = 0; a != null && i < a.length(); i++) r.add(a.getInt(i));
		return r;
	}

	static List<JSONObject> subs(JSONObject v) throws JSONException {
		List<JSONObject> r = new ArrayList<>();
		JSONArray a = v.optJSONArray("subvotes");
		if (a == null) r.add(v);
		for (int i = 0; a != null && i < a.length(); i++) r.add(a.getJSONObject(i));
		return r;
	}

	// a survey is keyed by its last subvote's id, as VoteBeanv2.dataId
	static int key(JSONObject v) throws JSONException {
		List<JSONObject> s = subs(v);
		return s.get(s.size() - 1).getInt("voteid");
	}

	String pic(String name) throws IOException {
		if (!files.containsKey(name)) {
			BufferedImage i = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = i.createGraphics();
			g.setColor(new Color(0xDDDDDD));
			g.fillRect(0, 0, 240, 240);
			g.dispose();
			put(name, jpeg(i));
		}
		return base + "files/" + name;
	}

	String save(byte[] b) throws IOException {
		String name = "u" + (++seq) + ".jpg";
		put(name, b);
		return base + "files/" + name;
	}

	// every <name>.jpg also has <name>_th.jpg, a copy at most 120 px wide or high
	void put(String name, byte[] b) throws IOException {
		files.put(name, b);
		BufferedImage i = ImageIO.read(new ByteArrayInputStream(b));
		byte[] th = b;
		if (i != null) {
			double f = Math.min(1, 120.0 / Math.max(i.getWidth(), i.getHeight()));
			int w = Math.max(1, (int) (i.getWidth() * f)), h = Math.max(1, (int) (i.getHeight() * f));
			BufferedImage s = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = s.createGraphics();
			g.drawImage(i, 0, 0, w, h, null);
			g.dispose();
			th = jpeg(s);
		}
		files.put(name.substring(0, name.length() - 4) + "_th.jpg", th);
	}

	static byte[] jpeg(BufferedImage i) throws IOException {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(i, "jpg", o);
		return o.toByteArray();
	}

	// form fields of a urlencoded or multipart/form-data POST; file parts as byte[]
	static Map<String, Object> params(HttpExchange ex) throws IOException {
		Map<String, Object> p = new HashMap<>();
		byte[] body = ex.getRequestBody().readAllBytes();
		String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (ct.startsWith("multipart/")) {
			String boundary = "--" + ct.replaceAll(".*boundary=\"?([^\";]+).*", "$1");
			for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
				int h = part.indexOf("\r\n\r\n");
				Matcher m = NAME.matcher(h < 0 ? "" : part.substring(0, h));
				if (!m.find()) continue;
				byte[] v = part.substring(h + 4, part.length() - 2).getBytes(ISO_8859_1);
				p.put(m.group(1), part.substring(0, h).contains("filename=") ? v : new String(v, UTF_8));
			}
		} else form(new String(body, UTF_8), p);
		return p;
	}

	static void form(String s, Map<String, Object> p) {
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
		}
	}

	static String s(Map<String, Object> p, String k) {
		return p.get(k) instanceof String ? ((String) p.get(k)).trim() : "";
	}

	static int n(Map<String, Object> p, String k) {
		try {
			return Integer.parseInt(s(p, k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	static JSONObject ok() throws JSONException {
		return new JSONObject().put("error", 0);
	}

	static JSONObject err(int code, String message) {
		try {
			return new JSONObject().put("error", code).put("message", message);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
