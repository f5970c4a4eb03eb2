package com.dorvetra.model;

/**
 * One file of a check-in update: copy the file at src (a URL) to dst.
 */
public class FileEntry {
	public final String src;
	public final String dst;

	public FileEntry(String src, String dst) {
		this.src = src;
		this.dst = dst;
	}
}
