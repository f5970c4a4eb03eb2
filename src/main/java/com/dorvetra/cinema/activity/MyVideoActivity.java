/*
 * Builds a code-only screen that stacks a title bar, a menu container, a list and a loading view
 * in a RelativeLayout, then reloads its data on every resume. Each load goes through onAction.
 * onAction posts a reset message to handler and runs MyVideoLoadTask on DisplayProvider.EXECUTOR.
 * That task fills seriesMap off the main thread and posts its outcome back to handler. The small
 * listener classes in this package each hold this activity and reach its package-private fields
 * and closeSelf directly. start launches the screen with a zoom-in transition when the caller is
 * one of the base activity types.
 */
package com.dorvetra.cinema.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dorvetra.app.BaseActivity;
import com.dorvetra.app.BaseFragmentActivity;
import com.dorvetra.cinema.loader.VideoListLoaderFactory;
import com.dorvetra.park.R;
import com.dorvetra.park.support.CatalogChangeLineView;
import com.dorvetra.park.support.SelectionConfirmListener;
import com.dorvetra.park.support.widget.TagSelectListener;
import com.dorvetra.park.ui.LoadingView;
import com.dorvetra.park.ui.PlayingHintView;
import com.dorvetra.park.ui.RetryListener;
import com.dorvetra.park.ui.TitleBar;
import com.dorvetra.park.ui.TitleBarListener;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.DisplayProvider;

import java.util.LinkedHashMap;

public class MyVideoActivity extends BaseActivity {
	/**
	 * DataLoader fills this map on a worker thread and MyVideoTagSelectListener reads it on the
	 * main thread. The listener casts keys to ResourceItem and values to ArrayList. Insertion
	 * order is what maps a tag position to a key.
	 */
	LinkedHashMap seriesMap;
	CatalogChangeLineView tagMenu;
	LinearLayout menuLayout;
	ListView videoListView;
	VideoListLoaderFactory listLoader;
	LoadingView stateView;
	/**
	 * This value is passed through ResourceTypes.categoryOf when MyVideoLoadTask builds its
	 * request.
	 */
	int resType=96;
	/**
	 * This is created at field-initialisation time, so it already exists before onCreate and
	 * before the first onAction.
	 */
	VideoActivityHandler handler=new VideoActivityHandler(this);
	private RelativeLayout rootLayout;
	private TitleBar titleBar;
	public static void start(Context context){
		Intent intent=new Intent(context, MyVideoActivity.class);
		// Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
		// Activity, such as a service or the application.
		if(!(context instanceof Activity)){
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// Both base activity types get the same zoom-in transition; any other context falls
		// through to a plain startActivity.
		if(context instanceof BaseActivity){
			((BaseActivity)context).startWithTransition(intent, BaseActivity.TRANSITION_ZOOM_IN);
		}else if (context instanceof BaseFragmentActivity){
			((BaseFragmentActivity)context).startWithTransition(intent, BaseActivity.TRANSITION_ZOOM_IN);
		}else{
			context.startActivity(intent);
		}
	}
	/**
	 * Each listener only stores this activity. The fields they later read are assigned in
	 * onCreate, so they must not fire before onCreate has run.
	 */
	private TitleBarListener titleListener=new MyVideoTitleListener(this);
	private RetryListener refreshListener=new MyVideoRefreshListener(this);
	private TagSelectListener tagListener = new MyVideoTagSelectListener(this);
	private SelectionConfirmListener mainNavigator = new MyVideoMainNavigator(this);
	final void closeSelf(){
		finish();
	}

	  /**
	   * Call this from the main thread; delayMillis is slept on the executor thread, not here.
	   */
	  public void onAction(int delayMillis){
			// The reset is enqueued before the task is even submitted, so handler sees it before
			// the task's single result message.
			handler.obtainMessage(VideoActivityHandler.MSG_RESET_VIEWS).sendToTarget();
			DisplayProvider.EXECUTOR.execute(new MyVideoLoadTask(this, delayMillis));
	  }
	
	@Override
	public String getPageName() {
		return "我的影院";
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Context applicationContext = getApplicationContext();
		// The plain views are built with the application context, but LoadingView,
		// CatalogChangeLineView and TitleBar receive the activity itself.
		rootLayout=new RelativeLayout(applicationContext);
		rootLayout.setBackgroundColor(Color.WHITE);
		setContentView(rootLayout);
		
		final float scale = AppManager.getScale(this);
		// A retry from the loading view comes back through MyVideoRefreshListener as onAction(0).
		stateView=LoadingView.create(this, rootLayout, scale, refreshListener);
		tagMenu=new CatalogChangeLineView(this,scale, tagListener);
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tagMenu.setLayoutParams(layoutParams);
		
        // The map starts empty here and stays empty until the first MyVideoLoadTask has run
        // DataLoader.load.
        seriesMap = new LinkedHashMap();
        
        listLoader = new VideoListLoaderFactory(this, mainNavigator);
		
		menuLayout = new LinearLayout(applicationContext);
		// The id lets videoListView's layout rule place the list BELOW this container.
		menuLayout.setId(R.id.quality_menulayout);
		
		videoListView = new ListView(applicationContext);
		videoListView.setDividerHeight(0);
		videoListView.setSelector(R.color.transparent);//中场点击选中背景去掉
		videoListView.setCacheColorHint(0x00ffffff);
		
		// The id set on the next line is the anchor for menuLayout's BELOW rule.
		titleBar=TitleBar.createTitleBar(this,rootLayout,scale,titleListener,true,false);
		titleBar.setId(R.id.hometitleui);
	    titleBar.setTitle("我的影院");
	    
		
	    RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rllp.addRule(RelativeLayout.BELOW, R.id.hometitleui);
            
        menuLayout.setLayoutParams(rllp);
        rootLayout.addView(menuLayout);
		
        // This creates a new params object rather than mutating the one already attached to
        // menuLayout.
        rllp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rllp.addRule(RelativeLayout.BELOW, R.id.quality_menulayout);        
		videoListView.setLayoutParams(rllp);
		rootLayout.addView(videoListView);
        
		// Sharing rllp with the list puts the loading view over exactly the area the list covers,
		// below the menu.
		stateView.setLayoutParams(rllp);
		// The list was added to rootLayout after the loading view, so without this the list would
		// draw on top of it.
		stateView.bringToFront();
        PlayingHintView.attachTo(this,rootLayout,AppManager.getScale(this),0,0,0,0);
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume (){
		super.onResume();
		// The 150 ms delay runs on the executor thread. Because this is in onResume, returning to
		// the screen always triggers a fresh reload.
		onAction(150);
	}
}
