package com.alsario.durianwireless;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alsario.durianwireless.view.DurianImprovedEditText;
import com.alsario.durianwireless.view.DurianRectArrowView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import android.support.v7.app.AlertDialog;
import standin.Downloads;

import standin.Screens;

@RunWith(RobolectricTestRunner.class)
@Config(application = Downloads.MountedStorageApp.class)
public class MineJobsTest {
	private Screens screens;
	private Activity main;

	@Before
	public void setUp() throws Exception {
		screens = new Screens();
	}

	@After
	public void tearDown() {
		screens.server.stop();
	}

	private void loginToMine() {
		screens.server.user.addAccount("13800000001", "secret1");
		screens.launch();
		screens.pass(1500);
		View enter = screens.started.get(0).get().findViewById(R.id.alsario_guide_enter_btn);
		enter.setVisibility(View.VISIBLE);
		enter.performClick();
		screens.idle();
		main = screens.next();
		screens.pass(1000);
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tabHost);
		tabs.getChildAt(1).performClick();
		screens.idle();
		Activity login = screens.next();
		((DurianImprovedEditText) login.findViewById(R.id.edit_input_phone)).getCurEditor().setText("13800000001");
		((DurianImprovedEditText) login.findViewById(R.id.edit_input_password)).getCurEditor().setText("secret1");
		login.findViewById(R.id.btn_login).performClick();
		screens.pass(1000);
		screens.next();
		screens.pass(500);
		tabs.getChildAt(1).performClick();
		screens.pass(1500);
	}

	private static File jpeg(File file, int color) throws Exception {
		Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	@Test
	public void explore() throws Exception {
		loginToMine();
		System.out.println("MINE " + Screens.texts(main));
		DurianRectArrowView arrow = (DurianRectArrowView) main.findViewById(R.id.durian_rect_arrow_view);
		System.out.println("ARROW " + arrow.getRectTextStr());
		// sign in
		main.findViewById(R.id.durian_mine_sign_in).performClick();
		screens.pass(2000);
		System.out.println("SIGNED " + Screens.texts(main));
		System.out.println("LOG " + screens.server.log);
		// avatar from gallery
		main.findViewById(R.id.header_portrait).performClick();
		screens.idle();
		Dialog d = ShadowDialog.getLatestDialog();
		ListView list = (ListView) d.findViewById(R.id.dialog_list_view);
		list.performItemClick(null, 1, 1);
		screens.idle();
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		System.out.println("PICK " + pick);
		File picked = jpeg(new File(main.getCacheDir(), "picked.jpg"), 0xFF3366CC);
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		screens.pass(2000);
		System.out.println("LOG " + screens.server.log);
		System.out.println("PREFS " + main.getSharedPreferences("commercial_client_pref", 0).getAll());
		// settings
		main.findViewById(R.id.durian_settings_icon).performClick();
		screens.idle();
		Activity settings = screens.next();
		screens.pass(500);
		System.out.println("SETTINGS " + Screens.texts(settings));
		System.out.println("MINEAFTER " + Screens.texts(main)+ " PREFS " + main.getSharedPreferences("commercial_client_pref", 0).getAll());
		System.out.println("FILES " + java.util.Arrays.toString(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "AlsaRio/Durian/13800000001").list()));
		settings.findViewById(R.id.rl_setting_edit_nickname).performClick();
		screens.idle();
		AlertDialog nd = (AlertDialog) ShadowDialog.getLatestDialog();
		((com.rey.material.widget.EditText) nd.findViewById(R.id.input_nickname)).setText("Dur😀");
		System.out.println("EMOJI " + ((com.rey.material.widget.EditText) nd.findViewById(R.id.input_nickname)).getText());
		((com.rey.material.widget.EditText) nd.findViewById(R.id.input_nickname)).setText("Durian");
		nd.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		screens.pass(1000);
		System.out.println("NICK " + Screens.texts(settings) + nd.isShowing());
		settings.findViewById(R.id.rl_setting_edit_user_genders).performClick();
		screens.idle();
		AlertDialog gd = (AlertDialog) ShadowDialog.getLatestDialog();
		gd.getListView().performItemClick(null, 1, 1);
		screens.pass(1000);
		System.out.println("GENDER " + Screens.texts(settings));
		settings.findViewById(R.id.rl_setting_about_layout).performClick();
		screens.pass(1000);
		System.out.println("ABOUT " + Screens.texts(settings) + " url " + shadowOf((android.webkit.WebView) settings.findViewById(R.id.durian_webview)).getLastLoadedUrl());
		settings.findViewById(R.id.durian_webview_back).performClick();
		screens.pass(1000);
		System.out.println("ABOUTBACK " + Screens.texts(settings));
		System.out.println("LOG " + screens.server.log);
		settings.onBackPressed();
		screens.pass(1000);
		System.out.println("MINE " + Screens.texts(main) + settings.isFinishing());
		System.out.println("LOG " + screens.server.log);
		screens.server.stop();
	}
}
