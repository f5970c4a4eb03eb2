/*
 * Bottom-anchored dialog with one tappable row per option string, stacked vertically at full
 * screen width. Row sizes are base values times AppManager's width scale, and each row's id is its
 * option index. A tap plays a sound, dismisses the dialog and reports that index to the listener.
 */
package com.dorvetra.park.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dorvetra.ui.StyledLabelView;
import com.dorvetra.ui.XbLayout;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.AudioPlayer;

public class OptionDialog extends Dialog implements View.OnClickListener {

	private OnOptionSelectedListener listener;
	private float density;
	private int screenWidth;
	private float rowTextSize;
	private int rowHeight;
	private int rowPaddingLeft;
	private int rowSpacing;
	private int yOffset = 0;
	private int rowRight;
	private int rowPadding;
	
	public OptionDialog(Activity ctx, OnOptionSelectedListener lis, int theme, String... options) {
		super(ctx, theme);
		listener = lis;
		density = AppManager.getScaleWidth(ctx);
		screenWidth = AppManager.getScreenWidth(ctx);
		rowTextSize = 46 * density;
		rowHeight = Math.round(100 * density);
		rowPaddingLeft = Math.round(density * 20);
		rowSpacing = Math.round(density * 20);
		yOffset = 0;
		// Rows run from 20 scaled units inside the left edge to the same distance from the right
		// edge.
		rowRight = screenWidth - rowPaddingLeft;
		rowPadding = Math.round(density * 20);

		XbLayout sv = new XbLayout(ctx);
		StyledLabelView dv;
		sv.setBackgroundColor(0xFFFFFFFF);
		// Each row adds a gap and then its height, and it is laid out directly at those
		// coordinates. With density 1 and three options, the rows span 20 to 120, 140 to 240 and
		// 260 to 360.
		for (int i = 0; i < options.length; i ++) {
			yOffset += rowSpacing;
			dv = new StyledLabelView(ctx);
			dv.setId(i);
			dv.setOnClickListener(OptionDialog.this);
			dv.text = options[i];
			dv.textSize = rowTextSize;
			dv.textColor = 0xFFFFFFFF;
			dv.centerTextWithIcon = true;
			dv.backgroundColor = 0xFFCC0014;
			dv.cornerRadius = 10;
			dv.gravity = Gravity.CENTER;
			dv.padding = rowPadding;
			dv.setHilighted(0xFF0066CC);
			yOffset += rowHeight;
			dv.layout(rowPaddingLeft, yOffset - rowHeight, rowRight, yOffset);
			sv.addView(dv);
		}
		this.setContentView(sv);

		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		lp.width = screenWidth;
		// Height is the last row's bottom plus one more gap: 380 in the three-row example.
		lp.height = yOffset + rowSpacing;
		dialogWindow.setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		AudioPlayer.getInstance().playSound(0);
		// The dialog closes before the listener runs; with a null listener a tap only closes it.
		OptionDialog.this.dismiss();
		if (listener != null)
			listener.onSelect(v.getId());
	}
}
