package com.dorvetra.group.post;

public class PostItem extends ContentHolder {
    public int rank, score;
    public String avatarUrl, author, tag, location;
    /** Topic the post belongs to (opened on tap) and the post time in ms. */
    public String topicId;
    public long time;
    /**
     * Type values 0 and 1; the class only adds fields to ContentHolder.
     */
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_IMAGE = 1;
}
