package com.dorvetra.dorvetra.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvetra.audio.activity.AudioScreens;
import com.dorvetra.park.data.DownloadStore;
import com.dorvetra.testing.Host;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.Constants;

import java.io.File;
import java.time.Duration;

/** What the book store tests share: a device without downloaded books, waiting for a book's download. */
public final class StoreScreens {
	private StoreScreens() {
	}

	/** Removes the app's files (the downloaded books among them), as on a new install. */
	public static void wipeBooks() {
		wipe(new File(Constants.ROOT_DIR));
	}

	private static void wipe(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				wipe(c);
		f.delete();
	}

	/**
	 * Waits (up to 10 s) until the tracker holds the book as downloaded (state 5), then lets the
	 * main clock run a second (the pages redraw their buttons a moment after the end); true when it
	 * is downloaded.
	 */
	public static boolean awaitDownloaded(String code) throws InterruptedException {
		DownloadStore tracker = AppManager.getInstance().getTracker();
		for (int i = 0; i < 300 && tracker.getState(code) != 5; i++)
			Host.settle(100);
		Host.settle(500); // what the download's thread tells the screens after the tracker
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return tracker.getState(code) == 5;
	}

	/** Touches the shown text as a finger does: the nearest clickable view holding it gets the click. */
	public static void tap(Activity a, String text) throws InterruptedException {
		View v = find(a.getWindow().getDecorView(), text);
		if (v == null)
			throw new AssertionError("no " + text + " in " + AudioScreens.texts(a));
		while (!v.isClickable() && v.getParent() instanceof View)
			v = (View) v.getParent();
		v.performClick();
		Host.settle(800);
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && v.isShown() && text.equals(String.valueOf(((TextView) v).getText())))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}
}
