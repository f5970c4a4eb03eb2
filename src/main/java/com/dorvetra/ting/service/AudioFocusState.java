/*
 * Audio focus levels MusicService tracks; applyVolumeAndPlay pauses, ducks or plays at full volume
 * to match.
 */
package com.dorvetra.ting.service;

enum AudioFocusState {
    NoFocusNoDuck,    // we don't have audio focus, and can't duck
    NoFocusCanDuck,   // we don't have focus, but can play at a low volume ("ducking")
    Focused           // we have full audio focus
}
