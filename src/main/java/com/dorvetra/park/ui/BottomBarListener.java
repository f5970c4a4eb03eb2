package com.dorvetra.park.ui;

import android.view.View;

/**
 * Long presses on the mini player bar at the bottom of the list screens; true when handled
 * (otherwise the bar opens the player screen as on a tap).
 */
public interface BottomBarListener {
	boolean onBottomBarLongClick(View v, int id);
}
