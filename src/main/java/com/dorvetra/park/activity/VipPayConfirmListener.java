/*
 * Success-button handler: removes the overlay it was given, then asks VIPAct to refresh
 * membership.
 */
package com.dorvetra.park.activity;

import android.view.View;

import com.dorvetra.ui.PromptOverlay;

class VipPayConfirmListener implements View.OnClickListener {
	final VipPayCallback owner;
	private final PromptOverlay dialog;
	
	VipPayConfirmListener(VipPayCallback owner, PromptOverlay dialog){
		this.owner = owner;
		this.dialog = dialog;
	}
	
	public void onClick(View v) {
		dialog.removeOverlay();
		owner.activity.refreshMembership();
	}

}
