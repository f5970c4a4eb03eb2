/*
 * Routes HomeActivity's menu clicks, each launched from the home activity: teaching opens
 * MutilIntelActivity, search opens SearchAct with age -1, and card opens FamilyAct.
 */
package com.dorvetra.park.activity;

import android.content.Intent;

import com.dorvetra.park.ui.BabyAgeListener;

class HomeMenuListener implements BabyAgeListener {
	final HomeActivity activity;
	HomeMenuListener(HomeActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onTeachClick() {
		Intent intent = new Intent(activity, MutilIntelActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public void onSearchClick() {
		int age = -1;
		SearchAct.start(activity, age, null, false);
	}

	@Override
	public void onCardClick() {
		Intent intent = new Intent(activity, FamilyAct.class);
		activity.startActivity(intent);
	}
}
