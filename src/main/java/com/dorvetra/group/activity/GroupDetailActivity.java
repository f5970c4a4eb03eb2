/*
 * Shows one group's header, tag row, sort tabs and pull-to-refresh topic list, and sends taps on
 * to sign-in, join, rank, search, topic detail and publishing. Work runs as task objects on
 * DisplayProvider.EXECUTOR, while DetailHandler receives MSG_* messages that drive the progress
 * dialog, toasts and list state. Two ReplyFilter objects share the query: each load first copies
 * request into refreshRequest and then edits request, so a load refused during another can roll
 * request back through updateTabState. The loading flag, set before a task is queued, lets only
 * one topic load start at a time. A positive result from the publish screen sets pendingRefresh,
 * which onResume turns into a reload.
 */
package com.dorvetra.group.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorvetra.app.BaseActivity;
import com.dorvetra.group.adapter.TopicAdapter;
import com.dorvetra.group.helper.ExemptionRegistry;
import com.dorvetra.group.util.BitmapUtils;
import com.dorvetra.group.post.Draft;
import com.dorvetra.group.post.GroupBean;
import com.dorvetra.group.post.ReplyFilter;
import com.dorvetra.group.post.Topic;
import com.dorvetra.park.R;
import com.dorvetra.park.activity.SearchAct;
import com.dorvetra.ui.LoadingOverlay;
import com.dorvetra.ui.PromptOverlay;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.DisplayProvider;

import java.util.ArrayList;

/**
 * Serves as click listener for the header views, tabs and failure panel, and as item-click
 * listener for the topic list.
 */
public class GroupDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	/**
	 * Extra key read in onCreate; when it is absent, groupId stays null and so does the name field
	 * of both filters.
	 */
	public final static String INTENT_GROUPID = "com.dorvetra.group.activity.INTENT_GROUPID";

	/**
	 * Set by onCreate and set to null by onDestroy, so getInstance returns the page from the
	 * latest onCreate until an onDestroy runs.
	 */
	private static GroupDetailActivity instance;
	public static GroupDetailActivity getInstance() {
		return instance;
	}
	
	/**
	 * Recreated on every onResume; used for the login prompt, the join prompt and the tag error
	 * prompt.
	 */
	PromptOverlay dialogHelper;
	private RelativeLayout rootView;
	/**标题栏按钮*/
	private TitleBar titleBar;
	
	/**圈子的id*/
	String groupId;
	
	/***圈子*/
	GroupBean group;
	
	/**圈子帖子列表*/
	PullToRefreshListView topicList;
	
	/**帖子列表的适配器*/
	TopicAdapter topicAdapter;
	
	/**加载提示*/
	LoadingOverlay statusOverlay;
	View failedLayout;
	private TextView failedText;
	
	/**排行榜*/
	private TextView rankTab;
	
	/**综合、最新、精华*/
	private TextView odAllTab, odNewTab, odQualityTab;
	/**
	 * Sort-tab sizes before scaling; onCreate multiplies each by AppManager.getScale, so 30 at
	 * scale 1.5 gives a 45 px text size.
	 */
	private static final int TAB_TEXT_SIZE = 30, TAB_VERTICAL_PADDING = 10, TAB_HORIZONTAL_PADDING = 30;
	
	/**签到按钮*/
	TextView signInTab;
	
	/**搜索按钮*/
	private TextView searchTab;
	
	/**当前请求参数*/
	ReplyFilter request;
	/**上一次请求参数，加载中切换时用于恢复*/
	private ReplyFilter refreshRequest;
	
	/**
	 * Tag currently highlighted in tagLayout; 0 is the leading all-tags view that buildTagViews
	 * always creates.
	 */
	int selectedTagId = 0;
	
	/**
	 * True from the moment a topic load or load-more is queued; tab clicks, publish and loadMore
	 * check it so a second load does not start.
	 */
	boolean loading = false;
	
	/**
	 * Set by onActivityResult after a publish and consumed by the next onResume.
	 */
	private boolean pendingRefresh = false;
	
	/**
	 * signIn and joinGroup post MSG_PROGRESS and MSG_TOAST here instead of touching the dialog
	 * directly.
	 */
	DetailHandler handler = new DetailHandler(this);
	
	/**名称*/
	TextView nameText;
	/**简介*/
	TextView briefText;
	private static final int NAME_TEXT_SIZE = 38, BRIEF_TEXT_SIZE = 33;
	/**图标*/
	ImageView groupIconView;
	/**
	 * Icon edge before scaling; onCreate adds padding on both sides, so at scale 1 with padding 13
	 * the view is 135 + 26 = 161 px square.
	 */
	private static final int ICON_SIZE = 135;
	/**“加入圈子”按钮*/
	ImageView joinButton;
	/**
	 * Join button size before scaling; width adds three paddings and height two, matching its
	 * padding of one on each side plus a doubled right padding.
	 */
	private static final int JOIN_BUTTON_WIDTH = 63, JOIN_BUTTON_HEIGHT = 66;
	
	/**标签父视图*/
	private LinearLayout tagLayout;
	
	/**
	 * Created lazily by showProgress and reused for every later message.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Shows the retry panel; a tap on it reaches onClick, which hides it and calls requestTopics
	 * again.
	 */
	void showFailedMessage(String msg){
		failedText.setText(msg);
		failedLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The dialog is built once, and show is skipped when it is already visible, so a second call
	 * only replaces the message text.
	 */
	void showProgress(String msg, boolean cancelable){
		if(progressDialog == null){
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
		}
		progressDialog.setMessage(msg);
		progressDialog.setIndeterminate(cancelable);
		if(!progressDialog.isShowing())
			progressDialog.show();
	}
	
	/**
	 * Switches the sort, stored in pageIndex as 0, 1 or 2 by the tabs, keeps the tag filter, and
	 * restarts from the first page by zeroing startTime and type. Returns false when a load is
	 * already running, in which case requestTopics has already restored request.
	 */
	private boolean loadTopicsBySort(int sort){
		// Snapshot taken before any field changes, so updateTabState can undo all of them.
		refreshRequest.copyFrom(request);
		
		request.startTime = 0;
		request.type = 0;
		request.pageIndex = sort;
		
		return requestTopics(0);
	}
	
	/**
	 * Like loadTopicsBySort but also replaces the tag, which lives in pageCount; onResume calls it
	 * with tag 0 after a publish.
	 */
	private boolean loadTopicsBySortAndTag(int sort, int tagId){
		refreshRequest.copyFrom(request);
		
		request.pageCount = tagId;
		request.startTime = 0;
		request.type = 0;
		request.pageIndex = sort;
		
		return requestTopics(0);
	}
	
	/**
	 * Changes only the tag in pageCount and keeps the sort, again starting from the first page.
	 */
	final boolean loadTopicsByTag(int tagId){
		refreshRequest.copyFrom(request);
		
		request.pageCount = tagId;
		request.startTime = 0;
		request.type = 0;
		
		return requestTopics(0);
	}
	
	/**
	 * Asks for the next page: type receives the number of topics already held and startTime the
	 * time of the last one, so with 20 topics type is 20 and startTime is the 20th topic's time.
	 * With no topics, type becomes 0 and startTime keeps its previous value.
	 */
	final void loadMore(){
		if(loading)
			return;
		refreshRequest.copyFrom(request);
		
		int count = this.group.getTopics().size();
		request.type = count;
		if(count > 0){
			request.startTime = ((Topic) this.group.getTopics().get(count - 1)).time;
		}
		
		// A load-more refused while busy returns above, before request or refreshRequest is
		// touched.
		if(!loading){
			loading = true;
			handler.sendEmptyMessage(DetailHandler.MSG_MORE_START);
			DisplayProvider.EXECUTOR.execute(new LoadMoreTask(this));
		}
	}
	
	/**
	 * Starts a first-page load, handing the timeout to RequestTopicsTask, or, when a load is
	 * already running, reverts request from refreshRequest and resyncs the tabs through
	 * updateTabState. Being synchronized on the activity, two concurrent callers cannot both see
	 * loading false and queue two tasks.
	 */
	private synchronized boolean requestTopics(int timeout){
		boolean started = true;
		if(loading){
			updateTabState();
			started = false;
		}else {	
			loading = true;			
			// MSG_LOAD_START is posted before the task is queued, so the handler acts on it before any
			// result from this request arrives.
			handler.sendEmptyMessage(DetailHandler.MSG_LOAD_START);
	
			DisplayProvider.EXECUTOR.execute(new RequestTopicsTask(this, timeout));
		}
		
		return started;
	}
	
	
	/**
	 * Moves the highlight in tagLayout from selectedTagId to id by comparing each child's Integer
	 * tag, set in buildTagViews; views matching neither id keep their state.
	 */
	@SuppressLint("NewApi")
	final void selectTag(int id){
		TextView tagView;
		for(int i = 0, child = tagLayout.getChildCount(); i < child; ++i){
			tagView = (TextView) tagLayout.getChildAt(i);
			if(selectedTagId == (Integer)tagView.getTag()){
				tagView.setTextColor(-6710887);
				tagView.setSelected(false);
			}else if(id == (Integer)tagView.getTag()){
				tagView.setTextColor(Color.WHITE);
				tagView.setSelected(true);
			}
		}
		selectedTagId = id;
	}
	
	/**
	 * Rolls request back to the snapshot in refreshRequest and makes the sort tabs and tag row
	 * show that snapshot again; a pageIndex outside 0 to 2 leaves the tabs untouched. selectTag
	 * runs only when the restored tag differs from the highlighted one.
	 */
	final void updateTabState(){
		request.copyFrom(this.refreshRequest);
		if(request.pageIndex == 0){
			odAllTab.setSelected(true);
			odNewTab.setSelected(false);
			odQualityTab.setSelected(false);
		}else if(request.pageIndex == 1){
			odAllTab.setSelected(false);
			odNewTab.setSelected(true);
			odQualityTab.setSelected(false);
		}else if(request.pageIndex == 2){
			odAllTab.setSelected(false);
			odNewTab.setSelected(false);
			odQualityTab.setSelected(true);
		}
		if(selectedTagId != request.pageCount)
			selectTag(request.pageCount);
	}
	
	/**
	 * Only a joined member who has not signed in today reaches the network; the other two cases
	 * only show a message through MSG_TOAST.
	 */
	private void signIn(){
		
		if(!this.group.joined) // 没有加入
			handler.obtainMessage(DetailHandler.MSG_TOAST, 0, 0, "加入圈子后才能签到哦！").sendToTarget();
		else if(this.group.signedToday)
			handler.obtainMessage(DetailHandler.MSG_TOAST, 0, 0, "今天已经签过了，记得明天再来哦！").sendToTarget();
		else {
			// Progress is shown through the handler, then SignInTask runs on the executor.
			handler.obtainMessage(DetailHandler.MSG_PROGRESS, "排队签到中···").sendToTarget();
			
			DisplayProvider.EXECUTOR.execute(new SignInTask(this));
		}
	}
	
	/**
	 * Does nothing when the dialog was never created or is already hidden.
	 */
	final void dismissProgress(){
		if(progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}
	
	/**
	 * Rebuilds the tag row from group.getTags: an all-tags view with id 0 first, then one view per
	 * entry in SparseArray key order, so three tags give four views and null tags give only the
	 * all-tags view. Each view stores its id with setTag for selectTag to read, and the one equal
	 * to selectedTagId starts highlighted.
	 */
	@SuppressLint("NewApi")
	final void buildTagViews(){
		this.tagLayout.removeAllViews();
		
		float scale = AppManager.getScale(this);
		int padding = (int)(15 * scale);
		tagLayout.setPadding(padding, padding, padding, padding);
		TagClickListener listener = new TagClickListener(this);
		SparseArray<String> tags = this.group.getTags();
		int count = tags != null ? tags.size() : 0;
		
		// The first view gets no left margin; later ones use params, whose left margin equals the
		// padding.
		LayoutParams allParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		float size = 35 * scale;
		
		params.setMargins(padding, 0, 0, 0);
		
		TextView tagView;
		int tagId;
		// 第一个标签为“全部”，其 id 为 0
		for(int i = -1; i < count; ++i){
			if(i > -1)
				tagId = tags.keyAt(i);
			else 
				tagId = 0;
			
			tagView = new TextView(this);
			tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			tagView.setGravity(Gravity.CENTER);
			tagView.setPadding(padding, padding, padding, padding);
			tagView.setText(i == -1 ? "全部" : tags.get(tagId));
			tagView.setTag(tagId);
			tagView.setLayoutParams(i == -1 ? allParams : params);
			tagView.setOnClickListener(listener);
			tagView.setBackgroundResource(R.drawable.group_tag_bg_selector);
			if(tagId == this.selectedTagId){
				tagView.setTextColor(Color.WHITE);
				tagView.setSelected(true);
			}else {
				tagView.setTextColor(-6710887);
				tagView.setSelected(false);
			}
			
			tagLayout.addView(tagView);
		}
	}
	
	/**
	 * Checks run in this order and the first match wins: a running load, a visible failure panel
	 * (which also retries), no posting right, login state 1, then whether groupId is in
	 * ExemptionRegistry; otherwise a join prompt is shown whose positive button uses
	 * JoinDialogListener.
	 */
	final void onPublishClick(){
		if(loading)
			Toast.makeText(this, "数据加载中，请稍等", Toast.LENGTH_SHORT).show();
		else if(failedLayout.getVisibility() == View.VISIBLE){
			Toast.makeText(this, "数据加载中，请稍等", Toast.LENGTH_SHORT).show();
			requestTopics(0);
		}else if (!canPostInGroup())
		   Toast.makeText(this, "您没有在本圈子发帖的权限！", Toast.LENGTH_SHORT).show();
		else if(BitmapUtils.getLoginState() == 1)
			dialogHelper.showLoginPrompt(this, "您还没有登录！");
		else if(ExemptionRegistry.contains(groupId)){
			Intent intent = new Intent(this, GroupTopicPublish.class);
			intent.putExtra("com.dorvetra.group.activity.GroupTopicDetail.INTENT_GROUPID", group.getId());
			SparseArray<String> tagValues = group.getTags();
			// A null tag map or one with at most one entry stops here with a prompt to refresh,
			// and the editor is not opened.
			if(tagValues == null || tagValues.size() <= 1)
				dialogHelper.show("温馨提示", "圈子信息有误，下拉刷新试试~", "我知道了", null, null, null, true, true, -7364153, -5592406, -7364153);
			else {
				// Keys and values go out as two lists filled in the same index order, so position
				// i in one matches position i in the other.
				ArrayList<String> tagStrValues = new ArrayList<String>();
				ArrayList<Integer> tagKeys = new ArrayList<Integer>();
				int length = tagValues.size();
				for(int i = 0; i < length; ++i){
					tagKeys.add(tagValues.keyAt(i));
					tagStrValues.add(tagValues.valueAt(i));
				}
				intent.putExtra("com.dorvetra.group.activity.GroupTopicDetail.INTENT_TAG_VALUES", tagStrValues);
				intent.putExtra("com.dorvetra.group.activity.GroupTopicDetail.INTENT_TAG_KEYS", tagKeys);
				// Both branches open the editor with request code 64537; only the owner or an
				// admin also gets the default limit extra.
				if(isOwnerOrAdmin()){
					intent.putExtra("com.dorvetra.group.activity.GroupTopicDetail.INTENT_DEFAULT_LIMIT", group.getDefaultLimit());
					startActivityForResult(intent, 64537);
				}else
					startActivityForResult(intent, 64537);
			}
		}else dialogHelper.show("温馨提示", "加入圈子后才能发帖哦~", "暂不加入", "立即加入", null, new JoinDialogListener(this), true, true, -7364153, -5592406, -7364153);
	}
	
	/**
	 * An open group lets anyone post; otherwise only the owner or an admin may, by the same checks
	 * as isOwnerOrAdmin. With no account info the user id is -1 and the answer is false.
	 */
	private boolean canPostInGroup(){
		if (group.isOpen()) return true;
		
		long userId = AppManager.accountInfo != null ? AppManager.accountInfo.getUserId() : -1;
		if (userId == -1) return false;
		if (userId == group.getOwner().getId()) return true;//圈主
		ArrayList<Draft> admins = group.getAdmins();//管理员
		if (admins == null || admins.size() <= 0) return false;
		for	(Draft admin : admins){
			if (userId == admin.getId()) return true;
		}
		return false;
	}
	
	/**
	 * 加入圈子
	 * @param group
	 */
	public void joinGroup(GroupBean group){
		// Login state 1 leads to the login prompt instead of starting JoinGroupTask.
		if(BitmapUtils.getLoginState() == 1)
			dialogHelper.showLoginPrompt(this, "您还没有登录！");
		else {
			String msg = "正在加入:" + group.getName();
			handler.obtainMessage(DetailHandler.MSG_PROGRESS, msg).sendToTarget();
			DisplayProvider.EXECUTOR.execute(new JoinGroupTask(this, group));
		}
	}

	public GroupBean getGroup() {
		return group;
	}

	/***
	 * 是圈主或是管理员
	 */
	public boolean isOwnerOrAdmin(){
		// A missing account gives -1, which returns before the owner and admin comparisons.
		long userId = AppManager.accountInfo != null ? AppManager.accountInfo.getUserId() : -1;
		if (userId == -1) return false;
		if (userId == group.getOwner().getId()) return true;//圈主
		ArrayList<Draft> admins = group.getAdmins();//管理员
		if (admins == null || admins.size() <= 0) return false;
		for	(Draft admin : admins){
			if (userId == admin.getId()) return true;
		}
		return false;
	}

	@Override
	public String getPageName() {
		return "圈子-圈子详情";
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a positive result from the publish editor marks the list for reload, and the reload
		// itself waits for onResume.
		if(requestCode == 64537 && resultCode > 0)
			pendingRefresh = true;
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		
		// Sort tabs change selection and reload only when idle; while loading they only show a
		// toast, so the selection does not move ahead of the data.
		final int id = v.getId();
		if(id == R.id.group_detail_tv_odall){
			if(!loading){
				odAllTab.setSelected(true);
				odNewTab.setSelected(false);
				odQualityTab.setSelected(false);
				this.loadTopicsBySort(0);
			}else Toast.makeText(this, "数据加载中，请稍等", Toast.LENGTH_SHORT).show();
		}else if(id == R.id.group_detail_tv_odnew){
			if(!loading){
				odNewTab.setSelected(true);
				odAllTab.setSelected(false);
				odQualityTab.setSelected(false);
				this.loadTopicsBySort(1);
			}else Toast.makeText(this, "数据加载中，请稍等", Toast.LENGTH_SHORT).show();
		}else if(id == R.id.group_detail_tv_odquality){
			if(!loading){
				odQualityTab.setSelected(true);
				odAllTab.setSelected(false);
				odNewTab.setSelected(false);
				this.loadTopicsBySort(2);
			}else Toast.makeText(this, "数据加载中，请稍等", Toast.LENGTH_SHORT).show();
		}else if(id == R.id.group_detail_tv_rank){
			Intent intent = new Intent(this, GroupRankActivity.class);
			intent.putExtra("com.dorvetra.group.activity.GroupRankActivity.INTENT_GROUPID", group.getId());
			startActivity(intent);
		}else if (id == R.id.group_detail_tv_search){
			SearchAct.start(GroupDetailActivity.this, 192, null, false); 
		
		}else if(id == R.id.group_detail_tv_signin){
			signIn();
		}else if(id == R.id.group_detail_img_groupicon)
			startActivity(new Intent(this, GroupInfoActivity.class));
		else if(id == R.id.group_detail_img_join){
			// A member opens group info; a non-member starts the join flow.
			if(group.joined)
				startActivity(new Intent(this, GroupInfoActivity.class));
			else joinGroup(group);
		}else if (id == R.id.group_detail_ll_getfailed){
			// Hides the failure panel before retrying; a new failure shows it again through
			// showFailedMessage.
			failedLayout.setVisibility(View.GONE);
			requestTopics(0);
			
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	instance = this;
    	
    	// Without the extra, groupId stays null and both filters are built with a null name.
    	Bundle bundle = getIntent().getExtras();
    	if (bundle != null && bundle.containsKey(INTENT_GROUPID)) {
			groupId = bundle.getString(INTENT_GROUPID);
		}
    	
    	group = new GroupBean();
    	request = new ReplyFilter();
    	request.name = this.groupId;
    	refreshRequest = new ReplyFilter();
    	refreshRequest.name = this.groupId;
    	
    	rootView = (RelativeLayout)View.inflate(this, R.layout.group_layout_detail, null);
    	setContentView(rootView);
    	
    	titleBar = new TitleBar(this, new TitleBarClickListener(this));
		titleBar.title = "";
		titleBar.icon = AppManager.decodeResource(getResources(), R.drawable.group_detail_publish);
		titleBar.setBackgroundColor(-7364153);
		titleBar.setLayoutParams(new RelativeLayout.LayoutParams(AppManager.getScreenWidth(this), TitleBar.titleBarWidth));
		((RelativeLayout) this.findViewById(R.id.group_detail_title)).addView(titleBar);
    	
		float scale = AppManager.getScale(this);
		int padding = (int) (13 * scale);
		findViewById(R.id.group_detail_rl_top).setPadding(padding, padding, padding, padding);
		
		int textSize = (int) (TAB_TEXT_SIZE * scale);
		int hPadding = (int) (TAB_HORIZONTAL_PADDING * scale);
		int vPadding = (int) (TAB_VERTICAL_PADDING * scale);
		
		findViewById(R.id.group_detail_ll_od).bringToFront();
		odAllTab = (TextView) findViewById(R.id.group_detail_tv_odall);
    	odAllTab.setOnClickListener(this);
    	odAllTab.setSelected(true);
    	odAllTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    	odAllTab.setPadding(hPadding, vPadding, hPadding, vPadding);
    	
    	odNewTab = (TextView) findViewById(R.id.group_detail_tv_odnew);
    	odNewTab.setOnClickListener(this);
    	odNewTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    	odNewTab.setPadding(hPadding, vPadding, hPadding, vPadding);
    	
    	odQualityTab = (TextView) findViewById(R.id.group_detail_tv_odquality);
    	odQualityTab.setOnClickListener(this);
    	odQualityTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    	odQualityTab.setPadding(hPadding, vPadding, hPadding, vPadding);
    	
    	rankTab = (TextView) findViewById(R.id.group_detail_tv_rank);
    	rankTab.setOnClickListener(this);
    	rankTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28 * scale);
    	rankTab.setTextColor(-6710887);
    	Bitmap iconBitmap = AppManager.decodeResource(getResources(), R.drawable.group_detail_rank);
        Drawable iconDrawable = new BitmapDrawable(getResources(), iconBitmap);
        iconDrawable.setBounds(0, 0, iconBitmap.getWidth(), iconBitmap.getHeight());
        rankTab.setCompoundDrawables(iconDrawable, null, null, null);
        rankTab.setPadding(0, 0, padding * 4, padding * 2);
    	
    	signInTab = (TextView) findViewById(R.id.group_detail_tv_signin);
    	signInTab.setOnClickListener(this);
    	signInTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28 * scale);
    	signInTab.setTextColor(-6710887);
    	signInTab.setPadding(0, 0, padding * 4, padding * 2);
    	
    	searchTab = (TextView) findViewById(R.id.group_detail_tv_search);
    	searchTab.setOnClickListener(this);
    	searchTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28 * scale);
    	searchTab.setTextColor(-6710887);
    	Bitmap searchBitmap = AppManager.decodeResource(getResources(), R.drawable.group_detail_search);
    	Drawable searchDrawable = new BitmapDrawable(getResources(), searchBitmap);
    	searchDrawable.setBounds(0, 0, searchBitmap.getWidth(), searchBitmap.getHeight());
    	searchTab.setCompoundDrawables(searchDrawable, null, null, null);
    	searchTab.setPadding(0, 0, padding * 4, padding * 2);
    	
    	nameText = (TextView) findViewById(R.id.group_detail_tv_name);
    	nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, NAME_TEXT_SIZE * scale);
    	
    	briefText = (TextView) findViewById(R.id.group_detail_tv_brief);
    	briefText.setTextSize(TypedValue.COMPLEX_UNIT_PX, BRIEF_TEXT_SIZE * scale);
    	briefText.setPadding((int)(BRIEF_TEXT_SIZE * scale), 0, 0, 0);
    	
    	groupIconView = (ImageView) findViewById(R.id.group_detail_img_groupicon);
    	groupIconView.setOnClickListener(this);
    	groupIconView.setPadding(padding, padding, padding, padding);
    	int icon = (int) (ICON_SIZE * scale);
    	groupIconView.getLayoutParams().width = icon + padding * 2;
    	groupIconView.getLayoutParams().height = icon + padding * 2;
    	
    	joinButton = (ImageView) findViewById(R.id.group_detail_img_join);
    	joinButton.setOnClickListener(this);
    	joinButton.setPadding(padding, padding, padding * 2, padding);
    	joinButton.getLayoutParams().width = (int) (JOIN_BUTTON_WIDTH * scale) + padding * 3;
    	joinButton.getLayoutParams().height = (int) (JOIN_BUTTON_HEIGHT * scale) + padding * 2;
    	
    	failedLayout = findViewById(R.id.group_detail_ll_getfailed);
    	failedText = (TextView) findViewById(R.id.group_detail_tv_getfailed);
    	failedLayout.setOnClickListener(this);
    	
    	this.topicList = (PullToRefreshListView) findViewById(R.id.group_detail_lv_topic);
    	// The list stays hidden until topics arrive, while statusOverlay shows loading.
    	topicList.setVisibility(View.GONE);
    	topicList.setOnRefreshListener(new RefreshListener(this));
    	topicList.setOnLastItemVisibleListener(new LastItemListener(this));
    	topicList.setOnItemClickListener(this);
    	topicAdapter = new TopicAdapter(this, new TopicAdapterListener(this));
    	topicList.setAdapter(topicAdapter);
    	
    	tagLayout = (LinearLayout) findViewById(R.id.group_detail_ll_tags);
    	
    	statusOverlay = LoadingOverlay.show(rootView, this);
    	
    	// First load of the page, passing a timeout value of 150 to RequestTopicsTask.
    	requestTopics(150);
	}

	@Override
	protected void onDestroy() {
		instance = null;
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		// Items that are null or not Topic objects are ignored.
		Object topic = ((Adapter)adapter.getAdapter()).getItem(position);
		if(topic != null && topic instanceof Topic){
			Intent intent = new Intent(this, GroupTopicDetail.class);
			intent.putExtra("com.dorvetra.group.activity.GroupTopicDetail.INTENT_TOPICID", ((Topic)topic).getId());
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		// Both overlays are shown again on every resume, replacing the objects held in the fields.
		dialogHelper = PromptOverlay.show(rootView, this);
		statusOverlay = LoadingOverlay.show(rootView, this);
		if(this.group.joined)
			joinButton.setImageResource(R.drawable.group_detail_enterinfo);
		else joinButton.setImageResource(R.drawable.group_join);
		
		if(pendingRefresh){
			pendingRefresh = false;
			// After a publish the quality sort 2 falls back to 0, so the reload uses sort 0 or 1
			// with tag 0; pageIndex 2 reloads as sort 0 with the all tab selected.
			int pageIndex = this.request.pageIndex;
			if(pageIndex == 2)
				pageIndex = 0;
			// When a load is running, the reload is skipped with a toast, and pendingRefresh has
			// already been cleared above.
			if(!loading){
				if(pageIndex == 0){
					odQualityTab.setSelected(false);
					odAllTab.setSelected(true);
					odNewTab.setSelected(false);
				}else if(pageIndex == 1){
					odQualityTab.setSelected(false);
					odAllTab.setSelected(false);
					odNewTab.setSelected(true);
				}
				loadTopicsBySortAndTag(pageIndex, 0);
				selectTag(0);
			}else Toast.makeText(this, "数据加载中，请稍等", Toast.LENGTH_SHORT).show();
		}
		super.onResume();
	}
}
