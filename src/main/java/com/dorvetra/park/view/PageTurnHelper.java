package com.dorvetra.park.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dorvetra.park.R;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.Constants2;

/**
 * The page-turn hint of read mode 1: a hand (one of six, by the book's turn style) waving over
 * the next-page corner a while after a page is shown, until the page turns.
 */
public class PageTurnHelper {
	private static final int HINT_DELAY = 3000;
	private static final int HAND_SIZE = 160;
	private static final int[] HANDS = { R.drawable.hotlink_hand1, R.drawable.hotlink_hand2,
			R.drawable.hotlink_hand3, R.drawable.hotlink_hand4, R.drawable.hotlink_hand5,
			R.drawable.hotlink_hand6 };
	private final Activity activity;
	private final ViewGroup host;
	private final ImageView hand;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean enabled = false;
	private final Runnable showHand = new Runnable() {
		@Override
		public void run() {
			if (!enabled)
				return;
			hand.bringToFront();
			hand.setVisibility(View.VISIBLE);
			Animation anim = AnimationUtils.loadAnimation(activity, R.anim.hotlink_hand);
			hand.startAnimation(anim);
		}
	};

	public PageTurnHelper(Activity activity, ViewGroup host) {
		this.activity = activity;
		this.host = host;
		hand = new ImageView(activity);
		hand.setImageResource(HANDS[0]);
		hand.setVisibility(View.GONE);
		host.addView(hand);
		refresh();
	}

	public void setStyle(int style) {
		hand.setImageResource(HANDS[Math.abs(style) % HANDS.length]);
	}

	public void setTurnEnabled(boolean enabled) {
		this.enabled = enabled;
		if (enabled)
			schedule();
		else
			hide();
	}

	/**
	 * A new page is shown: the hint waits again.
	 */
	public void reset() {
		hide();
		if (enabled)
			schedule();
	}

	public void stop() {
		hide();
	}

	/**
	 * Places the hand again (after the screen size changed).
	 */
	public void refresh() {
		int size = Math.round(HAND_SIZE * AppManager.getScale(activity));
		int r = Constants2.SCREEN_WIDTH - size / 2;
		int b = Constants2.SCREEN_HEIGHT - size / 2;
		hand.layout(r - size, b - size, r, b);
		hand.invalidate();
	}

	private void schedule() {
		handler.removeCallbacks(showHand);
		handler.postDelayed(showHand, HINT_DELAY);
	}

	private void hide() {
		handler.removeCallbacks(showHand);
		hand.clearAnimation();
		hand.setVisibility(View.GONE);
	}
}
