package com.alsario.durianwireless;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.Downloads;
import standin.Screens;
import standin.StandInServer.Reply;

@RunWith(RobolectricTestRunner.class)
@Config(application = Downloads.MountedStorageApp.class)
public class SpeedJobsTest {

	static Object field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void explore() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		Screens screens = new Screens();
		Downloads downloads = new Downloads(screens.app);
		screens.server.pages.put("www.baidu.com/", call -> Reply.text(200, "text/html; charset=utf-8", "<html><head><title>百度一下</title></head></html>"));
		screens.launch();
		screens.pass(1500);
		View enter = screens.started.get(0).get().findViewById(R.id.alsario_guide_enter_btn);
		enter.setVisibility(View.VISIBLE);
		enter.performClick();
		screens.idle();
		Activity main = screens.next();
		screens.pass(2000);
		System.out.println("MAIN " + Screens.texts(main));
		main.findViewById(R.id.wifi_conn_item_info_layout).performClick();
		screens.pass(500);
		main.findViewById(R.id.durian_wifi_item_opts_speed).performClick();
		screens.idle();
		Activity speed = screens.next();
		System.out.println("SPEED " + speed);
		Object frag = ((com.alsario.durianwireless.base.FragmentHostActivity) speed).getCurrentFragment();
		long t0 = System.currentTimeMillis();
		for (int i = 0; i < 30; i++) {
			System.out.println("RUN " + downloads.run() + " speed " + field(frag, "currentSpeed") + " " + field(frag, "speedValue") + field(frag, "speedUnit") + " angle " + field(frag, "progressAngle") + " ratio " + field(frag, "progressRatio"));
			screens.pass(300);
		}
		Object circle = field(frag, "circleView");
		System.out.println("GAUGE " + field(circle, "speedText") + " " + field(circle, "unitText") + " " + field(circle, "drawAngle") + " " + field(circle, "maxText"));
		System.out.println("FILES " + java.util.Arrays.toString(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "durian_speedtest").list()) + " " + android.os.Environment.getExternalStorageDirectory());
		speed.onBackPressed();
		screens.pass(500);
		Thread.sleep(300);
		System.out.println("FINISHING " + speed.isFinishing());
		System.out.println("FILES " + java.util.Arrays.toString(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "durian_speedtest").list()));
	}
}
