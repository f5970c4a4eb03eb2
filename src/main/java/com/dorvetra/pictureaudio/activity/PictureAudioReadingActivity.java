/*
 * Shows a picture book as swipeable full-screen pages with a control bar on top, while a
 * background service plays the book's audio. onCreate reads a serialized BookPageData from the
 * intent and builds one ImageView per image path, placed between a blank leading page and a blank
 * trailing page. It also builds pageStops, the book's stop points padded with a 0 at each end. The
 * page-change, player and image listeners, the service state receiver and the page tracker all
 * take this activity and use its package fields and helpers. onResume asks the service to play the
 * audio URL, and onDestroy asks it to stop and reports the reading time once.
 */
package com.dorvetra.pictureaudio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dorvetra.util.AppServices;
import com.dorvetra.park.R;
import com.dorvetra.park.activity.BaseActivity;
import com.dorvetra.park.stats.PlayStats;
import com.dorvetra.pictureaudio.bean.BookPageData;
import com.dorvetra.pictureaudio.adapter.ViewPagerAdapter;
import com.dorvetra.pictureaudio.view.PlayerListener;
import com.dorvetra.pictureaudio.view.ReadingControlBar;
import com.dorvetra.pictureaudio.receiver.PictureAudioServiceStateReceiver;

import java.util.ArrayList;
import java.util.Iterator;

public class PictureAudioReadingActivity extends BaseActivity {

	BookPageData bookData;
	ViewPager pager;
	private ViewPagerAdapter pagerAdapter;
	ReadingControlBar controlBar;
	ArrayList pageViews;
	ArrayList pageStops;

	private String currentBookId;
	/**
	 * Holds wall-clock milliseconds at the start of reading. Together with currentBookId, it marks
	 * a session that has not yet been reported.
	 */
	private long startTime;

	/**
	 * 上次统计的页面号
	 */
	int lastPosition = -1;
	/**
	 * 接收播放服务通知的广播接收器
	 */
	private PictureAudioServiceStateReceiver serviceStateReceiver = new PictureAudioServiceStateReceiver(
			new ServiceStateCallback(this));
	/**
	 * 处理滑动播放控制条动作的控制器
	 */
	private PlayerListener playerListener = new ReadingPlayerListener(this);
	/**
	 * 翻页监听对象
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ReadingPageChangeListener(
			this);

	ReadingPageTracker pageTracker = new ReadingPageTracker(this);
	/**
	 * Passed as the last argument of the reading report.
	 */
	boolean interrupted = false;

	/**
	 * Stops the service and closes the screen. onDestroy then sends a second stop and reports the
	 * session.
	 */
	final void stopPlayback() {
		startService(new Intent("com.xingpark.pictureaudio.play.musicservice.action.STOP").setPackage(getPackageName()));
		finish();
	}

	private void recordStart() {
		this.currentBookId = this.bookData.getBookId();
		this.startTime = System.currentTimeMillis();
	}

	/**
	 * Reports only if recordStart ran and nothing has been reported since; clearing the ID makes
	 * any later call do nothing. The elapsed time is cast to int, so a 90-second session is sent
	 * as 90000.
	 */
	private void reportReading() {
		if (this.currentBookId != null) {
			PlayStats.report(20, this.currentBookId,
					(int) (System.currentTimeMillis() - startTime), this.interrupted);
			this.currentBookId = null;
			this.startTime = 0;
		}
	}

	/**
	 * @param position
	 * @return 如果指定的位置是绘本的封面则返回false,否则返回true.
	 */
	final boolean canGoBack(int position) {
		// Index 0 is the blank leading page and index 1 the cover, so only index 2 and later can
		// go back.
		return position > 1;
	}

	/**
	 * @param position
	 * @return 如果指定的位置是绘本的封底则返回false,否则返回true.
	 */
	final boolean canGoForward(int position) {
		// With 5 image paths, pageViews holds 7 views at indices 0 to 6. The back cover is index
		// 5, so this is true only up to index 4.
		return position < this.pageViews.size() - 2;
	}

	/**
	 * 根据当前位置找到下一个有停顿时间连带所需要等待的时间
	 */
	public int getDelayToNextStop(int currentPosition) {

		// Scans stops in list order and uses the first one greater than currentPosition, which is
		// the nearest stop only if the stops are ascending. With stops 0, 3000, 8000, 0 and
		// position 2500, the result is 3000 - 2500 + 100 = 600. Past the last stop it returns -1,
		// because the padding zeros never exceed a non-negative position.
		Iterator<Integer> iterator = pageStops.iterator();
		while (iterator.hasNext()) {
			int i = iterator.next().intValue();
			if (currentPosition < i) {
				return i - currentPosition + 100;
			}
		}
		return -1;
	}

	/**
	 * 根据当前位置找到下一个停止点的序号
	 */
	public int findStopIndex(int currentPosition) {
		// Returns the index of the last stop at or below currentPosition. With stops 0, 3000,
		// 8000, 0: position 2500 gives 0, and 5000 gives 1. Position 9000 matches nothing, because
		// the trailing 0 is never greater, so it falls back to size - 2 = 2. A negative position
		// gives -1.
		int ps = this.pageStops.size();
		for (int i = 0; i < ps; i++) {
			if ((Integer) this.pageStops.get(i) > currentPosition) {
				return i - 1;
			}
		}
		return this.pageStops.size() - 2;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 接收包传递过来的参数
		Bundle b = this.getIntent().getExtras();
		if (b != null
				&& b.containsKey("com.dorvetra.pictureaudio.activity.PictureAudioReadingActivity.INTENT_BEAN")) {
			// With no bean, a toast is shown and the activity closes.
			this.bookData = (BookPageData) b
					.getSerializable("com.dorvetra.pictureaudio.activity.PictureAudioReadingActivity.INTENT_BEAN");
		} else {
			Toast.makeText(this.getApplicationContext(), "资源加载失败，播放窗口已关闭！",
					Toast.LENGTH_SHORT).show();
			// super.onCreate still has to run on this path, because the platform requires it even
			// for an activity that finishes at once.
			super.onCreate(savedInstanceState);
			this.finish();
			return;
		}
		// activity的基本配置
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 创建框架放置控件
		Context con = this.getApplicationContext();
		// The window feature and fullscreen flags above are applied before setContentView, which
		// requestWindowFeature requires.
		RelativeLayout rl = new RelativeLayout(con);
		this.setContentView(rl);
		// 获取图像控件的点击监听器
		ReadingImageClickListener imageClickListener = new ReadingImageClickListener(
				this);
		// 加载停止点
		this.pageStops = new ArrayList();
		// The leading 0 makes findStopIndex return 0 for any position before the first real stop.
		this.pageStops.add(0);
		this.pageStops.addAll(this.bookData.getStops());
		this.pageStops.add(0);
		this.pageViews = new ArrayList();
		// 封面前留白页
		ImageView iv = new ImageView(con);
		iv.setOnClickListener(imageClickListener);
		iv.setBackgroundColor(0xff000000);
		this.pageViews.add(iv);
		// 书籍页面
		Iterator<String> iterator = this.bookData.getImagePaths().iterator();
		while (iterator.hasNext()) {
			String path = iterator.next();
			iv = new ImageView(con);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setBackgroundColor(0xff000000);
			iv.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT));

			iv.setTag(R.id.pictureaudio_imgview_data_tag,
					path);
			iv.setOnClickListener(imageClickListener);
			this.pageViews.add(iv);
		}
		this.pagerAdapter = new ViewPagerAdapter(this.pageViews);
		// 封底留白页
		iv = new ImageView(con);
		iv.setBackgroundColor(0xff000000);
		iv.setOnClickListener(imageClickListener);
		this.pageViews.add(iv);

		// 创建阅读页面的ViewPager
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		pager = new ViewPager(getApplicationContext());
		pager.setLayoutParams(lp);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(pageChangeListener);

		rl.addView(pager);
		// 创建播放控制面板
		controlBar = new ReadingControlBar(con, this.playerListener,
				AppServices.getScale(this));
		// The control bar shares the pager's full-size layout params and is added after the pager,
		// so it draws above the pages.
		controlBar.setLayoutParams(lp);
		rl.addView(controlBar);

		controlBar.setBook(bookData.getBookId(), bookData.getBookTitle());
		// 注册接收器以接收service发回的状态指令
		this.serviceStateReceiver.register(this);
		// 设置页面绘本的第一页
		this.pager.setCurrentItem(1);
		// 设置视图完成
		super.onCreate(savedInstanceState);

		// Timing starts only after the view is built. The early-return path never sets
		// currentBookId, so reportReading sends nothing in that case.
		this.recordStart();
	}

	@Override
	protected void onDestroy() {
		// 解除状态传回广播接收器
		if (this.bookData != null) {
			// The receiver was registered only when bookData was found, so the same check guards
			// unregistering.
			this.serviceStateReceiver.unregister(this);
		}
		// 退出播放时不管啥状态都暂停服务
		this.startService(new Intent("com.xingpark.pictureaudio.play.musicservice.action.STOP").setPackage(getPackageName()));
		// The report is sent after the stop request, using the time elapsed since recordStart.
		this.reportReading();
		// 界面销毁
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		com.a.a.g.b(this.getClass().getSimpleName());
		com.a.a.g.a(this);
	}

	@Override
	protected void onResume() {
		// 界面状态恢复
		if (this.getRequestedOrientation() != this.bookData.getOrientation()) {
			this.setRequestedOrientation(this.bookData.getOrientation());
		}
		super.onResume();
		StatService.onResume(this);
		com.a.a.g.a(this.getClass().getSimpleName());
		com.a.a.g.b(this);
		// 开始播放
		Intent it = new Intent("com.xingpark.pictureaudio.play.musicservice.action.PLAY");
		// Each resume sends PLAY again, with the book's audio URL under the extra key url.
		it.putExtra("url", this.bookData.getAudioUrl());
		this.startService(it.setPackage(getPackageName()));
	}
}
