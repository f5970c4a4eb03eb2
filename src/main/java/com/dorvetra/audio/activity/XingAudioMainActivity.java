/*
 * Runs the main audio page on BaseXbMainActivity by overriding its hooks for the resource type,
 * the tab titles, and one adapter or view factory for each tab. handleIntent reads the type from
 * the intent, with 80 as the default. Comparing the type with 64 chooses between two titles and
 * two page names. Download requests go to the shared download manager.
 */
package com.dorvetra.audio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dorvetra.app.BaseActivity;
import com.dorvetra.app.BaseFragmentActivity;
import com.dorvetra.audio.series.TrackListener;
import com.dorvetra.park.activity.BaseXbMainActivity;
import com.dorvetra.util.AppManager;

/**
 * 音频专辑主页
 */
public class XingAudioMainActivity extends BaseXbMainActivity implements com.dorvetra.service.download.DownloadCallback {
	
	public static final String EXTRA_RESTYPE = "com.dorvetra.audio.activity.XingAudioMainActivity.EXTRA_RESTYPE";
	private static final int TAB_ALBUM = 0;
	private static final int TAB_PLAYLIST = 1;
	private static final int TAB_ALL = 2;
	
	/**
	 * handleIntent falls back to the same 80 when the extra is missing.
	 */
	private int resType = 80;

	/**
	 * A negative resType is left out of the intent, so the page falls back to type 80.
	 */
	public static void start(Context context, int resType){
		Intent intent = new Intent(context, XingAudioMainActivity.class);
		if(resType >= 0){
			intent.putExtra(EXTRA_RESTYPE, resType);
		}
		if(!(context instanceof Activity)){
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		if (context instanceof BaseActivity) {
			BaseActivity ctx = (BaseActivity) context;
			ctx.startWithTransition(intent, BaseActivity.TRANSITION_ZOOM_IN);
		} else if (context instanceof BaseFragmentActivity) {
			BaseFragmentActivity ctx = (BaseFragmentActivity) context;
			ctx.startWithTransition(intent, BaseActivity.TRANSITION_ZOOM_IN);
		} else {
			context.startActivity(intent);
		}
		
	}
	
	private TrackListener listener = new MainAudioListener(this);
	
	

	@Override
	public int getSelectedType() {
		return this.resType;
	}
	
	
	@Override
	public void handleIntent(Intent intent){
		if(intent != null){
			resType = intent.getIntExtra(EXTRA_RESTYPE, 80);
		}
	}
	
	@Override
	public void onDownloadRequested(String resId, String cover, String resTitle, int resType) {
		AppManager.getInstance().getDownloadManager().requestDownload(resId, cover, resTitle, resType);
	}
	
	/**
	 * Tabs by title position: 0 排行 (ranking rows), 1 精选 (album cards), 2 全部 (filtered grid).
	 * The constant names are the old ones; only their values count.
	 */
	@Override
	public boolean onAction(int position) {
		return position == TAB_ALL;
	}
	@Override
	public boolean isFirstType(int position) {
		return position == TAB_ALBUM;
	}
	@Override
	public boolean isSecondType(int position) {
		return position == TAB_PLAYLIST;
	}
	/**
	 * getFirstType, getSecondType and getThirdType return 2, 1 and 0. isFirstType and isSecondType
	 * match positions 0 and 1.
	 */
	@Override
	public int getFirstType() {
		return TAB_ALL;
	}
	@Override
	public int getSecondType() {
		return TAB_PLAYLIST;
	}
	
	@Override
	public int getThirdType() {
		return TAB_ALBUM;
	}
	@Override
	public void loadData() {
		String title = null;
		if(getSelectedType() == 64){
			title = "彩虹儿歌";
		}else{
			title = "彩虹听听";
		}
		// The titles are given in position order after a 0 argument. The page title depends on
		// whether the type equals 64.
		titleBar.setTabs( title, 0, "排行", "精选","全部");
	}
	@Override
	public String getPageName() {
		String title = null;
		if(getSelectedType() == 64){
			title = "彩虹儿歌-主页";
		}else{
			title = "彩虹听听-主页";
		}
		return title;
	}
	/**
	 * This tab uses the same offline adapter as the album detail page, with its own item listener.
	 */
	@Override
	public com.dorvetra.park.adapter.BaseListAdapter createFirstAdapter() {
		return new com.dorvetra.audio.adapter.OfflineAudioAdapter(this, new MainListItemListener(this));
	}
	@Override
	public com.dorvetra.park.adapter.BaseMediaAdapter createSecondAdapter() {
		return new com.dorvetra.audio.adapter.AudioMediaAdapter(this, pageListener);
	}
	@Override
	public com.dorvetra.park.adapter.BaseItemViewFactory createThirdAdapter(){
		return new com.dorvetra.audio.adapter.AudioViewFactory(this, listener);
	}
}
