package com.dorvetra.huiben.service;

/**
 * 播放状态
 * The playback state. State is changed after receiving intents
 */
public enum PlayState {
    Stopped,    // playback stopped
    Preparing,  // playback preparing
    Playing,    // playback active
    Paused,      // playback paused
    /**
     * Broadcast only from onCompletion, and immediately followed by Stopped.
     */
    Completion  // completed
}
