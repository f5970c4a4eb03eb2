package com.dorvetra.group.constants;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.SparseArray;

import com.dorvetra.app.XbApplication;

import java.util.HashMap;

/**
 * Process-wide emoji formatter: holds the token table that EmojiManager prepares ("[名]" to drawable
 * id) and turns each known token in a text into an image span of a given square size.
 */
public class EmojiLoader {
	private static EmojiLoader _inst;
	private Context context;
	private HashMap tokenIds = new HashMap();
	private HashMap bitmaps = new HashMap();

	private EmojiLoader() {
	}

	/**
	 * The same singleton under the name EmojiManager uses; see create.
	 */
	public static EmojiLoader getInstance(Context context, boolean prepare) {
		return create(context, prepare);
	}

	/**
	 * Returns the singleton. With prepare true and no table stored yet, EmojiManager is asked to
	 * load, which stores its table here through prepareEmojis; EmojiManager itself passes false.
	 */
	public static EmojiLoader create(Context context, boolean prepare) {
		EmojiLoader loader;
		synchronized (EmojiLoader.class) {
			if (_inst == null) {
				_inst = new EmojiLoader();
			}
			loader = _inst;
		}
		boolean empty;
		synchronized (loader) {
			if (context != null) {
				loader.context = context.getApplicationContext();
			}
			empty = loader.tokenIds.isEmpty();
		}
		// Called outside this class's locks: EmojiManager holds its own lock while it calls back
		// into getInstance.
		if (prepare && empty) {
			EmojiManager.getInstance(context);
		}
		return loader;
	}

	/**
	 * Stores the drawable id to token table; returns true when at least one entry was stored.
	 */
	public synchronized boolean prepareEmojis(SparseArray emojiNames, Context context) {
		if (context != null) {
			this.context = context.getApplicationContext();
		}
		if (emojiNames == null) {
			return false;
		}
		tokenIds.clear();
		for (int i = 0; i < emojiNames.size(); i++) {
			tokenIds.put(emojiNames.valueAt(i), Integer.valueOf(emojiNames.keyAt(i)));
		}
		return !tokenIds.isEmpty();
	}

	/**
	 * Replaces every known bracketed token in ssb with its emoji drawn size by size pixels; unknown
	 * tokens stay as text. Returns ssb itself.
	 */
	public synchronized CharSequence format(SpannableStringBuilder ssb, int size) {
		if (ssb == null || tokenIds.isEmpty()) {
			return ssb;
		}
		Context ctx = context != null ? context : XbApplication.getAppContext();
		if (ctx == null || size <= 0) {
			return ssb;
		}
		String text = ssb.toString();
		int start = text.indexOf('[');
		while (start != -1) {
			int end = text.indexOf(']', start + 1);
			if (end == -1) {
				break;
			}
			Integer resId = (Integer) tokenIds.get(text.substring(start, end + 1));
			if (resId != null) {
				Bitmap bitmap = getBitmap(ctx, resId.intValue(), size);
				if (bitmap != null) {
					ssb.setSpan(new ImageSpan(ctx, bitmap), start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				start = text.indexOf('[', end + 1);
			} else {
				// "[[微笑]" : the token may start at a later bracket inside this pair
				start = text.indexOf('[', start + 1);
			}
		}
		return ssb;
	}

	private Bitmap getBitmap(Context ctx, int resId, int size) {
		String key = resId + "@" + size;
		Bitmap bitmap = (Bitmap) bitmaps.get(key);
		if (bitmap == null) {
			Bitmap source = BitmapFactory.decodeResource(ctx.getResources(), resId);
			if (source == null) {
				return null;
			}
			bitmap = Bitmap.createScaledBitmap(source, size, size, true);
			bitmaps.put(key, bitmap);
		}
		return bitmap;
	}
}
