/*
 * Shows the downloaded tell-story items. onCreate starts an empty items list, builds the title
 * bar, the list, the footer and the playing hint in code, and creates a TellStoryAdapter. It then
 * registers that adapter with the download manager and starts the load. loadData queues
 * MSG_LOADING on the handler and runs a load task on the shared pool. The showProgress and
 * hideProgress pair drives one lazily created, reused ProgressDialog. onDestroy closes that dialog
 * before dropping the adapter's registration.
 */
package com.dorvetra.park.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.analytics.agent.StatsAgent;
import com.baidu.mobstat.StatService;
import com.dorvetra.park.R;
import com.dorvetra.park.adapter.TellStoryAdapter;
import com.dorvetra.park.data.DownloadStore;
import com.dorvetra.park.model.DataChangeListener;
import com.dorvetra.park.ui.LoadingView;
import com.dorvetra.park.ui.PlayingHintView;
import com.dorvetra.park.ui.RetryListener;
import com.dorvetra.park.ui.TellStoryItemListener;
import com.dorvetra.park.ui.TitleBar;
import com.dorvetra.park.ui.TitleBarListener;
import com.dorvetra.service.download.DownloadCallback;
import com.dorvetra.util.AppServices;
import com.dorvetra.util.ThreadPools;

import java.util.ArrayList;

/**
 * Lists downloaded tell-story items. As a DownloadCallback it hands download requests to the
 * download manager, and its own adapter listens to the manager.
 */
public class MyDownTellStoryActivity extends BaseActivity implements DownloadCallback {

	//定义界面控件
	private RelativeLayout rootLayout;
	private TitleBar titleBar;
	ListView listView;
	LoadingView footerView;
	
	//定义适配器及对应数据源
	ArrayList items;
	TellStoryAdapter adapter;
	
	//界面控制句柄
	MyDownTellStoryHandler handler = new MyDownTellStoryHandler(this);
	
	//定义顶部TITLE BAR事件监听对象。
	TitleBarListener titleListener = new MyDownTellStoryTitleListener(this);
	
	//定义底部播发面板事件监听对象。
	RetryListener footerListener = new MyDownTellStoryBottomListener(this);
	
	//定义适配器事件监听
	TellStoryItemListener adapterListener = new MyDownTellStoryItemListener(this);
	
	//定义数据变化监听对象
	DataChangeListener dataListener = new MyDownTellStoryDataListener(this);
	
	/**
	 * Stays null until the first showProgress call; after that the same dialog is reused, so
	 * hideProgress checks for null first.
	 */
	ProgressDialog progressDialog;
	
	
	//在线程池中加载列表数据
	final void loadData(){
		// The tracker store is handed to the load task, which runs on a pool thread, not on the UI
		// thread.
		DownloadStore item = AppServices.get(MyDownTellStoryActivity.this).getTracker();
		// MSG_LOADING is queued before the task is submitted, so the handler sees it before anything
		// the task sends without delay.
		handler.sendEmptyMessage(MyDownTellStoryHandler.MSG_LOADING);
		ThreadPools.executor.execute(new MyDownTellStoryLoadTask(this,item));
	}
	
	/**
	 * Static bridge so that code holding only an activity reference can reach the private
	 * showProgress.
	 */
	static void showProgress(MyDownTellStoryActivity activity, String msg, boolean indeterminate) {
		activity.showProgress(msg, indeterminate);
	}
	
	/**
	 * Each call replaces the message and the indeterminate flag but calls show only when the
	 * dialog is hidden, so repeated calls update the text without stacking dialogs.
	 */
	private void showProgress(String msg,boolean indeterminate){
		if(progressDialog == null){
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(msg);
		progressDialog.setIndeterminate(indeterminate);
		progressDialog.setCancelable(false);
		if(!progressDialog.isShowing()){
			progressDialog.show();
		}
	}
	
	/**
	 * Does nothing if no dialog was ever created or if it is already hidden, so onDestroy can call
	 * it unconditionally.
	 */
	final void hideProgress(){
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}

	/**
	 * Passes all four arguments unchanged to the download manager; the activity itself keeps no
	 * download state.
	 */
	@Override
	public void onDownloadRequested(String barcode, String albumTitle, String coverUrl,int progress) {
		// 更新界面显示
		AppServices.get(this).getDownloadManager().requestDownload(barcode, albumTitle,coverUrl,progress);
	}
	
	//创建Activity，实现Activity的生命周期
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// items is set before any view or task exists, so code reaching it through this activity
		// never sees null.
		items = new ArrayList();
		Context context = getApplicationContext();
		//创建UI根部界面
		rootLayout = new RelativeLayout(context);
		rootLayout.setBackgroundColor(0xFFFFFFFF);
		setContentView(rootLayout);
		
		//创建TitleBar
		titleBar = TitleBar.create(this,rootLayout,AppServices.getPlayerController(this),titleListener,true,false);
		titleBar.setId(R.id.hometitleui);
		titleBar.setTitle("我下载的讲故事");
		
		//创建listView
		listView = new ListView(context);
		listView.setCacheColorHint(0x00FFFFFF);
		listView.setSelector(com.dorvetra.park.R.color.transparent);
		listView.setDividerHeight(0);
		// One LayoutParams object is shared by the list and the footer, so both fill the parent
		// below the title bar.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		//放在titleBar下边
		lp.addRule(RelativeLayout.BELOW,titleBar.getId());
		listView.setLayoutParams(lp);
		rootLayout.addView(listView);

		//创建底部播放面板
		footerView = LoadingView.create(this,rootLayout,AppServices.getPlayerController(this),footerListener);
		footerView.setLayoutParams(lp);
		
		//创建收藏按钮条
		PlayingHintView.attachTo(this,rootLayout,AppServices.getPlayerController(this),0,0,0,0);
		
		//创建适配器
		adapter = new TellStoryAdapter(this,adapterListener);
		super.onCreate(savedInstanceState);
		
		// Paired with removeListener in onDestroy. Keep both calls or the shared list keeps
		// notifying a destroyed screen's adapter.
		AppServices.get(this).getDownloadManager().addListener(adapter);
		
		loadData();
	}
	
	@Override
	public void onDestroy(){
		// A dialog that is still showing is dismissed while the activity window still exists,
		// before the superclass tears the activity down.
		hideProgress();
		AppServices.get(this).getDownloadManager().removeListener(adapter);
		super.onDestroy();
	}
	
	@Override
	public void onPause(){
		super.onPause();
		StatService.onPause(this);
		StatsAgent.onPageEnd(this.getClass().getSimpleName());
		StatsAgent.onPause(this);
	}
	
	@Override
	public void onResume(){
		// The adapter redraws on each resume.
		adapter.notifyDataSetChanged();
		super.onResume();
		StatService.onResume(this);
		StatsAgent.onPageStart(this.getClass().getSimpleName());
		StatsAgent.onResume(this);
	}
}
