/*
 * Stand-in for the driver service the app talks to (the real service is not available here):
 * in-memory, over the records of stubs/driver-service/seed.txt. Listens on 127.0.0.1 ports 18508
 * (relay) and 18008 (smart) and answers every endpoint on both, in the XML / text shapes the app
 * parses. "Sent" SMS and received reports are printed to stdout.
 */
package driverservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.helpers.DefaultHandler;

public class DriverService {

	public static final int[] PORTS = {18508, 18008};
	private static final int PAGE_SIZE = 10;
	private static final String TAG = "[driver-service] ";
	private static final DateTimeFormatter QUERY_TIME = DateTimeFormatter.ofPattern("uuuuMMddHHmmss")
			.withResolverStyle(ResolverStyle.STRICT);
	private static final DateTimeFormatter MINUTES = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	private static final DateTimeFormatter SECONDS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final Pattern MOBILE = Pattern.compile("1\\d{10}");

	static class Driver {
		String phone, name, star, plate, emergencyName, emergencyPhone, jpushId;
		int baseScore;
	}

	static class Order {
		String phone, guid, startLat, startLon, endLat, endLon;
		LocalDateTime start, end;
		double mileage, amount;
		int callType;

		boolean isCall() {
			return callType == 1 || callType == 2;
		}
	}

	static class Violation {
		String plate, place, behaviour, notice, handled, handledAt;
		LocalDateTime time;
		int fine;
	}

	static class MissReport {
		String phone, desc, remark, callGuid;
		LocalDateTime createdAt;
	}

	/** An error answer: code 1 (bad request, text shown to the driver) or 2 (unknown token). */
	static class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;

		Fail(int code, String text) {
			super(text);
			this.code = code;
		}
	}

	private final Map<String, Driver> drivers = new LinkedHashMap<>();
	private final List<Order> orders = new ArrayList<>();
	private final List<Violation> violations = new ArrayList<>();
	private final List<double[]> spots = new ArrayList<>(); // {num, lat, lon (GPS), lat, lon (BD-09)}
	private final Map<String, String> reportTypes = new LinkedHashMap<>();
	private final Map<String, String> openCalls = new HashMap<>(); // callGuid -> recordGuid
	private final Map<String, String> takenCalls = new HashMap<>(); // callGuid -> driver phone
	private final Map<String, String> codes = new HashMap<>(); // phone -> last verification code
	private final Map<String, String> tokens = new HashMap<>(); // token -> driver phone
	private final List<MissReport> reports = new ArrayList<>();
	private final List<String> problems = new ArrayList<>(); // UploadText problem reports
	private final SecureRandom random = new SecureRandom();
	private final List<HttpServer> servers = new ArrayList<>();
	private String versionJson = "{}";

	private DriverService() {
	}

	public static DriverService start() throws IOException {
		DriverService s = new DriverService();
		s.load(System.getProperty("driverservice.seed", "stubs/driver-service/seed.txt"));
		s.listen();
		return s;
	}

	/** Answers on the ports, again after stop() with the data it holds. */
	public void listen() throws IOException {
		try {
			for (int port : PORTS) {
				HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
				server.createContext("/", this::handle);
				server.start();
				servers.add(server);
			}
		} catch (IOException e) {
			stop();
			throw e;
		}
	}

	public void stop() {
		for (HttpServer server : servers) {
			server.stop(0);
		}
		servers.clear();
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println(TAG + "listening on 127.0.0.1:" + PORTS[0] + " and 127.0.0.1:" + PORTS[1]);
	}

	// ---- seed ----

	private void load(String path) throws IOException {
		LocalDate today = LocalDate.now();
		int n = 0;
		for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
			n++;
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\|", -1);
			for (int i = 0; i < f.length; i++) {
				f[i] = f[i].trim();
			}
			try {
				switch (f[0]) {
				case "D":
					Driver d = new Driver();
					d.phone = f[1];
					d.name = f[2];
					d.star = f[3];
					d.plate = f[4];
					d.baseScore = Integer.parseInt(f[5]);
					d.emergencyName = f[6];
					d.emergencyPhone = f[7];
					drivers.put(d.phone, d);
					break;
				case "O":
					Order o = new Order();
					o.phone = f[1];
					o.guid = f[2];
					o.start = relative(today, f[3]);
					o.end = relative(today, f[4]);
					o.mileage = Double.parseDouble(f[5]);
					o.amount = Double.parseDouble(f[6]);
					o.callType = Integer.parseInt(f[7]);
					String[] a = f[8].split(","), b = f[9].split(",");
					o.startLat = a[0].trim();
					o.startLon = a[1].trim();
					o.endLat = b[0].trim();
					o.endLon = b[1].trim();
					orders.add(o);
					break;
				case "V":
					Violation v = new Violation();
					v.plate = f[1];
					v.time = relative(today, f[2]);
					v.place = f[3];
					v.behaviour = f[4];
					v.fine = Integer.parseInt(f[5]);
					v.notice = f[6];
					v.handled = f[7];
					v.handledAt = f[8].isEmpty() ? "" : relative(today, f[8]).format(SECONDS);
					violations.add(v);
					break;
				case "P":
					double lat = Double.parseDouble(f[2]), lon = Double.parseDouble(f[3]);
					double[] bd = gpsToBaidu(lat, lon);
					spots.add(new double[] {Integer.parseInt(f[1]), lat, lon, bd[0], bd[1]});
					break;
				case "R":
					reportTypes.put(f[1], f[2]);
					break;
				case "C":
					openCalls.put(f[1], f[2]);
					break;
				case "U":
					versionJson = "{\"versioncode\":\"" + json(f[1]) + "\",\"desc\":\"" + json(f[2])
							+ "\",\"url\":\"" + json(f[3]) + "\"}";
					break;
				default:
					throw new IllegalArgumentException("unknown record " + f[0]);
				}
			} catch (RuntimeException e) {
				throw new IOException(path + ":" + n + ": " + e, e);
			}
		}
	}

	/** GPS (WGS-84) to GCJ-02 to BD-09, with the public formulas. */
	private static double[] gpsToBaidu(double lat, double lon) {
		double x = lon - 105.0, y = lat - 35.0, pi = Math.PI, a = 6378245.0, ee = 0.00669342162296594323;
		double common = (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
		double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x)) + common
				+ (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0
				+ (160.0 * Math.sin(y / 12.0 * pi) + 320.0 * Math.sin(y / 30.0 * pi)) * 2.0 / 3.0;
		double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x)) + common
				+ (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0
				+ (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;
		double radLat = Math.toRadians(lat), magic = 1 - ee * Math.sin(radLat) * Math.sin(radLat);
		double gy = lat + dLat * 180.0 / ((a * (1 - ee)) / (magic * Math.sqrt(magic)) * pi);
		double gx = lon + dLon * 180.0 / (a / Math.sqrt(magic) * Math.cos(radLat) * pi);
		double z = Math.sqrt(gx * gx + gy * gy) + 0.00002 * Math.sin(gy * pi * 3000.0 / 180.0);
		double theta = Math.atan2(gy, gx) + 0.000003 * Math.cos(gx * pi * 3000.0 / 180.0);
		return new double[] {z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
	}

	/** "<days> HH:mm" relative to today. */
	private static LocalDateTime relative(LocalDate today, String s) {
		String[] p = s.trim().split("\\s+");
		return today.plusDays(Integer.parseInt(p[0])).atTime(LocalTime.parse(p[1]));
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			path = path.startsWith("/") ? path.substring(1) : path;
			String method = ex.getRequestMethod();
			if ("sjput".equals(path) && "PUT".equals(method)) {
				byte[] body = ex.getRequestBody().readAllBytes();
				boolean ok = put(ex.getRequestHeaders().getFirst("X-FB-Mode"), ex.getRequestHeaders().getFirst("X-FB-Title"),
						ex.getRequestHeaders().getFirst("X-FB-Category"), ex.getRequestHeaders().getFirst("X-FB-User"), body);
				send(ex, 200, "text/plain; charset=UTF-8", String.valueOf(ok));
			} else if ("ANDROID_NEWEST_VERSION_FOR_DRIVER.txt".equals(path) && "GET".equals(method)) {
				send(ex, 200, "text/plain; charset=UTF-8", version());
			} else {
				String xml;
				try {
					xml = api(path, query(ex.getRequestURI().getRawQuery()));
				} catch (IllegalArgumentException e) {
					xml = result(1, "参数格式错误", null);
				}
				if (xml == null) {
					send(ex, 404, "text/plain; charset=UTF-8", "not found");
				} else {
					send(ex, 200, "text/xml; charset=UTF-8", xml);
				}
			}
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** Normal URL query: split on '&' and the first '=', percent-decoded as UTF-8 ('+' kept). */
	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null) {
			for (String part : raw.split("&")) {
				if (!part.isEmpty()) {
					int i = part.indexOf('=');
					q.put(decode(i < 0 ? part : part.substring(0, i)), i < 0 ? "" : decode(part.substring(i + 1)));
				}
			}
		}
		return q;
	}

	private static String decode(String s) {
		return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
	}

	// ---- endpoints ----

	/** Answers one GET endpoint as XML; null for an unknown path. */
	private synchronized String api(String path, Map<String, String> q) {
		List<String[]> rows = new ArrayList<>();
		try {
			switch (path) {
			case "sjGetDriverVerificationCode": {
				String phone = need(q, "phone");
				if (!drivers.containsKey(phone)) {
					throw new Fail(1, "该手机号未注册");
				}
				String code = String.format("%04d", random.nextInt(10000));
				codes.put(phone, code);
				System.out.println(TAG + "SMS to " + phone + ": 验证码 " + code);
				rows.add(new String[] {"Vcode", code});
				break;
			}
			case "sjDriverAppUserCheck": {
				String phone = need(q, "phone");
				String code = need(q, "code");
				if (!code.equals(codes.get(phone))) {
					throw new Fail(1, "验证码错误");
				}
				codes.remove(phone);
				String token = UUID.randomUUID().toString();
				tokens.put(token, phone);
				rows.add(new String[] {"Token", token});
				break;
			}
			case "sjRegisterDriverDevice": {
				Driver d = driver(q);
				d.jpushId = need(q, "jpushRegistrationId");
				break;
			}
			case "sjDriverCurrentLocation": {
				Driver d = driver(q);
				double lat = number(q, "latitude"), lon = number(q, "longitude");
				System.out.println(TAG + d.phone + " at " + lat + "," + lon);
				break;
			}
			case "sjGetDriverDataStatistics":
				statistics(driver(q), q, rows);
				break;
			case "sjGetDriverAppUserInfo": {
				Driver d = driver(q);
				rows.add(new String[] {"Name", d.name, "StarAssess", d.star, "Picture", "",
						"EmergencyPhone", d.emergencyPhone, "EmergencyName", d.emergencyName});
				break;
			}
			case "sjGetViolationInfoList": {
				Driver d = driver(q);
				LocalDateTime[] r = range(q);
				int page = page(q);
				List<Violation> found = new ArrayList<>();
				for (Violation v : violations) {
					if (v.plate.equals(d.plate) && within(v.time, r)) {
						found.add(v);
					}
				}
				found.sort(Comparator.comparing((Violation v) -> v.time).reversed());
				for (Violation v : page(found, page)) {
					rows.add(new String[] {"HPHM", v.plate, "WFSJ", v.time.format(SECONDS), "WFDZ", v.place,
							"WFXW", v.behaviour, "YSFKJE", String.valueOf(v.fine), "TZBJ", v.notice,
							"CLBJ", v.handled, "CLSJ", v.handledAt});
				}
				break;
			}
			case "sjGetParkingAreaList": {
				double lon1 = number(q, "LTlongitude"), lat1 = number(q, "LTlatitude");
				double lon2 = number(q, "RDlongitude"), lat2 = number(q, "RDlatitude");
				// the app's box is in the map's coordinates (BD-09); the answer stays in GPS
				for (double[] s : spots) {
					if (s[3] >= Math.min(lat1, lat2) && s[3] <= Math.max(lat1, lat2)
							&& s[4] >= Math.min(lon1, lon2) && s[4] <= Math.max(lon1, lon2)) {
						rows.add(new String[] {"ParkingNum", String.valueOf((int) s[0]),
								"Latitude", String.valueOf(s[1]), "Longitude", String.valueOf(s[2])});
					}
				}
				break;
			}
			case "sjGetOperationsDataList": {
				Driver d = driver(q);
				LocalDateTime[] r = range(q);
				int page = page(q);
				for (Order o : page(ordersOf(d.phone, r), page)) {
					rows.add(new String[] {"OrderGuid", o.guid, "StartTime", o.start.format(MINUTES),
							"EndTime", o.end.format(MINUTES), "Mileage", fmt(o.mileage, 1), "Amount", fmt(o.amount, 2),
							"StartLat", o.startLat, "StartLon", o.startLon, "EndLat", o.endLat, "EndLon", o.endLon});
				}
				break;
			}
			case "sjGetOrderReportDesc":
				for (Map.Entry<String, String> e : reportTypes.entrySet()) {
					rows.add(new String[] {"ID", e.getKey(), "Desc", e.getValue()});
				}
				break;
			case "sjRegisterEmergencyPhone": {
				Driver d = driver(q);
				String phone = need(q, "emergencyPhone");
				String name = base64(need(q, "emergencyName")).trim();
				if (!MOBILE.matcher(phone).matches()) {
					throw new Fail(1, "请输入正确的手机号码");
				}
				if (name.isEmpty()) {
					throw new Fail(1, "请输入联系人姓名");
				}
				d.emergencyPhone = phone;
				d.emergencyName = name;
				System.out.println(TAG + d.phone + " emergency contact: " + name + " " + phone);
				break;
			}
			case "sjDriverSendEmergencySMS": {
				Driver d = driver(q);
				String text = base64(need(q, "smsContent"));
				if (d.emergencyPhone == null || d.emergencyPhone.isEmpty()) {
					throw new Fail(1, "未设置紧急联系人");
				}
				System.out.println(TAG + "SMS to " + d.emergencyPhone + ": " + text);
				break;
			}
			case "sjGetCallAnswer": {
				Driver d = driver(q);
				String call = need(q, "callGuid");
				String record = need(q, "recordGuid");
				if (!record.equals(openCalls.get(call))) {
					throw new Fail(1, "该订单不存在");
				}
				String taker = takenCalls.get(call);
				if (taker != null && !taker.equals(d.phone)) {
					throw new Fail(1, "订单已被其他司机抢走");
				}
				takenCalls.put(call, d.phone);
				System.out.println(TAG + "call " + call + " taken by " + d.phone);
				break;
			}
			case "sjGetOrderReportList": {
				Driver d = driver(q);
				LocalDateTime[] r = range(q);
				int page = page(q);
				List<MissReport> found = new ArrayList<>();
				for (MissReport m : reports) {
					if (m.phone.equals(d.phone) && within(m.createdAt, r)) {
						found.add(m);
					}
				}
				found.sort(Comparator.comparing((MissReport m) -> m.createdAt).reversed());
				for (MissReport m : page(found, page)) {
					rows.add(new String[] {"Desc", m.desc, "Remark", m.remark, "CallGuid", m.callGuid,
							"CreatedAt", m.createdAt.format(SECONDS)});
				}
				break;
			}
			default:
				return null;
			}
		} catch (Fail f) {
			return result(f.code, f.getMessage(), null);
		}
		return result(0, "成功", rows);
	}

	private void statistics(Driver d, Map<String, String> q, List<String[]> rows) {
		LocalDateTime[] r = range(q);
		double income = 0, mileage = 0, minutes = 0, callAmount = 0;
		int count = 0, calls = 0, daily = 0, total = d.baseScore;
		for (Order o : orders) {
			if (!o.phone.equals(d.phone)) {
				continue;
			}
			total += o.isCall() ? 2 : 1;
			if (within(o.start, r)) {
				count++;
				income += o.amount;
				mileage += o.mileage;
				minutes += java.time.Duration.between(o.start, o.end).toMinutes();
				daily += o.isCall() ? 2 : 1;
				if (o.isCall()) {
					calls++;
					callAmount += o.amount;
				}
			}
		}
		int incomeRank = 1, callRank = 1;
		for (Driver other : drivers.values()) {
			double otherIncome = 0;
			int otherCalls = 0;
			for (Order o : ordersOf(other.phone, r)) {
				otherIncome += o.amount;
				otherCalls += o.isCall() ? 1 : 0;
			}
			incomeRank += otherIncome > income + 0.001 ? 1 : 0;
			callRank += otherCalls > calls ? 1 : 0;
		}
		rows.add(new String[] {"OnlineSpan", fmt(minutes / 60, 1), "OperationsCount", String.valueOf(count),
				"OnlineAmount", fmt(callAmount, 2), "CallOrderCount", String.valueOf(calls),
				"CallOrderRank", String.valueOf(callRank), "Income", fmt(income, 2),
				"IncomeRank", String.valueOf(incomeRank), "TotalMileage", fmt(mileage, 1),
				"TotalScore", String.valueOf(total), "DailyScore", String.valueOf(daily)});
	}

	/** A driver's orders starting within the range, newest first. */
	private List<Order> ordersOf(String phone, LocalDateTime[] r) {
		List<Order> found = new ArrayList<>();
		for (Order o : orders) {
			if (o.phone.equals(phone) && within(o.start, r)) {
				found.add(o);
			}
		}
		found.sort(Comparator.comparing((Order o) -> o.start).reversed());
		return found;
	}

	private synchronized boolean put(String mode, String title, String category, String user, byte[] body) {
		try {
			String text = new String(body, StandardCharsets.UTF_8);
			if ("UploadText".equals(mode)) {
				String phone = new String(Base64.getDecoder().decode(title.trim()), StandardCharsets.UTF_8);
				int type = Integer.parseInt(category.trim());
				if (text.trim().isEmpty()) {
					return false;
				}
				problems.add(phone + " (" + type + "): " + text);
				System.out.println(TAG + "report from " + phone + " (type " + type + "): " + text);
				return true;
			}
			if ("UploadAltText".equals(mode) && "CallOrderReport".equals(category)) {
				int colon = user.indexOf(':');
				String phone = tokens.get(decode(colon < 0 ? user : user.substring(0, colon)));
				DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
				f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				DocumentBuilder db = f.newDocumentBuilder();
				db.setErrorHandler(new DefaultHandler()); // throws on fatal errors, prints nothing
				Document doc = db.parse(new ByteArrayInputStream(body));
				String desc = reportTypes.get(element(doc, "DescID").trim());
				String remark = element(doc, "Remark");
				if (phone == null || desc == null || remark.trim().isEmpty()) {
					return false;
				}
				MissReport m = new MissReport();
				m.phone = phone;
				m.desc = desc;
				m.remark = remark;
				m.callGuid = element(doc, "CallGuid");
				m.createdAt = LocalDateTime.now().withNano(0);
				reports.add(m);
				System.out.println(TAG + "miss-order report from " + phone + ": " + desc + " / " + remark + " / " + m.callGuid);
				return true;
			}
		} catch (Exception e) {
			// missing header, bad Base64 or unparsable body: a failed upload
		}
		return false;
	}

	private static String element(Document doc, String name) {
		NodeList list = doc.getElementsByTagName(name);
		return list.getLength() == 0 ? "" : list.item(0).getTextContent();
	}

	private synchronized String version() {
		return versionJson;
	}

	// ---- parameters ----

	private Driver driver(Map<String, String> q) {
		String phone = tokens.get(q.get("token"));
		if (phone == null) {
			throw new Fail(2, "登录已失效，请重新登录");
		}
		return drivers.get(phone);
	}

	private static String need(Map<String, String> q, String name) {
		String v = q.get(name);
		if (v == null || v.trim().isEmpty()) {
			throw new Fail(1, "缺少参数" + name);
		}
		return v.trim();
	}

	private static double number(Map<String, String> q, String name) {
		try {
			double d = Double.parseDouble(need(q, name));
			if (Double.isNaN(d) || Double.isInfinite(d)) {
				throw new NumberFormatException();
			}
			return d;
		} catch (NumberFormatException e) {
			throw new Fail(1, "参数" + name + "格式错误");
		}
	}

	private static LocalDateTime[] range(Map<String, String> q) {
		LocalDateTime[] r = new LocalDateTime[2];
		try {
			r[0] = LocalDateTime.parse(need(q, "start"), QUERY_TIME);
			r[1] = LocalDateTime.parse(need(q, "end"), QUERY_TIME);
		} catch (java.time.DateTimeException e) {
			throw new Fail(1, "时间格式错误");
		}
		if (r[0].isAfter(r[1])) {
			throw new Fail(1, "开始时间不能晚于结束时间");
		}
		return r;
	}

	private static boolean within(LocalDateTime t, LocalDateTime[] r) {
		return !t.isBefore(r[0]) && !t.isAfter(r[1]);
	}

	private static int page(Map<String, String> q) {
		String v = q.get("pageNo");
		try {
			int p = v == null || v.trim().isEmpty() ? 1 : Integer.parseInt(v.trim());
			if (p < 1) {
				throw new NumberFormatException();
			}
			return p;
		} catch (NumberFormatException e) {
			throw new Fail(1, "页码错误");
		}
	}

	private static <T> List<T> page(List<T> all, int page) {
		int from = (int) Math.min(all.size(), (long) (page - 1) * PAGE_SIZE);
		return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
	}

	private static String base64(String s) {
		try {
			return new String(Base64.getUrlDecoder().decode(s), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			throw new Fail(1, "参数编码错误");
		}
	}

	// ---- output ----

	private static String result(int code, String info, List<String[]> rows) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Result><ErrorCode>")
				.append(code).append("</ErrorCode><ErrorInfo>").append(esc(info)).append("</ErrorInfo>");
		if (rows != null && !rows.isEmpty()) {
			sb.append("<List>");
			for (String[] row : rows) {
				sb.append("<Info>");
				for (int i = 0; i < row.length; i += 2) {
					sb.append('<').append(row[i]).append('>').append(esc(row[i + 1])).append("</").append(row[i]).append('>');
				}
				sb.append("</Info>");
			}
			sb.append("</List>");
		}
		return sb.append("</Result>").toString();
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String json(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	private static String fmt(double d, int decimals) {
		return String.format(Locale.ROOT, "%." + decimals + "f", d);
	}
}
