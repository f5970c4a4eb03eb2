package com.dorvetra.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import com.dorvetra.service.download.DownloadService;
import com.dorvetra.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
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
		started.clear();
		bind(DownloadService.class);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 10));
		return server;
	}

	/**
	 * The player fetches its stream from the server as a device does: a body it reads gives the
	 * length (an MP4's movie header, or an MP3's frames), a link the server refuses (or no media) fails once playing starts with
	 * MEDIA_ERROR_UNKNOWN / MEDIA_ERROR_IO.
	 */
	public static void streamFromServer() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			try {
				java.lang.reflect.Field f = source.getClass().getDeclaredField("dataSource");
				f.setAccessible(true);
				java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL((String) f.get(source)).openConnection();
				if (c.getResponseCode() / 100 == 2) {
					java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(c.getInputStream().readAllBytes());
					for (int i = 0; i + 28 <= b.limit(); i++)
						if (b.getInt(i) == 0x6d766864) // "mvhd": time scale, then duration
							return new ShadowMediaPlayer.MediaInfo((int) (b.getInt(i + 20) * 1000L / b.getInt(i + 16)), 10);
					if (b.limit() > 2 && b.getShort(0) == (short) 0xFFFB) // MP3 at 128 kbit/s, 44.1 kHz: 417-byte frames of 26 ms
						return new ShadowMediaPlayer.MediaInfo(b.limit() / 417 * 26, 10);
				}
			} catch (ReflectiveOperationException | java.io.IOException e) {
			}
			ShadowMediaPlayer.MediaInfo refused = new ShadowMediaPlayer.MediaInfo();
			refused.scheduleErrorAtOffset(1, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, android.media.MediaPlayer.MEDIA_ERROR_IO);
			return refused;
		});
	}

	private static void bind(Class<? extends Service> type) {
		Application app = RuntimeEnvironment.getApplication();
		Service service = Robolectric.buildService(type).create().get();
		Intent intent = new Intent(app, type);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type),
				service.onBind(intent));
	}

	/**
	 * Before start(): a new process of the app. Plain statics outlive a test under Robolectric, so what the
	 * previous test's app left is ended by the app's own AppManager.release() (session, downloads unbound,
	 * caches), and DownloadManager's instance, which keeps the context of its first call, is dropped, as is
	 * the account a new process reads again from its preferences.
	 */
	public static void newProcess() throws ReflectiveOperationException {
		java.lang.reflect.Field am = com.dorvetra.util.AppManager.class.getDeclaredField("instance");
		am.setAccessible(true);
		if (am.get(null) != null)
			((com.dorvetra.util.AppManager) am.get(null)).release();
		java.lang.reflect.Field dm = com.dorvetra.service.download.DownloadManager.class.getDeclaredField("instance");
		dm.setAccessible(true);
		dm.set(null, null);
		com.dorvetra.util.AppManager.accountInfo = null;
	}

	/** Signs the account in as the login screen's LoginTask does (bind.do, then the account is saved); true when accepted. */
	public static boolean signIn(String account, String password) {
		com.dorvetra.park.net.ApiResponse r = com.dorvetra.park.api.ApiClient.getInstance().login(account,
				cn.talrolor.common.data.CodecUtils.hashPassword(password));
		if (r == null || r.getCode() != 0)
			return false;
		com.dorvetra.util.AppManager.getInstance().saveAccount(true);
		return true;
	}

	/** True when the whole view is shown inside its window (the decor view), where a user sees and taps it. */
	public static boolean inWindow(android.view.View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		android.view.View window = v.getRootView();
		return v.isShown() && at[0] >= 0 && at[1] >= 0 && at[0] + v.getWidth() <= window.getWidth()
				&& at[1] + v.getHeight() <= window.getHeight();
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

	private static final Map<String, ServiceController<? extends Service>> started = new HashMap<>();

	/**
	 * Like settle, and does what the device does with the intents given to startService: the service
	 * (named, or resolved from the manifest) is created on its first intent, each intent reaches its
	 * onStartCommand, one that stopped itself is destroyed. The main clock moves with the time.
	 */
	public static void settleServices(long millis) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		long end = System.currentTimeMillis() + millis;
		do {
			for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
				String name = i.getComponent() != null ? i.getComponent().getClassName()
						: app.getPackageManager().resolveService(i, 0).serviceInfo.name;
				ServiceController<? extends Service> c = started.get(name);
				if (c == null)
					started.put(name, c = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), i).create());
				c.withIntent(i).startCommand(0, 1);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			started.values().removeIf(c -> shadowOf(c.get()).isStoppedBySelf() && c.destroy() != null);
			Thread.sleep(50);
		} while (System.currentTimeMillis() < end);
	}

	/** Starts the app as the launcher does (StartAct: check-in) and waits until it opens the next screen. */
	public static Intent checkIn() throws InterruptedException {
		android.app.Activity start = Robolectric.buildActivity(com.dorvetra.park.activity.StartAct.class).setup().get();
		Intent next = null;
		for (int i = 0; i < 600 && next == null; i++) {
			settle(50);
			next = shadowOf(start).getNextStartedActivity();
		}
		return next;
	}
}
