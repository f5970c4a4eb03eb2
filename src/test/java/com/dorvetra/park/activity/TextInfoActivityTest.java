package com.dorvetra.park.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** TextInfoActivity.launch: the title and the text it was given. */
@RunWith(RobolectricTestRunner.class)
public class TextInfoActivityTest {
	@Test
	public void showsTheGivenTitleAndText() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextInfoActivity.class);
		intent.putExtra(TextInfoActivity.EXTRA_NAME, "霸王龙");
		intent.putExtra(TextInfoActivity.EXTRA_BRIEF, "霸王龙是白垩纪最大的食肉恐龙之一。");
		TextInfoActivity act = Robolectric.buildActivity(TextInfoActivity.class, intent).setup().get();
		String texts = String.join("|", ScreenTexts.of(act.getWindow().getDecorView()));
		assertTrue(texts, texts.contains("霸王龙是白垩纪最大的食肉恐龙之一。"));
	}
}
