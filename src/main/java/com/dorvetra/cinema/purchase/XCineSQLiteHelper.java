package com.dorvetra.cinema.purchase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorvetra.app.XbApplication;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.UserPrefs;

/**
 * The local record of the store videos and series each user bought: a row (user id, item id) is
 * written once the server confirmed a purchase.
 */
public class XCineSQLiteHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "xcinema.db";
	private static final String TABLE = "purchased";
	private static XCineSQLiteHelper instance;

	private XCineSQLiteHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	private static synchronized XCineSQLiteHelper get() {
		if (instance == null)
			instance = new XCineSQLiteHelper(XbApplication.getAppContext());
		return instance;
	}

	private static String currentUser() {
		UserPrefs session = AppManager.getSession();
		return String.valueOf(session == null ? 0 : session.getUserId());
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (uid TEXT NOT NULL, id TEXT NOT NULL, PRIMARY KEY (uid, id))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	/** Whether the current user bought the item; a null id never is. */
	public static boolean isPurchased(String id) {
		if (id == null)
			return false;
		Cursor c = get().getReadableDatabase().query(TABLE, new String[] { "id" }, "uid = ? AND id = ?",
				new String[] { currentUser(), id }, null, null, null);
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	/** Records that the current user bought the item. */
	public static void markPurchased(String id) {
		if (id == null)
			return;
		ContentValues values = new ContentValues();
		values.put("uid", currentUser());
		values.put("id", id);
		get().getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}
}
