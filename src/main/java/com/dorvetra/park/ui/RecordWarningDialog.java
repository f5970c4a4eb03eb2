/*
 * Shows a warning dialog whose title the caller can set from a resource id or from a string. Its
 * OK button plays sound 0 through the shared audio player and then closes the dialog.
 */
package com.dorvetra.park.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorvetra.park.R;
import com.dorvetra.util.AudioPlayer;

public class RecordWarningDialog extends Dialog implements View.OnClickListener{
	private TextView titleView;
	public RecordWarningDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.record_waring_dialog);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.record_waring_dlg_title);
	}

	/**
	 * titleView is looked up in the constructor, so both setters work right after construction.
	 */
	public void setWarningTitle(int ResId){
		titleView.setText(ResId);
	}
	public void setWarningTitle(String value){
		titleView.setText(value);
	}
	
	@Override
	public void onClick(View v) {
		AudioPlayer.getInstance().playSound(0);
		dismiss();
	}
}
