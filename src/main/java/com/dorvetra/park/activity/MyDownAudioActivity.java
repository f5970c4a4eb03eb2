/*
 * Shows the downloaded single tracks in story mode by default, or in song mode when the boolean
 * intent extra is true. onCreate turns that choice into a pair of type numbers, a title and a
 * fixed id and name on an AlbumInfo. It then builds the title bar, the list, the footer and the
 * playing hint in code, and creates both adapters. Next it registers the list adapter with the
 * download manager and starts loading through the handler and the shared thread pool. onDestroy
 * removes that registration. onPause and onResume unregister and register the two broadcast
 * receivers and report page events to two statistics services.
 */
package com.dorvetra.park.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.analytics.agent.StatsAgent;
import com.baidu.mobstat.StatService;
import com.dorvetra.model.audio.AlbumInfo;
import com.dorvetra.park.R;
import com.dorvetra.park.adapter.AudioAlbumAdapter;
import com.dorvetra.park.adapter.AudioListAdapter;
import com.dorvetra.park.data.DownloadStore;
import com.dorvetra.park.receiver.CollectReceiver;
import com.dorvetra.park.ui.LoadingView;
import com.dorvetra.park.ui.PlayingHintView;
import com.dorvetra.park.ui.RetryListener;
import com.dorvetra.park.ui.ListItemListener;
import com.dorvetra.park.ui.ListItemLongListener;
import com.dorvetra.park.ui.ListScrollListener;
import com.dorvetra.park.ui.TitleBar;
import com.dorvetra.park.ui.TitleBarListener;
import com.dorvetra.ting.receiver.TingRetrieverReceiver;
import com.dorvetra.util.AppServices;
import com.dorvetra.util.ThreadPools;

import java.util.ArrayList;

/**
 * Lists downloaded single tracks in one of two modes, story or song, chosen by an intent extra.
 * Download progress reaches the list adapter through the download manager.
 */
public class MyDownAudioActivity extends BaseActivity {

	//定义界面控件
	private RelativeLayout rootLayout;
	private TitleBar titleBar;
	ListView listView;
	LoadingView footerView;
	//数据管理对象
	AlbumInfo downloader;
	ArrayList items;
	AudioListAdapter adapter;
	AudioAlbumAdapter audioAdapter;
	
	/**
	 * Story-mode defaults; onCreate changes them to 16 and 18 only when the song extra is present
	 * and true.
	 */
	int titleType = 17;
	int requestType = 19;
	
	boolean loaded = false;
	
	MyDownAudioHandler handler = new MyDownAudioHandler(this);
	
	//定义顶部TITLE BAR事件监听对象。
	TitleBarListener titleListener = new MyDownAudioTitleListener(this);
	
	//定义底部播发面板事件监听对象。
	RetryListener footerListener = new MyDownAudioBottomListener(this);
	
	//定义适配器事件监听
	private ListItemListener adapterListener = new MyDownAudioItemListener(this);
	
	//定义下载事件监听
	private ListItemLongListener downloadListener = new MyDownAudioItemLongListener(this);
	
	//定义列表滚动事件监听
	private ListScrollListener audioListener = new MyDownAudioScrollListener(this);
	
	/**
	 * Gets the tracker store, queues message 0 on the handler first and then submits a
	 * MyDownAudioLoadTask holding this activity and that store to the shared executor.
	 */
	final void loadData(){
		DownloadStore item = AppServices.get(MyDownAudioActivity.this).getTracker();
		handler.sendEmptyMessage(0);
		ThreadPools.executor.execute(new MyDownAudioLoadTask(this,item));
	}

	
	//创建Activity，实现Activity的生命周期
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// isSing stays false when there are no extras or the key is missing, so those cases get
		// the story title, types 17 and 19, and the story id and name.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		boolean isSing = false;
		if (bundle != null
				&& bundle
						.containsKey("com.dorvetra.park.activity.MyDownAudioActivity.INTENT_ISMUSIC")) {
			isSing = bundle
					.getBoolean("com.dorvetra.park.activity.MyDownAudioActivity.INTENT_ISMUSIC");
			if (isSing) {
				titleType = 16;
				requestType = 18;
			}
		}
		Context context = getApplicationContext();
		//创建UI根部界面
		rootLayout = new RelativeLayout(context);
		rootLayout.setBackgroundColor(0xFFFFFFFF);
		setContentView(rootLayout);
		
		//创建TitleBar
		titleBar = TitleBar.create(this,rootLayout,AppServices.getPlayerController(this),titleListener,true,false);
		titleBar.setId(R.id.hometitleui);
		String title = "我下载的听故事";
		if(isSing){
			title = "我下载的唱儿歌";
		}
		titleBar.setTitle(title);
		
		//创建listView
		listView = new ListView(context);
		listView.setCacheColorHint(0x00FFFFFF);
		listView.setSelector(com.dorvetra.park.R.color.transparent);
		listView.setDividerHeight(0);
		// The same LayoutParams object is given to the list and to the footer, so both fill the
		// parent below the title bar.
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
		// requestType is both the AlbumInfo's constructor argument and the switch for its id and
		// name, so 18 means song and any other value means story.
		downloader = new AlbumInfo(requestType);
		if(requestType == 18){
			downloader.setId("a9f8ff5e039f4e71a77d936fd6a5ec38");
			downloader.setName("唱儿歌下载单曲");
		}else{
			downloader.setId("ebb218faa14a4a7c8f2c61788621b3e4");
			downloader.setName("听故事下载单曲");
		}
		
		//初始化适配器
		adapter = new AudioListAdapter(this,downloader,adapterListener,downloadListener);
		// The list adapter has to exist before the addListener call below hands it to the download
		// manager.
		audioAdapter = new AudioAlbumAdapter(this, adapterListener,audioListener);
		super.onCreate(savedInstanceState);
		// Paired with removeListener in onDestroy, so the download manager stops notifying
		// this adapter once the activity is gone.
		AppServices.get(this).getDownloadManager().addListener(adapter);
		
		loadData();
	}
	
	@Override
	public void onDestroy(){
		AppServices.get(this).getDownloadManager().removeListener(adapter);
		super.onDestroy();
	}
	
	@Override
	public void onPause(){
		// The receivers are only registered between onResume and onPause, so collect and retriever
		// broadcasts reach this screen only while it is in the foreground.
		collectReceiver.unregister(this);
		tingReceiver.unregister(this);
		super.onPause();
		StatService.onPause(this);
		StatsAgent.onPageEnd(this.getClass().getSimpleName());
		StatsAgent.onPause(this);
	}
	
	@Override
	public void onResume(){
		// Both adapters redraw on each resume, before the receivers are registered again.
		audioAdapter.notifyDataSetChanged();
		adapter.notifyDataSetChanged();
		collectReceiver.register(this);
		tingReceiver.register(this);
		super.onResume();
		StatService.onResume(this);
		StatsAgent.onPageStart(this.getClass().getSimpleName());
		StatsAgent.onResume(this);
	}
	
	//创建广播接收器对象，用于处理收藏或取消收藏事件
	private CollectReceiver collectReceiver = new CollectReceiver(new MyDownAudioCollectListener(this));
	
	/**
	 * Both receivers are created once, together with the activity, and the same instances are
	 * registered and unregistered on every resume and pause.
	 */
	private TingRetrieverReceiver tingReceiver = new TingRetrieverReceiver(new MyDownAudioTingListener(this));
}
