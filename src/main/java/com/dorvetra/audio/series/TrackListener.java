package com.dorvetra.audio.series;

/**
 * The screens' name for the track row listener (AudioListener).
 */
public interface TrackListener extends AudioListener {
}
