package com.dorvetra.ting.play;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.dorvetra.audio.model.AudioContentItem;
import com.dorvetra.audio.model.AudioTrack;
import com.dorvetra.ting.service.PlayState;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The player's playlist: the album being played, the current track and the cycle mode. The
 * screens read it, the music service drives it. One instance at a time; the service drops it on
 * shutdown. Called on the main thread, except restore() from PlaylistLoader.
 */
public class PlayerManager {
	private static final String TAG = "PlayerManager";

	public static final String ACTION_ITEM_CHANGED = "com.dorvetra.musicplayer.ACTION_ITEM_CHANGED";
	public static final String ACTION_ALBUMDATA_UPDATE = "com.dorvetra.ting.ACTION_ALBUMDATA_UPDATE";

	/** Cycle modes: repeat the list, repeat the track, play the list once in order. */
	public static final int CYCLE_LIST = 0;
	public static final int CYCLE_SINGLE = 1;
	public static final int CYCLE_ORDER = 2;

	private static final String PREFS_NAME = "ting_player";
	private static final String KEY_CYCLE_MODE = "cycleMode";
	private static final String KEY_INDEX = "index";
	private static final String PLAYLIST_FILE = "ting_playlist";

	private static PlayerManager instance;

	private final Context appContext;
	private final SharedPreferences prefs;

	/** Written by the music service on every state change. */
	public PlayState playState = PlayState.Stopped;
	public String albumCode;

	private AudioContentItem album;
	private int currentIndex = -1;
	private int cycleMode;

	private PlayerManager(Context context) {
		Context app = context.getApplicationContext();
		appContext = app != null ? app : context;
		prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		cycleMode = prefs.getInt(KEY_CYCLE_MODE, CYCLE_ORDER);
	}

	public static synchronized PlayerManager getInstance(Context context) {
		if (instance == null) {
			instance = new PlayerManager(context);
		}
		return instance;
	}

	/** The current manager, or null when none has been made since the last clearInstance. */
	public static synchronized PlayerManager getInstance() {
		return instance;
	}

	public static synchronized void clearInstance() {
		instance = null;
	}

	public static String getCycleModeName(int mode) {
		switch (mode) {
		case CYCLE_LIST:
			return "列表循环";
		case CYCLE_SINGLE:
			return "单曲循环";
		default:
			return "顺序播放";
		}
	}

	/**
	 * Replaces the album; no track is current until the service selects one. The album is kept
	 * in a file so that a later service start can pick it up again (see restore).
	 */
	public synchronized void setAlbum(AudioContentItem album) {
		this.album = album;
		this.albumCode = album == null ? null : album.getCode();
		this.currentIndex = -1;
		save();
		appContext.sendBroadcast(new Intent(ACTION_ALBUMDATA_UPDATE));
	}

	public synchronized AudioContentItem getAlbum() {
		return album;
	}

	public AudioContentItem getTrackList() {
		return getAlbum();
	}

	public AudioContentItem getCurrentAlbum() {
		return getAlbum();
	}

	public synchronized int getItemCount() {
		return album == null ? 0 : album.getChildren().size();
	}

	public int getTrackCount() {
		return getItemCount();
	}

	public synchronized int getCurrentIndex() {
		return currentIndex;
	}

	public synchronized AudioTrack getCurrentTrack() {
		return trackAt(currentIndex);
	}

	/**
	 * Makes track i the current one and tells the views (ACTION_ITEM_CHANGED, extra "selected").
	 * Returns null, changing nothing, when there is no such track.
	 */
	public AudioTrack getTrack(int i) {
		AudioTrack track;
		synchronized (this) {
			track = trackAt(i);
			if (track == null) return null;
			currentIndex = i;
			prefs.edit().putInt(KEY_INDEX, i).commit();
		}
		Intent intent = new Intent(ACTION_ITEM_CHANGED);
		intent.putExtra("selected", i);
		appContext.sendBroadcast(intent);
		return track;
	}

	private AudioTrack trackAt(int i) {
		if (album == null || i < 0 || i >= album.getChildren().size()) return null;
		Object child = album.getChildren().get(i);
		return child instanceof AudioTrack ? (AudioTrack) child : null;
	}

	/**
	 * The track after the current one. At the end of the list: the first track, or -1 (stop) in
	 * order mode. -1 for an empty list.
	 */
	public synchronized int getNextIndex() {
		int count = getItemCount();
		if (count == 0) return -1;
		if (currentIndex + 1 < count) return currentIndex + 1;
		return cycleMode == CYCLE_ORDER ? -1 : 0;
	}

	/**
	 * The track before the current one. At the start of the list: the last track in list-repeat
	 * mode, else the first. -1 for an empty list.
	 */
	public synchronized int getPreviousIndex() {
		int count = getItemCount();
		if (count == 0) return -1;
		if (currentIndex > 0) return Math.min(currentIndex, count) - 1;
		return cycleMode == CYCLE_LIST ? count - 1 : 0;
	}

	public synchronized int getCycleMode() {
		return cycleMode;
	}

	public int getRepeatMode() {
		return getCycleMode();
	}

	public synchronized void setCycleMode(int mode) {
		cycleMode = mode;
		prefs.edit().putInt(KEY_CYCLE_MODE, mode).commit();
	}

	/** Steps order -> single -> list -> order and returns the new mode. */
	public int switchCycleMode() {
		int mode;
		switch (getCycleMode()) {
		case CYCLE_ORDER:
			mode = CYCLE_SINGLE;
			break;
		case CYCLE_SINGLE:
			mode = CYCLE_LIST;
			break;
		default:
			mode = CYCLE_ORDER;
			break;
		}
		setCycleMode(mode);
		return mode;
	}

	private void save() {
		File file = new File(appContext.getFilesDir(), PLAYLIST_FILE);
		if (album == null) {
			file.delete();
			return;
		}
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(album);
		} catch (Exception e) {
			Log.w(TAG, "playlist not saved", e);
			file.delete();
		} finally {
			if (out != null) try { out.close(); } catch (Exception ignored) { }
		}
	}

	/**
	 * Takes back the album saved by the last setAlbum, with its current track, when this manager
	 * has none (a service started after the app's process or the manager was dropped).
	 * @return true when an album was restored
	 */
	boolean restore() {
		synchronized (this) {
			if (album != null) return false;
		}
		File file = new File(appContext.getFilesDir(), PLAYLIST_FILE);
		if (!file.exists()) return false;
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			AudioContentItem saved = (AudioContentItem) in.readObject();
			synchronized (this) {
				if (album != null) return false;
				album = saved;
				albumCode = saved.getCode();
				int index = prefs.getInt(KEY_INDEX, -1);
				currentIndex = index < saved.getChildren().size() ? index : -1;
			}
			return true;
		} catch (Exception e) {
			Log.w(TAG, "saved playlist unreadable", e);
			return false;
		} finally {
			if (in != null) try { in.close(); } catch (Exception ignored) { }
		}
	}
}
