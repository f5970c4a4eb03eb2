/*
 * Lists the user's saved audio of one resource type under two tabs labelled downloads and
 * favourites. Each tab has its own adapter and its own LinkedHashMap from category to item list. A
 * tag selector above the list picks the category, and an edit toolbar takes its place while the
 * selectable adapter is in select mode. Tab 0 is filled by the tracker on the calling thread and
 * tab 1 by PlaylistLoadTask on the shared executor, with MyAudioHandler receiving the loading and
 * loaded messages. Every resume except the first one after onCreate clears both maps and reloads
 * the tab in view.
 */
package com.dorvetra.audio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.talrolor.common.data.CodecUtils;

import com.dorvetra.app.BaseActivity;
import com.dorvetra.app.BaseFragmentActivity;
import com.dorvetra.audio.series.EditToolbar;
import com.dorvetra.park.ui.PlayingHintView;
import com.dorvetra.park.R;
import com.dorvetra.park.model.ResourceItem;
import com.dorvetra.park.support.CatalogChangeLineView;
import com.dorvetra.park.support.CommonMainTitleView;
import com.dorvetra.park.support.SelectionConfirmListener;
import com.dorvetra.park.ui.LoadingView;
import com.dorvetra.park.ui.RetryListener;
import com.dorvetra.service.download.DownloadCallback;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.DisplayProvider;
import com.dorvetra.util.ResourceTypes;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class MyAudioActivity extends BaseActivity implements DownloadCallback {
	
	/**
	 * Read in onCreate; if it is missing, resType stays -1.
	 */
	public static final String EXTRA_RES_TYPE = "com.dorvetra.audio.activity.MyDownAudioActivity.INTENT_RESTYPE";

	private static final int TAB_ALBUM = 0;
	private static final int TAB_PLAYLIST = 1;

	private RelativeLayout rootLayout;
	CommonMainTitleView tabBar;
	LinearLayout listContainer;
	CatalogChangeLineView tagSelector;
	EditToolbar editBar;
	ListView listView;
	LoadingView bottomBar;
	
	/**
	 * playlistMap feeds tab 0 through albumAdapter and is filled by loadAlbums; albumMap feeds tab
	 * 1 through playlistAdapter. The keys are ResourceItem categories in insertion order, and the
	 * tag selector receives them in that order.
	 */
	LinkedHashMap playlistMap;
	LinkedHashMap albumMap;

	com.dorvetra.audio.adapter.PlaybackAdapter playlistAdapter;
	com.dorvetra.audio.adapter.SelectableAudioAdapter albumAdapter;
	
	TextView editButton;
	
	int resType = -1;
	/**
	 * Starts at -1 so that the first switchTab call is never skipped as a repeat of the current
	 * tab.
	 */
	private int currentTab = -1;
	
	/**
	 * Set at the end of onCreate so the first onResume skips the reload; later resumes reload.
	 */
	private boolean skipResume = false;

	MyAudioHandler handler = new MyAudioHandler(this);
	
	
	/**
	 * Does nothing if the requested tab is already shown. Otherwise it leaves edit mode, empties
	 * the container, hides the error view, and then either reuses the tab's loaded adapter and map
	 * or starts a load. editConstant is passed only to loadAlbums.
	 */
	void switchTab(int index, int editConstant){
		if(currentTab == index){// ignore same tab
			return;
		}
		setEditMode(false);
		currentTab = index;
		listContainer.removeAllViews();
		bottomBar.hideError();
		if(index == TAB_PLAYLIST){
			editButton.setVisibility(View.GONE);
			// Data is reused only when the adapter reports it has loaded and the map is non-empty.
			// A map emptied by onResume therefore always forces a reload.
			if(playlistAdapter.isLoaded() && albumMap.size() > 0){
				listView.setAdapter(playlistAdapter);
				
				// For a tag exactly four characters long, the characters at index 2 and 3 ("03"
				// for "ab03") are converted with CodecUtils.toInt, with -1 passed as the second
				// argument. Any other tag keeps position 0.
				String selected = playlistAdapter.getCurrentTag();
				int position = 0;
				if(selected!=null && selected.length() == 4){
					position = CodecUtils.toInt(selected.substring(2,4), -1);
				}
				if(position >= 0){
					tagSelector.setTags(albumMap.keySet(), position);
				}else{
					tagSelector.setTags(albumMap.keySet(), 0);
					ResourceItem category = (ResourceItem) albumMap.keySet().iterator().next();
					playlistAdapter.setData((ArrayList)albumMap.get(category), category.getId(), category.getName(), tagSelector.getSelectedTag());
				}
				// The selector is added only when there is more than one category to choose from.
				if(albumMap.size() > 1){
					listContainer.addView(tagSelector);
				}
			}else{
				loadPlaylists();
			}
		}else if(index == TAB_ALBUM){
			if(albumAdapter.isLoaded() && playlistMap.size() > 0){
				listView.setAdapter(albumAdapter);
				
				String selected = albumAdapter.getCurrentTag();
				int position = 0;
				if(selected!=null && selected.length() == 4){
					position = CodecUtils.toInt(selected.substring(2,4), -1);
				}
				if(position >= 0){
					tagSelector.setTags(playlistMap.keySet(), position);
				}else{
					tagSelector.setTags(playlistMap.keySet(), 0);
					ResourceItem category = (ResourceItem) playlistMap.keySet().iterator().next();
					albumAdapter.setData((ArrayList)playlistMap.get(category), category.getId(), category.getName(), tagSelector.getSelectedTag());
				}
				if(playlistMap.size() > 1){
					listContainer.addView(tagSelector);
				}
				editButton.setVisibility(View.VISIBLE);
			}else{
				loadAlbums(editConstant);
			}
		}
	}
	
	private com.dorvetra.park.support.view.TabListener tabListener = new TabSelectListener(this);
	
	
	/**
	 * Uses the zoom-in transition when the caller is one of the app's two base activity types. Any
	 * other context gets a plain start, with FLAG_ACTIVITY_NEW_TASK if it is not an Activity.
	 */
	public static void start(Context context, int resType){
		Intent intent = new Intent(context, MyAudioActivity.class);
		intent.putExtra(EXTRA_RES_TYPE, resType);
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
	
	private RetryListener bottomListener = new MyAudioRetryListener(this);
	
	private com.dorvetra.park.support.widget.TagSelectListener menuListener = new TagMenuListener(this);
	
	private com.dorvetra.audio.series.TrackListener trackListener = new MyAudioTrackListener(this);
	
	final void closeActivity(){
		finish();
	}
	private SelectionConfirmListener adapterListener = new AdapterSelectionListener(this);
	
	
	/**
	 * MSG_LOADING carries arg1 = 1 here and 0 in loadAlbums, matching the tab indexes. The loading
	 * itself runs on the shared executor.
	 */
	public void loadPlaylists(){
		handler.obtainMessage(MyAudioHandler.MSG_LOADING, 1, 0).sendToTarget();
		DisplayProvider.EXECUTOR.execute(new PlaylistLoadTask(this));
	}
	/**
	 * Unlike loadPlaylists, this fills playlistMap synchronously through the tracker, using the
	 * category of resType. Both messages are posted to the same handler from this thread, so
	 * MSG_LOADING is handled before MSG_DOWNLOADS_LOADED.
	 */
	public void loadAlbums(int editConstant){
		handler.obtainMessage(MyAudioHandler.MSG_LOADING, 0, 0).sendToTarget();
		
		AppManager.getInstance().getTracker().loadAlbums(ResourceTypes.categoryOf(resType), playlistMap);
		
		handler.obtainMessage(MyAudioHandler.MSG_DOWNLOADS_LOADED, 0, 0, null).sendToTarget();
	}
	
	@Override
	public void onDownloadRequested(String resId, String cover, String resTitle, int resType) {
		AppManager.getInstance().getDownloadManager().requestDownload(resId, cover, resTitle, resType);
	}
	
	/**
	 * The edit button's selected state serves as the edit-mode flag, so a call that matches it
	 * does nothing. Entering edit mode swaps the tag selector for the edit bar and turns on select
	 * mode. Leaving restores the selector, but only when playlistMap has more than one category.
	 * setEditMode is called from switchTab before currentTab changes.
	 */
	public void setEditMode(boolean editMode){
		if(editMode == editButton.isSelected()){
			return;
		}
		
		if(editMode){
			// Each view is detached from any current parent before it is added again, because
			// Android throws when a view that already has a parent is added.
			ViewParent parent = tagSelector.getParent();
			if( parent != null && parent instanceof ViewGroup ){
				((ViewGroup)parent).removeView(tagSelector);
			}
			parent = editBar.getParent();
			if( parent != null && parent instanceof ViewGroup ){
				((ViewGroup)parent).removeView(editBar);
			}
			listContainer.addView(editBar);
			albumAdapter.setSelectMode(true);
			editBar.refresh();
			editButton.setSelected(true);
			editButton.setText(" 完成  ");
		}else{
			ViewParent parent = editBar.getParent();
			if( parent != null && parent instanceof ViewGroup ){
				((ViewGroup)parent).removeView(editBar);
			}
			albumAdapter.setSelectMode(false);
			editButton.setSelected(false);
			editButton.setText(" 管理  ");
			parent = tagSelector.getParent();
			if( parent != null && parent instanceof ViewGroup ){
				((ViewGroup)parent).removeView(tagSelector);
			}
			if(playlistMap.size() > 1){
				listContainer.addView(tagSelector);
			}
		}
	}
	
	public void onEditModeChanged(boolean editing){
	}
	
	@Override
	public String getPageName(){
		if(ResourceTypes.sameCategory(64, resType)){
			return "我的儿歌";
		}else{
			return "我的听听";
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A missing extra leaves -1, which shows a toast and calls finish. finish does not end
		// onCreate, so the view setup below still runs.
		Intent intent = getIntent();
		if(intent!=null){
			resType = intent.getIntExtra(EXTRA_RES_TYPE, -1);
		}
		if(resType == -1){
			Toast.makeText(this, "当前版本不支持该音频类型~", Toast.LENGTH_SHORT).show();
			finish();
		}
		
		
		
		Context context = getApplicationContext();
		
		rootLayout = new RelativeLayout(context);
		rootLayout.setBackgroundColor(Color.WHITE);
		setContentView(rootLayout);
		
		float density = AppManager.getScale(this);
		
		bottomBar = LoadingView.create(this, rootLayout, density, bottomListener);
		
		// The selector is created here but added to the container only by switchTab and
		// setEditMode.
		tagSelector = new CatalogChangeLineView(this, density, menuListener);
		tagSelector.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		albumMap = new LinkedHashMap();
		playlistMap = new LinkedHashMap();
		playlistAdapter = new com.dorvetra.audio.adapter.PlaybackAdapter(this, adapterListener, trackListener);
		albumAdapter = new com.dorvetra.audio.adapter.SelectableAudioAdapter(this, adapterListener, trackListener, new EditModeChangeListener(this));
		
		// The list is laid out below this container's id, so it sits under whichever of the tag
		// selector or edit bar the container holds, or directly under the title bar when the
		// container is empty.
		listContainer = new LinearLayout(context);
		listContainer.setOrientation(LinearLayout.VERTICAL);
		listContainer.setId(R.id.quality_menulayout);
	
		listView = new ListView(context);
		listView.setDividerHeight(0);
		listView.setSelector(R.color.transparent);
		listView.setCacheColorHint(0x00FFFFFF);
	
		editBar = new EditToolbar(this, density, albumAdapter);
		editBar.setId(R.id.parkeditlayout);
		editBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		editButton = new TextView(context);
		editButton.setText(" 管理  ");
		editButton.setGravity(Gravity.CENTER);
		editButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * density);
		editButton.setTextColor(Color.WHITE);
		editButton.setOnClickListener(new EditButtonClickListener(this));
		// Hidden until tab 0 shows its data; tab 1 never shows it.
		editButton.setVisibility(View.GONE);
		
		tabBar = CommonMainTitleView.createWithHideSearch(this, rootLayout, density, tabListener, true);
		tabBar.setId(R.id.hometitleui);
		tabBar.setTitleAndTabs(getPageName(), 0, "我的下载","我的收藏");
		tabBar.addOptionView(editButton);

		RelativeLayout.LayoutParams wrapFill = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		wrapFill.addRule(RelativeLayout.BELOW, R.id.hometitleui);
		listContainer.setLayoutParams(wrapFill);
		rootLayout.addView(listContainer);
		
		RelativeLayout.LayoutParams fillWrapFill = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		fillWrapFill.addRule(RelativeLayout.BELOW, R.id.quality_menulayout);
		listView.setLayoutParams(fillWrapFill);
		rootLayout.addView(listView);
		
		// The loading view shares the list's layout params object, so it covers the same area, and
		// it is raised to draw over the list.
		bottomBar.setLayoutParams(fillWrapFill);
		bottomBar.bringToFront();
		
		PlayingHintView.attachTo(this, rootLayout, AppManager.getScale(this), 0, 0, 0, 0);
		
		super.onCreate(savedInstanceState);
		
		// Both adapters receive download events until onDestroy removes them.
		AppManager.getInstance().getDownloadManager().addListener(playlistAdapter);
		AppManager.getInstance().getDownloadManager().addListener(albumAdapter);
		
		skipResume = true;
	}
	@Override
	protected void onDestroy() {
		AppManager.getInstance().getDownloadManager().removeListener(playlistAdapter);
		AppManager.getInstance().getDownloadManager().removeListener(albumAdapter);
		super.onDestroy();
	}

	/**
	 * Both maps and both adapters are emptied, and only the tab selected in the tab bar reloads
	 * now. The other tab reloads when switchTab next finds its map empty.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(skipResume){
			skipResume = false;
		}else{
			playlistMap.clear();
			albumAdapter.setData(null, -1, null, null);
			albumMap.clear();
			playlistAdapter.setData(null, -1, null, null);
			int index = tabBar.getSelectedIndex();
			if(index ==  TAB_PLAYLIST){
				loadPlaylists();
			}else if(index == TAB_ALBUM){
				loadAlbums(0);
			}
		}
	}
	
}
