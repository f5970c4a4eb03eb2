package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.content.SharedPreferences;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The picture guide StartAct and UnbindAct open for a locked session. */
@RunWith(RobolectricTestRunner.class)
public class GuideActTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private GuideAct open() {
		return Robolectric.buildActivity(GuideAct.class,
				new Intent(RuntimeEnvironment.getApplication(), GuideAct.class)).setup().get();
	}

	/** Taps a button and lets its one-second slide finish. */
	private static void tap(GuideAct act, int id) {
		act.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
	}

	@Test
	public void thePagesLeadToHome() throws Exception {
		GuideAct act = open();
		assertEquals(View.GONE, act.prevButton.getVisibility());
		assertEquals(View.GONE, act.experienceButton.getVisibility());
		for (int page = 1; page < GuideAct.GUIDE_IMAGES.length; page++) {
			tap(act, 2);
			assertEquals(page, act.index);
			assertEquals(View.VISIBLE, act.prevButton.getVisibility());
		}
		assertEquals(View.GONE, act.nextButton.getVisibility());
		assertEquals(View.VISIBLE, act.experienceButton.getVisibility());
		tap(act, 1);
		assertEquals(GuideAct.GUIDE_IMAGES.length - 2, act.index);
		assertEquals(View.VISIBLE, act.nextButton.getVisibility());
		tap(act, 2);
		assertTrue(Host.inWindow(act.experienceButton));
		act.experienceButton.performClick();
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		// read back from the session's own store
		java.lang.reflect.Field prefs = UserPrefs.class.getDeclaredField("prefs");
		prefs.setAccessible(true);
		assertFalse(((SharedPreferences) prefs.get(AppManager.getSession())).getBoolean("showguideview", true));
	}

	@Test
	public void tapsDuringASlideAreIgnoredAndBackGoesHome() throws Exception {
		GuideAct act = open();
		act.findViewById(2).performClick();
		act.findViewById(2).performClick();
		assertEquals(1, act.index);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertFalse(act.animating);
		act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(HomeActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}
}
