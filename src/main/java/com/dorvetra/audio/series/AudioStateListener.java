package com.dorvetra.audio.series;

/**
 * The search screen's name for the track row listener (AudioListener).
 */
public interface AudioStateListener extends AudioListener {
}
