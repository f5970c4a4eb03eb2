/*
 * Builds an embedded playlist card in code: a gray header with a title and an enter button, then
 * one row per playList entry with a cover, a title, a duration line, a play toggle and a hidden
 * error overlay, all framed by one-pixel divider lines. bindItems must run first, since it creates
 * every child view, sizes each one by width / 742 and starts each ImageResource loading with its
 * row as listener. onSizeChanged later recomputes that factor, and setScale rewrites the same
 * layout params in place. Receivers are registered on attach and unregistered on detach, and the
 * enter button and playAll turn the whole list into one album handed to TingPlayAct.
 */
package com.dorvetra.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvetra.audio.model.AudioContentItem;
import com.dorvetra.audio.model.AudioTrack;
import com.dorvetra.model.ImageResource;
import com.dorvetra.park.R;
import com.dorvetra.ting.activity.TingPlayAct;
import com.dorvetra.ting.play.PlayerManager;
import com.dorvetra.ting.receiver.PlayerStateReceiver;
import com.dorvetra.ting.receiver.TingRetrieverReceiver;
import com.dorvetra.ting.service.PlayState;

import java.util.ArrayList;

/**
 * Children are placed only by absolute leftMargin/topMargin in the 742-unit design space, not by
 * relative rules, so any new child needs its margins set both in bindItems and again in setScale.
 */
public class InsetTingTingViews extends RelativeLayout implements View.OnClickListener {
	// all sizes are given for a view BASE_WIDTH px wide and multiplied by this factor
	private float scale = 1.0f;
	private View leftLine;
	private View topLine;
	private View rightLine;
	private TextView titleView;
	/**
	 * playList holds ImageResource elements, as the casts in bindItems, onClick and playAll show;
	 * itemViews holds the row item for each entry at the same index, so both lists must stay the
	 * same length.
	 */
	ArrayList playList;
	ArrayList itemViews;
	private ImageView enterButton;

	private static final int STATE_PLAYING = 1;


	private static final int PADDING_LEFT_SMALL = 100;


    private static final int ENTER_BUTTON_ID = 2;

    private static final int LOADING_LAYOUT_ID = 3;

    /**
     * Design width that all other sizes refer to; a view 371 px wide gets scale 371 / 742 = 0.5.
     */
    private static final float BASE_WIDTH = 742;

    /**
     * Equals TITLE_HEIGHT 66 plus ROW_HEIGHT 127, so it is the bottom of the first row, where that
     * row's divider is drawn.
     */
    private static final float HEADER_HEIGHT = 193;

    private static final float TITLE_HEIGHT = 66;

    private static final float TITLE_TEXT_SIZE = 35;


    private static final float NAME_LEFT_MARGIN = 147;

    private static final float NAME_TEXT_SIZE = 35;

    private static final float ICON_SIZE_SMALL = 27;


    private static final float ROW_HEIGHT = 127;


    private static final float ICON_SIZE = 44;


    private static final float ICON_TOP_OFFSET = 40;


    private static final float PLAY_BUTTON_SIZE = 105;

    private static final float PLAY_BUTTON_LEFT_MARGIN = 521;

    private static final float CONTROL_TOP_MARGIN = 81;

    private static final float PLAY_BUTTON_HEIGHT = 99;

    /* color */
    private static final int DIVIDER_COLOR = 0xffe7e7e7;

    private static final int TEXT_GRAY_COLOR = 0xff666666;

    private static final int TITLE_BG_COLOR = 0xffefefef;

    private static final int BLACK_COLOR = 0xff000000;

    private static final float ERROR_ICON_WIDTH = 65;

    private static final float ERROR_ICON_HEIGHT = 69;

    private static final float PADDING_LEFT = 22;

    private static final float ENTER_BUTTON_LEFT = 654;

    private static final float ENTER_PADDING_TOP = 10;

    private static final float ENTER_PADDING_SIZE = 22;

    private static final int COVER_TOP = 78;

    private static final int DURATION_TOP_OFFSET = 147;
	private static final int DURATION_TOP = 80;
	private static final int SUBTITLE_GRAY_COLOR = 0xff666666;
	private static final int DURATION_LEFT = 150;
	/**
	 * The state receiver is created once and reused on later attaches, while the retriever
	 * receiver is replaced on every attach.
	 */
	private PlayerStateReceiver playerStateReceiver = null;
	private TingRetrieverReceiver retrieverReceiver = null;

	InsetTingTingViewsHandler handler = new InsetTingTingViewsHandler(this);

	public InsetTingTingViews(Context context) {
		super(context);
	}

	public InsetTingTingViews(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InsetTingTingViews(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Recomputes every size and margin that bindItems set, with the same formulas, and needs the
	 * views bindItems created. Returns early when the factor is unchanged, so the first size pass
	 * at the width given to bindItems costs nothing.
	 */
	private void setScale(float newScale)
	{
		if (scale == newScale) {
			return;
		}
		this.scale = newScale;

		LayoutParams params = (LayoutParams)leftLine.getLayoutParams();
		// Covers the header plus every row but the last; with 3 entries and scale 0.5 this is (193
		// + 2 * 127) * 0.5 = 223.5, truncated to 223.
		params.height = (int)((HEADER_HEIGHT + (playList.size() - 1) * ROW_HEIGHT) * scale);

		params = (LayoutParams)topLine.getLayoutParams();
		params.width = (int)(BASE_WIDTH * newScale);

		params = (LayoutParams)rightLine.getLayoutParams();
		params.height = (int)((HEADER_HEIGHT + (playList.size() - 1) * ROW_HEIGHT) * scale);
		// Subtracting one pixel keeps the 1-px right line inside the card's width instead of just
		// past it.
		params.leftMargin = (int)(BASE_WIDTH * newScale - 1);

		titleView.setPadding((int)(PADDING_LEFT * scale), 0, 0, 0);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TITLE_TEXT_SIZE * newScale);
		
		params = (LayoutParams)titleView.getLayoutParams();
		params.width = (int)(newScale * BASE_WIDTH);
		params.height = (int)(TITLE_HEIGHT * newScale);
		enterButton.setPadding((int)(ENTER_PADDING_SIZE * scale), (int)(ENTER_PADDING_TOP * scale), (int)(ENTER_PADDING_SIZE * scale), (int)(16.0f * scale));

		params = (LayoutParams)enterButton.getLayoutParams();
		params.width = (int)((ENTER_PADDING_SIZE * 4) * scale);
		params.height = (int)(TITLE_HEIGHT * scale);
		params.leftMargin = (int)(ENTER_BUTTON_LEFT * scale);

		for (int i = 0; i < itemViews.size(); ++i) {
			InsetTingTingViewsItem item = (InsetTingTingViewsItem)itemViews.get(i);
			// Each row is shifted down by a whole ROW_HEIGHT in design units before scaling, so
			// row 2 starts 254 units below row 0.
			int offset = (int)((i) * ROW_HEIGHT);

			params = (LayoutParams)item.rootView.getLayoutParams();
			params.width = (int)(newScale * BASE_WIDTH);
			// Divider sits on the row's bottom edge; for row 2 at scale 0.5: (193 + 254) * 0.5 - 1
			// = 222.5, cast to 221.
			params.topMargin = (int)((HEADER_HEIGHT + offset) * scale - 1);
			
			params = (LayoutParams)item.coverImage.getLayoutParams();
			params.width = (int)(PLAY_BUTTON_SIZE * scale);
			params.height = (int)(PLAY_BUTTON_SIZE * scale);
			params.leftMargin = (int)(PADDING_LEFT * scale);
			params.topMargin = (int)((COVER_TOP + offset) * scale);

			item.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, NAME_TEXT_SIZE * newScale);
			
			params = (LayoutParams)item.titleText.getLayoutParams();
			params.leftMargin = (int)(NAME_LEFT_MARGIN * scale);
			params.topMargin = (int)((DURATION_TOP + offset) * scale);

			item.detailText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ICON_SIZE_SMALL * newScale);

			params = (LayoutParams)item.detailText.getLayoutParams();
			params.leftMargin = (int)(DURATION_LEFT * scale);
			params.topMargin = (int)((DURATION_TOP_OFFSET + offset) * scale);
			// The large left padding pushes the drawable toward the right end of the 221-unit-wide
			// button, which keeps a wider tap area.
			item.playButton.setPadding((int)(PADDING_LEFT_SMALL * scale), 0, (int)(PADDING_LEFT * scale), 0);

			params = (LayoutParams)item.playButton.getLayoutParams();
			params.width = (int)(221.0f * scale);
			params.height = (int)(PLAY_BUTTON_HEIGHT * scale);
			params.leftMargin = (int)(PLAY_BUTTON_LEFT_MARGIN * scale);
			params.topMargin = (int)((CONTROL_TOP_MARGIN + offset) * scale);

			params = (LayoutParams)item.loadingLayout.getLayoutParams();
			params.width = (int)(BASE_WIDTH * scale);
			params.height = (int)(ROW_HEIGHT * scale);
			// Row 0's overlay spans design y 66 to 66 + 127 = 193, exactly the row area between
			// header and first divider.
			params.topMargin = (int)((TITLE_HEIGHT + offset) * scale);

			// statusIcon lives inside the LinearLayout overlay, so its params are LinearLayout
			// params, not this RelativeLayout's.
			LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams)item.statusIcon.getLayoutParams();
			params2.width = (int)(ERROR_ICON_WIDTH * scale);
			params2.height = (int)(ERROR_ICON_HEIGHT * scale);

			item.errorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ICON_SIZE_SMALL * newScale);
		}
	}

	/**
	 * Sends the chosen position as the "selected" extra of a global broadcast; playAll sends it
	 * before building the album.
	 */
	private void broadcastItemChanged(int selected)
	{
		Intent intent = new Intent("com.dorvetra.musicplayer.ACTION_ITEM_CHANGED");
		intent.putExtra("selected", selected);
		getContext().sendBroadcast(intent);
	}
	
	/**
	 * Called from onAttachedToWindow; both receivers get listener objects bound to this view.
	 */
	private void registerReceivers() {
		if (this.playerStateReceiver == null) {
			this.playerStateReceiver = new PlayerStateReceiver(new InsetTingTingViewsPlayListener(this));
		}
		this.playerStateReceiver.register(getContext());

		retrieverReceiver = new TingRetrieverReceiver(new InsetTingTingViewsPlayingListener(this));
		retrieverReceiver.register(getContext());
	}

	/**
	 * Sends an explicit pause intent restricted to this app's own package via setPackage, and
	 * starts it as a service command.
	 */
	public void pausePlayback() {	
		Intent i = new Intent("com.dorvetra.musicservice.action.PAUSE");
		Context context = this.getContext();
		i.setPackage(context.getPackageName());
		context.startService(i);
	}

	/** bindItems under the name the encyclopedia detail uses. */
	public void bindData(ArrayList newPlayList, int width) {
		bindItems(newPlayList, width);
	}

	/**
	 * Sets the scale field directly, so a later setScale with the same factor is skipped. The
	 * title, enter button and per-row views are added first, the frame lines next, and loading
	 * starts last.
	 */
	public void bindItems(ArrayList newPlayList, int width) {
		playList = newPlayList;
		itemViews = new ArrayList(); 
		float tw = width;
		scale = tw / BASE_WIDTH;
		setBackgroundColor(0xffffffff);
		Context context = this.getContext();
		titleView = new TextView(context);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TITLE_TEXT_SIZE * scale);
		titleView.setTextColor(TEXT_GRAY_COLOR);
		titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		titleView.setPadding((int)(PADDING_LEFT * scale), 0, 0, 0);
		titleView.setBackgroundColor(TITLE_BG_COLOR);
		titleView.setText("故事电台");
		LayoutParams params = new LayoutParams((int)(BASE_WIDTH * scale), (int)(TITLE_HEIGHT * scale));
		titleView.setLayoutParams(params);
		addView(titleView);

		enterButton = new ImageView(context);
		enterButton.setScaleType(ImageView.ScaleType.FIT_XY);
		enterButton.setId(ENTER_BUTTON_ID);
		enterButton.setOnClickListener(this);
		enterButton.setPadding((int)(ENTER_PADDING_SIZE * scale), (int)(ENTER_PADDING_TOP * scale), (int)(ENTER_PADDING_SIZE * scale), (int)(16.0f * scale));
		params = new LayoutParams((int)(scale * (ENTER_PADDING_SIZE * 4)), (int)(scale * TITLE_HEIGHT));
		params.leftMargin = (int)(ENTER_BUTTON_LEFT * scale);
		enterButton.setLayoutParams(params);
		enterButton.setImageResource(R.drawable.inset_media_enter);
		addView(enterButton);

		// Builds one row per entry; each child is added straight to this layout, with the row's
		// offset folded into its topMargin.
		for (int i = 0; i < newPlayList.size(); ++i) {
			InsetTingTingViewsItem item = new InsetTingTingViewsItem(this);
			item.position = i;
			itemViews.add(item);
			int offset = (int)(i * ROW_HEIGHT);

			item.coverImage = new ImageView(context);
			item.coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
			params = new LayoutParams((int)(PLAY_BUTTON_SIZE * scale), (int)(PLAY_BUTTON_SIZE * scale));
			params.leftMargin = (int)(PADDING_LEFT * scale);
			params.topMargin = (int)((COVER_TOP + offset) * scale);
			item.coverImage.setLayoutParams(params);
			item.coverImage.setImageResource(R.drawable.default_inset_audio_icon);
			addView(item.coverImage);

			item.titleText = new TextView(context);
			item.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, NAME_TEXT_SIZE * scale);
			item.titleText.setTextColor(BLACK_COLOR);
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.leftMargin = (int)(NAME_LEFT_MARGIN * scale);
			params.topMargin = (int)((DURATION_TOP + offset) * scale);
			item.titleText.setLayoutParams(params);
			item.titleText.setText("正在加载···");
			addView(item.titleText);

			item.detailText = new TextView(context);
			item.detailText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ICON_SIZE_SMALL * scale);
			item.detailText.setTextColor(SUBTITLE_GRAY_COLOR);
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.leftMargin = (int)(DURATION_LEFT * scale);
			params.topMargin = (int)((DURATION_TOP_OFFSET + offset) * scale);
			item.detailText.setLayoutParams(params);
			item.detailText.setText("时长：00:00");
			addView(item.detailText);


			item.playButton = new ImageView(context);
			item.playButton.setScaleType(ImageView.ScaleType.FIT_XY);
			item.playButton.setPadding((int)(PADDING_LEFT_SMALL * scale), 0, (int)(PADDING_LEFT * scale), 0);
			// The play button (id 1) and the overlay (id 3) send their clicks to the row item, not
			// to this view's onClick.
			item.playButton.setId(1);
			item.playButton.setOnClickListener(item);
			params = new LayoutParams((int)(221.0f * scale), (int)(PLAY_BUTTON_HEIGHT * scale));
			params.leftMargin = (int)(PLAY_BUTTON_LEFT_MARGIN * scale);
			params.topMargin = (int)((CONTROL_TOP_MARGIN + offset) * scale);
			
			item.playButton.setLayoutParams(params);
			item.playButton.setImageResource(R.drawable.inset_media_playctrl_selector);
			addView(item.playButton);

			item.loadingLayout = new LinearLayout(context);
			item.loadingLayout.setId(LOADING_LAYOUT_ID  );
			item.loadingLayout.setOnClickListener(item);
			item.loadingLayout.setBackgroundColor(0xffffffff);
			item.loadingLayout.setGravity(Gravity.CENTER);
			item.loadingLayout.setOrientation(LinearLayout.HORIZONTAL);
			// The error overlay starts hidden, so the row shows its loading text until a listener
			// changes it.
			item.loadingLayout.setVisibility(View.GONE);
			params = new LayoutParams((int)(BASE_WIDTH * scale), (int)(ROW_HEIGHT * scale));
			params.topMargin = (int)((TITLE_HEIGHT + offset) * scale);

			item.loadingLayout.setLayoutParams(params);
			addView(item.loadingLayout);

			item.statusIcon = new ImageView(context);
			item.statusIcon.setScaleType(ImageView.ScaleType.FIT_XY);
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams((int)(ERROR_ICON_WIDTH * scale),
					(int)(ERROR_ICON_HEIGHT * scale));
			item.statusIcon.setLayoutParams(params2);
			item.statusIcon.setImageResource(R.drawable.net_failed_icon);
			item.loadingLayout.addView(item.statusIcon);
			
			item.errorText = new TextView(context);
			item.errorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ICON_SIZE_SMALL * scale);
			item.errorText.setTextColor(SUBTITLE_GRAY_COLOR);
			params2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			item.errorText.setLayoutParams(params2);
			item.errorText.setText("资源加载失败，点击重新加载");
			item.loadingLayout.addView(item.errorText);

			item.rootView = new View(context);
			item.rootView.setBackgroundColor(DIVIDER_COLOR);
			params = new LayoutParams((int)(BASE_WIDTH * scale), 1);
			params.topMargin = (int)((HEADER_HEIGHT + offset) * scale - 1);
			item.rootView.setLayoutParams(params);
			addView(item.rootView);
		}

		leftLine = new View(context);
		leftLine.setBackgroundColor(DIVIDER_COLOR);
		// With n entries the side lines end at the last divider; with an empty list the height
		// becomes (193 - 127) * scale, only the title's height.
		params = new LayoutParams(1, (int)((HEADER_HEIGHT + (newPlayList.size() - 1) * ROW_HEIGHT) * scale));
		leftLine.setLayoutParams(params);;
		addView(leftLine);

		topLine = new View(context);
		topLine.setBackgroundColor(DIVIDER_COLOR);
		params = new LayoutParams((int)(BASE_WIDTH * scale), 1);
		topLine.setLayoutParams(params);
		addView(topLine);

		rightLine = new View(context);
		rightLine.setBackgroundColor(DIVIDER_COLOR);
		params = new LayoutParams(1, (int)((HEADER_HEIGHT + (newPlayList.size() - 1) * ROW_HEIGHT) * scale));
		params.leftMargin = (int)(BASE_WIDTH * scale - 1);
		rightLine.setLayoutParams(params);
		addView(rightLine);

		// Runs after all views exist, so callbacks from startLoad can reach complete row views.
		for (int i = 0; i < newPlayList.size(); i++) {
			ImageResource item = (ImageResource)newPlayList.get(i);
			InsetTingTingViewsItem view = (InsetTingTingViewsItem)itemViews.get(i);
			// A null entry ends the loop, so later entries get no listener and are not loaded
			// here.
			if (item == null || view == null) {
				break;
			}
			item.setListener(view);
			item.startLoad();
			AudioTrack curTrack = PlayerManager.getInstance(getContext()).getCurrentTrack();
			// Marks a row as playing only when its code matches the current track's code and the
			// player state is Playing.
			if (item.getCode() != null && curTrack != null
					&& item.getCode().equals(curTrack.getCode())
					&& PlayerManager.getInstance(context).playState == PlayState.Playing) {
				view.playButton.setSelected(true);
			}
		}

	}

	/**
	 * Turns the whole playList into one album in list order, so pos indexes both the list and the
	 * album's tracks. The album is built with -1 and a fixed title and id.
	 */
	public void playAll(boolean continueWithoutDialog, int pos) {
		
		AudioContentItem album = new AudioContentItem(-1);
		album.setTitle("来自分享");
		album.setId("f2bad3d750e04cfc9907284c5d381d38");
		broadcastItemChanged(pos);
		// Each track copies type, code, url and downloaded flag from the entry and takes the
		// album's id.
		for (ImageResource item : (ArrayList<ImageResource>)playList) {
			album.addTrack(new AudioTrack(item.getType(), item.getCode(), item.getUrl(),
					album.getId(), item.getDownloaded()));
		}
		// The toast is shown only when the caller asks for the dialog path; the enter button
		// passes true and skips it.
		if (!continueWithoutDialog) {
			Toast.makeText(this.getContext(), "即将播放，请稍候···", Toast.LENGTH_SHORT)
					.show();
		}
		

		TingPlayAct.startPlay(album, pos,
				this.getContext(), false, continueWithoutDialog);
	}

	/**
	 * Receivers are registered before the superclass attach runs.
	 */
	@Override
	protected void onAttachedToWindow() {
		registerReceivers();
		super.onAttachedToWindow();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case ENTER_BUTTON_ID:
		{
			boolean ready = true;
			// Does not stop at the first unloaded entry, so one tap starts loading every pending
			// entry, and playback waits for a later tap once all are loaded.
			for (Object obj : playList) {
				ImageResource item = (ImageResource)obj;
				if (!item.loaded) {
					item.startLoad();
					ready = false;
				}
			}
			if (ready) {
				playAll(true, 0);
			} else {
				Toast.makeText(this.getContext(), "正在加载数据，请稍后再试···", Toast.LENGTH_SHORT).show();
			}

			break;
		}

		default:
			break;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Unregisters both receivers that onAttachedToWindow registered before the superclass
		// detach runs.
		this.playerStateReceiver.unregister(getContext());
		this.retrieverReceiver.unregister(getContext());
		super.onDetachedFromWindow();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Rescales everything from the new width.
		setScale(w / BASE_WIDTH);
		super.onSizeChanged(w, h, oldw, oldh);
	}

}
