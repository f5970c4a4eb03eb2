package com.dorvetra.park.ui;

/**
 * Asked first when cancel is tapped on a ParkEditBar; returning true consumes the tap and keeps
 * the bar in editing mode.
 */
public interface CancelInterceptor {

	boolean interceptCancel();
}
