/*
 * Default OptionListener that OptionView installs until setListener replaces it, so a row click
 * only hides the sheet.
 */
package com.dorvetra.ting.option;

import android.view.View;

class NoOpOptionListener implements OptionListener{
	final OptionView owner;

	NoOpOptionListener(OptionView owner){
		this.owner=owner;
	}

	@Override
	public void onCollectClick(View v, Object data) {
	}

	@Override
	public void onDeleteClick(View v, Object data) {

	}

	@Override
	public void onDownloadClick(View v, Object data) {

	}

	@Override
	public void onBookClick(View v, Object data) {

	}

}
