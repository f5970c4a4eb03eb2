/*
 * Background task that loads one bitmap, from the network when url starts with "http" and from a
 * local file path otherwise. It reports progress and failures to an optional BitmapListener and
 * hands a successful result to handler as a Message's obj. A network load wraps the stream
 * together with cacheFile, and cacheFile is deleted whenever no bitmap results. The bitmap is
 * resized by ImageLoader.scaleBitmap when scale is positive or keepRatio is set. With useCache it
 * is also stored in ImageLoader.cache under cacheKey before posting.
 */
package com.dorvetra.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.URL;

class BitmapLoader implements Runnable {
    private final boolean useCache;
    private final boolean keepRatio;
    private final File cacheFile;
    private final String cacheKey;
    private final String url;
    private final Handler handler;
    private final BitmapListener listener;
    private final float scale;
    private final int maxSize;

    BitmapLoader(String url, BitmapListener listener, File cacheFile, float scale,
                 boolean keepRatio, int maxSize, boolean useCache, String cacheKey, Handler handler) {
        this.url = url;
        this.listener = listener;
        this.cacheFile = cacheFile;
        this.scale = scale;
        this.useCache = useCache;
        this.cacheKey = cacheKey;
        this.handler = handler;
        this.keepRatio = keepRatio;
        this.maxSize = maxSize;
    }

    /**
     * Runs on whatever thread executes it; on failure nothing is sent to handler, so the listener
     * callbacks are the only failure signal.
     */
    @Override
    public void run() {
        Bitmap localImage = null;
        if (this.url.startsWith("http")) {
            if (listener != null) listener.onStart();
            CacheInputStream in = null;
            try {
                // openStream reports a missing resource such as an HTTP 404 as
                // FileNotFoundException, which maps to onNotFound; other IO errors map to
                // onNetworkError.
                URL imageUrl = new URL(url);
                in = new CacheInputStream(imageUrl.openStream(), cacheFile);
                if (listener != null) listener.onStreamOpened(in);
                localImage = BitmapFactory.decodeStream(in);
            } catch (final FileNotFoundException e2) {
                if (listener != null) listener.onNotFound();
            } catch (final IOException e) {
                if (listener != null) listener.onNetworkError();
            } catch (final OutOfMemoryError e1) {
                e1.printStackTrace();
                if (listener != null) listener.onLoadError();
            } finally {
                try {
                    if (in != null) in.close();
                } catch (IOException e) {
                }
                // A failed, empty or out-of-memory load removes cacheFile, so no file is left for
                // it.
                if (localImage == null) {
                    if (cacheFile.exists()) {
                        cacheFile.delete();
                    }
                }
            }
        } else {
            File localFile = new File(url);
            if (localFile.exists()) {
                FileInputStream in = null;
                try {
                    in = new FileInputStream(localFile);
                    if (listener != null) listener.onStreamOpened(in);
                    localImage = BitmapFactory.decodeStream(in);
                } catch (FileNotFoundException e2) {
                    if (listener != null)
                        listener.onFileMissing();
                } catch (IOException e) {
                    if (listener != null)
                        listener.onLoadError();
                } finally {
                    try {
                        if (in != null) in.close();
                    } catch (IOException e) {
                    }
                }
            } else if (listener != null) {
                listener.onFileMissing();
            }
        }
        if (localImage != null) {
            // A zero-sized bitmap is recycled and not posted.
            if ((localImage.getHeight() == 0) || (localImage.getWidth() == 0)) {
                localImage.recycle();
            } else {
                if (scale > 0 || keepRatio) {
                    Bitmap reImage = ImageLoader.scaleBitmap(localImage, scale, maxSize, keepRatio);
                    // The original is recycled only when scaling returned a new bitmap.
                    if (reImage != null) {
                        localImage.recycle();
                        localImage = reImage;
                    }
                }
                Message msg = Message.obtain();
                // The cached SoftReference is read straight back as the message payload.
                if (useCache) {
                    ImageLoader.cache.put(cacheKey, new SoftReference<Bitmap>(localImage));
                    msg.obj = ImageLoader.cache.get(cacheKey).get();
                } else {
                    msg.obj = localImage;
                }
                handler.sendMessage(msg);
            }
        }
    }
}
