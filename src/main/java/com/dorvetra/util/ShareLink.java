/*
 * Holds one share's type, id, title, cover text and image path, and builds the share URL and the
 * bitmap anew each time they are requested.
 */
package com.dorvetra.util;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class ShareLink {
    private int type;
    private String id;
    private String title;
    private String cover;
    private String imagePath;
    private ArrayList imagePaths;

    public ShareLink(int type, String id, String title, String cover, String imagePath) {
        this.type = type;
        this.id = id;
        this.title = title;
        this.cover = cover;
        this.imagePath = imagePath;
        // The list holds only the one image path, and getImagePaths returns this same list, so a
        // caller's changes to it show up in later calls.
        imagePaths = new ArrayList();
        imagePaths.add(imagePath);
    }

    public Bitmap loadBitmap() {
        return ImageLoader.loadBitmap(null, imagePath, 0.0F, 0, null, false);
    }

    public String buildShareUrl() {
        UserPrefs session = AppManager.getSession();
        String params = null;
        if (session != null) {
            params = session.buildQueryString();
        }
        StringBuilder url = new StringBuilder("http://share.example/r/sp.do");
        // Type and id are appended as given, so type 2 and id "abc" give ?t=2&i=abc; session
        // parameters follow after an ampersand only when a session exists and returns a non-null
        // string.
        url.append("?t=").append(getType()).append("&i=").append(getId());
        url.append(params != null ? "&" : "").append(params != null ? params : "");
        return url.toString();
    }

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getImagePath() {
        return imagePath;
    }

    public ArrayList getImagePaths() {
        return imagePaths;
    }

    // Names the share screen (SNSShareActivity) uses for the members above.

    /** The text shared under the title (the fourth constructor argument). */
    public String getSummary() {
        return getCover();
    }

    public String getTargetUrl() {
        // The URL is rebuilt on every call, so it reflects the session at that moment.
        return buildShareUrl();
    }

    public Bitmap getBitmap() {
        return loadBitmap();
    }

    public String getImageUrl() {
        return getImagePath();
    }

    public ArrayList getImageUrls() {
        return getImagePaths();
    }
}
