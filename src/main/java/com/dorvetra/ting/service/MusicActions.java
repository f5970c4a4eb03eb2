/*
 * Intent action strings that MusicService accepts in onStartCommand; several are also broadcast
 * back so MusicServiceStateReceiver listeners can follow.
 */
package com.dorvetra.ting.service;

/**
 * 播放命令
 */
public class MusicActions {
	
	public static final String ACTION_TOGGLE_PLAYBACK = "com.dorvetra.musicservice.action.TOGGLE_PLAYBACK";
    public static final String ACTION_PLAY = "com.dorvetra.musicservice.action.PLAY";
    public static final String ACTION_PAUSE = "com.dorvetra.musicservice.action.PAUSE";
    public static final String ACTION_STOP = "com.dorvetra.musicservice.action.STOP";
    public static final String ACTION_SKIP = "com.dorvetra.musicservice.action.SKIP";
    public static final String ACTION_REWIND = "com.dorvetra.musicservice.action.REWIND";
    /**
     * Carries an int extra "index" that names the playlist track to play.
     */
    public static final String ACTION_SELECTED = "com.dorvetra.musicservice.action.ACTION_SELECTED";
    /**
     * Carries an int extra "time", the delay in milliseconds before StopServiceTask stops the
     * service; 0 only cancels a pending timer.
     */
    public static final String ACTION_SHUTDOWN_DELAY = "com.dorvetra.musicservice.action.ACTION_SHUTDOWN_DELAY";
    
}
