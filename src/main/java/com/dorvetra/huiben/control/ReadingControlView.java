/*
 * Lays out a translucent top bar and a translucent bottom bar as one overlay. Every button click
 * is forwarded to a ReadingControlCallback, and the boolean each callback returns decides whether
 * the matching view is selected. Each show or click restarts a single delayed MSG_HIDE on
 * AutoHideHandler, which sets the view GONE. showBook must be called before refreshState has any
 * effect, because both depend on currentItem.
 */
package com.dorvetra.huiben.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.huiben.book.BookPages;
import com.dorvetra.park.R;
import com.dorvetra.park.ui.RightCardView;

/**
 * 阅读控制界面：返回、标题、上一页、播放/暂停、下一页、分享，显示后延时自动隐藏。
 */
public class ReadingControlView extends RelativeLayout implements OnClickListener {
	/**
	 * The auto-hide delay is 4000 ms, counted from the most recent show or click.
	 */
	private static final int smallGap = 4000;
	private static final int topBarHeight = 100;//100
	private static final int titleSidePadding = 130;//130
	private static final float titleTextSize = 40.8f;//40.8
	private static final int mediumGap = 32;

	private static final int wideGap = 46;
	private static final int backIconHorizontalPadding = 34;
	private static final int backIconVerticalPadding = 27;
	private static final int bottomBarHeight = 104;//104
	private static final int sideGap = 36;
	private static final int wideGapAlt = 43;
	private static final int playIconHorizontalPadding = 54;
	private static final int playIconVerticalPadding = 30;
	private static final float pageTextSize = 30f;//30
	private static final int pageTextPadding = 30;//30
	private static final int colorWhite = 0xffffffff;
	private static final int translucentBlack = 0xcc000000;

	private ReadingControlCallback listener;
	/**
	 * This is created during construction, so a Handler built this way binds to the Looper of the
	 * constructing thread, which must have one.
	 */
	private AutoHideHandler hideHandler = new AutoHideHandler(this);
	/**
	 * This stays null until showBook is called, and refreshState does nothing while it is null.
	 */
	private BookPages currentItem;

	private TextView titleView;
	private ImageView playButton;
	private TextView prevView;
	private TextView nextView;
	private RightCardView sidePanel;

	@SuppressLint("NewApi")
	public ReadingControlView(Context context, ReadingControlCallback controller, float scale) {
		super(context);
		this.listener = controller;
		titleView = new TextView(context);
		titleView.setId(R.id.huiben_reading_ctrl_title);
		titleView.setOnClickListener(this);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize * scale);
		// Wide side padding keeps the centred title clear of the back and share buttons, which sit
		// on top of the bar at its left and right ends.
		int p = (int) (titleSidePadding * scale);
		titleView.setPadding(p, 0, p, 0);
		titleView.setTextColor(colorWhite);
		titleView.setBackgroundColor(translucentBlack);
		titleView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (topBarHeight * scale)));
		addView(titleView);

		ImageView backView = new ImageView(context);
		backView.setId(R.id.huiben_reading_ctrl_back);
		backView.setOnClickListener(this);
		backView.setScaleType(ScaleType.FIT_XY);
		backView.setImageResource(R.drawable.park_title_back);
		int v = (int) (backIconVerticalPadding * scale);
		int h = (int) (backIconHorizontalPadding * scale);
		backView.setPadding(h, v, h, v);
		// The back button is a 100-unit square, the same height as the top bar, with no rules, so
		// it sits at the top-left corner.
		backView.setLayoutParams(new RelativeLayout.LayoutParams((int) (100 * scale), (int) (100 * scale)));
		addView(backView);
		
		int pd = (int) (25 * scale);
		ImageView ivShare = new ImageView(getContext());
		ivShare.setId(R.id.huiben_reading_ctrl_share);
		ivShare.setScaleType(ScaleType.FIT_XY);
		ivShare.setPadding(pd, pd, pd, pd);
		ivShare.setImageResource(R.drawable.park_dorvetra_detail_share);
		// The size is the icon area plus padding on both sides: at scale 1 that is 55+50 by 50+50,
		// which gives 105 by 100.
		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams((int) (55 * scale) + (pd * 2), (int) (50 * scale)
				+ (pd * 2));
		llp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ivShare.setLayoutParams(llp);
		ivShare.setOnClickListener(this);
		addView(ivShare);

		// This strip is the bottom bar's background and also a click target, and clicking it only
		// restarts the hide timer.
		View bottomView = new View(context);
		bottomView.setId(R.id.huiben_reading_ctrl_bottom);
		bottomView.setOnClickListener(this);
		bottomView.setBackgroundColor(translucentBlack);
		RelativeLayout.LayoutParams bottomLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				(int) (bottomBarHeight * scale));
		bottomLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomView.setLayoutParams(bottomLayout);
		addView(bottomView);

		playButton = new ImageView(context);
		playButton.setId(R.id.huiben_reading_ctrl_play);
		playButton.setOnClickListener(this);
		playButton.setScaleType(ScaleType.FIT_XY);
		playButton.setImageResource(R.drawable.huiben_play_btn_selector);
		p = (int) (playIconHorizontalPadding * scale);
		v = (int) (playIconVerticalPadding * scale);
		playButton.setPadding(p, v, p, v);
		// The play button is centred at the bottom, and the previous and next labels anchor to its
		// left and right sides.
		RelativeLayout.LayoutParams plp = new RelativeLayout.LayoutParams((int) (144 * scale), (int) (103 * scale));
		plp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		plp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		playButton.setLayoutParams(plp);
		addView(playButton);

		prevView = new TextView(context);
		prevView.setId(R.id.huiben_reading_ctrl_prev);
		prevView.setOnClickListener(this);
		prevView.setGravity(Gravity.CENTER);
		prevView.setText("上一页");
		prevView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pageTextSize * scale);
		// The selected state shows the label in grey and otherwise it is white. Selection is set
		// from the callback's page checks and return values.
		prevView.setTextColor(new ColorStateList(new int[][] {new int[] { android.R.attr.state_selected }, new int[] {} }, 
				new int[] { 0xffcccccc, 0xffffffff }));
		p = (int) (pageTextPadding * scale);
		prevView.setPadding(p, 0, p, 0);
		RelativeLayout.LayoutParams ppvlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				(int) (bottomBarHeight * scale));
		ppvlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		ppvlp.addRule(RelativeLayout.LEFT_OF, R.id.huiben_reading_ctrl_play);
		prevView.setLayoutParams(ppvlp);
		addView(prevView);

		nextView = new TextView(context);
		nextView.setId(R.id.huiben_reading_ctrl_next);
		nextView.setOnClickListener(this);
		nextView.setGravity(Gravity.CENTER);
		nextView.setText("下一页");
		nextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pageTextSize * scale);
		nextView.setTextColor(new ColorStateList(new int[][] {new int[] { android.R.attr.state_selected }, new int[] {} }, 
				new int[] { 0xffcccccc, 0xffffffff }));
		p = (int) (pageTextPadding * scale);
		nextView.setPadding(p, 0, p, 0);
		RelativeLayout.LayoutParams npvlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				(int) (bottomBarHeight * scale));
		npvlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		npvlp.addRule(RelativeLayout.RIGHT_OF, R.id.huiben_reading_ctrl_play);
		nextView.setLayoutParams(npvlp);
		addView(nextView);
		// The panel gets a ControlAutoHideCallback, so clicks it intercepts also reshow the
		// controls and restart the timer.
		sidePanel = RightCardView.create(context, this, scale, new ControlAutoHideCallback(this));
	}

	/**
	 * Cancelling the pending message first means no hide is left queued after an explicit hide.
	 */
	private void hideControls() {
		hideHandler.removeMessages(AutoHideHandler.MSG_HIDE);
		setVisibility(View.GONE);
	}
	
	/**
	 * Without a callback, only the title is updated. With one, play and page-edge states are read
	 * back from it.
	 */
	public void refreshState() {
		if (currentItem != null) {
			titleView.setText(currentItem.getUrl());
			if (listener != null) {
				boolean playing = listener.isPlaying();
				playButton.setSelected(playing);
				prevView.setSelected(listener.isFirstPage());
				nextView.setSelected(listener.isLastPage());
			}
		}
	}

	/**
	 * dataSource must not be null because its page count is read. The last flag passed to the side
	 * panel is true only when the book has at least one page.
	 */
	public void showBook(BookPages dataSource) {
		currentItem = dataSource;
		sidePanel.setVisibleButtons(dataSource, true, true, false, dataSource.getPageCount() > 0);
		refreshState();

		// Removing any queued hide before posting keeps at most one pending, so the countdown
		// restarts from now.
		hideHandler.removeMessages(AutoHideHandler.MSG_HIDE);
		setVisibility(View.VISIBLE);
		hideHandler.sendEmptyMessageDelayed(AutoHideHandler.MSG_HIDE, smallGap);
	}

	/**
	 * Each call restarts the countdown: a call at 3 s after an earlier show moves the hide from 4
	 * s to 7 s.
	 */
	public void showControls() {
		hideHandler.removeMessages(AutoHideHandler.MSG_HIDE);
		setVisibility(View.VISIBLE);
		hideHandler.sendEmptyMessageDelayed(AutoHideHandler.MSG_HIDE, smallGap);
	}

	/**
	 * This switches on the current visibility: a visible overlay hides at once, and any other
	 * state shows it with a fresh timer.
	 */
	public void toggleControls() {
		if (getVisibility() == View.VISIBLE) {
			hideControls();
		} else {
			showControls();
		}
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		// Every click, including back, first restarts the hide timer before its own action.
		showControls();
		if (vid == R.id.huiben_reading_ctrl_back) {
			if (listener != null) {
				listener.closeReading();
			}
		} else if (vid == R.id.huiben_reading_ctrl_title || vid == R.id.huiben_reading_ctrl_bottom) {
			// 点击标题栏或底栏只重新开始自动隐藏计时
		} else if (vid == R.id.huiben_reading_ctrl_next) {
			if (listener != null) {
				// The boolean returned by the callback becomes the selected, grey state of the
				// next label.
				nextView.setSelected(listener.nextPage());
			}
		} else if (vid == R.id.huiben_reading_ctrl_play) {
			if (listener != null) {
				playButton.setSelected(listener.togglePlay());
			}
		} else if (vid == R.id.huiben_reading_ctrl_prev) {
			if (listener != null) {
				prevView.setSelected(listener.previousPage());
			}
		} else if (vid == R.id.huiben_reading_ctrl_share) {
			if (listener != null) {
				listener.share();
			}
		}
	}

}
