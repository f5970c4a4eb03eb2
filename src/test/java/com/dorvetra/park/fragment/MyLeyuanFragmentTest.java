package com.dorvetra.park.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.dorvetra.audio.activity.AudioScreens;
import com.dorvetra.audio.activity.XingAudioMainActivity;
import com.dorvetra.park.R;
import com.dorvetra.park.activity.HomeActivity;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;
import com.dorvetra.ui.HomeView;
import com.dorvetra.ui.WindmillView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The windmill tab (another version's), hosted in the home's content as the home hosts its tabs: blades open their screens, the title pauses it. */
@RunWith(RobolectricTestRunner.class)
public class MyLeyuanFragmentTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void bladesOpenTheirScreensAndTheTitlePausesTheWindmill() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, Host.checkIn()).setup().get();
		home.getSupportFragmentManager().beginTransaction().replace(R.id.homecontentview, new MyLeyuanFragment()).commitAllowingStateLoss();
		Host.settle(500);
		WindmillView windmill = AudioScreens.first(home.findViewById(R.id.homecontentview), WindmillView.class);
		assertTrue(ReflectionHelpers.<Boolean>callInstanceMethod(windmill, "isRunning"));
		// its background music (R.raw.bg) plays while it turns
		android.media.MediaPlayer music = ReflectionHelpers.getField(com.dorvetra.util.AudioPlayer.getInstance(), "player");
		assertTrue(music.isPlaying());

		HomeView blades = AudioScreens.first(home.findViewById(R.id.homecontentview), HomeView.class);
		int[] values = { 0, 5, 1, 7 };
		String[] screens = { XingAudioMainActivity.class.getName(), XingAudioMainActivity.class.getName(),
				com.dorvetra.cinema.activity.XingVideoMainActivity.class.getName(), com.dorvetra.dorvetra.activity.DorveTraMainActivity.class.getName() };
		for (int i = 0; i < values.length; i++) {
			blades.onValue(values[i]);
			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i], next.getComponent().getClassName());
			if (i < 2)
				assertEquals(i == 0 ? 80 : 64, next.getIntExtra(XingAudioMainActivity.EXTRA_RESTYPE, -1));
		}
		blades.onValue(4);
		assertEquals("暂时不支持我的相册功能", ShadowToast.getTextOfLatestToast());

		float c = ReflectionHelpers.<Float>getField(windmill, "centerX"), y = ReflectionHelpers.<Float>getField(windmill, "centerY");
		long t = SystemClock.uptimeMillis();
		windmill.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c, y, 0));
		windmill.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, c, y, 0));
		assertFalse(ReflectionHelpers.<Boolean>callInstanceMethod(windmill, "isRunning"));
		assertFalse(music.isPlaying());
		assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.END, shadowOf(music).getState());
		assertEquals(null, shadowOf(home).getNextStartedActivity());

		// a finger on blade 2 (画画), 20 px beside its centre, opens its screen
		double a = ReflectionHelpers.<float[]>getField(windmill, "iconAngles")[2] + ReflectionHelpers.<Float>getField(windmill, "wheelAngle");
		float r = ReflectionHelpers.<Float>getField(windmill, "radius");
		float bx = c + r * (float) Math.cos(a) + 20, by = y + r * (float) Math.sin(a);
		windmill.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_DOWN, bx, by, 0));
		windmill.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, bx, by, 0));
		assertEquals(com.dorvetra.paint.PaintGameAct.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
