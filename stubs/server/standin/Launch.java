/*
 * Starts the app in its host here, Robolectric, against the stand-in server: the manifest's launcher
 * activity with the application class that the manifest names, the screens' timers let run. It prints
 * the text that each screen shows as it comes up and writes a PNG of each under target/screens/.
 * Not a test. Run: see README.md.
 */
package standin;

import android.app.Activity;
import android.view.View;

import java.io.File;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

public class Launch {

	@RunWith(RobolectricTestRunner.class)
	@Config(qualifiers = "w360dp-h640dp")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Run {
		private int shown = 0;

		@Test
		public void run() throws Exception {
			Screens screens = new Screens();
			show(screens.launch(), "welcome");
			screens.pass(1500);
			show(screens.started.get(0).get(), "guide");
			// The user taps the guide's enter button.
			View enter = screens.started.get(0).get().findViewById(com.alsario.durianwireless.R.id.alsario_guide_enter_btn);
			enter.setVisibility(View.VISIBLE);
			enter.performClick();
			screens.idle();
			Activity main = screens.next();
			screens.pass(1000);
			show(main, "main");
			screens.server.stop();
		}

		private void show(Activity activity, String name) throws Exception {
			File png = new File("target/screens/" + (++shown) + "-" + name + ".png");
			System.out.println("== " + name + ": " + activity.getClass().getSimpleName() + " shows " + Screens.texts(activity));
			Screens.png(activity.getWindow().getDecorView(), png);
			System.out.println("   picture: " + png);
		}
	}

	public static void main(String[] args) {
		Result result = new JUnitCore().run(Run.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
