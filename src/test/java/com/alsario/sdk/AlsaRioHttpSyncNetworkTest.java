/*
 * Checks AlsaRioHttpSyncNetwork's handling of 3xx replies and the POST of
 * AlsaRioHttpDownloadImageNetwork, against pages served by the test server. Before each test, a
 * three-step chain is set up: a redirects to b, and b redirects to c. Each request runs on a
 * worker thread through onWorker. The redirect callback appends every Location it is given to
 * locations, so the list shows each hop taken during that one request.
 */
package com.alsario.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alsario.sdk.http.AlsaRioHttpDownloadImageNetwork;
import com.alsario.sdk.http.AlsaRioHttpResponse;
import com.alsario.sdk.http.AlsaRioHttpSyncNetwork;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer.Reply;

/**
 * The sync network's redirect handling: every 3xx Location goes to the callback. And the face image
 * request of the image network.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlsaRioHttpSyncNetworkTest extends StandInTestBase {

	/**
	 * JUnit makes a new instance for each test, so this list starts empty every time.
	 */
	private final List<String> locations = new ArrayList<String>();

	@Before
	public void redirectChain() {
		server.pages.put("hop.example/a", call -> Reply.redirect("/b"));
		server.pages.put("hop.example/b", call -> Reply.redirect("http://hop.example/c"));
		server.pages.put("hop.example/c", call -> Reply.text(200, "text/plain", "end"));
	}

	private AlsaRioHttpResponse get(final String url, final boolean autoRedirect) throws Exception {
		// autoRedirect is the only argument the tests vary; the callback appends every Location it
		// is handed.
		return onWorker(() -> AlsaRioHttpSyncNetwork.getInstance(context).HandleSyncHttpRequest(url, null, null, 0, 0,
				autoRedirect, location -> locations.add(location)));
	}

	@Test
	public void withoutAutoRedirectTheFirst3xxComesBack() throws Exception {
		AlsaRioHttpResponse response = get("http://hop.example/a", false);
		assertEquals(302, response.statusCode);
		// The 302 reply comes back as the response itself, with an empty body and only its first
		// Location recorded.
		assertEquals("", response.data);
		assertEquals(Arrays.asList("http://hop.example/b"), locations);
	}

	@Test
	public void withAutoRedirectEachLocationIsFollowed() throws Exception {
		AlsaRioHttpResponse response = get("http://hop.example/a", true);
		assertEquals(200, response.statusCode);
		assertEquals("end", response.data);
		assertEquals(Arrays.asList("http://hop.example/b", "http://hop.example/c"), locations);
	}

	@Test
	public void aNon2xxReplyComesBackWithItsStatus() throws Exception {
		// No page is registered for this path, so the server answers 404. The status is returned
		// with no exception attached.
		AlsaRioHttpResponse response = get("http://hop.example/missing", true);
		assertEquals(404, response.statusCode);
		assertEquals(null, response.exception);
	}

	@Test
	public void theFaceImageRequestIsPostedAndItsReplyComesBack() throws Exception {
		// The reply body is the request's method, so the test can see how the request was sent.
		server.pages.put("hop.example/face", call -> Reply.text(200, "text/plain", call.method));
		final Map<String, String> params = new HashMap<String, String>();
		params.put("id", "1");
		// faceinfo names a real file, created empty in the app's cache dir.
		params.put("faceinfo", File.createTempFile("face", ".jpg", context.getCacheDir()).getPath());
		final List<Object> replies = new ArrayList<Object>();
		final CountDownLatch done = new CountDownLatch(1);
		onWorker(() -> {
			AlsaRioHttpDownloadImageNetwork.getInstance(context).HandleAsyncDownlaodImageRequest("http://hop.example/face",
					params, new HashMap<String, String>(), 1, 0, (type, response, error) -> {
						// The callback records the body or, when there is no response, the error,
						// so a failure shows up in the assertion.
						replies.add(null == response ? error : response.data);
						done.countDown();
						return true;
					});
			// The worker waits for the asynchronous reply, for up to 20 s, so onWorker does not
			// return before the callback has run.
			return done.await(20, TimeUnit.SECONDS);
		});
		assertEquals(Arrays.asList("POST"), replies);
	}
}
