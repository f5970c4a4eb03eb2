package com.dorvetra.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.dorvetra.park.common.ApiUrls;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import cn.talrolor.common.data.CodecUtils;

/**
 * Loads images from "http" URLs or local paths into ImageViews. Each load runs a BitmapLoader on
 * DisplayProvider.EXECUTOR; the decoded bitmap comes back to the main thread and is set on the
 * view only if that view has not been given another image since. Two caches:
 * - memory: cache, key = url (plus the rounding/size options when any are used), values held by
 *   SoftReference so they go when memory runs low;
 * - file: every downloaded image is written to ApiUrls.IMAGE_CACHE_DIR + md5(url) (the audio
 *   player deletes a cover there to force a fresh download). With useFileCache a present cache
 *   file is decoded instead of downloading again.
 *
 * Arguments shared by the load methods: defaultResId (shown at once while loading; 0 or -1 = none,
 * the view is left as it is), keepRatio (fit the image into maxSize keeping its proportions, or
 * into the screen when no size is given), useFileCache (see above), radius (rounded corners in
 * pixels, 0 = square corners), maxSize (target size in pixels, 0 = none), listener (hears the
 * load steps), useCache (look up and keep the bitmap in the memory cache).
 */
public class ImageLoader {
    public static final Map<String, SoftReference<Bitmap>> cache =
            Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

    /** The key each view waits for; a late result for an older key is dropped. */
    private static final Map<ImageView, String> pending =
            Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    public static void loadImage(String url, ImageView view, int defaultResId, boolean keepRatio,
                                 boolean useFileCache, float radius) {
        loadImageWithOptions(url, view, defaultResId, keepRatio, useFileCache, radius, 0, null, true,
                null, null);
    }

    public static void load(String url, ImageView view, int defaultResId, boolean keepRatio,
                            boolean useFileCache, float radius) {
        loadImage(url, view, defaultResId, keepRatio, useFileCache, radius);
    }

    public static void display(String url, ImageView view, int defaultResId, boolean keepRatio,
                               boolean useFileCache, float radius) {
        loadImage(url, view, defaultResId, keepRatio, useFileCache, radius);
    }

    public static void displayImage(String url, ImageView view, int defaultResId, boolean keepRatio,
                                    boolean useFileCache, float radius) {
        loadImage(url, view, defaultResId, keepRatio, useFileCache, radius);
    }

    public static void loadImage(String url, ImageView view, int defaultResId, boolean keepRatio,
                                 boolean useFileCache, float radius, BitmapListener listener,
                                 boolean useCache) {
        loadImageWithOptions(url, view, defaultResId, keepRatio, useFileCache, radius, 0, listener,
                useCache, null, null);
    }

    public static void display(String url, ImageView view, int defaultResId, boolean keepRatio,
                               boolean useFileCache, float radius, BitmapListener listener,
                               boolean useCache) {
        loadImage(url, view, defaultResId, keepRatio, useFileCache, radius, listener, useCache);
    }

    /**
     * The full form. cacheKey and cacheFile replace the default memory key and cache file when
     * not null.
     */
    public static void loadImageWithOptions(String url, final ImageView view, int defaultResId,
                                            boolean keepRatio, boolean useFileCache, float radius,
                                            int maxSize, BitmapListener listener, boolean useCache,
                                            String cacheKey, File cacheFile) {
        if (view == null) return;
        if (defaultResId > 0) {
            view.setImageResource(defaultResId);
        }
        if (url == null || url.length() == 0) {
            pending.remove(view);
            if (listener != null) listener.onFileMissing();
            return;
        }
        final String key = cacheKey != null ? cacheKey : keyFor(url, radius, maxSize, keepRatio);
        pending.put(view, key);
        if (useCache) {
            Bitmap cached = getCached(key);
            if (cached != null) {
                view.setImageBitmap(cached);
                return;
            }
        }
        File file = cacheFile != null ? cacheFile : fileFor(url);
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only the newest request for this view may set its image.
                if (msg.obj instanceof Bitmap && key.equals(pending.get(view))) {
                    pending.remove(view);
                    view.setImageBitmap((Bitmap) msg.obj);
                }
            }
        };
        DisplayProvider.EXECUTOR.execute(new BitmapLoader(sourceFor(url, file, useFileCache), listener,
                file, radius, keepRatio, maxSize, useCache, key, handler));
    }

    /**
     * Fetches an image into the file cache and the memory cache under the given key, without a
     * view (for example a book cover right after it was bought).
     */
    public static void load(String url, String key) {
        if (url == null || url.length() == 0) return;
        File file = fileFor(url);
        DisplayProvider.EXECUTOR.execute(new BitmapLoader(sourceFor(url, file, true), null, file, 0,
                false, 0, true, key != null ? key : keyFor(url, 0, 0, false),
                new Handler(Looper.getMainLooper())));
    }

    /**
     * Loads an image on the calling thread (not the main thread when it is a URL) and returns it,
     * or null when it cannot be loaded. The file cache is always read and written; useCache also
     * uses the memory cache.
     */
    public static Bitmap loadBitmap(Context context, String url, float radius, int maxSize,
                                    BitmapListener listener, boolean useCache) {
        if (url == null || url.length() == 0) return null;
        String key = keyFor(url, radius, maxSize, false);
        if (useCache) {
            Bitmap cached = getCached(key);
            if (cached != null) return cached;
        }
        final Bitmap[] result = new Bitmap[1];
        // The loader hands its result to a handler; this one keeps it instead of queueing it.
        Handler catcher = new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                if (msg.obj instanceof Bitmap) result[0] = (Bitmap) msg.obj;
                msg.recycle();
                return true;
            }
        };
        File file = fileFor(url);
        new BitmapLoader(sourceFor(url, file, true), listener, file, radius, false, maxSize, useCache,
                key, catcher).run();
        return result[0];
    }

    /**
     * Returns a new bitmap with the given corner radius and size, or null when nothing would
     * change (no radius, no resize), so callers keep the original. size > 0: with keepRatio the
     * longer side becomes size, otherwise the result is size x size. size <= 0 with keepRatio:
     * only an image larger than the screen is shrunk to fit it.
     */
    public static Bitmap scaleBitmap(Bitmap src, float radius, int size, boolean keepRatio) {
        if (src == null || src.isRecycled()) return null;
        int w = src.getWidth();
        int h = src.getHeight();
        if (w <= 0 || h <= 0) return null;
        int tw = w;
        int th = h;
        if (size > 0) {
            if (keepRatio) {
                float f = size / (float) Math.max(w, h);
                tw = Math.max(1, Math.round(w * f));
                th = Math.max(1, Math.round(h * f));
            } else {
                tw = size;
                th = size;
            }
        } else if (keepRatio) {
            DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
            int limit = Math.max(dm.widthPixels, dm.heightPixels);
            if (limit > 0 && Math.max(w, h) > limit) {
                float f = limit / (float) Math.max(w, h);
                tw = Math.max(1, Math.round(w * f));
                th = Math.max(1, Math.round(h * f));
            }
        }
        boolean resize = tw != w || th != h;
        if (!resize && radius <= 0) return null;
        try {
            if (radius <= 0) {
                return Bitmap.createScaledBitmap(src, tw, th, true);
            }
            Bitmap out = Bitmap.createBitmap(tw, th, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(out);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            RectF bounds = new RectF(0, 0, tw, th);
            canvas.drawRoundRect(bounds, radius, radius, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(src, new Rect(0, 0, w, h), new Rect(0, 0, tw, th), paint);
            return out;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** Like scaleBitmap, but returns the original when nothing had to change or it failed. */
    public static Bitmap createRoundedBitmap(Bitmap src, float radius, int size, boolean keepRatio) {
        Bitmap out = scaleBitmap(src, radius, size, keepRatio);
        return out != null ? out : src;
    }

    /**
     * Returns a smaller copy whose JPEG encoding (quality 85, as share thumbnails are sent) fits
     * in maxBytes, or null when the bitmap already fits.
     */
    public static Bitmap compressBitmap(Bitmap src, int maxBytes) {
        if (src == null || src.isRecycled() || maxBytes <= 0) return null;
        if (jpegSize(src) <= maxBytes) return null;
        Bitmap current = src;
        while (true) {
            int w = (int) (current.getWidth() * 0.8f);
            int h = (int) (current.getHeight() * 0.8f);
            if (w < 1 || h < 1) return current == src ? null : current;
            Bitmap next = Bitmap.createScaledBitmap(src, w, h, true);
            if (current != src) current.recycle();
            current = next;
            if (jpegSize(current) <= maxBytes) return current;
        }
    }

    public static void clearCache() {
        cache.clear();
    }

    private static int jpegSize(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.size();
    }

    private static Bitmap getCached(String key) {
        SoftReference<Bitmap> ref = cache.get(key);
        if (ref == null) return null;
        Bitmap bitmap = ref.get();
        if (bitmap == null || bitmap.isRecycled()) {
            cache.remove(key);
            return null;
        }
        return bitmap;
    }

    private static String keyFor(String url, float radius, int maxSize, boolean keepRatio) {
        if (radius <= 0 && maxSize <= 0 && !keepRatio) return url;
        return url + "#" + radius + "#" + maxSize + "#" + keepRatio;
    }

    private static File fileFor(String url) {
        return new File(ApiUrls.IMAGE_CACHE_DIR + CodecUtils.md5(url));
    }

    /** A URL whose cache file exists is read from that file when the file cache may be used. */
    private static String sourceFor(String url, File file, boolean useFileCache) {
        if (useFileCache && url.startsWith("http") && file.exists() && file.length() > 0) {
            return file.getPath();
        }
        return url;
    }
}
