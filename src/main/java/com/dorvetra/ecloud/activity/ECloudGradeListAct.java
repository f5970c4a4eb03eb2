/*
 * Loads the grade list on the shared executor and shows it in a plain list. Tapping a row that
 * holds a GradeInfo returns that grade's id to the caller, with result code 1 under
 * ECloudGradeDetailAct.EXTRA_GRADE_ID, and finishes the page. Loading follows the same guarded
 * pattern as the other pages: check and set the flag, clear the old list, post MSG_START, then run
 * ListLoadRunnable.
 */
package com.dorvetra.ecloud.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.app.BaseActivity;
import com.dorvetra.ecloud.adapter.GradeListAdapter;
import com.dorvetra.ecloud.model.GradeInfo;
import com.dorvetra.park.R;
import com.dorvetra.ui.LoadingOverlay;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.DisplayProvider;

import java.util.ArrayList;

/**
 * grade picker; returns the chosen grade id to the caller
 *
 */
public class ECloudGradeListAct extends BaseActivity implements android.widget.AdapterView.OnItemClickListener
{
	//root layout
	private RelativeLayout rootLayout;
	
	//list view
	ListView listView;
	
	//empty view
	LinearLayout emptyView;
	
	//empty text
	TextView emptyText;
	
	//loading helper
	LoadingOverlay loadingHelper;
	
	//adapter
	GradeListAdapter adapter;
	
	//grade list
	ArrayList gradeList;
	
	//loading status
	private boolean loading = false;

	//the page layout handler
	ListHandler handler = new ListHandler(this);
	
	/**
	 * load grades
	 * @param retryTime retrytime
	 */
	void loadGrades(int retryTime)
	{
		// Calls made while a load is in progress are ignored; this method never clears the flag
		// itself.
		if(isLoading())
			return;
		setLoading(true);
		// The old list is dropped, so gradeList stays null until new data arrives.
		gradeList = null;
		// MSG_START shows the loading state before the worker starts.
		handler.sendEmptyMessage(ListHandler.MSG_START);
		// The retry value is passed to the runnable unchanged; onCreate passes 150.
		DisplayProvider.EXECUTOR.execute(new ListLoadRunnable(this, retryTime));
	}
	
	/**
	 * Set loading status
	 * @param isLoading isLoading
	 */
	public synchronized void setLoading(boolean isLoading)
	{
		// Synchronized on the activity so the flag shares one lock with isLoading.
		loading = isLoading;
	}

	/**
	 * is loading now
	 * @return is loading
	 */
	public synchronized boolean isLoading()
	{
		return loading;
	}

	/*
	 * (non-Javadoc)
	 * @see com.dorvetra.app.BaseActivity#getTitleText()
	 */
	@Override
	public String getPageName()
	{
		// The page name string reported to BaseActivity.
		return "教育云-班级列表";
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle args)
	{
		Context ctx = this.getApplicationContext();
		float scale = AppManager.getScaleWidth(this);
		// The adapter gets the width scale used to size its rows.
		adapter = new GradeListAdapter(ctx,scale);
		rootLayout = new RelativeLayout(ctx);		
		rootLayout.setBackgroundColor(0xfff5f5f5);
		setContentView(rootLayout);
		
		int width = AppManager.getScreenWidth(this);
		TitleBar titleBar = new TitleBar(this, null);
		titleBar.title = "班级列表";
		titleBar.setBackgroundColor(0xffcc0014);
		titleBar.setLayoutParams(new RelativeLayout.LayoutParams(width, TitleBar.titleBarHeight));
		rootLayout.addView(titleBar);
		
		listView = new ListView(ctx);
		// Row taps come back to onItemClick on this activity.
		listView.setOnItemClickListener(this);
		listView.setCacheColorHint(0xffffff);
		// A transparent selector and zero divider height leave the rows without a highlight or
		// separators.
		listView.setSelector(R.color.transparent);
		listView.setDividerHeight(0);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		params.topMargin = TitleBar.titleBarHeight;
		listView.setLayoutParams(params);
		rootLayout.addView(listView);
		
		emptyView = new LinearLayout(this);
		emptyView.setOrientation(LinearLayout.VERTICAL);
		emptyView.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL);
		// The empty/error view sits under the title bar, starts hidden, and runs ListEmptyClick
		// when tapped.
		emptyView.setOnClickListener(new ListEmptyClick(this));
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		params.topMargin = TitleBar.titleBarHeight;
		emptyView.setLayoutParams(params);
		emptyView.setVisibility(View.GONE);
		rootLayout.addView(emptyView);
		
		ImageView iv = new ImageView(ctx);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setImageResource(R.drawable.net_refresh);
		int resid = getResources().getDimensionPixelSize(R.dimen.net_getdata_failedimg_size);
		iv.setLayoutParams(new LinearLayout.LayoutParams(resid, resid));
		emptyView.addView(iv);
		
		emptyText = new TextView(this);
		// Text size in pixels is 30 × getScale.
		emptyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30*AppManager.getScale(this));
		emptyText.setTextColor(0xff999999);
		emptyText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		emptyText.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		emptyView.addView(emptyText);
		
		// The overlay is shown on the root layout here and again in onResume.
		loadingHelper = LoadingOverlay.show(rootLayout, this);
		//load grade datas
		loadGrades(150);
		
		super.onCreate(args);
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView av, View view, int pos, long id)
	{
		// A null item or one that is not a GradeInfo leaves the tap with no effect.
		Object obj = adapter.getItem(pos);
		if (obj == null || !(obj instanceof GradeInfo))
			return;
		Intent i = new Intent();
		i.putExtra(ECloudGradeDetailAct.EXTRA_GRADE_ID, ((GradeInfo)obj).getId());
		// Result code 1 passes the resultCode > 0 check in ECloudGradeDetailAct.onActivityResult.
		setResult(1, i);
		finish();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume()
	{
		// The loading overlay is shown on the root layout on every resume.
		loadingHelper = LoadingOverlay.show(rootLayout, this);
		super.onResume();
	}

}
