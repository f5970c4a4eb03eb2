/*
 * Shows a pull-to-refresh list of topics, either the ones the user published or the ones the user
 * collected. The choice comes from an int extra read in onCreate. load() guards against
 * overlapping fetches with the loading flag, sends MSG_START to a MyTopicHandler and queues a
 * MyTopicLoadTask on the shared executor. Both are built with this activity and use its fields.
 * Taps reach GroupTopicDetail in two ways: from onItemClick, and from the adapter through the
 * openTopic callback. openGroup opens GroupDetailActivity.
 */
package com.dorvetra.group.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorvetra.app.BaseActivity;
import com.dorvetra.group.adapter.MyTopicAdapter;
import com.dorvetra.group.adapter.MyTopicCallback;
import com.dorvetra.group.post.Topic;
import com.dorvetra.park.R;
import com.dorvetra.ui.LoadingOverlay;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.DisplayProvider;

import java.util.ArrayList;

public class GroupMineTopicActivity extends BaseActivity implements OnClickListener, OnItemClickListener, MyTopicCallback {
	public static final int TYPE_MY_PUBLISH=0;
	public static final int TYPE_MY_COLLECT=1;
	/**
	 * Only TYPE_MY_COLLECT is tested for, so any other int, or no extra at all, means "published".
	 */
	public static final String INTENT_CONTENT_TYPE_EXTRA="com.dorvetra.group.activity.GroupMyTopicActivity.Intent_CONTENT_TYPE";
	private static final int PAGE_SIZE=20;
	PullToRefreshListView listView;
	MyTopicAdapter adapter;
	LoadingOverlay stateHelper;
	View getFailedView;
	private TextView getFailedText;
	ArrayList items;
	private RelativeLayout rootView;
	int type=TYPE_MY_PUBLISH;
	
	/**
	 * While this is true, further load() calls return at once, so retry, refresh and reload never
	 * start a second task.
	 */
	boolean loading=false;
	MyTopicHandler handler=new MyTopicHandler(this);
	
	/**
	 * synchronized keeps the check and the set of loading atomic. onCreate passes a delay of 150,
	 * and retries pass 0; the value goes unchanged to MyTopicLoadTask.
	 */
	private synchronized void load(int delay){
		if(loading){
			return;
		}
		loading=true;
		// The handler gets MSG_START before the background task is queued, so it is handled before
		// any message the task posts.
		handler.sendEmptyMessage(MyTopicHandler.MSG_START);
		DisplayProvider.EXECUTOR.execute(new MyTopicLoadTask(this, delay));
	}
	
	/**
	 * The failure panel stays visible here; its click handler is onClick, which calls load(0).
	 */
	final void showError(String error){
		getFailedText.setText(error);
		getFailedView.setVisibility(View.VISIBLE);
	}

	@Override
	public void reload() {
		load(0);
	}

	@Override
	public void openTopic(String topic_id) {
		Intent intent=new Intent(GroupMineTopicActivity.this,GroupTopicDetail.class);
		intent.putExtra("com.dorvetra.group.activity.GroupTopicDetail.INTENT_TOPICID", topic_id);
		startActivity(intent);
	}

	@Override
	public void openGroup(String group_id) {
		Intent intent=new Intent(GroupMineTopicActivity.this,GroupDetailActivity.class);
		intent.putExtra("com.dorvetra.group.activity.INTENT_GROUPID", group_id);
		startActivity(intent);
	}

	@Override
	public String getPageName() {
		return type==TYPE_MY_COLLECT?"\u5708\u5b50-\u6211\u6536\u85cf\u7684":"\u5708\u5b50-\u6211\u53d1\u5e03\u7684";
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
		if(b!=null&&b.containsKey(INTENT_CONTENT_TYPE_EXTRA)){
			type=b.getInt(INTENT_CONTENT_TYPE_EXTRA);
		}
		// The title uses the same type test as getPageName, so the two always agree.
		String title=type==TYPE_MY_COLLECT?"\u6211\u6536\u85cf\u7684":"\u6211\u53d1\u5e03\u7684";
		TitleBar barLeft=new TitleBar(this, null);
		barLeft.title=title;
		barLeft.setBackgroundColor(0xff8fa1c7);
		barLeft.setLayoutParams(new RelativeLayout.LayoutParams(AppManager.getScreenWidth(this), TitleBar.titleBarHeight));
		RelativeLayout barRight=(RelativeLayout)findViewById(R.id.group_my_title);
		barRight.addView(barLeft);
		items=new ArrayList();
		listView=(PullToRefreshListView)findViewById(R.id.group_my_lv_topic);
		listView.setVisibility(View.GONE);
		listView.setOnRefreshListener(new MyTopicRefreshListener(this));
		listView.setOnLastItemVisibleListener(new MyTopicLoadMoreListener(this));
		// Unlike the post screen, both modes share one adapter class, which gets this activity
		// twice: as the Context and as its callback.
		adapter=new MyTopicAdapter(this, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		getFailedView=findViewById(R.id.group_my_ll_getfailed);
		getFailedText=(TextView)findViewById(R.id.group_my_tv_getfailed);
		getFailedView.setOnClickListener(this);
		stateHelper=LoadingOverlay.show(rootView, this);
		load(150);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is resolved through the parent's adapter, so position matches the adapter the
		// list really holds. Rows that are not a Topic are ignored.
		Adapter adapter=(Adapter)parent.getAdapter();
		Object o=adapter.getItem(position);
		if(o!=null&&o instanceof Topic){
			Intent intent=new Intent(GroupMineTopicActivity.this,GroupTopicDetail.class);
			intent.putExtra("com.dorvetra.group.activity.GroupTopicDetail.INTENT_TOPICID", ((Topic)o).getTopicId());
			startActivity(intent);
		}
	}
	
	@Override
	protected void onResume() {
		// This repeats on every resume, including the first one after onCreate, which already
		// showed an overlay.
		stateHelper=LoadingOverlay.show(rootView, this);
		super.onResume();
	}
}
