package com.dorvetra.group.util;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.dorvetra.group.constants.GroupUrls;
import com.dorvetra.util.AppManager;

import java.io.File;

/**
 * Helpers of the group screens: the login state, avatar URLs and the scaled-down pictures a
 * topic or reply carries.
 */
public class BitmapUtils {

	/** 1 when no account is signed in (the screens then show the login prompt), else 0. */
	public static int getLoginState() {
		if (AppManager.accountInfo == null || AppManager.accountInfo.getUserId() <= 0)
			return 1;
		return 0;
	}

	/** URL of a user's avatar from its id; a full URL is passed through, null stays null. */
	public static String getImageUrl(String avatarId) {
		if (avatarId == null || avatarId.length() == 0)
			return null;
		if (avatarId.startsWith("http://") || avatarId.startsWith("https://"))
			return avatarId;
		return GroupUrls.URL_ICON_LARGE.replace("${orid}", avatarId);
	}

	public static String formatAvatarUrl(String avatar) {
		return getImageUrl(avatar);
	}

	/** Decodes the picture at path so that its longer side is about size pixels. */
	public static Bitmap loadScaledBitmap(String path, int size) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int longer = Math.max(opts.outWidth, opts.outHeight);
		int sample = 1;
		while (size > 0 && longer / (sample * 2) >= size)
			sample *= 2;
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null || size <= 0)
			return bitmap;
		longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longer <= size)
			return bitmap;
		float f = size / (float) longer;
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * f)),
				Math.max(1, (int) (bitmap.getHeight() * f)), true);
	}

	public static Bitmap decodeThumbnail(String path, int size) {
		return loadScaledBitmap(path, size);
	}

	/** The file a picked picture stands for: a file: Uri directly, a content: Uri through MediaStore. */
	public static File getFileFromUri(Uri uri, Activity activity) {
		if (uri == null)
			return null;
		if ("file".equals(uri.getScheme()))
			return new File(uri.getPath());
		String path = null;
		Cursor cursor = activity.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null,
				null, null);
		if (cursor != null) {
			if (cursor.moveToFirst())
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			cursor.close();
		}
		return path == null ? null : new File(path);
	}
}
