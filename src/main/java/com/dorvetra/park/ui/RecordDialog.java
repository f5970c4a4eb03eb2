/*
 * Shows the record dialog layout in the dialog style and routes both the OK and cancel buttons to
 * one caller-supplied listener, which tells them apart by view id.
 */
package com.dorvetra.park.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.dorvetra.park.R;

public class RecordDialog extends Dialog {

	public RecordDialog(Context context,View.OnClickListener cb) {
		super(context, R.style.dialog);
		setContentView(R.layout.record_dialog);
		findViewById(R.id.btn_ok).setOnClickListener(cb);
		findViewById(R.id.btn_cancel).setOnClickListener(cb);
	}
}
