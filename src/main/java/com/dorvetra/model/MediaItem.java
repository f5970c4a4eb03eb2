/*
 * Holds one media record's metadata and builds request URLs and image paths from it. parseItem,
 * parseDetail, parseDimensions and parseBounds fill fields from backtick-separated text. Each
 * first undoes three XML entities and then assigns fields in a fixed order, stopping at the first
 * missing field without reporting it. buildDownloadUrl, buildUserUrl and buildResourceUrl sign the
 * current time together with the code and type. buildImagePath picks an image directory from the
 * type bits, the selected flag and the requested size. Subclasses supply child-id parsing,
 * sanitizing and download-task creation.
 */
package com.dorvetra.model;

import android.util.SparseArray;

import cn.talrolor.common.data.CodecUtils;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.Constants;
import com.dorvetra.util.IntelligenceTypes;
import com.dorvetra.util.ResourceTypes;
import com.dorvetra.util.UserPrefs;
import com.dorvetra.service.download.DownloadTask;

import java.io.Serializable;

public abstract class MediaItem implements Serializable {

    /**
     * Fixed so that serialized instances stay readable after the class changes, as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = -8519349618451564377L;
    private String code;
    private String url;
    private String fileName;
    private long size;
    private int status;
    private int progress;
    private long lastModified;
    private int category;
    private int count;
    private int mode;
    private long startTime = 0;
    private long endTime = 0;
    private long speed = 0;
    private long timeout = 0;
    /**
     * Written only by the constructor and setType, and both pass the value through
     * ResourceTypes.normalizeType first.
     */
    private int type = -1;
    private boolean selected = false;
    private int angle = -1;
    private int priority = -1;
    private String coverUrl = null;
    private String thumbUrl = null;
    private long downloaded = 0;
    private int retryCount = 0;
    private String message = null;
    private int order = -1;
    private int version = -1;
    private int width;
    private int height;
    private int quality;
    private int depth;
    private String hash;
    private String md5;
    public static final int KIND_NONE = 0;
    public static final int KIND_ONE = 1;
    public static final int KIND_TWO = 2;
    public static final int KIND_THREE = 3;
    public static final int KIND_FOUR = 4;
    public static final int SCOPE_NONE = 0;
    public static final int SCOPE_ONE = 1;
    public static final int SCOPE_TWO = 2;
    public static final int SCOPE_THREE = 3;
    private String name;
    /**
     * The same character the parse methods split on, although they use the literal rather than
     * this constant.
     */
    public static final String SEPARATOR = "`";
    public static final int PRIORITY_LOW = 0;
    public static final int PRIORITY_MID = 1;
    public static final int PRIORITY_HIGH = 2;
    /**
     * Equals the default of type, angle, priority, order and version.
     */
    public static final int NO_VALUE = -1;
    /**
     * Static and assignable: a new value changes the prefix of every image path built afterwards,
     * for all instances.
     */
    public static String imageBaseUrl = "http://s10.media.example:8106/i/";
    private int sequence = 0;
    private int pageCount = 0;
    private String label;
    private String params;
    private String remark;
    private int rank = 0;

    public MediaItem(int type) {
        this.type = ResourceTypes.normalizeType(type);
    }

    public long getLastModified() {
        return lastModified;
    }

    public int getCategory() {
        return category;
    }

    public int getCount() {
        return count;
    }

    public int getMode() {
        // Returns 0 whatever the stored mode is while Constants.COUNTER_BO is 1; otherwise returns
        // the value set by setMode or parseItem.
        return Constants.COUNTER_BO == 1 ? 0 : this.mode;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getAngle() {
        return angle;
    }

    public int getPriority() {
        return priority;
    }

    public String getName() {
        return name;
    }

    public int getSequence() {
        return sequence;
    }

    public int getPageCount() {
        return pageCount;
    }

    public String getLabel() {
        return label;
    }

    public String getParams() {
        return params;
    }

    /**
     * Returns null when params is null or empty. Otherwise the comma-separated values are read as
     * alternating key and value, keys parsed by CodecUtils.parseInt with 0 as the second argument.
     */
    public SparseArray paramsAsSparseArray() {
        SparseArray sparseArray = null;
        if (params != null && !"".equals(params)) {
            sparseArray = new SparseArray();
            String[] pairs = params.split(",");
            int n = pairs.length;

            // Steps two at a time and needs a partner for each key, so an odd trailing value is
            // dropped. For example, "3,a,5,b,7" gives n=5 and maps 3→"a" and 5→"b"; at i=4 the
            // test 5<5 fails, so "7" is ignored.
            for (int i = 0; i + 1 < n; i += 2) {
                int key = CodecUtils.parseInt(pairs[i], 0);
                String value = pairs[i + 1];
                sparseArray.append(key, value);
            }
        }

        return sparseArray;
    }

    public String getRemark() {
        return remark;
    }

    public String getHash() {
        return hash;
    }

    public String getMd5() {
        return this.md5;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public int getQuality() {
        return this.quality;
    }

    public int getDepth() {
        return this.depth;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public long getSpeed() {
        return speed;
    }

    public long getTimeout() {
        return timeout;
    }

    public abstract void parseChildIds(String childIds);

    /**
     * Yields 4 only when the stored type is exactly 64, and 3 for every other type, 80 included. A
     * type that also carries the 32768 bit does not equal 64.
     */
    public int resolveMode() {
        int temp = 3;
        if (this.type == 64) {
            temp = 4;
        } else if (this.type == 80) {
            temp = 3;
        }

        return temp;
    }

    public int getTypeWithFlag() {
        // Sets bit 15 on the type; for example, type 64 gives 32832, and a type that already has
        // the bit is unchanged.
        return 32768 | this.type;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public abstract void sanitize(String text);

    public abstract DownloadTask createDownloadTask();

    public String getFormattedSize() {
        return IntelligenceTypes.getTopIntelligenceName(this.size);
    }

    public String getCoverUrl() {
        return this.coverUrl;
    }

    public String getThumbUrl() {
        return this.thumbUrl;
    }

    public long getDownloaded() {
        return this.downloaded;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public String getMessage() {
        return this.message;
    }

    public int getOrder() {
        return order;
    }

    public int getVersion() {
        return this.version;
    }

    /**
     * The time is read once so that the tm parameter and the signed string use the same value; two
     * calls a millisecond apart give different URLs. fs is 0 here and 1 in the other two builders.
     */
    public String buildDownloadUrl() {
        long curMillis = System.currentTimeMillis();
        String signString = curMillis + getCode() + getType() + "http://app2.media.example/";
        // The signature covers time, code, type and the host base, concatenated in that order;
        // changing the order or any part changes the digest.
        signString = CodecUtils.digest(signString);
        return "http://app2.media.example/r/xz.do" + "?fs=0&t=" + getType() + "&i=" + getCode() + "&tm=" + curMillis + "&code=" + signString;
    }

    /**
     * Builds the same URL as buildResourceUrl, then appends "&" and the session's query string
     * when AppManager.getSession returns a session whose buildQueryString is non-null. With no
     * session, or a null query string, nothing is appended.
     */
    public String buildUserUrl() {
        long curMillis = System.currentTimeMillis();
        UserPrefs session = AppManager.getSession();
        String userParams = null;
        if (session != null) {
            userParams = session.buildQueryString();
        }

        String signString = curMillis + getCode() + getType() + "http://app2.media.example/";
        signString = CodecUtils.digest(signString);
        return "http://app2.media.example/r/xz.do" + "?fs=1&t=" + getType() + "&i=" + getCode() + "&tm=" + curMillis + "&code=" + signString + (userParams != null ? "&" : "") + (userParams == null ? "" : userParams);
    }

    public int getRank() {
        return this.rank;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Matches buildUserUrl's result when there is no session; fs=1 distinguishes it from
     * buildDownloadUrl.
     */
    public String buildResourceUrl() {
        long curMillis = System.currentTimeMillis();
        String signString = curMillis + getCode() + getType() + "http://app2.media.example/";
        signString = CodecUtils.digest(signString);
        return "http://app2.media.example/r/xz.do" + "?fs=1&t=" + getType() + "&i=" + getCode() + "&tm=" + curMillis + "&code=" + signString;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * Undoes XML entities before storing, whereas setHash stores its argument as given;
     * setMd5Checked does the same for md5.
     */
    public void setHashChecked(String hash) {
        hash = this.unescapeXml(hash);
        this.setHash(hash);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    public String buildImagePath(boolean large) {
        String dir = "";
        String subDir = "";
        // 4080 is 0xFF0, so only bits 4 to 11 of the type choose the directory; the 32768 bit is
        // tested separately.
        int temp = this.type & 4080;
        boolean hasMark = (this.type & 32768) == 32768;
        // A selected item uses "jx/" with no subdirectory, except when it is large and its masked
        // type is 64 or 80; that case falls through to the switch and gets "tt/".
        if (this.selected && (temp != 64 && temp != 80 || !large)) {
            dir = "jx/";
        } else {
            switch (temp) {
                case 48:
                    dir = "xb/";
                    // Every case picks subDir the same way: marked types get "xd/" for large and
                    // "xx/" for small; unmarked types get "sd/" and "sx/".
                    subDir = hasMark ? (large ? "xd/" : "xx/") : (large ? "sd/" : "sx/");
                    break;
                case 64:
                case 80:
                    dir = "tt/";
                    subDir = hasMark ? (large ? "xd/" : "xx/") : (large ? "sd/" : "sx/");
                    break;
                case 96:
                    dir = "yy/";
                    subDir = hasMark ? (large ? "xd/" : "xx/") : (large ? "sd/" : "sx/");
                    break;
                case 112:
                    dir = "hb/";
                    subDir = hasMark ? (large ? "xd/" : "xx/") : (large ? "sd/" : "sx/");
                    break;
                case 208:
                    dir = "bk/";
                    subDir = hasMark ? (large ? "xd/" : "xx/") : (large ? "sd/" : "sx/");
                    break;
                case 240:
                    dir = "hd/";
                    subDir = hasMark ? (large ? "xd/" : "xx/") : (large ? "sd/" : "sx/");
            }
        }

        // For a masked type outside the listed cases, dir and subDir stay empty, so the path is
        // imageBaseUrl directly followed by the file name.
        String url = dir + subDir;
        // getFileName falls back to the code, so the path is never built from an empty or "-" file
        // name.
        return imageBaseUrl + url + this.getFileName() + ".jpg";
    }

    public void setType(int type) {
        this.type = ResourceTypes.normalizeType(type);
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setMd5Checked(String md5) {
        md5 = this.unescapeXml(md5);
        this.setMd5(md5);
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * itemInfo must be non-null: unescapeXml returns null unchanged, and the split then throws a
     * NullPointerException that the catch below does not cover.
     */
    public void parseItem(String itemInfo) {
        itemInfo = this.unescapeXml(itemInfo);
        // String.split drops trailing empty strings, so a record ending in empty fields yields a
        // shorter array, and those fields count as missing.
        String[] fields = itemInfo.split("`");

        // A missing field throws ArrayIndexOutOfBoundsException, which is swallowed. Setters
        // already run keep their values, and the later fields keep whatever they held before.
        try {
            this.setCode(fields[0]);
            this.setUrl(fields[1]);
            // Field 1 is the record's name (lists, the feed and packs alike): its readers read it
            // as the name as well as the url.
            this.setName(fields[1]);
            this.setFileName(fields[2]);
            this.setSize(CodecUtils.parseLong(fields[3], 0L));
            this.setStatus(CodecUtils.parseInt(fields[4], 0));
            this.setProgress(CodecUtils.parseInt(fields[5], 0));
            this.setLastModified(CodecUtils.parseLong(fields[6], 0L));
            this.setCategory(CodecUtils.parseInt(fields[7], 0));
            this.setCount(CodecUtils.parseInt(fields[8], 0));
            this.setMode(CodecUtils.parseInt(fields[9], 0));
            // Fields 10 to 13 are optional as a block. With exactly 12 fields, cover and thumb
            // URLs are set, then fields[12] throws, so downloaded and child ids are left
            // untouched.
            if (fields.length > 10) {
                this.setCoverUrl(fields[10]);
                this.setThumbUrl(fields[11]);
                this.setDownloaded((long) CodecUtils.parseInt(fields[12], 0));
                this.parseChildIds(fields[13]);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
        }

    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setDownloaded(long downloaded) {
        this.downloaded = downloaded;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getType() {
        return this.type;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getCode() {
        return this.code;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * Writes name and coverUrl, which parseItem also writes, so whichever of the two runs last
     * decides those values. The same null precondition and partial-fill behavior as parseItem
     * apply.
     */
    public void parseDetail(String detailInfo) {
        detailInfo = this.unescapeXml(detailInfo);
        String[] subFields = detailInfo.split("`");

        try {
            this.setName(subFields[0]);
            this.setSequence(CodecUtils.parseInt(subFields[1], 0));
            this.setPageCount(CodecUtils.parseInt(subFields[2], 0));
            this.setLabel(subFields[3]);
            this.setParams(subFields[4]);
            this.setCoverUrl(subFields[5]);
            this.setRemark(subFields[6]);
        } catch (ArrayIndexOutOfBoundsException e) {
        }

    }

    public String getFileName() {
        // Falls back to the code when fileName is null, empty or "-"; a record with file name "-"
        // and code "x1" yields "x1".
        return this.fileName != null && !"".equals(this.fileName) && !"-".equals(this.fileName) ? this.fileName : this.code;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * Fields are width, height, quality and depth in that order; a short record sets only the
     * leading ones.
     */
    public void parseDimensions(String dimensionText) {
        dimensionText = this.unescapeXml(dimensionText);
        String[] subFields = dimensionText.split("`");

        try {
            this.setWidth(CodecUtils.parseInt(subFields[0], 0));
            this.setHeight(CodecUtils.parseInt(subFields[1], 0));
            this.setQuality(CodecUtils.parseInt(subFields[2], 0));
            this.setDepth(CodecUtils.parseInt(subFields[3], 0));
        } catch (ArrayIndexOutOfBoundsException e) {
        }

    }

    public long getSize() {
        return this.size;
    }

    /**
     * Fields are start time, end time, speed and timeout, parsed as longs; a short record sets
     * only the leading ones.
     */
    public void parseBounds(String boundsStr) {
        boundsStr = this.unescapeXml(boundsStr);
        String[] subParts = boundsStr.split("`");

        try {
            this.setStartTime(CodecUtils.parseLong(subParts[0], 0L));
            this.setEndTime(CodecUtils.parseLong(subParts[1], 0L));
            this.setSpeed(CodecUtils.parseLong(subParts[2], 0L));
            this.setTimeout(CodecUtils.parseLong(subParts[3], 0L));
        } catch (ArrayIndexOutOfBoundsException e) {
        }

    }

    public int getStatus() {
        return this.status;
    }

    public String getStatusText() {
        return CodecUtils.formatInt(this.status);
    }

    /**
     * "&amp;" is replaced last, so only one level is decoded: "&amp;lt;" becomes "&lt;", not "<".
     * Null is returned unchanged.
     */
    public String unescapeXml(String text) {
        if (text != null) {
            text = text.replace("&lt;", "<");
            text = text.replace("&gt;", ">");
            text = text.replace("&amp;", "&");
        }
        return text;
    }

    /**
     * Maps 0–3 to 1, 4 to 2, 5 to 4 and 7 to -1; 6 and every other input, negatives included, give
     * 3.
     */
    public static int convertType(int type) {
        int res = -1;
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
                res = 1;
                break;
            case 4:
                res = 2;
                break;
            case 5:
                res = 4;
                break;
            case 6:
            default:
                res = 3;
                break;
            case 7:
                res = -1;
        }

        return res;
    }

    public int getProgress() {
        return this.progress;
    }

    // Names other callers use for the members above.

    public String getId() {
        return getCode();
    }

    public String getCoverUrl(boolean large) {
        // This and getThumbUrl(boolean) both return the computed image path, not the stored
        // coverUrl or thumbUrl fields.
        return buildImagePath(large);
    }

    public String getThumbUrl(boolean large) {
        return buildImagePath(large);
    }

    /** A count shown as the item's message (the tracker's stored count, see countByQuery). */
    public void setMessage(int count) {
        setMessage(String.valueOf(count));
    }
}
