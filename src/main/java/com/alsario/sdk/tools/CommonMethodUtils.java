package com.alsario.sdk.tools;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class CommonMethodUtils {

	/**
	 * The value after the first "key=" in url, up to the next '&'; null when url or the key is absent.
	 */
	public static String getNeedParamsFromUrl(String url, String key) {
		if (null == url || url.indexOf(key) == -1) {
			return null;
		}
		String value = url.substring(url.indexOf(key) + key.length());
		return value.indexOf("&") == -1 ? value : value.substring(0, value.indexOf("&"));
	}

	public static Document JSoupHTMLParse(String html) {
		return Jsoup.parse(html);
	}

	/**
	 * Lower-case hex MD5 of the UTF-8 bytes.
	 */
	public static String getMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static JSONObject getJsonObject(String json) throws JSONException {
		return new JSONObject(json);
	}

	/**
	 * The SDK's result JSON as Strings: Result, MessageCode, DetailMessage and each entry of "data".
	 * null when it is not JSON.
	 */
	public static Map<String, String> parseAuthenResultJson(String resultJson) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			JSONObject json = new JSONObject(resultJson);
			map.put("Result", json.optString("Result"));
			map.put("MessageCode", json.optString("MessageCode"));
			map.put("DetailMessage", json.optString("DetailMessage"));
			JSONObject data = json.optJSONObject("data");
			if (null != data) {
				for (Iterator it = data.keys(); it.hasNext();) {
					String key = (String) it.next();
					map.put(key, data.getString(key));
				}
			}
		} catch (JSONException e) {
			return null;
		}
		return map;
	}
}
