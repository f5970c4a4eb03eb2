/*
 * Shows one audio album as a title bar, a header view and a track list, with a loading view laid
 * over them. The page starts either from an album id, in which case the album is loaded, or from a
 * serialized album in the intent, which is shown at once. Small listener classes keep a reference
 * to this activity and read its package-private fields such as album, albumType, header and
 * handler. AlbumHandler receives the loading, album-ready and collect-result messages. The list
 * adapter is registered with the download manager in onCreate and removed in onDestroy.
 */
package com.dorvetra.audio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorvetra.app.BaseActivity;
import com.dorvetra.audio.adapter.OfflineAudioAdapter;
import com.dorvetra.audio.model.AudioContentItem;
import com.dorvetra.park.R;
import com.dorvetra.park.ui.LoadingView;
import com.dorvetra.park.ui.PlayingHintView;
import com.dorvetra.park.ui.RetryListener;
import com.dorvetra.park.ui.TitleBar;
import com.dorvetra.service.download.DownloadCallback;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.DisplayProvider;

public class AudioAlbumDetailActivity extends BaseActivity implements DownloadCallback {

	private static final String EXTRA_ALBUM_ID = "com.dorvetra.park.activity.AudioAlbumDetailAct.INTENT_ALBUMID";
	private static final String EXTRA_IS_PLAYLIST = "com.dorvetra.park.activity.AudioAlbumDetailAct.INTENT_ISPLAYLIST";
	private static final String EXTRA_ALBUM_NAME = "com.dorvetra.park.activity.AudioAlbumDetailAct.INTENT_ALBUMNAME";
	private static final String EXTRA_ALBUM_TYPE = "com.dorvetra.park.activity.AudioAlbumDetailAct.INTENT_ALBUMTYPE";
	
	String albumId;
	AudioContentItem album;
	/**
	 * This is the default when the intent has no type extra; getPageName compares it with 32832
	 * and 32848, and the share text compares it with 32832.
	 */
	int albumType = 32832;
	
	OfflineAudioAdapter adapter;
	
	/**
	 * Read and written only through the synchronized setLoading and isLoading, so loadAlbum starts
	 * at most one load until the flag is cleared.
	 */
	private boolean loading = false;
	
	private RelativeLayout rootLayout;

	ListView albumList;
	TitleBar titleBar;
	com.dorvetra.audio.series.AlbumHeaderView header;
	LoadingView bottomBar;
	
	/**
	 * The listeners are built at field initialisation, before onCreate runs, and each keeps this
	 * activity for its callbacks.
	 */
	RetryListener retryListener = new AlbumRetryListener(this);
	com.dorvetra.audio.series.TrackListener trackListener = new TrackActionListener(this);
	com.dorvetra.audio.series.AlbumHeaderListener albumListener = new AlbumActionListener(this);
	com.dorvetra.audio.save.SaveCallback refreshCallback = new AlbumRefreshCallback(this);

	/*
	 * 更新、载入专辑资料
	 */
	AlbumHandler handler = new AlbumHandler(this);
	
	/**
	 * Starts the page from an album id. A context that is not an Activity gets
	 * FLAG_ACTIVITY_NEW_TASK, because Android requires it when starting an activity from outside
	 * an activity.
	 */
	public static final void startWithExtras(Context context, String albumId, String albumName, int albumType){
		Intent intent = new Intent(context, AudioAlbumDetailActivity.class);
		intent.putExtra(EXTRA_ALBUM_ID, albumId);
		intent.putExtra(EXTRA_ALBUM_NAME, albumName);
		intent.putExtra(EXTRA_ALBUM_TYPE, albumType);
		if(!(context instanceof Activity)){
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
	
	/**
	 * Passes the whole album as a serializable extra and sets no id, name or type extra, so
	 * onCreate can show the album without loading it.
	 */
	public static final void startWithAlbum(Context context, AudioContentItem album){
		Intent intent = new Intent(context, AudioAlbumDetailActivity.class);
		Bundle params = new Bundle();
		params.putSerializable(EXTRA_IS_PLAYLIST, album);
		intent.putExtras(params);
		if(!(context instanceof Activity)){
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
	
	/**
	 * Builds the same intent as startWithExtras.
	 */
	public static void launchAlbum(Context context,String albumId,String albumName,int albumType){
		Intent intent = new Intent(context, AudioAlbumDetailActivity.class);
		intent.putExtra(EXTRA_ALBUM_ID, albumId);
		intent.putExtra(EXTRA_ALBUM_NAME, albumName);
		intent.putExtra(EXTRA_ALBUM_TYPE, albumType);
		if(!(context instanceof Activity)){
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	public void onDownloadRequested(String resId, String cover, String resTitle, int resType) {
		AppManager.getInstance().getDownloadManager().requestDownload(resId, cover, resTitle, resType);
	}
	
	/**
	 * Both accessors lock on the activity, so the flag stays consistent between the UI thread and
	 * the loader.
	 */
	public synchronized void setLoading(boolean loading){
		this.loading = loading;
	}
	public synchronized boolean isLoading(){
		return this.loading;
	}
	
	@Override
	public String getPageName(){
		if(albumType == 32832){
			return "彩虹儿歌-专辑详情";
		}else if(albumType == 32848){
			return "彩虹听听-专辑详情";
		}else{
			return "音频专辑详情";
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String extraAlbumTitle = null;
		Bundle params = getIntent().getExtras();
		if(params != null){
			if(params.containsKey(EXTRA_ALBUM_ID)){
				albumId = params.getString(EXTRA_ALBUM_ID);
			}
			if(params.containsKey(EXTRA_IS_PLAYLIST)){
				album = (AudioContentItem)params.getSerializable(EXTRA_IS_PLAYLIST);
			}
			if(params.containsKey(EXTRA_ALBUM_TYPE)){
				albumType = params.getInt(EXTRA_ALBUM_TYPE);
			}
			if(params.containsKey(EXTRA_ALBUM_TYPE)){
				extraAlbumTitle = params.getString(EXTRA_ALBUM_NAME);
			}
		}
		
		// The page can't be shown with neither a non-empty id nor an album. super.onCreate is
		// still called first, because Android throws if an activity returns from onCreate without
		// calling it. The method then returns before any view is built.
		if(albumId == null || "".equals(albumId)){		
			if(album == null){
				super.onCreate(savedInstanceState);
				Toast.makeText(this, "抱歉，当前页面数据错误，请重新获取！", Toast.LENGTH_LONG).show();
				finish();
				return;
			}
		}
		
		Context context = getApplicationContext();
		
		rootLayout = new RelativeLayout(context);
		rootLayout.setBackgroundColor(Color.WHITE);
		setContentView(rootLayout);
		
		// The title comes from a non-empty name extra if there is one, otherwise the album's own
		// name, otherwise a fixed fallback.
		String title = null; 
		if(extraAlbumTitle != null && !"".equals(extraAlbumTitle)){
			title = extraAlbumTitle;
		}else if(album != null){
			title = album.getName();
		}else{
			title = "专辑详情";
		}
		
		float density = AppManager.getScaleWidth(this);
		
		
		titleBar = TitleBar.createTitleBar(this, rootLayout, density, new AlbumShareListener(this), true, false);
		titleBar.setUIBg(0x33000000);
		titleBar
				.setId(R.id.hometitleui);
		titleBar.setTitle(title);
		if(album == null || !album.isPreset()){
			titleBar.setDownloadIcon(R.drawable.park_dorvetra_detail_share, 55, 50);
		}

		header = new com.dorvetra.audio.series.AlbumHeaderView(this, density, albumListener);
		
		albumList = new ListView(context);
		albumList.setCacheColorHint(0x00FFFFFF);
		albumList.setSelector(R.color.transparent);
		albumList.setDividerHeight(0);
		RelativeLayout.LayoutParams fillWrapFill = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		albumList.setLayoutParams(fillWrapFill);
		rootLayout.addView(albumList);

		// The list is added to the layout after the title bar, so the title bar is raised to stay
		// drawn on top of it.
		titleBar.bringToFront();
		
		albumList.addHeaderView(header);
		
		bottomBar = LoadingView.create(this, rootLayout, AppManager.getScale(this), retryListener);
		bottomBar.setLayoutParams(fillWrapFill);
		
		PlayingHintView.attachTo(getApplicationContext(), rootLayout, AppManager.getScale(this), 0, 0, 0, 0);

		super.onCreate(savedInstanceState);
		
		adapter = new OfflineAudioAdapter(this, trackListener);
		adapter.getLoadMoreView().setLoading(false, null);
		// With no album, a load starts with page size 150. With an album, its track state is
		// refreshed from the tracker and the list is filled at once; only this branch attaches the
		// adapter to the list here.
		if(album == null){
			loadAlbum(150);
		}else{
			album.refreshTracks(AppManager.getInstance().getTracker());
			adapter.setTracks(album.getChildren());
			header.setData(album);
			albumList.setAdapter(adapter);
		}
		// The adapter receives download events until onDestroy removes it.
		AppManager.getInstance().getDownloadManager().addListener(adapter);
	}
	
	
	/**
	 * Sets the busy flag and posts MSG_LOADING, or returns at once if a load is already running.
	 * If the tracker has a cached album for albumId, MSG_ALBUM_READY is posted and the flag is
	 * cleared right away. Otherwise the page size goes to an AlbumLoadTask on the shared executor,
	 * and the flag stays set.
	 */
	void loadAlbum(int pageSize){
		if( ! isLoading() ){
			setLoading(true);
			handler.sendEmptyMessage(AlbumHandler.MSG_LOADING);
		}else{
			return;
		}

		// Overwrites album with the tracker's copy for albumId. A null result means the album has
		// to be fetched.
		album = AppManager.getInstance().getTracker().getAlbum(albumId);
		if(album == null ){
			DisplayProvider.EXECUTOR.execute(new AlbumLoadTask(this, pageSize));
		}else{
			handler.obtainMessage(AlbumHandler.MSG_ALBUM_READY, null).sendToTarget();
			setLoading(false);
		}
	}

	@Override
	protected void onDestroy() {
		AppManager.getInstance().getDownloadManager().removeListener(adapter);
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		// Redraws the rows each time the page returns to the foreground, so download state shown
		// in them is current.
		adapter.notifyDataSetChanged();
		super.onResume();
	}
	
}
