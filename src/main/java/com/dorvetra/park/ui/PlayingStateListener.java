package com.dorvetra.park.ui;

import com.dorvetra.ting.receiver.MusicServiceListener;

/**
 * Hears the music service's play state (play, pause, stop), as MusicServiceStateReceiver passes
 * it on: the playing hint, and the search screen's result list, whose rows show the track that
 * plays.
 */
public interface PlayingStateListener extends MusicServiceListener {
}
