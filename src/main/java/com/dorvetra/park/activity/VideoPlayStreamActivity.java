/*
 * Full-screen streaming playback screen. start() packs the resource type, id, name and an optional
 * series pair into an Intent. onCreate rebuilds a media item from those extras, stacks a video
 * view, a controller overlay and an error panel on a black root, then shows a progress dialog and
 * hands a delayed start to the shared executor while timing the session. onPause saves the play
 * flag and position, and onResume restores them. The back key pauses playback and asks for
 * confirmation, and onDestroy reports the watched time once.
 */
package com.dorvetra.park.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.app.BaseActivity;
import com.dorvetra.app.BaseFragmentActivity;
import com.dorvetra.cinema.player.VideoControllerView;
import com.dorvetra.model.ImageResource;
import com.dorvetra.model.MediaItem;
import com.dorvetra.park.R;
import com.dorvetra.park.support.ReadingStats;
import com.dorvetra.ui.PromptOverlay;
import com.dorvetra.ui.overclass.VideoStateListener;
import com.dorvetra.ui.overclass.VideoView;
import com.dorvetra.util.DisplayProvider;

/**流媒体播放（在线观看）用Activity*/
public class VideoPlayStreamActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra keys shared by start() and onCreate; the series pair is optional.
     */
    private static final String INTENT_NAME   = "com.dorvetra.park.INTENT_NAME";
    private static final String INTENT_RESTYPE   = "com.dorvetra.park.INTENT_RESTYPE";
    private static final String INTENT_ID   = "com.dorvetra.park.INTENT_ID";
    private static final String INTENT_SERIESTYPE   = "com.dorvetra.park.INTENT_SERIESTYPE";
    private static final String INTENT_SERIESID   = "com.dorvetra.park.INTENT_SERIESID";
	private String  recordId; 
	private long    startTime; 
	VideoView 				videoView;
	VideoControllerView 	mediaController;
	MediaItem playSource;
	private ProgressDialog 	progressDialog;
	View					errorView;
	private View            errorRetryView;
	private TextView 		titleView;
	private TextView        messageView;
	PromptOverlay 		    alertHelper;
	/**
	 * Set in onPause and consumed once by onResume, so playback restarts only if it was running or
	 * about to start.
	 */
	private boolean 		wasPlaying = false;
	int 		            savedPosition = 0;
	/**
	 * onAction resets this to false; while it is false and the retry panel is hidden,
	 * resumePlayback shows the "preparing" dialog.
	 */
	boolean                 preparing = false;
	private int             seriesType = -1;
	private String          seriesId = null;
	
	VideoPlayHandler        handler = new VideoPlayHandler(this);
	VideoStateListener playerCallback = new VideoPlayerListener(this);

	private int			    resType				=	-1;			// 资源类型

	// Shows the progress dialog and starts playback in the background
	private void onAction(int seconds) {
		showProgress("即将播放···", 0);
		preparing  = false;
		DisplayProvider.EXECUTOR.execute(new DelayedStartRunnable(this, seconds));
	}
	
	public static void start(Context context, int restype, String id, String name, int serieresType, String seriesId) {
		Intent intent = new Intent(context, VideoPlayStreamActivity.class);
		intent.putExtra(INTENT_RESTYPE, restype);
		intent.putExtra(INTENT_ID, id);
		intent.putExtra(INTENT_NAME, name);
		// The series pair is only written when both values are set; otherwise onCreate reads the
		// defaults -1 and null.
		if (serieresType!=-1 && seriesId!=null) {
			intent.putExtra(INTENT_SERIESTYPE, serieresType);
			intent.putExtra(INTENT_SERIESID, seriesId);
		}
		// Android requires FLAG_ACTIVITY_NEW_TASK when an Activity is started from a non-Activity
		// context.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (context instanceof BaseActivity)
			((BaseActivity)context).startWithTransition(intent, 6);
		else if (context instanceof BaseFragmentActivity)
			((BaseFragmentActivity)context).startWithTransition(intent, 6);
		else
			context.startActivity(intent);
	}
	
	/**
	 * Shows the error panel with its retry button and hides the controller; tapping retry hides
	 * the button again and calls onAction(0).
	 */
	void showRetryHint(String msg) {
		messageView.setText(msg);
		errorRetryView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.VISIBLE);
		mediaController.setVisibility(View.GONE);
	}

	/**
	 * Shares the activity lock with updatePlayState. It does nothing while the prompt overlay is
	 * up, so the dialog never covers a prompt. The dialog is built once and reused, and a null msg
	 * falls back to the string resource msgid.
	 */
	private synchronized void showProgress(String msg, int msgid) {
		if (alertHelper.isShowing())
			return;
		if (progressDialog==null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnCancelListener(new VideoCancelListener(this));
		}
		progressDialog.setMessage(msg==null?this.getString(msgid):msg);
		if (!progressDialog.isShowing())
			progressDialog.show();
	}

	/**
	 * Dismisses the dialog if it is showing; with deref true the dialog is also dropped, so the
	 * next showProgress builds a new one.
	 */
	synchronized void updatePlayState(boolean deref) {
		if (progressDialog!=null && progressDialog.isShowing())
			progressDialog.dismiss();
		if (deref && progressDialog!=null)
			progressDialog = null;
	}

	/**
	 * Must run after playSource is filled in, because it copies that item's code and type.
	 */
	private void recordStart() {
		recordId = playSource.getCode();
		resType  = playSource.getType();
		startTime = System.currentTimeMillis();
	}

	void showErrorAndExit(String msg) {
		alertHelper.show("播放错误", msg, "我知道了", 
				null, 
				new VideoCloseClickListener(this), 
				null, 
				false, false);
		
	}

	/**
	 * The recordId check means the report is sent at most once. The elapsed time is in
	 * milliseconds and cast to int, so 90 s of viewing reports 90000.
	 */
	private void reportPlayRecord() {
		if (recordId!=null) {
			ReadingStats.report(resType, recordId, (int)(System.currentTimeMillis()-startTime), true);
			recordId = null;
			resType  = -1;
			startTime = 0;
		}
	}

	/**
	 * Opens url for playback through playerCallback (whose events come back to the handler),
	 * starting at pos ms.
	 */
	void openVideo(String url, int pos) {
		videoView.loadResource(url, playerCallback);
		videoView.seekTo(pos);
	}

	/**
	 * Called after the prompt overlay consumes the back key. Playback restarts, and the progress
	 * dialog reappears unless playback is preparing or the retry panel is visible.
	 */
	public void resumePlayback() {
		videoView.start();
		if (!preparing && errorRetryView.getVisibility()!=View.VISIBLE)
			showProgress("视频准备中···", 0);
	}
	@Override
	public String getPageName() {
		return "星宝影院-播放";
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.xingcinema_error_ll_getfailed) {
			errorRetryView.setVisibility(View.GONE);
			onAction(0);
		}
		else if (v.getId()==R.id.xingcinema_error_back) {
			finish();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// from extra intent
		playSource = new ImageResource(this.getIntent().getIntExtra(INTENT_RESTYPE, -1));
		playSource.setCode(this.getIntent().getStringExtra(INTENT_ID));
		playSource.setUrl(this.getIntent().getStringExtra(INTENT_NAME));
		seriesType = this.getIntent().getIntExtra(INTENT_SERIESTYPE, -1);
		seriesId   = this.getIntent().getStringExtra(INTENT_SERIESID);
		
		// Root
		RelativeLayout root = new RelativeLayout(this);
		root.setBackgroundColor(Color.BLACK);
		this.setContentView(root);
		
		// media view
		videoView=new VideoView(this);
		RelativeLayout.LayoutParams paramsVideo = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		paramsVideo.addRule(RelativeLayout.CENTER_IN_PARENT);
		videoView.setLayoutParams(paramsVideo);
		root.addView(videoView);
		
		// media controller
		mediaController = new VideoControllerView(this, playSource.getType(), playSource.getCode());
		mediaController.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		videoView.setMediaController(mediaController);
		root.addView(mediaController);
		mediaController.setName(this.playSource.getUrl());
		
		// The error panel is added after the controller, so it draws on top of the video and the
		// controller.
		errorView = View.inflate(this, R.layout.xingcinema_layout_error, null);
		errorView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		errorRetryView = errorView.findViewById(R.id.xingcinema_error_ll_getfailed);
		errorRetryView.setOnClickListener(this);
		messageView    = (TextView)errorView.findViewById(R.id.xingcinema_error_tv_getfailed);
		titleView =(TextView)errorView.findViewById(R.id.xingcinema_error_title);
		titleView.setText(this.playSource.getUrl());
		errorView.findViewById(R.id.xingcinema_error_back).setOnClickListener(this);
		root.addView(errorView);
		root.setOnTouchListener(new VideoTouchListener(this));  
		// alertHelper must exist before onAction, because showProgress calls
		// alertHelper.isShowing().
		alertHelper = PromptOverlay.show(root, this, true);

		onAction(150);
		recordStart();
	}
	@Override
	protected void onDestroy() {
		reportPlayRecord();
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (alertHelper.handleBackKey(keyCode, event)) {
			resumePlayback();
			return true;
		}
		else if (event.getKeyCode()==KeyEvent.KEYCODE_BACK) {
			videoView.pause();
			alertHelper.show("退出播放", "确定退出播放？", "确定退出", 
					"继续观看", 
					new VideoFinishClickListener(this), 
					new VideoRetryClickListener(this), 
					false, 
					true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onPause() {
		// A start that is queued but has not begun counts as playing, so it is restarted after
		// resume.
		this.wasPlaying = videoView.isPlaying() || videoView.startPending;
		videoView.pause();
		this.savedPosition = videoView.getCurrentPosition();
		super.onPause();
	}
	@Override
	protected void onResume() {
		// Seeks only when the position has drifted from the one saved in onPause.
		if (videoView.getCurrentPosition()!=savedPosition)
			videoView.seekTo(savedPosition);
		// The controller is only shown while the error panel is hidden.
		if (errorView.getVisibility()!=View.VISIBLE)
			mediaController.show();
		if (wasPlaying) {
			wasPlaying = false;
			videoView.start();
		}
		super.onResume();
	}
}
