package com.dorvetra.group.activity;

import com.dorvetra.group.constants.EmojiManager;

/**
 * Runs on its own thread when the group home opens: loads the emoji table, so the reply and
 * publish panels open at once.
 */
class RefreshTask implements Runnable {
	private final GroupMainAct activity;

	RefreshTask(GroupMainAct activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		EmojiManager.getInstance(activity.getApplicationContext());
	}
}
