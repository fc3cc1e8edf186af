/*
 * The host's side of a run under Robolectric, which is the app's host here: it starts the stand-in
 * server as the HTTP proxy, puts the device on an access point whose DHCP gateway is this machine,
 * launches the manifest's launcher activity as Android would, follows the activities that the app
 * starts, lets the screens' timers run, and reads or draws what a screen shows.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

public class Screens {
	/** The classes whose static instance keeps the Context of an earlier run. */
	private static final String[] SINGLETONS = { "com.alsario.durianwireless.content.UserManager",
			"com.alsario.durianwireless.content.WifiSessionState", "com.alsario.durianwireless.content.SessionInfo",
			"com.alsario.sdk.crashcaught.AppExceptionHandler", "com.alsario.sdk.http.AlsaRioHttpDownloadImageNetwork",
			"com.alsario.sdk.http.image.AlsaRioHttpImageLoader", "com.alsario.sdk.http.AlsaRioHttpUploadFileNetwork",
			"com.alsario.sdk.http.AlsaRioHttpSyncNetwork", "com.alsario.sdk.http.AlsaRioHttpAsyncNetwork",
			"com.alsario.sdk.manager.base.server.ServerUserCommunication",
			"com.alsario.sdk.manager.base.collection.WiFiInfoCollectionManager",
			"com.alsario.sdk.manager.base.authen.DefaultAuthenExcutor",
			"com.alsario.sdk.manager.base.SDKBaseNetworkOpts", "com.alsario.sdk.tools.MobileDeviceInfo" };

	public final StandInServer server;
	public final Application app;
	/** The activities started so far, the newest last. */
	public final List<ActivityController<? extends Activity>> started = new ArrayList<ActivityController<? extends Activity>>();

	public Screens() throws Exception {
		for (String name : SINGLETONS) {
			Class<?> c = Class.forName(name);
			for (Field f : c.getDeclaredFields()) {
				if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		server = new StandInServer(0).start();
		server.useAsProxy();
		app = RuntimeEnvironment.getApplication();
		joinAccessPoint("DurianFree", "02:00:00:00:00:01");
	}

	/** The radio joins an open access point whose DHCP gateway is this machine. */
	public void joinAccessPoint(String ssid, String bssid) {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.gateway = 0x0100007f;
		dhcp.ipAddress = 0x0100007f;
		shadowOf(wifi).setDhcpInfo(dhcp);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setBSSID(bssid);
		shadowOf(info).setNetworkId(1);
		shadowOf(wifi).setConnectionInfo(info);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(net);
	}

	/** Starts the activity that the manifest names for the launcher, as the launcher does. */
	public Activity launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
		main.setClassName(app, found.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return start(main);
	}

	/** A first start as a user makes it: the launcher, the welcome timer, the guide's enter button. */
	public Activity toMain() {
		launch();
		pass(1500);
		View enter = started.get(0).get().findViewById(com.alsario.durianwireless.R.id.alsario_guide_enter_btn);
		enter.setVisibility(View.VISIBLE);
		enter.performClick();
		idle();
		return next();
	}

	/** Creates, starts and resumes the activity that an intent names. */
	@SuppressWarnings("unchecked")
	public Activity start(Intent intent) {
		try {
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent).setup();
			started.add(controller);
			idle();
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the next activity that the app asked for, or returns null when it asked for none. */
	public Activity next() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		if (intent == null || intent.getComponent() == null) return null;
		for (ActivityController<? extends Activity> c : started) {
			// An activity already running gets the intent, as singleTask does.
			if (c.get().getClass().getName().equals(intent.getComponent().getClassName()) && !c.get().isFinishing()
					&& !c.get().isDestroyed()) {
				c.newIntent(intent);
				idle();
				return c.get();
			}
		}
		return start(intent);
	}

	/** Lets the main thread's work due now run, and the stand-in's replies arrive. */
	public void idle() {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the screens' timers run for that long. */
	public void pass(long millis) {
		for (long t = 0; t < millis; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			idle();
		}
	}

	/** The texts of the shown text views of an activity's window, in order. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
		}
	}

	/** Draws a window's decor view into a PNG file. */
	public static void png(View decor, File file) throws Exception {
		if (decor.getWidth() == 0) return;
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
