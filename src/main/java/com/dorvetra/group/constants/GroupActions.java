/*
 * Two action name strings under one package-style namespace, shared as constants.
 */
package com.dorvetra.group.constants;

public class GroupActions {

	public static final String ACTION_XBRES_OUTLINK = "com.dorvetra.group.common.ACTION_XBRES_OUTLINK";

	public static final String ACTION_INSERT_VIDEO_START = "com.dorvetra.group.common.ACTION_INSETVIDEO_START";
}
