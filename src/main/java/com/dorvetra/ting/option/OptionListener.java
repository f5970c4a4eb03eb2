/*
 * Receives OptionView row clicks, each with the clicked row and the data from the last show call.
 */
package com.dorvetra.ting.option;

import android.view.View;

public interface OptionListener {
	public void onCollectClick(View v,Object data);
	public void onDeleteClick(View v,Object data);
	public void onDownloadClick(View v,Object data);
	public void onBookClick(View v,Object data);
}
