/*
 * Shows a full-screen list of filter options below a title bar, fed by a FilterBarData handed over
 * through launch. The data travels in a static field rather than in the Intent, so launch must run
 * before onCreate, and the data from the latest call wins.
 */
package com.dorvetra.park.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorvetra.app.BaseActivity;
import com.dorvetra.app.BaseFragmentActivity;
import com.dorvetra.park.R;
import com.dorvetra.park.adapter.FilterAdapter;
import com.dorvetra.park.data.FilterBarData;
import com.dorvetra.park.ui.TitleBar;
import com.dorvetra.park.ui.TitleBarListener;
import com.dorvetra.util.AppManager;

public class FilterActivity extends BaseActivity
{
	/**
	 * Static so that onCreate can read what launch stored; it keeps the last value set.
	 */
	private static FilterBarData filterData;
	private ListView	listView;
	private RelativeLayout rootLayout;
	private TitleBar titleBar;
	private FilterAdapter adapter;

	TitleBarListener backListener = new FilterBackListener(this);
	
	public static void launch(Context context,FilterBarData data){
		// Null data shows a toast and starts nothing.
		if(data == null){
			Toast.makeText(context, "筛选数据不存在", Toast.LENGTH_SHORT).show();		
		}else{
			Intent intent = new Intent(context, FilterActivity.class);
			filterData = data;
			// Starting an activity from a context that isn't an Activity requires
			// FLAG_ACTIVITY_NEW_TASK.
			if(!(context instanceof Activity))
			{
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			// Base activities start the screen with transition 6; any other context uses a plain
			// startActivity.
			if(context instanceof BaseActivity){
				BaseActivity baseActivity = (BaseActivity)context;
				baseActivity.startWithTransition(intent, 6);
			}else if(context instanceof BaseFragmentActivity){
				BaseFragmentActivity baseFragmentActivity = (BaseFragmentActivity)context;
				baseFragmentActivity.startWithTransition(intent, 6);
			}else{
				context.startActivity(intent);
			}
		}
	}
	
	@Override
	public String getPageName()
	{
		return "筛选";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Context context = getApplicationContext();
		
		rootLayout = new RelativeLayout(context);
        rootLayout.setBackgroundColor(Color.WHITE);
        this.setContentView(rootLayout);
        
		// The title bar gets an id so the list can be placed below it with the BELOW rule.
		titleBar = TitleBar.createTitleBar(this, rootLayout, AppManager.getScale(this),backListener,true,false);
		titleBar.setId(R.id.hometitleui);
		titleBar.setTitle("筛选");
		
		listView = new ListView(context);
		// A fully transparent cache hint, a transparent selector and a zero divider leave the
		// rows' look entirely to the adapter.
		listView.setCacheColorHint(0x00FFFFFF);
		listView.setSelector(R.color.transparent);
		listView.setDividerHeight(0);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	
		layoutParams.addRule(RelativeLayout.BELOW,titleBar.getId());
		listView.setLayoutParams(layoutParams);
		rootLayout.addView(listView);
		
		adapter = new FilterAdapter(this);
		adapter.setData(filterData);
		listView.setAdapter(adapter);
		
		// super.onCreate runs last, after the content view and the list are in place.
		super.onCreate(savedInstanceState);
	}
}
