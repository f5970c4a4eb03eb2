package com.dorvetra.audio.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvetra.testing.Host;
import com.dorvetra.ting.play.PlayerManager;
import com.dorvetra.ting.service.MusicActions;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the audio tests share: opening an album the way a card does, the texts a screen shows, stopping the player. */
public final class AudioScreens {
	private AudioScreens() {
	}

	/** Opens the album as an album card does (ResourceTypes.openDetail) and waits for its tracks. */
	public static AudioAlbumDetailActivity openAlbum(String id, int type) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AudioAlbumDetailActivity.startWithExtras(app, id, null, 0x8000 | type);
		Intent sent = shadowOf(app).getNextStartedActivity();
		AudioAlbumDetailActivity a = Robolectric.buildActivity(AudioAlbumDetailActivity.class, sent).setup().get();
		Host.settle(800);
		return a;
	}

	/** The texts of the shown views of a screen, in layout order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	public static List<String> texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	private static void collect(View v, List<String> out) {
		if (!v.isShown())
			return;
		if (v instanceof TextView)
			out.add(String.valueOf(((TextView) v).getText()));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}

	/** The first shown view of the class, depth first. */
	public static <T extends View> T first(View v, Class<T> type) {
		if (type.isInstance(v) && v.isShown())
			return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T f = first(((ViewGroup) v).getChildAt(i), type);
				if (f != null)
					return f;
			}
		return null;
	}

	/** The names of the media items the screen's list holds (shown or scrolled off). */
	public static List<String> rows(Activity a) {
		android.widget.ListView list = first(a.getWindow().getDecorView(), android.widget.ListView.class);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof com.dorvetra.model.MediaItem)
				out.add(((com.dorvetra.model.MediaItem) item).getUrl());
		}
		return out;
	}

	/** Taps the shown text view that reads text. */
	public static void tap(Activity a, String text) throws Exception {
		TextView t = find(a.getWindow().getDecorView(), text);
		if (t == null)
			throw new AssertionError("no " + text + " in " + texts(a));
		t.performClick();
		Host.settle(800);
	}

	private static TextView find(View v, String text) {
		if (v instanceof TextView && v.isShown() && text.equals(String.valueOf(((TextView) v).getText())))
			return (TextView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	/** Lets the host's player reach the end of the playing track (3 s of the main clock). */
	public static void trackEnds() throws Exception {
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3100));
		Host.settleServices(300);
	}

	/** Stops the music service as the app does (STOP), so the next test starts with no player. */
	public static void stopPlayer() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.startService(new Intent(MusicActions.ACTION_STOP).setPackage(app.getPackageName()));
		Host.settleServices(200);
		PlayerManager.clearInstance();
	}
}
