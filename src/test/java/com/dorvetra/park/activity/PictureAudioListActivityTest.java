package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvetra.audio.activity.AudioScreens;
import com.dorvetra.pictureaudio.activity.OpenPictureAudioAct;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 星妈绘本推荐: the featured picture books; a row opens it in the picture-audio reader, 我也推荐 the feedback page. */
@RunWith(RobolectricTestRunner.class)
public class PictureAudioListActivityTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		Host.newProcess();
		server = Host.start();
		Host.checkIn();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	@Test
	public void featuredBooksOpenInTheReader() throws Exception {
		PictureAudioListActivity a = Robolectric.buildActivity(PictureAudioListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PictureAudioListActivity.class)).setup().get();
		Host.settle(1000);
		List<String> texts = AudioScreens.texts(a);
		assertTrue(texts.toString(), texts.containsAll(List.of("星妈绘本推荐", "好饿的毛毛虫", "猜猜我有多爱你")));
		View row = find(a.getWindow().getDecorView(), "好饿的毛毛虫");
		while (!row.hasOnClickListeners())
			row = (View) row.getParent();
		row.performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(OpenPictureAudioAct.class.getName(), next.getComponent().getClassName());
		assertEquals("p4001", next.getStringExtra(" com.dorvetra.pictureaudio.activity.INTENT_ID"));
		AudioScreens.tap(a, "我也推荐");
		assertEquals(FeedbackAct.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
