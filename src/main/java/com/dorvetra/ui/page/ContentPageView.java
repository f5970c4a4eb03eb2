package com.dorvetra.ui.page;

import android.app.Activity;

import com.dorvetra.reader.AudioPage;
import com.dorvetra.ui.reader.BookReaderView;
import com.dorvetra.util.DisplayProvider;

/**
 * A picture-book page (type 2): pictures and text, read aloud when read-aloud is on.
 */
public class ContentPageView extends PageItemView implements AudioPage {
	public static final int TYPE = 2;

	public ContentPageView(Activity activity, DisplayProvider provider, BookReaderView reader) {
		super(activity, provider, reader);
	}

	@Override
	public int getPageType() {
		return TYPE;
	}

	@Override
	public void playAudio() {
		playClip();
	}

	@Override
	public void stopAudio() {
		stopClip();
	}

	@Override
	public int getFgAudioDuration() {
		return clipDuration();
	}
}
