package com.dorvetra.pictureaudio.playitem;

/**
 * States of PictureAudioPlayService; broadcast as the "state" extra of its ACTION_STATECHANGE.
 */
public enum PlaybackState {
	Stopped, Preparing, Playing, Paused, Completion
}
