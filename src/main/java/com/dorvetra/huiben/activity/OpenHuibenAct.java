/*
 * Shows a spinner and a message while a picture book is opened. start checks the id and launches
 * the screen; onCreate stops the music service, reads the id and builds a centered progress row;
 * onResume calls startLoading, which shows the message and runs OpenHuibenLoadTask on
 * DisplayProvider.EXECUTOR, with loadHandler and paused left package-private. onPause finishes the
 * screen, so it is never resumed.
 */
package com.dorvetra.huiben.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvetra.app.BaseActivity;
import com.dorvetra.park.R;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.DisplayProvider;

/**
 * 绘本打开界面
 */
public class OpenHuibenAct extends BaseActivity {

	/**
	 * Extra key for the book id; start writes it and onCreate reads it.
	 */
	public static final String INTENT_ID = " com.dorvetra.huiben.activity.OpenHuibenAct.INTENT_ID";

	String bookId;
	private static final int headerHeight = 112;
	private LinearLayout progressContainer;
	private ProgressBar progressBar;
	private TextView messageView;
	/**
	 * Set only in onPause, right before the screen finishes.
	 */
	boolean paused = false;

	private void startLoading(int width) {
		// The message is set and shown before the task is queued.
		this.showMessage("精彩即将开始···");
		DisplayProvider.EXECUTOR.execute(new OpenHuibenLoadTask(this, width));
	}

	public static final void start(Context ctx, String id) {
		// A null or empty id only shows a toast; nothing is started.
		if (id == null || "".equals(id)) {
			Toast.makeText(ctx, "无效的绘本ID", Toast.LENGTH_SHORT).show();
 		}
		else {
			Intent intent = new Intent(ctx, OpenHuibenAct.class);
			intent.putExtra( OpenHuibenAct.INTENT_ID, id);
			if (!(ctx instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			ctx.startActivity(intent);
		}
	}

	OpenHuibenHandler loadHandler = new OpenHuibenHandler(this);

	// 显示信息
	private synchronized void showMessage(String message) {
		messageView.setText(message);
		progressContainer.setVisibility(View.VISIBLE);
	}
	

	@Override
	public String getPageName() {
		return "绘本-打开绘本";
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Music playback is stopped as soon as the book screen opens.
		Intent intent = new Intent("com.dorvetra.musicservice.action.STOP");
		intent.setPackage(this.getPackageName());
		this.startService(intent);

		float scale = AppManager.getScale(this);
		
		this.bookId = this.getIntent().getStringExtra(OpenHuibenAct.INTENT_ID);
		if (bookId == null) {
			Toast.makeText(this, "无效的绘本id", Toast.LENGTH_SHORT).show();
			this.finish();
		}

		LinearLayout rootLayout = new LinearLayout(this);
		rootLayout.setGravity(Gravity.CENTER);
		rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		rootLayout.setBackgroundColor(0xffffff);
 
		{
			LinearLayout.LayoutParams menuParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			progressContainer = new LinearLayout(this);
			progressContainer.setOrientation(LinearLayout.HORIZONTAL);
			progressContainer.setLayoutParams(menuParams);
			// Sizes scale with AppManager.getScale: at scale 2 the padding is 70 px, the spinner
			// 160 px square and the text 70 px.
			int padding = (int) (35.0f * scale);
			progressContainer.setPadding(padding, padding, padding, padding);
			progressContainer.setBackgroundColor(0x00000000);
			progressContainer.setGravity(Gravity.CENTER);
			rootLayout.addView(progressContainer);
			progressBar = new ProgressBar(this);
			progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.video_loading_bar));
			progressBar.setLayoutParams(new LinearLayout.LayoutParams((int) (80.0f * scale), (int) (80.0f * scale)));
			progressBar.setIndeterminate(false);
			progressContainer.addView(progressBar);
			messageView = new TextView(this);
			messageView.setTextColor(Color.WHITE);
			messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale * 35.0f);
			messageView.setLayoutParams(menuParams);
			messageView.setPadding(padding, 0, 0, 0);
			progressContainer.addView(messageView);
		}
		
		this.setContentView(rootLayout);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Any pause ends this screen, so a later visit goes through start and a fresh instance.
		paused = true;
		super.onPause();
		this.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 150 is passed as the width argument.
		startLoading(150);
	}

}
