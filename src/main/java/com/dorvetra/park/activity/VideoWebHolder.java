/*
 * Holds only a reference to a VideoPlayWebActivity.
 */
package com.dorvetra.park.activity;

public class VideoWebHolder {
	final VideoPlayWebActivity activity;
	
	public VideoWebHolder(VideoPlayWebActivity activiy) {
		this.activity = activiy;
	}
}
