package com.dorvetra.huiben.service;

/**
 * 表示focus监听器的状态
 * The audio focus state. Whenever we acquire or release audio focus, we will transition our
 * focus state to one of these.
 */
enum AudioFocus {
    /**
     * configureVolume pauses on NoFocusNoDuck, ducks on NoFocusCanDuck and plays at full volume on
     * Focused.
     */
    NoFocusNoDuck,    // we don't have audio focus, and can't duck
    NoFocusCanDuck,   // we don't have focus, but can play at a low volume ("ducking")
    Focused           // we have full audio focus
}
