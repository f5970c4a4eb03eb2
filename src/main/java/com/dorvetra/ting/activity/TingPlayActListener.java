/*
 * Handles the play screen's title bar actions: action 0 calls the activity's exitPlayer, and every
 * other code is ignored.
 */
package com.dorvetra.ting.activity;

import com.dorvetra.ui.BarActionListener;

class TingPlayActListener implements BarActionListener {
	final TingPlayAct activity;

	TingPlayActListener(TingPlayAct activity){
		this.activity=activity;
	}

	@Override
	public void onAction(int action) {
		switch(action){
        case 0:
            activity.exitPlayer();
            break;
        default:
        	break;
		}

	}

}
