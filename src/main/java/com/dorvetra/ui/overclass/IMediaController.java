package com.dorvetra.ui.overclass;

import android.view.View;
import android.widget.MediaController.MediaPlayerControl;

/**
 * Playback controls that a VideoView drives: it hands itself over as the player and as the anchor
 * the controls are built for.
 */
public interface IMediaController {
	void setAnchorView(View view);

	void show();

	void showWithTimeout(int timeout);

	boolean isShowing();

	void hide();

	void setMediaPlayer(MediaPlayerControl player);

	void setEnabled(boolean enabled);
}
