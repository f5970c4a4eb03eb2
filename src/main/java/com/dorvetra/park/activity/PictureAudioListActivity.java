/*
 * Shows a list of picture-book audio items under a title bar with an option label. onCreate starts
 * an empty items list, builds the title bar, the list, the footer and the playing hint in code,
 * and attaches the adapter to the list. It then calls overrideTransition(150). That call does not
 * animate: it queues message 0 on the handler and submits a PictureAudioListLoadTask carrying this
 * activity and the value to the shared pool. Resume redraws the adapter, and pause and resume
 * report page events.
 */
package com.dorvetra.park.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.analytics.agent.StatsAgent;
import com.baidu.mobstat.StatService;
import com.dorvetra.park.R;
import com.dorvetra.park.adapter.PictureAudioAdapter;
import com.dorvetra.park.ui.LoadingView;
import com.dorvetra.park.ui.PictureAudioItemListener;
import com.dorvetra.park.ui.PlayingHintView;
import com.dorvetra.park.ui.RetryListener;
import com.dorvetra.park.ui.TitleBar;
import com.dorvetra.park.ui.TitleBarListener;
import com.dorvetra.util.AppServices;
import com.dorvetra.util.ThreadPools;

import java.util.ArrayList;

public class PictureAudioListActivity extends BaseActivity {

	//定义界面控件
	private RelativeLayout rootLayout;
	private TitleBar titleBar;
	ListView listView;
	LoadingView footerView;
	
	/**
	 * Set to an empty list at the start of onCreate, before the load task is submitted.
	 */
	ArrayList items;
	//定义适配器及对应数据源
	PictureAudioAdapter adapter;
	
	//界面控制句柄
	PictureAudioListHandler handler  = new PictureAudioListHandler(this);
	
	//定义顶部TITLE BAR事件监听对象。
	TitleBarListener titleListener = new PictureAudioListTitleListener(this);
	
	//定义底部播发面板事件监听对象。
	RetryListener footerListener = new PictureAudioListBottomListener(this);
	
	//定义适配器事件监听器对象
	private PictureAudioItemListener adapterListener = new PictureAudioListItemListener(this);
	
	//在线程池中加载列表数据
	final void overrideTransition(int duration){
		// Message 0 is queued before the task is submitted, so the handler receives it before
		// anything the task sends without delay.
		handler.sendEmptyMessage(0);
		ThreadPools.executor.execute(new PictureAudioListLoadTask(this,duration));
	}
	
	//创建Activity，实现Activity的生命周期
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		items = new ArrayList();
		Context context = getApplicationContext();
		//创建UI根部界面
		rootLayout = new RelativeLayout(context);
		rootLayout.setBackgroundColor(0xFFFFFFFF);
		setContentView(rootLayout);
		
		//创建TitleBar
		titleBar = TitleBar.create(this,rootLayout,AppServices.getPlayerController(this),titleListener,true,false);
		titleBar.setId(R.id.hometitleui);
		titleBar.setTitleWithOption("星妈绘本推荐", "我也推荐");
		
		//创建listView
		listView = new ListView(context);
		listView.setCacheColorHint(0x00FFFFFF);
		listView.setSelector(com.dorvetra.park.R.color.transparent);
		listView.setDividerHeight(0);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		//放在titleBar下边
		lp.addRule(RelativeLayout.BELOW,titleBar.getId());
		listView.setLayoutParams(lp);
		rootLayout.addView(listView);

		//创建底部播放面板
		footerView = LoadingView.create(this,rootLayout,AppServices.getPlayerController(this),footerListener);
		// The footer reuses the list's LayoutParams object, so it covers the same area below the
		// title bar.
		footerView.setLayoutParams(lp);
		
		//创建收藏按钮条
		PlayingHintView.attachTo(this,rootLayout,AppServices.getPlayerController(this),0,0,0,0);
		//绑定适配器到listView
		adapter = new PictureAudioAdapter(this,adapterListener);
		// Unlike the download screens, this activity attaches the adapter to the list itself.
		listView.setAdapter(adapter);

		super.onCreate(savedInstanceState);
		
		// The 150 is passed through unchanged to the load task.
		overrideTransition(150);
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		StatService.onPause(this);
		StatsAgent.onPageEnd(this.getClass().getSimpleName());
		StatsAgent.onPause(this);
	}
	
	@Override
	protected void onResume(){
		// The adapter redraws on each resume, before the superclass call.
		adapter.notifyDataSetChanged();
		super.onResume();
		StatService.onResume(this);
		StatsAgent.onPageStart(this.getClass().getSimpleName());
		StatsAgent.onResume(this);
	}
}
