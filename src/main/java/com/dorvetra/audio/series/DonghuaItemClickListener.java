/*
 * Opens the detail screen for the Donghua row's bound track via ResourceTypes.openDetail; taps
 * before any track is bound do nothing.
 */
package com.dorvetra.audio.series;

import android.view.View;

import com.dorvetra.util.ResourceTypes;

class DonghuaItemClickListener implements View.OnClickListener {

	final DonghuaItemView owner;

	DonghuaItemClickListener(DonghuaItemView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.currentAudio != null)
			ResourceTypes.openDetail(owner.activity, owner.currentAudio);
	}

}
