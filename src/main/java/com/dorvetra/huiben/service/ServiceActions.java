/*
 * Intent action strings shared by callers, the service and the state receiver: four command
 * actions plus one state-change broadcast.
 */
package com.dorvetra.huiben.service;

public class ServiceActions {
	public static final String actionStateChange = "com.dorvetra.huibenservice.action.ACTION_STATECHANGE";
    public static final String actionPlay = "com.dorvetra.huibenservice.action.PLAY";
    public static final String actionPause = "com.dorvetra.huibenservice.action.PAUSE";
    public static final String actionStop = "com.dorvetra.huibenservice.action.STOP";
    public static final String actionPlayUrl = "com.dorvetra.huibenservice.action.ACTION_PLAYURL";
}
