package com.dorvetra.testing;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dorvetra.park.activity.ScreenTexts;
import com.dorvetra.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app in its host, as a launcher (or `am start`) does: `mvn -B test -Dtest=Launch`, optionally with
 * -Dlaunch.activity=CLASS and -Dlaunch.extras=key=value,... (string extras). Prints the activity that shows and
 * its texts, and writes its window to target/launch.png. Not a test: surefire's default includes do not name it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void launch() throws Exception {
		StubServer server = Host.start();
		try {
			Application app = RuntimeEnvironment.getApplication();
			String name = System.getProperty("launch.activity", "");
			Intent intent;
			if (name.isEmpty()) {
				Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
				Activity start = Robolectric.buildActivity(activity(main), main).setup().get();
				intent = null;
				for (int i = 0; i < 200 && intent == null; i++) {
					Host.settle(50);
					intent = shadowOf(start).getNextStartedActivity();
				}
				if (intent == null)
					throw new AssertionError(start.getClass().getName() + " started nothing in 10 s");
			} else {
				intent = new Intent().setClassName(app, name);
				for (String kv : System.getProperty("launch.extras", "").split(","))
					if (kv.contains("="))
						intent.putExtra(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
			}
			Activity shown = Robolectric.buildActivity(activity(intent), intent).setup().get();
			View window = shown.getWindow().getDecorView();
			Host.settle(1500);
			List<String> texts = null;
			for (int i = 0; i < 20 && !ScreenTexts.of(window).equals(texts); i++) { // until the screen stops changing
				texts = ScreenTexts.of(window);
				Host.settle(500);
			}
			System.out.println("Showing: " + shown.getClass().getName() + (shown.isFinishing() ? " (finishing)" : ""));
			if (ShadowToast.getTextOfLatestToast() != null)
				System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
			for (String t : ScreenTexts.of(window))
				System.out.println("  " + t.replace('\n', ' '));
			Bitmap b = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
			window.draw(new Canvas(b));
			File png = new File("target/launch.png");
			try (OutputStream out = new FileOutputStream(png)) {
				b.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: " + png.getAbsolutePath());
		} finally {
			server.stop();
		}
	}

	private static Class<? extends Activity> activity(Intent intent) throws ClassNotFoundException {
		return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
	}
}
