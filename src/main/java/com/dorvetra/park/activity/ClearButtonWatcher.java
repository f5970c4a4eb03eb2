package com.dorvetra.park.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * The search field's clear button shows only while the field holds text.
 */
class ClearButtonWatcher implements TextWatcher {
	final SearchAct act;
	private final View clearView;

	ClearButtonWatcher(SearchAct act, View clearView) {
		this.act = act;
		this.clearView = clearView;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// the new text is only known after the change
		clearView.setVisibility(s.length() - count + after > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		clearView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void afterTextChanged(Editable s) {
		clearView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
	}
}
