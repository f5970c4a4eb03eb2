/*
 * Callback that receives each PlayState taken from a state broadcast.
 */
package com.dorvetra.huiben.receiver;

import com.dorvetra.huiben.service.PlayState;

public interface PlaybackStateListener {
	void onStateChanged(PlayState state);
}
