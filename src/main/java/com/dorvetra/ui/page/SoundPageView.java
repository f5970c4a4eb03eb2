package com.dorvetra.ui.page;

import android.app.Activity;

import com.dorvetra.reader.AudioPage;
import com.dorvetra.ui.reader.BookReaderView;
import com.dorvetra.util.DisplayProvider;

/**
 * A listening page (type 9): its clip plays as soon as the page is shown, whatever the read-aloud
 * setting; tapped elements play their own sounds.
 */
public class SoundPageView extends PageItemView implements AudioPage {
	public static final int TYPE = 9;

	public SoundPageView(Activity activity, DisplayProvider provider, BookReaderView reader) {
		super(activity, provider, reader);
	}

	@Override
	public int getPageType() {
		return TYPE;
	}

	@Override
	public void afterShow() {
		super.afterShow();
		playAudio();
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
