/*
 * Sets result code 1 for WebAct's caller and reloads its pageUrl, doing the same steps as
 * WebPayConfirmListener.
 */
package com.dorvetra.park.activity;

import android.view.View;

class WebRechargeConfirmListener implements View.OnClickListener {
	final WebRechargeCallback owner;
	
	WebRechargeConfirmListener(WebRechargeCallback owner){
		this.owner = owner;
	}
	
	public void onClick(View v) {
		owner.activity.setResult(1);
		owner.activity.loadPage(owner.activity.pageUrl);
	}
	
}
