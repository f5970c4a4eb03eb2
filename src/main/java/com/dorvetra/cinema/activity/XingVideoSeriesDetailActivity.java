/*
 * Shows one series, identified by the resType, id and name passed to start. onCreate builds a
 * title bar, a ListView with an inflated header (cover, text fields and a collect control) and a
 * loading view over the same area. It attaches CinemaLoaderFactory and starts a load through
 * onAction, which posts a reset to uiHandler and runs CollectionLoadTask on the executor. A
 * CollectReceiver lives from the end of onCreate until onDestroy. updateCollectState reads
 * CollectApi to show the collected or uncollected icon and text.
 */
package com.dorvetra.cinema.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.app.BaseActivity;
import com.dorvetra.cinema.loader.CinemaLoaderFactory;
import com.dorvetra.model.SortedItemGroup;
import com.dorvetra.park.R;
import com.dorvetra.park.data.CollectApi;
import com.dorvetra.park.receiver.CollectReceiver;
import com.dorvetra.park.ui.LoadingView;
import com.dorvetra.park.ui.RetryListener;
import com.dorvetra.park.ui.TitleBar;
import com.dorvetra.park.ui.TitleBarListener;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.DisplayProvider;
import com.dorvetra.util.ResourceTypes;

public class XingVideoSeriesDetailActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * This key is private, so only start puts the resType extra on the intent.
	 */
	private static final String EXTRA_RESTYPE = "com.dorvetra.cinema.activity.XingVideoSeriesDetailActivity.INTENT_RESTYPE";
	public static final String EXTRA_ID = "com.dorvetra.cinema.activity.XingVideoSeriesDetailActivity.INTENT_ID";
	public static final String EXTRA_NAME = "com.dorvetra.cinema.activity.XingVideoSeriesDetailActivity.INTENT_NAME";
	private CollectReceiver collectReceiver;
	TitleBar titleBar;
	LoadingView stateView;
	ListView listView;
	ImageView coverImage;
	TextView ownerText;
	TextView publishTimeText;
	TextView publishCountText;
	TextView briefText;
	TextView titleText;
	private View collectIcon;
	private TextView collectText;
	CinemaLoaderFactory adapter;
	SortedItemGroup detail;
	String seriesId;
	/**
	 * This is the fallback when the launching intent has no resType extra.
	 */
	int resType=ResourceTypes.withSeriesFlag(96);
	private RelativeLayout rootLayout;
	TitleBarListener titleListener=new SeriesDetailCloseListener(this);
	RetryListener refreshListener=new SeriesDetailRetryListener(this);
	
	/**
	 * This is created with the activity at field-initialisation time, so onAction can use it
	 * during onCreate.
	 */
	SeriesDetailHandler uiHandler=new SeriesDetailHandler(this);
	
	/**
	 * The reset message is queued before the task is submitted, so uiHandler handles it before
	 * anything the task later posts.
	 */
	final void onAction(int defaultDelayMillis){
		uiHandler.sendEmptyMessage(SeriesDetailHandler.MSG_RESET_LIST);
		DisplayProvider.EXECUTOR.execute(new CollectionLoadTask(this, defaultDelayMillis));
	}

	public static final void start(Context context,int resType,String id,String name){
		 Intent intent=new Intent(context, XingVideoSeriesDetailActivity.class);
		 intent.putExtra(EXTRA_RESTYPE, resType);
		 intent.putExtra(EXTRA_ID, id);
		 intent.putExtra(EXTRA_NAME, name);
		 if(!(context instanceof Activity)){
			 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 }
		 // Unlike the other start methods, this one uses no transition, even when called from a
		 // BaseActivity.
		 context.startActivity(intent);
	}
	
	@Override
	public String getPageName() {
		return "小树影院-专辑详情";
	}
	
	/**
	 * The null check makes calls before onCreate has found the header views do nothing. Icon and
	 * text are always switched together.
	 */
	public void updateCollectState(){
		if(collectIcon!=null&&collectText!=null){
			if(CollectApi.isCollected(seriesId)){
				collectIcon.setBackgroundResource(R.drawable.park_audio_albumdetail_albumcollected);
				collectText.setText("取消收藏");
			}else{
				collectIcon.setBackgroundResource(R.drawable.park_audio_albumdetail_albumuncollect);
				collectText.setText("收藏专辑");
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.xingcinema_detail_listheader_brief){
			Intent intent=new Intent(this,XingVideoBriefAct.class);
			intent.putExtra(XingVideoBriefAct.EXTRA_BRIEF, detail.getThumbUrl());
			intent.putExtra(XingVideoBriefAct.EXTRA_NAME, detail.getUrl());
			startActivity(intent);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		seriesId=getIntent().getStringExtra(EXTRA_ID);
		// An intent value replaces the field's default; without the extra the default
		// withSeriesFlag(96) stays.
		resType=getIntent().getIntExtra(EXTRA_RESTYPE, resType);
		String name= getIntent().getStringExtra(EXTRA_NAME);
		Context applicationContext = getApplicationContext();
		rootLayout=new RelativeLayout(applicationContext);
		rootLayout.setBackgroundColor(Color.WHITE);
		setContentView(rootLayout);
		
		titleBar=TitleBar.createTitleBar(this,rootLayout,AppManager.getScale(this),titleListener,true,false);
		titleBar.setId(R.id.hometitleui);
		// A null or empty name falls back to a fixed title text.
		if(name==null || "".equals(name)){
			titleBar.setTitle("剧集详情");
		}else{
			titleBar.setTitle(name);
		}
		
	    listView=new ListView(applicationContext);
	    listView.setCacheColorHint(0x00ffffff);
		listView.setSelector(R.color.transparent);//中场点击选中背景去掉
	    listView.setDividerHeight(0);
	    RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	    rllp.addRule(RelativeLayout.BELOW, titleBar.getId());
	    listView.setLayoutParams(rllp);
	    // The list starts hidden while stateView covers the same area below the title.
	    listView.setVisibility(View.GONE);
	    rootLayout.addView(listView);
	    
	    int screenWidth=AppManager.getScreenWidth(this);
	    
	    View listHeader=View.inflate(this, R.layout.xingcinema_detail_listheader, null);
	    coverImage=(ImageView) listHeader.findViewById(R.id.xingcinema_detail_listheader_img);
	    coverImage.getLayoutParams().width=screenWidth;
	    // Height is width times 315 / 560, multiplied before dividing so integer division loses
	    // little: 1080 becomes 340200 / 560 = 607.
	    coverImage.getLayoutParams().height=screenWidth*315/560;
	    coverImage.setBackgroundColor(Color.LTGRAY);

	    ownerText=(TextView) listHeader.findViewById(R.id.xingcinema_detail_listheader_owner);
	    
	    publishTimeText=(TextView) listHeader.findViewById(R.id.xingcinema_detail_listheader_ptime);
	    publishCountText=(TextView) listHeader.findViewById(R.id.xingcinema_detail_listheader_pcount);
	    briefText=(TextView) listHeader.findViewById(R.id.xingcinema_detail_listheader_brief);
	    briefText.setOnClickListener(this);
	    titleText=(TextView) listHeader.findViewById(R.id.xingcinema_detail_listheader_title);

	    collectIcon=listHeader.findViewById(R.id.xingcinema_detail_listheader_collecticon);
	    // The collect icon is sized with getScaleWidth, not the getScale used elsewhere; at 2.0 it
	    // becomes 110 by 98 px.
	    float scale=AppManager.getScaleWidth(this);
	    // One listener instance serves both the icon and its text, so a tap on either acts the
	    // same.
	    FavoriteClickListener clickListener=new FavoriteClickListener(this);
	    collectIcon.getLayoutParams().width=(int)(55*scale); 
	    collectIcon.getLayoutParams().height=(int) (49*scale);
	    collectIcon.setOnClickListener(clickListener);
	    collectText=(TextView) listHeader.findViewById(R.id.xingcinema_detail_listheader_collecttext);
	    collectText.setOnClickListener(clickListener);
	    // Run once here so the header matches CollectApi before any load or broadcast arrives.
	    updateCollectState();

	    // The header is added before setAdapter, an order that older Android versions require.
	    listView.addHeaderView(listHeader);
	    listView.setVisibility(View.GONE);
	    
	    stateView=LoadingView.create(this, rootLayout, AppManager.getScale(this), refreshListener);
	    // Sharing rllp puts the loading view exactly over the list area below the title bar.
	    stateView.setLayoutParams(rllp);
		
	    adapter=new CinemaLoaderFactory(this,resType,seriesId);
	    listView.setAdapter(adapter);
	    
		// The first load starts after a 150 ms delay on the executor thread.
		onAction(150);
		
		// Registered last in onCreate and unregistered in onDestroy; the two calls must stay
		// paired so the receiver is not left registered after the activity is gone.
		collectReceiver=new CollectReceiver(new SeriesCollectCallback(this));
		collectReceiver.register(this);
	}

	@Override
	protected void onDestroy() {
		collectReceiver.unregister(this);
		super.onDestroy();
	}
}
