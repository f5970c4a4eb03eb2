/*
 * Holds paging and filter state for one list request and derives a cache file name from it. level
 * is bounded by the increment and decrement methods, flags and options are bit sets, and seekPage
 * turns a page number into an offset checked against total.
 */
package com.dorvetra.model;

public class PageParams {

    private int pageNo;
    private int fileType;
    private int level = -1;
    public static final int LEVEL_ZERO = 0;
    /**
     * 3 is FLAG_FIRST|FLAG_SECOND; options defaults to the same pair.
     */
    private int flags = 3;
    public static final int LEVEL_MAX = 6;
    public static final int LEVEL_UNSET = -1;
    public static final int FLAG_FIRST = 1;
    public static final int FLAG_SECOND = 2;
    public static final int OPTION_FIRST = 1;
    public static final int OPTION_SECOND = 2;
    private int options = 3;
    private int pageSize = 20;
    private int offset;
    private int total;
    public static final int MODE_ZERO = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    private int stage = 0;
    private String filterKey;

    public int getPageNo() {
        return this.pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setFilterKey(String filterKey) {
        this.filterKey = filterKey;
    }

    public int getFileType() {
        return this.fileType;
    }

    /**
     * Example: prefix "p", fileType 2, pageNo 1, level -1, default flags, options 1, offset 20,
     * pageSize 20, total 45, stage 0 gives "p2_1_-1_0_1_20_20_45_0.xml". A default flags or
     * options value of 3 is written as 0.
     */
    public String buildFileName(String prefix) {
        StringBuilder builder = new StringBuilder(prefix);
        builder.append(this.fileType).append("_").append(this.pageNo).append("_").append(this.level).append("_").append(this.flags == 3 ? 0 : this.flags).append("_").append(this.options == 3 ? 0 : this.options).append("_").append(this.offset).append("_").append(this.pageSize).append("_").append(this.total).append("_").append(this.stage).append(".xml");
        return builder.toString();
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Stops at LEVEL_MAX (6); further increments leave it at 6.
     */
    public void incrementLevel() {
        ++this.level;
        if (this.level > LEVEL_MAX) {
            this.level = LEVEL_MAX;
        }

    }

    public void addFlag(int flag) {
        this.flags |= flag;
    }

    /**
     * Stops at LEVEL_UNSET (-1), the initial value.
     */
    public void decrementLevel() {
        --this.level;
        if (this.level < LEVEL_UNSET) {
            this.level = LEVEL_UNSET;
        }

    }

    public void removeFlag(int flag) {
        this.flags &= ~flag;
    }

    public void resetLevel() {
        // Resets to 0, not to the initial -1.
        this.level = 0;
    }

    public void addOption(int option) {
        this.options |= option;
    }

    public int getFlags() {
        return this.flags;
    }

    public void removeOption(int option) {
        this.options &= ~option;
    }

    public int getOptions() {
        return this.options;
    }

    /**
     * Page 0 clears total and offset, so total must be set again before later pages can pass the
     * check. With pageSize 20 and total 45, page 2 sets offset 40 and returns true; page 3 needs
     * 60 > 45, so it returns false and offset is unchanged.
     */
    public boolean seekPage(int pageNo) {
        if (pageNo == 0) {
            this.total = 0;
            this.offset = 0;
        } else {
            if (this.pageSize * pageNo > this.total) {
                return false;
            }

            this.offset = this.pageSize * pageNo;
        }

        return true;
    }

    public String getFilterKey() {
        return this.filterKey;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getOffset() {
        return this.offset;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPageSize() {
        return this.pageSize;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public int getTotal() {
        return this.total;
    }

    public int getStage() {
        return this.stage;
    }
}
