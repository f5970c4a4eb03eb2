/*
 * Lists the stories of one series and routes item actions. onCreate needs a non-empty series id in
 * the extras. It builds a title bar, a list below it, a player bar and a playing hint on a
 * RelativeLayout, then starts loadSeries and registers the SeriesListAdapter with the shared
 * download manager until onDestroy. StoryItemListener callbacks open the purchase flow, open a
 * book, or load story data through StoryDataHelper. When that data arrives, dataListener starts
 * TellStoryDetailActivity with the book under the extra key that activity reads.
 */
package com.dorvetra.park.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.track.agent.PageTracker;
import com.dorvetra.util.AppServices;
import com.dorvetra.core.PurchaseHelper;
import com.dorvetra.util.ThreadPools;
import com.dorvetra.park.R;
import com.dorvetra.dorvetra.purchase.PaidBookCache;
import com.dorvetra.park.member.MemberRights;
import com.dorvetra.park.model.book.BookInfo;
import com.dorvetra.park.model.book.StoryInfo;
import com.dorvetra.park.ui.BottomBarListener;
import com.dorvetra.park.ui.PlayingHintView;
import com.dorvetra.park.ui.TitleBar;
import com.dorvetra.park.ui.PlayerBar;
import com.dorvetra.park.ui.StoryItemListener;
import com.dorvetra.park.ui.TitleBarListener;
import com.dorvetra.service.download.DownloadCallback;

/**
 * 系列故事
 *
 */
public class TellStorySeriesActivity extends BaseActivity implements StoryItemListener, DownloadCallback {
	
	ListView seriesList;
	private RelativeLayout rootLayout;
	TitleBar titleView;
	PlayerBar playerBar;
	com.dorvetra.park.data.SeriesData seriesModel;
	private ProgressDialog progressDialog = null;
	String seriesId;
	com.dorvetra.park.adapter.SeriesListAdapter downloadObserver;

	final void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
	}
	
	/**
	 * Reuses one dialog created on first call, made non-cancellable, and calls show() only when it
	 * is not already visible.
	 */
	void showProgressDialog(String message, boolean indeterminate){
		if(progressDialog == null) progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(indeterminate);
		progressDialog.setCancelable(false);
		if(!progressDialog.isShowing()) progressDialog.show();
	}
	
	public void onDownloadRequested(String id, String url, String filePath, int progress) {
		AppServices.getInstance((Context)this).getDownloadManager().requestDownload(id, url, filePath, progress);
	}
	
	private TitleBarListener titleListener = new TitleBarListener() {
		
		public void onBackClick() {
			finish();
		}
		
		// The option button closes the screen just as back does.
		public void onOptionClick() {
			finish();
		}

		public void onSearchClick() {
			SearchAct.start(TellStorySeriesActivity.this, -1, null, false);
		}
		
		public boolean onTitleBarLongClick(View v, int id) {
			return false;
		}
		
	};
	
	private BottomBarListener listListener = new BottomBarListener() {

		@Override
		public boolean onBottomBarLongClick(View v, int id) {
			return false;
		}
		
	};

	public void onItemBuy(BookInfo bookInfo) {
		PurchaseHelper.showPurchase(this, bookInfo);
	}

	/**
	 * Opens the book by id with the store flag set to false.
	 */
	public void onItemOpen(BookInfo bookInfo) {
		Intent intent = new Intent(this, OpenBookAct.class);
		intent.putExtra("com.dorvetra.park.BOOK_ID", bookInfo.getId());
		intent.putExtra("com.dorvetra.park.TO_STORE", false);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Priced stories are gated. A StoryInfo with a non-zero price goes to the purchase flow unless
	 * the member has the PAID_STORY right or PaidBookCache lists the book as bought. For example,
	 * price 0 loads at once, while a priced story for a user with neither shows the purchase
	 * dialog. Books that are not StoryInfo skip the check and call load(0) alone. A null book does
	 * nothing.
	 */
	public void onItemPlay(BookInfo bookInfo) {
		if(bookInfo != null) {
			if (bookInfo instanceof StoryInfo){
				if (((StoryInfo)bookInfo).getPrice() != 0
						&& !AppServices.getMemberManager().hasRight(MemberRights.PAID_STORY) 
						&& !PaidBookCache.isPurchased(bookInfo.getId())) {
					PurchaseHelper.showPurchase(this, bookInfo);
				} 
				else{
					com.dorvetra.park.helper.StoryDataHelper helper = 
						new com.dorvetra.park.helper.StoryDataHelper(TellStorySeriesActivity.this, bookInfo, this, dataListener);
					// Passes the story's price as a second argument, which the non-story branch
					// below leaves out.
					helper.load(0, ((StoryInfo) bookInfo).getPrice());
				}
			}
			else 
			{
				com.dorvetra.park.helper.StoryDataHelper helper = 
					new com.dorvetra.park.helper.StoryDataHelper(TellStorySeriesActivity.this, bookInfo, this, dataListener);
				helper.load(0);
			}
		}
	}
	
	private com.dorvetra.park.helper.DataHelperListener dataListener = new com.dorvetra.park.helper.DataHelperListener() {

		@Override
		public void onData(com.dorvetra.park.helper.DataHelper helper, BookInfo bookInfo, int data) {
			// The loaded value is stored on the story before it goes into the intent, so the
			// detail screen gets it with the book.
			if (bookInfo instanceof StoryInfo) {
				((StoryInfo) bookInfo).setData(data);
			}
			// Only results from a StoryDataHelper open the detail screen; the extra key matches
			// the one TellStoryDetailActivity.onCreate looks up.
			if (helper != null && helper instanceof com.dorvetra.park.helper.StoryDataHelper) {
				Intent intent = new Intent(TellStorySeriesActivity.this, TellStoryDetailActivity.class);
				intent.putExtra("com.dorvetra.park.activity.TellStoryDetailActivity.INTENT_STORYINFO", bookInfo);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		}

		@Override
		public void onUnOnlineData(com.dorvetra.park.helper.DataHelper helper, BookInfo bookInfo,
				int status) {
			
		}
	};

	TellStorySeriesHandler loadHandler = new TellStorySeriesHandler(this);
	
	/**
	 * Message 0 is sent to loadHandler before SeriesLoadTask is queued on the shared thread pool;
	 * the delay is not used here but is handed to the task.
	 */
	private void loadSeries(final int delay) {		
		loadHandler.sendEmptyMessage(0);
		
		ThreadPools.executor.execute(new SeriesLoadTask(this, delay));
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		
		final Bundle bundle = getIntent().getExtras();
		String seriesName = null;
		if(bundle != null){
			if(bundle.containsKey("com.dorvetra.park.activity.TellStorySeriesActivity.INTENT_SERIESID")){
				seriesId = bundle.getString("com.dorvetra.park.activity.TellStorySeriesActivity.INTENT_SERIESID");
			}		
			if(bundle.containsKey("com.dorvetra.park.activity.TellStorySeriesActivity.INTENT_SERIESNAME")){
				seriesName = bundle.getString("com.dorvetra.park.activity.TellStorySeriesActivity.INTENT_SERIESNAME");
			}	
		}
		
		// A missing or empty series id ends the screen at once. super.onCreate still runs first
		// because an activity's onCreate must call through to super even when it finishes straight
		// away.
		if(seriesId == null || "".equals(seriesId)){
			super.onCreate(savedInstanceState);
			Toast.makeText(this, "抱歉，当前页面数据错误，请重新获取！", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		
		// Only a missing name gets the default title; an empty name is kept.
		if(seriesName == null) seriesName = "讲故事系列";
		seriesModel = new com.dorvetra.park.data.SeriesData();
		downloadObserver = new com.dorvetra.park.adapter.SeriesListAdapter(this, this);
		
		Context context = this.getApplicationContext();
		rootLayout = new RelativeLayout(context);
		rootLayout.setBackgroundColor(Color.WHITE);
	    // The root becomes the content view before the title bar, player bar and hint are created
	    // against it.
	    setContentView(rootLayout);
	    
		titleView = TitleBar.create(this, rootLayout, AppServices.getScale(this), titleListener, true);
		// A fixed id lets the list sit BELOW the title bar through the layout rule added further
		// down.
		titleView.setId(R.id.hometitleui);
		titleView.setTitle(seriesName);
		
		seriesList = new ListView(context);
		// Transparent cache hint and selector plus zero divider height mean the list adds no row
		// background, press highlight or divider of its own.
		seriesList.setCacheColorHint(0x00ffffff);
		seriesList.setSelector(R.color.transparent);
		seriesList.setDividerHeight(0);
		RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		lps.addRule(RelativeLayout.BELOW, titleView.getId());
		seriesList.setLayoutParams(lps);
		rootLayout.addView(seriesList);
		
		playerBar = PlayerBar.create(this, rootLayout, AppServices.getScale(this), listListener);
		playerBar.setLayoutParams(lps);	
		PlayingHintView.attachTo(this, rootLayout, AppServices.getScale(this), 0, 0, 0, 0);
		
	    super.onCreate(savedInstanceState);
	    // Runs after super.onCreate, once the models and layout above exist.
	    loadSeries(150);
		// The adapter is the object that gets download updates; onDestroy unregisters the same
		// instance.
		AppServices.getInstance((Context)this).getDownloadManager().register(downloadObserver);
	}
	
	@Override
	protected void onDestroy() {
		dismissProgressDialog();
		AppServices.getInstance((Context)this).getDownloadManager().unregister(downloadObserver);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		PageTracker.onPageEnd(getClass().getSimpleName());
		PageTracker.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		PageTracker.onPageStart(getClass().getSimpleName());
		PageTracker.onResume(this);
	}
}
