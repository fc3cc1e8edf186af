package com.alsario.durianwireless;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.Downloads;
import standin.Screens;

@RunWith(RobolectricTestRunner.class)
@Config(application = Downloads.MountedStorageApp.class)
public class AdUpdateJobsTest {

	@Test
	public void explore() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		Screens screens = new Screens();
		Downloads downloads = new Downloads(screens.app);
		screens.server.user.setBootImage(5);
		screens.server.user.setRelease("9.9", new byte[] { 1, 2, 3 });
		screens.server.pages.put("www.baidu.com/", call -> standin.StandInServer.Reply.text(200, "text/html; charset=utf-8", "<html><head><title>Hotel</title></head><body>Welcome</body></html>"));
		screens.launch();
		screens.pass(1500);
		View enter = screens.started.get(0).get().findViewById(R.id.alsario_guide_enter_btn);
		enter.setVisibility(View.VISIBLE);
		enter.performClick();
		screens.idle();
		Activity main = screens.next();
		screens.pass(3000);
		System.out.println("MAIN " + main + " " + Screens.texts(main));
		System.out.println("LOG " + screens.server.log);
		Dialog d = ShadowDialog.getLatestDialog();
		System.out.println("DIALOG " + d);
		((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		screens.idle();
		System.out.println("RUN " + downloads.run());
		Thread.sleep(500);
		screens.pass(500);
		d = ShadowDialog.getLatestDialog();
		System.out.println("DIALOG2 " + d + " " + d.isShowing());
		System.out.println("FILES " + java.util.Arrays.toString(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "AlsaRio/Durian").list()));
		System.out.println("FILES " + java.util.Arrays.toString(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "AlsaRio/Durian/apk").list()));
		screens.started.get(0).get().finish();
		screens.started.get(0).pause().stop().destroy();
		Activity ad = screens.launch();
		screens.pass(1000);
		System.out.println("AD " + Screens.texts(ad) + " " + ((android.widget.ImageView) ad.findViewById(R.id.durian_welcome_ad_image)).getDrawable());
		screens.pass(5000);
		System.out.println("NEXT " + org.robolectric.Shadows.shadowOf(screens.app).getNextStartedActivity());
		System.out.println("PREF " + screens.app.getSharedPreferences("commercial_client_pref", 0).getAll());
	}
}
