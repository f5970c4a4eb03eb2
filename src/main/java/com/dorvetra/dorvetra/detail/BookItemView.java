/*
 * Shows one Book as a scaled tile with cover, VIP badge, title and download overlay, and drives
 * its download on click. bind loads cover and title, hides the overlay and calls refreshState.
 * refreshState passes a live task's status, or a display status mapped from the book's version
 * code, to onStateChanged. That method and the other download callbacks act only for the bound
 * code, setting the status label and resizing the overlay through updateProgress. onClick branches
 * on the version code.
 */
package com.dorvetra.dorvetra.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.model.MediaItem;
import com.dorvetra.park.R;
import com.dorvetra.park.activity.OpenBookAct;
import com.dorvetra.park.support.BindableItem;
import com.dorvetra.park.support.Dimens;
import com.dorvetra.park.data.DownloadStore;
import com.dorvetra.park.ui.ShapeDrawables;
import com.dorvetra.service.download.DownloadCallback2;
import com.dorvetra.service.download.DownloadTask2;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ImageLoader;
import com.dorvetra.util.ResourceTypes;
import com.dorvetra.dorvetra.model.Book;
import com.dorvetra.dorvetra.model.PreviewBook;

@SuppressLint("NewApi")
public class BookItemView extends RelativeLayout implements OnClickListener , BindableItem, DownloadCallback2 {

	private static final int MATCH_PARENT = -1;
	
	/**
	 * Base sizes are in pixels and multiplied by iconScale before use; with iconScale 0.5 the icon
	 * is 75 px square, the badge 34 px and the status label 71 px wide.
	 */
	private static final int VIP_ICON_SIZE = 68;
	
	private static final int STATUS_WIDTH = 142;
	private static final int STATUS_TOP_MARGIN = 56;
	
	private static final int ICON_SIZE = 150;
	
	private static final int TEXT_PADDING = Dimens.VERTICAL_PADDING;
	private static final float TITLE_TEXT_SIZE = 30F;
	private static final float STATUS_TEXT_SIZE = 24F;

	private static final int TITLE_COLOR = 0xff333333;
	
	private ImageView iconView;
	private TextView titleText;
	/**
	 * Package-visible so BookItemViewHandler can hide the status label and overlay once a finished
	 * download's delay runs out.
	 */
	TextView statusText;
	private View progressBar;
	RelativeLayout progressLayer;
	private View vipView;
	private Book item;
	private Activity activity;
	/**
	 * One handler per tile; it holds the tile weakly, so a pending hide message does not keep a
	 * discarded tile alive.
	 */
	private BookItemViewHandler hideHandler = new BookItemViewHandler(this);
	/**
	 * The tracker store, used only in the indexOf guards of the callbacks; task lookups and start
	 * or pause go through getDownloadManager instead.
	 */
	private DownloadStore downloadManager;
	private float iconScale;
	
	public BookItemView(Activity activity, float iconScale){
		// The view is built on the application context, so getContext() is not an Activity; the
		// activity is kept apart for openDetail.
		super(activity.getApplicationContext());
		Context ctx = activity.getApplicationContext();
		this.activity = activity;
		this.iconScale = iconScale;
		downloadManager = AppManager.getInstance().getTracker();
		this.setOnClickListener(this);
		iconView = new ImageView(ctx);
		iconView.setId(R.id.xingbookitemui_iconview);
		iconView.setScaleType(ScaleType.FIT_XY);
		if (Build.VERSION.SDK_INT >= 16) {
			iconView.setBackground(ShapeDrawables.createDefaultRound(iconScale));
		} else {
			iconView.setBackgroundDrawable(ShapeDrawables.createDefaultRound(iconScale));
		}
		
		LayoutParams lp = new LayoutParams((int)(ICON_SIZE * iconScale), (int)(ICON_SIZE * iconScale));
		iconView.setLayoutParams(lp);
		this.addView(iconView);
		
		vipView = new View(ctx);
		vipView.setBackgroundResource(R.drawable.park_book_vip);
		lp = new LayoutParams((int)(VIP_ICON_SIZE * iconScale), (int)(VIP_ICON_SIZE * iconScale));
		lp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.xingbookitemui_iconview);
		lp.addRule(RelativeLayout.ALIGN_TOP, R.id.xingbookitemui_iconview);
		vipView.setLayoutParams(lp);
		this.addView(vipView);
		
		
		// The overlay layer starts icon-sized at the icon's bottom-left; updateProgress later
		// shrinks its height to the part still to download.
		progressLayer = new RelativeLayout(ctx);
		lp = new RelativeLayout.LayoutParams((int)(ICON_SIZE * iconScale), (int)(ICON_SIZE * iconScale));
		lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.xingbookitemui_iconview);
		lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.xingbookitemui_iconview);
		progressLayer.setLayoutParams(lp);
		this.addView(progressLayer);
		
		//progress bar
		progressBar = new View(ctx);
		if (Build.VERSION.SDK_INT >= 16) {
			progressBar.setBackground(ShapeDrawables.createOverlayRound(iconScale));
		}else{
			progressBar.setBackgroundDrawable(ShapeDrawables.createOverlayRound(iconScale));
		}
		lp = new RelativeLayout.LayoutParams((int)(ICON_SIZE * iconScale), (int)(ICON_SIZE * iconScale));
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		progressBar.setLayoutParams(lp);
		progressLayer.addView(progressBar);
		
		//status text
		statusText = new TextView(ctx);
		statusText.setTextColor(0xffffffff);
		statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, STATUS_TEXT_SIZE * iconScale);
		statusText.setGravity(Gravity.CENTER);
		if (Build.VERSION.SDK_INT >= 16) {
			statusText.setBackground(ShapeDrawables.createSmallRound(iconScale));
		}else{
			statusText.setBackgroundDrawable(ShapeDrawables.createSmallRound(iconScale));
		}
		// With no alignment rules the label sits at the tile's top-left, moved by the margins: at
		// iconScale 1 that is 56 px down and 4 px in.
		lp = new LayoutParams((int)(STATUS_WIDTH * iconScale), LayoutParams.WRAP_CONTENT);
		lp.topMargin = (int) (STATUS_TOP_MARGIN * iconScale);
		lp.leftMargin = (int)(8F * iconScale / 2);
		statusText.setLayoutParams(lp);
		this.addView(statusText);
		
		//book name text
		titleText = new TextView(ctx);
		titleText.setPadding(0, (int)(TEXT_PADDING * iconScale), 0, (int)(TEXT_PADDING * iconScale));
		titleText.setTextColor(TITLE_COLOR);
		titleText.setGravity(Gravity.CENTER_HORIZONTAL);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TITLE_TEXT_SIZE * iconScale);
		titleText.setLines(2);
		titleText.setEllipsize(TruncateAt.END);
		lp = new LayoutParams((int)(ICON_SIZE * iconScale), LayoutParams.WRAP_CONTENT);
		lp.addRule(BELOW, R.id.xingbookitemui_iconview);
		titleText.setLayoutParams(lp);
		this.addView(titleText);
	}
	
	@Override
	public int getResType() {
		
		return item!=null?item.getType():48;
	}

	public String getDorvetraId() {
		return item!=null?item.getCode():null;
	}

	@Override
	public void onClick(View v) {
		if(item==null)return;
		int st = item.getVersion();
		if(st == 3 || st == 2 || st == 0){
			AppManager.getInstance().getDownloadManager().startDownload(item.getCode());
		}else if(st == 1){
			AppManager.getInstance().getDownloadManager().pauseDownload(item.getCode());
		}else if(st == 4){
			Intent intent = new Intent(getContext(), OpenBookAct.class);
			intent.putExtra("com.dorvetra.park.BOOK_ID", item.getCode());
			intent.putExtra("com.dorvetra.park.TO_STORE", false);
			// FLAG_ACTIVITY_NEW_TASK is needed because getContext() is the application context,
			// and starting an activity from a non-Activity context requires it.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
		}else {
			ResourceTypes.openDetail(activity, item);
		}
	}
	
	/**
	 * Shrinks the overlay layer to the share still missing while keeping the full-size overlay
	 * bottom-aligned in it. At iconScale 1 and value 30, the layer is 150 by 105 px at the icon's
	 * bottom and the overlay's topMargin is 105 - 150 = -45, so its lower 105 px show, rounded
	 * bottom corners included; at 100 the layer is 0 px high.
	 */
	private void updateProgress(int value){
		final int width = (int)(ICON_SIZE * iconScale), makeHeight;
		int height = makeHeight = (int)(ICON_SIZE * iconScale * (100 - value) / 100);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				(int)(ICON_SIZE * iconScale),
				height);
		lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.xingbookitemui_iconview);
		lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.xingbookitemui_iconview);
		progressLayer.setLayoutParams(lp);
		
		height = width;
		lp = new RelativeLayout.LayoutParams(width, height);
		lp.topMargin = makeHeight - height;
		progressBar.setLayoutParams(lp);
		progressLayer.setVisibility(VISIBLE);
	}

	/**
	 * Needs a bound item. A live task's status wins; without one the version code is mapped: 0 and
	 * 2 to the paused label, 1 to the wait text plus a restart, 3 to the error label, and other
	 * codes to nothing. onStateChanged still drops codes the tracker store does not list.
	 */
	public void refreshState() {
		int state = item.getVersion();
		DownloadTask2 task = AppManager.getInstance().getDownloadManager().getTask(item.getCode());
		if(task!=null){
			onStateChanged(item.getCode(), task.getStatus());
		}else{
			switch(state){
			case 0:
			case 2:
				onStateChanged(item.getCode(), 4);
				break;
			case 1:
				onStateChanged(item.getCode(), 0);
				AppManager.getInstance().getDownloadManager().startDownload(item.getCode());
				break;
			case 3:
				onStateChanged(item.getCode(), 6);
				break;
			}
		}
		
	}
	@Override
	public void bind(MediaItem item, int position, boolean noTopPadding) {
		// Only Book items are shown; null or other types leave the previous binding in place.
		// (Any Book is kept: the cast to PreviewBook threw for a LocalBook or a plain Book.)
		if(item==null || !(item instanceof Book))return;
		this.item = (Book)item;
		//加载封面图
		ImageLoader.load(this.item.buildImagePath(false), iconView, -1, true, false, 0F);
		
		//设置标题
		titleText.setText(this.item.getUrl());
		
		//默认值
		statusText.setVisibility(View.GONE);
		// Overlay and label are hidden first so a tile bound again does not keep the previous
		// book's state; refreshState shows them again when a status applies.
		progressLayer.setVisibility(View.GONE);
		if(this.item instanceof PreviewBook && ((PreviewBook)this.item).isPurchasable()){
			vipView.setVisibility(View.VISIBLE);
		}else{
			vipView.setVisibility(View.GONE);
		}
		refreshState();
	}
	
	@Override
	public void onStateChanged(String uuid, int status) {
		// Ignores null codes, other books' codes and codes the tracker store does not list.
		if(uuid==null || item==null ||!uuid.equals(item.getCode()) || downloadManager.indexOf(uuid) == -1)return;
		DownloadTask2 task = AppManager.getInstance().getDownloadManager().getTask(uuid);
		int progress=0;
		if(task!=null){
			// A live task overrides the passed status with its own and supplies the progress; with
			// no task the progress stays 0, so updateProgress covers the whole icon.
			status = task.getStatus();
			progress = task.getProgress();
			statusText.setVisibility(View.VISIBLE);
			progressLayer.setVisibility(VISIBLE);
		}
		// Stores the status in the item so onClick and refreshState can act on it later, as the
		// version code they switch on (setCategory2 maps it; kept raw, a paused task opened the reader).
		item.setCategory2(status);
		switch(status){
		case 2:
			updateProgress(progress);
			statusText.setText(R.string.connecting);
			break;
		case 0:
		case 1:
			updateProgress(progress);
			statusText.setText("请稍等···");
			break;
		// Status 3 hands off to onProgressChanged, which repeats the guard and shows the
		// percentage.
		case 3:
			onProgressChanged(uuid, progress);
			break;
		case 4:
			updateProgress(progress);
			statusText.setText(R.string.download_pause);
			break;
		case 5:
			statusText.setText(R.string.download_done);
			// The done label stays for 800 ms, then BookItemViewHandler hides it together with the
			// overlay.
			hideHandler.sendEmptyMessageDelayed(BookItemViewHandler.MSG_HIDE, 800);
			break;
		case 6:
			updateProgress(progress);
			statusText.setText(R.string.download_error);
			break;
		default:
			updateProgress(progress);
			statusText.setText(R.string.download_error);
			break;
		}
	}

	@Override
	public void onTaskRemoved(String uuid) {
		if(uuid==null || item==null ||!uuid.equals(item.getCode()))return;
		// Version 7 matches no case in refreshState's switch, so when no task remains for the code
		// the overlays stay hidden after the refresh.
		item.setVersion(7);
		statusText.setVisibility(View.GONE);
		progressLayer.setVisibility(GONE);
		refreshState();
	}

	@Override
	public void onProgressChanged(String uuid, int progress) {
		if(uuid==null ||item==null ||!uuid.equals(item.getCode()) || downloadManager.indexOf(uuid) == -1)return;
		// With progress 42 the label reads 42% and updateProgress leaves 58% of the icon covered.
		statusText.setText(progress + "%");
		statusText.setVisibility(View.VISIBLE);
		updateProgress(progress);
	}

	@Override
	public void onCompleted(String uuid) {
		if(uuid==null || item==null ||!uuid.equals(item.getCode()) || downloadManager.indexOf(uuid) == -1)return;
		// Completion shows the wait text, not the done label; the done label is set only for
		// status 5 in onStateChanged.
		statusText.setText("请稍等···");
		statusText.setVisibility(View.VISIBLE);
	}

	@Override
	public void onError(String uuid, int error) {
		if(uuid==null || item==null ||!uuid.equals(item.getCode()) || downloadManager.indexOf(uuid) == -1)return;
		statusText.setText(R.string.download_error);
		statusText.setVisibility(View.VISIBLE);
	}

	@Override
	public void onTasksChanged() {
		
	}
	
}
