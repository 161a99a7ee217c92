// Stand-in for the hospital server: answers the app's HTTP calls on localhost from data.json and what users send.
package hospitalserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * The hospital server the app talks to over HTTP. It keeps sessions (cookie SESSIONID), accounts,
 * captchas and feedback in memory, and reads what the hospital holds from /hospitalserver/data.json.
 */
public class HospitalServer {

	static {
		System.setProperty("java.awt.headless", "true");
	}

	private static final String COOKIE = "SESSIONID";
	private static final String JSON_TYPE = "application/json; charset=utf-8";
	// "/<module>/v1/hospitals/<hospital id>/<rest>"
	private static final Pattern HOSPITAL_PATH = Pattern.compile("/([a-z_]+)/v1/hospitals/([^/]+)(/.*)?");
	private static final Pattern V11_PATH = Pattern.compile("/([^/]+)/([A-Za-z]+)/v11/([A-Za-z]+)");
	// a path segment that is a record's number
	private static final Pattern ID_SEGMENT = Pattern.compile("/(\\d+)(?=/|$)");
	private static final Pattern FILE_NAME = Pattern.compile("[A-Za-z0-9][A-Za-z0-9._-]*");

	private final SecureRandom random = new SecureRandom();
	private final JsonObject data;
	private final String hospitalId;
	private HttpServer server;

	// What was stored; guarded by "this".
	private final Map<String, Session> sessions = new HashMap<String, Session>();
	private final Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>(); // by phone
	private final List<JsonObject> feedback = new ArrayList<JsonObject>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Map<String, Integer> reminders = new HashMap<String, Integer>(); // queue id + "/" + patient name -> number
	private String lastCaptcha;
	private int nextUserId = 1;
	private final Map<String, List<JsonObject>> patients = new HashMap<String, List<JsonObject>>(); // by user id
	private final Set<String> cards = new HashSet<String>(); // every card number the hospital has issued
	private int nextPatientId = 1;
	private int nextCardNo = 90000001;
	private final Map<String, String> avatars = new HashMap<String, String>(); // user id -> avatar file name
	private final Map<String, byte[]> avatarFiles = new HashMap<String, byte[]>();
	private final Map<String, Set<String>> pushAcked = new HashMap<String, Set<String>>(); // user id -> message ids
	private final Map<String, List<String>> storedArticles = new HashMap<String, List<String>>(); // article ids by user id
	private final Map<String, List<JsonObject>> bookings = new HashMap<String, List<JsonObject>>(); // by user id
	private final Map<String, Integer> booked = new HashMap<String, Integer>(); // "schId|time" -> bookings held
	private final Map<String, Integer> lastIndex = new HashMap<String, Integer>(); // schId -> last number given
	private int nextBookingId = 1;
	private final Map<String, Set<String>> follows = new HashMap<String, Set<String>>(); // by user id: doctor ids
	private int campusLimit = Integer.MAX_VALUE;

	/** One browser-like client, known by its cookie. */
	private static class Session {
		final String id;
		String userId;
		final Map<String, String> captchas = new HashMap<String, String>(); // busType -> digits

		Session(String id) {
			this.id = id;
		}
	}

	/** What the handlers need from one request. */
	private static class Request {
		String method;
		String path;
		String host;
		Map<String, String> query = new HashMap<String, String>();
		JsonObject body = new JsonObject();
		byte[] raw = new byte[0];
		String contentType;
		Session session;
	}

	/** One answer: status, content type and bytes. */
	private static class Reply {
		final int status;
		final String type;
		final byte[] bytes;

		Reply(int status, String type, byte[] bytes) {
			this.status = status;
			this.type = type;
			this.bytes = bytes;
		}
	}

	private HospitalServer() throws IOException {
		InputStream in = HospitalServer.class.getResourceAsStream("/hospitalserver/data.json");
		if (in == null) {
			throw new IOException("/hospitalserver/data.json is not on the class path");
		}
		Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
		try {
			data = JsonParser.parseReader(reader).getAsJsonObject();
		} finally {
			reader.close();
		}
		hospitalId = str(data.getAsJsonObject("hospital"), "id");
		for (JsonElement e : data.getAsJsonArray("cards")) {
			cards.add(e.getAsString());
		}
		if (data.has("accounts")) {
			for (JsonElement e : data.getAsJsonArray("accounts")) {
				JsonObject account = e.getAsJsonObject();
				addUser(str(account, "phone"), str(account, "password"), str(account, "nickname"),
						account.has("sex") ? account.get("sex").getAsInt() : 0);
			}
		}
	}

	/** Starts the server on localhost; port 0 takes a free port. */
	public static HospitalServer start(int port) throws IOException {
		final HospitalServer hs = new HospitalServer();
		hs.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		hs.server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				hs.handle(exchange);
			}
		});
		hs.server.start();
		return hs;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8360;
		HospitalServer hs = start(port);
		System.out.println("Hospital server " + hs.hospitalId + " listening on http://localhost:" + hs.getPort() + "/");
	}

	// ---- Test hooks ----

	/** The digits of the most recently issued captcha image, or null. */
	public synchronized String lastCaptcha() {
		return lastCaptcha;
	}

	/** The last SMS code sent to a phone, or null. */
	public synchronized String lastSms(String phone) {
		return smsCodes.get(phone);
	}

	/** Copies of the bookings of the user with this phone, oldest first. */
	public synchronized List<JsonObject> bookings(String phone) {
		List<JsonObject> copies = new ArrayList<JsonObject>();
		for (JsonObject o : bookingsOf(users.get(phone))) {
			copies.add(o.deepCopy());
		}
		return copies;
	}

	/** How many more bookings a time slot of a shift takes. */
	public synchronized int remaining(String schId, String time) {
		return remaining(find("shifts", "schId", schId), time);
	}

	/** From now on the hospital lists at most its first n campuses. */
	public synchronized void limitCampuses(int n) {
		campusLimit = n;
	}

	/** Copies of the stored feedback, oldest first. */
	public synchronized List<JsonObject> feedback() {
		List<JsonObject> copies = new ArrayList<JsonObject>();
		for (JsonObject o : feedback) {
			copies.add(o.deepCopy());
		}
		return copies;
	}

	// ---- HTTP plumbing ----

	private void handle(HttpExchange exchange) throws IOException {
		Reply reply = null;
		boolean newSession = false;
		Request req = new Request();
		try {
			req.method = exchange.getRequestMethod().toUpperCase();
			req.path = exchange.getRequestURI().getPath();
			req.host = exchange.getRequestHeaders().getFirst("Host");
			parseQuery(exchange.getRequestURI().getRawQuery(), req.query);
			byte[] body = readAll(exchange.getRequestBody());
			String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			req.raw = body;
			req.contentType = contentType;
			if (body.length > 0 && (contentType == null || contentType.contains("json"))) {
				JsonElement parsed = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
				if (parsed.isJsonObject()) {
					req.body = parsed.getAsJsonObject();
				}
			}
		} catch (RuntimeException e) {
			// a bad escape in the query or a body that is not JSON
			reply = msg(400, "请求格式错误");
		}
		synchronized (this) {
			req.session = sessions.get(cookie(exchange.getRequestHeaders().get("Cookie")));
			if (req.session == null) {
				req.session = new Session(randomHex(16));
				sessions.put(req.session.id, req.session);
				newSession = true;
			}
			try {
				if (reply == null) {
					reply = route(req);
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
				reply = msg(500, "服务器错误");
			}
		}
		if (newSession) {
			exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + req.session.id + "; Path=/");
		}
		exchange.getResponseHeaders().set("Content-Type", reply.type);
		exchange.sendResponseHeaders(reply.status, reply.bytes.length == 0 ? -1 : reply.bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply.bytes);
		out.close();
	}

	private Reply route(Request req) {
		String path = req.path;
		Matcher m = HOSPITAL_PATH.matcher(path);
		if (m.matches()) {
			if (!hospitalId.equals(m.group(2))) {
				return msg(404, "未找到");
			}
			String rest = m.group(3) == null ? "" : m.group(3);
			if (rest.endsWith("/")) {
				rest = rest.substring(0, rest.length() - 1);
			}
			path = m.group(1) + ":" + rest;
		}
		m = V11_PATH.matcher(path);
		if (m.matches()) {
			if (!hospitalId.equals(m.group(1))) {
				return msg(404, "未找到");
			}
			path = m.group(2) + "/" + m.group(3);
		}
		String key = req.method + " " + path;
		switch (key) {
			case "GET /signin":
				return anonymousSignin(req);
			case "POST /signin":
				return signin(req);
			case "GET /signout":
				req.session.userId = null;
				return msg(200, "ok");
			case "GET /user/v1/getImage":
				return captcha(req);
			case "POST user:/signup":
				return signup(req);
			case "GET user:/my":
				return myRecord(req);
			case "POST user:/my":
				return updateMyRecord(req);
			case "POST user:/password":
				return resetPassword(req);
			case "GET user:/my/upload/image":
			case "POST user:/my/upload/image":
				return avatar(req);
			case "GET /med_getPush/pushForPhone":
				return pushMessages(req);
			case "POST /med_getPush/pushSuccess":
				return pushAck(req);
			case "GET archive:/media/hospitalnews":
				return news(null);
			case "POST hos:/opinion":
				return addFeedback(req);
			case "GET /upgrade/v1/check":
				return upgradeCheck(req);
			case "GET sheet:/patient/sheets":
				return sheets(req);
			case "GET queue:/patient/queues":
				return queues(req);
			case "POST queue:/notify":
				return addReminder(req);
			case "DELETE queue:/notify":
				return removeReminder(req);
			case "GET patient/listPatients":
			case "POST patient/addPatient":
			case "POST patient/editPatient":
			case "POST patCard/crtPatCard":
			case "GET patCard/delPatCard":
			case "POST patCard/addPatCard":
				return patients(req, path);
			case "GET sect/listSects":
				return items(data.getAsJsonArray("sections"));
			case "GET dept/listDepts":
				return listDepartments(req);
			case "GET hos:/doctors":
				return listDoctors(null, null);
			case "GET hos:/doctors/search":
				return listDoctors(null, req.query.get("q"));
			case "GET sch/listSchs":
				return listShifts(req);
			case "GET sch/listSchNumSrcs":
				return listSlots(req);
			case "POST hos:/my/regs/interval":
				return book(req);
			case "POST query/accessQuery":
				return accessQuery(req);
			case "GET fees:/patient/fees/content.html":
				return feePage(req);
			case "GET reg/listRegs":
				return listRegs(req);
			case "GET hosDist/listHosDists":
				return campuses();
			case "GET hos:":
				return hospital();
			case "GET hos:/my/stores/doctors":
				return myDoctors(req);
			default:
				if (req.method.equals("DELETE") && path.startsWith("hos:/my/patients/")) {
					return patients(req, path);
				}
				if (path.startsWith("kb:/")) {
					return knowledge(req, path.substring("kb:".length()));
				}
				if (req.method.equals("GET") && path.matches("user:/(verify|check|password)/phone/.*")) {
					return smsCode(req, path);
				}
				if (req.method.equals("GET") && path.startsWith("archive:/archives/")) {
					return news(path.substring("archive:/archives/".length()));
				}
				if (req.method.equals("GET") && path.startsWith("/avatars/") && avatarFiles.containsKey(path.substring(9))) {
					return new Reply(200, "image/png", avatarFiles.get(path.substring(9)));
				}
				if (req.method.equals("GET") && path.startsWith("/upgrade/v1/files/")) {
					return upgradeFile(path.substring("/upgrade/v1/files/".length()));
				}
				if (req.method.equals("GET") && path.startsWith("sheet:/patient/sheets/")) {
					return sheetPage(req, path.substring("sheet:/patient/sheets/".length()));
				}
				Reply withId = bookingRoute(req, key);
				if (withId != null) {
					return withId;
				}
				Reply doctor = doctorRoute(req, key);
				if (doctor != null) {
					return doctor;
				}
				return msg(404, "未找到");
		}
	}

	// ---- Endpoints ----

	/** 0x0100: the session goes on without a signed-in user. */
	private Reply anonymousSignin(Request req) {
		req.session.userId = null;
		return msg(200, "ok");
	}

	/** 0x0101: phone and password, plus the captcha of the busType when one is named. */
	private Reply signin(Request req) {
		String busType = str(req.body, "busType");
		if (!busType.isEmpty()) {
			String expected = req.session.captchas.remove(busType); // a captcha is used once
			if (expected == null || !expected.equals(str(req.body, "imgvcode").trim())) {
				return msg(400, "验证码错误");
			}
		}
		JsonObject user = users.get(str(req.body, "username"));
		if (user == null || !str(user, "password").equals(str(req.body, "password"))) {
			return msg(401, "用户名或密码错误");
		}
		req.session.userId = str(user, "id");
		return json(200, publicUser(user, false));
	}

	/** 0x0241: a PNG with four random digits, kept in the session for its busType. */
	private Reply captcha(Request req) {
		String busType = req.query.get("busType");
		if (busType == null || busType.isEmpty()) {
			return msg(400, "请求格式错误");
		}
		String digits = String.format("%04d", random.nextInt(10000));
		req.session.captchas.put(busType, digits);
		lastCaptcha = digits;
		return new Reply(200, "image/png", captchaImage(digits));
	}

	/** 0x0203: a new account, kept in memory. */
	private Reply signup(Request req) {
		String phone = str(req.body, "phone").trim();
		String password = str(req.body, "password");
		if (phone.isEmpty()) {
			return msg(400, "请输入手机号码");
		}
		if (password.isEmpty()) {
			return msg(400, "密码不能为空");
		}
		if (users.containsKey(phone)) {
			return msg(409, "该手机号已注册");
		}
		JsonObject user = addUser(phone, password, str(req.body, "nickname"), 0);
		JsonObject o = new JsonObject();
		o.addProperty("id", str(user, "id"));
		o.addProperty("phone", phone);
		return json(200, o);
	}

	/** 0x0204: the signed-in user's own record. */
	private Reply myRecord(Request req) {
		JsonObject user = signedInUser(req);
		if (user == null) {
			return msg(401, "请先登录");
		}
		return json(200, publicUser(user, true));
	}

	/** 0x030B: feedback, kept with the session's user if any. */
	private Reply addFeedback(Request req) {
		String content = str(req.body, "content").trim();
		if (content.isEmpty()) {
			return msg(400, "请填写您的意见！");
		}
		JsonObject fb = new JsonObject();
		fb.addProperty("id", String.valueOf(feedback.size() + 1));
		fb.addProperty("content", content);
		fb.addProperty("email", str(req.body, "email").trim());
		for (String flag : new String[] { "tohospital", "tocloud" }) {
			if (req.body.has(flag)) {
				fb.add(flag, req.body.get(flag));
			}
		}
		JsonObject user = signedInUser(req);
		if (user != null) {
			fb.addProperty("userId", str(user, "id"));
			fb.addProperty("phone", str(user, "phone"));
		}
		fb.addProperty("time", System.currentTimeMillis());
		feedback.add(fb);
		JsonObject o = new JsonObject();
		o.addProperty("msg", "ok");
		o.addProperty("id", str(fb, "id"));
		return json(200, o);
	}

	/** 0x0104: the newest version, with its download address when it is newer than the caller's. */
	private Reply upgradeCheck(Request req) {
		String hosId = req.query.get("hosId");
		if (hosId != null && !hosId.isEmpty() && !hosId.equals(hospitalId)) {
			return msg(404, "未找到");
		}
		int current;
		try {
			current = Integer.parseInt(req.query.get("curUpVersion").trim());
		} catch (RuntimeException e) {
			return msg(400, "版本号错误");
		}
		JsonObject upgrade = data.getAsJsonObject("upgrade");
		int newest = upgrade.get("version").getAsInt();
		JsonObject o = new JsonObject();
		if (newest > current) {
			String host = req.host != null ? req.host : "localhost:" + getPort();
			o.addProperty("url", "http://" + host + "/upgrade/v1/files/" + str(upgrade, "file"));
			o.addProperty("remark", str(upgrade, "remark"));
			o.addProperty("isUp", upgrade.get("isUp").getAsInt());
		} else {
			o.addProperty("url", "");
		}
		o.addProperty("curUpVersion", newest);
		return json(200, o);
	}

	/** The bytes of a file kept in /hospitalserver/files/. */
	private Reply upgradeFile(String name) {
		InputStream in = FILE_NAME.matcher(name).matches()
				? HospitalServer.class.getResourceAsStream("/hospitalserver/files/" + name) : null;
		if (in == null) {
			return msg(404, "未找到");
		}
		try {
			return new Reply(200, "application/octet-stream", readAll(in));
		} catch (IOException e) {
			return msg(500, "文件读取失败");
		}
	}

	// ---- Lab reports (sheets) ----

	/** 0x0704: the report sheets whose barcode (or card number) is r, reported from day st to day et when given, each with the address of its page. */
	private Reply sheets(Request req) {
		String r = req.query.containsKey("r") ? req.query.get("r").trim() : "";
		String st = param(req, "st");
		String et = param(req, "et");
		JsonArray items = new JsonArray();
		String host = req.host != null ? req.host : "localhost:" + getPort();
		for (JsonElement e : data.getAsJsonArray("sheets")) {
			JsonObject sheet = e.getAsJsonObject();
			String day = str(sheet, "reportTime").substring(0, 10);
			if (!r.isEmpty() && (r.equals(str(sheet, "r")) || r.equals(str(sheet, "card")))
					&& (st.isEmpty() || day.compareTo(st) >= 0) && (et.isEmpty() || day.compareTo(et) <= 0)) {
				JsonObject o = new JsonObject();
				o.addProperty("id", str(sheet, "id"));
				o.addProperty("checkItemName", str(sheet, "checkItemName"));
				o.addProperty("reportTime", str(sheet, "reportTime"));
				o.addProperty("type", str(sheet, "type"));
				o.addProperty("url", "http://" + host + "/sheet/v1/hospitals/" + hospitalId + "/patient/sheets/" + str(sheet, "id"));
				items.add(o);
			}
		}
		JsonObject o = new JsonObject();
		o.add("items", items);
		return json(200, o);
	}

	/** The HTML page of one sheet; t must be the sheet's type. */
	private Reply sheetPage(Request req, String id) {
		for (JsonElement e : data.getAsJsonArray("sheets")) {
			JsonObject sheet = e.getAsJsonObject();
			if (str(sheet, "id").equals(id) && str(sheet, "type").equals(req.query.get("t"))) {
				return new Reply(200, "text/html; charset=utf-8", str(sheet, "page").getBytes(StandardCharsets.UTF_8));
			}
		}
		return msg(404, "未找到该报告单");
	}

	// ---- Queue and reminders ----

	/** 0x0E01: the queues the patient named c waits in, with the reminder set on each. */
	private Reply queues(Request req) {
		String name = req.query.containsKey("c") ? req.query.get("c") : "";
		JsonArray items = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("queues")) {
			JsonObject queue = e.getAsJsonObject();
			JsonObject waiting = queuePatient(queue, name);
			if (waiting == null) {
				continue;
			}
			JsonObject o = new JsonObject();
			o.addProperty("id", str(queue, "id"));
			o.add("department", member("name", str(queue, "department")));
			o.add("currentRecord", member("num", queue.get("current").getAsInt()));
			JsonObject record = member("num", waiting.get("num").getAsInt());
			record.add("patient", member("name", name));
			o.add("patientRecord", record);
			Integer reminder = reminders.get(str(queue, "id") + "/" + name);
			if (reminder != null) {
				o.add("notifyRecord", member("num", reminder));
			}
			items.add(o);
		}
		JsonObject o = new JsonObject();
		o.add("items", items);
		return json(200, o);
	}

	/** 0x0E02: a reminder for the patient named c when the queue reaches num. */
	private Reply addReminder(Request req) {
		String name = req.query.containsKey("c") ? req.query.get("c") : "";
		JsonObject queue = queue(str(req.body, "queueId"));
		if (queue == null || queuePatient(queue, name) == null) {
			return msg(404, "未找到该排队信息");
		}
		int num;
		try {
			num = Integer.parseInt(str(req.body, "num").trim());
		} catch (NumberFormatException e) {
			return msg(400, "请选择在您的提醒号码！");
		}
		reminders.put(str(queue, "id") + "/" + name, num);
		return msg(200, "ok");
	}

	/** 0x0E03: removes the reminder of queue q for the patient named c. */
	private Reply removeReminder(Request req) {
		if (reminders.remove(req.query.get("q") + "/" + req.query.get("c")) == null) {
			return msg(404, "未设置提醒");
		}
		return msg(200, "ok");
	}

	private JsonObject queue(String id) {
		for (JsonElement e : data.getAsJsonArray("queues")) {
			if (str(e.getAsJsonObject(), "id").equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The patient named name waiting in the queue, or null. */
	private static JsonObject queuePatient(JsonObject queue, String name) {
		for (JsonElement e : queue.getAsJsonArray("patients")) {
			if (str(e.getAsJsonObject(), "name").equals(name)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject member(String key, Object value) {
		JsonObject o = new JsonObject();
		if (value instanceof Number) {
			o.addProperty(key, (Number) value);
		} else {
			o.addProperty(key, String.valueOf(value));
		}
		return o;
	}

	// ---- Booking: sections, departments, doctors, shifts and slots; bookings and their orders ----

	/** The booking requests whose path holds a number. */
	private Reply bookingRoute(Request req, String key) {
		Matcher m = ID_SEGMENT.matcher(key);
		if (!m.find()) {
			return null;
		}
		String id = m.group(1);
		switch (key.substring(0, m.start()) + "/{id}" + key.substring(m.end())) {
			case "GET hos:/departments/{id}/doctors":
				return listDoctors(id, null);
			case "DELETE hos:/my/regstoday/{id}":
				return cancelBooking(req, id);
			case "GET pay:/my/create/order/alipay/business/regs/{id}":
				return createOrder(req, id);
			case "POST pay:/my/submit/order/alipay/business/regs/{id}":
				return submitOrder(req, id);
			default:
				return null;
		}
	}

	/** 0x0399 (0x0302 without sectId): the departments, of one section when sectId is given. */
	private Reply listDepartments(Request req) {
		String sectId = req.query.get("sectId");
		JsonArray items = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("departments")) {
			if (sectId == null || sectId.isEmpty() || sectId.equals(str(e.getAsJsonObject(), "sectId"))) {
				items.add(e);
			}
		}
		return items(items);
	}

	/** 0x0304, 0x030C, 0x0309: all doctors, a department's, or those whose name or specialty holds q. */
	private Reply listDoctors(String deptId, String q) {
		JsonArray items = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("doctors")) {
			JsonObject doc = e.getAsJsonObject();
			if ((deptId == null || deptId.equals(str(doc, "deptId")))
					&& (q == null || str(doc, "name").contains(q) || str(doc, "goodAt").contains(q))) {
				items.add(doc);
			}
		}
		return items(items);
	}

	/** 0x0308: a doctor's shifts, dated from today. */
	private Reply listShifts(Request req) {
		JsonArray items = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("shifts")) {
			if (str(e.getAsJsonObject(), "docId").equals(req.query.get("docId"))) {
				items.add(shiftItem(e.getAsJsonObject()));
			}
		}
		return items(items);
	}

	/** A shift as the app sees it: its date, weekday (1 = Monday), numbers in all and left (none when full). */
	private JsonObject shiftItem(JsonObject shift) {
		LocalDate date = LocalDate.now().plusDays(shift.get("dayOffset").getAsInt());
		JsonObject doc = find("doctors", "id", str(shift, "docId"));
		JsonObject o = new JsonObject();
		o.addProperty("schId", str(shift, "schId"));
		o.addProperty("accessSchId", str(shift, "accessSchId"));
		o.addProperty("docId", str(doc, "id"));
		o.addProperty("docName", str(doc, "name"));
		o.addProperty("deptId", str(doc, "deptId"));
		o.addProperty("schDate", date.toString());
		o.addProperty("weekType", String.valueOf(date.getDayOfWeek().getValue()));
		o.addProperty("dayType", str(shift, "dayType"));
		int total = 0;
		int left = 0;
		for (Map.Entry<String, JsonElement> slot : shift.getAsJsonObject("slots").entrySet()) {
			total += slot.getValue().getAsInt();
			left += remaining(shift, slot.getKey());
		}
		o.addProperty("resNo", String.valueOf(total));
		if (left > 0) {
			o.addProperty("remainNo", String.valueOf(left));
		}
		return o;
	}

	/** 0x030E: the time slots of a shift that still take bookings. */
	private Reply listSlots(Request req) {
		JsonObject shift = find("shifts", "schId", req.query.get("schId"));
		if (shift == null) {
			return msg(404, "排班不存在");
		}
		JsonArray items = new JsonArray();
		for (String time : shift.getAsJsonObject("slots").keySet()) {
			int left = remaining(shift, time);
			if (left > 0) {
				JsonObject o = new JsonObject();
				o.addProperty("time", time);
				o.addProperty("remainNo", String.valueOf(left));
				items.add(o);
			}
		}
		return items(items);
	}

	/** 0x0400: books a time slot of a shift for one of the user's patients; the booking is unpaid. */
	private Reply book(Request req) {
		JsonObject user = signedInUser(req);
		if (user == null) {
			return msg(401, "请先登录");
		}
		JsonObject patient = patientOf(user, str(req.body.getAsJsonObject("patient"), "id"));
		if (patient == null) {
			return msg(400, "请选择就诊人");
		}
		JsonObject expect = req.body.getAsJsonObject("expect");
		JsonObject shift = find("shifts", "schId", str(expect, "id"));
		String time = str(expect, "time");
		if (shift == null || !shift.getAsJsonObject("slots").has(time)) {
			return msg(404, "该时段不存在");
		}
		if (remaining(shift, time) <= 0) {
			return msg(409, "该时段已约满，请选择其他时段");
		}
		String schId = str(shift, "schId");
		booked.merge(schId + "|" + time, 1, Integer::sum);
		JsonObject doc = find("doctors", "id", str(shift, "docId"));
		JsonObject b = new JsonObject();
		b.addProperty("id", String.valueOf(nextBookingId++));
		b.addProperty("password", String.format("%06d", random.nextInt(1000000)));
		b.addProperty("created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		b.add("department", member("name", str(find("departments", "deptId", str(doc, "deptId")), "deptName")));
		b.add("doctor", member("name", str(doc, "name")));
		JsonObject pat = member("name", str(patient, "patientName"));
		pat.addProperty("id", str(patient, "patId"));
		b.add("patient", pat);
		JsonObject e = new JsonObject();
		e.addProperty("id", schId);
		e.addProperty("date", str(shiftItem(shift), "schDate"));
		e.addProperty("time", time);
		e.addProperty("index", String.valueOf(lastIndex.merge(schId, 1, Integer::sum)));
		e.addProperty("serviceFee", "0");
		e.addProperty("regFee", str(doc, "cost"));
		e.addProperty("cost", str(doc, "cost"));
		b.add("expect", e);
		b.addProperty("patStatus", 1); // 1 booked, 3 cancelled
		b.addProperty("orderStatus", 0); // 0 unpaid, 2 paid
		bookingsOf(user).add(b);
		return json(200, b);
	}

	/** 0x0404: cancels a booking and frees its time slot. */
	private Reply cancelBooking(Request req, String id) {
		JsonObject b = booking(req, id);
		if (b == null) {
			return msg(404, "预约不存在");
		}
		if (b.get("patStatus").getAsInt() != 1) {
			return msg(400, "该预约已取消");
		}
		b.addProperty("patStatus", 3);
		JsonObject e = b.getAsJsonObject("expect");
		booked.merge(str(e, "id") + "|" + str(e, "time"), -1, Integer::sum);
		return msg(200, "ok");
	}

	/** 0x0001: an Alipay order for a booking that is held and unpaid; "sign" is the order string to pay. */
	private Reply createOrder(Request req, String id) {
		JsonObject b = booking(req, id);
		if (b == null) {
			return msg(404, "预约不存在");
		}
		if (b.get("patStatus").getAsInt() != 1 || b.get("orderStatus").getAsInt() == 2) {
			return msg(400, "该预约无需支付");
		}
		String orderNo = hospitalId + "-" + id + "-" + System.currentTimeMillis();
		b.addProperty("orderNo", orderNo);
		JsonObject e = b.getAsJsonObject("expect");
		JsonObject o = new JsonObject();
		o.addProperty("sign", "partner=\"" + hospitalId + "\"&out_trade_no=\"" + orderNo + "\"&subject=\"挂号费\"&body=\""
				+ str(b.getAsJsonObject("doctor"), "name") + " " + str(e, "date") + " " + str(e, "time")
				+ "\"&total_fee=\"" + str(e, "cost") + "\"&service=\"mobile.securitypay.pay\"&_input_charset=\"utf-8\"");
		return json(200, o);
	}

	/** 0x0002: the app reports the booking's order paid (order_status 2). */
	private Reply submitOrder(Request req, String id) {
		JsonObject b = booking(req, id);
		if (b == null || !b.has("orderNo")) {
			return msg(404, "订单不存在");
		}
		if (!"2".equals(str(req.body, "order_status"))) {
			return msg(400, "订单状态错误");
		}
		b.addProperty("orderStatus", 2);
		return msg(200, "ok");
	}

	private List<JsonObject> bookingsOf(JsonObject user) {
		List<JsonObject> list = bookings.get(str(user, "id"));
		if (list == null) {
			list = new ArrayList<JsonObject>();
			bookings.put(str(user, "id"), list);
		}
		return list;
	}

	/** The signed-in user's booking with this id, or null. */
	private JsonObject booking(Request req, String id) {
		JsonObject user = signedInUser(req);
		if (user != null) {
			for (JsonObject b : bookingsOf(user)) {
				if (str(b, "id").equals(id)) {
					return b;
				}
			}
		}
		return null;
	}

	/** One of the user's patients, or null. */
	private JsonObject patientOf(JsonObject user, String patId) {
		List<JsonObject> mine = patients.get(str(user, "id"));
		for (int i = 0; mine != null && i < mine.size(); i++) {
			if (str(mine.get(i), "patId").equals(patId)) {
				return mine.get(i);
			}
		}
		return null;
	}

	private int remaining(JsonObject shift, String time) {
		Integer held = booked.get(str(shift, "schId") + "|" + time);
		return shift.getAsJsonObject("slots").get(time).getAsInt() - (held == null ? 0 : held);
	}

	// ---- Hospital guide and introduction: campuses, the hospital, doctors' profiles and follows ----

	private static final Pattern DOCTOR_PROFILE = Pattern.compile("GET hos:/departments/(\\d+)/doctors/(\\d+)");
	private static final Pattern FOLLOW = Pattern.compile("(POST|DELETE) hos:/my/stores/doctors/(\\d+)");

	/** 0x0366: the hospital's campuses, the main one first. */
	private Reply campuses() {
		JsonArray items = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("campuses")) {
			if (items.size() < campusLimit) {
				items.add(e);
			}
		}
		return items(items);
	}

	/** 0x0301: the hospital and its description. */
	private Reply hospital() {
		JsonObject o = data.getAsJsonObject("hospital").deepCopy();
		o.addProperty("description", str(data, "description"));
		return json(200, o);
	}

	/** 0x0305 (a doctor of a department, stored when the user follows him), 0x040B follow, 0x040C unfollow. */
	private Reply doctorRoute(Request req, String key) {
		Matcher m = DOCTOR_PROFILE.matcher(key);
		if (m.matches()) {
			JsonObject doc = find("doctors", "id", m.group(2));
			if (doc == null || !str(doc, "deptId").equals(m.group(1))) {
				return msg(404, "医生不存在");
			}
			JsonObject o = doc.deepCopy();
			JsonObject user = signedInUser(req);
			o.addProperty("stored", user != null && followsOf(user).contains(m.group(2)));
			return json(200, o);
		}
		m = FOLLOW.matcher(key);
		if (!m.matches()) {
			return null;
		}
		JsonObject user = signedInUser(req);
		if (user == null) {
			return msg(401, "请先登录");
		}
		if (find("doctors", "id", m.group(2)) == null) {
			return msg(404, "医生不存在");
		}
		if (m.group(1).equals("POST")) {
			followsOf(user).add(m.group(2));
		} else if (!followsOf(user).remove(m.group(2))) {
			return msg(404, "您未关注该医生");
		}
		return msg(200, "ok");
	}

	/** 0x0409: the doctors the user follows, in the order followed. */
	private Reply myDoctors(Request req) {
		JsonObject user = signedInUser(req);
		if (user == null) {
			return msg(401, "请先登录");
		}
		JsonArray items = new JsonArray();
		for (String id : followsOf(user)) {
			items.add(find("doctors", "id", id));
		}
		return items(items);
	}

	private Set<String> followsOf(JsonObject user) {
		Set<String> mine = follows.get(str(user, "id"));
		if (mine == null) {
			mine = new LinkedHashSet<String>();
			follows.put(str(user, "id"), mine);
		}
		return mine;
	}

	// ---- Patients and their hospital cards ----

	/** 0x0405, 0x0406 and 0x0411 to 0x0415: the signed-in user's patients, each with at most one card. */
	private Reply patients(Request req, String path) {
		JsonObject user = signedInUser(req);
		if (user == null) {
			return msg(401, "请先登录");
		}
		List<JsonObject> mine = patients.get(str(user, "id"));
		if (mine == null) {
			mine = new ArrayList<JsonObject>();
			patients.put(str(user, "id"), mine);
		}
		if (path.equals("patient/listPatients")) {
			JsonArray items = new JsonArray();
			for (JsonObject p : mine) {
				items.add(p);
			}
			JsonObject o = new JsonObject();
			o.add("items", items);
			return json(200, o);
		}
		if (path.equals("patient/addPatient")) {
			if (str(req.body, "patientName").isEmpty() || str(req.body, "cardNo").isEmpty()) {
				return msg(400, "请填写姓名和身份证");
			}
			JsonObject p = new JsonObject();
			p.addProperty("patId", String.valueOf(nextPatientId++));
			mine.add(p);
			return json(200, savePatient(p, req.body));
		}
		String patId = path.startsWith("hos:/my/patients/") ? path.substring("hos:/my/patients/".length())
				: req.query.containsKey("patId") ? req.query.get("patId") : str(req.body, "patId");
		JsonObject p = null;
		for (JsonObject each : mine) {
			if (str(each, "patId").equals(patId)) {
				p = each;
			}
		}
		if (p == null) {
			return msg(404, "就诊人不存在");
		}
		if (path.equals("patient/editPatient")) {
			return json(200, savePatient(p, req.body));
		}
		if (req.method.equals("DELETE")) {
			mine.remove(p);
			return msg(200, "ok");
		}
		if (path.equals("patCard/delPatCard")) {
			p.remove("hosPatCardNo");
			p.remove("hosPatCardType");
			return msg(200, "ok");
		}
		if (!str(p, "hosPatCardNo").isEmpty()) {
			return msg(400, "该就诊人已有就诊卡");
		}
		String cardNo = str(req.body, "hosPatCardNo").trim();
		if (path.equals("patCard/crtPatCard")) {
			cardNo = String.valueOf(nextCardNo++);
			cards.add(cardNo);
			p.addProperty("region", str(req.body, "hosPatArea"));
			p.addProperty("addr", str(req.body, "patAddr"));
		} else if (!cards.contains(cardNo) || cardHolder(cardNo) != null) {
			return msg(400, "卡号不正确");
		}
		p.addProperty("hosPatCardNo", cardNo);
		p.addProperty("hosPatCardType", "0");
		return json(200, p);
	}

	/** Copies the patient fields that the app sends onto the stored patient. */
	private static JsonObject savePatient(JsonObject p, JsonObject body) {
		for (String key : new String[] { "patientName", "phoneNo", "cardNo", "sex", "email", "addr", "workDept" }) {
			if (body.has(key)) {
				p.add(key, body.get(key));
			}
		}
		return p;
	}

	/** The patient that holds a card number, of any user, or null. */
	private JsonObject cardHolder(String cardNo) {
		for (List<JsonObject> list : patients.values()) {
			for (JsonObject p : list) {
				if (str(p, "hosPatCardNo").equals(cardNo)) {
					return p;
				}
			}
		}
		return null;
	}

	// ---- Visit records: fee records and their pages, the user's bookings ----

	/** 0x0F01: the hospital's query gateway; feeTC/list gives a card's fee records, of one day when date is given. */
	private Reply accessQuery(Request req) {
		if (!str(req.body, "accessIName").equals("feeTC") || !str(req.body, "accessMethod").equals("list")) {
			return msg(404, "未找到");
		}
		JsonObject biz = req.body.getAsJsonObject("bizMap");
		Reply denied = cardDenied(req, str(biz, "card"));
		if (denied != null) {
			return denied;
		}
		JsonArray rows = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("fees")) {
			JsonObject fee = e.getAsJsonObject();
			if (str(fee, "card").equals(str(biz, "card")) && str(fee, "payTime").startsWith(str(biz, "date"))) {
				JsonObject o = fee.deepCopy();
				o.remove("page");
				rows.add(o);
			}
		}
		JsonObject o = new JsonObject();
		o.add("rtnObj", rows);
		return json(200, o);
	}

	/** The HTML page of the fee record of card c with type t and feeClassify pid. */
	private Reply feePage(Request req) {
		Reply denied = cardDenied(req, req.query.get("c"));
		if (denied != null) {
			return denied;
		}
		for (JsonElement e : data.getAsJsonArray("fees")) {
			JsonObject fee = e.getAsJsonObject();
			if (str(fee, "card").equals(req.query.get("c")) && str(fee, "type").equals(req.query.get("t"))
					&& str(fee, "feeClassify").equals(req.query.get("pid"))) {
				return new Reply(200, "text/html; charset=utf-8", str(fee, "page").getBytes(StandardCharsets.UTF_8));
			}
		}
		return msg(404, "未找到该费用记录");
	}

	/** null when the signed-in user has a patient holding the card, else the refusal. */
	private Reply cardDenied(Request req, String card) {
		JsonObject user = signedInUser(req);
		if (user == null) {
			return msg(401, "请先登录");
		}
		JsonObject holder = cardHolder(card);
		if (holder == null || patientOf(user, str(holder, "patId")) == null) {
			return msg(403, "该卡不是您的就诊人的卡");
		}
		return null;
	}

	/** 0x0419: the user's bookings, newest first, of one patient (patId) and one booking day (crtDate) when given. */
	private Reply listRegs(Request req) {
		JsonObject user = signedInUser(req);
		if (user == null) {
			return msg(401, "请先登录");
		}
		String patId = param(req, "patId");
		String day = param(req, "crtDate");
		List<JsonObject> mine = bookingsOf(user);
		JsonArray items = new JsonArray();
		for (int i = mine.size() - 1; i >= 0; i--) {
			JsonObject b = mine.get(i);
			JsonObject e = b.getAsJsonObject("expect");
			if ((!patId.isEmpty() && !patId.equals(str(b.getAsJsonObject("patient"), "id"))) || !str(b, "created").startsWith(day)) {
				continue;
			}
			JsonObject o = new JsonObject();
			o.addProperty("regId", str(b, "id"));
			o.addProperty("deptName", str(b.getAsJsonObject("department"), "name"));
			o.addProperty("docName", str(b.getAsJsonObject("doctor"), "name"));
			o.addProperty("titleShown", str(find("doctors", "id", str(find("shifts", "schId", str(e, "id")), "docId")), "title"));
			o.addProperty("createTime", str(b, "created"));
			o.addProperty("takePassword", str(b, "password"));
			o.addProperty("patName", str(b.getAsJsonObject("patient"), "name"));
			o.addProperty("patStatus", b.get("patStatus").getAsInt());
			o.addProperty("orderStatus", b.get("orderStatus").getAsInt());
			o.addProperty("expectDate", str(e, "date"));
			o.addProperty("expectTime", str(e, "time"));
			o.addProperty("takeIndex", e.get("index").getAsInt());
			o.addProperty("cost", str(e, "cost"));
			o.addProperty("serviceFee", str(e, "serviceFee"));
			o.addProperty("regFee", str(e, "regFee"));
			items.add(o);
		}
		return items(items);
	}

	/** A query value trimmed; "" when absent or "null" (how the app sends a filter it has not set). */
	private static String param(Request req, String key) {
		String value = req.query.get(key);
		return value == null || value.trim().equals("null") ? "" : value.trim();
	}

	// ---- Health encyclopedia ----

	/**
	 * 0x0500 boards, 0x0502 a board's categories or articles (of one category with categoryId), and
	 * 0x040D to 0x0410 the signed-in user's favourite articles.
	 */
	private Reply knowledge(Request req, String path) {
		String[] parts = path.split("/");
		if (req.method.equals("GET") && path.equals("/boards")) {
			JsonArray items = new JsonArray();
			for (JsonElement e : data.getAsJsonArray("boards")) {
				items.add(boardOf(e.getAsJsonObject()));
			}
			return items(items);
		}
		if (req.method.equals("GET") && parts.length == 4 && parts[1].equals("boards") && parts[3].equals("articles")) {
			JsonObject board = find("boards", "id", parts[2]);
			if (board == null) {
				return msg(404, "板块不存在");
			}
			String categoryId = req.query.get("categoryId");
			JsonObject o = new JsonObject();
			if (board.has("categories") && categoryId == null) {
				o.add("categories", board.get("categories"));
				return json(200, o);
			}
			JsonArray items = new JsonArray();
			for (JsonElement e : data.getAsJsonArray("articles")) {
				JsonObject a = e.getAsJsonObject();
				if (str(a, "boardId").equals(parts[2]) && (categoryId == null || str(a, "categoryId").equals(categoryId))) {
					items.add(articleOf(a));
				}
			}
			return items(items);
		}
		if (!path.equals("/my/stores/articles") && !path.startsWith("/my/stores/articles/")) {
			return msg(404, "未找到");
		}
		JsonObject user = signedInUser(req);
		if (user == null) {
			return msg(401, "请先登录");
		}
		List<String> mine = storedArticles.get(str(user, "id"));
		if (mine == null) {
			mine = new ArrayList<String>();
			storedArticles.put(str(user, "id"), mine);
		}
		JsonObject o = new JsonObject();
		if (parts.length == 4 && req.method.equals("GET")) {
			JsonArray items = new JsonArray();
			for (String id : mine) {
				items.add(articleOf(find("articles", "id", id)));
			}
			return items(items);
		}
		String id = parts.length == 5 ? parts[4] : "";
		if (find("articles", "id", id) == null) {
			return msg(404, "文章不存在");
		}
		if (req.method.equals("GET")) {
			o.addProperty("status", mine.contains(id) ? 1 : 0);
			return json(200, o);
		}
		if (req.method.equals("POST")) {
			if (!mine.contains(id)) {
				mine.add(id);
			}
			return msg(200, "ok");
		}
		if (req.method.equals("DELETE")) {
			mine.remove(id);
			return msg(200, "ok");
		}
		return msg(404, "未找到");
	}

	/** A board as the app sees it: id, name and the format of its articles. */
	private static JsonObject boardOf(JsonObject board) {
		JsonObject o = new JsonObject();
		o.addProperty("id", str(board, "id"));
		o.addProperty("name", str(board, "name"));
		o.addProperty("format", board.get("format").getAsInt());
		return o;
	}

	/** An article with its board and hospital, its content as text (JSON text for the JSON format). */
	private JsonObject articleOf(JsonObject article) {
		JsonObject o = article.deepCopy();
		o.addProperty("content", str(article, "content"));
		o.add("board", boardOf(find("boards", "id", str(article, "boardId"))));
		o.add("hospital", data.getAsJsonObject("hospital").deepCopy());
		return o;
	}

	// ---- Accounts: SMS codes, password reset, personal info, avatars ----

	/** 0x0201 (sign-up, phone not yet registered), 0x0207 (reset, registered phone): an SMS code; 0x0202 checks it. */
	private Reply smsCode(Request req, String path) {
		String phone = path.substring(path.lastIndexOf('/') + 1);
		if (path.startsWith("user:/check/")) {
			String code = smsCodes.get(phone);
			JsonObject o = new JsonObject();
			o.addProperty("status", code != null && code.equals(req.query.get("v")) ? 1 : 0);
			return json(200, o);
		}
		if (!phone.matches("1\\d{10}")) {
			return msg(400, "请输入正确的手机号码！");
		}
		boolean reset = path.startsWith("user:/password/");
		if (reset != users.containsKey(phone)) {
			return msg(reset ? 404 : 409, reset ? "该手机号未注册" : "该手机号已注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		sendSms(phone, code, "您的" + (reset ? "密码重置" : "注册") + "验证码是" + code + "，请勿告诉他人。");
		return msg(200, "ok");
	}

	/** 0x0208: a new password for the phone that the SMS code was sent to; the code is used once. */
	private Reply resetPassword(Request req) {
		String phone = str(req.body, "phone");
		String code = smsCodes.get(phone);
		if (code == null || !code.equals(str(req.body, "code").trim())) {
			return msg(400, "验证码错误");
		}
		if (str(req.body, "password").length() < 6) {
			return msg(400, "密码不能少于6位");
		}
		smsCodes.remove(phone);
		users.get(phone).addProperty("password", str(req.body, "password"));
		return msg(200, "ok");
	}

	/** 0x0205: the signed-in user's nickname and sex. */
	private Reply updateMyRecord(Request req) {
		JsonObject user = signedInUser(req);
		if (user == null) {
			return msg(401, "请先登录");
		}
		if (req.body.has("nickname")) {
			user.addProperty("nickname", str(req.body, "nickname"));
		}
		if (req.body.has("sex")) {
			user.addProperty("sex", req.body.get("sex").getAsInt());
		}
		return json(200, publicUser(user, true));
	}

	/** my/upload/image: GET the address of the user's avatar; POST a new one (multipart "file"). */
	private Reply avatar(Request req) {
		JsonObject user = signedInUser(req);
		if (user == null) {
			return msg(401, "请先登录");
		}
		if (req.method.equals("POST")) {
			byte[] file = multipartFile(req, "file");
			if (file == null || file.length == 0) {
				return msg(400, "请选择图片");
			}
			String name = randomHex(8) + ".png";
			avatarFiles.remove(avatars.get(str(user, "id")));
			avatarFiles.put(name, file);
			avatars.put(str(user, "id"), name);
		}
		String name = avatars.get(str(user, "id"));
		JsonObject o = new JsonObject();
		o.addProperty("result", name != null);
		if (name != null) {
			JsonObject image = new JsonObject();
			image.addProperty("url", "http://" + (req.host != null ? req.host : "localhost:" + getPort()) + "/avatars/" + name);
			o.add("image", image);
		}
		return json(200, o);
	}

	/** The bytes of the multipart part with the given name, or null. */
	private static byte[] multipartFile(Request req, String name) {
		if (req.contentType == null || !req.contentType.contains("boundary=")) {
			return null;
		}
		String boundary = "--" + req.contentType.substring(req.contentType.indexOf("boundary=") + 9).replace("\"", "");
		String text = new String(req.raw, StandardCharsets.ISO_8859_1); // one char per byte
		for (String part : text.split(Pattern.quote(boundary))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd > 0 && part.substring(0, headerEnd).contains("name=\"" + name + "\"")) {
				return part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			}
		}
		return null;
	}

	// ---- News and push messages ----

	/** 0x0C02: the hospital news, newest first, without their text; 0x0C01: one article with its text. */
	private Reply news(String id) {
		JsonArray items = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("news")) {
			JsonObject article = e.getAsJsonObject().deepCopy();
			if (id != null && id.equals(str(article, "id"))) {
				return json(200, article);
			}
			article.remove("content");
			items.add(article);
		}
		if (id != null) {
			return msg(404, "文章不存在");
		}
		JsonObject o = new JsonObject();
		o.add("items", items);
		return json(200, o);
	}

	/** 0x0000: the messages the data file holds for the user's phone that the user has not acknowledged. */
	private Reply pushMessages(Request req) {
		JsonObject user = signedInUser(req);
		if (user == null || !str(user, "id").equals(req.query.get("usId"))) {
			return msg(401, "请先登录");
		}
		JsonObject held = data.getAsJsonObject("messages");
		JsonArray items = new JsonArray();
		if (held.has(str(user, "phone"))) {
			for (JsonElement e : held.getAsJsonArray(str(user, "phone"))) {
				Set<String> acked = pushAcked.get(str(user, "id"));
				if (acked == null || !acked.contains(str(e.getAsJsonObject(), "psTempId"))) {
					items.add(e);
				}
			}
		}
		JsonObject o = new JsonObject();
		o.add("items", items);
		return json(200, o);
	}

	/** 0x0009: the messages (items[].psTempId) the app has stored; they are not sent again. */
	private Reply pushAck(Request req) {
		JsonObject user = signedInUser(req);
		if (user == null) {
			return msg(401, "请先登录");
		}
		Set<String> acked = pushAcked.get(str(user, "id"));
		if (acked == null) {
			acked = new HashSet<String>();
			pushAcked.put(str(user, "id"), acked);
		}
		if (req.body.has("items")) {
			for (JsonElement e : req.body.getAsJsonArray("items")) {
				acked.add(str(e.getAsJsonObject(), "psTempId"));
			}
		}
		return msg(200, "ok");
	}

	// ---- Helpers ----

	/** The element of a data file array whose key has this value, or null. */
	private JsonObject find(String array, String key, String value) {
		for (JsonElement e : data.getAsJsonArray(array)) {
			if (str(e.getAsJsonObject(), key).equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** {"items": [...]} */
	private static Reply items(JsonArray items) {
		JsonObject o = new JsonObject();
		o.add("items", items);
		return json(200, o);
	}


	private JsonObject addUser(String phone, String password, String nickname, int sex) {
		JsonObject user = new JsonObject();
		user.addProperty("id", String.valueOf(nextUserId++));
		user.addProperty("phone", phone);
		user.addProperty("password", password);
		user.addProperty("nickname", nickname);
		user.addProperty("sex", sex);
		users.put(phone, user);
		return user;
	}

	private JsonObject signedInUser(Request req) {
		if (req.session.userId == null) {
			return null;
		}
		for (JsonObject user : users.values()) {
			if (str(user, "id").equals(req.session.userId)) {
				return user;
			}
		}
		return null;
	}

	private static JsonObject publicUser(JsonObject user, boolean withSex) {
		JsonObject o = new JsonObject();
		o.addProperty("id", str(user, "id"));
		o.addProperty("nickname", str(user, "nickname"));
		o.addProperty("phone", str(user, "phone"));
		if (withSex) {
			o.addProperty("sex", user.get("sex").getAsInt());
		}
		return o;
	}

	/** Records an SMS code for a phone and prints the message it stands for. */
	private void sendSms(String phone, String code, String text) {
		smsCodes.put(phone, code);
		System.out.println("SMS to " + phone + ": " + text);
	}

	private byte[] captchaImage(String digits) {
		BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(new Color(245, 245, 240));
		g.fillRect(0, 0, 100, 40);
		g.setStroke(new BasicStroke(1.2f));
		for (int i = 0; i < 5; i++) {
			g.setColor(new Color(150 + random.nextInt(80), 150 + random.nextInt(80), 150 + random.nextInt(80)));
			g.drawLine(random.nextInt(100), random.nextInt(40), random.nextInt(100), random.nextInt(40));
		}
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
		for (int i = 0; i < digits.length(); i++) {
			g.setColor(new Color(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
			g.drawString(digits.substring(i, i + 1), 10 + i * 22, 29 + random.nextInt(6) - 3);
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/** {"msg": text}: the user's message on errors, "ok" on plain successes. */
	private static Reply msg(int status, String text) {
		JsonObject o = new JsonObject();
		o.addProperty("msg", text);
		return json(status, o);
	}

	private static Reply json(int status, JsonObject o) {
		return new Reply(status, JSON_TYPE, o.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** A member as text: "" when missing or null. */
	private static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static String cookie(List<String> headers) {
		if (headers != null) {
			for (String header : headers) {
				for (String part : header.split(";")) {
					String[] kv = part.trim().split("=", 2);
					if (kv.length == 2 && kv[0].equals(COOKIE)) {
						return kv[1];
					}
				}
			}
		}
		return null;
	}

	private static void parseQuery(String raw, Map<String, String> into) {
		if (raw == null) {
			return;
		}
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			String[] kv = pair.split("=", 2);
			try {
				into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private String randomHex(int bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes; i++) {
			sb.append(String.format("%02x", random.nextInt(256)));
		}
		return sb.toString();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}
}
