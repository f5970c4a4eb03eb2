package com.dorvetra.park.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorvetra.audio.model.AudioContentItem;
import com.dorvetra.audio.model.AudioTrack;
import com.dorvetra.dorvetra.model.LocalBook;
import com.dorvetra.model.MediaItem;
import com.dorvetra.park.common.MediaPaths;
import com.dorvetra.park.model.ResourceItem;
import com.dorvetra.service.download.DownloadCallback2;
import com.dorvetra.service.download.DownloadTask;
import com.dorvetra.util.ResourceTypes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * The local record ("tracker") of what the user has fetched: books, audio albums and their
 * tracks, with each one's download state, in SQLite (tracker.db). Items are kept whole
 * (serialized MediaItem) beside the columns that are searched.
 *
 * Table items: code, kind (0 book, 1 album, 2 track), type, album (a track's album code, "" for
 * a lone track), state (download state, DownloadController.STATE_*; 0 on insert), url, opened
 * (last time a book was opened), data. Table tasks: the download tasks the service handed back
 * (DownloadTask: url holds the item code, name its url, savePath, state).
 *
 * Listeners (DownloadCallback2, held weakly) hear onTasksChanged() after every change.
 */
public class DownloadStore {

	private static final String DB_NAME = "tracker.db";
	private static final int DB_VERSION = 1;
	private static final int KIND_BOOK = 0;
	private static final int KIND_ALBUM = 1;
	private static final int KIND_TRACK = 2;

	private final Helper helper;
	private SQLiteDatabase db;
	private boolean statEnabled = false;
	private final ArrayList<WeakReference<DownloadCallback2>> listeners = new ArrayList<WeakReference<DownloadCallback2>>();

	public DownloadStore(Context context) {
		helper = new Helper(context.getApplicationContext());
	}

	/**
	 * Set before start: statEnabled records when each book is opened (markOpened); the
	 * listeners, when given, are registered as with addListener.
	 */
	public void init(boolean statEnabled, DownloadCallback2 listener, DownloadCallback2 second) {
		this.statEnabled = statEnabled;
		if (listener != null) {
			addListener(listener);
		}
		if (second != null) {
			addListener(second);
		}
	}

	/** Opens the database; the other calls open it too when start was not called yet. */
	public synchronized void start() {
		database();
	}

	public synchronized void addListener(DownloadCallback2 listener) {
		for (Iterator<WeakReference<DownloadCallback2>> it = listeners.iterator(); it.hasNext();) {
			DownloadCallback2 l = it.next().get();
			if (l == null) {
				it.remove();
			} else if (l == listener) {
				return;
			}
		}
		listeners.add(new WeakReference<DownloadCallback2>(listener));
	}

	// ---- books ----

	public synchronized int countBooks(String code) {
		return count("kind=? AND code=?", String.valueOf(KIND_BOOK), code);
	}

	public synchronized boolean hasBook(String code) {
		return countBooks(code) > 0;
	}

	public synchronized LocalBook findBook(String code) {
		return (LocalBook) loadItem(KIND_BOOK, code);
	}

	public synchronized LocalBook getLocalBook(String code) {
		return findBook(code);
	}

	/** Row id of the book's record, -1 when there is none. */
	public synchronized long findRecordId(String code) {
		Cursor c = database().query("items", new String[] { "rowid" }, "kind=? AND code=?",
				new String[] { String.valueOf(KIND_BOOK), code }, null, null, null);
		try {
			return c.moveToFirst() ? c.getLong(0) : -1;
		} finally {
			c.close();
		}
	}

	/** Stores (or replaces) a book's record; notify tells the listeners. */
	public boolean insert(LocalBook book, boolean notify) {
		boolean ok;
		synchronized (this) {
			ok = put(KIND_BOOK, book, "");
		}
		if (ok && notify) {
			notifyChanged();
		}
		return ok;
	}

	/** Remembers when the book was last opened (only with statistics on). */
	public synchronized void markOpened(LocalBook book) {
		if (!statEnabled) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("opened", System.currentTimeMillis());
		database().update("items", values, "kind=? AND code=?",
				new String[] { String.valueOf(KIND_BOOK), book.getCode() });
	}

	/** The books stored, in the order they were stored. */
	public synchronized ArrayList<LocalBook> loadBooks() {
		ArrayList<LocalBook> books = new ArrayList<LocalBook>();
		for (MediaItem item : loadItems("kind=?", String.valueOf(KIND_BOOK))) {
			if (item instanceof LocalBook) {
				books.add((LocalBook) item);
			}
		}
		return books;
	}

	/** Removes the records of these books; true when all went. */
	public boolean deleteBooks(ArrayList<String> codes) {
		synchronized (this) {
			SQLiteDatabase d = database();
			d.beginTransaction();
			try {
				for (String code : codes) {
					d.delete("items", "kind=? AND code=?", new String[] { String.valueOf(KIND_BOOK), code });
				}
				d.setTransactionSuccessful();
			} finally {
				d.endTransaction();
			}
		}
		notifyChanged();
		return true;
	}

	// ---- audio ----

	/** The stored track's download state as a row reads it (MediaItem.convertType), -1 when it is not stored. */
	public synchronized int countAudio(String code, int type) {
		int state = getState(code, type);
		return state == -1 ? -1 : MediaItem.convertType(state);
	}

	public synchronized boolean contains(String code, int type) {
		return count("code=? AND type=?", code, String.valueOf(type)) > 0;
	}

	/** Stores an album and its tracks in one transaction. */
	public boolean insert(AudioContentItem album) {
		boolean ok = true;
		synchronized (this) {
			SQLiteDatabase d = database();
			d.beginTransaction();
			try {
				ok = put(KIND_ALBUM, album, "");
				for (Object child : album.getChildren()) {
					if (ok && child instanceof AudioTrack) {
						ok = put(KIND_TRACK, (MediaItem) child, album.getCode());
					}
				}
				if (ok) {
					d.setTransactionSuccessful();
				}
			} finally {
				d.endTransaction();
			}
		}
		if (ok) {
			notifyChanged();
		}
		return ok;
	}

	/** Stores one track, under its album's code when it came with one. */
	public boolean insert(AudioTrack track) {
		boolean ok;
		synchronized (this) {
			String album = track.getCoverUrl2();
			ok = put(KIND_TRACK, track, album != null ? album : "");
		}
		if (ok) {
			notifyChanged();
		}
		return ok;
	}

	/** The stored album with the tracks stored for it now, in their order; null when unknown. */
	public synchronized AudioContentItem getAlbum(String code) {
		AudioContentItem album = (AudioContentItem) loadItem(KIND_ALBUM, code);
		if (album != null) {
			album.getChildren().clear();
			for (MediaItem track : loadItems("kind=? AND album=?", String.valueOf(KIND_TRACK), code)) {
				album.addChild(track);
			}
		}
		return album;
	}

	/**
	 * The stored downloads of a category into out: one key (ResourceItem: type, type name) per
	 * type, in the order first stored, each with the list of its albums (tracks included) or, for
	 * a track type, of the tracks not shown under a stored album (a lone track, or one whose album
	 * was not stored).
	 */
	public synchronized void loadAlbums(int category, LinkedHashMap out) {
		out.clear();
		for (MediaItem item : loadItems("kind=? OR (kind=? AND album NOT IN (SELECT code FROM items WHERE kind=?))",
				String.valueOf(KIND_ALBUM), String.valueOf(KIND_TRACK), String.valueOf(KIND_ALBUM))) {
			if (ResourceTypes.categoryOf(item.getType()) != category) {
				continue;
			}
			ResourceItem key = new ResourceItem(item.getType(), ResourceTypes.typeLabel(item.getType()));
			ArrayList list = (ArrayList) out.get(key);
			if (list == null) {
				list = new ArrayList();
				out.put(key, list);
			}
			list.add(item instanceof AudioContentItem ? getAlbum(item.getCode()) : item);
		}
	}

	/** Removes albums and their tracks, with the tracks' files; true when all went. */
	public boolean deleteSeries(ArrayList<String> codes) {
		synchronized (this) {
			SQLiteDatabase d = database();
			d.beginTransaction();
			try {
				for (String code : codes) {
					for (MediaItem track : loadItems("kind=? AND album=?", String.valueOf(KIND_TRACK), code)) {
						new File(MediaPaths.cdAudioUrl, track.getCode() + ".mp4").delete();
					}
					d.delete("items", "kind=? AND code=?", new String[] { String.valueOf(KIND_ALBUM), code });
					d.delete("items", "kind=? AND album=?", new String[] { String.valueOf(KIND_TRACK), code });
				}
				d.setTransactionSuccessful();
			} finally {
				d.endTransaction();
			}
		}
		notifyChanged();
		return true;
	}

	/** Removes tracks and their files; true when all went. */
	public boolean deleteItems(ArrayList<String> codes) {
		synchronized (this) {
			SQLiteDatabase d = database();
			d.beginTransaction();
			try {
				for (String code : codes) {
					new File(MediaPaths.cdAudioUrl, code + ".mp4").delete();
					d.delete("items", "kind=? AND code=?", new String[] { String.valueOf(KIND_TRACK), code });
				}
				d.setTransactionSuccessful();
			} finally {
				d.endTransaction();
			}
		}
		notifyChanged();
		return true;
	}

	// ---- states and tasks ----

	/** Position of the item whose code or url is key, in the order stored; -1 when none. */
	public synchronized int indexOf(String key) {
		Cursor c = database().query("items", new String[] { "code", "url" }, null, null, null, null, "rowid");
		try {
			for (int i = 0; c.moveToNext(); i++) {
				if (key.equals(c.getString(0)) || key.equals(c.getString(1))) {
					return i;
				}
			}
			return -1;
		} finally {
			c.close();
		}
	}

	/** Download state of the item with this code, -1 when none is stored. */
	public synchronized int getState(String code) {
		return state("code=?", code);
	}

	public synchronized int getState(String code, int type) {
		return state("code=? AND type=?", code, String.valueOf(type));
	}

	/** An album's state flags (AudioContentItem FLAG_ONE = all downloaded); 0 when none is stored. */
	public synchronized int queryState(String code, int type) {
		return Math.max(0, getState(code, type));
	}

	/** Gives the stored item with this code the download state (DownloadController.STATE_*) it reached. */
	public synchronized void setState(String code, int state) {
		ContentValues values = new ContentValues();
		values.put("state", state);
		database().update("items", values, "code=?", new String[] { code });
	}

	/** The task kept for an item code, null when none. */
	public synchronized DownloadTask findTask(String code) {
		Cursor c = database().query("tasks", new String[] { "url", "name", "path", "state" }, "id=?",
				new String[] { code }, null, null, null);
		try {
			return c.moveToFirst() ? new DownloadTask(c.getString(0), c.getString(1), c.getString(2), c.getInt(3)) : null;
		} finally {
			c.close();
		}
	}

	/** Keeps the task (keyed by its item code, task.getUrl()) and gives its item the task's state. */
	public void save(DownloadTask task) {
		synchronized (this) {
			ContentValues values = new ContentValues();
			values.put("id", task.getUrl());
			values.put("url", task.getUrl());
			values.put("name", task.getName());
			values.put("path", task.getSavePath());
			values.put("state", task.getState());
			database().insertWithOnConflict("tasks", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			ContentValues state = new ContentValues();
			state.put("state", task.getState());
			database().update("items", state, "code=?", new String[] { task.getUrl() });
		}
		notifyChanged();
	}

	// ---- helpers ----

	private SQLiteDatabase database() {
		if (db == null) {
			db = helper.getWritableDatabase();
		}
		return db;
	}

	private int count(String where, String... args) {
		Cursor c = database().query("items", new String[] { "COUNT(*)" }, where, args, null, null, null);
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	private int state(String where, String... args) {
		Cursor c = database().query("items", new String[] { "state" }, where, args, null, null, null);
		try {
			return c.moveToFirst() ? c.getInt(0) : -1;
		} finally {
			c.close();
		}
	}

	private boolean put(int kind, MediaItem item, String album) {
		byte[] data = serialize(item);
		if (data == null) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put("code", item.getCode());
		values.put("kind", kind);
		values.put("type", item.getType());
		values.put("album", album);
		values.put("url", item.getUrl());
		values.put("data", data);
		String[] key = new String[] { String.valueOf(kind), item.getCode() };
		if (database().update("items", values, "kind=? AND code=?", key) > 0) {
			return true;
		}
		values.put("state", 0);
		values.put("opened", 0L);
		return database().insert("items", null, values) != -1;
	}

	private MediaItem loadItem(int kind, String code) {
		ArrayList<MediaItem> items = loadItems("kind=? AND code=?", String.valueOf(kind), code);
		return items.isEmpty() ? null : items.get(0);
	}

	private ArrayList<MediaItem> loadItems(String where, String... args) {
		ArrayList<MediaItem> items = new ArrayList<MediaItem>();
		Cursor c = database().query("items", new String[] { "data" }, where, args, null, null, "rowid");
		try {
			while (c.moveToNext()) {
				MediaItem item = deserialize(c.getBlob(0));
				if (item != null) {
					items.add(item);
				}
			}
		} finally {
			c.close();
		}
		return items;
	}

	private static byte[] serialize(MediaItem item) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(item);
			out.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static MediaItem deserialize(byte[] data) {
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
			try {
				return (MediaItem) in.readObject();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	private void notifyChanged() {
		ArrayList<DownloadCallback2> live = new ArrayList<DownloadCallback2>();
		synchronized (this) {
			for (Iterator<WeakReference<DownloadCallback2>> it = listeners.iterator(); it.hasNext();) {
				DownloadCallback2 l = it.next().get();
				if (l == null) {
					it.remove();
				} else {
					live.add(l);
				}
			}
		}
		for (DownloadCallback2 l : live) {
			l.onTasksChanged();
		}
	}

	private static class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE items (code TEXT NOT NULL, kind INTEGER NOT NULL, type INTEGER,"
					+ " album TEXT, state INTEGER, url TEXT, opened INTEGER, data BLOB,"
					+ " PRIMARY KEY (code, kind))");
			db.execSQL("CREATE TABLE tasks (id TEXT PRIMARY KEY, url TEXT, name TEXT, path TEXT, state INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
