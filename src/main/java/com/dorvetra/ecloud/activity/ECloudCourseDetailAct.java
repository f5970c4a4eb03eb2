/*
 * Shows a course's books in a two-column grid, using the course id, grade id and teacher flag
 * taken from the launching intent. loadCourse sets a synchronized loading flag and clears
 * courseData. It then posts MSG_START to the page handler and hands a CourseDownloadRunnable to
 * the shared DisplayProvider.EXECUTOR. Book actions arrive through the CourseActionListener
 * methods. A click starts a CourseDownloadTask or toggles the existing task in the shared
 * DownloadManager, a toggle opens the book reader, and other actions open group, topic or baike
 * pages. The adapter is registered as a download listener in onResume and removed in onDestroy;
 * the grid gets its adapter in onResume and loses it in onStop.
 */
package com.dorvetra.ecloud.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.app.BaseActivity;
import com.dorvetra.baike.activity.BaikeDetailActivity;
import com.dorvetra.ecloud.adapter.CourseAdapter;
import com.dorvetra.ecloud.model.BookInfo;
import com.dorvetra.ecloud.model.ContentItem;
import com.dorvetra.ecloud.model.CourseData;
import com.dorvetra.ecloud.task.CourseDownloadTask;
import com.dorvetra.ecloud.task.ResultHandler;
import com.dorvetra.ecloud.lesson.BookItemView;
import com.dorvetra.ecloud.lesson.CourseActionListener;
import com.dorvetra.ecloud.lesson.MarkDialogView;
import com.dorvetra.group.activity.GroupDetailActivity;
import com.dorvetra.group.activity.GroupTopicDetail;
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

public class ECloudCourseDetailAct extends BaseActivity implements CourseActionListener, DownloadCallback
{
	//course id's intent extra name
	public static final String EXTRA_COURSE_ID = "com.dorvetra.ecloud.activity.ECloudCourseDetailAct.INTENT_COURSEID";
	
	//grade id's intent extra name
	public static final String EXTRA_GRADE_ID = "com.dorvetra.ecloud.activity.ECloudCourseDetailAct.INTENT_GRADEID";
	
	//is teacher's intent extra name
	public static final String EXTRA_IS_TEACHER = "com.dorvetra.ecloud.activity.ECloudCourseDetailAct.INTENT_ISTEACHER";

	//root layout
	private RelativeLayout rootLayout;
	
	//title bar
	TitleBar titleBar;
	
	//course grid view
	GridView courseGrid;
	
	//empty or error view
	LinearLayout emptyView;
	
	//notify text view
	TextView emptyText;
	
	//loading dialog helper
	LoadingOverlay loadingHelper;
	
	//course data
	CourseData courseData;
	
	//course and book download adapter
	public CourseAdapter courseAdapter = null;
	
	//is requesting course detail
	private boolean loading = false;
	
	//page handler
	CourseDetailHandler handler = new CourseDetailHandler(this);
	
	//call back to receive course-result message 
	private ResultHandler resultHandler = new ResultHandler(new CourseCallback(this));
	
	//progress dialog
	private ProgressDialog progressDialog = null;
	
	//download task controller
	private DownloadManager downloadManager;
	
	//mark dialog view
	private MarkDialogView courseListView;
	
	//current course id
	String courseId;
	
	//current grade id
	String gradeId;
	
	//is teacher
	boolean isTeacher;
	
	/**
	 * Load course detail infomation;
	 * 
	 * @param retryTime
	 */
	void loadCourse(int retryTime)
	{
		// While a load is running, repeated calls are dropped. This method only ever sets the flag
		// and nothing in it clears it, so no new load starts until the flag is reset elsewhere.
		if (isLoading())
			return;
		// The flag is set before the worker is queued, so a second call made right after this one
		// already sees it.
		setLoading(true);
		
		// The previous result is dropped, so anything reading courseData sees null while the new
		// request is in flight.
		courseData = null;
		// MSG_START goes through the page handler, so the view switches to its loading state on
		// the UI thread before the worker starts.
		handler.sendEmptyMessage(CourseDetailHandler.MSG_START);
		// The request runs on the shared executor, off the UI thread, and retryTime goes to the
		// runnable unchanged; onCreate passes 150.
		DisplayProvider.EXECUTOR.execute(new CourseDownloadRunnable(this, retryTime));
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.dorvetra.ecloud.lesson.CourseActionListener#onCourseAction(com.dorvetra.ecloud.model.ContentItem, com.dorvetra.ecloud.lesson.BookItemView)
	 */
	@Override
	public void onCourseAction(ContentItem ci,BookItemView biv)
	{
		// The dialog's action label depends on the item's state: a completed item offers "mark as
		// unfinished", any other item offers "mark as finished".
		String text = ci.isCompleted()?"标记为未完成":"标记为完成";
		// The book name becomes the dialog's title text, and the item and its view are handed to
		// the confirm listener together with this activity.
		courseListView.show(ci.getBook().getName(), text, new CourseCompleteListener(this,ci,biv));
	}

	/*
	 * (non-Javadoc)
	 * @see com.dorvetra.ecloud.lesson.CourseActionListener#onCourseClick(com.dorvetra.ecloud.model.ContentItem)
	 */
	@Override
	public void onCourseClick(final ContentItem ci)
	{
		BookInfo bi = ci.getBook();
		// Download tasks are looked up in the shared DownloadManager by the book's id.
		DownloadTask2 dt = downloadManager.getTask(bi.getId());
		// With no task yet, a CourseDownloadTask starts and reports back through resultHandler,
		// whose CourseCallback wraps this activity. With an existing task, that task is toggled by
		// its own id.
		if (dt == null) {
			//start download
			new CourseDownloadTask(bi, resultHandler).start();
		} else {
			downloadManager.toggleDownload(dt.getId());
		}
	}	

	/*
	 * (non-Javadoc)
	 * @see com.dorvetra.ecloud.lesson.CourseActionListener#onCourseOpen(java.lang.String, java.lang.String, boolean)
	 */
	@Override
	public void onCourseOpen(String gradeid,String bookid,boolean isTeacher)
	{
	}

	/*
	 * (non-Javadoc)
	 * @see com.dorvetra.ecloud.lesson.CourseActionListener#onCourseToggle(com.dorvetra.ecloud.model.ContentItem, boolean)
	 */
	@Override
	public void onCourseToggle(ContentItem ci,boolean isTeacher)
	{
		// Opens the book reader for this book, with the IS_COURSE extra set to true.
		String eBookId = ci.getBook().getId();
		Intent intent = new Intent(this, OpenBookAct.class);	
		intent.putExtra("com.dorvetra.park.IS_COURSE", true);
		intent.putExtra("com.dorvetra.park.EXTRA_ECLOUDBOOKID", eBookId);
		// Students get the hide-level extra with AppConstants.FORCE_HIDE_LEVEL; teachers open the
		// reader without it.
		if (!isTeacher) {
			intent.putExtra("com.dorvetra.park.EXTRA_FORCE_HIDELEVEL", AppConstants.FORCE_HIDE_LEVEL);
		}
		startActivity(intent);
	}

	/*
	 * (non-Javadoc)
	 * @see com.dorvetra.ecloud.lesson.CourseActionListener#startDownload(java.lang.String, java.lang.String, java.lang.String, int)
	 */
	@Override
	public void onDownloadRequested(String url,String fileMD5,String saveDir,int flag)
	{
		// Passed straight to the shared DownloadManager with all four values unchanged.
		downloadManager.addDownload(url, fileMD5, saveDir, flag);
	}

	/*
	 * (non-Javadoc)
	 * @see com.dorvetra.ecloud.lesson.CourseActionListener#onGroupClick(java.lang.String)
	 */
	@Override
	public void onGroupClick(final String id)
	{
		// An id with no task is ignored, so the call does nothing.
		DownloadTask2 dt = downloadManager.getTask(id);
		if (dt != null) {
			downloadManager.stopTask(id); // the pause button: stop, not remove
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.dorvetra.ecloud.lesson.CourseActionListener#onTitleClick(java.lang.String)
	 */
	@Override
	public void onTitleClick(String ptid)
	{
		// The topic id travels under the topic-detail extra key and no result is awaited.
		Intent i = new Intent(this, GroupTopicDetail.class);
		i.putExtra("com.dorvetra.group.activity.GroupTopicDetail.INTENT_TOPICID", ptid);
		startActivity(i);
	}

	/*
	 * (non-Javadoc)
	 * @see com.dorvetra.ecloud.lesson.CourseActionListener#onShare(java.lang.String)
	 */
	@Override
	public void onShare(String ptid)
	{
		// The ptid value is sent as the group id for the group detail page.
		Intent i = new Intent(this, GroupDetailActivity.class);
		i.putExtra("com.dorvetra.group.activity.INTENT_GROUPID", ptid);
		startActivity(i);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.dorvetra.ecloud.lesson.CourseActionListener#onResult(boolean, java.lang.String, java.lang.String)
	 */
	@Override
	public void onResult(boolean isSuccess, String baikeId, String courseId)
	{
		Intent i = new Intent(this, BaikeDetailActivity.class);
		i.putExtra("com.dorvetra.baike.acticity.BaikeDetailActivity.INTENT_BAIKEID", baikeId);
		// The success flag becomes a type number: true gives 1, false gives 2.
		int baiketype = isSuccess?1:2; 
		i.putExtra("com.dorvetra.baike.acticity.BaikeDetailActivity.INTENT_BAIKETYPE", baiketype);
		i.putExtra("com.dorvetra.baike.acticity.BaikeDetailActivity.INTENT_COURSEID", courseId);
		startActivity(i);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.dorvetra.ecloud.lesson.CourseActionListener#onCancel()
	 */
	@Override
	public void onCancel()
	{
	}

	/**
	 * show a progress dialog
	 * @param msg
	 */
	public void showProgress(String msg)
	{		
		// The dialog is built once and reused. It cannot be cancelled by back or an outside touch,
		// so only dismissProgress closes it.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
		}
		progressDialog.setMessage(msg);
		// Calling this again while the dialog is showing only replaces the message.
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}
	
	/**
	 * dismiss the progress dialog
	 */
	public void dismissProgress()
	{
		// Does nothing when the dialog was never created or is already hidden, so onDestroy can
		// call it unconditionally.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.dorvetra.app.BaseActivity#getTitleText()
	 */
	@Override
	public String getPageName()
	{
		// The page name string this activity reports to BaseActivity.
		return "教育云-课程内容列表";
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle args)
	{
		// Each extra is read only if present. A missing key leaves its default: null for the ids
		// and false for isTeacher.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey(EXTRA_COURSE_ID)) {
				courseId = bundle.getString(EXTRA_COURSE_ID);
			}
			if (bundle.containsKey(EXTRA_IS_TEACHER)) {
				isTeacher = bundle.getBoolean(EXTRA_IS_TEACHER);
			}
			if (bundle.containsKey(EXTRA_GRADE_ID)) {
				gradeId = bundle.getString(EXTRA_GRADE_ID);
			}
		}
		// finish() only schedules closing; the setup below, including loadCourse, still runs for
		// this instance.
		if (courseId == null || gradeId == null) {			
			finish();
		}
		
		//get the download controller
		downloadManager = AppManager.getInstance().getDownloadManager();
		Context ctx = this.getApplicationContext();
		float scale = AppManager.getScaleWidth(this);
		// The teacher flag is pushed into the adapter right after creation, before the adapter is
		// attached to the grid in onResume.
		courseAdapter = new CourseAdapter(this.getApplicationContext(),this,scale);
		courseAdapter.setTeacher(isTeacher);
		rootLayout = new RelativeLayout(ctx);
		rootLayout.setBackgroundColor(0xffffffff);
		setContentView(rootLayout);
		
		// The title bar spans the screen width. Every view below uses TitleBar.titleBarHeight as
		// its top margin so that it starts under the bar.
		int width = AppManager.getScreenWidth(this);
		titleBar = new TitleBar(this, null);
		titleBar.title = "我的星宝课";
		titleBar.setBackgroundColor(0xffcc0014);
		titleBar.setLayoutParams(new RelativeLayout.LayoutParams(width, TitleBar.titleBarHeight));
		rootLayout.addView(titleBar);
		scale = AppManager.getScaleWidth(this);
		courseGrid = new GridView(ctx);
		// Sizes scale with screen width: at scale 1.5 the top padding is 12 px and the vertical
		// spacing 24 px.
		courseGrid.setPadding(0, (int)(8*scale), 0, 0);
		courseGrid.setCacheColorHint(0xffffff);
		// Two columns that stretch to share the full width.
		courseGrid.setNumColumns(2);
		courseGrid.setGravity(Gravity.CENTER);
		courseGrid.setVerticalSpacing((int)(16*scale));
		courseGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		params.topMargin = TitleBar.titleBarHeight;
		courseGrid.setLayoutParams(params);
		
		rootLayout.addView(courseGrid);
		// The empty/error view covers the same area as the grid and starts hidden; tapping it runs
		// CourseFinishClick with this activity.
		emptyView = new LinearLayout(this);
		emptyView.setOrientation(LinearLayout.VERTICAL);
		emptyView.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL);
		emptyView.setOnClickListener(new CourseFinishClick(this));
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		params.topMargin = TitleBar.titleBarHeight;
		emptyView.setLayoutParams(params);
		emptyView.setVisibility(View.GONE);
		rootLayout.addView(emptyView);
		
		ImageView iv = new ImageView(ctx);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setImageResource(R.drawable.net_refresh);
		// The refresh icon is a square whose side is the dimension's pixel size.
		int resid = getResources().getDimensionPixelSize(R.dimen.net_getdata_failedimg_size);
		iv.setLayoutParams(new LinearLayout.LayoutParams(resid, resid));
		emptyView.addView(iv);
		
		emptyText = new TextView(this);
		// The size is set in raw pixels, 30 × getScale: a scale of 2 gives 60 px.
		emptyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30*AppManager.getScale(this));
		emptyText.setTextColor(0xff999999);
		emptyText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		emptyText.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		emptyView.addView(emptyText);
		
		// The mark dialog view is added last, so it draws above the grid and the empty view.
		courseListView = new MarkDialogView(ctx,AppManager.getScale(this));
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		params.topMargin = TitleBar.titleBarHeight;
		courseListView.setLayoutParams(params);
		rootLayout.addView(courseListView);
		
		// The overlay is shown here and again in onResume.
		loadingHelper = LoadingOverlay.show(rootLayout, this);
		//load course datas
		loadCourse(150);
		
		// super.onCreate runs only after all views are built and the first load is queued.
		super.onCreate(args);
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy()
	{
		// The progress dialog is closed before the activity goes away.
		dismissProgress();
		//unregister all
		downloadManager.removeListener(courseAdapter);
		
		// Completes destruction after the dialog is closed and the adapter is unregistered from
		// the download manager.
		super.onDestroy();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// A back press first closes a visible mark dialog and keeps the page open; otherwise it
		// finishes the page. Back is always reported as handled.
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(!courseListView.hideIfVisible()){
				finish();
			}
		} else
			handled = super.onKeyDown(keyCode, event);
		return handled;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume()
	{
		// The download-listener registration here is paired with removal in onDestroy, not in
		// onPause or onStop.
		loadingHelper = LoadingOverlay.show(rootLayout, this);
		downloadManager.addListener(courseAdapter);
		// The adapter is reattached on every resume because onStop detaches it.
		courseGrid.setAdapter(courseAdapter);
		super.onResume();
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop()
	{
		// The grid holds no adapter while the activity is stopped.
		courseGrid.setAdapter(null);
		super.onStop();
	}

	/**
	 * return whether is loading course items
	 * @return whether is loading course items
	 */
	public synchronized boolean isLoading()
	{
		// Synchronized on the activity, so the flag is read and written under one lock from any
		// thread.
		return loading;
	}
	
	/**
	 * set the course loading status
	 * @param isLoading isLoading
	 */
	public synchronized void setLoading(boolean isLoading)
	{
		// Shares the activity lock with isLoading.
		loading = isLoading;
	}
}
