package com.dorvetra.pictureaudio.playitem;

/**
 * Why PictureAudioPlayService stopped or paused: the user asked, or the audio focus was lost.
 */
enum RequestOrigin {
	UserRequest, FocusLoss
}
