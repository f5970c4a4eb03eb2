package com.dorvetra.group.post;

public class PostItem extends ContentHolder {
    public int rank, score;
    public String avatarUrl, author, tag, location;
    /**
     * Type values 0 and 1; the class only adds fields to ContentHolder.
     */
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_IMAGE = 1;
}
