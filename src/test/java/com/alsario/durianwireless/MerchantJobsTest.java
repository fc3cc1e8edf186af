/*
 * Drives the merchant detail page through its views under Robolectric on a 360x640dp screen,
 * checking both what the page shows and what the server logged. setUp registers one merchant with
 * 12 up and 3 down thumbs under SdkSide.DEV_ID. openPage enters the main screen once, waits for
 * WifiSessionState.portalInfo, taps the merchant logo and returns the activity that tap started.
 * Voting tests log in either through the login screen or by writing login_userid into
 * commercial_client_pref before the page opens. lastReply then reads the server's reply to an
 * action, and tearDown stops the server after each test.
 */
package com.alsario.durianwireless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsario.durianwireless.activity.AlsaRioUserLoginActivity;
import com.alsario.durianwireless.content.Merchant;
import com.alsario.durianwireless.content.ProfileInfo;
import com.alsario.durianwireless.content.WifiSessionState;
import com.alsario.durianwireless.view.DurianImprovedEditText;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.Screens;
import standin.SdkSide;

/** The merchant page of the connected network, reached from the home page's merchant logo. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MerchantJobsTest {
	/**
	 * The same phone and password create the account on the server and are typed into the login
	 * screen, so they must stay equal.
	 */
	private static final String PHONE = "13800138000";
	private static final String PASSWORD = "secret1";
	private Screens screens;
	private Activity main;
	/**
	 * The id addMerchant returned; merchantReplyIsReadIntoPortalInfo compares it with
	 * portalInfo.id and uses it to build the expected icon address.
	 */
	private String merchantId;

	@Before
	public void setUp() throws Exception {
		screens = new Screens();
		// The arguments are name, star "4", address, phone, discount text; details,
		// callAsksTheDialer and merchantReplyIsReadIntoPortalInfo read these exact values back.
		merchantId = screens.server.user.addMerchant(SdkSide.DEV_ID, "Durian Cafe", "4", "1 Fruit Road", "02012345678", "20% off");
		// 12 up and 3 down are the base counts; one vote must show 13 or 4, and a refused vote
		// must leave 12.
		screens.server.user.setThumbs(SdkSide.DEV_ID, 12, 3);
	}

	@After
	public void tearDown() {
		screens.server.stop();
	}

	/** Launch, enter the main screen once the home page has the merchant, and tap its logo. */
	private Activity openPage() {
		// main is kept, so a later openPage in the same test reuses the main screen and only taps
		// the logo again; the wait for portalInfo runs just once.
		if (main == null) {
			main = screens.toMain();
			// The logo tap needs the merchant already read into WifiSessionState, or the page
			// would open without it.
			await(() -> WifiSessionState.getInstance().portalInfo != null);
		}
		main.findViewById(R.id.durian_merchant_logo_icon).performClick();
		Activity page = screens.next();
		screens.idle();
		return page;
	}

	private void await(BooleanSupplier done) {
		// Checks the condition, calling screens.pass(100) between checks at most 50 times; the
		// final assert fails the test if it still does not hold.
		for (int i = 0; i < 50 && !done.getAsBoolean(); i++) screens.pass(100);
		assertTrue(done.getAsBoolean());
	}

	private static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * True only for a BitmapDrawable whose bitmap is 64 pixels wide; any other drawable or width
	 * gives false, so await keeps waiting until the loaded image is shown.
	 */
	private static boolean hasImage(View view) {
		return ((ImageView) view).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap().getWidth() == 64;
	}

	private String lastReply(String action) {
		// Null when the server never answered this action.
		String last = null;
		// toArray copies the log first, so lines the server appends during the loop do not disturb
		// it; the trailing space keeps an action from matching a longer name, and the last match
		// wins.
		for (String line : screens.server.log.toArray(new String[0])) if (line.startsWith(action + " ")) last = line;
		return last;
	}

	/**
	 * Makes the account and stores its numeric id as login_userid, so the app treats the user as
	 * logged in without the login screen; it must run before openPage.
	 */
	private void logIn() {
		String userId = screens.server.user.addAccount(PHONE, PASSWORD);
		screens.app.getSharedPreferences("commercial_client_pref", 0).edit()
				.putInt("login_userid", Integer.parseInt(userId)).commit();
	}

	@Test
	public void details() {
		Activity page = openPage();
		// Checks that every value appears somewhere on the page, then the two counts at their own
		// views.
		assertTrue(Screens.texts(page).containsAll(Arrays.asList("Durian Cafe", "1 Fruit Road", "20% off", "12", "3")));
		assertEquals("12", text(page, R.id.recommended_merchant_good_count));
		assertEquals("3", text(page, R.id.recommended_merchant_bad_count));
		assertEquals(View.VISIBLE, page.findViewById(R.id.recommended_merchant_stargroup).getVisibility());
		// The merchant image loads after the page opens, so the check waits for the 64-pixel
		// bitmap.
		await(() -> hasImage(page.findViewById(R.id.recommended_merchant_draw)));
		// The system recreates the page, e.g. on rotation: the merchant stays on it.
		screens.started.get(screens.started.size() - 1).recreate();
		// After recreate the controller holds a new activity, so the text is read from get()
		// again, not from page.
		assertTrue(Screens.texts(screens.started.get(screens.started.size() - 1).get()).contains("Durian Cafe"));
	}

	@Test
	public void thumbsUpAfterLoginFromThePage() {
		// The account exists but the user is not logged in, so the first thumbs-up must ask for
		// the login screen.
		screens.server.user.addAccount(PHONE, PASSWORD);
		Activity page = openPage();
		page.findViewById(R.id.recommended_merchant_good_icon).performClick();
		// peekNextStartedActivity reads the login intent without removing it from the queue.
		Intent asked = shadowOf(screens.app).peekNextStartedActivity();
		assertEquals(AlsaRioUserLoginActivity.class.getName(), asked.getComponent().getClassName());
		// The default 1 makes a missing returnparent extra fail the check; the page must send 0.
		assertEquals(0, asked.getIntExtra("returnparent", 1));

		Activity login = screens.next();
		((DurianImprovedEditText) login.findViewById(R.id.edit_input_phone)).getCurEditor().setText(PHONE);
		((DurianImprovedEditText) login.findViewById(R.id.edit_input_password)).getCurEditor().setText(PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		// The login screen finishes itself once the server accepts the credentials.
		await(login::isFinishing);
		// Back on the page, not on the tabs.
		for (Intent i; (i = shadowOf(screens.app).getNextStartedActivity()) != null;) {
			assertFalse(i.getComponent().getClassName().endsWith("TabManagerActivity"));
		}

		// Now logged in, the same tap is sent: 12 becomes 13 on the page and in
		// portalInfo.upCount.
		page.findViewById(R.id.recommended_merchant_good_icon).performClick();
		await(() -> "13".equals(text(page, R.id.recommended_merchant_good_count)));
		assertEquals("13", WifiSessionState.getInstance().portalInfo.upCount);
		assertEquals("SetMerchantThumb {\"Result-Code\":\"0\",\"able\":\"1\"}", lastReply("SetMerchantThumb"));
		// After one vote, the opposite icon is disabled.
		assertFalse(page.findViewById(R.id.recommended_merchant_bad_icon).isEnabled());
	}

	@Test
	public void secondVoteIsRefused() {
		logIn();
		Activity page = openPage();
		page.findViewById(R.id.recommended_merchant_bad_icon).performClick();
		// 3 down becomes 4 once the reply is handled.
		await(() -> "4".equals(text(page, R.id.recommended_merchant_bad_count)));
		assertEquals("4", WifiSessionState.getInstance().portalInfo.downCount);
		assertFalse(page.findViewById(R.id.recommended_merchant_good_icon).isEnabled());
		// A second tap on the same page is refused before it is sent.
		int sent = screens.server.log.size();
		page.findViewById(R.id.recommended_merchant_bad_icon).performClick();
		screens.idle();
		assertEquals("你已点过啦！", ShadowToast.getTextOfLatestToast());
		assertEquals(sent, screens.server.log.size());

		// On the page opened again, the server refuses the vote: 2009 and its text.
		page.findViewById(R.id.recommended_merchant_back_icon).performClick();
		// The reused main screen opens a fresh page; it must show the 4 already stored in
		// portalInfo.
		Activity again = openPage();
		assertEquals("4", text(again, R.id.recommended_merchant_bad_count));
		// This page never voted, so the tap reaches the server, which replies 2009; the count
		// stays 12.
		again.findViewById(R.id.recommended_merchant_good_icon).performClick();
		await(() -> "你已经点过啦！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(lastReply("SetMerchantThumb").contains("2009"));
		assertEquals("12", text(again, R.id.recommended_merchant_good_count));

		// A refusal that comes after the user has left the page ends quietly.
		again.findViewById(R.id.recommended_merchant_back_icon).performClick();
		Activity third = openPage();
		// The log size before the tap lets the wait see the request arrive after the page is gone.
		int asked = screens.server.log.size();
		third.findViewById(R.id.recommended_merchant_good_icon).performClick();
		third.findViewById(R.id.recommended_merchant_back_icon).performClick();
		// Destroys the page's controller before the reply is handled; the test only needs nothing
		// to throw during the following passes.
		screens.started.get(screens.started.size() - 1).pause().stop().destroy();
		await(() -> screens.server.log.size() > asked);
		screens.pass(500);
	}

	@Test
	public void callAsksTheDialer() {
		Activity page = openPage();
		page.findViewById(R.id.recommended_merchant_phone_icon).performClick();
		// getNextStartedActivity takes the dial intent off the queue.
		Intent call = shadowOf(screens.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:02012345678", call.getDataString());
	}

	@Test
	public void recommendedMerchants() throws Exception {
		// Two recommendations are added before the page opens, so both arrive with the merchant.
		screens.server.user.addRecommend(SdkSide.DEV_ID, "Mango House", "5", "Fresh mango");
		screens.server.user.addRecommend(SdkSide.DEV_ID, "Tea Corner", "3", "Green tea");
		Activity page = openPage();
		RecyclerView list = (RecyclerView) page.findViewById(R.id.recommended_merchant_recycler_view);
		assertEquals(2, list.getAdapter().getItemCount());
		// At 360x640dp both rows are laid out as children of the list.
		assertEquals(2, list.getChildCount());
		for (int i = 0; i < 2; i++) {
			View row = list.getChildAt(i);
			// Rows keep the order in which they were added; the name, text1 and text2 views hold
			// name, description and star.
			assertEquals(i == 0 ? Arrays.asList("Mango House", "Fresh mango", "5") : Arrays.asList("Tea Corner", "Green tea", "3"),
					Arrays.asList(text(row, R.id.recommended_merchant_special_name),
							text(row, R.id.recommended_merchant_special_text1), text(row, R.id.recommended_merchant_special_text2)));
			// Each row's image loads separately, so each one is awaited.
			await(() -> hasImage(row.findViewById(R.id.recommended_merchant_special_draw)));
		}
	}

	@Test
	public void backClosesThePage() {
		Activity page = openPage();
		page.findViewById(R.id.recommended_merchant_back_icon).performClick();
		assertTrue(page.isFinishing());
		// Back finishes only the merchant page; the main screen stays.
		assertFalse(main.isFinishing());
	}

	@Test
	public void merchantReplyIsReadIntoPortalInfo() throws Exception {
		String rId = screens.server.user.addRecommend(SdkSide.DEV_ID, "Mango House", "5", "Fresh mango");
		openPage();
		Merchant m = WifiSessionState.getInstance().portalInfo;
		// Every field the reply carried lands in portalInfo, including the counts from setThumbs.
		assertEquals(Arrays.asList(merchantId, "Durian Cafe", "4", "1 Fruit Road", "02012345678", "20% off", "12", "3"),
				Arrays.asList(m.id, m.name, m.star, m.address, m.phone, m.discountId, m.upCount, m.downCount));
		// The icon address is built from the merchant id.
		assertEquals("http://sdk.example/statics/merchant/icon_" + merchantId + ".png", m.icon);
		ProfileInfo r = m.recommendList.get(0);
		// In ProfileInfo key, label, info, text and note hold id, name, star, image address and
		// description.
		assertEquals(Arrays.asList(rId, "Mango House", "5", "http://sdk.example/statics/merchant/recommend_" + rId + ".png", "Fresh mango"),
				Arrays.asList(r.key, r.label, r.info, r.text, r.note));
	}
}
