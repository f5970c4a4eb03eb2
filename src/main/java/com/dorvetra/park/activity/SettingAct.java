/*
 * Builds the settings screen with absolute layout calls: a title bar, a column of white rows, each
 * copied from the first one, and a red clear-cache button under the last row. Every control
 * carries an id from 1 to 7, and onClick switches on that id. It either starts another activity,
 * or it posts a MSG_PROGRESS message to SettingHandler and then runs ClearCacheTask or
 * RecoverDataTask on the shared pool. deleteRecursive removes the files under a path and sends one
 * MSG_PROGRESS per deleted file. The showProgress and hideProgress pair manages one lazily
 * created, non-cancelable ProgressDialog.
 */
package com.dorvetra.park.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import com.analytics.agent.StatsAgent;
import com.baidu.mobstat.StatService;
import com.dorvetra.park.R;
import com.dorvetra.ui.NavTitleBar;
import com.dorvetra.ui.TextButton;
import com.dorvetra.ui.XbLayout;
import com.dorvetra.util.AppConfig;
import com.dorvetra.util.AppServices;
import com.dorvetra.util.ThreadPools;

import java.io.File;

/*
* 应用设置Activity类
*/
public class SettingAct extends BaseActivity implements View.OnClickListener{

	//描述：进度对话框
	private ProgressDialog progressDialog;
	/**
	 * Created with the activity; it receives the MSG_PROGRESS messages from onClick and from
	 * deleteRecursive.
	 */
	SettingHandler handler = new SettingHandler(this);
	
	/**
	 * Does nothing if the dialog was never created or is already hidden.
	 */
	final void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Static bridge so that code holding only an activity reference can reach the private
	 * showProgress.
	 */
	static void showProgress(SettingAct act, String msg) {
		act.showProgress(msg);
	}

	/**
	 * The dialog is made non-cancelable once, when it is created; later calls only replace the
	 * message and call show when it is hidden.
	 */
	private void showProgress(String msg) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
		}
		progressDialog.setMessage(msg);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}
	
	/**
	 * Static bridge that returns the private method's result unchanged.
	 */
	static boolean deleteRecursive(SettingAct act, File path) {
		return act.deleteRecursive(path);
	}
	
	//只删除文件，目录本身保留
	private boolean deleteRecursive(File path) {  
        // Recurses into each child and stops at the first failure, leaving the remaining children
        // alone. A null list result counts as empty and returns true. For example, a folder
        // holding a.txt and sub/b.txt loses both files, sends two messages and keeps both folders.
        if (path.isDirectory()) {  
            String[] files = path.list();
            if (files != null) {
                for (String file : files) {  
                    if (!deleteRecursive(new File(path, file))) {  
                        return false;  
                    }  
                }  
            }
        } else {  
            // Anything that is not a directory, including a path that no longer exists, goes
            // through delete; a false result ends the walk before any message is sent for that
            // path.
            if (!path.delete())  
                return false;  
            // One MSG_PROGRESS is sent per deleted file, carrying its name. It reaches the handler's
            // thread even when this runs on a pool thread.
            handler
                    .obtainMessage(SettingHandler.MSG_PROGRESS,
                            "删除文件：" + path.getName())
                    .sendToTarget();
        }  
        // Reached when every file below was deleted, or when a directory had nothing to delete.
        return true;  
    }  

	@Override
	public void onClick(View v) {
		// The cases match the setId calls in onCreate: 1 feedback, 2 customer service, 3 about, 4
		// version, 5 clear cache, 6 app recommendations, 7 recover data; any other id does
		// nothing.
		switch(v.getId()){
			case 1:
				{
					Intent feedback = new Intent(this,FeedbackAct.class);
					startActivity(feedback);
					// Cases 1 to 4 use the same slide-in animation; case 6 starts its activity
					// with no override.
					overridePendingTransition(R.anim.slidein_ltr,R.anim.slideout_ltr);
				}
				break;
			case 2:
				{
					Intent cs = new Intent(this,CsAct.class);
					startActivity(cs);
					overridePendingTransition(R.anim.slidein_ltr,R.anim.slideout_ltr);
				}
				break;
			case 3:
				{
					Intent about = new Intent(this,AboutAct.class);
					startActivity(about);
					overridePendingTransition(R.anim.slidein_ltr,R.anim.slideout_ltr);
				}
				break;
			case 4:
				{
					Intent version = new Intent(this, VersionAct.class);
					startActivity(version);
					overridePendingTransition(R.anim.slidein_ltr,R.anim.slideout_ltr);
				}
				break;
			case 5:
				// The progress message is posted before the cache task is queued. It uses the same
				// what, MSG_PROGRESS, as the per-file delete messages.
				handler.obtainMessage(SettingHandler.MSG_PROGRESS, "清除缓存数据").sendToTarget();
				// The dialog text is queued first, so the handler gets it before anything the task
				// sends without delay.
				ThreadPools.executor.execute(new ClearCacheTask(this));
				break;
			case 6:
				{
					Intent recommend = new Intent(this, WebAct.class);
					// WebAct receives a title, a URL made by appending AppConfig.productId to a
					// fixed address, and the title colour.
					recommend.putExtra("title", "应用推荐");
					StringBuilder url = new StringBuilder();
					url.append("http://app2.example/recommend.do?pid=").append(AppConfig.productId);
					recommend.putExtra("url", url.toString());
					recommend.putExtra("titleColor", 0xFFCC0014);
					startActivity(recommend);
				}
				break;
			case 7:
				// Same order as case 5: the progress message first, then RecoverDataTask on the
				// shared pool.
				handler.obtainMessage(SettingHandler.MSG_PROGRESS, "加载已购记录···").sendToTarget();
				ThreadPools.executor.execute(new RecoverDataTask(this));
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		XbLayout rootLayout = new XbLayout(this);
		rootLayout.setBackgroundColor(0xFFF5F5F5);
		
		
		final int clrContent = 0xFFCC0014;

		
		float unitScale = AppServices.getUnitScale(this);
		
		// All gaps, margins and the row height are design units times the scale; at 1.5, cp_gap is
		// 30 and ip_height is 150.
		final int cp_padding = Math.round(20 * unitScale);
		
		final int cp_gap = Math.round(20*unitScale);
		final int ip_height = Math.round(100*unitScale);
		final int ip_leftmargin = Math.round(20*unitScale);
		final int ip_rightmargin = ip_leftmargin;
		final int padding = Math.round(20*unitScale);
		
		NavTitleBar titleBar = new NavTitleBar(this, new SettingTitleListener(this));
		titleBar.title= "设置";
		titleBar.titleColor = 0xFFCC0014;
		titleBar.layout(0, 0, AppServices.getScreenWidth(this), NavTitleBar.height);
		rootLayout.addView(titleBar);
		
		Resources r = getResources();
		
		TextButton feedback = new TextButton(this);
		feedback.setId(1);
		feedback.setOnClickListener(this);
		feedback.text = "意见反馈";
		feedback.textSize = 46*unitScale;
		feedback.textColor = 0xFF666666;
		feedback.icon = AppServices.loadBitmap(r, R.drawable.main_feedback);
		feedback.bgColor = 0xFFFFFFFF;
		feedback.cornerRadius = 10f;
		feedback.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		feedback.setIndicator(0xFF9A9A9A, Math.round(26*unitScale), Math.round(48*unitScale), 1);
		feedback.setBorder(0xFF888888, 1, 1, 1, 1);
		feedback.iconGap = padding;
		feedback.setHilighted(0xFFD5D5D5);
		// Row n (counted from 1) spans title height + n*gap + (n-1)*height to title height +
		// n*(gap + height); with a title height of 100 and a scale of 1, feedback is 120 to 220
		// and cs 240 to 340.
		feedback.layout(ip_leftmargin,NavTitleBar.height + cp_gap, AppServices.getScreenWidth(this)-ip_rightmargin,
				NavTitleBar.height + cp_gap + ip_height);
		rootLayout.addView(feedback);
		
		// copy() carries over feedback's style, and the id, listener, text and icon are then
		// replaced; version below sets no icon of its own.
		TextButton cs = feedback.copy();
		cs.setId(2);
		cs.setOnClickListener(this);
		cs.text = "客户服务";
		cs.icon = AppServices.loadBitmap(r, R.drawable.main_cs);
		cs.layout(ip_leftmargin,feedback.getBottom() + cp_gap, AppServices.getScreenWidth(this)-ip_rightmargin,
				NavTitleBar.height + cp_gap + ip_height + cp_gap + ip_height);
		rootLayout.addView(cs);
		
		TextButton about = feedback.copy();
		about.setId(3);
		about.setOnClickListener(this);
		about.text = "关于";
		about.icon = AppServices.loadBitmap(r, R.drawable.main_about);
		about.layout(ip_leftmargin,cs.getBottom() + cp_gap, AppServices.getScreenWidth(this)-ip_rightmargin,
				NavTitleBar.height + cp_gap + ip_height + cp_gap + ip_height + cp_gap + ip_height);
		rootLayout.addView(about);
		
		TextButton version = feedback.copy();
		version.setId(4);
		version.setOnClickListener(this);
		version.text = "软件版本";
		version.layout(ip_leftmargin,about.getBottom() + cp_gap, AppServices.getScreenWidth(this)-ip_rightmargin,
				NavTitleBar.height + cp_gap + ip_height + cp_gap + ip_height + cp_gap + ip_height + cp_gap + ip_height);
		rootLayout.addView(version);
		
		// The recommend row exists only when hideAppRecommend is false; otherwise addtion stays
		// null and the recover row moves up.
		TextButton addtion = null;
		if (!AppConfig.hideAppRecommend) {
			addtion = feedback.copy();
			addtion.setId(6);
			addtion.setOnClickListener(this);
			addtion.text = "应用推荐";
			addtion.icon = AppServices.loadBitmap(r, R.drawable.main_apprecommend);
			addtion.layout(ip_leftmargin, version.getBottom() + cp_gap,
					AppServices.getScreenWidth(this) - ip_rightmargin, NavTitleBar.height + cp_gap
							+ ip_height + cp_gap + ip_height + cp_gap
							+ ip_height + cp_gap + ip_height + cp_gap
							+ ip_height);
			rootLayout.addView(addtion);
		}
		TextButton recover = feedback.copy();
		recover.setId(7);
		recover.setOnClickListener(this);
		recover.text = "恢复数据";
		recover.icon = AppServices.loadBitmap(getResources(), R.drawable.main_datarecover);
		// Recover sits under the recommend row as the sixth row, or under version as the fifth,
		// and its bottom sum has six or five gap-and-height pairs to match.
		if(addtion != null)
			recover.layout(ip_leftmargin,addtion.getBottom() + cp_gap, AppServices.getScreenWidth(this)-ip_rightmargin,
					NavTitleBar.height + cp_gap + ip_height + cp_gap + ip_height + cp_gap + ip_height + cp_gap + ip_height+cp_gap+ip_height+cp_gap+ip_height);
		else
			recover.layout(ip_leftmargin,version.getBottom() + cp_gap, AppServices.getScreenWidth(this)-ip_rightmargin,
					NavTitleBar.height + cp_gap + ip_height + cp_gap + ip_height + cp_gap + ip_height + cp_gap + ip_height+cp_gap+ip_height);
		rootLayout.addView(recover);
		
		// Built fresh instead of copied: a red, centred, icon-on-top button spanning the width
		// minus cp_padding on each side, one gap below recover and one row high.
		TextButton clearcache = new TextButton(this);
		clearcache.setId(5);
		clearcache.setOnClickListener(this);
		clearcache.text = "清除缓存";
		clearcache.textSize = feedback.textSize;
		clearcache.textColor = 0xFFFFFFFF;
		clearcache.icon = AppServices.loadBitmap(r, R.drawable.main_clearcache);
		clearcache.iconOnTop = true;
		clearcache.bgColor = clrContent;
		clearcache.cornerRadius = 10f;
		clearcache.gravity = Gravity.CENTER;
		clearcache.iconGap = padding;
		clearcache.setHilighted(0xFF0066CC);
		clearcache.layout(cp_padding,recover.getBottom()+cp_gap,AppServices.getScreenWidth(this)-cp_padding,
				recover.getBottom()+cp_gap+ip_height);
		rootLayout.addView(clearcache);
		
		setContentView(rootLayout);
	}
	
	/**
	 * Back finishes the screen and is reported as handled; every other key returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		boolean processed = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
		} else
			processed = false;
		return processed;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		StatsAgent.onPageEnd(this.getClass().getSimpleName());
		StatsAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		StatsAgent.onPageStart(this.getClass().getSimpleName());
		StatsAgent.onResume(this);
	}
}
