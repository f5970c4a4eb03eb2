package com.dorvetra.pictureaudio.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.park.R;

import java.lang.ref.WeakReference;

/**
 * Control bar of the picture-audio reader: back and title on top; previous page, play/pause and
 * next page at the bottom. It hides itself 4 s after it was last shown or clicked.
 */
public class ReadingControlBar extends RelativeLayout implements OnClickListener {

	private static final int MSG_HIDE = 1;
	private static final int hideDelay = 4000;
	private static final int topBarHeight = 100;
	private static final int titleSidePadding = 130;
	private static final float titleTextSize = 40.8f;
	private static final int backIconHorizontalPadding = 34;
	private static final int backIconVerticalPadding = 27;
	private static final int bottomBarHeight = 104;
	private static final int playIconHorizontalPadding = 54;
	private static final int playIconVerticalPadding = 30;
	private static final float pageTextSize = 30f;
	private static final int pageTextPadding = 30;
	private static final int translucentBlack = 0xcc000000;

	private PlayerListener listener;
	private HideHandler hideHandler = new HideHandler(this);
	/**
	 * Id of the book shown; refreshState does nothing until setBook has been called.
	 */
	private String bookId;

	private TextView titleView;
	private ImageView backView;
	private ImageView playButton;
	private TextView prevView;
	private TextView nextView;

	public ReadingControlBar(Context context, PlayerListener listener, float scale) {
		super(context);
		this.listener = listener;

		titleView = new TextView(context);
		titleView.setOnClickListener(this);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize * scale);
		int p = (int) (titleSidePadding * scale);
		titleView.setPadding(p, 0, p, 0);
		titleView.setTextColor(0xffffffff);
		titleView.setBackgroundColor(translucentBlack);
		titleView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (topBarHeight * scale)));
		addView(titleView);

		backView = new ImageView(context);
		backView.setOnClickListener(this);
		backView.setScaleType(ScaleType.FIT_XY);
		backView.setImageResource(R.drawable.park_title_back);
		int v = (int) (backIconVerticalPadding * scale);
		int h = (int) (backIconHorizontalPadding * scale);
		backView.setPadding(h, v, h, v);
		backView.setLayoutParams(new RelativeLayout.LayoutParams((int) (100 * scale), (int) (100 * scale)));
		addView(backView);

		// The bottom bar holds previous, play and next side by side, centred.
		LinearLayout bottomBar = new LinearLayout(context);
		bottomBar.setOrientation(LinearLayout.HORIZONTAL);
		bottomBar.setGravity(Gravity.CENTER);
		bottomBar.setBackgroundColor(translucentBlack);
		bottomBar.setOnClickListener(this);
		RelativeLayout.LayoutParams bottomLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				(int) (bottomBarHeight * scale));
		bottomLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomBar.setLayoutParams(bottomLayout);
		addView(bottomBar);

		prevView = createPageLabel(context, "上一页", scale);
		bottomBar.addView(prevView);

		playButton = new ImageView(context);
		playButton.setOnClickListener(this);
		playButton.setScaleType(ScaleType.FIT_XY);
		playButton.setImageResource(R.drawable.huiben_play_btn_selector);
		p = (int) (playIconHorizontalPadding * scale);
		v = (int) (playIconVerticalPadding * scale);
		playButton.setPadding(p, v, p, v);
		playButton.setLayoutParams(new LinearLayout.LayoutParams((int) (144 * scale), (int) (103 * scale)));
		bottomBar.addView(playButton);

		nextView = createPageLabel(context, "下一页", scale);
		bottomBar.addView(nextView);
	}

	/**
	 * Selected draws the label gray (no page that way), unselected white.
	 */
	private TextView createPageLabel(Context context, String text, float scale) {
		TextView label = new TextView(context);
		label.setOnClickListener(this);
		label.setGravity(Gravity.CENTER);
		label.setText(text);
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, pageTextSize * scale);
		label.setTextColor(new ColorStateList(new int[][] { new int[] { android.R.attr.state_selected }, new int[] {} },
				new int[] { 0xffcccccc, 0xffffffff }));
		int p = (int) (pageTextPadding * scale);
		label.setPadding(p, 0, p, 0);
		label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				(int) (bottomBarHeight * scale)));
		return label;
	}

	/**
	 * Shows the book's title, refreshes the buttons and shows the bar.
	 */
	public void setBook(String id, String title) {
		this.bookId = id;
		titleView.setText(title);
		refreshState();
		showControls();
	}

	public void refreshState() {
		if (bookId != null && listener != null) {
			playButton.setSelected(listener.isPlaying());
			prevView.setSelected(listener.isFirstPage());
			nextView.setSelected(listener.isLastPage());
		}
	}

	public void showControls() {
		hideHandler.removeMessages(MSG_HIDE);
		setVisibility(View.VISIBLE);
		hideHandler.sendEmptyMessageDelayed(MSG_HIDE, hideDelay);
	}

	private void hideControls() {
		hideHandler.removeMessages(MSG_HIDE);
		setVisibility(View.GONE);
	}

	public void toggleControls() {
		if (getVisibility() == View.VISIBLE) {
			hideControls();
		} else {
			showControls();
		}
	}

	@Override
	public void onClick(View v) {
		// Every click restarts the hide timer; clicks on the title or the bar itself do nothing more.
		showControls();
		if (listener == null) return;
		if (v == backView) {
			listener.closeReading();
		} else if (v == prevView) {
			prevView.setSelected(listener.previousPage());
			nextView.setSelected(listener.isLastPage());
		} else if (v == nextView) {
			nextView.setSelected(listener.nextPage());
			prevView.setSelected(listener.isFirstPage());
		} else if (v == playButton) {
			playButton.setSelected(listener.togglePlay());
		}
	}

	/**
	 * Hides the bar; holds it weakly so a queued message does not keep a closed reader alive.
	 */
	static class HideHandler extends Handler {
		private final WeakReference<ReadingControlBar> ownerRef;

		HideHandler(ReadingControlBar owner) {
			this.ownerRef = new WeakReference<ReadingControlBar>(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			ReadingControlBar owner = ownerRef.get();
			if (owner != null && msg.what == MSG_HIDE) {
				owner.setVisibility(View.GONE);
			}
		}
	}
}
