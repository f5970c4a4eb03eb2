/*
 * Playback states of MusicService, mirrored into PlayerManager and broadcast whenever they change.
 */
package com.dorvetra.ting.service;

public enum PlayState {
	Retrieving, // the playlist is being retrieved
    Stopped,    // media player is stopped and not prepared to play
    Preparing,  // media player is preparing...
    Playing,    // playback active (media player ready!). (but the media player may actually be
                // paused in this state if we don't have audio focus. But we stay in this state
                // so that we know we have to resume playback once we get focus back)
    Paused,      // playback paused (media player ready!)
    /**
     * Set by onCompletion just before playTrack moves on; it is broadcast but never shown in the
     * notification.
     */
    Completion
}
