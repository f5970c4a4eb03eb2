/*
 * Header view for an album page: a cover image, then one bar with a track count on the left and
 * download, collect and play-all buttons on the right. setData stores the album, and refresh sets
 * texts, visibility and selected states from it. Clicks on each icon or its text go to the
 * AlbumActionListener. Collect changes made elsewhere arrive through a CollectReceiver registered
 * while the view is attached. Its CollectListener writes to the package-private album, collectIcon
 * and collectText fields.
 */
package com.dorvetra.audio.series;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
import com.dorvetra.park.R;
import com.dorvetra.park.data.CollectApi;
import com.dorvetra.park.receiver.CollectReceiver;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ImageLoader;
import com.dorvetra.util.ResourceTypes;

public class AlbumHeaderView extends RelativeLayout implements View.OnClickListener {
	
	/**
	 * The cover height keeps a 560:315 ratio to the screen width.
	 */
	private static final int ASPECT_WIDTH = 560;
	private static final int ASPECT_HEIGHT = 315;
	/**
	 * These sizes are multiplied by the scale passed in and applied as pixels.
	 */
	private static final int ROW_HEIGHT = 70;
	private static final int TEXT_SIZE_DP = 30;
	private static final int MIN_WIDTH_DP = 130;
	private static final int ICON_WIDTH_DP = 44;
	private static final int ICON_HEIGHT_DP = 48;
	
	private static final int TEXT_COLOR = 0xFF999999;
	private static final int BG_COLOR_LIGHT = 0xFFF5F5F5;
	
	/**
	 * Null until setData is called; CollectListener also reads it.
	 */
	AudioContentItem album;
	private ImageView coverView;
	private TextView countView;
	private View downloadIcon;
	/**
	 * Package-private so that CollectListener can update the collect state.
	 */
	TextView collectText;
	private TextView downloadText;
	View collectIcon;
	private View playAllIcon;
	private TextView playAllText;
	private AlbumActionListener listener;
	private CollectReceiver collectReceiver;

	public AlbumHeaderView(Activity parent, float scale, AlbumActionListener listener) {
		// The views are built on the application context, not on the activity.
		super(parent.getApplicationContext());
		this.listener = listener;
		Context applicationContext = parent.getApplicationContext();
		int screenWidth = AppManager.getScreenWidth(parent);
		// Example: a 1080 px wide screen gives 1080 * 315 / 560 = 607 px, because integer division
		// drops the .5.
		int coverHeight = screenWidth * ASPECT_HEIGHT / ASPECT_WIDTH;
		coverView = new ImageView(applicationContext);
		// The id is required because every bar view is placed BELOW it.
		coverView.setId(R.id.audioseriestop_img);
		coverView.setScaleType(ScaleType.FIT_XY);
		coverView.setBackgroundColor(Color.LTGRAY);
		LayoutParams covlp = new LayoutParams(LayoutParams.MATCH_PARENT, coverHeight);
		coverView.setLayoutParams(covlp);
		addView(coverView);
		
		// Example: scale 1.5 gives a 105 px bar. The background, count text and menu all take this
		// height below the cover, so they share one band.
		int barHeight = (int) (ROW_HEIGHT * scale);
		View bgView = new View(applicationContext);
		bgView.setBackgroundColor(BG_COLOR_LIGHT);
		LayoutParams bglp = new LayoutParams(LayoutParams.MATCH_PARENT, barHeight);
		bglp.addRule(RelativeLayout.BELOW, R.id.audioseriestop_img);
		bgView.setLayoutParams(bglp);
		addView(bgView);
		
		countView = new TextView(applicationContext);
		countView.setTextColor(TEXT_COLOR);
		// Example: scale 1.5 gives 45 px text.
		countView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_DP * scale);
		countView.setGravity(Gravity.CENTER_VERTICAL);
		final LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
		lp.addRule(RelativeLayout.BELOW, R.id.audioseriestop_img);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.leftMargin = (int) (24 * scale);
		countView.setLayoutParams(lp);
		addView(countView);
		
		// Holds the three icon and text pairs, in the order download, collect, play all, aligned
		// to the right edge.
		LinearLayout menuView = new LinearLayout(applicationContext);
		menuView.setOrientation(LinearLayout.HORIZONTAL);
		menuView.setGravity(Gravity.CENTER_VERTICAL);
        final LayoutParams ermlp = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
        ermlp.addRule(RelativeLayout.BELOW, R.id.audioseriestop_img);
        ermlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        menuView.setLayoutParams(ermlp);
        addView(menuView);
        
        int iconWidth = (int) (ICON_WIDTH_DP * scale);
        int iconHeight = (int) (ICON_HEIGHT_DP * scale);
		downloadIcon = new View(applicationContext);
		// Each icon and each text gets its own id, and onClick handles the two ids of a pair the
		// same way.
		downloadIcon.setId(R.id.audioseriestop_downicon);
		downloadIcon.setBackgroundResource(R.drawable.park_audioseries_down_selector);
		downloadIcon.setOnClickListener(this);
		LinearLayout.LayoutParams dilp = new LinearLayout.LayoutParams(iconWidth, iconHeight);
		downloadIcon.setLayoutParams(dilp);
		menuView.addView(downloadIcon);
		
		downloadText = new TextView(applicationContext);
		downloadText.setId(R.id.audioseriestop_downtext);
		downloadText.setTextColor(TEXT_COLOR);
		downloadText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_DP * scale);
		downloadText.setMinWidth((int) (MIN_WIDTH_DP * scale));
		downloadText.setOnClickListener(this);
		LinearLayout.LayoutParams dtplp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		downloadText.setLayoutParams(dtplp);
		menuView.addView(downloadText);
		
		collectIcon = new View(applicationContext);
		collectIcon.setId(R.id.audioseriestop_collecticon);
		collectIcon.setBackgroundResource(R.drawable.park_audioseries_collect_selector);
		collectIcon.setOnClickListener(this);
		LinearLayout.LayoutParams collectIconParams = new LinearLayout.LayoutParams(iconWidth, iconHeight);
		collectIcon.setLayoutParams(collectIconParams);
		menuView.addView(collectIcon);
		
		collectText = new TextView(applicationContext);
		collectText.setId(R.id.audioseriestop_collecttext);
		collectText.setTextColor(TEXT_COLOR);
		collectText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_DP * scale);
		collectText.setMinWidth((int) (MIN_WIDTH_DP * scale));
		collectText.setOnClickListener(this);
		LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		collectText.setLayoutParams(clp);
		menuView.addView(collectText);
		
		playAllIcon = new View(applicationContext);
		playAllIcon.setId(R.id.audioseriestop_playallicon);
		playAllIcon.setBackgroundResource(R.drawable.park_audioseries_play_selector);
		playAllIcon.setOnClickListener(this);
		LinearLayout.LayoutParams playAllIconParams = new LinearLayout.LayoutParams(iconWidth, iconHeight);
		playAllIcon.setLayoutParams(playAllIconParams);
		menuView.addView(playAllIcon);
		
		playAllText = new TextView(applicationContext);
		playAllText.setId(R.id.audioseriestop_playalltext);
		playAllText.setTextColor(TEXT_COLOR);
		playAllText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_DP * scale);
		playAllText.setMinWidth((int) (MIN_WIDTH_DP * scale));
		playAllText.setOnClickListener(this);
		LinearLayout.LayoutParams ptlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		playAllText.setLayoutParams(ptlp);
		menuView.addView(playAllText);
	}

	/**
	 * Call this after the album data or its flags change; setData calls it too.
	 */
	public void refresh() {
		if (album == null){
			// Without an album the whole header is hidden.
			setVisibility(View.GONE);
		}else {
			setVisibility(View.VISIBLE);
			// Shows 共N首 with N the child count, e.g. 12 children give 共12首.
			countView.setText("共" + album.getChildCount() + "首");
			ImageLoader.load(album.buildImagePath(true), coverView, -1, false, false, 0f);
			playAllText.setText("播放");
			// Preset albums hide the download and collect buttons and leave play-all as it is.
			if(album.isPreset()){
				downloadIcon.setVisibility(View.GONE);
				downloadText.setVisibility(View.GONE);
				collectIcon.setVisibility(View.GONE);
				collectText.setVisibility(View.GONE);
			}else{
				// Only base types 65 and 80 offer download; other types hide both download and
				// play-all.
				if(ResourceTypes.baseType(album.getType()) == 65 || ResourceTypes.baseType(album.getType()) == 80){
					downloadIcon.setVisibility(View.VISIBLE);
					downloadText.setVisibility(View.VISIBLE);
					// FLAG_ONE switches the download selector and its text to the 已下载 state.
					if (album.isFlagOne()) {
						downloadIcon.setSelected(true);
						downloadText.setSelected(true);
						downloadText.setText("已下载");
					}else {
						downloadIcon.setSelected(false);
						downloadText.setSelected(false);
						downloadText.setText("下载");
					}
				}else {
					downloadIcon.setVisibility(View.GONE);
					downloadText.setVisibility(View.GONE);
					playAllIcon.setVisibility(View.GONE);
					playAllText.setVisibility(View.GONE);
				}
				collectIcon.setVisibility(View.VISIBLE);
				collectText.setVisibility(View.VISIBLE);
				// Collect state is asked of CollectApi by album code on every refresh; it is not
				// cached here.
				if(CollectApi.isCollected(album.getCode())){
					collectIcon.setSelected(true);
					collectText.setSelected(true);
					collectText.setText("已收藏");
				}else{
					collectIcon.setSelected(false);
					collectText.setSelected(false);
					collectText.setText("收藏");
				}
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		// The receiver is created once and kept, then registered on every attach, to pair with the
		// unregister in onDetachedFromWindow.
		if (collectReceiver == null) {
			collectReceiver = new CollectReceiver(new CollectListener(this));
		}
		collectReceiver.register(getContext());
		super.onAttachedToWindow();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.audioseriestop_downicon:
		case R.id.audioseriestop_downtext:
			// An album with FLAG_ONE set shows a 专辑已下载 toast instead of calling onDownload.
			if (album.isFlagOne())
				Toast.makeText(getContext(), "专辑已下载", Toast.LENGTH_LONG).show();
			else
				listener.onDownload();
			break;
		case R.id.audioseriestop_collecticon:
		case R.id.audioseriestop_collecttext:
			// The choice follows CollectApi at click time. onClick changes no view state itself;
			// CollectListener updates the button when the receiver reports the change.
			if (CollectApi.isCollected(album.getCode())) {
				listener.onUncollect(album);
			} else {
				listener.onCollect(album);
			}
			break;
		case R.id.audioseriestop_playallicon:
		case R.id.audioseriestop_playalltext:
			listener.onPlayAll();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Undoes the register made in onAttachedToWindow.
		collectReceiver.unregister(getContext());
		super.onDetachedFromWindow();
	}
	
	/**
	 * Replaces the album and redraws immediately.
	 */
	public void setData(AudioContentItem album) {
		this.album = album;
		refresh();
	}

}
