/*
 * Shows a non-pulling list for the group id passed in the intent extra. load() sends MSG_START to
 * a RankHandler and queues a RankLoadTask; both are built with this activity. The items list is
 * created in onCreate and passed straight to RankAdapter. Tapping the failure panel retries the
 * load.
 */
package com.dorvetra.group.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorvetra.app.BaseActivity;
import com.dorvetra.group.adapter.ListPageCallback;
import com.dorvetra.group.adapter.RankAdapter;
import com.dorvetra.park.R;
import com.dorvetra.ui.LoadingOverlay;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.DisplayProvider;

import java.util.ArrayList;

public class GroupRankActivity extends BaseActivity implements OnClickListener, ListPageCallback {
	public static final String INTENT_GROUP_ID_EXTRA="com.dorvetra.group.activity.GroupRankActivity.INTENT_GROUPID";
	PullToRefreshListView listView;
	RankAdapter adapter;
	LoadingOverlay stateHelper;
	View getFailedView;
	private TextView getFailedText;
	ArrayList items;
	String groupId;
	private RelativeLayout rootView;
	
	RankHandler handler=new RankHandler(this);
	
	/**
	 * There is no loading flag here, so each call, such as repeated retry taps, sends MSG_START
	 * and queues another RankLoadTask.
	 */
	private void load(int delay){
		handler.sendEmptyMessage(RankHandler.MSG_START);
		DisplayProvider.EXECUTOR.execute(new RankLoadTask(this, delay));
	}
	
	void showError(String error){
		getFailedText.setText(error);
		getFailedView.setVisibility(View.VISIBLE);
	}

	@Override
	public void reload() {
		load(0);
	}

	@Override
	public String getPageName() {
		return "\u5708\u5b50-\u660e\u661f\u699c";
	}
	
	@Override
	public void onClick(View src){
		if(src.getId()==R.id.group_my_ll_getfailed){
			load(0);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView=(RelativeLayout)View.inflate(this, R.layout.group_layout_my, null);
		setContentView(rootView);
		Bundle b=getIntent().getExtras();
		if(b!=null&&b.containsKey(INTENT_GROUP_ID_EXTRA)){
			// finish() does not return from onCreate: the rest of setup and load(150) still run,
			// with groupId left null.
			groupId=b.getString(INTENT_GROUP_ID_EXTRA);
		}else{
			finish();
		}
		TitleBar barLeft=new TitleBar(this, null);
		barLeft.title="\u660e\u661f\u699c";
		barLeft.setBackgroundColor(0xff8fa1c7);
		barLeft.setLayoutParams(new RelativeLayout.LayoutParams(AppManager.getScreenWidth(this), TitleBar.titleBarHeight));
		RelativeLayout barRight=(RelativeLayout)findViewById(R.id.group_my_title);
		barRight.addView(barLeft);
		items=new ArrayList();
		listView=(PullToRefreshListView)findViewById(R.id.group_my_lv_topic);
		// With Mode.DISABLED the list has no pull gestures, and no refresh or load-more listeners
		// are attached, so data arrives only through load().
		listView.setMode(Mode.DISABLED);
		// The adapter gets the same items instance as the field, so whatever that list holds is
		// what the adapter shows.
		adapter=new RankAdapter(this, items);
		listView.setAdapter(adapter);
		listView.setVisibility(View.GONE);
		getFailedView=findViewById(R.id.group_my_ll_getfailed);
		getFailedText=(TextView)findViewById(R.id.group_my_tv_getfailed);
		getFailedView.setOnClickListener(this);
		stateHelper=LoadingOverlay.show(rootView, this);
		load(150);
	}
	
	@Override
	protected void onResume() {
		// This runs on every resume, including the first one after onCreate, and replaces
		// stateHelper each time.
		stateHelper=LoadingOverlay.show(rootView, this);
		super.onResume();
	}
}
