/*
 * Makes the redeem form's submit button clickable only while the code field has text, switching
 * its colour between blue and grey.
 */
package com.dorvetra.ui;

import android.text.Editable;
import android.text.TextWatcher;

class ButtonStateWatcher implements TextWatcher{
	
	final RedeemCodePresenter form;
	
	ButtonStateWatcher(RedeemCodePresenter formPresenter){
		form = formPresenter;
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		// Length counts untrimmed text, so blank input enables the button and is rejected later in
		// submit.
		if((arg0.length() > 0) != form.submitButton.isClickable()){
			form.submitButton.setClickable(arg0.length()>0);
			form.submitButton.backgroundColor = arg0.length()>0? 0xFF18B4ED : 0xFF999999;
			form.submitButton.invalidate();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}
}
