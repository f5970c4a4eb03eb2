package com.dorvetra.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.InputStream;

/**
 * Hears how one BitmapLoader request went. The task given to the constructor (for the audio
 * player, the lyric task of the track whose cover is loading) is run once on the main thread as
 * soon as the request has an answer: the image stream opened, or the load failed in any way. So
 * the follow-up work starts whether or not the cover itself could be shown.
 */
public class BitmapListener {
    private static final String TAG = "BitmapListener";
    private final Runnable task;
    private final String trackId;
    private boolean taskStarted = false;

    public BitmapListener(Runnable task, String trackId) {
        this.task = task;
        this.trackId = trackId;
    }

    /** Called on the loader thread before a network image is requested. */
    public void onStart() {
        Log.d(TAG, "loading cover for " + trackId);
    }

    /** The image stream (network or cache file) is open and about to be decoded. */
    public void onStreamOpened(InputStream in) {
        startTask("stream opened");
    }

    public void onNotFound() {
        startTask("image not found");
    }

    public void onNetworkError() {
        startTask("network error");
    }

    public void onLoadError() {
        startTask("decode error");
    }

    public void onFileMissing() {
        startTask("file missing");
    }

    private synchronized void startTask(String reason) {
        if (taskStarted || task == null) return;
        taskStarted = true;
        Log.d(TAG, "cover for " + trackId + ": " + reason + ", starting task");
        new Handler(Looper.getMainLooper()).post(task);
    }
}
