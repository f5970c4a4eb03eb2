package com.dorvetra.group.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorvetra.group.util.GroupConfig;
import com.dorvetra.park.activity.StartAct;
import com.dorvetra.testing.Host;

import java.io.File;
import java.io.Serializable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the group screens' tests: the app's start, signing in, opening screens, clicks, waits. */
final class GroupSteps {
	private GroupSteps() {
	}

	/** Starts the app as the launcher does (check-in), then signs the account in. */
	static void startAs(String account, String password) throws InterruptedException {
		StartAct start = Robolectric.buildActivity(StartAct.class).setup().get();
		for (int i = 0; i < 600 && shadowOf(start).getNextStartedActivity() == null; i++)
			Host.settle(50);
		if (account != null && !Host.signIn(account, password))
			throw new AssertionError("sign-in refused: " + account);
	}

	static Intent intent(Class<? extends Activity> screen, Object... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
		for (int k = 0; k + 1 < extras.length; k += 2)
			if (extras[k + 1] instanceof Integer)
				i.putExtra((String) extras[k], (Integer) extras[k + 1]);
			else
				i.putExtra((String) extras[k], (Serializable) extras[k + 1]);
		return i;
	}

	/** Starts the screen with the intent and lets its first load finish. */
	static <T extends Activity> T open(Class<T> screen, Intent intent) throws InterruptedException {
		T act = Robolectric.buildActivity(screen, intent).setup().get();
		Host.settle(1200);
		return act;
	}

	static void click(Activity act, int id) throws InterruptedException {
		View v = act.getWindow().getDecorView().findViewById(id);
		if (v == null)
			throw new AssertionError("no view " + id + " on " + act.getClass().getSimpleName());
		v.performClick();
		Host.settle(800);
	}

	/** Waits until the screen starts another one (or the time is up); returns its intent. */
	static Intent next(Activity act) throws InterruptedException {
		Intent next = null;
		for (int t = 0; t < 3000 && next == null; t += 50) {
			Host.settle(50);
			next = shadowOf(act).getNextStartedActivity();
		}
		return next;
	}

	/** A camera picture (a JPEG) in the app's picture folder. */
	static File picture(String name) throws Exception {
		File f = new File(GroupConfig.imageDir, name);
		f.getParentFile().mkdirs();
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(80, 60, java.awt.image.BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 80; x++)
			for (int y = 0; y < 60; y++)
				img.setRGB(x, y, 0x3366cc);
		javax.imageio.ImageIO.write(img, "jpg", f);
		return f;
	}
}
