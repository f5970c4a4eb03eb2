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
	 * 80 is the fallback type when the launch intent carries none; initTitle treats anything other
	 * than 64 as the listening category.
	 */
	private int resType = 80;

	public static void start(Context context, int resType){
		Intent intent = new Intent(context, XingAudioMainActivity.class);
		// A negative type is left out of the intent, so readIntent falls back to 80.
		if(resType >= 0){
			intent.putExtra(EXTRA_RESTYPE, resType);
		}
		if(!(context instanceof Activity)){
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		if (context instanceof BaseActivity) {
			BaseActivity ctx = (BaseActivity) context;
			ctx.launchActivity(intent, 6);
		} else if (context instanceof BaseFragmentActivity) {
			BaseFragmentActivity ctx = (BaseFragmentActivity) context;
			ctx.launchActivity(intent, 6);
		} else {
			context.startActivity(intent);
		}
		
	}
	
	private TrackListener listener = new MainAudioListener(this);
	
	

	@Override
	public int getResType() {
		return this.resType;
	}
	
	
	@Override
	public void readIntent(Intent intent){
		if(intent != null){
			resType = intent.getIntExtra(EXTRA_RESTYPE, 80);
		}
	}
	
	@Override
	public void addTask(String resId, String cover, String resTitle, int resType) {
		AppManager.getInstance().getDownloadManager().addTask(resId, cover, resTitle, resType);
	}
	
	/**
	 * Tab constant names do not match their roles: the playlist tab is TAB_ALL (2) and the all tab
	 * is TAB_PLAYLIST (1); the third title label, "全部", sits at index 2.
	 */
	@Override
	public boolean isPlaylistTab(int position) {
		return position == TAB_ALL;
	}
	@Override
	public boolean isAlbumTab(int position) {
		return position == TAB_ALBUM;
	}
	@Override
	public boolean isAllTab(int position) {
		return position == TAB_PLAYLIST;
	}
	@Override
	public int getFirstTab() {
		return TAB_ALBUM;
	}
	@Override
	public int getSecondTab() {
		return TAB_ALL;
	}
	
	@Override
	public int getThirdTab() {
		return TAB_PLAYLIST;
	}
	@Override
	public void initTitle() {
		String title = null;
		if(getResType() == 64){
			title = "彩虹儿歌";
		}else{
			title = "彩虹听听";
		}
		titleView.setTitleAndTabs( title, 0, "排行", "精选","全部");
	}
	@Override
	public String getTitleText() {
		String title = null;
		if(getResType() == 64){
			title = "彩虹儿歌-主页";
		}else{
			title = "彩虹听听-主页";
		}
		return title;
	}
	@Override
	public com.dorvetra.park.adapter.BaseMainAdapter createMainAdapter() {
		return new com.dorvetra.audio.adapter.AudioMainAdapter(this, listener);
	}
	@Override
	public com.dorvetra.park.adapter.BaseTabAdapter createTabAdapter() {
		return new com.dorvetra.audio.adapter.AudioTabAdapter(this, scale);
	}
	@Override
	public com.dorvetra.park.adapter.BaseListAdapter createListAdapter(){
		return new com.dorvetra.audio.adapter.AudioAdapter(this, new MainListItemListener(this));
	}
}
