package com.dorvetra.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * Process-wide player for the short UI sounds and one background track.
 *
 * Sounds are loaded once by AppManager from raw resources, and played by their position in that
 * call (0 button click ... 8 page turn, 9 shelf switch). The background track (reader page audio,
 * the windmill's music, the sleep screen's lullaby) plays from a file descriptor range with a
 * MediaPlayer; pause/resume/stop act on it only.
 */
public class AudioPlayer {
	private static final String TAG = "AudioPlayer";
	private static final int MAX_STREAMS = 4;

	private static AudioPlayer instance;

	private SoundPool soundPool;
	private int[] soundIds = new int[0];
	private MediaPlayer player;

	public static synchronized AudioPlayer getInstance() {
		if (instance == null) {
			instance = new AudioPlayer();
		}
		return instance;
	}

	/**
	 * Loads the given raw resources; a resource id of 0 (no such raw file) leaves that index
	 * silent. Loading again after release builds a new pool.
	 */
	public synchronized void loadSounds(Context context, int... rawIds) {
		if (soundPool != null) {
			soundPool.release();
		}
		soundPool = new SoundPool.Builder()
				.setMaxStreams(MAX_STREAMS)
				.setAudioAttributes(new AudioAttributes.Builder()
						.setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
						.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
						.build())
				.build();
		soundIds = new int[rawIds.length];
		for (int i = 0; i < rawIds.length; i++) {
			soundIds[i] = rawIds[i] != 0 ? soundPool.load(context, rawIds[i], 1) : 0;
		}
	}

	/** Plays sound number index once; unknown or unloaded indexes do nothing. */
	public synchronized void playSound(int index) {
		if (soundPool == null || index < 0 || index >= soundIds.length || soundIds[index] == 0) {
			return;
		}
		soundPool.play(soundIds[index], 1f, 1f, 1, 0, 1f);
	}

	/**
	 * Starts the background track from length bytes at offset of fd, replacing the one playing.
	 */
	public synchronized void playFile(FileDescriptor fd, long offset, long length, boolean loop) {
		stopPlayback();
		MediaPlayer mp = new MediaPlayer();
		try {
			mp.setDataSource(fd, offset, length);
			mp.setLooping(loop);
			mp.prepare();
			mp.start();
			player = mp;
		} catch (IOException e) {
			Log.w(TAG, "cannot play file", e);
			mp.release();
		} catch (IllegalStateException e) {
			Log.w(TAG, "cannot play file", e);
			mp.release();
		}
	}

	public synchronized void pausePlayback() {
		if (player != null && player.isPlaying()) {
			player.pause();
		}
	}

	/** Continues a paused background track; nothing when none was started or it was stopped. */
	public synchronized void resumePlayback() {
		if (player != null && !player.isPlaying()) {
			player.start();
		}
	}

	public synchronized void stopPlayback() {
		if (player != null) {
			try {
				player.stop();
			} catch (IllegalStateException e) {
				Log.w(TAG, "stop", e);
			}
			player.release();
			player = null;
		}
	}

	/** Stops the track and frees the sounds; loadSounds brings them back. */
	public synchronized void release() {
		stopPlayback();
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		soundIds = new int[0];
	}
}
