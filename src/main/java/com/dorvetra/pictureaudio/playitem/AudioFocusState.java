package com.dorvetra.pictureaudio.playitem;

/**
 * Audio focus held by PictureAudioPlayService: none (pause), none but may play quietly, or full.
 */
enum AudioFocusState {
	NoFocusNoDuck, NoFocusCanDuck, Focused
}
