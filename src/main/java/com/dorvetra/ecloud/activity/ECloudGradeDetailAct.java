/*
 * Shows a grade's content in a pull-to-refresh list, with a title-bar subtitle when the grade can
 * be switched. The grade lives in the static sharedGrade, which setSharedGrade can fill from
 * outside. onCreate skips the request when sharedGrade is already set, and onDestroy clears it.
 * loadGrades resets the paging fields in listState, posts MSG_START and runs GradeLoadRunnable on
 * the shared executor. Results for request codes 3097 (positive code), 3098 and 3099 set
 * needRefresh, which the next onResume turns into loadGrades(0). Book actions mirror the course
 * page, and onCourseOpen launches ECloudCourseDetailAct.
 */
package com.dorvetra.ecloud.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorvetra.app.BaseActivity;
import com.dorvetra.baike.activity.BaikeDetailActivity;
import com.dorvetra.ecloud.adapter.GradeAdapter;
import com.dorvetra.ecloud.model.BookInfo;
import com.dorvetra.ecloud.model.ContentItem;
import com.dorvetra.ecloud.model.GradeDetail;
import com.dorvetra.ecloud.task.CourseDownloadTask;
import com.dorvetra.ecloud.task.ResultHandler;
import com.dorvetra.ecloud.lesson.BookItemView;
import com.dorvetra.ecloud.lesson.CourseActionListener;
import com.dorvetra.group.activity.GroupDetailActivity;
import com.dorvetra.group.activity.GroupTopicDetail;
import com.dorvetra.group.post.ReplyFilter;
import com.dorvetra.park.R;
import com.dorvetra.park.activity.OpenBookAct;
import com.dorvetra.service.download.DownloadCallback;
import com.dorvetra.service.download.DownloadManager;
import com.dorvetra.service.download.DownloadTask;
import com.dorvetra.service.download.DownloadTask2;
import com.dorvetra.ui.LoadingOverlay;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.AppConstants;
import com.dorvetra.util.DisplayProvider;

public class ECloudGradeDetailAct extends BaseActivity implements CourseActionListener, DownloadCallback
{
	//intent extra name
	public static final String EXTRA_GRADE_ID = "com.dorvetra.ecloud.activity.ECloudGradeDetailAct.INTENT_GRADEID";
		
	//grade id returned by the grade list
	String returnedGradeId = null;
	
	//root layout
	private RelativeLayout rootLayout;
	
	//title bar
	TitleBar titleBar;
	
	//list view
	PullToRefreshListView listView;
	
	//empty or error view
	LinearLayout emptyView;
	
	//notify text view
	TextView emptyText;

	//loading dialog helper
	LoadingOverlay loadingHelper;

	//grade adapter
	public GradeAdapter adapter = null;
	
	//shared grade   
	static GradeDetail sharedGrade;
	
	//reply displaying filter
	ReplyFilter listState;
	
	//download manager
	private DownloadManager downloadManager;
	
	//is requesting grade infomation
	private boolean loading = false;
	
	//need refresh
	private boolean needRefresh = false;
	
	//page handler
	GradeDetailHandler handler = new GradeDetailHandler(this);
	
	//call back to receive course-result message 
	private ResultHandler resultHandler = new ResultHandler(new GradeResultCallback(this));

	//progress dialog
	private ProgressDialog progressDialog = null;

	/**
	 * load grade
	 * @param retryTime retry times
	 */
	void loadGrades(int retryTime)
	{
		// Dropped while a load is running; this method only sets the flag and never clears it.
		if (isLoading())
			return;
		setLoading(true);
		// Clearing the static value affects every instance, not just this one.
		sharedGrade = null;
		// Paging goes back to the first page: startTime 0, type 0, pageIndex 1.
		listState.startTime = 0L;
		listState.type = 0;
		listState.pageIndex = 1;
		// MSG_START puts the view into its loading state before the worker starts.
		handler.sendEmptyMessage(GradeDetailHandler.MSG_START);
		// retryTime is passed through unchanged: 150 from onCreate, 0 from onResume.
		DisplayProvider.EXECUTOR.execute(new GradeLoadRunnable(this, retryTime));
	}

	/**
	 * set the shared grade
	 * @param sharedgrade the shared grade
	 */
	public static void setSharedGrade(GradeDetail sharedgrade)
	{
		// Static setter, usable without an instance, for example before this page is opened.
		sharedGrade = sharedgrade;
	}
	
	/**
	 * refresh the title bar header display
	 */
	final void refreshHeader()
	{
		// Requires sharedGrade to be non-null.
		listState.name = sharedGrade.getGroup().getCode(); // the group id, not its name
		// The "班级" subtitle appears only when canSwitchGrade is true. postInvalidate redraws the
		// bar and may be called from any thread.
		if (sharedGrade.canSwitchGrade()){
			titleBar.subtitle = "班级";
			titleBar.postInvalidate();
		} else {
			titleBar.subtitle = null;
			titleBar.postInvalidate();
		}
	}
	
	/**
	 * open the invite activity
	 */
	final void openInvite()
	{
		// This page finishes after starting the invite page, so back does not return here.
		Intent intent = new Intent(this, EcloudInviteAct.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onCancel()
	{
	}
	
	/**
	 * Completion marking is not handled on this page; the call does nothing.
	 */
	@Override
	public void onCourseAction(ContentItem ci,BookItemView biv)
	{
	}
	
	//start the book's download or toggle the running one
	@Override
	public void onCourseClick(final ContentItem ci)
	{
		// Same start-or-toggle logic as the course page, keyed by the book id.
		BookInfo bi = ci.getBook();
		DownloadTask2 dt = downloadManager.getTask(bi.getId());
		if (dt == null) {
			//start download
			new CourseDownloadTask(bi, resultHandler).start();
		} else {
			downloadManager.toggleDownload(dt.getId());
		}
	}

	//open the course detail page
	@Override
	public void onCourseOpen(String gradeid,String bookid,boolean isTeacher)
	{
		// ECloudCourseDetailAct finishes when the course id or grade id is null, so both must be
		// passed.
		Intent intent = new Intent(this, ECloudCourseDetailAct.class);	
		intent.putExtra(ECloudCourseDetailAct.EXTRA_COURSE_ID, bookid);
		intent.putExtra(ECloudCourseDetailAct.EXTRA_GRADE_ID, gradeid);
		intent.putExtra(ECloudCourseDetailAct.EXTRA_IS_TEACHER, isTeacher);
		startActivity(intent);
	}
	
	@Override
	public void onCourseToggle(ContentItem ci,boolean isTeacher)
	{
		// Opens the book reader with IS_COURSE set to true.
		String eBookId = ci.getBook().getId();
		Intent intent = new Intent(this, OpenBookAct.class);	
		intent.putExtra("com.dorvetra.park.IS_COURSE", true);
		intent.putExtra("com.dorvetra.park.EXTRA_ECLOUDBOOKID", eBookId);
		// Only students get the forced hide level.
		if (!isTeacher) {
			intent.putExtra("com.dorvetra.park.EXTRA_FORCE_HIDELEVEL", AppConstants.FORCE_HIDE_LEVEL);
		}
		startActivity(intent);
	}
	
	@Override
	public void onDownloadRequested(String url,String fileMD5,String saveDir,int flag)
	{
		// Passed straight to the shared download manager.
		downloadManager.addDownload(url, fileMD5, saveDir, flag);
	}

	//cancel the download if there is one
	@Override
	public void onGroupClick(final String id)
	{
		// Unknown ids are ignored.
		DownloadTask2 dt = downloadManager.getTask(id);
		if (dt != null) {
			downloadManager.stopTask(id); // the pause button: stop, not remove
		}
	}
	
	//open the baike detail page
	@Override
	public void onResult(boolean isOk,String baikeid,String courseId)
	{
		Intent i = new Intent(this, BaikeDetailActivity.class);
		i.putExtra("com.dorvetra.baike.acticity.BaikeDetailActivity.INTENT_BAIKEID", baikeid);
		// true maps to type 1, false to type 2.
		int baiketype = isOk?1:2; 
		i.putExtra("com.dorvetra.baike.acticity.BaikeDetailActivity.INTENT_BAIKETYPE", baiketype);
		i.putExtra("com.dorvetra.baike.acticity.BaikeDetailActivity.INTENT_COURSEID", courseId);
		startActivity(i);
	}

	//open the group detail page
	@Override
	public void onShare(String ptid)
	{
		Intent intent = new Intent(this, GroupDetailActivity.class);
		intent.putExtra("com.dorvetra.group.activity.INTENT_GROUPID",ptid);
		// Started with code 3098, so returning from the group page marks this list for reload.
		startActivityForResult(intent, 3098);
	}
	
	//open the topic detail page
	@Override
	public void onTitleClick(String id)
	{
		Intent intent = new Intent(this, GroupTopicDetail.class);
		intent.putExtra("com.dorvetra.group.activity.GroupTopicDetail.INTENT_TOPICID", id);
		// Code 3099 likewise triggers a reload on return.
		startActivityForResult(intent, 3099);
	}

	public void showProgress(String msg)
	{		
		// Built once, not cancellable, and reused for later messages.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
		}
		progressDialog.setMessage(msg);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}
	
	public void dismissProgress()
	{
		// Does nothing if the dialog is absent or already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	@Override
	public String getPageName()
	{
		// The page name string reported to BaseActivity.
		return "教育云-班级信息";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only a positive result counts for 3097; ECloudGradeListAct returns 1 on a pick, and a
		// cancelled result (0) is ignored. data and its extras must be non-null here.
		if (requestCode == 3097 && resultCode > 0) {
			//grade picked in the grade list
			if (data.getExtras().containsKey(EXTRA_GRADE_ID)) {
				returnedGradeId = data.getExtras().getString(EXTRA_GRADE_ID);
				needRefresh = true;
			}
		} else if (requestCode == 3098) {
			// For 3098 and 3099 the page reloads whatever the result code is.
			needRefresh = true;
		} else if (requestCode == 3099) {
			needRefresh = true;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle args)
	{
		// Created first because loadGrades, called later in this method, writes its fields.
		listState = new ReplyFilter();
		downloadManager = AppManager.getInstance().getDownloadManager();
		Context ctx = this.getApplicationContext();
		adapter = new GradeAdapter(this,this);
		rootLayout = new RelativeLayout(ctx);
		rootLayout.setBackgroundColor(0xfff5f5f5);
		setContentView(rootLayout);
		
		int width = AppManager.getScreenWidth(this);
		// This title bar gets a GradeRefreshHandler, unlike the course and list pages, which pass
		// null.
		titleBar = new TitleBar(this, new GradeRefreshHandler(this));
		titleBar.title = "星宝故事课堂";
		titleBar.setBackgroundColor(0xffcc0014);
		titleBar.setLayoutParams(new RelativeLayout.LayoutParams(width, TitleBar.titleBarHeight));
		rootLayout.addView(titleBar);
		
		listView = (PullToRefreshListView)View.inflate(this, R.layout.ec_view_pulltorefreshlistview, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		params.topMargin = TitleBar.titleBarHeight;
		listView.setLayoutParams(params);
		rootLayout.addView(listView);
		
		// Pull-down and reaching the last item each go to their own listener, both wrapping this
		// activity.
		listView.setOnRefreshListener(new GradeRefreshListener(this));
		listView.setOnLastItemVisibleListener(new GradeLoadMoreListener(this));
		
		emptyView = new LinearLayout(this);
		emptyView.setOrientation(LinearLayout.VERTICAL);
		emptyView.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL);
		// Tapping the hidden empty/error view runs GradeEmptyClick.
		emptyView.setOnClickListener(new GradeEmptyClick(this));
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		params.topMargin = TitleBar.titleBarHeight;
		emptyView.setLayoutParams(params);
		emptyView.setVisibility(View.GONE);
		rootLayout.addView(emptyView);
		
		ImageView iv = new ImageView(ctx);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setImageResource(R.drawable.net_refresh);
		int resid = getResources().getDimensionPixelSize(R.dimen.net_getdata_failedimg_size);
		iv.setLayoutParams(new LinearLayout.LayoutParams(resid, resid));
		emptyView.addView(iv);
		
		emptyText = new TextView(this);
		// Text size in pixels is 30 × getScale.
		emptyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30*AppManager.getScale(this));
		emptyText.setTextColor(0xff999999);
		emptyText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		emptyText.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		emptyView.addView(emptyText);
		
		loadingHelper = LoadingOverlay.show(rootLayout, this);
		
		//load grade datas
		if (sharedGrade == null) {
			// With no cached grade, a request starts with 150 as the retry value.
			loadGrades(150);
		} else {
			// With a cached grade, MSG_SHOW displays it without a request.
			handler.sendEmptyMessage(GradeDetailHandler.MSG_SHOW);
		}
		
		super.onCreate(args);
	}
	
	@Override
	protected void onDestroy()
	{
		dismissProgress();
		// Clears the static grade so the next instance loads fresh data.
		setSharedGrade(null);
		downloadManager.removeListener(adapter);
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		// Only calls super; listeners added in onResume stay registered while the page is paused.
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		loadingHelper = LoadingOverlay.show(rootLayout, this);
		// The adapter is registered with both the download manager and the tracker on every
		// resume.
		downloadManager.addListener(adapter);
		AppManager.getInstance().getTracker().addListener(adapter);
		// needRefresh is consumed once and triggers a reload with retry value 0; otherwise the
		// rows are redrawn from the current data.
		if (needRefresh) {
			needRefresh = false;
			loadGrades(0);
		} else {
			adapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	/**
	 * @return the loading
	 */
	public synchronized boolean isLoading()
	{
		// Synchronized on the activity instance.
		return loading;
	}

	/**
	 * @param loading the loading to set
	 */
	public synchronized void setLoading(boolean loading)
	{
		// Shares the activity lock with isLoading.
		this.loading = loading;
	}
}
