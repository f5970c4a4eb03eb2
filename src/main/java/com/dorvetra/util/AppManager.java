/*
 * Process-wide singleton that sets up shared app services the first time getInstance runs: sound
 * effects, the download service and its manager, the saved user prefs, an AccessLevelResolver
 * whose request headers come from those prefs, the storage directories, the saved account and the
 * IWXAPI handle. Screen metrics are read lazily from an Activity's window into static fields.
 * Scale factors and the BitmapFactory options used by decodeResource and decodeFile are derived
 * from them against a 768 by 1366 design size. The account, a comment stamp and a share stamp are
 * kept in the "_openread" preferences, the account as one comma-joined string and each stamp as a
 * long carrying an extra value in its top byte. release tears the services down and clears the
 * singleton, so the next getInstance builds a fresh one.
 */
package com.dorvetra.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dorvetra.anima.AnimationLoader;
import com.dorvetra.app.XbApplication;
import com.dorvetra.reader.BookSettings;
import com.dorvetra.group.helper.ExemptionRegistry;
import com.dorvetra.model.BabyProfile;
import com.dorvetra.park.common.MediaPaths;
import com.dorvetra.park.data.CollectApi;
import com.dorvetra.park.data.DownloadStore;
import com.dorvetra.park.data.ParkCache;
import com.dorvetra.park.data.ParkConfig;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.service.download.DownloadCallback;
import com.dorvetra.service.download.DownloadManager;
import com.dorvetra.service.download.DownloadService;
import com.dorvetra.dorvetra.purchase.PaidBookCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.TimeZone;

import org.apache.http.message.BasicHeader;

public class AppManager implements DisplayProvider, DownloadCallback {
    /**
     * Created by getInstance and set back to null by release; the static screen fields and
     * accountInfo outlive a release.
     */
    private static AppManager instance;
    /**
     * Set by the constructor and null until the first getInstance, which is the case
     * sendBroadcastSafe and applyTheme test for.
     */
    private static Context appContext = null;
    private static final String ACCOUNT_PREF_KEY = "accountinfo";
    private static final String COMMENT_PREF_KEY = "appcomment";
    private static final String SHARE_PREF_KEY = "appshare";
    /**
     * Design layout size; the usable screen size is divided by these two values to get the scale
     * factors.
     */
    public static final int DESIGN_WIDTH = 768;
    private static final int DESIGN_HEIGHT = 1366;
    /**
     * Zero means not computed yet: each getter calls initScreenInfo while its field is still 0.
     */
    private static int screenWidth;
    private static int screenHeight;
    private static int screenDpi;
    private static float scaleWidth;
    private static float scaleHeight;
    private static float scale;
    public static boolean debugMode = false;

    /**
     * Non-null once loadAccount has run, because it falls back to a default profile;
     * initScreenMetrics relies on this.
     */
    public static BabyProfile accountInfo = null;
    private static UserPrefs session;
    private static AccessLevelResolver httpClient;

    /**
     * Rebuilt by initScreenMetrics and cleared by release; the ScreenInfo getters rebuild it when
     * it is null or no longer valid.
     */
    private ScreenInfo screenInfo = null;
    /**
     * Read once at class load; getRawOffset excludes daylight saving, so this offset does not
     * follow DST changes.
     */
    private static final int timezoneOffset = TimeZone.getDefault().getRawOffset();

    private BookSettings dataStore;
    private DownloadManager downloadManager;
    public int pendingCount = 0;

    public int mode;
    private int lastCode;
    private String lastMessage;
    private DownloadStore tracker;
    /**
     * Null until initScreenMetrics runs; decodeResource and decodeFile pass scaledOptions, so
     * before that they decode with BitmapFactory defaults.
     */
    public static BitmapFactory.Options scaledOptions;
    public static BitmapFactory.Options smallOptions;
    public static IWXAPI wxApi;
    /**
     * Monitor that getInstance holds while it constructs the singleton.
     */
    private static Object lock = new Object();

    /**
     * Steps run in dependency order: the session is loaded before the HTTP client because the
     * headers read their values from it, and the download service is started before
     * DownloadManager is fetched.
     */
    private AppManager() {
        appContext = XbApplication.getAppContext();
        AnimationLoader.init(appContext);
        dataStore = new BookSettings();
        Resources res = appContext.getResources();
        String packageName = appContext.getPackageName();
        // Sound ids are looked up by resource name; getIdentifier returns 0 for a name the package
        // does not contain.
        AudioPlayer.getInstance().loadSounds(appContext,
                res.getIdentifier(packageName + ":raw/button", null, null),
                res.getIdentifier(packageName + ":raw/diff_no", null, null),
                res.getIdentifier(packageName + ":raw/diff_ok", null, null),
                res.getIdentifier(packageName + ":raw/paintselect", null, null),
                res.getIdentifier(packageName + ":raw/puzzlestart", null, null),
                res.getIdentifier(packageName + ":raw/puzzleno", null, null),
                res.getIdentifier(packageName + ":raw/puzzleok", null, null),
                res.getIdentifier(packageName + ":raw/gameover", null, null),
                res.getIdentifier(packageName + ":raw/openbook", null, null),
                res.getIdentifier(packageName + ":raw/shelf_switch", null, null)
        );

        Intent intent = new Intent(appContext, DownloadService.class);
        intent.setPackage(appContext.getPackageName());
        appContext.startService(intent);
        downloadManager = DownloadManager.getInstance(appContext);
        session = new UserPrefs();
        session.load();
        httpClient = new AccessLevelResolver();
        // BasicHeader values are fixed strings taken from the session at this point.
        httpClient.setHeaders(
                new BasicHeader("uid", String.valueOf(session.getUid())),
                new BasicHeader("pid", String.valueOf(session.getProduct().getId())),
                new BasicHeader("ver", session.getProduct().getVersion()),
                new BasicHeader("mid", String.valueOf(session.getMid())),
                new BasicHeader("did", session.getDid()),
                new BasicHeader("sid", session.getSid()),
                new BasicHeader("key", session.getKey()));
        httpClient.start();
        // Each directory is created with its parents when missing; the result of mkdirs is not
        // checked.
        File userIconDir = new File(Constants.USER_ICON_DIR);
        if (!userIconDir.exists()) {
            userIconDir.mkdirs();
        }
        File cameraPicDir = new File(Constants.USER_CAMERA_DIR);
        if (!cameraPicDir.exists()) {
            cameraPicDir.mkdirs();
        }
        File tempDir = new File(Constants.TEMP_DIR);
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        File paintDir = new File(Constants.PAINT_DIR);
        if (!paintDir.exists()) {
            paintDir.mkdirs();
        }
        File paintTempDir = new File(Constants.PAINT_TEMP_DIR);
        if (!paintTempDir.exists()) {
            paintTempDir.mkdirs();
        }
        File orfDir = new File(Constants.ORF_DIR);
        if (!orfDir.exists()) {
            orfDir.mkdirs();
        }
        // Only an existing cache directory is cleaned, since a newly created one is empty.
        File cacheDir = new File(Constants.CACHE_DIR);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        } else {
            cleanOldFiles();
        }
        File userCacheDir = new File(Constants.USER_CACHE_DIR);
        if (!userCacheDir.exists()) {
            userCacheDir.mkdirs();
        } else {
            cleanOldFiles();
        }
        File dataDir = new File(Constants.DATA_DIR);
        if (!dataDir.exists()) {
            dataDir.mkdirs();
        }
        File thumbDir = new File(Constants.THUMB_DIR);
        if (!thumbDir.exists()) {
            thumbDir.mkdirs();
        }
        File audioDir = new File(MediaPaths.cdAudioUrl);
        if (!audioDir.exists()) {
            audioDir.mkdirs();
        }

        File groupCameraDir = new File(Constants.GROUP_CAMERA_DIR);
        if (!groupCameraDir.exists()) {
            groupCameraDir.mkdirs();
        }

        // Loads or creates accountInfo and publishes it to AppServices before the rest of the app
        // reads it.
        loadAccount();
        tracker = new DownloadStore(appContext);
        wxApi = WXAPIFactory.createWXAPI(appContext, "YOUR_WECHAT_APP_ID", true);
        // When registration fails, wxApi is set to null and that null is also published to
        // AppServices.wxApi, so users of either field must check for null.
        boolean b = wxApi.registerApp("YOUR_WECHAT_APP_ID");
        if (!b) {
            wxApi = null;
        }
        AppServices.wxApi = wxApi;
    }

    /**
     * Returns null when decoding fails or runs out of memory; an IOException from close comes
     * after the decode, so the decoded bitmap is still returned.
     */
    public static Bitmap decodeResource(Resources res, int resId) {
        Bitmap image = null;
        InputStream is = res.openRawResource(resId);
        if (is != null) {
            try {
                image = BitmapFactory.decodeStream(is, null, scaledOptions);
                is.close();
            } catch (IOException e2) {
            } catch (OutOfMemoryError e3) {
                e3.printStackTrace();
            }
        }
        return image;
    }

    /**
     * Returns null when the file does not exist or an IO error occurs.
     */
    public static Bitmap decodeFile(String fileName) {
        File file = new File(fileName);
        if (file.exists()) {
            try {
                FileInputStream fis = new FileInputStream(file);
                Bitmap bitmap = BitmapFactory.decodeStream(fis, null, scaledOptions);
                fis.close();
                return bitmap;
            } catch (FileNotFoundException e1) {
            } catch (IOException e) {
            }
        }
        return null;
    }

    /**
     * Builds the singleton on first call; the second null check inside the lock keeps two threads
     * that both saw null from constructing it twice.
     */
    public static AppManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    synchronized (lock) {
                        instance = new AppManager();
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing when no input method is active or no view has focus.
     */
    public static void hideKeyboard(Activity activity){
        final InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            View focus = activity.getCurrentFocus();
            if (focus != null) {
                imm.hideSoftInputFromWindow(focus.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Returns false without sending anything until the manager has been built and appContext is
     * set.
     */
    public static boolean sendBroadcastSafe(Intent intent){
        if (appContext == null) return false;
        appContext.sendBroadcast(intent);
        return true;
    }

    /**
     * scale is the smaller of scaleWidth and scaleHeight, so a design-sized layout scaled by it
     * fits in both directions; with a null activity it stays 0.
     */
    public static float getScale(Activity activity) {
        if (scale == 0) {
            initScreenInfo(activity);
        }
        return scale;
    }

    public static boolean applyTheme(boolean force) {
        if(appContext == null) return false;
        return ThemeUtils.apply(force, appContext.getResources());
    }

    public static int getScreenWidth(Activity activity) {
        if (screenWidth == 0) {
            initScreenInfo(activity);
        }
        return screenWidth;
    }

    public static int getScreenHeight(Activity activity) {
        if (screenHeight == 0) {
            initScreenInfo(activity);
        }
        return screenHeight;
    }

    public static int getScreenDpi(Activity activity){
        if(screenDpi == 0){
            initScreenInfo(activity);
        }
        return screenDpi;
    }

    public static float getScaleWidth(Activity activity) {
        if (scaleWidth == 0) {
            initScreenInfo(activity);
        }
        return scaleWidth;
    }

    public static float getScaleHeight(Activity activity) {
        if (scaleHeight == 0) {
            initScreenInfo(activity);
        }
        return scaleHeight;
    }

    /**
     * Rounds the current time down to a whole UTC day of 86,400,000 ms, then subtracts the raw
     * zone offset. Example: at UTC+8 the offset is 28,800,000, so the result is 16:00 UTC on the
     * previous UTC date, which is 00:00 local on the current UTC date.
     */
    public static long getTodayStart() {
        long today = System.currentTimeMillis();
        return today - today % 86400000L - timezoneOffset;
    }

    /**
     * Goes through getInstance, so the first metrics request also constructs the manager and loads
     * its account.
     */
    private static void initScreenInfo(Activity activity) {
        if (activity != null) {
            getInstance().initScreenMetrics(activity.getWindow(), activity.getResources().getConfiguration().orientation);
        }
    }

    /**
     * A nonzero childTextSize replaces teacherTextSize; the size is written into the one shared
     * ScreenInfo on each call, so every holder sees the size set last.
     */
    @Override
    public ScreenInfo getScreenInfo(Activity activity, int childTextSize, int teacherTextSize) {
        if (childTextSize != 0) {
            teacherTextSize = childTextSize;
        }
        if (screenInfo == null || !screenInfo.isValid()) {
            initScreenInfo(activity);
        }
        screenInfo.setTextSize(teacherTextSize);
        return screenInfo;
    }

    /**
     * When no client exists, builds one with the same headers as the constructor, reading them
     * through getSession.
     */
    public static AccessLevelResolver getHttpClient() {
        if (httpClient == null) {
            httpClient = new AccessLevelResolver();
            UserPrefs session = getSession();
            httpClient.setHeaders(
                    new BasicHeader("uid", String.valueOf(session.getUid())),
                    new BasicHeader("pid", String.valueOf(session.getProduct().getId())),
                    new BasicHeader("ver", session.getProduct().getVersion()),
                    new BasicHeader("mid", String.valueOf(session.getMid())),
                    new BasicHeader("did", session.getDid()),
                    new BasicHeader("sid", session.getSid()),
                    new BasicHeader("key", session.getKey()));
            httpClient.start();
        }
        return httpClient;
    }

    /**
     * Creates and loads the prefs on demand when the constructor has not run yet.
     */
    public static UserPrefs getSession() {
        if (session == null) {
            session = new UserPrefs();
            session.load();
        }
        return session;
    }

    /**
     * The checks run in order and stop at the first false one, so the later ones are not
     * evaluated.
     */
    public static boolean isAllReady() {
        return PaidBookCache.checkPurchaseStatus()
                && CollectApi.isReady()
                && ParkConfig.isReady()
                && ExemptionRegistry.checkEnabled()
                && getSession().checkMembership();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLastResult(int code, String message) {
        lastCode = code;
        lastMessage = message;
    }

    public void saveCommentStamp(long millis) {
        SharedPreferences sharedPreferences = appContext
                .getSharedPreferences("_openread", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // the stored high byte is kept only when millis is 0 or 1
        long mask = (millis > 1L ? 0x100000000000000L : 0L) + 0xFF00000000000000L;
        long origValue = sharedPreferences.getLong(COMMENT_PREF_KEY, 0);
        // millis is ORed in, so for millis 1 the result is the old high byte with the lowest bit
        // set.
        editor.putLong(COMMENT_PREF_KEY, (mask & origValue) | millis);
        editor.commit();
    }

    /**
     * Deletes direct children of CACHE_DIR last modified more than 10 days (864,000,000 ms) ago;
     * File.delete fails on a non-empty subdirectory, and failed deletes are ignored.
     */
    private static void cleanOldFiles() {
        long currentTime = System.currentTimeMillis();
        File cacheFile = new File(Constants.CACHE_DIR);
        if (cacheFile.exists() && cacheFile.isDirectory()) {
            File[] childFiles = cacheFile.listFiles();
            if (childFiles != null) {
                for (File file : childFiles) {
                    long modifiedTime = file.lastModified();
                    if (currentTime - modifiedTime > 10 * 86400000l) {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * Fills every static screen field and both bitmap option sets from the window's display
     * metrics; until this runs, the scale getters and decoders give unscaled results.
     */
    public void initScreenMetrics(Window window, int orientation) {
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm); // 获取当前屏幕的尺寸
        int w = dm.widthPixels;
        int h = dm.heightPixels;

        Rect rect = new Rect();
        View view = window.getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        // Pixels below the visible display frame, taken off the usable height. Example: h 1920 and
        // rect.bottom 1800 give 120.
        int yOffset = h - rect.bottom;
        screenInfo = new ScreenInfo(dm.widthPixels, dm.heightPixels, yOffset,
                dm.densityDpi, dm.density, orientation == 1 ? 2 : 1);
        // In landscape (orientation 2) width and height are swapped, so screenWidth is the short
        // side the portrait design assumes.
        if (orientation == 2) {
            screenWidth = h;
            screenHeight = w;
        } else {
            screenWidth = w;
            screenHeight = h;
        }
        screenHeight -= yOffset;

        // Example: a usable area of 1080 by 1800 gives scaleWidth 1080/768 = 1.406 and scaleHeight
        // 1800/1366 = 1.318, so scale is 1.318.
        scaleWidth = screenWidth / (float) DESIGN_WIDTH;
        scaleHeight = screenHeight / (float) DESIGN_HEIGHT;
        scale = scaleWidth;
        if (scaleHeight < scale) {
            scale = scaleHeight;
        }

        screenDpi = dm.densityDpi;
        scaledOptions = new BitmapFactory.Options();
        // Decoding scales by inTargetDensity/inDensity. Example at 480 dpi with scaleWidth 1.406:
        // inDensity is round(341.3) = 341, so a 768-pixel-wide image decodes about 1081 pixels
        // wide, the screen width.
        scaledOptions.inDensity = Math.round(screenDpi / scaleWidth);
        scaledOptions.inTargetDensity = screenDpi;
        scaledOptions.inPurgeable = true;
        scaledOptions.inInputShareable = true;
        scaledOptions.inScaled = true;
        smallOptions = new BitmapFactory.Options();
        // Same scheme for images drawn 480 pixels wide: at 1080 wide and 480 dpi, 480/2.25 gives
        // inDensity 213.
        smallOptions.inDensity = Math.round(screenDpi / (screenWidth / 480.0f));
        smallOptions.inTargetDensity = screenDpi;
        smallOptions.inPurgeable = true;
        smallOptions.inInputShareable = true;
        smallOptions.inScaled = true;
        // accountInfo is non-null here because an instance exists, so its constructor has already
        // run loadAccount.
        accountInfo.loadHead(true, appContext.getResources());
        accountInfo.loadHead(false, appContext.getResources());
    }

    /**
     * Queues the request on the DownloadManager taken in the constructor.
     */
    @Override
    public void onDownloadRequested(String url, String fileName, String savePath, int downloadType) {
        downloadManager.addTask(url, fileName, savePath, downloadType);
    }

    /**
     * Writes eleven comma-separated fields in the order loadAccount reads them, with the second
     * left empty; nothing is written while accountInfo is null, and commit writes synchronously.
     */
    public void saveAccount(boolean updateTheme) {
        SharedPreferences.Editor editor = appContext
                .getSharedPreferences("_openread", Context.MODE_PRIVATE).edit();
        if (accountInfo != null) {
            StringBuilder accountStr = new StringBuilder();
            accountStr.append(accountInfo.gender).append(',');
            accountStr.append("").append(',');
            accountStr.append(accountInfo.role).append(',');
            accountStr.append(accountInfo.nickname).append(',');
            accountStr.append(accountInfo.premium ? 1 : 0).append(',');
            accountStr.append(accountInfo.birthday).append(',');
            accountStr.append(accountInfo.level).append(',');
            accountStr.append(accountInfo.studyDays).append(',');
            accountStr.append(accountInfo.points).append(',');
            accountStr.append(accountInfo.rangeStart).append(',');
            accountStr.append(accountInfo.rangeEnd);
            editor.putString(ACCOUNT_PREF_KEY, accountStr.toString());
            editor.commit();

            // Re-applies the theme for both flag values when asked.
            if(updateTheme && appContext != null){
                Resources res = appContext.getResources();
                ThemeUtils.apply(true, res);
                ThemeUtils.apply(false, res);
            }
        }
    }

    public void loadAccount() {
        SharedPreferences sharedPreferences = appContext
                .getSharedPreferences("_openread", Context.MODE_PRIVATE);
        String accountStr = sharedPreferences.getString(ACCOUNT_PREF_KEY, null);
        if (accountStr != null) {
            // The limit of 11 keeps any further commas inside the last field. With fewer fields
            // the string is ignored and accountInfo keeps its current value, and a non-numeric
            // field makes parseInt throw NumberFormatException.
            String[] values = accountStr.split(",", 0x0B);
            if (values.length == 0x0B) {
                accountInfo = new BabyProfile();
                accountInfo.gender = Integer.parseInt(values[0]);
                accountInfo.role = Integer.parseInt(values[2]);
                accountInfo.nickname = values[3];
                // Any first character other than '0' reads as premium.
                accountInfo.premium = ((values[4].charAt(0) == '0')) ? false : true;
                accountInfo.birthday = Integer.parseInt(values[5]);
                accountInfo.level = Integer.parseInt(values[6]);
                accountInfo.studyDays = Integer.parseInt(values[7]);
                accountInfo.points = Integer.parseInt(values[8]);
                accountInfo.rangeStart = values[9];
                accountInfo.rangeEnd = values[10];
            }
        }
        // Reached only when nothing usable was loaded: a default profile is built and saved at
        // once, so the next load finds a full string.
        if (accountInfo == null) {
            accountInfo = new BabyProfile();
            accountInfo.gender = BabyProfile.GENDER_UNSET;
            accountInfo.role = 0;
            accountInfo.nickname = "";
            accountInfo.premium = false;
            accountInfo.birthday = 0;
            accountInfo.level = 0;
            accountInfo.studyDays = 0;
            accountInfo.points = 0;
            accountInfo.rangeStart = "00000000000000000000000000000000";
            accountInfo.rangeEnd = "00000000000000000000000000000000";
            saveAccount(false);
        }
        // Both AppServices fields refer to the same profile object as accountInfo.
        AppServices.account = AppServices.memberInfo = accountInfo;
    }

    /**
     * Returns the raw stored long with its high byte, or 0 when nothing was saved.
     */
    public long getCommentStamp() {
        SharedPreferences sharedPreferences = appContext
                .getSharedPreferences("_openread", Context.MODE_PRIVATE);
        return sharedPreferences.getLong(COMMENT_PREF_KEY, 0);
    }

    public long getShareStamp() {
        SharedPreferences sharedPreferences = appContext
                .getSharedPreferences("_openread", Context.MODE_PRIVATE);
        return sharedPreferences.getLong(SHARE_PREF_KEY, 0);
    }

    /**
     * The share stamp holds the last share time in its low 56 bits and the share count in the top
     * byte. It is expired when the last share was before getTodayStart or fewer than 10 shares are
     * counted.
     */
    public boolean isShareExpired() {
        SharedPreferences sharedPreferences = appContext
                .getSharedPreferences("_openread", Context.MODE_PRIVATE);
        long value = sharedPreferences.getLong(SHARE_PREF_KEY, 0);
        return ((value & 0xFFFFFFFFFFFFFFl) < getTodayStart()) || (((value & 0xFF00000000000000l) >> 56) < 10);
    }

    /**
     * The count goes up by one when the previous share was on or after today's start and otherwise
     * restarts at 1; it is stored as now | count<<56. Example: a third share today stores 3 in the
     * top byte.
     */
    public void recordShare() {
        long value = System.currentTimeMillis();
        SharedPreferences sharedPreferences = appContext
                .getSharedPreferences("_openread", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        long origValue = sharedPreferences.getLong(SHARE_PREF_KEY, 0);
        long today = AppManager.getTodayStart();
        long count = ((origValue & 0xFFFFFFFFFFFFFFl) >= today) ? (((origValue & 0xFF00000000000000l) >> 56)+1): 1;
        editor.putLong(SHARE_PREF_KEY, (value | (count<<56)));
        editor.commit();
    }

    /**
     * Uses the same rebuild rule as getScreenInfo but leaves the text size unchanged.
     */
    @Override
    public ScreenInfo getScreenInfoSimple(Activity activity) {
        if (screenInfo == null || !screenInfo.isValid()) {
            initScreenInfo(activity);
        }
        return screenInfo;
    }

    public DownloadStore getTracker() {
        return tracker;
    }

    @Override
    public BookSettings getDataStore() {
        return dataStore;
    }

    /**
     * Stops downloads, recycles both head bitmaps and clears their references, resets the module
     * caches and the HTTP client, then drops the singleton. Screen fields and accountInfo are
     * kept.
     */
    public void release() {
        session.release();
        downloadManager.stop();
        downloadManager = null;
        if (accountInfo != null) {
            Bitmap bitmap = accountInfo.getParentBitmap();
            // A bitmap that is already recycled is left in the profile.
            if (bitmap != null)
                if (!(bitmap.isRecycled())) {
                    bitmap.recycle();
                    accountInfo.setParentHead(null);
                }
            bitmap = accountInfo.getChildBitmap();
            if (bitmap != null)
                if (!(bitmap.isRecycled())) {
                    bitmap.recycle();
                    accountInfo.setChildHead(null);
                }
        }
        screenInfo = null;
        AudioPlayer.getInstance().release();
        PaidBookCache.reset();
        CollectApi.reset();
        ParkConfig.reset();
        ExemptionRegistry.reset();
        ExemptionRegistry.forced = false;
        ParkCache.clear();
        ImageLoader.clearCache();
        if(httpClient != null){
            httpClient.release();
        }
        instance = null;
    }

    private com.dorvetra.park.collect.CollectHelper collectHelper;

    /** The user's collected audio lists, page by page (the other-version collect screen's source). */
    public synchronized com.dorvetra.park.collect.CollectHelper getCollectHelper() {
        // Created on first use under the instance lock, so concurrent callers share one helper.
        if (collectHelper == null) {
            collectHelper = new com.dorvetra.park.collect.CollectHelper();
        }
        return collectHelper;
    }

    /** Other-version name of getDownloadManager: the lists register their adapters for download events there. */
    public DownloadManager getAdapterRegistry() {
        // Same object that getDownloadManager returns.
        return downloadManager;
    }

    public DownloadManager getDownloadManager() {
        return downloadManager;
    }

    public int getMode() {
        return mode;
    }

    public int getLastCode() {
        return lastCode;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    // Names other callers use for the members above.

    public static UserPrefs getUserPrefs() {
        return getSession();
    }

    public static float getScreenScale(Activity activity) {
        return getScale(activity);
    }

    public static float getWidthScale(Activity activity) {
        return getScaleWidth(activity);
    }

    /** The books on the shelf: the local download records (findBook(id) gives a stored book). */
    public DownloadStore getBookshelf() {
        // Same DownloadStore that getTracker and getCollectItem return.
        return tracker;
    }

    /** The local download records the "my downloads" screens list. */
    public DownloadStore getCollectItem() {
        return tracker;
    }

    /** Reloads the saved account into accountInfo. */
    public static void load() {
        // Constructs the manager first when needed; on that first call the constructor has already
        // loaded the account, so it is read twice.
        getInstance().loadAccount();
    }
}
