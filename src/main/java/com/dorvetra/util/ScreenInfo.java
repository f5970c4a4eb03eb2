package com.dorvetra.util;

import android.util.Log;

/**
 * Screen facts for the reading screen and the touch zones over its buttons. Orientation uses the
 * reader's own codes: 2 portrait, 1 landscape (AppManager maps Configuration.ORIENTATION_PORTRAIT
 * to 2). setTextSize receives that code again from AppManager.getScreenInfo (ReadingAct passes
 * STATE_TWO in portrait and 1 in landscape) and turns the stored size when it changed, so the zones
 * follow the new layout.
 *
 * Touch zones, as corner squares whose side is ZONE_DP density-independent pixels: 1 back (top
 * left), 2 control (top right), 3 cover flow (bottom middle), 4 previous page (bottom left), 5
 * next page (bottom right); 0 anywhere else.
 */
public class ScreenInfo {
    private static final String TAG = "ScreenInfo";
    public static final int ORIENTATION_LANDSCAPE = 1;
    public static final int ORIENTATION_PORTRAIT = 2;
    private static final int ZONE_DP = 96;

    private int width;
    private int height;
    private final int yOffset;
    private final int dpi;
    private final float density;
    private int orientation;
    private int zoneSize;

    public ScreenInfo(int width, int height, int yOffset, int dpi, float density, int orientation) {
        this.width = width;
        this.height = height;
        this.yOffset = yOffset;
        this.dpi = dpi;
        this.density = density;
        this.orientation = orientation;
        this.zoneSize = (int) (ZONE_DP * (density > 0 ? density : 1f));
    }

    public boolean isValid() {
        return width > 0 && height > 0;
    }

    /**
     * Takes the orientation code (1 landscape, 2 portrait). When it differs from the stored one,
     * width and height are swapped.
     */
    public void setTextSize(int mode) {
        if (mode != ORIENTATION_LANDSCAPE && mode != ORIENTATION_PORTRAIT) return;
        if (mode != orientation) {
            boolean portrait = mode == ORIENTATION_PORTRAIT;
            // Portrait has the shorter side across, landscape the longer one.
            if (portrait == (width > height)) {
                int w = width;
                width = height;
                height = w;
            }
            orientation = mode;
        }
    }

    public int getScreenWidth() {
        return width;
    }

    /** The usable height: the strip below the visible frame (yOffset) is left out. */
    private int usableHeight() {
        return height - yOffset;
    }

    public int getTouchZone(float x, float y) {
        int bottom = usableHeight();
        boolean top = y >= 0 && y < zoneSize;
        boolean low = y > bottom - zoneSize && y <= bottom;
        if (top) {
            if (x >= 0 && x < zoneSize) return 1;
            if (x > width - zoneSize && x <= width) return 2;
        } else if (low) {
            if (x >= 0 && x < zoneSize) return 4;
            if (x > width - zoneSize && x <= width) return 5;
            float middle = width / 2f;
            if (Math.abs(x - middle) < zoneSize / 2f) return 3;
        }
        return 0;
    }

    /**
     * Notes the book that was opened on this screen (id, name, channel) together with the screen
     * size and density, for the reading log.
     */
    public void track(Object bookId, String bookName, Object channel) {
        Log.i(TAG, "open book id=" + bookId + " name=" + bookName + " channel=" + channel
                + " screen=" + width + "x" + height + " dpi=" + dpi + " orientation=" + orientation);
    }
}
