/*
 * Builds an in-place confirmation dialog: a translucent full-size overlay, hidden at start, that
 * centers a white box holding a title, the content being marked, a note, and a bar with two
 * buttons. show fills the content and the confirm label, stores the listener and makes the overlay
 * visible. onClick then decides by view id whether to confirm, stay open or close. Taps on the dim
 * backdrop and on the left button close it without calling back.
 */
package com.dorvetra.ecloud.lesson;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvetra.ui.StyledLabelView;
import com.dorvetra.ui.XbLayout;

public class MarkDialogView extends LinearLayout implements View.OnClickListener {
	private static final int WIDTH = 695;
	private static final int TITLE_HEIGHT = 74;
	private static final int TITLE_COLOR = 0xff333333; 
	private static final int TITLE_TEXT_SIZE = 40;
	
	private static final int BODY_COLOR = 0xff666666;
	private static final int BODY_TEXT_SIZE = 36;
	private static final int MARGIN = 18; 
	private static final int SIDE_MARGIN = 45; 
	private static final int TOP_MARGIN = 38;
	private static final int NOTE_COLOR = 0xff999999;
	private static final int NOTE_TEXT_SIZE = 30;
	private static final int IMAGE_HEIGHT = 115;
	
	private static final int BUTTON_TOP = 50;
	private static final int BUTTON_MARGIN = 16;
	private static final int BUTTON_WIDTH = 280;
	private static final int BUTTON_HEIGHT = 80;
	
	private static final int ID_CANCEL = 1;
	private static final int ID_CONFIRM = 2;
	
	private TextView contentView;
	private StyledLabelView confirmButton;
	/**
	 * Replaced on every show and called only from the button whose id is ID_CANCEL.
	 */
	private ConfirmListener listener;
	
	public MarkDialogView(Context context) {
		super(context);
	}
	
	public MarkDialogView(Context context, float densityScale){
		super(context);
		float scale = densityScale;
		
		// Black at about 30% alpha dims whatever lies behind. The overlay's own click listener,
		// with no id set, lets a tap on the backdrop close the dialog.
		setBackgroundColor(0x4c000000);
		setGravity(Gravity.CENTER);
		setVisibility(View.GONE);
		setOnClickListener(this);
		
		LinearLayout boxLayout = new LinearLayout(context);
		// The box carries ID_CONFIRM, so onClick ignores taps inside it instead of treating them
		// as backdrop taps.
		boxLayout.setId(ID_CONFIRM);
		boxLayout.setOrientation(LinearLayout.VERTICAL);
		boxLayout.setBackgroundColor(Color.WHITE);
		boxLayout.setOnClickListener(this);
		// The box is 695 px wide times scale, and the button positions below rely on this width.
		LayoutParams params = new LayoutParams((int)(WIDTH*scale), LayoutParams.WRAP_CONTENT);
		boxLayout.setLayoutParams(params);
		addView(boxLayout);
		
		TextView titleView = new TextView(context);
		titleView.setTextColor(TITLE_COLOR);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TITLE_TEXT_SIZE*scale);
		titleView.setGravity(Gravity.CENTER);
		titleView.setText("标记课程进度");
		params = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (TITLE_HEIGHT*scale));
		titleView.setLayoutParams(params);
		boxLayout.addView(titleView);
		
		View divider = new View(context);
		divider.setBackgroundColor(Color.LTGRAY);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		params.leftMargin = (int) (MARGIN*scale);
		params.rightMargin = (int) (MARGIN*scale);
		divider.setLayoutParams(params);
		boxLayout.addView(divider);
		
		TextView tipsView = new TextView(context);
		tipsView.setTextColor(BODY_COLOR);
		tipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, BODY_TEXT_SIZE*scale);
		tipsView.setText("您要标记的内容是：");
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = (int) (TOP_MARGIN*scale);
		params.leftMargin = (int) (SIDE_MARGIN*scale);
		params.rightMargin = (int) (SIDE_MARGIN*scale);
		tipsView.setLayoutParams(params);
		boxLayout.addView(tipsView);
		
		contentView = new TextView(context);
		contentView.setTextColor(BODY_COLOR);
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, BODY_TEXT_SIZE*scale);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = (int) (SIDE_MARGIN*scale);
		params.rightMargin = (int) (SIDE_MARGIN*scale);
		contentView.setLayoutParams(params);
		boxLayout.addView(contentView);
		
		TextView noteView = new TextView(context);
		noteView.setTextColor(NOTE_COLOR);
		noteView.setTextSize(TypedValue.COMPLEX_UNIT_PX, NOTE_TEXT_SIZE*scale);
		noteView.setText("说明：标记完成后，将推送至家长！");
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = (int) (5*scale);
		params.leftMargin = (int) (SIDE_MARGIN*scale);
		params.rightMargin = (int) (SIDE_MARGIN*scale);
		noteView.setLayoutParams(params);
		boxLayout.addView(noteView);
		
		XbLayout buttonsLayout = new XbLayout(context);
		buttonsLayout.setBackgroundColor(0xffeaeaea);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (IMAGE_HEIGHT*scale));
		params.topMargin = (int) (TOP_MARGIN*scale);
		buttonsLayout.setLayoutParams(params);
		boxLayout.addView(buttonsLayout);
		
		// BUTTON_MARGIN gives the top offset and BUTTON_TOP the left offset; at scale 1 the left
		// button spans x 50 to 330 and y 16 to 96 inside the bar.
		int top = (int) (BUTTON_MARGIN *scale);
		int left = (int)(BUTTON_TOP * scale);
		int w = (int)(BUTTON_WIDTH * scale);
		int h = (int)(BUTTON_HEIGHT * scale);
		// No id is set here, so onClick reaches its last branch and only hides the dialog.
		StyledLabelView cancelButton = new StyledLabelView(context);
		cancelButton.backgroundColor=0xffc5c5c5;
		cancelButton.setOnClickListener(this);
		cancelButton.cornerRadius=10;
		cancelButton.text="暂不标记";
		cancelButton.gravity= Gravity.CENTER;
		cancelButton.textSize=39*scale;
		cancelButton.textColor=0xffffffff;
		cancelButton.setHilighted(0xffaaaaaa);
		cancelButton.layout(left, top, left + w, top+h);
		buttonsLayout.addView(cancelButton);
		
		// Mirrors the left button: at scale 1, left = 645 - 280 = 365, which leaves the same 50 px
		// from the box's right edge.
		left = (int) ((WIDTH - BUTTON_TOP)*scale) - w;
		confirmButton = new StyledLabelView(context);
		// This button carries ID_CANCEL, the id that onClick treats as confirm.
		confirmButton.setId(ID_CANCEL);
		confirmButton.backgroundColor=0xff3ca0ec;
		confirmButton.setOnClickListener(this);
		confirmButton.cornerRadius=10;
		confirmButton.gravity= Gravity.CENTER;
		confirmButton.textSize=39*scale;
		confirmButton.textColor=0xffffffff;
		confirmButton.setHilighted(0xffaaaaaa);
		confirmButton.layout(left, top, left + w, top+h);
		buttonsLayout.addView(confirmButton);
		
	}
	
	/**
	 * The content and confirm text change on every call, and the listener from the previous call
	 * is replaced even when the new one is null.
	 */
	public void show(String content, String confirm, ConfirmListener listener){
		contentView.setText(content);
		confirmButton.text = confirm;
		this.listener = listener;
		this.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns true only when the dialog was visible and is now hidden, so a caller can tell
	 * whether anything was dismissed.
	 */
	public boolean hideIfVisible() {
		boolean r = false;
		if(getVisibility()==View.VISIBLE){
			this.setVisibility(View.GONE);
			r = true;
		}
		return r;
	}

	@Override
	public void onClick(View v) {
		// The listener runs before the dialog hides, and with a null listener the dialog still
		// closes.
		if(v.getId()==ID_CANCEL){
			if(this.listener!=null){
				listener.onConfirm();
			}
			this.setVisibility(View.GONE);
		}else if(v.getId()==ID_CONFIRM){
			// clicks inside the dialog box keep it open
		}else {
			this.setVisibility(View.GONE);
		}
	}
}
