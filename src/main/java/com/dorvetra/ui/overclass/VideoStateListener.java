package com.dorvetra.ui.overclass;

import android.media.MediaPlayer;

/**
 * Reports what a VideoView's player does. The calls come on the thread the player uses (the
 * opening thread or the main looper), so implementers post to their UI handler.
 */
public interface VideoStateListener {
	/**
	 * A player error; what and extra as MediaPlayer gives them. Returns true when handled.
	 */
	boolean onError(MediaPlayer mp, int what, int extra);

	/**
	 * Playback started, paused, completed or a seek finished.
	 */
	void onStateChanged(MediaPlayer mp);

	void onBufferingUpdate(MediaPlayer mp, int percent);

	/**
	 * The source could not be opened (IOException or IllegalArgumentException).
	 */
	void onOpenError(Exception exception);

	/**
	 * The url was null or empty.
	 */
	void onInvalidUrl();

	/**
	 * Ready to play; isVideo is false when the source has no picture.
	 */
	void onPrepared(MediaPlayer mp, boolean isVideo);

	/**
	 * No player could be created.
	 */
	void onInitError();
}
