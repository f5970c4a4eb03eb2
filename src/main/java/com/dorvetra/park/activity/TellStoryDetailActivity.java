/*
 * Shows one story in a TellStoryView. onCreate reads a serialized StoryInfo from the intent extras
 * and builds the view with the shared scale and a listener whose back action finishes the screen.
 * It then passes the story in and registers the view with the shared download manager until
 * onDestroy. Download requests that arrive through DownloadCallback go to that same manager.
 */
package com.dorvetra.park.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.track.agent.PageTracker;
import com.dorvetra.util.AppServices;
import com.dorvetra.service.download.DownloadCallback;

public class TellStoryDetailActivity extends BaseActivity implements DownloadCallback {

	private com.dorvetra.park.ui.TellStoryView storyView;
	private com.dorvetra.park.model.book.StoryInfo storyInfo = null;
	private ProgressDialog progressDialog = null;

	/**
	 * Does nothing when no dialog exists or it is already hidden, so onDestroy can call it in
	 * every case.
	 */
	final void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
	 }
	
	private void showProgressDialog(String message, boolean indeterminate){
		// A single dialog is created on first use and reused; the user cannot cancel it, and
		// show() is skipped while it is visible.
		if(progressDialog == null) progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(indeterminate);
		progressDialog.setCancelable(false);
		if(!progressDialog.isShowing()) progressDialog.show();
	}
	
	private com.dorvetra.park.ui.TellStoryViewListener uiListener = new com.dorvetra.park.ui.TellStoryViewListener() {
		
		public void onPlayerBarBack() {
			finish();
		}
		
	};
	
	public void onDownloadRequested(String id, String url, String filePath, int progress) {
		AppServices.getInstance((Context)this).getDownloadManager().requestDownload(id, url, filePath, progress);
	}
	
	com.dorvetra.park.helper.DataHelperListener dataListener = new com.dorvetra.park.helper.DataHelperListener() {
		
		public void onData(com.dorvetra.park.helper.DataHelper helper, com.dorvetra.park.model.book.BookInfo bookInfo, int data) {
			
		}

		@Override
		public void onUnOnlineData(com.dorvetra.park.helper.DataHelper helper, com.dorvetra.park.model.book.BookInfo bookInfo, int status) 
		{
						
		}
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		
		final Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			if(bundle.containsKey("com.dorvetra.park.activity.TellStoryDetailActivity.INTENT_STORYINFO")){
				// Any exception while reading or casting the extra leaves storyInfo null, and that
				// null still goes to setTellStory below.
				try {
					storyInfo = (com.dorvetra.park.model.book.StoryInfo) bundle.getSerializable("com.dorvetra.park.activity.TellStoryDetailActivity.INTENT_STORYINFO");
				}
				catch (Exception e) {
					storyInfo = null;
					e.printStackTrace();
				}
			}
		}
		
		storyView = new com.dorvetra.park.ui.TellStoryView(this, AppServices.getScale(this), uiListener);
	    setContentView(storyView);
	    
	    super.onCreate(savedInstanceState);
	    storyView.setTellStory(storyInfo);
		// Undone by unregister in onDestroy; both calls use the same storyView instance.
		AppServices.getInstance((Context)this).getDownloadManager().register(storyView);
	}
	
	@Override
	protected void onDestroy() {
		dismissProgressDialog();
		AppServices.getInstance((Context)this).getDownloadManager().unregister(storyView);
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
