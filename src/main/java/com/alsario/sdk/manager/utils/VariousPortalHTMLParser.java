package com.alsario.sdk.manager.utils;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the page that the probe request (www.baidu.com) got back.
 */
public class VariousPortalHTMLParser {

	private static final Pattern SCRIPT_LOCATION = Pattern
			.compile("location(?:\\.href)?\\s*=\\s*[\"']([^\"']+)[\"']");

	/**
	 * @return "Already onLine" for the probe site's own page; the portal's login URL that a portal
	 *         page sends the browser to (meta refresh or scripted location); "" otherwise
	 */
	public static String parseHTMLForRedirectURL(Document doc) {
		if (doc.title().contains("百度")) {
			return "Already onLine";
		}

		Element refresh = doc.select("meta[http-equiv~=(?i)refresh]").first();
		if (null != refresh) {
			String content = refresh.attr("content");
			int index = content.toLowerCase().indexOf("url=");
			if (index != -1) {
				return content.substring(index + 4).trim();
			}
		}

		for (Element script : doc.select("script")) {
			Matcher matcher = SCRIPT_LOCATION.matcher(script.data());
			if (matcher.find()) {
				return matcher.group(1);
			}
		}

		return "";
	}
}
