/*
 * Shows a pull-to-refresh list of posts in one of two modes: the user's own replies, or replies to
 * the user. The mode comes from an int extra read in onCreate, and it picks the page name, the
 * title and the adapter class. Every fetch goes through load(), which sends MSG_START to a
 * MinePostHandler and then queues a MinePostLoadTask on the shared executor. Both the handler and
 * the task are built with this activity, so they work on its package-private fields. Tapping a
 * PostItem row opens GroupTopicDetail for that post's topicId.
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
import com.dorvetra.group.adapter.ListPageCallback;
import com.dorvetra.group.adapter.MinePostAdapter;
import com.dorvetra.group.adapter.ReplyToMeAdapter;
import com.dorvetra.group.post.PostItem;
import com.dorvetra.park.R;
import com.dorvetra.ui.LoadingOverlay;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.DisplayProvider;

import java.util.ArrayList;

public class GroupMinePostActivity extends BaseActivity implements OnClickListener, OnItemClickListener, ListPageCallback {
	/**
	 * Every type check compares only against TYPE_REPLY_TO_ME, so any value other than 1 behaves
	 * like TYPE_MY_REPLY.
	 */
	public static final String INTENT_TYPE_EXTRA="com.dorvetra.group.activity.GroupMinePostActivity.INTENT_TYPE";
	public static final int TYPE_MY_REPLY=0;
	public static final int TYPE_REPLY_TO_ME=1;
	private static final int PAGE_SIZE=20;
	PullToRefreshListView listView;
	MinePostAdapter adapter;
	LoadingOverlay stateHelper;
	View getFailedView;
	private TextView getFailedText;
	ArrayList items;
	long lastLoadTime;
	private RelativeLayout rootView;
	int type=TYPE_MY_REPLY;
	
	/**
	 * While this is true, load() returns at once, so refresh, retry and reload cannot queue
	 * overlapping tasks.
	 */
	boolean loading=false;
	MinePostHandler handler=new MinePostHandler(this);
	
	/**
	 * synchronized makes the test-and-set of loading atomic whichever thread calls this. The delay
	 * goes unchanged to the task: onCreate passes 150, and retry and reload pass 0.
	 */
	private synchronized void load(int delay){
		if(loading){
			return;
		}
		loading=true;
		// MSG_START goes to the handler before the task is queued, so the handler sees it ahead of
		// any result the task posts.
		handler.sendEmptyMessage(MinePostHandler.MSG_START);
		DisplayProvider.EXECUTOR.execute(new MinePostLoadTask(this, delay));
	}
	
	/**
	 * This only reveals the failure panel; tapping it calls onClick, which retries with load(0).
	 */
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
		return type==TYPE_REPLY_TO_ME?"\u5708\u5b50-\u56de\u590d\u6211\u7684":"\u5708\u5b50-\u6211\u56de\u590d\u7684";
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
		// getExtras() may return null for an intent with no extras, and then type keeps its
		// default, TYPE_MY_REPLY.
		if(b!=null&&b.containsKey(GroupMinePostActivity.INTENT_TYPE_EXTRA)){
			type=b.getInt(GroupMinePostActivity.INTENT_TYPE_EXTRA);
		}
		TitleBar barLeft=new TitleBar(this, null);
		barLeft.title=type==TYPE_REPLY_TO_ME?"\u56de\u590d\u6211\u7684":"\u6211\u56de\u590d\u7684";
		barLeft.setBackgroundColor(0xff8fa1c7);
		barLeft.setLayoutParams(new RelativeLayout.LayoutParams(AppManager.getScreenWidth(this), TitleBar.titleBarHeight));
		RelativeLayout title=(RelativeLayout)findViewById(R.id.group_my_title);
		title.addView(barLeft);
		items=new ArrayList();
		listView=(PullToRefreshListView)findViewById(R.id.group_my_lv_topic);
		listView.setVisibility(View.GONE);
		listView.setOnRefreshListener(new MinePostRefreshListener(this));
		listView.setOnLastItemVisibleListener(new MinePostLoadMoreListener(this));
		// The ReplyToMeAdapter is stored in a MinePostAdapter field, so everything else in this
		// class treats both modes the same way.
		if(type==TYPE_REPLY_TO_ME){
			adapter=new ReplyToMeAdapter(this, this);
		}else{
			adapter=new MinePostAdapter(this, this);
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		getFailedView=findViewById(R.id.group_my_ll_getfailed);
		getFailedText=(TextView)findViewById(R.id.group_my_tv_getfailed);
		getFailedView.setOnClickListener(this);
		// The overlay goes over the root view before the first load, while the list is still GONE.
		stateHelper=LoadingOverlay.show(rootView, this);
		load(150);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is looked up through the parent's adapter, not the field, so position is
		// resolved against the adapter the ListView actually holds. Rows that are not PostItem do
		// nothing.
		Adapter adapter=(Adapter)parent.getAdapter();
		Object o=adapter.getItem(position);
		if(o!=null&&o instanceof PostItem){
			Intent intent=new Intent(GroupMinePostActivity.this,GroupTopicDetail.class);
			intent.putExtra("com.dorvetra.group.activity.GroupTopicDetail.INTENT_TOPICID", ((PostItem)o).topicId);
			startActivity(intent);
		}
	}
	
	@Override
	protected void onResume() {
		// This runs on every resume, including the one right after onCreate, so on first start the
		// overlay is shown twice and stateHelper keeps the latest instance.
		stateHelper=LoadingOverlay.show(rootView, this);
		super.onResume();
	}
}
