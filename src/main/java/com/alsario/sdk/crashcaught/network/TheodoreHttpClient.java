/*
 * Assembles a new Apache HttpClient on each call. The pieces are HTTP/1.1 params with a UTF-8
 * content charset and a 20-second connect timeout, and a scheme registry that maps http to plain
 * sockets on 80 and https to an SSLSocketFactoryEx on 443. A ThreadSafeClientConnManager built
 * from those is shared by the client's threads. Any exception while assembling drops to a default
 * client, and the proxy step then runs on whichever client resulted.
 */
package com.alsario.sdk.crashcaught.network;

import java.security.KeyStore;

import org.apache.http.HttpHost;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * Builds the Apache HttpClient for https requests and http POSTs; its TLS sockets come from
 * SSLSocketFactoryEx.
 */
public class TheodoreHttpClient {
	/**
	 * Milliseconds, used only as the connect timeout, so no read timeout is set here.
	 */
	private static final int HTTP_CONNET_TIMEOUT = 20000;

	/**
	 * Falls back to a plain DefaultHttpClient when the TLS factory can't be built. Either client goes
	 * through the proxy that the JVM's http.proxyHost and http.proxyPort name, as HttpURLConnection
	 * does.
	 */
	public static HttpClient getNewHttpClient() {
		HttpClient client = null;
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with a null stream and null password creates an empty key store, and a
			// KeyStore must be loaded before it can be used.
			trustStore.load(null, null);
			SSLSocketFactory sslFactory = new SSLSocketFactoryEx(trustStore);

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			HttpConnectionParams.setConnectionTimeout(params, HTTP_CONNET_TIMEOUT);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sslFactory, 443));
			ClientConnectionManager manager = new ThreadSafeClientConnManager(params, registry);

			client = new DefaultHttpClient(manager, params);
		} catch (Exception e) {
			e.printStackTrace();
			// This client has none of the params or schemes built above.
			client = new DefaultHttpClient();
		}

		String proxyHost = System.getProperty("http.proxyHost");
		if (null != proxyHost && !"".equals(proxyHost)) {
			// A proxy host with no http.proxyPort set is reached on port 80.
			int proxyPort = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(proxyHost, proxyPort));
		}
		return client;
	}
}
