/*
 * Shows a centred spinner and message while a picture book is prepared, then leaves the work to
 * PlayRunnable. launch checks the ID and starts this screen with it as an extra. onCreate stops
 * any running music service and builds the whole view in code, scaled by the screen density
 * factor. Each onResume shows the loading text and queues a PlayRunnable on the shared executor,
 * and onPause finishes the activity, so the screen never returns once it leaves the foreground.
 */
package com.dorvetra.pictureaudio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dorvetra.util.AppServices;
import com.dorvetra.util.ThreadPools;
import com.dorvetra.park.R;
import com.dorvetra.park.activity.BaseActivity;

public class OpenPictureAudioAct extends BaseActivity {
	boolean paused = false;
	String bookId;

	/**
	 * @param id
	 *            获取绘本数据所使用的ID
	 */
	public final static void launch(Context context, String id) {
		// A null or empty ID never starts the activity; the user sees a short toast instead.
		if (id != null && !"".equals(id)) {
			Intent it = new Intent(context, OpenPictureAudioAct.class);
			// This key must match the one read in onCreate character for character, including its
			// leading space.
			it.putExtra(" com.dorvetra.pictureaudio.activity.INTENT_ID",
					id);
			// 判断要不要加FLAG_ACTIVITY_NEW_TASK
			if (!(context instanceof Activity)) {
				// The platform refuses to start an activity from a non-activity context unless
				// FLAG_ACTIVITY_NEW_TASK is set.
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(it);
		} else {
			Toast.makeText(context, "无效的绘本ID", Toast.LENGTH_SHORT).show();
		}
	}

	PlaybackHandler playbackHandler = new PlaybackHandler(this);

	/**
	 * The message is set on the calling UI thread, and the load delay is then applied by
	 * PlayRunnable on the executor.
	 */
	private void showLoadingAndPlay(int loadDelay) {
		this.showMessage("精彩即将开始···");
		// 加载数据的过程转到后台线程执行
		ThreadPools.EXECUTOR.execute(new PlayRunnable(this, loadDelay));
	}

	// 进度条显示的内容
	private TextView messageView;
	// progressbar用来显示下载资源的旋转图案
	private ProgressBar progressBar;
	// 进度条和提示文本框放在这里控制显示或隐藏
	private LinearLayout contentLayout;

	private synchronized void showMessage(String message) {
		this.messageView.setText(message);
		// 显示进度条和提示文本
		this.contentLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 先停止播放
		this.startService(new Intent("com.dorvetra.musicservice.action.STOP").setPackage(getPackageName()));
		// 获取与屏幕密度适应的系数
		float s = AppServices.getScale(this);
		bookId = this.getIntent().getStringExtra(
				" com.dorvetra.pictureaudio.activity.INTENT_ID");
		if (bookId == null) {
			Toast.makeText(this, "无效的绘本id", Toast.LENGTH_SHORT).show();
			this.finish();
		}
		// 创建一个布局框架用来放置绘本资源
		LinearLayout layout = new LinearLayout(this);
		layout.setGravity(Gravity.CENTER);
		layout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		layout.setBackgroundColor(0x00ffffff);
		android.widget.LinearLayout.LayoutParams p = new android.widget.LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 创建显示进度条的布局框架
		contentLayout = new LinearLayout(this);
		contentLayout.setOrientation(LinearLayout.HORIZONTAL);
		contentLayout.setLayoutParams(p);
		// Padding and text size are 35 times the density factor and the spinner is 80 by 80 times
		// it, all in pixels. With a factor of 1.5, the padding becomes 52 after the int cast and
		// the spinner 120.
		int padding = (int) (35 * s);
		contentLayout.setPadding(padding, padding, padding, padding);
		contentLayout.setBackgroundColor(0x00000000);
		contentLayout.setGravity(Gravity.CENTER);
		layout.addView(contentLayout);

		// 创建进度条
		progressBar = new ProgressBar(this);
		progressBar.setIndeterminateDrawable(getResources().getDrawable(
				R.drawable.video_loading_bar));
		LinearLayout.LayoutParams lyp = new LinearLayout.LayoutParams(
				(int) (80 * s), (int) (80 * s));
		progressBar.setLayoutParams(lyp);
		progressBar.setIndeterminate(false);
		contentLayout.addView(progressBar);

		// 创建提示信息文本框
		messageView = new TextView(this);
		messageView.setTextColor(0xffffffff);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35 * s);
		messageView.setLayoutParams(p);
		messageView.setPadding(padding, 0, 0, 0);
		contentLayout.addView(messageView);

		this.setContentView(layout);
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// 在onPause里调用finish以销毁界面
		paused = true;
		super.onPause();
		StatService.onPause(this);
		com.a.a.g.b(this.getClass().getSimpleName());
		com.a.a.g.a(this);
		// Because the activity finishes here, a later visit must go through launch again, and
		// onCreate then stops the music service again.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		com.a.a.g.a(this.getClass().getSimpleName());
		com.a.a.g.b(this);
		// Runs on every resume with a delay of 150. Since onPause always finishes the activity,
		// this happens once per launch.
		this.showLoadingAndPlay(150);
	}

}
