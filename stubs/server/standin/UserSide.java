/*
 * Stand-in for the user side of the maker's server, which can't be had here: accounts, SMS codes,
 * user info and experience, face images, merchants and their votes, the boot advertisement, the app
 * update, the static pages and the speed-test files. It keeps its state in memory from the requests
 * it gets and from the calls of a run (addMerchant, addRecommend, setBootImage, setRelease, ...).
 *
 * Replies are JSON objects of Strings: "Result-Code" "0" and the fields on success, or a numeric
 * "Result-Code" and a "message" on error (1002 missing parameter, 2001 no code asked, 2002 wrong code,
 * 2003 phone taken, 2004 no such user, 2005 wrong password, 2008 signed in today already, 2009 voted
 * already, 3001 no such merchant).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import standin.StandInServer.Call;
import standin.StandInServer.Reply;

public class UserSide {

	public static final String SERVER = "http://sdk.example";
	public static final String APK_URL = "http://update.example/upload/download/durian_release.apk";

	private static class Account {
		final String id;
		String phone;
		String password;
		String nickname;
		String sex;
		String face;
		int exp;
		String signedInOn;

		Account(String id, String phone, String password) {
			this.id = id;
			this.phone = phone;
			this.password = password;
		}
	}

	private static class Merchant {
		String id, name, star, icon, address, phone, discountId;
		int up, down;
		final JSONArray recommends = new JSONArray();
		final Set<String> voters = new HashSet<String>();
	}

	private final StandInServer server;
	private final Map<String, Account> accountsByPhone = new HashMap<String, Account>();
	private final Map<String, Account> accountsById = new HashMap<String, Account>();
	private final Map<String, Merchant> merchantsByDevice = new HashMap<String, Merchant>();
	private final Map<String, Merchant> merchantsById = new HashMap<String, Merchant>();
	/** SMS codes by type + ":" + phone, and the last code sent to each phone. */
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, String> lastCodes = new HashMap<String, String>();
	private final Random random = new Random();
	private int nextUserId = 10001;
	private int nextId = 1;
	private String bootImage;
	private String bootSeconds;
	private String newestVersion;

	public UserSide(StandInServer server) {
		this.server = server;
		server.actions.put("UserLogin", this::userLogin);
		server.actions.put("UserRegister", this::userRegister);
		server.actions.put("ForgotPassword", this::forgotPassword);
		server.actions.put("ChangePassword", this::changePassword);
		server.actions.put("SendSMSCode", this::sendSmsCode);
		server.actions.put("UpdateUserInfo", this::updateUserInfo);
		server.actions.put("GetUserInfo", this::getUserInfo);
		server.actions.put("GetMerchantInfo", this::getMerchantInfo);
		server.actions.put("IsRegisteredUser", this::isRegisteredUser);
		server.actions.put("ChangeFaceInfo", this::changeFaceInfo);
		server.actions.put("AdGetBootImg", this::getBootImage);
		server.actions.put("CheckUpdate", this::checkUpdate);
		server.actions.put("SetMerchantThumb", this::setMerchantThumb);
		server.actions.put("AddUserExp", this::addUserExp);
		page("/statics/about/about.html", "About");
		page("/statics/durianSchool/school.html", "Durian School");
		page("/statics/merchant/shop.html", "Points Shop");
		addSpeedTestFile("speedtest.bin", 1 << 20);
	}

	// ---- for runs ----

	/** Adds an account as UserRegister would, and returns its user id. */
	public synchronized String addAccount(String phone, String password) {
		Account a = new Account(String.valueOf(nextUserId++), phone, password);
		accountsByPhone.put(phone, a);
		accountsById.put(a.id, a);
		return a.id;
	}

	/** Sets an account's nickname, sex and experience, and whether it signed in today, as its other devices would. */
	public synchronized void setProfile(String phone, String nickname, String sex, int exp, boolean signedInToday) {
		Account a = accountsByPhone.get(phone);
		a.nickname = nickname;
		a.sex = sex;
		a.exp = exp;
		a.signedInOn = signedInToday ? LocalDate.now().toString() : null;
	}

	/** Stores a face for an account as ChangeFaceInfo does, named by the time now; returns its URL. */
	public synchronized String setFace(String phone, byte[] jpeg) {
		Account a = accountsByPhone.get(phone);
		a.face = file("/upload/face/" + a.id + "/face_" + System.currentTimeMillis() + ".jpg", "image/jpeg", jpeg);
		return a.face;
	}

	/** The last SMS code sent to a phone (no phone receives it here), or null. */
	public synchronized String lastSmsCode(String phone) {
		return lastCodes.get(phone);
	}

	/** Puts a merchant behind a device id, with a PNG icon that this server serves; returns its id. */
	public synchronized String addMerchant(String deviceId, String name, String star, String address, String phone,
			String discountId) throws IOException {
		Merchant m = new Merchant();
		m.id = String.valueOf(nextId++);
		m.name = name;
		m.star = star;
		m.address = address;
		m.phone = phone;
		m.discountId = discountId;
		m.icon = file("/statics/merchant/icon_" + m.id + ".png", "image/png", png(m.id));
		merchantsByDevice.put(deviceId, m);
		merchantsById.put(m.id, m);
		return m.id;
	}

	/** Adds an entry to the recommended list of the merchant behind a device id; returns its r_id. */
	public synchronized String addRecommend(String deviceId, String name, String star, String intro)
			throws IOException, JSONException {
		String id = String.valueOf(nextId++);
		String icon = file("/statics/merchant/recommend_" + id + ".png", "image/png", png(id));
		merchantsByDevice.get(deviceId).recommends.put(new JSONObject().put("r_id", id).put("r_name", name)
				.put("r_star", star).put("r_icon", icon).put("r_intro", intro));
		return id;
	}

	/** Sets the thumbs-up and thumbs-down counts of the merchant behind a device id. */
	public synchronized void setThumbs(String deviceId, int up, int down) {
		Merchant m = merchantsByDevice.get(deviceId);
		m.up = up;
		m.down = down;
	}

	/** Holds a new boot image (a PNG named by its time, as the app compares them) shown for seconds. */
	public synchronized String setBootImage(int seconds) throws IOException {
		bootImage = file("/statics/ad/welcome_" + System.currentTimeMillis() + ".png", "image/png",
				png("welcome"));
		bootSeconds = String.valueOf(seconds);
		return bootImage;
	}

	/** Holds a newest app version, whose APK is served at APK_URL. */
	public synchronized void setRelease(String version, byte[] apk) {
		newestVersion = version;
		serve("update.example/upload/download/durian_release.apk", "application/vnd.android.package-archive", apk);
	}

	/** Serves size bytes at /statics/speedtest/name; returns the URL. */
	public String addSpeedTestFile(String name, int size) {
		byte[] bytes = new byte[size];
		random.nextBytes(bytes);
		return file("/statics/speedtest/" + name, "application/octet-stream", bytes);
	}

	// ---- actions ----

	private synchronized Reply userLogin(Call call) throws JSONException {
		Map<String, String> p = params(call);
		if (missing(p, "phone", "password")) return error(1002, "missing parameter");
		Account a = accountsByPhone.get(p.get("phone"));
		if (a == null) return error(2004, "user does not exist");
		if (!a.password.equals(p.get("password"))) return error(2005, "wrong password");
		return reply(ok().put("user_id", a.id));
	}

	private synchronized Reply userRegister(Call call) throws JSONException {
		Map<String, String> p = params(call);
		if (missing(p, "phone", "password", "auth_code")) return error(1002, "missing parameter");
		if (accountsByPhone.containsKey(p.get("phone"))) return error(2003, "phone already registered");
		Reply wrong = checkCode("1", p.get("phone"), p.get("auth_code"));
		if (wrong != null) return wrong;
		return reply(ok().put("user_id", addAccount(p.get("phone"), p.get("password"))));
	}

	private synchronized Reply forgotPassword(Call call) throws JSONException {
		Map<String, String> p = params(call);
		if (missing(p, "phone", "auth_code", "new_password")) return error(1002, "missing parameter");
		Account a = accountsByPhone.get(p.get("phone"));
		if (a == null) return error(2004, "user does not exist");
		Reply wrong = checkCode("2", p.get("phone"), p.get("auth_code"));
		if (wrong != null) return wrong;
		a.password = p.get("new_password");
		return reply(ok().put("user_id", a.id));
	}

	private synchronized Reply changePassword(Call call) throws JSONException {
		Map<String, String> p = params(call);
		if (missing(p, "user_id", "old_password", "new_password")) return error(1002, "missing parameter");
		Account a = accountsById.get(p.get("user_id"));
		if (a == null) return error(2004, "user does not exist");
		if (!a.password.equals(p.get("old_password"))) return error(2005, "wrong password");
		a.password = p.get("new_password");
		return reply(ok());
	}

	private synchronized Reply sendSmsCode(Call call) throws JSONException {
		Map<String, String> p = params(call);
		if (missing(p, "phone", "type")) return error(1002, "missing parameter");
		String phone = p.get("phone");
		if ("1".equals(p.get("type")) && accountsByPhone.containsKey(phone)) return error(2003, "phone already registered");
		if ("2".equals(p.get("type")) && !accountsByPhone.containsKey(phone)) return error(2004, "user does not exist");
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(p.get("type") + ":" + phone, code);
		lastCodes.put(phone, code);
		System.out.println("stand-in SMS to " + phone + " (type " + p.get("type") + "): " + code);
		return reply(ok());
	}

	private synchronized Reply updateUserInfo(Call call) throws JSONException {
		Map<String, String> p = params(call);
		if (missing(p, "id")) return error(1002, "missing parameter");
		Account a = accountsById.get(p.get("id"));
		if (a == null) return error(2004, "user does not exist");
		// A parameter that is left out (or null) keeps the value held.
		String phone = p.get("phone");
		if (phone != null && !phone.equals(a.phone)) {
			if (accountsByPhone.containsKey(phone)) return error(2003, "phone already registered");
			accountsByPhone.remove(a.phone);
			accountsByPhone.put(phone, a);
			a.phone = phone;
		}
		if (p.get("nickname") != null) a.nickname = p.get("nickname");
		if (p.get("sex") != null) a.sex = p.get("sex");
		return reply(ok());
	}

	private synchronized Reply getUserInfo(Call call) throws JSONException {
		Map<String, String> p = params(call);
		if (missing(p, "id")) return error(1002, "missing parameter");
		Account a = accountsById.get(p.get("id"));
		if (a == null) return error(2004, "user does not exist");
		// Level n holds the experience from 25n(n-1) up to 25n(n+1): L1 0-50, L2 50-150, L3 150-300.
		int level = 1;
		while (a.exp >= 25 * level * (level + 1)) level++;
		return reply(ok().put("nickname", a.nickname).put("gender", a.sex).put("phone", a.phone)
				.put("face_info", a.face).put("lower_exp", String.valueOf(25 * level * (level - 1)))
				.put("higher_exp", String.valueOf(25 * level * (level + 1))).put("level", "L" + level)
				.put("total_exp", String.valueOf(a.exp)));
	}

	private synchronized Reply getMerchantInfo(Call call) throws JSONException {
		Map<String, String> p = params(call);
		if (missing(p, "device_id")) return error(1002, "missing parameter");
		Merchant m = merchantsByDevice.get(p.get("device_id"));
		if (m == null) return error(3001, "no merchant behind this device");
		return reply(ok().put("id", m.id).put("name", m.name).put("star", m.star).put("icon", m.icon)
				.put("up_count", String.valueOf(m.up)).put("down_count", String.valueOf(m.down))
				.put("address", m.address).put("phone", m.phone).put("discount_id", m.discountId)
				.put("recommend_list", m.recommends.toString()));
	}

	private synchronized Reply isRegisteredUser(Call call) throws JSONException {
		Map<String, String> p = params(call);
		if (missing(p, "phone")) return error(1002, "missing parameter");
		if (!accountsByPhone.containsKey(p.get("phone"))) return error(2004, "user does not exist");
		return reply(ok());
	}

	/** A multipart upload: part "id" and the file "faceinfo". The face is served back by its new name. */
	private synchronized Reply changeFaceInfo(Call call) throws JSONException {
		Map<String, String> fileNames = new HashMap<String, String>();
		Map<String, byte[]> parts = multipart(call, fileNames);
		if (parts.get("id") == null || parts.get("faceinfo") == null) return error(1002, "missing parameter");
		Account a = accountsById.get(new String(parts.get("id"), StandardCharsets.UTF_8).trim());
		if (a == null) return error(2004, "user does not exist");
		String uploaded = fileNames.get("faceinfo");
		String ext = uploaded != null && uploaded.lastIndexOf('.') >= 0 ? uploaded.substring(uploaded.lastIndexOf('.')) : ".jpg";
		// The app compares face files by the time in their names: face_<millis>.<ext>.
		String name = "face_" + System.currentTimeMillis() + ext;
		a.face = file("/upload/face/" + a.id + "/" + name, ext.equalsIgnoreCase(".png") ? "image/png" : "image/jpeg",
				parts.get("faceinfo"));
		return reply(ok().put("fileName", name));
	}

	private synchronized Reply getBootImage(Call call) throws JSONException {
		return reply(ok().put("img", bootImage).put("seconds", bootSeconds));
	}

	private synchronized Reply checkUpdate(Call call) throws JSONException {
		Map<String, String> p = params(call);
		if (missing(p, "version")) return error(1002, "missing parameter");
		boolean newer = newestVersion != null && compareVersions(newestVersion, p.get("version")) > 0;
		return reply(ok().put("needUpdate", newer ? "1" : "0").put("url", newer ? APK_URL : null));
	}

	private synchronized Reply setMerchantThumb(Call call) throws JSONException {
		Map<String, String> p = params(call);
		if (missing(p, "user_id", "merchant_id", "thumb")) return error(1002, "missing parameter");
		if (!accountsById.containsKey(p.get("user_id"))) return error(2004, "user does not exist");
		Merchant m = merchantsById.get(p.get("merchant_id"));
		if (m == null) return error(3001, "no such merchant");
		if (!m.voters.add(p.get("user_id"))) return error(2009, "voted already");
		if ("1".equals(p.get("thumb"))) m.up++;
		else m.down++;
		return reply(ok().put("able", "1"));
	}

	private synchronized Reply addUserExp(Call call) throws JSONException {
		Map<String, String> p = params(call);
		if (missing(p, "user_id", "type", "total_exp")) return error(1002, "missing parameter");
		Account a = accountsById.get(p.get("user_id"));
		if (a == null) return error(2004, "user does not exist");
		// Type "2" is the daily sign-in.
		String today = LocalDate.now().toString();
		if ("2".equals(p.get("type"))) {
			if (today.equals(a.signedInOn)) return error(2008, "signed in today already");
			a.signedInOn = today;
		}
		a.exp += Integer.parseInt(p.get("total_exp"));
		return reply(ok());
	}

	// ---- helpers ----

	/** Null when the code matches (and is then used up), else the error reply. */
	private Reply checkCode(String type, String phone, String code) throws JSONException {
		String sent = codes.get(type + ":" + phone);
		if (sent == null) return error(2001, "no code asked for");
		if (!sent.equals(code)) return error(2002, "wrong code");
		codes.remove(type + ":" + phone);
		return null;
	}

	/** The request's params: a JSON object of Strings (body type 2), or a form. */
	private static Map<String, String> params(Call call) throws JSONException {
		String text = call.bodyText().trim();
		if (!text.startsWith("{")) return StandInServer.form(text);
		Map<String, String> map = new HashMap<String, String>();
		JSONObject json = new JSONObject(text);
		for (Iterator<String> it = json.keys(); it.hasNext();) {
			String key = it.next();
			if (!json.isNull(key)) map.put(key, json.getString(key));
		}
		return map;
	}

	private static boolean missing(Map<String, String> params, String... names) {
		for (String name : names) {
			if (params.get(name) == null || params.get(name).isEmpty()) return true;
		}
		return false;
	}

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("Result-Code", "0");
	}

	private static Reply error(int code, String message) throws JSONException {
		return reply(new JSONObject().put("Result-Code", String.valueOf(code)).put("message", message));
	}

	private static Reply reply(JSONObject json) {
		return Reply.text(200, "application/json;charset=utf-8", json.toString());
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) return d;
		}
		return 0;
	}

	private void page(String path, String title) {
		serve("sdk.example" + path, "text/html;charset=utf-8", ("<html><head><title>" + title + "</title></head><body><h1>"
				+ title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
	}

	/** Serves bytes at SERVER + path; returns the URL. */
	private String file(String path, String type, byte[] bytes) {
		serve("sdk.example" + path, type, bytes);
		return SERVER + path;
	}

	private void serve(String key, String type, byte[] bytes) {
		server.pages.put(key, call -> {
			Reply r = new Reply();
			r.headers.put("Content-Type", type);
			r.body = bytes;
			return r;
		});
	}

	/** A small real PNG, its colours taken from the seed. */
	private static byte[] png(String seed) throws IOException {
		int rgb = seed.hashCode() & 0xFFFFFF;
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 64; x++) image.setRGB(x, y, x + y < 64 ? rgb : ~rgb & 0xFFFFFF);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** The parts of a multipart/form-data body by name; the file names go into fileNames. */
	private static Map<String, byte[]> multipart(Call call, Map<String, String> fileNames) {
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		String type = call.header("Content-Type");
		int at = type == null ? -1 : type.indexOf("boundary=");
		if (at < 0) return parts;
		byte[] delimiter = ("--" + type.substring(at + 9).split(";")[0].replace("\"", "").trim())
				.getBytes(StandardCharsets.ISO_8859_1);
		byte[] body = call.body;
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			int next = indexOf(body, delimiter, start);
			if (next < 0) break;
			String text = new String(body, start, next - start, StandardCharsets.ISO_8859_1);
			int head = text.indexOf("\r\n\r\n");
			if (head >= 0) {
				String name = attribute(text.substring(0, head), "name");
				String fileName = attribute(text.substring(0, head), "filename");
				// The data runs from after the blank line to the CRLF before the next delimiter.
				parts.put(name, Arrays.copyOfRange(body, start + head + 4, Math.max(start + head + 4, next - 2)));
				if (fileName != null) fileNames.put(name, fileName);
			}
			pos = next;
		}
		return parts;
	}

	private static String attribute(String headers, String name) {
		Matcher m = Pattern.compile("[;\\s]" + name + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) continue outer;
			}
			return i;
		}
		return -1;
	}
}
