package com.dorvetra.park.activity;

import com.dorvetra.ui.BarActionListener;

/**
 * Title bar of SettingAct: the back button closes the screen.
 */
class SettingTitleListener implements BarActionListener {
	final SettingAct owner;

	SettingTitleListener(SettingAct owner) {
		this.owner = owner;
	}

	@Override
	public void onAction(int actionCode) {
		if (actionCode == 0)
			owner.finish();
	}
}
