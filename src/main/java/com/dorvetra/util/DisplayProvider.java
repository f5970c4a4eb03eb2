/*
 * Screen-info and book-settings access that AppManager implements, plus a shared three-thread
 * pool.
 */
package com.dorvetra.util;

import android.app.Activity;

import com.dorvetra.reader.BookSettings;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public interface DisplayProvider {

    ScreenInfo getScreenInfo(Activity activity, int textSize,
                             int secondTextSize);

    ScreenInfo getScreenInfoSimple(Activity activity);

    BookSettings getDataStore();

    /**
     * Interface fields are implicitly public static final, so all users share this one pool.
     */
    static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
}
