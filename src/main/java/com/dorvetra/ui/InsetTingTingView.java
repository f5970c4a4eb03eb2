/*
 * Builds an embedded audio card in code: a title row with an enter button, an audio icon, loading
 * and duration texts, a play/pause button, a hidden retry strip and four one-pixel border lines.
 * setup must be called first, because it creates every child at a size scaled from a 742-unit
 * design width, makes the card the ImageResource's load listener and starts the load. The
 * resource's callbacks onStart, onLoaded and onError only post messages 1, 2 and 3 to an
 * InsetTingTingHandler built with this view. Clicks start playback through TingPlayAct with a
 * one-track list built from the resource, send a pause intent to the music service, or retry the
 * load. Player broadcast receivers are registered while the card is attached to a window, and a
 * size change rescales every child.
 */
package com.dorvetra.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvetra.audio.model.AudioContentItem;
import com.dorvetra.audio.model.AudioTrack;
import com.dorvetra.model.ImageResource;
import com.dorvetra.model.LoadCallback;
import com.dorvetra.park.R;
import com.dorvetra.ting.activity.TingPlayAct;
import com.dorvetra.ting.play.PlayerManager;
import com.dorvetra.ting.receiver.PlayerStateReceiver;
import com.dorvetra.ting.receiver.TingRetrieverReceiver;
import com.dorvetra.ting.service.PlayState;

public class InsetTingTingView extends RelativeLayout implements View.OnClickListener, LoadCallback {
	/**
	 * Every size, margin and text size below is in design units for a card 742 wide and 193 tall.
	 * Each is multiplied by scale and cast to int, so fractions are dropped: at width 371 the
	 * scale is 0.5 and the 105-unit audio icon becomes 52 px.
	 */
	private static final int DESIGN_WIDTH = 742;
	private static final int PANEL_HEIGHT = 193;
	private static final int DIVIDER_COLOR = 0xFFE7E7E7;
	/**
	 * The border thickness stays 1 px at every scale and is subtracted from the right and bottom
	 * margins, so those lines sit just inside the scaled edge.
	 */
	private static final int DIVIDER_THICKNESS = 1;
	private static final int TITLE_BG_COLOR = 0xFFefefef;
	private static final int TITLE_TEXT_SIZE = 35;
	private static final int ICON_SIZE_SMALL = 44;
	private static final int ROW_HEIGHT = 66;
	private static final int ICON_SIZE_MEDIUM = 40;
	private static final int TEXT_SIZE_LARGE = 35;
	private static final int TEXT_BLACK = 0xFF000000;
	private static final int TEXT_SIZE_SMALL = 27;
	private static final int TEXT_GRAY = 0xFF666666;
	private static final int AUDIO_ICON_SIZE = 105;
	private static final int PLAY_BTN_HEIGHT = 99;
	private static final int PLAY_BTN_PADDING_LEFT = 100;
	private static final int FAILED_ICON_WIDTH = 65;
	private static final int FAILED_ICON_HEIGHT = 69;
	private static final int SECONDARY_TEXT_GRAY = 0xFF666666;
	private static final int PADDING_SMALL = 22;
	private static final int ENTER_BTN_LEFT_MARGIN = 654;
	private static final int ENTER_BTN_PADDING_TOP = 10;
	/**
	 * View ids that onClick uses to tell the enter button (2) from the retry strip (3); the play
	 * button uses the literal id 1.
	 */
	private static final int ENTER_BUTTON_ID = 2;
	private static final int PADDING_MEDIUM = 22;
	private static final int AUDIO_ICON_TOP_MARGIN = 78;
	private static final int TEXT_LEFT_MARGIN = 147;
	private static final int LOADING_TEXT_TOP_MARGIN = 80;
	private static final int DURATION_LEFT_MARGIN = 150;
	private static final int DURATION_TOP_MARGIN = 147;
	private static final int PLAY_BTN_TOP_MARGIN = 81;
	private static final int PLAY_BTN_LEFT_MARGIN = 521;
	private static final int RETRY_LAYOUT_ID = 3;
	/**
	 * Ratio of the card's pixel width to DESIGN_WIDTH. It starts at 1, is set by setup, and
	 * afterwards changes only in applyScale, when a new width gives a different ratio.
	 */
	private float scale = 1;
	/**
	 * The audio resource shown by the card; while it is null, setup skips loading and onClick
	 * ignores every click.
	 */
	ImageResource resource;
	TextView loadingText;
	TextView durationText;
	ImageView audioIcon;
	ImageView playButton;
	LinearLayout retryLayout;
	TextView retryText;
	private TextView titleText;
	private ImageView enterButton;
	private ImageView retryIcon;
	private View leftDivider;
	private View topDivider;
	private View rightDivider;
	private View bottomDivider;
	/**
	 * Created once per view and registered again on each attach, while the retriever receiver is
	 * rebuilt on every attach.
	 */
	private PlayerStateReceiver playerStateReceiver = null;
	private TingRetrieverReceiver retrieverReceiver = null;
	/**
	 * Receives the load callbacks as numbered messages: 1 for start, 2 for loaded, 3 for error
	 * with the text as obj.
	 */
	private InsetTingTingHandler handler = null;

	public InsetTingTingView(Context context) {
		super(context);
		// Each constructor builds the handler, so the load callbacks can post to it however the
		// view is created.
		handler = new InsetTingTingHandler(this);
	}

	public InsetTingTingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new InsetTingTingHandler(this);
	}

	public InsetTingTingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		handler = new InsetTingTingHandler(this);
	}

	/**
	 * Resizes every child created in setup, in place, for a new scale. It runs only when the ratio
	 * changed, so a size change at the setup width does nothing. Every child field must already
	 * exist, so setup has to run before any size change that alters the ratio. At 0.5 the side
	 * lines become 96 px tall, the right line's leftMargin is 371-1=370, and the bottom line's
	 * topMargin is (int)(96.5-1)=95.
	 */
	private void applyScale(float theScale) {
		if (scale != theScale) {
			scale = theScale;
			LayoutParams params = null;
			params = (LayoutParams) leftDivider.getLayoutParams();
			params.height = (int) (PANEL_HEIGHT * theScale);

			params = (LayoutParams) topDivider.getLayoutParams();
			params.width = (int) (DESIGN_WIDTH * theScale);

			params = (LayoutParams) rightDivider.getLayoutParams();
			params.height = (int) (PANEL_HEIGHT * theScale);
			// The cast comes after the subtraction, so a fractional scaled width is truncated only
			// once.
			params.leftMargin = (int) (DESIGN_WIDTH * theScale - DIVIDER_THICKNESS);

			params = (LayoutParams) bottomDivider.getLayoutParams();
			params.width = (int) (DESIGN_WIDTH * theScale);
			params.topMargin = (int) (PANEL_HEIGHT * theScale - DIVIDER_THICKNESS);

			titleText.setPadding((int) (PADDING_MEDIUM * theScale), 0, 0, 0);
			// Text sizes use COMPLEX_UNIT_PX, so they follow the scale exactly and ignore the
			// display's density and font scaling.
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TITLE_TEXT_SIZE * theScale);
			params = (LayoutParams) titleText.getLayoutParams();
			params.width = (int) (DESIGN_WIDTH * theScale);
			params.height = (int) (ROW_HEIGHT * theScale);

			enterButton.setPadding((int) (PADDING_SMALL * theScale), (int) (ENTER_BTN_PADDING_TOP * theScale),
					(int) (PADDING_SMALL * theScale), (int) (16 * theScale));
			params = (LayoutParams) enterButton.getLayoutParams();
			// The enter button's 88-unit width, the play button's 221-unit width and the retry
			// strip's 127-unit height are literal design units.
			params.width = (int) (88 * theScale);
			params.height = (int) (ROW_HEIGHT * theScale);
			params.leftMargin = (int) (ENTER_BTN_LEFT_MARGIN * theScale);

			params = (LayoutParams) audioIcon.getLayoutParams();
			params.width = (int) (AUDIO_ICON_SIZE * theScale);
			params.height = (int) (AUDIO_ICON_SIZE * theScale);
			params.leftMargin = (int) (PADDING_MEDIUM * theScale);
			params.topMargin = (int) (AUDIO_ICON_TOP_MARGIN * theScale);

			loadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_LARGE * theScale);
			params = (LayoutParams) loadingText.getLayoutParams();
			params.leftMargin = (int) (TEXT_LEFT_MARGIN * theScale);
			params.topMargin = (int) (LOADING_TEXT_TOP_MARGIN * theScale);

			durationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_SMALL * theScale);
			params = (LayoutParams) durationText.getLayoutParams();
			params.leftMargin = (int) (DURATION_LEFT_MARGIN * theScale);
			params.topMargin = (int) (DURATION_TOP_MARGIN * theScale);

			playButton.setPadding((int) (PLAY_BTN_PADDING_LEFT * theScale), 0, (int) (PADDING_MEDIUM * theScale), 0);
			params = (LayoutParams) playButton.getLayoutParams();
			params.width = (int) (221 * theScale);
			params.height = (int) (PLAY_BTN_HEIGHT * theScale);
			params.leftMargin = (int) (PLAY_BTN_LEFT_MARGIN * theScale);
			params.topMargin = (int) (PLAY_BTN_TOP_MARGIN * theScale);

			// The retry strip starts one ROW_HEIGHT down, so it covers the body below the title
			// row (66 + 127 = 193, the panel height) and lies over the icon, the texts and the
			// play button.
			params = (LayoutParams) retryLayout.getLayoutParams();
			params.width = (int) (DESIGN_WIDTH * theScale);
			params.height = (int) (127 * theScale);
			params.topMargin = (int) (ROW_HEIGHT * theScale);

			// The retry icon sits inside the LinearLayout, so its params are LinearLayout ones,
			// not RelativeLayout ones.
			LinearLayout.LayoutParams rilp = (LinearLayout.LayoutParams) retryIcon.getLayoutParams();
			rilp.width = (int) (FAILED_ICON_WIDTH * theScale);
			rilp.height = (int) (FAILED_ICON_HEIGHT * theScale);

			// retryText wraps its content, so only its text size needs scaling.
			retryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_SMALL * theScale);
		}
	}

	/**
	 * Broadcasts the item-change action with the list index in the extra "selected";
	 * playSharedAudio sends 0, the index of its only track.
	 */
	private void sendItemChanged(int position) {
		Intent intent = new Intent("com.dorvetra.musicplayer.ACTION_ITEM_CHANGED");
		intent.putExtra("selected", position);
		getContext().sendBroadcast(intent);
	}

	/**
	 * Called on each attach; both listeners are given this view.
	 */
	private void registerReceivers() {
		if (playerStateReceiver == null) {
			playerStateReceiver = new PlayerStateReceiver(new InsetTingTingPlayListener(this));
		}
		playerStateReceiver.register(getContext());
		retrieverReceiver = new TingRetrieverReceiver(new InsetTingTingPlayingListener(this));
		retrieverReceiver.register(getContext());
	}

	@Override
	public void onLoaded() {
		// Posts the loaded event to the handler as message 2 instead of touching the views here.
		handler.sendEmptyMessage(2);
	}

	/**
	 * Call this once, with the card's pixel width, before the view is sized. Calling it again adds
	 * a second set of children.
	 */
	public void setup(ImageResource resource, int width) {
		this.resource = resource;
		// Float division keeps the fraction: width 1080 gives about 1.455, so the title row is
		// (int)(66*1.455)=96 px tall.
		this.scale = width / (float) DESIGN_WIDTH;
		this.setBackgroundColor(Color.WHITE);
		Context context = getContext();
		titleText = new TextView(context);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TITLE_TEXT_SIZE * this.scale);
		titleText.setTextColor(TEXT_GRAY);
		titleText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		titleText.setPadding((int) (PADDING_MEDIUM * this.scale), 0, 0, 0);
		titleText.setBackgroundColor(TITLE_BG_COLOR);
		titleText.setText("小鹿听听");
		// In a RelativeLayout without rules, each child is placed from the top-left corner by its
		// margins, so margins alone set this layout.
		LayoutParams params = new LayoutParams((int) (DESIGN_WIDTH * this.scale), (int) (ROW_HEIGHT * this.scale));
		titleText.setLayoutParams(params);
		addView(titleText);
		enterButton = new ImageView(context);
		enterButton.setScaleType(ScaleType.FIT_XY);
		enterButton.setId(ENTER_BUTTON_ID);
		enterButton.setOnClickListener(this);
		enterButton.setPadding((int) (PADDING_SMALL * this.scale), (int) (ENTER_BTN_PADDING_TOP * this.scale),
				(int) (PADDING_SMALL * this.scale), (int) (16 * this.scale));
		params = new LayoutParams((int) (88 * this.scale), (int) (ROW_HEIGHT * this.scale));
		params.leftMargin = (int) (ENTER_BTN_LEFT_MARGIN * this.scale);
		enterButton.setLayoutParams(params);
		enterButton.setImageResource(R.drawable.inset_media_enter);
		addView(enterButton);

		audioIcon = new ImageView(context);
		audioIcon.setScaleType(ScaleType.FIT_XY);
		params = new LayoutParams((int) (AUDIO_ICON_SIZE * this.scale), (int) (AUDIO_ICON_SIZE * this.scale));
		params.leftMargin = (int) (PADDING_MEDIUM * this.scale);
		params.topMargin = (int) (AUDIO_ICON_TOP_MARGIN * this.scale);
		audioIcon.setLayoutParams(params);
		audioIcon.setImageResource(R.drawable.default_inset_audio_icon);
		addView(audioIcon);

		loadingText = new TextView(context);
		loadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_LARGE * this.scale);
		loadingText.setTextColor(TEXT_BLACK);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = (int) (TEXT_LEFT_MARGIN * this.scale);
		params.topMargin = (int) (LOADING_TEXT_TOP_MARGIN * this.scale);
		loadingText.setLayoutParams(params);
		loadingText.setText("正在加载···");
		addView(loadingText);

		durationText = new TextView(context);
		durationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_SMALL * this.scale);
		durationText.setTextColor(SECONDARY_TEXT_GRAY);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = (int) (DURATION_LEFT_MARGIN * this.scale);
		params.topMargin = (int) (DURATION_TOP_MARGIN * this.scale);
		durationText.setLayoutParams(params);
		durationText.setText("时长：00:00");
		addView(durationText);

		playButton = new ImageView(context);
		playButton.setScaleType(ScaleType.FIT_XY);
		playButton.setPadding((int) (PLAY_BTN_PADDING_LEFT * this.scale), 0, (int) (PADDING_MEDIUM * this.scale), 0);
		// Literal id 1 is the value onClick checks for the play button.
		playButton.setId(1);
		playButton.setOnClickListener(this);
		params = new LayoutParams((int) (221 * this.scale), (int) (PLAY_BTN_HEIGHT * this.scale));
		params.leftMargin = (int) (PLAY_BTN_LEFT_MARGIN * this.scale);
		params.topMargin = (int) (PLAY_BTN_TOP_MARGIN * this.scale);
		playButton.setLayoutParams(params);
		// The button's selected flag marks playback as running; setup and onClick set and clear
		// it.
		playButton.setImageResource(R.drawable.inset_media_playctrl_selector);
		addView(playButton);

		retryLayout = new LinearLayout(context);
		retryLayout.setId(RETRY_LAYOUT_ID);
		retryLayout.setOnClickListener(this);
		retryLayout.setBackgroundColor(Color.WHITE);
		retryLayout.setGravity(Gravity.CENTER);
		retryLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Hidden at first. As a click target with RETRY_LAYOUT_ID, it restarts the resource load.
		retryLayout.setVisibility(View.GONE);
		params = new LayoutParams((int) (DESIGN_WIDTH * this.scale), (int) (127 * this.scale));
		params.topMargin = (int) (ROW_HEIGHT * this.scale);
		retryLayout.setLayoutParams(params);
		addView(retryLayout);

		retryIcon = new ImageView(context);
		retryIcon.setScaleType(ScaleType.FIT_XY);
		LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams((int) (FAILED_ICON_WIDTH * this.scale),
				(int) (FAILED_ICON_HEIGHT * this.scale));
		retryIcon.setLayoutParams(ilp);
		retryIcon.setImageResource(R.drawable.net_failed_icon);
		retryLayout.addView(retryIcon);

		retryText = new TextView(context);
		retryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_SMALL * this.scale);
		retryText.setTextColor(SECONDARY_TEXT_GRAY);
		ilp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		retryText.setLayoutParams(ilp);
		retryText.setText("资源加载失败，点击重新加载");
		retryLayout.addView(retryText);

		// Four 1-px lines frame the 742x193 design box; the left and top lines start at the
		// origin.
		leftDivider = new View(context);
		leftDivider.setBackgroundColor(DIVIDER_COLOR);
		params = new LayoutParams(DIVIDER_THICKNESS, (int) (PANEL_HEIGHT * this.scale));
		leftDivider.setLayoutParams(params);
		addView(leftDivider);
		topDivider = new View(context);
		topDivider.setBackgroundColor(DIVIDER_COLOR);
		params = new LayoutParams((int) (DESIGN_WIDTH * this.scale), DIVIDER_THICKNESS);
		topDivider.setLayoutParams(params);
		addView(topDivider);
		rightDivider = new View(context);
		rightDivider.setBackgroundColor(DIVIDER_COLOR);
		params = new LayoutParams(DIVIDER_THICKNESS, (int) (PANEL_HEIGHT * this.scale));
		params.leftMargin = (int) (DESIGN_WIDTH * this.scale - DIVIDER_THICKNESS);
		rightDivider.setLayoutParams(params);
		addView(rightDivider);
		bottomDivider = new View(context);
		bottomDivider.setBackgroundColor(DIVIDER_COLOR);
		params = new LayoutParams((int) (DESIGN_WIDTH * this.scale), DIVIDER_THICKNESS);
		params.topMargin = (int) (PANEL_HEIGHT * this.scale - DIVIDER_THICKNESS);
		bottomDivider.setLayoutParams(params);
		addView(bottomDivider);
		// The view becomes the resource's listener before startLoad, so the load callbacks reach
		// the handler.
		if (resource != null) {
			resource.setListener(this);
			resource.startLoad();
			AudioTrack audioTrack = PlayerManager.getInstance(getContext()).getCurrentTrack();
			// The play button starts selected only when the player's current track has this
			// resource's id and the player state is Playing. A null id or no current track leaves
			// it unselected.
			if (resource.getId() != null && audioTrack != null && resource.getId().equals(audioTrack.getId())) {
				if (PlayerManager.getInstance(context).playState == PlayState.Playing) {
					playButton.setSelected(true);
				}
			}
		}
	}

	@Override
	public void onError(String error) {
		// Message 3 carries the error text as its obj.
		handler.obtainMessage(3, error).sendToTarget();
	}

	/**
	 * Builds a content item constructed with -1, a fixed name and a fixed id, announces index 0,
	 * then asks TingPlayAct to play from index 0. log is passed through to startPlay; when it is
	 * false, a wait toast is shown first. The enter button passes true and the play button false.
	 */
	public void playSharedAudio(boolean log) {
		AudioContentItem content = new AudioContentItem(-1);
		content.setName("来自分享");
		content.setId("f2bad3d750e04cfc9907284c5d381d38");
		// The item change is broadcast before playback is requested.
		sendItemChanged(0);
		// This builds a one-track list from the resource's type, id and name, filed under the
		// content name set above.
		AudioTrack audio = new AudioTrack(resource.getType(), resource.getId(), resource.getName(), content.getName(),
				resource.getDownloaded());
		content.addTrack(audio);
		if (!log) {
			Toast.makeText(getContext(), "即将播放，请稍候···", Toast.LENGTH_SHORT).show();
		}
		TingPlayAct.startPlay(content, 0, getContext(), false, log);
	}

	@Override
	public void onStart() {
		// Message 1 reports that the load has started.
		handler.sendEmptyMessage(1);
	}

	/**
	 * Asks the app's own music service to pause. setPackage limits the action intent to this app's
	 * package, as startService requires for service intents on current Android.
	 */
	public void pausePlayback() {
		Intent intent = new Intent("com.dorvetra.musicservice.action.PAUSE");
		Context context = getContext();
		intent.setPackage(context.getPackageName());
		context.startService(intent);
	}

	@Override
	protected void onAttachedToWindow() {
		// Receivers are registered before the superclass call. Each attach registers them again,
		// and onDetachedFromWindow unregisters both.
		registerReceivers();
		super.onAttachedToWindow();
	}

	/**
	 * Enter button: plays without a toast if the resource is loaded, otherwise shows a toast and
	 * reloads. Play button: if selected, pauses and deselects; otherwise plays and selects when
	 * loaded, or shows a toast and reloads. Retry strip: only reloads.
	 */
	@Override
	public void onClick(View v) {
		if (resource == null) {
			return;
		}
		int id = v.getId();
		if (id == ENTER_BUTTON_ID) {
			// The loaded flag is read directly; until it is true, each press starts another load
			// instead of playback.
			if (resource.loaded) {
				playSharedAudio(true);
			} else {
				Toast.makeText(getContext(), "正在加载数据···", Toast.LENGTH_SHORT).show();
				resource.startLoad();
			}
		} else if (id == 1) {
			// The button's own selected state alone decides pause versus play; the player's state
			// is not checked here.
			if (v.isSelected()) {
				pausePlayback();
				v.setSelected(false);
			} else if (resource.loaded) {
				playSharedAudio(false);
				v.setSelected(true);
			} else {
				Toast.makeText(getContext(), "正在加载数据···", Toast.LENGTH_SHORT).show();
				resource.startLoad();
			}
		} else if (id == RETRY_LAYOUT_ID) {
			resource.startLoad();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// 注销播放器状态监听
		playerStateReceiver.unregister(getContext());
		retrieverReceiver.unregister(getContext());
		super.onDetachedFromWindow();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Only the width matters. With w equal to the width passed to setup, the ratio is
		// unchanged and applyScale does nothing.
		float theScale = w / (float) DESIGN_WIDTH;
		applyScale(theScale);
		super.onSizeChanged(w, h, oldw, oldh);
	}
}
