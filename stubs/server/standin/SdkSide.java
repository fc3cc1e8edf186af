/*
 * Stand-in for the SDK side of the maker's servers, which can't be had here: the SDK server's portal
 * actions (AlsarioAuth, SendRegisterCode, RegisterNewUser, GetAlsarioSsidList, AlsarioKick, and V3's
 * GetToken, ACOnline and ACOffline), CollectionWifi, the crash server's UpdateCrashInfo, the probe
 * site www.baidu.com as a client sees it through one Wi-Fi access point, that access point's gateway
 * (/smartwifi/auth), its portal page, which speaks WISPr to WISPr clients, and the third platform's
 * pages (portal.example/platform10/). It keeps its state in memory from the requests it gets.
 *
 * A client is known by its remote address, or by the ter_ip that the AC and the third platform are
 * told. Until it is let through, the probe site redirects it to the portal, whose URL names the access
 * point (dev_id, ac_name, gw_id) and the gateway's port, which is this server's own. AlsarioAuth and
 * GetToken issue the token that the gateway, the AC, the WISPr login and the third platform check;
 * AlsarioKick, the gateway's logout, ACOffline, the WISPr LogoffURL and the third platform's offline
 * page hold the client at the portal again. GetToken names the access point's type (setAuthType).
 *
 * Replies of the SDK server are JSON objects of Strings: "Result-Code" "0" and the fields on success,
 * or a numeric "Result-Code" and a "message" on error (1002 missing parameter, 2001 no code asked,
 * 2002 wrong code, 3002 unknown device, 3003 user not online).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import standin.StandInServer.Call;
import standin.StandInServer.Reply;

public class SdkSide {

	/** The access point that the clients sit behind. */
	public static final String DEV_ID = "DR00A1B2C3";
	public static final String AC_NAME = "durian-ac-01";
	public static final String GW_ID = "durian-gw-01";
	public static final String SSID = "Durian-Free";
	public static final String PORTAL = "http://portal.example/portal";
	/** Where the gateway sends a client it has let through; the SDK checks for this host. */
	public static final String AUTH_VERIFY = "http://portal.vendor.example/auth/success";
	/** The User-Agent of WISPr clients, to whom the portal answers in WISPr XML. */
	public static final String WISPR_AGENT = "CDMA+WLAN";
	public static final String WISPR_LOGIN = "http://portal.example/wispr/login";
	public static final String WISPR_LOGOFF = "http://portal.example/wispr/logoff";
	/** The realm that the WISPr login's UserName carries after the phone. */
	public static final String REALM = "@realm.example";
	/** The third platform: its code, as GetToken names it, and its pages. */
	public static final String PLATFORM_CODE = "platform10";
	public static final String PLATFORM = "http://portal.example/platform10/";

	private static class Grant {
		final String user, devId;

		Grant(String user, String devId) {
			this.user = user;
			this.devId = devId;
		}
	}

	/** A client signed in at the WISPr portal or the third platform, by session id. */
	private static class Session {
		final String user, token, client;

		Session(String user, String token, String client) {
			this.user = user;
			this.token = token;
			this.client = client;
		}
	}

	private final StandInServer server;
	/** Tokens that AlsarioAuth issued, with the user and device they were issued for. */
	private final Map<String, Grant> grants = new HashMap<String, Grant>();
	/** Clients that the gateway let through, by remote address, with their user. */
	private final Map<String, String> online = new HashMap<String, String>();
	/** Register codes by phone. */
	private final Map<String, String> codes = new HashMap<String, String>();
	/** The SSIDs of the service: the access point's, and those that clients authenticated on. */
	private final Set<String> ssids = new LinkedHashSet<String>();
	private final Random random = new Random();
	/** The appauth_type that GetToken names. */
	private String authType = "AP_AUTH";
	/** Account ids by phone. */
	private final Map<String, String> accounts = new HashMap<String, String>();
	private final Map<String, Session> sessions = new HashMap<String, Session>();
	private final List<JSONObject> collections = new ArrayList<JSONObject>();
	private final List<JSONObject> crashReports = new ArrayList<JSONObject>();
	private boolean refuseCrashReports;

	public SdkSide(StandInServer server) {
		this.server = server;
		ssids.add(SSID);
		server.actions.put("AlsarioAuth", this::alsarioAuth);
		server.actions.put("SendRegisterCode", this::sendRegisterCode);
		server.actions.put("RegisterNewUser", this::registerNewUser);
		server.actions.put("GetAlsarioSsidList", this::getSsidList);
		server.actions.put("AlsarioKick", this::alsarioKick);
		server.actions.put("GetToken", this::getToken);
		server.actions.put("ACOnline", this::acOnline);
		server.actions.put("ACOffline", this::acOffline);
		server.actions.put("CollectionWifi", this::collectionWifi);
		server.actions.put("UpdateCrashInfo", this::updateCrashInfo);
		server.pages.put("www.baidu.com/", this::probe);
		server.pages.put("portal.example/portal", this::portal);
		server.pages.put("*/smartwifi/auth", this::gatewayAuth);
		server.pages.put("portal.example/wispr/login", this::wisprLogin);
		server.pages.put("portal.example/wispr/logoff", this::wisprLogoff);
		server.pages.put("portal.example/platform10/appauth.htm", this::platformAuth);
		server.pages.put("portal.example/platform10/online.htm", this::platformOnline);
		server.pages.put("portal.example/platform10/useroffline.htm", this::platformLogoff);
		server.pages.put("portal.example/platform10/offline.htm", this::platformOffline);
	}

	// ---- for runs ----

	/** The last register code sent to a phone (no phone receives it here), or null. */
	public synchronized String lastRegisterCode(String phone) {
		return codes.get(phone);
	}

	/** The appauth_type that GetToken names from now on: AP_AUTH (at first), AC_AUTH, AAA_AUTH or THIRD_AUTH. */
	public synchronized void setAuthType(String appauthType) {
		authType = appauthType;
	}

	/** The records that CollectionWifi kept, oldest first. */
	public synchronized List<JSONObject> collections() {
		return new ArrayList<JSONObject>(collections);
	}

	/** The crash reports that UpdateCrashInfo kept, oldest first. */
	public synchronized List<JSONObject> crashReports() {
		return new ArrayList<JSONObject>(crashReports);
	}

	/** While refusing, UpdateCrashInfo answers 503 and keeps nothing. */
	public synchronized void refuseCrashReports(boolean refuse) {
		refuseCrashReports = refuse;
	}

	// ---- SDK server ----

	private synchronized Reply alsarioAuth(Call call) throws JSONException {
		JSONObject in = new JSONObject(call.bodyText());
		String user = in.optString("user_number", null);
		String devId = in.optString("dev_id", null);
		if (user == null || devId == null) return error("1002", "user_number and dev_id are required");
		if (!DEV_ID.equals(devId)) return error("3002", "unknown device: " + devId);
		String token = UUID.randomUUID().toString().replace("-", "");
		grants.put(token, new Grant(user, devId));
		if (in.has("ssid")) ssids.add(in.getString("ssid"));
		return ok(new JSONObject().put("data", token));
	}

	private synchronized Reply sendRegisterCode(Call call) throws JSONException {
		JSONObject in = new JSONObject(call.bodyText());
		String phone = in.optString("phone", null);
		if (phone == null || phone.isEmpty()) return error("1002", "phone is required");
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		System.out.println("stand-in SDK server: register code for " + phone + " is " + code);
		return ok(new JSONObject());
	}

	private synchronized Reply registerNewUser(Call call) throws JSONException {
		JSONObject in = new JSONObject(call.bodyText());
		String phone = in.optString("phone", null);
		String code = codes.get(phone);
		if (code == null) return error("2001", "no code was sent to " + phone);
		if (!code.equals(in.optString("code", null))) return error("2002", "wrong code");
		codes.remove(phone);
		return ok(new JSONObject());
	}

	private synchronized Reply getSsidList(Call call) throws JSONException {
		JSONArray list = new JSONArray();
		for (String ssid : ssids) list.put(new JSONObject().put("name", ssid));
		return ok(new JSONObject().put("data", list));
	}

	private synchronized Reply alsarioKick(Call call) throws JSONException {
		String user = new JSONObject(call.bodyText()).optString("user_number", null);
		if (user == null) return error("1002", "user_number is required");
		if (!online.containsValue(user)) return error("3003", "user not online: " + user);
		for (Iterator<String> it = online.values().iterator(); it.hasNext();) {
			if (user.equals(it.next())) it.remove();
		}
		return ok(new JSONObject());
	}

	private synchronized Reply getToken(Call call) throws JSONException {
		JSONObject in = new JSONObject(call.bodyText());
		String phone = in.optString("phone", null);
		String portalUrl = in.optString("portal_url", null);
		if (phone == null || portalUrl == null) return error("1002", "phone and portal_url are required");
		String devId = StandInServer.form(portalUrl.substring(portalUrl.indexOf('?') + 1)).get("dev_id");
		if (!DEV_ID.equals(devId)) return error("3002", "unknown device: " + devId);
		String token = UUID.randomUUID().toString().replace("-", "");
		grants.put(token, new Grant(phone, devId));
		if (!accounts.containsKey(phone)) accounts.put(phone, String.valueOf(100001 + accounts.size()));
		return ok(new JSONObject().put("token", token).put("appauth_type", authType).put("platform_code", PLATFORM_CODE)
				.put("accountid", accounts.get(phone)).put("dev_id", devId));
	}

	/** The AC lets the client at ter_ip through. */
	private synchronized Reply acOnline(Call call) throws JSONException {
		JSONObject in = new JSONObject(call.bodyText());
		Grant grant = grants.get(in.optString("token"));
		if (!AC_NAME.equals(in.optString("ac_name"))) return inHeader("3002", "unknown AC: " + in.optString("ac_name"));
		if (grant == null || !grant.user.equals(in.optString("phone"))) return inHeader("3004", "token refused");
		online.put(in.optString("ter_ip"), grant.user);
		return inHeader("0", null);
	}

	private synchronized Reply acOffline(Call call) throws JSONException {
		JSONObject in = new JSONObject(call.bodyText());
		Grant grant = grants.get(in.optString("token"));
		if (grant == null || !grant.user.equals(in.optString("phone"))) return inHeader("3004", "token refused");
		if (online.remove(in.optString("ter_ip")) == null) return inHeader("3003", "not online: " + in.optString("ter_ip"));
		return inHeader("0", null);
	}

	private synchronized Reply collectionWifi(Call call) throws JSONException {
		collections.add(new JSONObject(call.bodyText()));
		return ok(new JSONObject());
	}

	/** The crash server: success is a 200 with the Result-Code header 0. */
	private synchronized Reply updateCrashInfo(Call call) throws JSONException {
		if (refuseCrashReports) return Reply.text(503, "text/plain", "crash reports refused");
		crashReports.add(new JSONObject(call.bodyText()));
		return inHeader("0", null);
	}

	// ---- the probe site, the portal and the gateway ----

	private synchronized Reply probe(Call call) throws Exception {
		if (online.containsKey(client(call))) {
			return Reply.text(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
					+ "<title>百度一下，你就知道</title></head><body><form action=\"/s\"><input name=\"wd\">"
					+ "<input type=\"submit\" value=\"百度一下\"></form></body></html>");
		}
		return Reply.redirect(PORTAL + "?gw_id=" + GW_ID + "&gw_port=" + server.port() + "&dev_id=" + DEV_ID
				+ "&ac_name=" + AC_NAME + "&url=" + URLEncoder.encode("http://" + call.host + call.path, "UTF-8"));
	}

	private Reply portal(Call call) {
		String devId = call.query.get("dev_id");
		if (!DEV_ID.equals(devId)) return Reply.text(404, "text/plain", "unknown device: " + devId);
		if (WISPR_AGENT.equals(call.header("User-Agent"))) {
			return wispr("Redirect", 100, 0, "<AccessProcedure>1.0</AccessProcedure><AccessLocation>" + GW_ID
					+ "</AccessLocation><LocationName>" + SSID + "</LocationName><LoginURL>" + WISPR_LOGIN + "</LoginURL>");
		}
		return Reply.text(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<title>" + SSID + "</title></head><body><h1>" + SSID + "</h1>"
				+ "<p>Sign in with the Durian Wireless app to go online.</p></body></html>");
	}

	private synchronized Reply gatewayAuth(Call call) throws JSONException {
		Grant grant = grants.get(call.query.get("token"));
		if ("1".equals(call.query.get("logout"))) {
			if (grant == null || !grant.user.equals(call.query.get("phone")) || online.remove(client(call)) == null) {
				return json(new JSONObject().put("result", "FAIL").put("message", "not online with this token"));
			}
			return json(new JSONObject().put("result", "OK"));
		}
		if (grant == null || !grant.devId.equals(call.query.get("dev_id"))) {
			return Reply.text(403, "text/plain", "token refused");
		}
		online.put(client(call), grant.user);
		return Reply.redirect(AUTH_VERIFY + "?gw_id=" + GW_ID + "&dev_id=" + grant.devId);
	}

	/** The WISPr login: the phone with the realm as UserName, the token as Password. */
	private synchronized Reply wisprLogin(Call call) {
		Map<String, String> in = StandInServer.form(call.bodyText());
		Grant grant = grants.get(in.get("Password"));
		if (!"POST".equals(call.method) || grant == null || !(grant.user + REALM).equals(in.get("UserName"))) {
			return wispr("AuthenticationReply", 120, 100, "<ReplyMessage>Login failed</ReplyMessage>");
		}
		String session = UUID.randomUUID().toString().replace("-", "");
		sessions.put(session, new Session(grant.user, in.get("Password"), client(call)));
		online.put(client(call), grant.user);
		return wispr("AuthenticationReply", 120, 50, "<ReplyMessage>Login succeeded</ReplyMessage><LogoffURL>"
				+ WISPR_LOGOFF + "?session=" + session + "</LogoffURL>");
	}

	private synchronized Reply wisprLogoff(Call call) {
		Session session = sessions.remove(call.query.get("session"));
		if (session == null) return wispr("LogoffReply", 130, 255, "");
		online.remove(session.client);
		return wispr("LogoffReply", 130, 150, "");
	}

	// ---- the third platform ----

	/** The first request: the token checked, a session opened, and the URL that puts it online. */
	private synchronized Reply platformAuth(Call call) throws JSONException {
		Grant grant = grants.get(call.query.get("token"));
		if (grant == null || !grant.user.equals(call.query.get("auth_id"))
				|| !PLATFORM_CODE.equals(call.query.get("platform_code"))) {
			return json(new JSONObject().put("result", "FAIL").put("message", "token refused"));
		}
		String session = UUID.randomUUID().toString().replace("-", "");
		sessions.put(session, new Session(grant.user, call.query.get("token"), call.query.get("ter_ip")));
		return json(new JSONObject().put("result", "OK").put("online_url", PLATFORM + "online.htm?session=" + session)
				.put("third_token", UUID.randomUUID().toString().replace("-", "")));
	}

	private synchronized Reply platformOnline(Call call) {
		Session session = sessions.get(StandInServer.form(call.bodyText()).get("session"));
		if (session == null) return Reply.text(403, "text/plain", "no such session");
		online.put(session.client, session.user);
		return Reply.text(200, "text/html; charset=utf-8", "<html><body>Online</body></html>");
	}

	private synchronized Reply platformLogoff(Call call) throws JSONException {
		for (Map.Entry<String, Session> e : sessions.entrySet()) {
			if (e.getValue().token.equals(call.query.get("token")) && e.getValue().user.equals(call.query.get("auth_id"))) {
				return json(new JSONObject().put("result", "OK").put("offline_url", PLATFORM + "offline.htm?session=" + e.getKey()));
			}
		}
		return json(new JSONObject().put("result", "FAIL").put("message", "no session for this token"));
	}

	private synchronized Reply platformOffline(Call call) {
		Session session = sessions.remove(StandInServer.form(call.bodyText()).get("session"));
		if (session == null) return Reply.text(403, "text/plain", "no such session");
		online.remove(session.client);
		return Reply.text(200, "text/html; charset=utf-8", "<html><body>Offline</body></html>");
	}

	// ---- helpers ----

	private static String client(Call call) {
		return call.exchange.getRemoteAddress().getAddress().getHostAddress();
	}

	private static Reply ok(JSONObject out) throws JSONException {
		out.put("Result-Code", "0");
		return Reply.text(200, "application/json; charset=utf-8", out.toString());
	}

	private static Reply error(String code, String message) throws JSONException {
		JSONObject out = new JSONObject().put("Result-Code", code).put("message", message);
		return Reply.text(200, "application/json; charset=utf-8", out.toString());
	}

	/** A reply that also carries its Result-Code as a header, where the AC and crash clients read it. */
	private static Reply inHeader(String code, String message) throws JSONException {
		Reply reply = "0".equals(code) ? ok(new JSONObject()) : error(code, message);
		reply.headers.put("Result-Code", code);
		return reply;
	}

	private static Reply json(JSONObject out) {
		return Reply.text(200, "application/json; charset=utf-8", out.toString());
	}

	/** A WISPr reply element, inside WISPAccessGatewayParam. */
	private static Reply wispr(String element, int messageType, int responseCode, String more) {
		return Reply.text(200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><WISPAccessGatewayParam><"
				+ element + "><MessageType>" + messageType + "</MessageType><ResponseCode>" + responseCode
				+ "</ResponseCode>" + more + "</" + element + "></WISPAccessGatewayParam>");
	}
}
