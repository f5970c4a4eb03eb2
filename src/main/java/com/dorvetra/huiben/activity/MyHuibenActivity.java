/*
 * Lists the user's own picture books under a title bar and a menu strip, with a LoadingView laid
 * over the list area. Each onResume calls refreshList, which posts MSG_LOADING to MyHuibenHandler
 * and runs a MyHuibenLoadTask on DisplayProvider.EXECUTOR; that handler, the task and the listener
 * classes work on the package-private views, itemMap and adapter. The listener fields are set by
 * their initializers before onCreate runs, so they are ready when onCreate hands them to the title
 * bar, LoadingView, catalog view and adapter.
 */
package com.dorvetra.huiben.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dorvetra.app.BaseActivity;
import com.dorvetra.app.BaseFragmentActivity;
import com.dorvetra.park.R;
import com.dorvetra.park.support.CatalogChangeLineView;
import com.dorvetra.park.support.widget.TagSelectListener;
import com.dorvetra.park.support.SelectionConfirmListener;
import com.dorvetra.park.ui.LoadingView;
import com.dorvetra.park.ui.PlayingHintView;
import com.dorvetra.park.ui.RetryListener;
import com.dorvetra.park.ui.TitleBar;
import com.dorvetra.park.ui.TitleBarListener;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.DisplayProvider;

import java.util.LinkedHashMap;

public class MyHuibenActivity extends BaseActivity {
	private RelativeLayout rootLayout;
	private TitleBar titleBar;
	LinearLayout menuLayout;
	CatalogChangeLineView catalogView;
	ListView listView;
	LoadingView contentView;
	LinkedHashMap itemMap;
	com.dorvetra.huiben.adapter.MyHuibenAdapter adapter;
	int headerHeight = 112;

 
	

	MyHuibenHandler handler = new MyHuibenHandler(this);

	final void closePage() {
		this.finish();
	}

	/**
	 * Launches like HuibenMainActivity.start: NEW_TASK for non-Activity contexts, zoom-in for the
	 * two base activity types.
	 */
	public static void start(Context c) {
		Intent intent = new Intent(c, MyHuibenActivity.class);
		if (!(c instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		if (c instanceof BaseActivity) {
			((BaseActivity) c).startWithTransition(intent, BaseActivity.TRANSITION_ZOOM_IN);
		} else if (c instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) c).startWithTransition(intent, BaseActivity.TRANSITION_ZOOM_IN);
		} else {
			c.startActivity(intent);
		}
	}

	public void refreshList(final int quality) {
		// The loading message is posted before the background task is queued; quality is passed to
		// the task unchanged.
		handler.obtainMessage(MyHuibenHandler.MSG_LOADING).sendToTarget();
		DisplayProvider.EXECUTOR.execute(new MyHuibenLoadTask(this, quality));
	}

	@Override
	public String getPageName() {
		return "我的绘本";
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Context ctx = this.getApplicationContext();
		{
			rootLayout = new RelativeLayout(ctx);
			rootLayout.setBackgroundColor(0xffffffff);
			this.setContentView(rootLayout);
		}

		float scale = AppManager.getScale(this);
		{
			this.contentView = LoadingView.create(this, rootLayout, scale, menuListener);
		}
		
		{
			catalogView = new CatalogChangeLineView(this, scale, qualityListener);
			catalogView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		
		// Insertion order is kept, so entries come back in the order they were put in.
		itemMap = new LinkedHashMap();
		adapter = new com.dorvetra.huiben.adapter.MyHuibenAdapter(this, selectionListener );
		
		{
			this.menuLayout = new LinearLayout(ctx);
			// The list's BELOW rule anchors to this id.
			menuLayout.setId(R.id.quality_menulayout);
		}

		{
			this.listView = new ListView(ctx);
			listView.setDividerHeight(0);
			listView.setSelector(R.color.transparent);
			listView.setCacheColorHint(0xffffff);
		}

		 {
			 this.titleBar = TitleBar.createTitleBar(this, rootLayout, scale, titleListener, true, false);
			 // The menu strip's BELOW rule anchors to this id.
			 titleBar.setId(R.id.hometitleui);
			 titleBar.setTitle("我的绘本");
		 }
		
		{
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.BELOW, R.id.hometitleui);
			menuLayout.setLayoutParams(lp);
			rootLayout.addView(menuLayout);
		}
		// The list and the LoadingView share these params, so the loading view covers exactly the
		// area below the menu strip.
		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		{
			llp.addRule(RelativeLayout.BELOW, R.id.quality_menulayout);
			listView.setLayoutParams(llp);
			rootLayout.addView(listView);
		}

		{
			contentView.setLayoutParams(llp);
			// bringToFront draws the loading view over the list.
			contentView.bringToFront();
		}

		{
			PlayingHintView.attachTo(this, rootLayout, AppManager.getScale(this), 0, 0, 0, 0);
		}
		super.onCreate(savedInstanceState);

	}
 	 
	 
	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so returning from another screen shows current data; 150 is the
		// quality value.
		this.refreshList(150);
 	}
	
	 private TitleBarListener titleListener = new MyHuibenTitleListener(this);
	 
	 private RetryListener menuListener = new MyHuibenRetryListener(this);
	 
	 private TagSelectListener qualityListener = new MyHuibenQualityListener(this);
	 
	 private SelectionConfirmListener selectionListener = new MyHuibenSelectionListener(this);
	 

	 
}
