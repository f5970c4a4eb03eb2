/*
 * Builds an invite-code entry screen from a banner image, a prompt, a numeric input field, an
 * image submit button and a footer text. Each child is placed by a scaled top margin. The input
 * field and the listener are package-visible so that InviteClickListener can read the typed code
 * and call onInviteCode when the button is tapped.
 */
package com.dorvetra.ecloud.lesson;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.park.R;

public class InviteView extends RelativeLayout {

	private static final int PADDING_DP = 20;
	private static final int TOP_MARGIN_DP = 38;
	private static final int IMAGE_WIDTH_DP = 737;
	private static final int IMAGE_HEIGHT_DP = 134;
	private static final int HINT_TOP_MARGIN_DP = 236;
	private static final int TEXT_SIZE_DP = 48;
	private static final int HINT_TEXT_COLOR = 0xFF333333;
	private static final int INPUT_TOP_MARGIN_DP = 313;
	private static final int INPUT_HEIGHT_DP = 100;
	private static final int INPUT_TEXT_SIZE_DP = 48;
	private static final int INPUT_TEXT_COLOR = 0xFF46AFFE;
	private static final int BUTTON_TOP_MARGIN_DP = 452;
	private static final int BUTTON_WIDTH_DP = 371;
	private static final int BUTTON_HEIGHT_DP = 82;
	private static final int FOOTER_TOP_MARGIN_DP = 636;
	private static final int FOOTER_TEXT_SIZE_DP = 35;
	private static final int FOOTER_TEXT_COLOR = 0xFF666666;
	
	/**
	 * This is package-private so that InviteClickListener can read the typed code directly.
	 */
	EditText mInputField;
	private ImageView mSubmitButton;
	/**
	 * Only the three-argument constructor sets this; the one-argument constructor builds no
	 * children at all.
	 */
	InviteListener listener ;

	public InviteView(Context con) {
		super(con);
	}

	public InviteView(Context con, InviteListener l,float scale) {
		super(con);
		this.setBackgroundColor(Color.WHITE) ;
		this.listener = l ;
		// This is the horizontal margin for the full-width prompt, input and footer; for example,
		// scale 0.5 gives 10 px on each side.
		int dp20 = (int) (PADDING_DP * scale);
		int dp38 = (int) (TOP_MARGIN_DP * scale);
		ImageView iv = new ImageView(con);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		LayoutParams rlp = new LayoutParams((int)(IMAGE_WIDTH_DP * scale),(int)(IMAGE_HEIGHT_DP * scale));
		rlp.topMargin = dp38;
		rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		iv.setLayoutParams(rlp);
		iv.setImageResource(R.drawable.ecloud_invite_img);
		this.addView(iv);

		TextView hint = new TextView(con);
		hint.setTextSize(0, TEXT_SIZE_DP * scale);
		hint.setTextColor(HINT_TEXT_COLOR);
		hint.setText("请输入邀请码开启课程");
		rlp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		rlp.leftMargin = dp20;
		rlp.rightMargin = dp20 ;
		// No child uses a relative rule for vertical placement, so their order depends only on
		// these offsets. The banner ends at 38 + 134 = 172, the prompt starts at 236, the input
		// spans 313 to 413, the button spans 452 to 534 and the footer starts at 636 units.
		rlp.topMargin = (int)(HINT_TOP_MARGIN_DP * scale) ;
		hint.setLayoutParams(rlp);
		this.addView(hint);

		mInputField = new EditText(con);
		mInputField.setTextSize(0, (float) INPUT_TEXT_SIZE_DP * scale);
		mInputField.setTextColor(INPUT_TEXT_COLOR);
		mInputField.setBackgroundColor(0xFFDFDFDF);
		mInputField.setHint("请输入8位邀请码");
		// The number input type brings up a numeric soft keyboard; the length check is done in
		// InviteClickListener.
		mInputField.setInputType(InputType.TYPE_CLASS_NUMBER);
		rlp = new LayoutParams(LayoutParams.MATCH_PARENT,
				(int) (INPUT_HEIGHT_DP * scale));
		rlp.leftMargin = dp20;
		rlp.rightMargin = dp20 ;
		rlp.topMargin = (int)(INPUT_TOP_MARGIN_DP * scale) ;
		mInputField.setLayoutParams(rlp);
		this.addView(mInputField);

		mSubmitButton = new ImageView(con);
		mSubmitButton.setScaleType(ImageView.ScaleType.FIT_XY);
		mSubmitButton.setImageResource(R.drawable.ecloud_invite_btn_selector);
		// Taps go to InviteClickListener, which reads mInputField and calls listener.
		mSubmitButton.setOnClickListener(new InviteClickListener(this));
		rlp = new LayoutParams((int) (BUTTON_WIDTH_DP * scale),
				(int) (BUTTON_HEIGHT_DP * scale));
		rlp.topMargin = (int) (BUTTON_TOP_MARGIN_DP * scale);
		rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mSubmitButton.setLayoutParams(rlp);
		this.addView(mSubmitButton);

		TextView footer = new TextView(con);
		footer.setTextSize(0, FOOTER_TEXT_SIZE_DP * scale);
		footer.setTextColor(FOOTER_TEXT_COLOR);
		footer.setText("☆本课程由示范科技和示范文化联合打造\n\n☆请与孩子所在幼儿园联系获取邀请码\n\n☆全国统一客服热线：400 123 4567");
		rlp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		rlp.topMargin = (int) (FOOTER_TOP_MARGIN_DP * scale);
		rlp.leftMargin = dp20;
		rlp.rightMargin = dp20 ;
		footer.setLayoutParams(rlp);
		this.addView(footer);
	}
}
