/*
 * Forwards clicks on the submit button to RedeemCodePresenter.submit.
 */
package com.dorvetra.ui;

import android.view.View;

class SubmitClickListener implements View.OnClickListener{
	
	final RedeemCodePresenter form;
	
	SubmitClickListener(RedeemCodePresenter formPresenter){
		form = formPresenter;
	}

	@Override
	public void onClick(View arg0) {
		form.submit();
	}
}
