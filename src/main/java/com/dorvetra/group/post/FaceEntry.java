/*
 * Pairs an integer code with a text label given to the constructor.
 */
package com.dorvetra.group.post;

public class FaceEntry {
    public int code;
    public String label;

    public FaceEntry(int code, String txt) {
        this.code=code;
        this.label=txt;
    }
}
