/*
 * Plays a picture book as full-screen page images in a ViewPager, kept in step with audio from a
 * separate playback service. onCreate reads a serialized BookPages, puts a black cover and back
 * view around its page views, and builds pageStarts, the audio start of each pager index. PLAY and
 * STOP intents go out in onResume, stopPlayback and onDestroy, while the package's listeners and
 * ReadingHandler work on the package-private fields. A play record opens in onCreate and is
 * reported at most once, in onDestroy.
 */
package com.dorvetra.huiben.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorvetra.app.BaseActivity;
import com.dorvetra.huiben.adapter.ViewPagerAdapter;
import com.dorvetra.huiben.book.BookPages;
import com.dorvetra.huiben.control.ReadingControlCallback;
import com.dorvetra.huiben.control.ReadingControlView;
import com.dorvetra.huiben.receiver.HuibenServiceStateReceiver;
import com.dorvetra.huiben.view.PageChangeListener;
import com.dorvetra.huiben.view.ViewPagerModify;
import com.dorvetra.park.R;
import com.dorvetra.park.stats.PlayStats;
import com.dorvetra.util.AppManager;

import java.util.ArrayList;

/**
 * 绘本阅读界面，使用ViewPager来滑动翻页。
 */
public class HuibenReadingActivity extends BaseActivity {

	/**
	 * Key of the Serializable BookPages extra that callers must supply.
	 */
	public static final String INTENT_BEAN = "com.dorvetra.huiben.activity.HuibenReadingActivity.INTENT_BEAN";
	ViewPagerModify pager;
	ReadingControlView controlBar;
	/**
	 * 绘本信息
	 */
	BookPages book;
	private ViewPagerAdapter pagerAdapter;
	/**
	 * pageViews and pageStarts line up by pager index, so one index picks both a page's view and
	 * its audio start in milliseconds.
	 */
	ArrayList pageViews;
	ArrayList pageStarts;
	private String bookTitle;
	private long playStartTime;
	/**
	 * Pager index last synced with the audio by ReadingPageListener; -1 makes the first selected
	 * page always sync.
	 */
	int lastPage = -1;

	private HuibenServiceStateReceiver stateReceiver = new HuibenServiceStateReceiver(new ReadingStateListener(this));

	// 基本按令
	private ReadingControlCallback controlCallback = new ReadingControlHandler(this);
	private PageChangeListener pageListener = new ReadingPageListener(this);

	/**
	 * 停止绘本的播放并关闭界面
	 */
	final void stopPlayback() {
		Intent intent = new Intent("com.dorvetra.huibenservice.action.STOP");
		intent.setPackage(this.getPackageName());
		this.startService(intent);
		this.finish();
	}
	

	private int bookId = -1;
	/**
	 * Set by ReadingPageListener when the reader swipes onto the back view, and reported to
	 * PlayStats with the record.
	 */
	boolean userSwiped = false;
	private void startPlaybackRecord() {
		bookTitle = book.getCode();
		bookId = book.getType();
		playStartTime = System.currentTimeMillis();
	}
	
	private void reportPlayback() {
		// A null bookTitle marks no open record, so clearing it after reporting turns later calls
		// into no-ops.
		if(bookTitle != null) {
			int len = (int)(System.currentTimeMillis() - playStartTime);
			PlayStats.report(bookId, bookTitle, len, userSwiped);
			bookTitle = null;
			playStartTime = 0;
			bookId = -1;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Bundle bundle = this.getIntent().getExtras();
		// A missing extra leaves book null, so the toast is shown and the screen closes at once.
		if (bundle != null && bundle.containsKey(HuibenReadingActivity.INTENT_BEAN)) {
			this.book = (BookPages) bundle.getSerializable(HuibenReadingActivity.INTENT_BEAN);
		}
		else {
			Toast.makeText(this.getApplicationContext(), "资源加载失败，播放窗口已关闭！", Toast.LENGTH_SHORT).show();
			// super.onCreate must run on this early path too, or Android throws when the activity
			// is created.
			super.onCreate(savedInstanceState);
			this.finish();
			return;
		}
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Context ctx = this.getApplicationContext();
		RelativeLayout root = new RelativeLayout(ctx);
		this.setContentView(root);
		
		ReadingClickListener clickListener = new ReadingClickListener(this);
		
		// 绘本阅读Activity创建，进行View构造及Viewpager实例化
		this.pageStarts = new ArrayList();
		// Padding with 0 at both ends aligns starts with pager items: page ids [0, 4000, 9000]
		// give [0, 0, 4000, 9000, 0].
		pageStarts.add(0);
		pageStarts.addAll(this.book.getPageIds());
		pageStarts.add(0);
		this.pageViews = new ArrayList();
		// 封面Cover
		ImageView cover = new ImageView(ctx);
		cover.setOnClickListener(clickListener);
		cover.setBackgroundColor(0xff000000);
		pageViews.add(cover);
		for (String imageUrl : (ArrayList<String>) book.getImageUrls()) {
			ImageView iv = new ImageView(ctx);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setBackgroundColor(0xff000000);
			iv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			iv.setTag(R.id.huiben_imgview_data_tag, imageUrl);
			iv.setOnClickListener(clickListener);
			pageViews.add(iv);
		}

		pagerAdapter = new ViewPagerAdapter(pageViews);
		// 封底ImageView
		ImageView back = new ImageView(ctx);
		back.setBackgroundColor(0xff000000);
		back.setOnClickListener(clickListener);
		pageViews.add(back);

		// 构建View参数
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		this.pager = new ViewPagerModify(this.getApplicationContext());
		pager.setLayoutParams(layout);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(pageListener);
		root.addView(pager);

		// 控制按钮
		this.controlBar = new ReadingControlView(ctx, controlCallback, AppManager.getScale(this));
		controlBar.setLayoutParams(layout);
		root.addView(controlBar);
		controlBar.showBook(book);
		// onDestroy unregisters only when book is set, which matches this line being reached only
		// after a book was read.
		stateReceiver.register(this);
		pager.setCurrentItem(1);

		super.onCreate(savedInstanceState);
		startPlaybackRecord();
	}

	/**
	 * @param index
	 *            0为封面
	 */
	final boolean canGoBack(int index) {
		return index > 1;
	}

	/**
	 * @param index
	 *            0为封面
	 */
	final boolean canGoForward(int index) {
		// The last real page sits at size - 2; with 3 pages there are 5 views, and only indices
		// below 3 can move forward.
		return index < (pageViews.size() - 2);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
 	/**
	 * 回收绘本服务实例
	 */
	@Override
	protected void onDestroy() {
		if (book != null)
			stateReceiver.unregister(this);
		Intent intent = new Intent("com.dorvetra.huibenservice.action.STOP");
		intent.setPackage(this.getPackageName());
		this.startService(intent);
		this.reportPlayback();
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		if(this.getRequestedOrientation() != book.getSelectedIndex() ) 
			this.setRequestedOrientation(book.getSelectedIndex());
		super.onResume();
		Intent intent = new Intent("com.dorvetra.huibenservice.action.PLAY");
		intent.putExtra("url", book.getBookName());
		intent.setPackage(this.getPackageName());
		this.startService(intent);
	}

	@Override
	public String getPageName() {
		return "绘本-绘本阅读";
	}
	
	/**
	 * 切换到下一页所需要的时间
	 */
	public int getTimeToNextPage(int seek) {
		// Returns the gap from seek to the first larger page start, plus 100; -1 when no start is
		// larger. Over [0, 0, 4000, 9000, 0], seek 5000 gives 9000 - 5000 + 100 = 4100.
		for (Integer ps : (ArrayList<Integer>) this.pageStarts) {
			if (seek < ps) {
				return ps - seek + 100;
			}
		}
		return -1;
	}
	
	
	/**
	 * Index of the last page start not above seek, taken as one before the first larger start.
	 * Seek 5000 over [0, 0, 4000, 9000, 0] stops at 9000 (index 3) and returns 2; past every start
	 * it returns size - 2, the last real page.
	 */
	public int getPageIndexAt(int seek) {
		int total = pageStarts.size();
		for (int i = 0; i < total; i++) {
			if (((Integer) pageStarts.get(i) ) > seek) {
				return i - 1;
			}
		}
		return pageStarts.size() - 2;
	}
	
	/**
	 * Receives the MSG_LOAD and MSG_SYNC messages posted by the control, page and state listeners.
	 */
	ReadingHandler handler = new ReadingHandler(this);

}
