package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;
import com.dorvetra.ui.HomeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The windmill home of the play corner: a blade the windmill stops on (onValue) opens its screen; the right icon closes it. */
@RunWith(RobolectricTestRunner.class)
public class MyLeyuanActivityTest {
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
	public void windmillBladesOpenTheirScreens() throws Exception {
		MyLeyuanActivity act = Robolectric.buildActivity(MyLeyuanActivity.class).setup().get();
		HomeView windmill = HomeView.getInstance(act, act);
		windmill.onValue(2);
		assertEquals(com.dorvetra.paint.PaintGameAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		windmill.onValue(3);
		assertEquals(com.dorvetra.huiben.activity.HuibenMainActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		windmill.onValue(4);
		assertEquals("暂时不支持我的相册功能", ShadowToast.getTextOfLatestToast());
		act.findViewById(HomeView.ID_SECONDARY).performClick();
		assertTrue(act.isFinishing());
	}
}
