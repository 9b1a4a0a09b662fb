/*
 * The small working replacement of the app's content server (the real one can't be had here), for
 * the tests and the start. It listens on port 80 of the address that the hosts setting gives
 * appserver.example (stubs/hosts: 127.0.0.1), routes on the last path segment whatever the host or
 * prefix, and answers from an in-memory store seeded from /stubserver/seed.json; images are
 * the files in /stubserver/img/, served at /MobiSoft/Upload/<name>. Writes change the store, so the
 * next read shows them.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class ContentServer implements HttpHandler {

	private static final String JSON = "application/json; charset=utf-8", TEXT = "text/plain; charset=utf-8",
			HTML = "text/html; charset=utf-8";
	/** endpoint -> table and the key its id parameter matches */
	private static final String[][] PAGES = { { "News_Page", "news", "iid" }, { "Pro_Page", "products", "id" },
			{ "Company_Page", "companies", "id" }, { "Needs_Page", "needs", "id" }, { "Show_Page", "shows", "id" },
			{ "Group_Page", "groups", "id" }, { "Help_Page", "help", "id" }, { "Adv_Page", "ads", "id" } };
	/** favourite infotype -> table and id key */
	private static final String[][] TYPES = { { "news", "news", "iid" }, { "image", "news", "iid" },
			{ "company", "companies", "id" }, { "product", "products", "id" }, { "group", "groups", "id" },
			{ "show", "shows", "id" }, { "needs", "needs", "id" }, { "blog", "blogs", "bid" } };
	private static final String[] PROFILE = { "realname", "postcode", "sex", "company", "phone", "email", "address",
			"qq", "web", "des" };
	/** keys of the "my comments" rows; one bean reads all three kinds */
	private static final String[] LOCAL = { "id", "uid", "iid", "ititle", "proid", "ptitle", "bid", "btitle",
			"content", "regtime" };
	private static final String[][] LABELS = { { "master", "主办" }, { "status", "状态" }, { "price", "价格" },
			{ "name", "名称" }, { "address", "地址" }, { "tel", "电话" } };

	private static HttpServer server;
	private final Map<String, List<Map<String, String>>> db;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	/** Starts the one server of this JVM on port 80 of appserver.example; later calls do nothing. */
	public static synchronized void start() {
		// The property covers copies of this class loaded by other class loaders (Robolectric).
		if (server != null || Boolean.getBoolean("stubserver.started"))
			return;
		try {
			HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("appserver.example"), 80), 64);
			s.createContext("/", new ContentServer());
			s.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "stubserver");
					t.setDaemon(true);
					return t;
				}
			}));
			s.start();
			server = s;
			System.setProperty("stubserver.started", "true");
		} catch (BindException e) {
			System.err.println("stubserver: port 80 is taken, using whatever answers there: " + e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) {
		start();
		if (server != null)
			System.out.println("stubserver: listening on http://appserver.example/MobiSoft/");
	}

	ContentServer() {
		InputStream in = ContentServer.class.getResourceAsStream("/stubserver/seed.json");
		if (in == null)
			throw new IllegalStateException("/stubserver/seed.json is not on the class path");
		db = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
				new TypeToken<HashMap<String, List<LinkedHashMap<String, String>>>>() {
				}.getType());
	}

	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			Map<String, String> p = params(ex);
			int up = path.indexOf("/Upload/");
			if (up >= 0) {
				image(ex, path.substring(up + 8));
				return;
			}
			String name = path.substring(path.lastIndexOf('/') + 1);
			if (name.equals("App_Down")) {
				apk(ex, p.get("name"));
				return;
			}
			String[] r;
			synchronized (db) {
				r = route(name, p);
			}
			send(ex, 200, r[0], r[1].getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, TEXT, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** The reply {content type, body} of one endpoint. */
	private String[] route(String name, Map<String, String> p) {
		String id = p.get("id");
		for (String[] pg : PAGES)
			if (pg[0].equals(name))
				return new String[] { HTML, html(find(pg[1], pg[2], id)) };
		switch (name) {
		// start-up
		case "Adv_List":
			return json(t("ads"));
		case "Channel_List":
			return json(where("channels", "pid", blank(id) ? "0" : id));
		case "Ver_Android":
			return json(t("version").get(0));
		case "Help_List":
			return json(t("help"));
		case "saveImei":
			add("imeis", row("id", next("imeis", "id"), "imei", p.get("imei"), "soft", p.get("soft"),
					"cid", id));
			return code(1);
		case "Imei_List":
			return json(t("imeis"));
		case "Weather":
			return json(weather(p.get("city")));
		// lists
		case "News_List":
			return paged(in("news", id, true), p);
		case "Show_List":
			return paged(in("shows", id, true), p);
		case "Group_List":
			return paged(in("groups", id, true), p);
		case "Company_List":
			return paged(in("companies", id, true), p);
		case "Pro_List":
		case "Pro_ListSon":
			return paged(in("products", id, name.endsWith("Son")), p);
		case "Pro_ListTj":
		case "Pro_ListSonTj":
			return paged(tagged(in("products", id, name.contains("Son")), p.get("str")), p);
		case "Blog_List":
			return paged(blogs(in("blogs", id, true)), p);
		case "Blog_Json": {
			List<Map<String, String>> b = blogs(where("blogs", "bid", id));
			return b.isEmpty() ? new String[] { JSON, "{}" } : json(b.get(0));
		}
		case "SchKey_Cid":
			return paged(t("keywords"), p);
		case "News_SchAll":
			return json(search(p.get("str")));
		case "Needs_List": {
			List<Map<String, String>> l = in("needs", id, true);
			return json(blank(p.get("type")) ? l : where(l, "type", p.get("type")));
		}
		case "Boshuai_List":
			return paged(near(p.get("lat"), p.get("lng"), p.get("str"), p.get("km")), p);
		// comments
		case "News_DisCount":
			return code(where("newsdis", "iid", id).size());
		case "Pro_DisCount":
			return code(where("prodis", "proid", id).size());
		case "NewsDis_List":
			return paged(where("newsdis", "iid", id), p);
		case "ProDis_List":
			return paged(where("prodis", "proid", id), p);
		case "BlogRe_List":
			return paged(where("replies", "bid", id), p);
		case "NewsDis_Local":
			return paged(local(where("newsdis", "uid", p.get("uid"))), p);
		case "ProDis_Local":
			return paged(local(where("prodis", "uid", p.get("uid"))), p);
		case "BlogRe_Local":
			return paged(local(where("replies", "uid", p.get("uid"))), p);
		case "NewsDis_Add":
			return code(comment("newsdis", p, "obj.iid", "iid", "ititle", "news", "iid"));
		case "ProDis_Add":
			return code(comment("prodis", p, "obj.proid", "proid", "ptitle", "products", "id"));
		case "CompanyDis_Add":
			return code(comment("companydis", p, "obj.iid", "iid", "ititle", "companies", "id"));
		case "BlogRe_Add":
			return code(comment("replies", p, "obj.bid", "bid", "btitle", "blogs", "bid"));
		// favourites
		case "Fav_List":
			return paged(where("favs", "uid", id), p);
		case "Fav_Add":
			return code(favAdd(p.get("uid"), p.get("infotype"), p.get("infoid")));
		case "Fav_Del": {
			Map<String, String> f = find("favs", "id", id);
			boolean mine = f != null && f.get("uid").equals(p.get("uid"));
			return code(mine && t("favs").remove(f) ? 1 : 0);
		}
		// posts, needs, feedback
		case "Blog_Add": {
			Map<String, String> u = user(p.get("obj.uid"));
			if (u == null || blank(p.get("obj.title")) && blank(p.get("obj.content")))
				return code(0);
			add("blogs", row("bid", next("blogs", "bid"), "chid", p.get("obj.chid"), "uid", u.get("id"),
					"username", u.get("username"), "title", p.get("obj.title"), "content", p.get("obj.content"),
					"regtime", now()));
			return code(1);
		}
		case "Needs_Add": {
			Map<String, String> u = user(p.get("obj.uid"));
			if (u == null || blank(p.get("obj.title")) && blank(p.get("obj.content")) && blank(p.get("obj.tel")))
				return code(0);
			add("needs", row("id", next("needs", "id"), "chid", p.get("obj.chid"), "type",
					"2".equals(p.get("obj.type")) ? "2" : "1", "uid", u.get("id"), "title", p.get("obj.title"),
					"content", p.get("obj.content"), "tel", p.get("obj.tel"), "regtime", now()));
			return code(1);
		}
		case "Feedback_Add":
			if (blank(p.get("obj.content")))
				return code(0);
			add("feedback", row("id", next("feedback", "id"), "uid", p.get("obj.uid"), "content",
					p.get("obj.content"), "cid", p.get("obj.cid"), "regtime", now()));
			return code(1);
		// users
		case "User_Login": {
			Map<String, String> u = find("users", "username", p.get("obj.username"));
			return code(u != null && u.get("password").equals(p.get("obj.password")) ? u.get("id") : "0");
		}
		case "User_Add": {
			String n = p.get("obj.username"), pw = p.get("obj.password");
			if (blank(n) || blank(pw))
				return code(0);
			if (find("users", "username", n.trim()) != null)
				return code(-1);
			Map<String, String> u = row("id", next("users", "id"), "username", n.trim(), "password", pw);
			for (String k : PROFILE)
				u.put(k, k.equals("sex") ? "男" : "");
			u.put("logo", "");
			u.put("regtime", now());
			add("users", u);
			return code(u.get("id"));
		}
		case "User_Json": {
			Map<String, String> u = user(id);
			if (u == null)
				return new String[] { JSON, "[]" };
			Map<String, String> o = new LinkedHashMap<String, String>(u);
			o.remove("password");
			o.remove("logo");
			return json(o);
		}
		case "User_Update": {
			Map<String, String> u = user(p.get("info.uid"));
			if (u == null)
				return code(0);
			for (String k : PROFILE)
				if (p.containsKey("info." + k))
					u.put(k, p.get("info." + k));
			return code(1);
		}
		case "User_Pass": {
			Map<String, String> u = user(p.get("uid"));
			if (u == null || blank(p.get("password")))
				return code(-1);
			if (!u.get("password").equals(p.get("obj.password")))
				return code(0);
			u.put("password", p.get("password"));
			return code(1);
		}
		case "User_LogoUp": {
			Map<String, String> u = user(p.get("uid"));
			String b = p.get("logo");
			if (u == null || blank(b))
				return code(0);
			try { // form decoding may have turned '+' into spaces; line breaks are dropped
				byte[] img = Base64.getDecoder().decode(b.replace(' ', '+').replaceAll("\\s", ""));
				if (img.length == 0)
					return code(0);
				u.put("logo", Base64.getEncoder().encodeToString(img));
				return code(1);
			} catch (IllegalArgumentException e) {
				return code(0);
			}
		}
		case "User_Logo": {
			Map<String, String> u = user(id);
			return new String[] { TEXT, u == null ? "" : u.get("logo") };
		}
		default:
			return new String[] { JSON, "[]" };
		}
	}

	// ---- store helpers

	private List<Map<String, String>> t(String table) {
		List<Map<String, String>> l = db.get(table);
		if (l == null)
			db.put(table, l = new ArrayList<Map<String, String>>());
		return l;
	}

	private List<Map<String, String>> where(String table, String key, String val) {
		return where(t(table), key, val);
	}

	private static List<Map<String, String>> where(List<Map<String, String>> l, String key, String val) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : l)
			if (val != null && val.equals(r.get(key)))
				out.add(r);
		return out;
	}

	private Map<String, String> find(String table, String key, String val) {
		List<Map<String, String>> l = where(table, key, val);
		return l.isEmpty() ? null : l.get(0);
	}

	private Map<String, String> user(String id) {
		return blank(id) ? null : find("users", "id", id.trim());
	}

	/** Items of a channel (and of its sub-channels when kids); no id or "null" means the whole site. */
	private List<Map<String, String>> in(String table, String chid, boolean kids) {
		if (blank(chid) || chid.equals("null"))
			return t(table);
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : t(table)) {
			Map<String, String> ch = find("channels", "chid", r.get("chid"));
			if (chid.equals(r.get("chid")) || kids && ch != null && chid.equals(ch.get("pid")))
				out.add(r);
		}
		return out;
	}

	/** New rows go first: every list is newest first. */
	private void add(String table, Map<String, String> r) {
		t(table).add(0, r);
	}

	private String next(String table, String key) {
		int max = 0;
		for (Map<String, String> r : t(table))
			max = Math.max(max, num(r.get(key), 0));
		return String.valueOf(max + 1);
	}

	/** A row of key/value pairs; null values become "" so every value is a string. */
	private static Map<String, String> row(String... kv) {
		Map<String, String> r = new LinkedHashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2)
			r.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		return r;
	}

	// ---- endpoint work

	/** Stores a comment or reply on an existing item; -1 when it repeats the user's last one there. */
	private int comment(String table, Map<String, String> p, String param, String key, String titleKey,
			String items, String itemKey) {
		Map<String, String> u = user(p.get("obj.uid"));
		Map<String, String> item = find(items, itemKey, p.get(param));
		String text = p.get("obj.content");
		if (u == null || item == null || blank(text))
			return 0;
		for (Map<String, String> c : where(table, key, item.get(itemKey)))
			if (c.get("uid").equals(u.get("id"))) {
				if (c.get("content").equals(text))
					return -1;
				break;
			}
		add(table, row("id", next(table, "id"), key, item.get(itemKey), titleKey, item.get("title"), "uid",
				u.get("id"), "username", u.get("username"), "content", text, "regtime", now()));
		return 1;
	}

	private int favAdd(String uid, String type, String infoid) {
		Map<String, String> u = user(uid), item = null;
		for (String[] ty : TYPES)
			if (ty[0].equals(type))
				item = find(ty[1], ty[2], infoid);
		if (u == null || item == null)
			return 0;
		for (Map<String, String> f : where("favs", "uid", u.get("id")))
			if (f.get("infotype").equals(type) && f.get("infoid").equals(infoid))
				return -1;
		add("favs", row("id", next("favs", "id"), "uid", u.get("id"), "infotype", type, "infoid", infoid,
				"infotitle", item.get("title"), "logo", item.get("logo"), "regtime", now()));
		return 1;
	}

	/** Blog rows with their reply count. */
	private List<Map<String, String>> blogs(List<Map<String, String>> l) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> b : l) {
			Map<String, String> r = new LinkedHashMap<String, String>(b);
			r.put("renum", String.valueOf(where("replies", "bid", b.get("bid")).size()));
			out.add(r);
		}
		return out;
	}

	private static List<Map<String, String>> tagged(List<Map<String, String>> l, String tag) {
		if (blank(tag))
			return l;
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : l)
			if (("," + r.get("tj") + ",").contains("," + tag.trim() + ","))
				out.add(r);
		return out;
	}

	/** News whose title, summary or text holds every word of the search text; at most 50. */
	private List<Map<String, String>> search(String str) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		if (blank(str))
			return out;
		for (Map<String, String> r : t("news"))
			if (holds(r, str, "title", "des", "content") && out.size() < 50)
				out.add(r);
		return out;
	}

	/** True when the row's fields hold every word of str, ignoring case. */
	private static boolean holds(Map<String, String> r, String str, String... keys) {
		StringBuilder s = new StringBuilder();
		for (String k : keys)
			s.append(r.get(k)).append(' ');
		String text = s.toString().toLowerCase();
		for (String w : str.trim().toLowerCase().split("\\s+"))
			if (!text.contains(w))
				return false;
		return true;
	}

	/** Companies nearest first when a position is given; a search keeps those whose text holds str within km. */
	private List<Map<String, String>> near(String lat, String lng, String str, String km) {
		List<Map<String, String>> l = new ArrayList<Map<String, String>>(t("companies"));
		final double la = dbl(lat), ln = dbl(lng), r = dbl(km) / 111; // about 111 km a degree
		for (int i = l.size() - 1; i >= 0; i--)
			if (!blank(str) && !holds(l.get(i), str, "title", "name", "address", "des") || dist(l.get(i), la, ln) > r * r)
				l.remove(i);
		if (!Double.isNaN(la) && !Double.isNaN(ln))
			Collections.sort(l, new Comparator<Map<String, String>>() {
				public int compare(Map<String, String> a, Map<String, String> b) {
					return Double.compare(dist(a, la, ln), dist(b, la, ln));
				}
			});
		return l;
	}

	private static double dist(Map<String, String> r, double la, double ln) {
		double dy = dbl(r.get("maplat")) - la, dx = dbl(r.get("maplng")) - ln;
		return dx * dx + dy * dy;
	}

	private static List<Map<String, String>> local(List<Map<String, String>> l) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : l) {
			Map<String, String> r = new LinkedHashMap<String, String>();
			for (String k : LOCAL)
				r.put(k, c.containsKey(k) ? c.get(k) : "");
			out.add(r);
		}
		return out;
	}

	/** The seeded weather of the city (a name holding or held by the given one), else the first city. */
	private Map<String, String> weather(String city) {
		List<Map<String, String>> l = t("weather");
		if (!blank(city))
			for (Map<String, String> w : l)
				if (city.contains(w.get("cityName")) || w.get("cityName").contains(city.trim()))
					return w;
		return l.get(0);
	}

	private String html(Map<String, String> r) {
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"><title>");
		if (r == null)
			return b.append("</title></head><body><p>内容不存在</p></body></html>").toString();
		String title = esc(r.get("title"));
		b.append(title).append("</title></head><body><h3>").append(title).append("</h3>");
		if (r.containsKey("regtime"))
			b.append("<p>").append(esc(r.get("regtime"))).append("</p>");
		if (!blank(r.get("logo")) && !r.get("logo").equals("0.gif"))
			b.append("<img src=\"/MobiSoft/Upload/").append(esc(r.get("logo"))).append("\" width=\"100%\">");
		if (r.containsKey("tel") && r.containsKey("type"))
			b.append("<p>类型：").append("2".equals(r.get("type")) ? "求购" : "供应").append("</p>");
		for (String[] lb : LABELS) // the name is left out where it only repeats the title
			if (!blank(r.get(lb[0])) && !r.get(lb[0]).equals(r.get("title")))
				b.append("<p>").append(lb[1]).append("：").append(esc(r.get(lb[0]))).append("</p>");
		String text = blank(r.get("content")) ? r.get("des") : r.get("content");
		return b.append("<p>").append(esc(text)).append("</p></body></html>").toString();
	}

	// ---- replies and parameters

	private String[] json(Object o) {
		return new String[] { JSON, gson.toJson(o) };
	}

	private String[] paged(List<Map<String, String>> l, Map<String, String> p) {
		int size = num(p.get("size"), 12), page = num(p.get("page"), 1);
		if (size <= 0)
			size = 12;
		int from = (page - 1) * size;
		if (page <= 0 || from >= l.size())
			return new String[] { JSON, "[]" };
		return json(l.subList(from, Math.min(l.size(), from + size)));
	}

	private static String[] code(Object c) {
		return new String[] { TEXT, String.valueOf(c) };
	}

	private void image(HttpExchange ex, String name) throws IOException {
		InputStream in = name.matches("[A-Za-z0-9_.-]+") && !name.contains("..")
				? ContentServer.class.getResourceAsStream("/stubserver/img/" + name) : null;
		if (in == null) {
			send(ex, 404, TEXT, new byte[0]);
			return;
		}
		send(ex, 200, name.endsWith(".gif") ? "image/gif" : name.endsWith(".jpg") ? "image/jpeg" : "image/png",
				in.readAllBytes());
		in.close();
	}

	/** An installable file is a zip; this one holds a manifest naming the app. */
	private void apk(HttpExchange ex, String name) throws IOException {
		boolean known;
		synchronized (db) {
			known = find("apks", "name", name) != null;
		}
		if (!known) {
			send(ex, 404, TEXT, new byte[0]);
			return;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
		zip.write(("Manifest-Version: 1.0\r\nName: " + name + "\r\n").getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
		zip.close();
		ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + name + ".apk\"");
		send(ex, 200, "application/vnd.android.package-archive", bytes.toByteArray());
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	/** Query and form body together (the body wins); form-decoded as UTF-8, raw UTF-8 left as it is. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> m = new HashMap<String, String>();
		String q = ex.getRequestURI().getRawQuery();
		if (q != null) // the request line arrives one char per byte
			form(q.chars().allMatch(c -> c < 256) ? q.getBytes(StandardCharsets.ISO_8859_1)
					: q.getBytes(StandardCharsets.UTF_8), m);
		form(ex.getRequestBody().readAllBytes(), m);
		return m;
	}

	private static void form(byte[] b, Map<String, String> m) {
		int start = 0;
		for (int i = 0; i <= b.length; i++)
			if (i == b.length || b[i] == '&') {
				int eq = start;
				while (eq < i && b[eq] != '=')
					eq++;
				if (i > start)
					m.put(dec(b, start, eq), eq < i ? dec(b, eq + 1, i) : "");
				start = i + 1;
			}
	}

	private static String dec(byte[] b, int from, int to) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		for (int i = from; i < to; i++) {
			int h = i + 2 < to && b[i] == '%' ? Character.digit(b[i + 1], 16) : -1,
					l = h >= 0 ? Character.digit(b[i + 2], 16) : -1;
			if (b[i] == '+')
				o.write(' ');
			else if (l >= 0) {
				o.write(h * 16 + l);
				i += 2;
			} else
				o.write(b[i]);
		}
		return new String(o.toByteArray(), StandardCharsets.UTF_8);
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	private static double dbl(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"",
				"&quot;");
	}
}
