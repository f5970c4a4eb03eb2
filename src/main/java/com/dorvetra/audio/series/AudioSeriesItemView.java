/*
 * Builds one grid cell for an audio series item entirely in code: a thumbnail with a download-done
 * tag, a selection marker, a dark overlay bar with a recommend icon and text, a play icon, and a
 * two-line title below. The constructors call buildLayout once. bind then fills the cell from a
 * MediaItem and refreshes its download state, and onClick either toggles selection through the
 * EditBarListener or opens the detail screen. Passing an EditBarListener decides the cell's mode:
 * with one, the bar and play icon are hidden, the download tag is never shown, and clicks select
 * while editing.
 */
package com.dorvetra.audio.series;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.audio.model.AudioContentItem;
import com.dorvetra.model.MediaItem;
import com.dorvetra.park.R;
import com.dorvetra.park.support.BindableItem;
import com.dorvetra.park.support.Dimens;
import com.dorvetra.park.data.DownloadStore;
import com.dorvetra.park.ui.EditBarListener;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ImageLoader;
import com.dorvetra.util.ResourceTypes;

public class AudioSeriesItemView extends RelativeLayout implements View.OnClickListener, BindableItem {
	private static final int DEFAULT_MARGIN = 60;

	/**
	 * Sizes here are unscaled units that buildLayout multiplies by scale; for example THUMB_SIZE
	 * 220 at scale 0.5 gives a 110-pixel-wide thumbnail.
	 */
	private static final int THUMB_SIZE = 220, THUMB_SIZE_HEIGHT = 220;
	private static final int TITLE_TEXT_SIZE = 28;

	private static final int TITLE_PADDING = 24, OVERLAY_PADDING = 6, RECOMMEND_ICON_SIZE = 28, PLAY_ICON_SIZE = 60, DOWNLOAD_ICON_SIZE = 42,
			ITEM_PADDING = 8;
	private static final int TEXT_GRAY_COLOR = 0xff666666, TEXT_WHITE_COLOR = 0xffffffff;
	/**
	 * ARGB colour: an alpha of 0x4d (77 of 255, about 30%) over black, so the thumbnail shows
	 * through the bar.
	 */
	private static final int OVERLAY_BACKGROUND_COLOR = 0x4d000000;

	private Context context;;
	private View topPaddingView;
	private ImageView thumbView;
	private TextView subtitleView, titleView;
	private View downTagView, downloadView;

	private AudioContentItem audioItem;
	/**
	 * Stays null unless the four-argument constructor is used; null means the cell never enters
	 * selection mode.
	 */
	private EditBarListener selectionManager = null;

	public AudioSeriesItemView(Context context, float scale, boolean hasMargins) {
		super(context);
		this.context = context;
		buildLayout(scale, hasMargins);
	}

	/**
	 * selectionManager is assigned before buildLayout because buildLayout reads it at its end to
	 * hide the bar and play icon.
	 */
	public AudioSeriesItemView(Context context, float scale, boolean hasMargins, EditBarListener selectionManager) {
		super(context);
		this.context = context;
		this.selectionManager = selectionManager;
		buildLayout(scale, hasMargins);
	}

	/**
	 * Each call adds a fresh set of child views; the constructors call it exactly once per
	 * instance.
	 */
	public void buildLayout(float scale, boolean hasMargins) {
		// The whole cell is the click target, so onClick handles taps anywhere on it.
		setOnClickListener(this);

		if (hasMargins) {
			int i = (int)(Dimens.SIDE_PADDING * scale);
			setPadding(i, 0, i, 0);
		}

		topPaddingView = new View(context);
		topPaddingView.setId(R.id.blockui_toppadding);
		// A 1-pixel-wide spacer, TOP_PADDING*scale tall; the thumbnail is laid out BELOW it, so
		// bind shows it only for the first item to push that cell's content down.
		topPaddingView.setLayoutParams(new RelativeLayout.LayoutParams(1, (int)(Dimens.TOP_PADDING * scale)));
		topPaddingView.setVisibility(GONE);
		addView(topPaddingView);

		thumbView = new ImageView(context);
		thumbView.setId(R.id.videoitemui_thumb);
		thumbView.setScaleType(ImageView.ScaleType.FIT_XY);
		thumbView.setBackgroundColor(0xFFCCCCCC);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(THUMB_SIZE * scale), (int)(THUMB_SIZE_HEIGHT * scale));
		params.addRule(RelativeLayout.BELOW, R.id.blockui_toppadding);
		thumbView.setLayoutParams(params);
		addView(thumbView);

		// 下载完成标记层
		int iconsize = (int)((PLAY_ICON_SIZE + 0) * scale);
		downTagView = new View(context);
		downTagView.setBackgroundResource(R.drawable.park_audio_series_downtag);
		RelativeLayout.LayoutParams downTagParams = new RelativeLayout.LayoutParams(iconsize, iconsize);
		downTagParams.addRule(ALIGN_TOP, R.id.videoitemui_thumb);
		downTagParams.addRule(ALIGN_RIGHT, R.id.videoitemui_thumb);
		downTagView.setLayoutParams(downTagParams);
		downTagView.setVisibility(GONE);
		addView(downTagView);

		// 选择下载
		downloadView = new View(context);
		downloadView.setBackgroundResource(R.drawable.park_mydownload_selector_icon);
		iconsize = (int)(DOWNLOAD_ICON_SIZE * scale);
		params = new RelativeLayout.LayoutParams(iconsize, iconsize);
		params.addRule(RelativeLayout.ALIGN_TOP, R.id.videoitemui_thumb);
		params.addRule(RelativeLayout.ALIGN_LEFT, R.id.videoitemui_thumb);
		// The marker is inset 10*scale from the thumbnail's top-left corner; it starts visible,
		// and bind shows or hides it.
		params.leftMargin = params.topMargin = (int)(10 * scale);
		downloadView.setLayoutParams(params);
		addView(downloadView);

		RelativeLayout bar = new RelativeLayout(context);
		int padding = (int)(OVERLAY_PADDING * scale);
		bar.setPadding(padding, padding, padding, padding);
		bar.setBackgroundColor(OVERLAY_BACKGROUND_COLOR);
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Aligning both left and right to the thumbnail makes the bar exactly as wide as the
		// thumbnail, and ALIGN_BOTTOM pins it to the thumbnail's lower edge.
		params.addRule(RelativeLayout.ALIGN_LEFT, R.id.videoitemui_thumb);
		params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.videoitemui_thumb);
		params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.videoitemui_thumb);
		bar.setLayoutParams(params);
		addView(bar);

		View outline = new View(context);
		// This id lets titleView be placed RIGHT_OF the icon inside the bar.
		outline.setId(R.id.videoitemui_recommend);
		iconsize = (int)((RECOMMEND_ICON_SIZE + 0) * scale);
		params = new RelativeLayout.LayoutParams(iconsize, iconsize);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		outline.setLayoutParams(params);
		outline.setBackgroundResource(R.drawable.park_today_recommend_white);
		bar.addView(outline);

		titleView = new TextView(context);
		// Pixel units tie the text to the same scale factor as the layout, independent of the
		// user's font-size setting.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TITLE_TEXT_SIZE * scale);
		titleView.setTextColor(TEXT_WHITE_COLOR);
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.RIGHT_OF, R.id.videoitemui_recommend);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		titleView.setLayoutParams(params);
		bar.addView(titleView);

		// 播放图标
		outline = new View(context);
		outline.setBackgroundResource(R.drawable.park_audio_series_playicon);
		iconsize = (int)(PLAY_ICON_SIZE * scale);
		params = new RelativeLayout.LayoutParams(iconsize, iconsize);
		params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.videoitemui_thumb);
		params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.videoitemui_thumb);
		params.rightMargin = params.bottomMargin = (int)(ITEM_PADDING * scale);
		outline.setLayoutParams(params);
		addView(outline);

		subtitleView = new TextView(context);
		subtitleView.setTextColor(TEXT_GRAY_COLOR);
		subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TITLE_TEXT_SIZE * scale);
		subtitleView.setGravity(Gravity.CENTER);
		padding = (int)(TITLE_PADDING * scale);
		subtitleView.setPadding(0, padding, 0, padding);
		// The title is centred, wraps to at most two lines and ends with an ellipsis, with
		// TITLE_PADDING*scale above and below.
		subtitleView.setMaxLines(2);
		subtitleView.setEllipsize(TextUtils.TruncateAt.END);
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, R.id.videoitemui_thumb);
		params.addRule(RelativeLayout.ALIGN_LEFT, R.id.videoitemui_thumb);
		params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.videoitemui_thumb);
		subtitleView.setLayoutParams(params);
		addView(subtitleView);

		// In selection mode the overlay bar and play icon are removed from the layout.
		if (selectionManager != null) {
			bar.setVisibility(View.GONE);
			outline.setVisibility(View.GONE);
		}
	}

	@Override
	public void bind(MediaItem item, int position, boolean firstInList) {
		// A MediaItem that is not an AudioContentItem throws ClassCastException here, leaves
		// audioItem null and hides the cell, as a null item does.
		try {
			audioItem = (AudioContentItem)item;
		} catch (Exception e1) {
			e1.printStackTrace();
			audioItem = null;
		}

		if (audioItem == null) {
			setVisibility(View.GONE);
		} else {
			// Any failure while reading the download state from AppManager's tracker is swallowed,
			// so the item keeps whatever state it already had.
			try {
				AppManager appManager = AppManager.getInstance();
				DownloadStore tracker = appManager != null ? appManager.getTracker() : null;
				audioItem.setState((tracker.queryState(audioItem.getId(), audioItem.getType())));
			} catch (Exception e) {
			}

			setVisibility(View.VISIBLE);
			if (firstInList)
				topPaddingView.setVisibility(VISIBLE);
			else
				topPaddingView.setVisibility(GONE);

			ImageLoader.loadImage(audioItem.buildImagePath(false), thumbView, -1, false, true, 0);

			// The overlay bar shows the recommend text, and the title goes in the two-line view
			// under the thumbnail.
			titleView.setText(audioItem.getRecommendText());
			subtitleView.setText(audioItem.getTitle());

			// The download-done tag is only updated without a selection manager; in selection mode
			// it keeps the GONE set in buildLayout.
			if (selectionManager == null) {
				downTagView.setVisibility(audioItem.isDownloaded() ? VISIBLE : GONE);
			}

			// While editing, the marker reflects the manager's current selection for this id; in
			// all other cases it is hidden.
			if (selectionManager != null && selectionManager.isEditing()) {
				downloadView.setVisibility(View.VISIBLE);
				downloadView.setSelected(selectionManager.isSelected(audioItem.getId()));
			} else
				downloadView.setVisibility(View.GONE);
		}
	}

	@Override
	public int getResType() {
		// Before a successful bind, the type falls back to ResourceTypes.withSeriesFlag(80).
		return audioItem != null ? audioItem.getType() : ResourceTypes.withSeriesFlag(80);
	}

	@Override
	public void onClick(View v) {
		// Taps on a cell that was never bound, or bound with an unusable item, do nothing.
		if (audioItem == null)
			return;

		// While editing, a tap toggles this id in the manager and the returned flag drives the
		// marker; otherwise it opens the item's detail screen.
		if (selectionManager != null ? selectionManager.isEditing() : false) {
			if (selectionManager != null) {
				downloadView.setSelected(selectionManager.toggleSelected(audioItem.getId()));
			}
		} else
			ResourceTypes.openDetail(context, audioItem);
	}
}
