/*
 * Plays one video full screen, taking its id, URL and name from the launching intent. onCreate
 * stacks the VideoView, its controller and an inflated error layer in a black RelativeLayout.
 * loadVideo then waits on a pool thread and hands the URL to the video view with videoListener,
 * unless playStarted has become true in the meantime. A ProgressDialog covers preparation, and
 * cancelling it closes the screen; the error layer's retry row hides itself and reloads at once.
 * onPause saves whether playback was running and where, so onResume can seek back and restart, and
 * onDestroy reports the viewing time once through ReadingStats.
 */
package com.dorvetra.cinema.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dorvetra.cinema.model.CinemaInfo;
import com.dorvetra.cinema.player.VideoControllerView;
import com.dorvetra.util.ThreadPools;
import com.dorvetra.park.R;
import com.dorvetra.park.activity.BaseActivity;
import com.dorvetra.park.support.ReadingStats;
import com.dorvetra.ui.PromptOverlay;
import com.dorvetra.ui.overclass.VideoStateListener;
import com.dorvetra.ui.overclass.VideoView;

public class XingCinemaXBAct extends BaseActivity implements View.OnClickListener{

	VideoView videoView;
	PromptOverlay pb;
	VideoControllerView mediaController;
	CinemaInfo cinemaInfo;
	private ProgressDialog dialog;
	private TextView tv_msg;
	View ll_error;
	private View xingcinema_error_ll_getfailed;
	private TextView xingcinema_error_title;
	
	/**
	 * Set in onPause from isPlaying or startPending and cleared in onResume when it is used, so a
	 * video that was playing or about to start is restarted exactly once.
	 */
	private boolean isplaying = false;
	private int currentPositon = 0;
	private String itemId;
	private long startTime;
	
	/**
	 * Reset to false by each loadVideo call; the delayed load goes ahead, and startVideo shows the
	 * preparing dialog, only while it is still false.
	 */
	boolean playStarted = false;


	/**
	 * Shows the loading dialog on the calling thread, then sleeps next milliseconds on a
	 * ThreadPools worker before loading: onCreate passes 150 and the retry click passes 0. An
	 * interrupt only ends the wait early, and the load still follows.
	 */
	private void loadVideo(final int next) {
		showLoading("即将播放···",0);
		playStarted = false;
		ThreadPools.pool.execute(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(next);
				} catch (InterruptedException e) {
				}
				// Checked again after the sleep so that playback begun during the wait is not
				// loaded a second time.
				if (!playStarted) {
					videoView.loadResource(cinemaInfo.url,
							XingCinemaXBAct.this.videoListener);
				}
			}
		});
	}

	/**
	 * Fills and reveals the error layer with its retry row and hides the controller; while
	 * ll_error stays visible, onResume does not bring the controller back.
	 */
	void showError(String msg) {
		tv_msg.setText(msg);
		xingcinema_error_ll_getfailed.setVisibility(View.VISIBLE);
		ll_error.setVisibility(View.VISIBLE);
		mediaController.setVisibility(View.GONE);
	}
	
	XingCinemaPageListener pageListener = new XingCinemaPageListener(this);
	
	VideoStateListener videoListener = new XingCinemaVideoListener(this);

	/**
	 * Synchronized with hideLoading because both read and replace the shared dialog field. It does
	 * nothing while the prompt overlay pb is showing, so the dialog never stacks over a prompt.
	 * The dialog is built once and reused; its text is showres, or the resource resid only when
	 * showres is null, so both callers here pass a literal with resid 0.
	 */
	synchronized void showLoading(String showres,int resid) {
		if(pb.isShowing()) return;
		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface v) {
					// When the retry row is not visible, the video view is kept in a local and
					// released asynchronously after finish().
					if (xingcinema_error_ll_getfailed.getVisibility() != View.VISIBLE) {
						VideoView vv = videoView;
						finish();
						vv.releaseAsync(0);
					}
					finish();
				}
			});
		}
		
		String showMessage = showres == null ? getString(resid) : showres;
		dialog.setMessage(showMessage);
		
		if (!dialog.isShowing()) {
			dialog.show();
		}

	}

	/**
	 * Passing last as true drops the dialog reference, so the next showLoading builds a fresh
	 * dialog with a new cancel listener.
	 */
	synchronized void hideLoading(boolean last) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (last) {
			if (dialog != null) {
				dialog = null;
			}
		}
	}
	private void startStats() {
		itemId = cinemaInfo.id;
		startTime = System.currentTimeMillis();
	}
	
	/**
	 * One-button prompt on pb whose confirm action closes the activity; it has no cancel action.
	 */
	final void showPlayError(final String msg){
		pb.show("播放错误", msg, "我知道了", null, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		} /*runnable-yes*/, null/*runnable-no*/, false, false);
	}

	/**
	 * Reports only while itemId is set and then clears it, so a repeated call reports nothing. The
	 * duration is in milliseconds, e.g. 90 seconds of viewing gives 90000.
	 */
	private void reportStats() {
		if (itemId != null) {
			int duration = (int)(System.currentTimeMillis() - startTime);
			ReadingStats.report(6, itemId, duration, true);
			itemId = null;
			startTime = 0;
		}
	}

	
	/**
	 * Called when pb consumes a key press; it shows the preparing dialog only if loading has not
	 * started and the retry row is hidden.
	 */
	public void startVideo(){
		videoView.start();
		if(!playStarted && xingcinema_error_ll_getfailed.getVisibility()!=View.VISIBLE){
			showLoading("视频准备中···",0);
		}
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.xingcinema_error_ll_getfailed){
			xingcinema_error_ll_getfailed.setVisibility(View.GONE);
			loadVideo(0);
		}else if(v.getId() == R.id.xingcinema_error_back){
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cinemaInfo = new CinemaInfo();
    	// Any missing extra leaves its field null.
    	cinemaInfo.id = getIntent().getStringExtra("com.dorvetra.cinema.activity.INTENT_ID"); 
    	cinemaInfo.url = getIntent().getStringExtra("com.dorvetra.cinema.activity.INTENT_URL");
    	cinemaInfo.name = getIntent().getStringExtra("com.dorvetra.cinema.activity.INTENT_NAME");
		RelativeLayout view = new RelativeLayout(this);
		view.setBackgroundColor(Color.BLACK);
		setContentView(view);
		videoView = new VideoView(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		videoView.setLayoutParams(layoutParams);
		view.addView(videoView);
		mediaController = new VideoControllerView(this,6,cinemaInfo.id);
		mediaController.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		videoView.setMediaController(mediaController);
		view.addView(mediaController);
		mediaController.setName(cinemaInfo.name);
		ll_error = View.inflate(this, R.layout.xingcinema_layout_error, null);
		ll_error.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		xingcinema_error_ll_getfailed = ll_error.findViewById(R.id.xingcinema_error_ll_getfailed);
		xingcinema_error_ll_getfailed.setOnClickListener(this);
		tv_msg = (TextView) ll_error.findViewById(R.id.xingcinema_error_tv_getfailed);
		xingcinema_error_title = (TextView) ll_error.findViewById(R.id.xingcinema_error_title);
		xingcinema_error_title.setText(cinemaInfo.name);
		ll_error.findViewById(R.id.xingcinema_error_back).setOnClickListener(this);
		view.addView(ll_error);
		view.setOnTouchListener(new XingCinemaTouchListener(this));
		// Created after every layer is added so the overlay sits on top; it must exist before
		// loadVideo, because showLoading reads pb.isShowing().
		pb = PromptOverlay.show(view,this,true);
		loadVideo(150);
		startStats();
	}
	
	@Override
	protected void onDestroy() {
		reportStats();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, final KeyEvent event) {
		// If pb does not consume the key, Back pauses playback and asks whether to exit, and other
		// keys go to the default handler. If pb does consume it, playback resumes. Every path
		// except the default one returns true.
		if(!pb.handleBackKey(keyCode, event)){
			if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
				videoView.pause();
				pb.show("退出播放","确定退出播放？","确定退出", "继续观看", new XingCinemaExitListener(this),new XingCinemaContinueListener(this),false, true);
			}else{
				return super.onKeyDown(keyCode, event);
			}
		}else{
			this.startVideo();
		}
		return true;
	}
	
	@Override
	protected void onPause() {
		// startPending counts a start that was requested but is not yet playing, so onResume
		// restarts it too.
		isplaying = videoView.isPlaying() || videoView.startPending;
		videoView.pause();
		currentPositon = videoView.getCurrentPosition();
		super.onPause();
		StatService.onPause(this);
		com.a.a.g.b(getClass().getSimpleName());
		com.a.a.g.a(this);
	}

	@Override
	protected void onResume() {
		// Seeks only when the position moved while paused, which avoids a redundant seek.
		if (videoView.getCurrentPosition() != currentPositon) {
			videoView.seekTo(currentPositon);
		}
		if (ll_error.getVisibility() != View.VISIBLE)
			mediaController.show();
		if (isplaying) {
			isplaying = false;
			videoView.start();	
		}
		super.onResume();
		StatService.onResume(this);
		com.a.a.g.a(getClass().getSimpleName());
		com.a.a.g.b(this);
	}
	
}
