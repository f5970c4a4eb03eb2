package com.dorvetra.cinema.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dorvetra.audio.activity.AudioScreens;
import com.dorvetra.testing.Host;

import org.robolectric.Robolectric;

/** What the video tests share: the screen an intent starts, a list's row views. */
final class VideoScreens {
	private VideoScreens() {
	}

	/** Starts the screen the activity asked for with that intent and waits for its loads (main clock 200 ms on). */
	static Activity next(Activity from) throws Exception {
		Intent sent = shadowOf(from).getNextStartedActivity();
		if (sent == null)
			throw new AssertionError("no screen started from " + from);
		Activity a = Robolectric.buildActivity(Class.forName(sent.getComponent().getClassName()).asSubclass(Activity.class), sent)
				.setup().get();
		Host.settle(1000);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200)); // a player prepares meanwhile
		return a;
	}

	/** The shown cell (a view tagged with its VideoInfo) of the video with that title. */
	static View cell(View v, String title) {
		if (v.isShown() && v.getTag() instanceof com.dorvetra.cinema.model.VideoInfo
				&& title.equals(((com.dorvetra.cinema.model.VideoInfo) v.getTag()).title))
			return v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				View f = cell(((android.view.ViewGroup) v).getChildAt(i), title);
				if (f != null)
					return f;
			}
		return null;
	}

	/** The view of the list's row at position (header rows counted), as the list makes it. */
	static View row(Activity a, int position) {
		ListView list = AudioScreens.first(a.getWindow().getDecorView(), ListView.class);
		return list.getAdapter().getView(position, null, list);
	}
}
