/*
 * Builds one row of an audio list in code and keeps it in step with playback, downloads and an
 * optional edit mode. The constructor lays out children in pixels scaled from fixed base sizes;
 * bindAudio then attaches an AudioTrack and decides which of them show. Download callbacks are
 * filtered to this row's code and, except task removal, to items the download store tracks;
 * playback events arrive through two receivers registered on attach and unregistered on detach.
 * Package-visible fields are shared with the tap, download-button and player listeners, which call
 * back into setPlayState and the action listener.
 */
package com.dorvetra.audio.series;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.audio.model.AudioTrack;
import com.dorvetra.model.MediaItem;
import com.dorvetra.park.R;
import com.dorvetra.park.data.DownloadStore;
import com.dorvetra.park.support.BindableItem;
import com.dorvetra.park.ui.EditBarListener;
import com.dorvetra.service.download.DownloadCallback2;
import com.dorvetra.service.download.DownloadTask2;
import com.dorvetra.ting.play.PlayerManager;
import com.dorvetra.ting.receiver.PlayerStateReceiver;
import com.dorvetra.ting.receiver.TingRetrieverReceiver;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ResourceTypes;

/**
 * 音频列表条目，带播放状态与下载按钮
 */
public class AudioItemView extends RelativeLayout implements BindableItem, DownloadCallback2{

	/**
	 * Track last bound by bindAudio; it stays null until then, and each download callback returns
	 * early while it is null.
	 */
	AudioTrack audio;
	AudioListener actionListener;
	/**
	 * When non-null and editing, the row shows a selection box in place of playback and download
	 * controls, and download updates are ignored.
	 */
	EditBarListener selectionManager = null;
	View selectIcon;

	private ImageView playingIcon;
	private View categoryIcon;
	private View divider, doneIcon;
	private View downloadIcon;
	private TextView indexText;
	private RelativeLayout actionContainer;
	private TextView titleText, statusText;
	/**
	 * Download store from AppManager; an item's code and type must be contained in it before most
	 * task states are drawn.
	 */
	private DownloadStore downloadChecker;
	/**
	 * Chooses whether the left cell shows the track's order number or a category icon while the
	 * track is not playing; it is set only in the constructor.
	 */
	private boolean showIndex = false;
	private PlayerStateReceiver playerStateReceiver = null;
	private TingRetrieverReceiver retrieverReceiver = null;
	/**
	 * Base dimensions in pixels at scale 1; each is multiplied by the constructor's scale and
	 * truncated to int, so at scale 1.5 the row's left cell is 159 by 189 pixels.
	 */
	private static final int itemWidth = 106;
	private static final int itemHeight = 126;
	private static final int actionWidth = 154;
	/**
	 * Evaluates to 33.6, used as a pixel text size after scaling.
	 */
	private static final float titleTextSize = 420f * 4f / 50f;
	private static final int playingTextSize = 36;
	private static final int downloadTextSize = 30;
	private static final int iconInset = 24;
	private static final int iconInsetVertical = 33;
	private static final int selectorIconSize = 42;
	private static final int downloadIconWidth = 38;
	private static final int fallbackIconSize = 42;
	private static final int playingColor = 0xff18b4ed;
	private static final int titleColor = 0xff333333;
	private static final int progressTextColor = 0xffb4b4b4;

	/**
	 * Builds the whole child tree once; scale converts every base size to pixels.
	 */
	public AudioItemView(Activity activity, float scale, AudioListener actionListener, EditBarListener selectionManager, boolean showIndex) {
		super(activity.getApplicationContext());
		Context context = activity.getApplicationContext();
		downloadChecker = AppManager.getInstance().getTracker();
		this.actionListener = actionListener;
		this.selectionManager = selectionManager;
		this.showIndex = showIndex;

		// Taps on the row body go through AudioItemClickListener.
		setOnClickListener(new AudioItemClickListener(this));
		int width = (int) (itemWidth * scale);
		int height = (int) (itemHeight * scale);

		playingIcon = new ImageView(context);
		playingIcon.setScaleType(ImageView.ScaleType.FIT_XY);
		// Padding shrinks the drawn icon inside the full left cell: at scale 1, (106 - 24) / 2 =
		// 41 horizontally and (126 - 33) / 2 = 46 vertically, since the cast truncates 46.5.
		int iconPadding = (int) ((width - iconInset * scale) / 2);
		int iconPaddingV = (int) ((height - iconInsetVertical * scale) / 2);
		playingIcon.setPadding(iconPadding, iconPaddingV, iconPadding, iconPaddingV);
		playingIcon.setImageResource(R.drawable.park_audio_item_playing);
		playingIcon.setLayoutParams(new LayoutParams(width, height));
		// Hidden until setPlayState marks this track as playing.
		playingIcon.setVisibility(View.GONE);
		addView(playingIcon);

		indexText = new TextView(context);
		indexText.setTextSize(TypedValue.COMPLEX_UNIT_PX, playingTextSize * scale);
		indexText.setTextColor(playingColor);
		indexText.setGravity(Gravity.CENTER);
		indexText.setLayoutParams(new LayoutParams(width, height));
		addView(indexText);

		categoryIcon = new View(context);
		// Centers a 38 by 34 base-size icon in the left cell; at scale 1 the margins are (106 -
		// 38) / 2 = 34 and (126 - 34) / 2 = 46.
		LayoutParams categoryParams = new LayoutParams((int) (downloadIconWidth * scale), (int) (34 * scale));
		categoryParams.leftMargin = (width - (int) (downloadIconWidth * scale)) / 2;
		categoryParams.topMargin = (height - (int) (34 * scale)) / 2;
		categoryIcon.setLayoutParams(categoryParams);
		addView(categoryIcon);

		selectIcon = new View(context);
		selectIcon.setBackgroundResource(R.drawable.park_mydownload_selector_icon);
		int iSelectorIconSize = (int) (selectorIconSize * scale);
		LayoutParams selectIconParams = new LayoutParams(iSelectorIconSize, iSelectorIconSize);
		// Centers the selection box in the left cell, at scale 1 with margins of 42 on top and 32
		// on the left.
		selectIconParams.topMargin = (height - iSelectorIconSize) / 2;
		selectIconParams.leftMargin = (width - iSelectorIconSize) / 2;
		selectIcon.setLayoutParams(selectIconParams);
		addView(selectIcon);

		// Right-hand column in which the download icon, status text and done icon share the same
		// centered spot, so the code switches their visibility rather than their positions.
		int iActionWidth = (int) (actionWidth * scale);
		actionContainer = new RelativeLayout(context);
		// Taps here are taken by DownloadButtonClickListener, which acts on the track's getVersion
		// value instead of the row's tap handling.
		actionContainer.setOnClickListener(new DownloadButtonClickListener(this));
		LayoutParams actionParams = new LayoutParams(iActionWidth, height);
		actionParams.addRule(ALIGN_PARENT_RIGHT);
		actionContainer.setLayoutParams(actionParams);
		addView(actionContainer);

		downloadIcon = new View(context);
		downloadIcon.setBackgroundResource(R.drawable.park_audio_item_down);
		LayoutParams downloadParams = new LayoutParams((int) (fallbackIconSize * scale), (int) (38 * scale));
		downloadParams.addRule(CENTER_IN_PARENT);
		downloadIcon.setLayoutParams(downloadParams);
		actionContainer.addView(downloadIcon);

		statusText = new TextView(context);
		statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, downloadTextSize * scale);
		statusText.setTextColor(progressTextColor);
		statusText.setGravity(Gravity.CENTER);
		statusText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		actionContainer.addView(statusText);

		doneIcon = new View(context);
		doneIcon.setBackgroundResource(R.drawable.park_audio_downdone_icon);
		int doneIconSize = (int) (47 * scale);
		LayoutParams doneParams = new LayoutParams(doneIconSize, doneIconSize);
		doneParams.addRule(CENTER_IN_PARENT);
		doneIcon.setLayoutParams(doneParams);
		actionContainer.addView(doneIcon);

		LinearLayout container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		// Its margins make the text column fill the gap between the left cell and the action
		// column.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (itemHeight * scale));
		params.leftMargin = width;
		params.rightMargin = iActionWidth;
		container.setLayoutParams(params);
		addView(container);

		titleText = new TextView(context);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize * scale);
		titleText.setTextColor(titleColor);
		titleText.setSingleLine();
		titleText.setEllipsize(TextUtils.TruncateAt.END);
		container.addView(titleText);

		divider = new View(context);
		divider.setBackgroundColor(0xffcccccc);
		LayoutParams divParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		// A top margin of the row height minus one puts the one-pixel line on the row's last pixel
		// row, 125 at scale 1.
		divParams.topMargin = (int) (itemHeight * scale - 1);
		divider.setLayoutParams(divParams);
		addView(divider);
		
		// Only the chosen one of index or category icon is ever shown for this row; the other
		// stays hidden.
		if (showIndex) {
			categoryIcon.setVisibility(View.GONE);
		} else {
			indexText.setVisibility(View.GONE);
		}
	}

	/**
	 * The player state receiver is created once and re-registered on each attach, while the
	 * retriever receiver is replaced by a new instance each time; both forward to listeners
	 * holding this view.
	 */
	private void registerReceivers() {
		if (playerStateReceiver == null) {
			playerStateReceiver = new PlayerStateReceiver(new PlayerStateListener(this));
		}
		playerStateReceiver.register(getContext());
		retrieverReceiver = new TingRetrieverReceiver(new TingRetrieverListener(this));
		retrieverReceiver.register(getContext());
	}

	/**
	 * While playing, the playing icon replaces whichever of index or category icon this row uses;
	 * when not playing, that one returns. Called by bindAudio and by both player listeners.
	 */
	final void setPlayState(boolean playing) {
		if (playing) {
			indexText.setVisibility(View.GONE);
			categoryIcon.setVisibility(View.GONE);
			playingIcon.setVisibility(View.VISIBLE);
		} else {
			if (showIndex)
				indexText.setVisibility(View.VISIBLE);
			else
				categoryIcon.setVisibility(View.VISIBLE);
			playingIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the download icon, done icon and status text first. In edit mode, and for getVersion
	 * values not listed below, they stay hidden.
	 */
	public void refreshStatus() {
		downloadIcon.setVisibility(View.GONE);
		doneIcon.setVisibility(View.GONE);
		statusText.setVisibility(View.GONE);
		if (selectionManager != null && selectionManager.isEditing()) {
			return;
		}
		DownloadTask2 task = AppManager.getInstance().getDownloadManager().getTask(audio.getCode());
		// A live task for a tracked item drives the display. Otherwise getVersion is mapped onto
		// onStateChanged codes, which still ignores untracked items.
		if (task != null && downloadChecker.contains(audio.getCode(), audio.getType())) {
			onStateChanged(audio.getCode(), task.getStatus());
		} else {
			switch (audio.getVersion()) {
				case -1:
					downloadIcon.setVisibility(View.VISIBLE);
					break;
				// Both values are displayed as status 4, paused.
				case 0:
				case 2:
					onStateChanged(audio.getCode(), 4);
					break;
				// Displayed as status 0, idle, and the download manager is asked to resume the
				// task by its code.
				case 1:
					onStateChanged(audio.getCode(), 0);
					AppManager.getInstance().getDownloadManager().resumeTask(audio.getCode());
					break;
				// Displayed as status 6, the error text.
				case 3:
					onStateChanged(audio.getCode(), 6);
					break;
				// Shows the done icon directly, without the download-store check that the
				// onStateChanged branches apply.
				case 4:
					statusText.setText("已完成");
					downloadIcon.setVisibility(View.GONE);
					statusText.setVisibility(View.GONE);
					doneIcon.setVisibility(View.VISIBLE);
					break;
			}
		}
	}

	/**
	 * Attaches a track, or hides the whole row for null. Every child's visibility is reset first
	 * so nothing from a previous track carries over; then edit mode, or else the playback and
	 * download state, decides what stays shown.
	 */
	public void bindAudio(AudioTrack audio, boolean showLabel, boolean showDivider, boolean isLast) {
		if (audio == null) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);

			// Chooses the category drawable by the type's category; only category 80 gets the
			// first drawable.
			if (ResourceTypes.categoryOf(audio.getType()) == 80) {
				categoryIcon.setBackgroundResource(R.drawable.park_audio_list_icon_tingting);
			} else {
				categoryIcon.setBackgroundResource(R.drawable.park_audio_list_icon_erge);
			}
			playingIcon.setVisibility(View.VISIBLE);
			if (showIndex)
				indexText.setVisibility(View.VISIBLE);
			else
				categoryIcon.setVisibility(View.VISIBLE);

			actionContainer.setVisibility(View.VISIBLE);
			downloadIcon.setVisibility(View.VISIBLE);
			statusText.setVisibility(View.VISIBLE);
			selectIcon.setVisibility(View.VISIBLE);
			doneIcon.setVisibility(View.GONE);

			this.audio = audio;
			// The title shows the track's getUrl value.
			titleText.setText(audio.getUrl());
			if (showDivider)
				divider.setVisibility(View.VISIBLE);
			else
				divider.setVisibility(View.GONE);

			indexText.setText(String.valueOf(audio.getOrder()));

			// In edit mode the left cell and action column give way to the selection box, checked
			// according to the selection manager; title and divider follow the normal settings.
			if (selectionManager != null && selectionManager.isEditing()) {
				indexText.setVisibility(View.GONE);
				categoryIcon.setVisibility(View.GONE);
				playingIcon.setVisibility(View.GONE);
				actionContainer.setVisibility(View.GONE);
				statusText.setVisibility(View.GONE);
				selectIcon.setVisibility(View.VISIBLE);
				selectIcon.setSelected(selectionManager.isSelected(audio.getCode()));
			} else {
				selectIcon.setVisibility(View.GONE);
				PlayerManager player = PlayerManager.getInstance();
				boolean playing = false;
				// Counts as playing only when getPlayUrl equals the current album's code and both
				// code and order equal the current track's; any null along the way means not
				// playing.
				if (player != null && player.getCurrentAlbum() != null  
						&& audio.getPlayUrl() != null
						&& audio.getPlayUrl().equals(player.getCurrentAlbum().getCode()) 
						&& audio.getCode() != null && player.getCurrentTrack() != null
						&& audio.getCode().equals(player.getCurrentTrack().getCode()) 
						&& audio.getOrder() == player.getCurrentTrack().getOrder()){
					playing = true;
				}
				setPlayState(playing);
				// refreshStatus runs after setPlayState and rebuilds the action column from the
				// download state.
				refreshStatus();
			}
		}
	}

	/**
	 * A MediaItem that is not an AudioTrack fails the cast, is logged, and binds as null, which
	 * hides the row; the three flags are always true here.
	 */
	@Override
	public void bind(MediaItem data, int position, boolean showProgress) {
		AudioTrack audio = null;
		try {
			audio = (AudioTrack) data;
		} catch (Exception e) {
			e.printStackTrace();
		}
		bindAudio(audio, true, true, true);
	}

	/**
	 * Same as bind, but bindToParent is passed as bindAudio's showLabel argument.
	 */
	public void bindItemFlagged(MediaItem data, boolean bindToParent,  int position, boolean showProgress) {
		AudioTrack audio = null;
		try {
			audio = (AudioTrack) data;
		} catch (Exception e) {
			e.printStackTrace();
		}
		bindAudio(audio, bindToParent, true, true);
	}

	/**
	 * @param status
	 *            0 空闲，1 加载中，2 连接中，3 下载中，4 暂停， 5，已完成， 6 错误，7 不存在
	 */
	@Override
	public void onStateChanged(String code, int status) {

		if (selectionManager != null && selectionManager.isEditing()) {
			return;
		}
		// Ignores events for other codes, events before any track is bound, and items the download
		// store does not track.
		if (code == null || audio == null || !code.equals(audio.getCode()) || !downloadChecker.contains(code, audio.getType())) {
			return;
		}
		// A live task's status and progress override the status argument, so the caller's value is
		// used only when the manager has no task, as in refreshStatus's fallback.
		DownloadTask2 task = AppManager.getInstance().getDownloadManager().getTask(code);
		int progress = 0;
		if (task != null) {
			status = task.getStatus();
			progress = task.getProgress();
		}
		// Writes the status back onto the track through setCodeFromType before drawing it.
		audio.setCodeFromType(status);
		switch (status) {
			case 0:
			case 1:
				statusText.setText("请稍等···");
				statusText.setVisibility(View.VISIBLE);
				downloadIcon.setVisibility(View.GONE);
				break;
			case 2:
				statusText.setText(R.string.connecting);
				statusText.setVisibility(View.VISIBLE);
				downloadIcon.setVisibility(View.GONE);
				break;
			// Downloading shows the task's progress; with no live task progress stays 0, giving
			// "0%".
			case 3:
				onProgressChanged(code, progress);
				break;
			case 4:
				statusText.setText(R.string.download_pause);
				statusText.setVisibility(View.VISIBLE);
				downloadIcon.setVisibility(View.GONE);
				break;
			// The only case here that shows the done icon.
			case 5:
				statusText.setText("已完成");
				downloadIcon.setVisibility(View.GONE);
				statusText.setVisibility(View.GONE);
				doneIcon.setVisibility(View.VISIBLE);
				break;
			case 6:
				statusText.setText(R.string.download_error);
				statusText.setVisibility(View.VISIBLE);
				downloadIcon.setVisibility(View.GONE);
				break;
			// Status 7 and any unknown value show the error text, like status 6.
			default:
				statusText.setText(R.string.download_error);
				statusText.setVisibility(View.VISIBLE);
				downloadIcon.setVisibility(View.GONE);
				break;
		}

	}

	@Override
	public void onTasksChanged() {
	}

	/**
	 * When this row's task is removed, status 7 is written onto the track and the action column is
	 * rebuilt; unlike the other callbacks, the download store is not consulted.
	 */
	@Override
	public void onTaskRemoved(String coodToCancel) {
		if (selectionManager != null && selectionManager.isEditing()) {
			return;
		}
		if (coodToCancel == null || audio == null || !coodToCancel.equals(audio.getCode())) {
			return;
		}
		audio.setCodeFromType(7);
		refreshStatus();
	}

	/**
	 * Shows the percentage as text, e.g. 45 becomes "45%"; called by the download manager and by
	 * onStateChanged for status 3.
	 */
	@Override
	public void onProgressChanged(String code, int progress) {
		if (selectionManager != null && selectionManager.isEditing()) {
			return;
		}
		if (code == null || audio == null || !code.equals(audio.getCode()) || !downloadChecker.contains(code, audio.getType())) {
			return;
		}
		statusText.setText(progress + "%");
		statusText.setVisibility(View.VISIBLE);
		downloadIcon.setVisibility(View.GONE);
	}

	/**
	 * Shows the same waiting text as statuses 0 and 1 instead of the done icon; the done icon
	 * appears only when status 5 reaches onStateChanged or refreshStatus sees getVersion 4.
	 */
	@Override
	public void onCompleted(String code) {
		if (selectionManager != null && selectionManager.isEditing()) {
			return;
		}
		if (code == null || audio == null || !code.equals(audio.getCode()) || !downloadChecker.contains(code, audio.getType())) {
			return;
		}
		statusText.setText("请稍等···");
		statusText.setVisibility(View.VISIBLE);
		downloadIcon.setVisibility(View.GONE);
	}

	/**
	 * Shows the error text but, unlike onStateChanged, leaves the download icon's visibility as it
	 * was.
	 */
	@Override
	public void onError(String code, int failureCode) {
		if (selectionManager != null && selectionManager.isEditing()) {
			return;
		}
		if (code == null || audio == null || !code.equals(audio.getCode()) || !downloadChecker.contains(code, audio.getType())) {
			return;
		}
		statusText.setText(R.string.download_error);
		statusText.setVisibility(View.VISIBLE);
	}

	/**
	 * Reports the bound track's type, or 80 before any track is bound.
	 */
	@Override
	public int getResType() {
		return audio == null ? 80 : audio.getType();
	}

	/**
	 * Receivers are registered on every attach, so the row follows playback only while it is in a
	 * window.
	 */
	@Override
	protected void onAttachedToWindow() {
		registerReceivers();
		super.onAttachedToWindow();
	}

	/**
	 * Relies on onAttachedToWindow having created both receivers first, which the
	 * attach-before-detach order provides.
	 */
	@Override
	protected void onDetachedFromWindow() {
		playerStateReceiver.unregister(getContext());
		retrieverReceiver.unregister(getContext());
		super.onDetachedFromWindow();
	}

}
