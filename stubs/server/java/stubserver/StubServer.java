// Stand-in for the app's server, for runs and tests here: answers the calls of /work/shared/PROTOCOL.md from stubs/server/data.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Routes (any path prefix is accepted: the app's address setting may carry a context path such as /madaptor2):
 * <ul>
 * <li>POST .../ServiceServlet, header te_method = doAction, downloadFile, downloadConfigFile, previewFile,
 * uploadFile or uploadMServerFile;</li>
 * <li>POST .../UpdateListServlet?series=android&amp;model=android&amp;version=V;</li>
 * <li>GET or POST .../sytu/&lt;client_path&gt;: the update package data/files/&lt;client_path&gt;;</li>
 * <li>GET .../ajax/app/&lt;name&gt;?q: echo {"code":200,"name","query"}; POST multipart there: each part's name and size;</li>
 * <li>GET .../files/&lt;name&gt;: data/files/&lt;name&gt;.</li>
 * </ul>
 * Choices where PROTOCOL.md leaves things open:
 * <ul>
 * <li>Sync timestamp: its leading yyyy-MM-dd is the newest day the phone holds; consume records, pay records and
 * announcements dated after that day are sent. Questions have no date and are sent only with timestamp "" (the
 * phone keeps them by id). A timestamp that does not start with a date counts as "".</li>
 * <li>Consume records: one per day from the 1st of the month two months back through today, used_energy cycled
 * from the room's daily_use by days ago. Balances are kWh: today's is the room's balance, earlier ones are worked
 * back by adding the use since and taking off recharges (pay_amount / energy_price). Hourly balances are worked
 * back the same way, without recharges (the data has none in the last two days).</li>
 * <li>use_date is the day of the room's newest recharge ("" when it has none); predict_day = balance / average daily
 * use, rounded down.</li>
 * <li>Announcements and questions are synced without their text: the app fetches it with the detail calls when one is
 * opened (and marks it read then).</li>
 * <li>Bind: del_student_id "" adds (no change when already a member); a del_student_id that is no member counts
 * as "". Codes 2 and 3 also answer the room's (unchanged) members; code 1 answers an empty list.</li>
 * <li>Unknown room in real-time/sync, unknown id in the detail calls, unknown action or call: {"code":1}.</li>
 * </ul>
 * Each instance works on its own copy of the data; uploads are kept in the instance's memory.
 */
public class StubServer {

	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	private static final DateTimeFormatter DATETIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final HttpServer m_server;
	private final JsonObject m_data;
	private final Path m_filesDir;
	private final Map<String, byte[]> m_uploads = new HashMap<String, byte[]>();
	private int m_uploadCount;

	private StubServer(int port, Path dataFile) throws IOException {
		m_data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
		m_filesDir = dataFile.toAbsolutePath().getParent().resolve("files").normalize();
		m_server = HttpServer.create(new InetSocketAddress(port), 0);
		m_server.createContext("/", this::handle);
		m_server.start();
	}

	public static StubServer start(int port) throws IOException {
		return start(port, Paths.get("stubs/server/data/data.json"));
	}

	public static StubServer start(int port, Path dataFile) throws IOException {
		return new StubServer(port, dataFile);
	}

	public int getPort() {
		return m_server.getAddress().getPort();
	}

	public void stop() {
		m_server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("stand-in server on port " + server.getPort());
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			if (path.endsWith("/ServiceServlet")) {
				service(ex, body);
			} else if (path.endsWith("/UpdateListServlet")) {
				String version = query(ex).has("version") ? query(ex).get("version").getAsString() : "";
				JsonObject answer = code(0);
				answer.addProperty("version", str(app(), "version"));
				answer.addProperty("is_update", isNewer(str(app(), "version"), version) ? "1" : "0");
				answer.addProperty("client_path", str(app(), "client_path"));
				sendJson(ex, answer);
			} else if (path.contains("/ajax/app/")) {
				ajax(ex, path.substring(path.indexOf("/ajax/app/") + "/ajax/app/".length()), body);
			} else if (path.contains("/sytu/")) {
				sendFile(ex, path.substring(path.indexOf("/sytu/") + "/sytu/".length()));
			} else if (path.contains("/files/")) {
				sendFile(ex, path.substring(path.indexOf("/files/") + "/files/".length()));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	// ---- ServiceServlet ----

	private void service(HttpExchange ex, byte[] body) throws IOException {
		String method = String.valueOf(ex.getRequestHeaders().getFirst("te_method"));
		boolean download = "download".equals(ex.getRequestHeaders().getFirst("te_post_type"));
		if ("uploadFile".equals(method) || "uploadMServerFile".equals(method)) {
			String fileType = ex.getRequestHeaders().getFirst("file_type");
			String ext = fileType == null ? "" : fileType.replaceAll("[^A-Za-z0-9]", "");
			String name = "upload_" + (++m_uploadCount) + (ext.isEmpty() ? "" : "." + ext);
			m_uploads.put(name, body);
			JsonObject data = new JsonObject();
			data.addProperty("file_name", name);
			data.addProperty("size", body.length);
			JsonObject answer = code(0);
			answer.addProperty("message", "");
			answer.add("data", data);
			sendJson(ex, answer);
			return;
		}
		JsonObject request = parse(body);
		if ("doAction".equals(method)) {
			sendJson(ex, doAction(request));
		} else if ("downloadFile".equals(method)) {
			sendFile(ex, str(request, "url"));
		} else if ("downloadConfigFile".equals(method)) {
			byte[] bytes = fileBytes(str(request, "file"));
			if (bytes == null) {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				// the tag follows the file's content, so the client's next request names the version it holds
				ex.getResponseHeaders().add("config_tag", md5Hex(bytes));
				send(ex, 200, "application/octet-stream", bytes);
			}
		} else if ("previewFile".equals(method)) {
			byte[] bytes = fileBytes(str(request, "url") + "/" + str(request, "page") + ".jpg");
			if (download) {
				if (bytes == null) {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, "application/octet-stream", bytes);
				}
			} else {
				JsonObject answer = code(bytes == null ? 1 : 0);
				answer.addProperty("message", "");
				answer.addProperty("data", bytes == null ? "" : Base64.getEncoder().encodeToString(bytes));
				sendJson(ex, answer);
			}
		} else {
			sendJson(ex, code(1));
		}
	}

	private JsonObject doAction(JsonObject request) {
		String action = str(request, "actionName");
		action = action.substring(action.lastIndexOf('.') + 1);
		JsonObject p = request.has("parameters") && request.get("parameters").isJsonObject()
				? request.getAsJsonObject("parameters") : new JsonObject();
		switch (action) {
		case "LoginAction$login":
			return login(p);
		case "RealTimeAction$getRealTimeData":
			return realTime(p);
		case "SynchronizeAction$getSynchronizeData":
			return synchronize(p);
		case "DormitoryAction$boundDormitory":
			return bind(p);
		case "AnnouncementAction$getAnnouncementDetail":
			return detail(find("announcements", "announcement_id", str(p, "announcement_id")), "announcement", "detail");
		case "QuestionAction$getQuestionDetail":
			return detail(find("questions", "question_id", str(p, "question_id")), "answer", "answer");
		case "UpdateAction$update": {
			JsonObject data = new JsonObject();
			data.addProperty("is_update", isNewer(str(app(), "version"), str(p, "appVersion")) ? "1" : "0");
			data.addProperty("client_path", str(app(), "client_path"));
			JsonObject answer = code(0);
			answer.add("data", data);
			return answer;
		}
		default:
			return code(1);
		}
	}

	private JsonObject login(JsonObject p) {
		JsonObject student = p.has("student") && p.get("student").isJsonObject() ? p.getAsJsonObject("student") : new JsonObject();
		String id = str(student, "student_id");
		JsonObject known = find("students", "student_id", id);
		if (known == null || !md5Hex(str(known, "password").getBytes(StandardCharsets.UTF_8)).equalsIgnoreCase(str(student, "password"))) {
			return code(1);
		}
		JsonArray rooms = new JsonArray();
		for (JsonElement e : m_data.getAsJsonArray("rooms")) {
			JsonObject room = e.getAsJsonObject();
			if (room.getAsJsonArray("members").contains(new JsonPrimitive(id))) {
				JsonObject r = new JsonObject();
				r.addProperty("room_id", str(room, "room_id"));
				r.addProperty("room_name", str(room, "room_name"));
				rooms.add(r);
			}
		}
		JsonObject login = new JsonObject();
		login.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
		login.addProperty("username", str(known, "username"));
		login.add("room", rooms);
		JsonObject answer = code(0);
		answer.add("room", login);
		return answer;
	}

	private JsonObject realTime(JsonObject p) {
		JsonObject room = find("rooms", "room_id", str(p, "room_id"));
		if (room == null) {
			return code(1);
		}
		double balance = room.get("balance").getAsDouble();
		double[] hourly = doubles(room.getAsJsonArray("hourly_use"));
		double[] daily = doubles(room.getAsJsonArray("daily_use"));
		LocalDateTime hour = LocalDateTime.now().truncatedTo(ChronoUnit.HOURS);
		double running = balance;
		for (double used : hourly) {
			running += used;
		}
		JsonArray records = new JsonArray();
		for (int i = 0; i < hourly.length; i++) {
			running -= hourly[i];
			JsonObject r = new JsonObject();
			r.addProperty("balance", fmt(running));
			r.addProperty("used_energy", fmt(hourly[i]));
			r.addProperty("datetime", hour.minusHours(hourly.length - 1 - i).format(DATETIME));
			records.add(r);
		}
		double dailyTotal = 0;
		for (double used : daily) {
			dailyTotal += used;
		}
		int newest = -1;
		for (JsonElement e : room.getAsJsonArray("recharges")) {
			int daysAgo = e.getAsJsonObject().get("days_ago").getAsInt();
			newest = newest < 0 ? daysAgo : Math.min(newest, daysAgo);
		}
		JsonObject data = new JsonObject();
		data.add("consumer_hour_records", records);
		data.addProperty("current_balance", fmt(balance));
		data.addProperty("energy_price", str(room, "energy_price"));
		data.addProperty("use_date", newest < 0 ? "" : LocalDate.now().minusDays(newest).format(DAY));
		data.addProperty("predict_day", String.valueOf((int) Math.floor(balance / (dailyTotal / daily.length))));
		JsonObject answer = code(0);
		answer.add("data", data);
		return answer;
	}

	private JsonObject synchronize(JsonObject p) {
		JsonObject room = find("rooms", "room_id", str(p, "room_id"));
		if (room == null) {
			return code(1);
		}
		LocalDate since = day(str(p, "timestamp"));
		LocalDate today = LocalDate.now();
		double price = Double.parseDouble(str(room, "energy_price"));
		Map<Integer, Double> charged = new HashMap<Integer, Double>();
		JsonArray pays = new JsonArray();
		for (JsonElement e : room.getAsJsonArray("recharges")) {
			JsonObject pay = e.getAsJsonObject();
			int daysAgo = pay.get("days_ago").getAsInt();
			String amount = str(pay, "pay_amount"); // a recharge without an amount adds nothing
			charged.merge(daysAgo, (amount.isEmpty() ? 0 : Double.parseDouble(amount)) / price, Double::sum);
			LocalDate date = today.minusDays(daysAgo);
			if (since == null || date.isAfter(since)) {
				JsonObject r = new JsonObject();
				for (String key : new String[] { "pay_account", "pay_address" }) {
					r.addProperty(key, str(pay, key));
				}
				r.addProperty("pay_time", date.format(DAY) + " " + str(pay, "time"));
				for (String key : new String[] { "pay_person", "pay_type", "pay_amount" }) {
					r.addProperty(key, str(pay, key));
				}
				pays.add(r);
			}
		}
		// walk back from today (newest first), then list oldest first
		double[] daily = doubles(room.getAsJsonArray("daily_use"));
		LocalDate first = today.withDayOfMonth(1).minusMonths(2);
		double balance = room.get("balance").getAsDouble();
		JsonArray newestFirst = new JsonArray();
		for (int k = 0; !today.minusDays(k).isBefore(first); k++) {
			LocalDate date = today.minusDays(k);
			double used = daily[k % daily.length];
			if (since == null || date.isAfter(since)) {
				JsonObject r = new JsonObject();
				r.addProperty("consumer_date", date.format(DAY));
				r.addProperty("balance", fmt(balance));
				r.addProperty("used_energy", fmt(used));
				newestFirst.add(r);
			}
			balance = balance + used - charged.getOrDefault(k, 0.0);
		}
		JsonArray consumes = new JsonArray();
		for (int i = newestFirst.size() - 1; i >= 0; i--) {
			consumes.add(newestFirst.get(i));
		}
		JsonArray notices = new JsonArray();
		for (JsonElement e : m_data.getAsJsonArray("announcements")) {
			JsonObject notice = e.getAsJsonObject();
			LocalDate date = today.minusDays(notice.get("days_ago").getAsInt());
			if (since == null || date.isAfter(since)) {
				JsonObject r = new JsonObject();
				r.addProperty("announcement_id", str(notice, "announcement_id"));
				r.addProperty("title", str(notice, "title"));
				r.addProperty("datetime", date.format(DAY) + " " + str(notice, "time"));
				notices.add(r);
			}
		}
		JsonArray questions = new JsonArray();
		if (since == null) {
			for (JsonElement e : m_data.getAsJsonArray("questions")) {
				JsonObject question = e.getAsJsonObject();
				JsonObject r = new JsonObject();
				r.addProperty("question_id", str(question, "question_id"));
				r.addProperty("title", str(question, "title"));
				questions.add(r);
			}
		}
		JsonObject data = new JsonObject();
		data.add("pay_records", pays);
		data.add("consumer_records", consumes);
		data.add("announcement", notices);
		data.add("question", questions);
		JsonObject answer = code(0);
		answer.add("data", data);
		return answer;
	}

	private JsonObject bind(JsonObject p) {
		JsonObject room = find("rooms", "room_id", str(p, "room_id"));
		int code = 0;
		if (room == null) {
			code = 1;
		} else if (find("students", "student_id", str(p, "student_id")) == null) {
			code = 3;
		} else {
			JsonArray members = room.getAsJsonArray("members");
			JsonPrimitive student = new JsonPrimitive(str(p, "student_id"));
			JsonPrimitive del = new JsonPrimitive(str(p, "del_student_id"));
			if (del.equals(student)) {
				members.remove(student);
			} else if (members.contains(del)) {
				members.remove(del);
				if (!members.contains(student)) {
					members.add(student);
				}
			} else if (!members.contains(student)) {
				if (members.size() >= 10) {
					code = 2;
				} else {
					members.add(student);
				}
			}
		}
		JsonArray records = new JsonArray();
		if (room != null) {
			for (JsonElement e : room.getAsJsonArray("members")) {
				JsonObject member = find("students", "student_id", e.getAsString());
				JsonObject r = new JsonObject();
				r.addProperty("student_id", e.getAsString());
				r.addProperty("username", member == null ? "" : str(member, "username"));
				records.add(r);
			}
		}
		JsonObject data = new JsonObject();
		data.add("room_group_records", records);
		JsonObject answer = code(code);
		answer.add("data", data);
		return answer;
	}

	private JsonObject detail(JsonObject item, String listKey, String textKey) {
		if (item == null) {
			return code(1);
		}
		JsonObject content = new JsonObject();
		content.addProperty("content", str(item, textKey));
		JsonArray list = new JsonArray();
		list.add(content);
		JsonObject data = new JsonObject();
		data.add(listKey, list);
		JsonObject answer = code(0);
		answer.add("data", data);
		return answer;
	}

	// ---- common.ServerAdaptor's /ajax/app/<name> ----

	private void ajax(HttpExchange ex, String name, byte[] body) throws IOException {
		JsonObject answer = new JsonObject();
		answer.addProperty("code", 200);
		answer.addProperty("name", name);
		if ("GET".equals(ex.getRequestMethod())) {
			answer.add("query", query(ex));
			sendJson(ex, answer);
			return;
		}
		JsonArray parts = new JsonArray();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
		if (b.find()) {
			byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(body, delimiter, 0);
			while (pos >= 0) {
				int start = pos + delimiter.length;
				if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
					break;
				}
				start += 2;
				int next = indexOf(body, delimiter, start);
				int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				if (next < 0 || headerEnd < 0) {
					break;
				}
				String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
				Matcher n = Pattern.compile(";\\s*name=\"([^\"]*)\"").matcher(headers);
				JsonObject part = new JsonObject();
				part.addProperty("name", n.find() ? n.group(1) : "");
				part.addProperty("size", next - 2 - (headerEnd + 4));
				parts.add(part);
				pos = next;
			}
		}
		answer.add("parts", parts);
		sendJson(ex, answer);
	}

	// ---- helpers ----

	private JsonObject app() {
		return m_data.getAsJsonObject("app");
	}

	private JsonObject find(String list, String key, String value) {
		for (JsonElement e : m_data.getAsJsonArray(list)) {
			if (str(e.getAsJsonObject(), key).equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** An uploaded file of that name, else data/files/name; null when absent or outside data/files. */
	private byte[] fileBytes(String name) throws IOException {
		if (m_uploads.containsKey(name)) {
			return m_uploads.get(name);
		}
		Path file = m_filesDir.resolve(name).normalize();
		if (name.isEmpty() || !file.startsWith(m_filesDir) || !Files.isRegularFile(file)) {
			return null;
		}
		return Files.readAllBytes(file);
	}

	private void sendFile(HttpExchange ex, String name) throws IOException {
		byte[] bytes = fileBytes(name);
		if (bytes == null) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 200, "application/octet-stream", bytes);
		}
	}

	private static JsonObject code(int code) {
		JsonObject answer = new JsonObject();
		answer.addProperty("code", code);
		return answer;
	}

	private static JsonObject parse(byte[] body) {
		try {
			JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
			return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
		} catch (JsonParseException e) {
			return new JsonObject();
		}
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		if (e == null || e.isJsonNull()) {
			return "";
		}
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static JsonObject query(HttpExchange ex) {
		JsonObject query = new JsonObject();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				if (!pair.isEmpty()) {
					int eq = pair.indexOf('=');
					String key = eq < 0 ? pair : pair.substring(0, eq);
					String value = eq < 0 ? "" : pair.substring(eq + 1);
					query.addProperty(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}

	/** Yyyy-MM-dd at the start of the timestamp, or null ("everything"). */
	private static LocalDate day(String timestamp) {
		try {
			return timestamp.length() >= 10 ? LocalDate.parse(timestamp.substring(0, 10), DAY) : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Dotted numbers compared part by part; digits only count, a missing part is 0. */
	private static boolean isNewer(String newest, String version) {
		String[] a = newest.split("\\.");
		String[] b = version.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			long x = i < a.length ? number(a[i]) : 0;
			long y = i < b.length ? number(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}

	private static long number(String part) {
		String digits = part.replaceAll("[^0-9]", "");
		return digits.isEmpty() ? 0 : Long.parseLong(digits);
	}

	private static double[] doubles(JsonArray array) {
		double[] values = new double[array.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = array.get(i).getAsDouble();
		}
		return values;
	}

	private static String fmt(double value) {
		return String.format(Locale.ROOT, "%.2f", value);
	}

	private static String md5Hex(byte[] bytes) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			int j = 0;
			while (j < pattern.length && data[i + j] == pattern[j]) {
				j++;
			}
			if (j == pattern.length) {
				return i;
			}
		}
		return -1;
	}

	private static void sendJson(HttpExchange ex, JsonObject answer) throws IOException {
		send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " te_method=" + ex.getRequestHeaders().getFirst("te_method") + " -> " + status + " (" + bytes.length + " bytes)");
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		ex.getResponseBody().write(bytes);
	}
}
