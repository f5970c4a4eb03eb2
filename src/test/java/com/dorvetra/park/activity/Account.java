package com.dorvetra.park.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorvetra.testing.Host;

import org.robolectric.Robolectric;

/** Shared steps of the account screens' tests: the app's own start (check-in), clicks, waits. */
final class Account {
	private Account() {
	}

	/** Starts the app as the launcher does and waits for the check-in to hand over to the next screen. */
	static void checkIn() throws InterruptedException {
		StartAct start = Robolectric.buildActivity(StartAct.class).setup().get();
		for (int i = 0; i < 600 && shadowOf(start).getNextStartedActivity() == null; i++)
			Host.settle(50);
	}

	/** Clicks the view with that id in the screen's current content. */
	static void click(Activity act, int id) {
		View v = act.getWindow().getDecorView().findViewById(id);
		if (v == null)
			throw new AssertionError("no view " + id + " on " + act.getClass().getSimpleName());
		v.performClick();
	}

	/** Waits until the screen starts another one (or the time is up); returns its intent. */
	static Intent next(Activity act, long millis) throws InterruptedException {
		Intent next = null;
		for (long t = 0; t < millis && next == null; t += 50) {
			Host.settle(50);
			next = shadowOf(act).getNextStartedActivity();
		}
		return next;
	}

	/** Waits until the screen finishes (or the time is up). */
	static boolean finished(Activity act, long millis) throws InterruptedException {
		for (long t = 0; t < millis && !act.isFinishing(); t += 50)
			Host.settle(50);
		return act.isFinishing();
	}
}
