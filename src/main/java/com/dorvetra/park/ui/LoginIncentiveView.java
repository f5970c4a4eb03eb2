/*
 * Builds and shows a full-screen modal card that announces a login reward. The constructor lays
 * out a dimmed overlay holding a centred card: a background, a title, three text lines and two
 * buttons. Every size is a base pixel value multiplied by the caller's scale. The static show
 * method then adds the view to a root ViewGroup, replaces the welcome and hint text when given,
 * and fills the middle line with an icon, the reward amount and the today string as styled spans.
 * Either button removes the card from its parent through the listener classes it passes itself to.
 */
package com.dorvetra.park.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.park.R;

public class LoginIncentiveView extends RelativeLayout {
	/**
	 * Sizes below are in base units; each use multiplies them by scale and truncates to int.
	 */
	private static final int DEFAULT_VIEW_WIDTH = 708;
	private static final int DEFAULT_VIEW_HEIGHT = 590;
	private static final int DEFAULT_BG_TOP_MARGIN = 34;
	private static final int DEFAULT_BG_RADIUS = 20;

	private static final int DEFAULT_TITLE_WIDTH = 529;
	private static final int DEFAULT_TITLE_HEIGHT = 104;

	private static final int DEFAULT_BTN_TOP_MARGIN = 440;
	private static final int DEFAULT_BTN_WIDTH = 295;
	private static final int DEFAULT_BTN_HEIGHT = 92;
	private static final int DEFAULT_BTN_RADIUS = 15;
	private static final int DEFAULT_BTN_TEXT_SIZE = 36;

	private static final int DEFAULT_WELCOME_TOP_MARGIN = 150;
	private static final int DEFAULT_WELCOME_TEXT_SIZE = 39;

	private static final int DEFAULT_TODAY_TOP_MARGIN = 208;
	private static final int DEFAULT_TODAY_TEXT_SIZE = 40;

	private static final int DEFAULT_HINT_TOP_MARGIN = 344;
	private static final int DEFAULT_HINT_TEXT_SIZE = 31;

	private static final int COLOR_BG = 0xFFD83437;
	private static final int COLOR_BTN = 0xFFFFA550;
	private static final int COLOR_WHITE_GHOST = 0xAAFFFFFF;
	private static final int COLOR_ORANGE = 0xFFF7ED28;
	private static final int COLOR_PINK = 0xFFFCFF26;
	private static final int COLOR_WHITE = 0xFFFFFFFF;

	private static final int DEFAULT_ICON_WIDTH = 84;
	private static final int DEFAULT_ICON_HEIGHT = 88;

	private TextView welcomeText;
	private TextView todayText;
	private TextView hintText;
	
	private Button okButton;
	private Button moreButton;

	private TextView title;
	
	/**
	 * Package-visible so MoreCoinsClickListener can launch from it.
	 */
	Activity activity;
	
	/**
	 * Child views are built with the application context. The Activity is kept in activity. NewApi
	 * is suppressed for setBackground, and each call to it is guarded by a version check.
	 */
	@SuppressLint("NewApi")
	public LoginIncentiveView(Activity act, float scale) {
		super(act.getApplicationContext());
		this.activity = act;
		Context ctx = act.getApplicationContext();
		// MATCH_PARENT both ways, so the translucent overlay covers the whole parent and dims
		// everything under it.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.setLayoutParams(lp);
		// Half-transparent black (alpha 0x7F) dims whatever lies beneath the overlay.
		this.setBackgroundColor(0x7F000000);
		// Setting any click listener, even an empty one, makes the overlay clickable. Taps on the
		// dimmed area are then consumed instead of reaching views underneath, and they do not
		// dismiss the card.
		this.setOnClickListener(new OuterClickBlocker(this));
		RelativeLayout topLayout = new RelativeLayout(ctx);
		// Consuming every touch on the card keeps taps on its background from reaching the
		// overlay. The buttons are children, so they still get their own touches first.
		topLayout.setOnTouchListener(new TouchConsumer(this));
		// Card size is base units times scale. At scale 1.5 it is 1062 by 885 px, centred in the
		// overlay.
		lp = new LayoutParams((int) (DEFAULT_VIEW_WIDTH * scale), (int) (DEFAULT_VIEW_HEIGHT * scale));
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		topLayout.setLayoutParams(lp);
		this.addView(topLayout);

		View bgView = new View(ctx);
		int radius = (int) (DEFAULT_BG_RADIUS * scale);
		// View.setBackground exists from API 16 onward; older versions need setBackgroundDrawable.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			bgView.setBackground(ShapeDrawables.createRoundRect(0, 0xFFFFFF, radius, COLOR_BG));
		}else{
			bgView.setBackgroundDrawable(ShapeDrawables.createRoundRect(0, 0xFFFFFF, radius, COLOR_BG));
		}
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The background starts 34 base units down. The title sits at the card's top and is 104
		// tall, so it overhangs the background's upper edge.
		lp.topMargin = (int) (DEFAULT_BG_TOP_MARGIN * scale);
		bgView.setLayoutParams(lp);
		topLayout.addView(bgView);

		welcomeText = new TextView(ctx);
		welcomeText.setTextColor(COLOR_WHITE_GHOST);
		// Pixel units keep the text in proportion with the scaled layout rather than following the
		// system font size.
		welcomeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DEFAULT_WELCOME_TEXT_SIZE * scale);
		welcomeText.setText("欢迎回来，您今天可以领取");
		welcomeText.setGravity(Gravity.CENTER);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.topMargin = (int) (DEFAULT_WELCOME_TOP_MARGIN * scale);
		welcomeText.setLayoutParams(lp);
		topLayout.addView(welcomeText);

		// No text or colour is set here; show supplies both through spans.
		todayText = new TextView(ctx);
		todayText.setGravity(Gravity.CENTER);
		todayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DEFAULT_TODAY_TEXT_SIZE * scale);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.topMargin = (int) (DEFAULT_TODAY_TOP_MARGIN * scale);
		todayText.setLayoutParams(lp);
		topLayout.addView(todayText);

		hintText = new TextView(ctx);
		hintText.setTextColor(COLOR_WHITE_GHOST);
		hintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DEFAULT_HINT_TEXT_SIZE * scale);
		hintText.setText("第一天登录10金币，第二天登录可获得20金币\n连续登录5天，每天可获得50金币~");
		hintText.setGravity(Gravity.CENTER);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.topMargin = (int) (DEFAULT_HINT_TOP_MARGIN * scale);
		hintText.setLayoutParams(lp);
		topLayout.addView(hintText);

		// At scale 1 the left button spans 39 to 334 and the right one 374 to 669, leaving a gap
		// of 40 in the 708-wide card.
		int sideMargin = (int) (39 * scale);
		
		GradientDrawable drawable = ShapeDrawables.createRoundRect(0, 0xFFFFFF, (int) (DEFAULT_BTN_RADIUS * scale), COLOR_BTN);
		okButton = new Button(ctx);
		okButton.setPadding(0, 0, 0, 0);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			okButton.setBackground(drawable);
		}else{
			okButton.setBackgroundDrawable(drawable);
		}
		okButton.setTextColor(COLOR_WHITE);
		okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DEFAULT_BTN_TEXT_SIZE * scale);
		okButton.setText("确定");
		lp = new LayoutParams((int) (DEFAULT_BTN_WIDTH * scale), (int) (DEFAULT_BTN_HEIGHT * scale));
		lp.topMargin = (int) (DEFAULT_BTN_TOP_MARGIN * scale);
		lp.leftMargin = sideMargin;
		okButton.setLayoutParams(lp);
		topLayout.addView(okButton);
		okButton.setOnClickListener(new DismissClickListener(this));

		moreButton = new Button(ctx);
		moreButton.setPadding(0, 0, 0, 0);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			moreButton.setBackground(drawable);
		}else{
			moreButton.setBackgroundDrawable(drawable);
		}
		moreButton.setTextColor(COLOR_WHITE);
		moreButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DEFAULT_BTN_TEXT_SIZE * scale);
		moreButton.setText("更多金币>");
		lp = new LayoutParams((int) (DEFAULT_BTN_WIDTH * scale), (int) (DEFAULT_BTN_HEIGHT * scale));
		// Right alignment plus rightMargin mirrors the confirm button's left placement.
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.topMargin = (int) (DEFAULT_BTN_TOP_MARGIN * scale);
		lp.rightMargin = sideMargin;
		moreButton.setLayoutParams(lp);
		topLayout.addView(moreButton);
		moreButton.setOnClickListener(new MoreCoinsClickListener(this));
		
		// Added last, so it draws over the background where the two overlap.
		title = new TextView(ctx);
		title.setBackgroundResource(R.drawable.park_loginincentive_title);
		title.setGravity(Gravity.CENTER);
		lp = new LayoutParams((int)(DEFAULT_TITLE_WIDTH * scale), (int) (DEFAULT_TITLE_HEIGHT * scale));
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 70 * scale);
		title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		title.setLayoutParams(lp);
		topLayout.addView(title);
	}
	
	/**
	 * The view is attached to root before its text is filled. A null welcome or hint keeps the
	 * constructor's default text, and reward is shown as its decimal value.
	 */
	public static void show(Activity act, ViewGroup root, float scale, String welcome, int reward, String today, String hint) {
		LoginIncentiveView view = new LoginIncentiveView(act, scale);
		root.addView(view);
		if(welcome != null) {
			view.welcomeText.setText(welcome);
		}
		if(hint != null){
			view.hintText.setText(hint);
		}

		// With reward 10 the text is "[icon] 10  " followed by today. The icon covers 0 to 6, the
		// reward covers 6 to 9 including its leading space, and today's span starts at 9 with its
		// two leading spaces.
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		int iconIndex = ssb.length();
		ssb.append("[icon]");
		int iconLen = ssb.length();
		int rewardIndex = ssb.length();
		ssb.append(" ");
		ssb.append(String.valueOf(reward));
		int rewardLen = ssb.length();
		int todayIndex = ssb.length();
		ssb.append("  ");
		ssb.append(today);
		int todayLen = ssb.length();
		Context ctx = act.getApplicationContext();
		Drawable drawable = ctx.getResources().getDrawable(R.drawable.park_xinggolds);
		// When the drawable is null no image span is added, so the literal placeholder text stays
		// visible.
		if (drawable != null) {
			// ImageSpan draws the drawable at its bounds, so the bounds are set first: 84 by 88 px
			// at scale 1.
			drawable.setBounds(0, 0, (int) (DEFAULT_ICON_WIDTH * scale), (int) (DEFAULT_ICON_HEIGHT * scale));
			ssb.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), iconIndex, iconLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		ssb.setSpan(new ForegroundColorSpan(COLOR_ORANGE), rewardIndex, rewardLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The reward is drawn 1.8 times the line's size; at scale 1 the line is 40 px and the
		// reward 72 px.
		ssb.setSpan(new RelativeSizeSpan(1.8f), rewardIndex, rewardLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.setSpan(new ForegroundColorSpan(COLOR_PINK), todayIndex, todayLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		view.todayText.setText(ssb);
	}
}
