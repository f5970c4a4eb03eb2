package com.dorvetra.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.dorvetra.service.download.DownloadService;
import com.dorvetra.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * What the device does for the app under Robolectric: the replacement server reached through the
 * proxy setting, the app's bound services created and handed to bindService, and media the player
 * can prepare.
 */
public final class Host {
	private Host() {
	}

	public static StubServer start() throws java.io.IOException {
		StubServer server = StubServer.start();
		bind(DownloadService.class);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 10));
		return server;
	}

	private static void bind(Class<? extends Service> type) {
		Application app = RuntimeEnvironment.getApplication();
		Service service = Robolectric.buildService(type).create().get();
		Intent intent = new Intent(app, type);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type),
				service.onBind(intent));
	}

	/** Runs what the app's worker threads posted to the main thread until nothing is left or the time is up. */
	public static void settle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
