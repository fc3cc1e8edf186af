/*
 * Stand-in for the SDK side of the maker's servers, which can't be had here: the SDK server's portal
 * actions (AlsarioAuth, SendRegisterCode, RegisterNewUser, GetAlsarioSsidList, AlsarioKick), the probe
 * site www.baidu.com as a client sees it through one Wi-Fi access point, that access point's gateway
 * (/smartwifi/auth) and its portal page. It keeps its state in memory from the requests it gets.
 *
 * A client is known by its remote address. Until the gateway lets it through, the probe site
 * redirects it to the portal, whose URL names the access point (dev_id, ac_name, gw_id) and the
 * gateway's port, which is this server's own. AlsarioAuth issues the token that the gateway checks;
 * AlsarioKick holds the user's clients at the portal again.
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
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

	private static class Grant {
		final String user, devId;

		Grant(String user, String devId) {
			this.user = user;
			this.devId = devId;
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

	public SdkSide(StandInServer server) {
		this.server = server;
		ssids.add(SSID);
		server.actions.put("AlsarioAuth", this::alsarioAuth);
		server.actions.put("SendRegisterCode", this::sendRegisterCode);
		server.actions.put("RegisterNewUser", this::registerNewUser);
		server.actions.put("GetAlsarioSsidList", this::getSsidList);
		server.actions.put("AlsarioKick", this::alsarioKick);
		server.pages.put("www.baidu.com/", this::probe);
		server.pages.put("portal.example/portal", this::portal);
		server.pages.put("*/smartwifi/auth", this::gatewayAuth);
	}

	// ---- for runs ----

	/** The last register code sent to a phone (no phone receives it here), or null. */
	public synchronized String lastRegisterCode(String phone) {
		return codes.get(phone);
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
		return Reply.text(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<title>" + SSID + "</title></head><body><h1>" + SSID + "</h1>"
				+ "<p>Sign in with the Durian Wireless app to go online.</p></body></html>");
	}

	private synchronized Reply gatewayAuth(Call call) {
		Grant grant = grants.get(call.query.get("token"));
		if (grant == null || !grant.devId.equals(call.query.get("dev_id"))) {
			return Reply.text(403, "text/plain", "token refused");
		}
		online.put(client(call), grant.user);
		return Reply.redirect(AUTH_VERIFY + "?gw_id=" + GW_ID + "&dev_id=" + grant.devId);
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
}
