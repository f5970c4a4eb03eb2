/*
 * Draws a playback control bar over a video and keeps it in sync with the MediaPlayerControl given
 * to setMediaPlayer. setAnchorView inflates the layout and wires the listeners. show() and
 * showWithTimeout post a delayed MSG_HIDE and start the MSG_PROGRESS loop on the shared
 * PlayerHandler, and hide() stops that loop. The listener classes read and write the
 * package-private fields showing, dragging, player and the widget references, so they all share
 * this state. Key, touch and trackball input toggle or pause playback and keep the controls on
 * screen.
 */
package com.dorvetra.cinema.player;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController.MediaPlayerControl;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorvetra.park.R;
import com.dorvetra.park.ui.RightCardView;
import com.dorvetra.ui.overclass.IMediaController;
import com.dorvetra.util.AppManager;

import java.util.Formatter;
import java.util.Locale;

/**
 * A view containing the playback controls for a media player: a
 * play/pause button, a progress slider, the playback time, a title
 * and a back button. It keeps the controls in sync with the state
 * of the player.
 * <p>
 * When shown with show(), the controls hide again after five seconds
 * of inactivity and reappear when the user touches the view.
 */
public class VideoControllerView extends FrameLayout implements IMediaController {
	Activity activity;
	MediaPlayerControl player;
	private View.OnClickListener playPauseListener = new PlayPauseClickListener(this);
	View.OnClickListener backListener;
	/**
	 * True while the controls are visible. showWithTimeout sets it, hide clears it, and the
	 * progress loop stops rescheduling once it is false.
	 */
	boolean showing;
	/**
	 * Set by the seek listener during a drag, so that updateProgress and the progress loop leave
	 * the slider alone.
	 */
	boolean dragging;
	private static final int CONTROLS_TIMEOUT_MS = 5000;
	static final int MSG_HIDE = 1;
	static final int MSG_PROGRESS = 2;
	private SeekBar seekBar;
	TextView timeText;
	private ImageView playButton;
	ImageView backButton;
	private TextView titleText;
	/**
	 * formatTime writes into timeBuilder through this formatter and clears it first, so
	 * initControls creates the two together.
	 */
	StringBuilder timeBuilder;
	Formatter formatter;
	/**
	 * The root that initControls searches. It is this view when built from XML, and the inflated
	 * layout after createControlView.
	 */
	private View controlView;
	private String title = null;
	private RightCardView playerBar;
	/**
	 * -1 means no item. initControls configures player-bar buttons only when both a type and a
	 * name were given.
	 */
	private int itemType = -1;
	private String itemName = null;

	/**
	 * Used for XML inflation; onFinishInflate then wires the controls found inside this view.
	 */
	public VideoControllerView(Activity context, AttributeSet attrs) {
		super(context, attrs);
		controlView = this;
		activity = context;
	}

	public VideoControllerView(Activity context, boolean useFastForward) {
		super(context);
		activity = context;
	}

	/**
	 * Records the item so that initControls can configure the player bar when it creates it.
	 */
	public VideoControllerView(Activity context, int itemType, String itemName) {
		this(context, true);

		this.itemType = itemType;
		this.itemName = itemName;

		if (playerBar != null) {
			boolean initialOpen = true;
			boolean preview = false;
			PreviewItem item = new PreviewItem(this, itemType);
			item.setCode(itemName);
			// Type 98 turns off the sale buttons in the player bar.
			boolean allowSale = !(itemType == 98);
			playerBar.setVisibleButtons(item, initialOpen, allowSale, preview);
		}
	}

	/**
	 * Binds the listeners and the stored title to the widgets under root, then creates the player
	 * bar.
	 */
	private void initControls(View root) {
		final View.OnTouchListener toggleShowListener = new TouchToggleListener(this);
		root.findViewById(R.id.xingcinema_ctrl_top).setOnTouchListener(toggleShowListener);
		root.findViewById(R.id.xingcinema_ctrl_bottom).setOnTouchListener(toggleShowListener);

		// Focusing the play button lets key navigation start from it.
		playButton = (ImageView) root.findViewById(R.id.xingcinema_ctrl_playctrl);
		if (playButton != null) {
			playButton.requestFocus();
			playButton.setOnClickListener(playPauseListener);
		}

		View.OnClickListener backButtonListener = new BackButtonListener(this);
		backButton = (ImageView) root.findViewById(R.id.xingcinema_ctrl_back);
		if (backButton != null) {
			backButton.setOnClickListener(backButtonListener);
		}
		titleText = (TextView) root.findViewById(R.id.xingcinema_ctrl_title);
		if (titleText != null) {
			if (title != null) {
				titleText.setText(title);
			}
			// Tapping the title acts like the back button.
			titleText.setOnClickListener(backButtonListener);
		}

		seekBar = (SeekBar) root.findViewById(R.id.xingcinema_ctrl_seekbar);
		if (seekBar != null) {
			if (seekBar instanceof SeekBar) {
				seekBar.setOnSeekBarChangeListener(seekListener);
			}
			// A 0 to 1000 range gives a per-mille position; updateProgress and the seek listener
			// both scale against it.
			seekBar.setMax(1000);
		}
		timeText = (TextView) root.findViewById(R.id.xingcinema_ctrl_time);
		timeBuilder = new StringBuilder();
		formatter = new Formatter(timeBuilder, Locale.getDefault());

		// The player bar is attached to controlView as a RelativeLayout, and clicks inside it
		// reshow the controls.
		playerBar = RightCardView.create(
			activity, (RelativeLayout)controlView, AppManager.getScale(activity), new ControlsVisibilityListener(this)
		);
		if (itemType != -1 && itemName != null) {
			boolean initialOpen = true;
			boolean preview = false;
			PlaybackItem item = new PlaybackItem(this, itemType);
			item.setCode(itemName);
			boolean allowSale = !(itemType == 98);
			playerBar.setVisibleButtons(item, initialOpen, allowSale, preview);
		}
	}

	/**
	 * Replace the current content with a freshly created control view.
	 * The given view is not used.
	 */
	@Override
	public void setAnchorView(View view) {

		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT
		);

		// Clearing the old children first means repeated calls leave only one control view.
		removeAllViews();
		View v = createControlView();
		addView(v, frameParams);
	}

	/**
	 * Create the view that holds the widgets that control playback.
	 * Derived classes can override this to create their own.
	 *
	 * @return The controller view.
	 */
	protected View createControlView() {
		LayoutInflater inflate = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so setAnchorView supplies the layout params when it adds the
		// view.
		controlView = inflate.inflate(R.layout.xingcinema_layout_ctrl, null);
		initControls(controlView);
		return controlView;
	}

	/**
	 * Show the controller on screen. It will go away
	 * automatically after 5 seconds of inactivity.
	 */
	@Override
	public void show() {
		showWithTimeout(CONTROLS_TIMEOUT_MS);
	}

	/**
	 * Show the controller on screen. It will go away
	 * automatically after 'timeout' milliseconds of inactivity.
	 *
	 * @param timeout The timeout in milliseconds. Use 0 to show
	 *                the controller until hide() is called.
	 */
	@Override
	public void showWithTimeout(int timeout) {
		// Cancelling any pending hide first lets the new timeout replace the old one.
		handler.removeMessages(MSG_HIDE);
		// Only the first show refreshes progress, focuses play and makes the view visible. Later
		// calls just refresh the icon and restart the timer.
		if (!showing) {
			updateProgress();
			if (playButton != null) {
				playButton.requestFocus();
			}
			setVisibility(VISIBLE);
			showing = true;
		}
		updatePlayButton();
		// Starts the progress loop, which PlayerHandler then reposts about once a second.
		handler.sendEmptyMessage(MSG_PROGRESS);

		Message msg = handler.obtainMessage(MSG_HIDE);
		if (timeout != 0) {
			handler.sendMessageDelayed(msg, timeout);
		}
	}

	@Override
	public boolean isShowing() {
		return showing;
	}

	/**
	 * Remove the controller from the screen.
	 */
	@Override
	public void hide() {
		// Removing MSG_PROGRESS ends the refresh loop while the controls are hidden.
		if (showing) {
			try {
				handler.removeMessages(MSG_PROGRESS);
				setVisibility(GONE);
			} catch (IllegalArgumentException ex) {
				// nothing to do, the controls are marked hidden below
			}
			showing = false;
		}
	}

	private final SeekBar.OnSeekBarChangeListener seekListener = new SeekBarListener(this);

	/**
	 * 3725000 ms gives 1:02:05 and 65000 ms gives 01:05; the hours field appears only when it is
	 * nonzero.
	 */
	final String formatTime(int timeMs) {
		int totalSeconds = timeMs / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		// The Formatter appends to the shared builder, so clearing it keeps output from earlier
		// calls out of the result.
		timeBuilder.setLength(0);
		return hours > 0 ?
			formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() :
			formatter.format("%02d:%02d", minutes, seconds).toString();
	}

	/**
	 * Returns the position in ms, which PlayerHandler uses to time the next tick. It returns 0
	 * without refreshing anything when no player is set or a drag is active.
	 */
	final int updateProgress() {
		if (player == null || dragging) {
			return 0;
		}
		int position = player.getCurrentPosition();
		int duration = player.getDuration();
		if (seekBar != null) {
			if (duration > 0) {
				// use long to avoid overflow
				long pos = 1000L * position / duration;
				// 30000 of 120000 ms sets the slider to 250. A duration of zero or less leaves the
				// slider unchanged.
				seekBar.setProgress((int) pos);
			}
			int percent = player.getBufferPercentage();
			// The buffer percentage is scaled to the 0 to 1000 range, so 40% fills to 400.
			seekBar.setSecondaryProgress(percent * 10);
		}

		if (timeText != null) {
			timeText.setText(new StringBuilder(formatTime(position)).append("/").append(formatTime(duration)).toString());
		}
		return position;
	}

	/**
	 * Media keys are handled here and consumed. uniqueDown limits actions to the first down event,
	 * so key repeats and key-up do not toggle a second time.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		final boolean uniqueDown = event.getRepeatCount() == 0
			&& event.getAction() == KeyEvent.ACTION_DOWN;
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
				|| keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
				|| keyCode == KeyEvent.KEYCODE_SPACE) {
			if (uniqueDown) {
				togglePlayback();
				showWithTimeout(CONTROLS_TIMEOUT_MS);
				if (playButton != null) {
					playButton.requestFocus();
				}
			}
			result = true;
		} else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
			// The play and pause keys act only when they would change the current state.
			if (uniqueDown && !player.isPlaying()) {
				player.start();
				updatePlayButton();
				showWithTimeout(CONTROLS_TIMEOUT_MS);
			}
			result = true;
		} else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
				|| keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
			if (uniqueDown && player.isPlaying()) {
				player.pause();
				updatePlayButton();
				showWithTimeout(CONTROLS_TIMEOUT_MS);
			}
			result = true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP
				|| keyCode == KeyEvent.KEYCODE_VOLUME_MUTE
				|| keyCode == KeyEvent.KEYCODE_CAMERA) {
			// don't show the controls for volume adjustment
			result = super.dispatchKeyEvent(event);
		} else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			// Back and menu only hide the controls and are consumed without being passed to super.
			if (uniqueDown) {
				hide();
			}
			result = true;
		} else {
			// Any other key reshows the controls before normal dispatch.
			showWithTimeout(CONTROLS_TIMEOUT_MS);
			result = super.dispatchKeyEvent(event);
		}

		return result;
	}

	/**
	 * Shows the pause icon while playing and the play icon otherwise. Returns early until the
	 * widgets exist.
	 */
	final void updatePlayButton() {
		if (controlView == null || playButton == null) return;
		if (player.isPlaying()) {
			playButton.setImageResource(R.drawable.video_pause_selector);
		} else {
			playButton.setImageResource(R.drawable.video_play_selector);
		}
	}

	final void togglePlayback() {
		if (player.isPlaying()) {
			player.pause();
		} else {
			player.start();
		}
		updatePlayButton();
	}

	@Override
	public void onFinishInflate() {
		// When the view is built from XML, controlView is this view, so its inflated children are
		// wired here.
		if (controlView != null) {
			initControls(controlView);
		}
	}

	@Override
	public void setMediaPlayer(MediaPlayerControl player) {
		this.player = player;
		// Refreshes the icon to match the new player's state.
		updatePlayButton();
	}

	@Override
	public void setEnabled(boolean enabled) {
		if (playButton != null) {
			playButton.setEnabled(enabled);
		}
		if (seekBar != null) {
			seekBar.setEnabled(enabled);
		}
		super.setEnabled(enabled);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A tap on the bare view toggles visibility; other actions are not consumed.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (isShowing()) {
				hide();
			} else {
				show();
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent ev) {
		// Trackball motion keeps the controls up for another five seconds and is not consumed.
		showWithTimeout(CONTROLS_TIMEOUT_MS);
		return false;
	}

	public void setName(String name) {
		if (titleText != null) {
			titleText.setText(name);
		}
		// The title is stored so that initControls can apply it if the widgets are built later.
		title = name;
	}

	/**
	 * Set the onClickListener for back button in controllerView by caller
	 */
	public void setBackListener(View.OnClickListener l) {
		backListener = l;
	}

	/**
	 * Serves MSG_HIDE and MSG_PROGRESS for this view and holds only a weak reference back to it.
	 */
	final Handler handler = new PlayerHandler(this);

}
