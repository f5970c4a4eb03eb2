package com.dorvetra.park.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** TextInfoActivity.launch: the title and the text it was given. */
@RunWith(RobolectricTestRunner.class)
public class TextInfoActivityTest {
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
	public void showsTheGivenTitleAndText() {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		TextInfoActivity.launch(caller, "霸王龙", "霸王龙是白垩纪最大的食肉恐龙之一。");
		TextInfoActivity act = Robolectric.buildActivity(TextInfoActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
		String texts = String.join("|", ScreenTexts.of(act.getWindow().getDecorView()));
		assertTrue(texts, texts.contains("霸王龙|") && texts.contains("霸王龙是白垩纪最大的食肉恐龙之一。"));
	}
}
