/*
 * Shows a centered loading indicator and message for a video whose id and name come from intent
 * extras, and starts playback through a DelayedPlayTask. Each onResume shows the message and
 * queues that task on ThreadPools.executor with a 150 delay. onPause marks paused and then
 * finishes, so leaving the screen always ends the activity instead of letting it resume.
 */
package com.dorvetra.cinema.activity;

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

import com.a.a.g;
import com.baidu.mobstat.StatService;
import com.dorvetra.park.R;
import com.dorvetra.park.activity.BaseActivity;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ThreadPools;

public class XingCinemaPlayAct extends BaseActivity{
	private LinearLayout statusLayout;
	private TextView messageText;
	private ProgressBar loadingBar;
	String videoId;
	String videoName;
	StartupTask startupTask=new StartupTask(this);
	boolean paused=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Asks the music service to stop so audio does not play over the video.
		// A service intent must be explicit from Android 5; the action is the one the in-app music
		// service answers (ResourceTypes.playVideo sends the same).
		startService(new Intent("com.dorvetra.musicservice.action.STOP").setPackage(getPackageName()));
		float density=AppManager.getScale(this);
		videoId=getIntent().getStringExtra("com.dorvetra.video.videoid");
		videoName=getIntent().getStringExtra("com.dorvetra.video.videoname");
		// finish() does not end onCreate, so the layout below is still built when the id is
		// missing.
		if (videoId==null) {
			Toast.makeText(this, "无效的视频地址", Toast.LENGTH_SHORT).show();
			finish();
		}
		LinearLayout linearLayout=new LinearLayout(this);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		linearLayout.setBackgroundColor(0x00FFFFFF);

		LinearLayout.LayoutParams wcParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		statusLayout=new LinearLayout(this);

		statusLayout.setOrientation(LinearLayout.HORIZONTAL);
		statusLayout.setLayoutParams(wcParams);
		// Sizes scale with AppManager.getScale: at scale 2 the padding is 70 px, the progress bar
		// is 160 px square and the text is 70 px.
		int gap=(int)(35*density);
		statusLayout.setPadding(gap, gap,gap, gap);
		statusLayout.setBackgroundColor(0x00000000);
		statusLayout.setGravity(Gravity.CENTER);
		linearLayout.addView(statusLayout);
		
		loadingBar=new ProgressBar(this);
		loadingBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.video_loading_bar));
		loadingBar.setLayoutParams(new LinearLayout.LayoutParams((int)(80*density),(int)(80*density)));
		loadingBar.setIndeterminate(false);
		statusLayout.addView(loadingBar);
		
		messageText=new TextView(this);
		messageText.setTextColor(0xFFFFFFFF);
		messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35*density);
		messageText.setLayoutParams(wcParams);
		messageText.setPadding(gap, 0, 0, 0);
		statusLayout.addView(messageText);
		setContentView(linearLayout);
	}

	/**
	 * Shows the message first, then hands the delay and this activity to a DelayedPlayTask on the
	 * shared executor.
	 */
	private void playAfterDelay(int delay) {
		showMessage("精彩即将开始···");
		ThreadPools.executor.execute(new DelayedPlayTask(this,delay));
	}
	
	private synchronized void showMessage(String message){
		messageText.setText(message);
		statusLayout.setVisibility(View.VISIBLE);	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// paused is set before the superclass call and never cleared, since finish() below ends
		// the activity.
		paused=true;
		super.onPause();
		StatService.onPause(this);
		g.b(getClass().getSimpleName()); 
		g.a(this); 
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		g.a(getClass().getSimpleName()); 
		g.b(this);  
		// Because onPause finishes the activity, each instance reaches this scheduling once.
		playAfterDelay(150);
	}
}
