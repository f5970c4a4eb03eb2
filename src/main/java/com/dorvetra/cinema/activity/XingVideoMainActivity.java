/*
 * Fills in the three-tab main screen that BaseXbMainActivity drives. It supplies the tab labels,
 * the type numbers for each tab and one adapter per tab, each with its own item-view rules. start
 * uses the same launch logic as MyVideoActivity.start: it adds NEW_TASK for non-activity contexts
 * and a zoom-in transition for the base activity types.
 */
package com.dorvetra.cinema.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dorvetra.app.BaseActivity;
import com.dorvetra.app.BaseFragmentActivity;
import com.dorvetra.cinema.loader.VideoHomeLoaderFactory;
import com.dorvetra.cinema.loader.VideoLoaderFactory;
import com.dorvetra.cinema.loader.VideoTabLoaderFactory;
import com.dorvetra.park.adapter.BaseItemViewFactory;
import com.dorvetra.park.adapter.BaseListAdapter;
import com.dorvetra.park.adapter.BaseMediaAdapter;
import com.dorvetra.park.activity.BaseXbMainActivity;

public class XingVideoMainActivity extends BaseXbMainActivity{
	/**
	 * getSelectedType returns this value, the same 96 that the loaders test as a category.
	 */
	private int resType=96;
	private static final int TAB_FIRST = 0;
	private static final int TAB_SECOND = 1;
	private static final int TAB_THIRD = 2;
	public static void start(Context context){
		Intent intent=new Intent(context, XingVideoMainActivity.class);
		if(!(context instanceof Activity)){
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		if(context instanceof BaseActivity){
			((BaseActivity)context).startWithTransition(intent, BaseActivity.TRANSITION_ZOOM_IN);
		}else if (context instanceof BaseFragmentActivity){
			((BaseFragmentActivity)context).startWithTransition(intent, BaseActivity.TRANSITION_ZOOM_IN);
		}else{
			context.startActivity(intent);
		}
	}

	@Override
	public int getSelectedType() {
		return resType;
	}

	/**
	 * The incoming intent is ignored, so relaunching with new extras changes nothing here.
	 */
	@Override
	public void handleIntent(Intent intent) {
	}

	/**
	 * Event 2 is reported as consumed; every other event returns false.
	 */
	@Override
	public boolean onAction(int event) {
		switch (event) {
		case 2:
			return true;
		default:
			break;
		}
		return false;
	}

	@Override
	  public void loadData(){
		// The title plus three tab labels, with TAB_FIRST passed alongside them.
		titleBar.setTabs("小树影院",TAB_FIRST,"排行","精选","全部");
	}

	@Override
	public int getFirstType() {
		return TAB_THIRD;
	}

	@Override
	public boolean isFirstType(int type) {
		return type==TAB_FIRST;
	}

	@Override
	public int getSecondType() {
		return TAB_SECOND;
	}
	  
	@Override
	public boolean isSecondType(int type) {
		return type==TAB_SECOND;
	}

	@Override
	public String getPageName() {
		return "小树影院-主页";
	}
	@Override
	public int getThirdType() {
		return 0;
	}

	/**
	 * The first tab uses a list adapter that takes no selection listener.
	 */
	@Override
	public BaseListAdapter createFirstAdapter() {
		return new VideoHomeLoaderFactory(this);
	}

	@Override
	public BaseMediaAdapter createSecondAdapter() {
		// The second tab's adapter receives pageListener, which comes from the base class.
		return new VideoTabLoaderFactory(this, pageListener);
	}

	@Override
	public BaseItemViewFactory createThirdAdapter() {
		// The third tab gets a new MainVideoSelectionListener for each call.
		return new VideoLoaderFactory(this, new MainVideoSelectionListener(this));
	}
}
