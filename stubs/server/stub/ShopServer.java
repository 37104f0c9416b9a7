/*
 * STAND-IN: the print shop's web server, which cannot be had here. A small program on the JDK's
 * own HTTP server (no dependencies) that answers the protocol the app's code implies, from data
 * and state it keeps in memory: site config, ads and their pictures, the update check, members
 * (login, grade, balance, account records, orders, profile, password change, registration with
 * an SMS code that it prints instead of sending), paper and finishing lists, and price quotes
 * computed from its own rates. The tests start it in-process; by hand:
 *   java stubs/server/stub/ShopServer.java
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

/**
 * Every request goes through handle. Query and form pairs are merged, /img/ paths get a solid PNG
 * coloured from the path's hash, and the other paths are answered while holding the class lock,
 * because the pooled handler threads share the static member and SMS maps. An unknown path gives
 * 404, and a RuntimeException gives 500 with its text. Replies are built as ordered maps and lists
 * and turned into JSON text by json. start does nothing once a server exists and reseeds the data
 * through reset; stop clears the server, so a later start creates a new one.
 */
public class ShopServer {
	public static final int PORT = 18080;
	/** The newest app version the update url announces. */
	public static int newestVersion = 1;
	/** The last SMS code issued for each mobile number (also printed on the console). */
	public static final Map<String, String> smsCodes = new HashMap<String, String>();
	static final Map<String, Member> members = new LinkedHashMap<String, Member>();
	static HttpServer server;
	static final String BASE = "http://localhost:" + PORT;

	static class Member {
		String id, password, grade, balance;
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		List<Object> accounts = new ArrayList<Object>();
		List<Object> orders = new ArrayList<Object>();
	}

	// rates: yuan per kg of paper, per m2 and face of printing by colours, per plate, grade discounts
	static final Map<String, Double> PAPER_RATE = map("铜版纸", 9.0, "哑粉纸", 10.0, "双胶纸", 8.0, "牛皮纸", 7.0, "白卡纸", 8.5);
	static final Map<String, Double> PRINT_RATE = map("1", 0.5, "4", 1.5);
	static final double PLATE = 50;
	static final Map<String, Double> DISCOUNT = map("普通会员", 1.0, "银牌会员", 0.95, "金牌会员", 0.9);
	// finishing: Id, Name, Type, rate (type "4": yuan per m2 of its length*width, else yuan per piece)
	static final String[][] TECHNICS = { { "1", "覆膜", "1", "0.05" }, { "2", "局部UV", "4", "30" },
			{ "3", "压痕", "1", "0.02" }, { "4", "烫金", "4", "60" } };

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		reset();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", ShopServer::handle);
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** Back to the seeded data: one member 13800000000 / 123456. */
	public static synchronized void reset() {
		members.clear();
		smsCodes.clear();
		newestVersion = 1;
		Member m = addMember("13800000000", "123456", "1001", "金牌会员", "500.00");
		m.info.putAll(map("Name", "张三", "CompanyName", "示例印务有限公司", "Address", "广州市天河区示例路1号",
				"Fax", "020-88886667", "Phone", "020-88886666"));
		m.accounts.add(map("date", "2026-11-02", "money", "1000.00", "remark", "账户充值"));
		m.accounts.add(map("date", "2026-11-05", "money", "-500.00", "remark", "订单付款 20261105001"));
		m.orders.add(map("id", "20261105001", "date", "2026-11-05", "price", "500.0000", "state", "已付款"));
		m.orders.add(map("id", "20261201002", "date", "2026-12-01", "price", "120.0000", "state", "待付款"));
	}

	static Member addMember(String mobile, String password, String id, String grade, String balance) {
		Member m = new Member();
		m.id = id;
		m.password = password;
		m.grade = grade;
		m.balance = balance;
		m.info.putAll(map("Name", "", "CompanyName", "", "Address", "", "Fax", "", "Mobile", mobile, "Phone", ""));
		members.put(mobile, m);
		return m;
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("Stand-in shop server on " + BASE + " (member 13800000000 / 123456); Ctrl-C stops it");
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			Map<String, List<String>> p = params(ex);
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/img/")) {
				send(ex, 200, "image/png", picture(path));
				return;
			}
			String body;
			synchronized (ShopServer.class) {
				body = path.equals("/user") ? user(p) : path.equals("/set") ? set(p) : path.equals("/price") ? price(p)
						: path.equals("/sms") ? sms(p) : path.equals("/update") ? json(map("versionCode", newestVersion, "url", BASE + "/app.apk")) : null;
			}
			if (body == null) {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	static String user(Map<String, List<String>> p) {
		String action = get(p, "action");
		if (action.equals("webconfig")) {
			return json(map("data", Arrays.asList(map("Config_Key", "WebsitePhone", "Config_Value", "020-88886666"),
					map("Config_Key", "WebsitePhone400", "Config_Value", "400-800-8888"))));
		}
		if (action.equals("advertisingpicturelist")) {
			List<Object> ads = new ArrayList<Object>();
			for (int i = 1; i <= 3; i++) {
				ads.add(map("picture_title", "优惠活动" + i, "picture_linkurl", BASE + "/ad/" + i, "picture_imagesrc", BASE + "/img/" + i + ".png"));
			}
			return json(map("data", ads));
		}
		if (action.equals("register")) {
			String mobile = get(p, "mobile");
			if (members.containsKey(mobile)) {
				return result("1", "该手机号已注册");
			}
			if (!get(p, "code").equals(smsCodes.get(mobile))) {
				return result("1", "验证码错误");
			}
			smsCodes.remove(mobile);
			addMember(mobile, get(p, "password"), String.valueOf(1001 + members.size()), "普通会员", "0.00");
			return result("0", "注册成功");
		}
		Member m = members.get(get(p, "username"));
		if (m == null || !m.password.equals(get(p, "password"))) {
			Map<String, Object> r = map("code", "1", "msg", "用户名或密码错误", "remsg", "0");
			if (action.endsWith("list")) {
				r.put("data", new ArrayList<Object>());
			}
			return json(r);
		}
		switch (action) {
		case "login":
			return json(map("code", "0", "msg", "登录成功", "remsg", m.id));
		case "groupname":
			return result("0", m.grade);
		case "vipuseracount":
			return result("0", m.balance);
		case "accountlist":
			return json(map("data", m.accounts));
		case "orderlist":
			return json(map("data", m.orders));
		case "getuserinfo":
			return json(m.info);
		case "changepwd":
			if (get(p, "newpwd").length() < 1) {
				return result("1", "新密码不能为空");
			}
			m.password = get(p, "newpwd");
			return result("0", "密码修改成功");
		default:
			return result("1", "未知操作");
		}
	}

	static String sms(Map<String, List<String>> p) {
		String mobile = get(p, "mobile");
		if (!mobile.matches("1\\d{10}")) {
			return result("1", "手机号格式错误");
		}
		String code = String.format("%06d", new Random().nextInt(1000000));
		smsCodes.put(mobile, code);
		System.out.println("SMS code for " + mobile + ": " + code);
		return result("0", "验证码已发送");
	}

	static String set(Map<String, List<String>> p) {
		String product = get(p, "product");
		List<Object> list = new ArrayList<Object>();
		if (get(p, "action").equals("getpaper")) {
			String[] papers = product.equals("envelope") || product.equals("mailer")
					? new String[] { "牛皮纸", "120", "牛皮纸", "150", "双胶纸", "100" }
					: product.equals("bag") ? new String[] { "白卡纸", "250", "白卡纸", "300", "牛皮纸", "150" }
					: new String[] { "铜版纸", "157", "铜版纸", "200", "铜版纸", "250", "哑粉纸", "157", "双胶纸", "80" };
			for (int i = 0; i < papers.length; i += 2) {
				list.add(map("Id", String.valueOf(i / 2 + 1), "Name", papers[i], "Weight", papers[i + 1]));
			}
		} else if (get(p, "action").equals("gettechnics")) {
			for (String[] t : TECHNICS) {
				list.add(map("Id", t[0], "Name", t[1], "Type", t[2]));
			}
		} else {
			return null;
		}
		return json(list);
	}

	/** The quote: paper and printing of each part, plates, finishing, less the member's discount. */
	static String price(Map<String, List<String>> p) {
		String product = get(p, "product");
		int nums = number(get(p, "nums"));
		if (nums < 1) {
			return json(map("msg", "请填写正确的印刷数量"));
		}
		String[] size;
		if (get(p, "ifcustom").equals("1")) {
			size = product.equals("bag") ? new String[] { get(p, "openlong"), get(p, "openwidth"), get(p, "openheight") }
					: new String[] { get(p, "clong"), get(p, "cwidth") };
		} else {
			size = get(p, "areainfo").split("\\*");
		}
		double[] mm = new double[size.length];
		for (int i = 0; i < size.length; i++) {
			mm[i] = number(size[i]);
			if (mm[i] < 1) {
				return json(map("msg", "请填写正确的尺寸"));
			}
		}
		if (size.length < 2) {
			return json(map("msg", "请填写正确的尺寸"));
		}
		// a third side (bag, envelope) is folded around the face
		double area = (size.length == 3 ? (mm[0] + 2 * mm[2]) * (mm[1] + 2 * mm[2]) : mm[0] * mm[1]) / 1e6;
		String colors = get(p, "colors"), face = get(p, "face");
		int faces = face.equals("1") ? 1 : 2;
		double[] total = { 0 };
		String err;
		if (product.equals("book")) {
			err = part(total, nums, area, 2, get(p, "papers"), get(p, "papersweight"), colors, faces);
			for (String[] in : new String[][] { { "cai", "4" }, { "dan", "1" } }) {
				String pages = get(p, in[0] + "pages");
				if (err == null && pages.length() > 0) {
					int n = number(pages);
					err = n < 4 || n % 4 > 0 ? "内页P数必须为4的整数倍"
							: part(total, nums, area, n / 2, get(p, in[0] + "papers"), get(p, in[0] + "papersweight"), in[1], 2);
				}
			}
		} else {
			int leaves = product.equals("table") && number(get(p, "pages")) > 0 ? number(get(p, "pages")) : 1;
			err = part(total, nums, area, leaves, get(p, "papers"), get(p, "papersweight"), colors, faces);
		}
		if (err != null) {
			return json(map("msg", err));
		}
		for (String after : p.getOrDefault("after", new ArrayList<String>())) {
			String[] t = after.split("\\*");
			for (String[] tech : TECHNICS) {
				if (tech[0].equals(t[0])) {
					double rate = Double.parseDouble(tech[3]);
					if (tech[2].equals("4")) {
						double l = number(get(p, tech[1] + "长")), w = number(get(p, tech[1] + "宽"));
						total[0] += nums * rate * l * w / 1e6;
					} else {
						total[0] += nums * rate;
					}
				}
			}
		}
		Member m = members.get(get(p, "username"));
		String grade = m == null ? "普通会员" : m.grade;
		return json(map("msg", String.format("%.2f元", total[0] * DISCOUNT.get(grade))));
	}

	// adds one part's paper and printing for nums copies of `leaves` sheets, plus its plates
	static String part(double[] total, int nums, double area, int leaves, String paper, String weight, String colors, int faces) {
		Double rate = PAPER_RATE.get(paper);
		int grams = number(weight);
		if (rate == null || grams < 1) {
			return "请选择纸张";
		}
		Double print = PRINT_RATE.getOrDefault(colors, PRINT_RATE.get("4"));
		int plates = (colors.equals("1") ? 1 : 4) * faces;
		total[0] += nums * leaves * area * (grams / 1000.0 * rate + print * faces) + plates * PLATE;
		return null;
	}

	static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	static byte[] picture(String path) throws IOException {
		BufferedImage img = new BufferedImage(640, 240, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor(path.hashCode() % 360 / 360f, 0.6f, 0.8f));
		g.fillRect(0, 0, 640, 240);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	static String result(String code, String msg) {
		return json(map("code", code, "msg", msg));
	}

	static String get(Map<String, List<String>> p, String key) {
		List<String> v = p.get(key);
		return v == null ? "" : v.get(0);
	}

	/** The query's and (for a POST) the form body's pairs; a key may come more than once. */
	static Map<String, List<String>> params(HttpExchange ex) throws IOException {
		String query = ex.getRequestURI().getRawQuery();
		String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, List<String>> p = new HashMap<String, List<String>>();
		for (String pair : ((query == null ? "" : query) + "&" + form).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				String k = URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8);
				p.computeIfAbsent(k, x -> new ArrayList<String>()).add(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return p;
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	@SuppressWarnings("unchecked")
	static <V> Map<String, V> map(Object... kv) {
		Map<String, V> m = new LinkedHashMap<String, V>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], (V) kv[i + 1]);
		}
		return m;
	}

	static String json(Object o) {
		if (o instanceof Map) {
			StringBuilder sb = new StringBuilder("{");
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				sb.append(sb.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
			}
			return sb.append('}').toString();
		}
		if (o instanceof List) {
			StringBuilder sb = new StringBuilder("[");
			for (Object v : (List<?>) o) {
				sb.append(sb.length() > 1 ? "," : "").append(json(v));
			}
			return sb.append(']').toString();
		}
		if (o instanceof Number) {
			return o.toString();
		}
		return "\"" + String.valueOf(o).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
