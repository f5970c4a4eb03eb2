package com.dorvetra.group.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorvetra.app.BaseActivity;
import com.dorvetra.baike.adapter.BaikeCommentAdapter;
import com.dorvetra.baike.adapter.CommentActionListener;
import com.dorvetra.baike.adapter.CommentPermissionProvider;
import com.dorvetra.group.helper.XbResOutlinkReceiver;
import com.dorvetra.group.post.ContentHolder;
import com.dorvetra.group.post.Reply;
import com.dorvetra.group.post.Topic;
import com.dorvetra.group.util.BitmapUtils;
import com.dorvetra.group.util.GroupConfig;
import com.dorvetra.group.view.PermissionSelectListener;
import com.dorvetra.group.view.PermissionSelectView;
import com.dorvetra.group.view.ReplyCallback;
import com.dorvetra.group.view.ReplyRelativeLayout;
import com.dorvetra.group.view.TopicPopupListener;
import com.dorvetra.group.view.TopicPopupView;
import com.dorvetra.park.R;
import com.dorvetra.ui.LoadingOverlay;
import com.dorvetra.ui.PromptOverlay;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.DisplayProvider;

import java.io.File;
import java.util.ArrayList;

/**
 * A topic of a group: the header (hot/new/quality/recommended flags, title, collect, like, reply
 * count, visibility limit, delete), the sort tabs (all, newest, author only), the replies in pages
 * and the reply bar (text, emoji and up to three pictures).
 */
public class GroupTopicDetail extends BaseActivity implements View.OnClickListener, CommentActionListener,
		CommentPermissionProvider, PermissionSelectListener, ReplyCallback, TopicPopupListener {

	public static final String INTENT_TOPICID = "com.dorvetra.group.activity.GroupTopicDetail.INTENT_TOPICID";
	/** Extras of the publish screen, under this screen's prefix. */
	public static final String INTENT_GROUPID = "com.dorvetra.group.activity.GroupTopicDetail.INTENT_GROUPID";
	public static final String INTENT_TAG_VALUES = "com.dorvetra.group.activity.GroupTopicDetail.INTENT_TAG_VALUES";
	public static final String INTENT_TAG_KEYS = "com.dorvetra.group.activity.GroupTopicDetail.INTENT_TAG_KEYS";
	public static final String INTENT_DEFAULT_LIMIT = "com.dorvetra.group.activity.GroupTopicDetail.INTENT_DEFAULT_LIMIT";

	public static final int REQUEST_PICK_IMAGE = 2001;
	public static final int REQUEST_CAPTURE_IMAGE = 2002;
	/** topicDetail.do / publishPost type of a group topic. */
	static final int TOPIC_TYPE_GROUP = 0;
	/** Reply list orders (postList.do type): all in floor order, author only, newest first. */
	static final int ORDER_ALL = 0, ORDER_OWNER = 1, ORDER_NEW = 2;
	private static final int PAGE_SIZE = 20;

	String topicId;
	Topic topicModel;
	/** Paging of the shown replies, and the copy a load works on. */
	Reply primaryLoader, secondaryLoader;
	ArrayList itemList;
	boolean loading = false;
	String replyTarget;
	private String pendingImageName;

	RelativeLayout rootLayout;
	PullToRefreshListView listView;
	BaikeCommentAdapter adapter;
	View getFailedView;
	private TextView getFailedText;
	ReplyRelativeLayout replyLayout;
	TopicPopupView popupView;
	private PermissionSelectView limitSelectView;
	private TextView odAllTab, odNewTab, odOwnerTab;
	TextView groupView;
	TextView topicNameView, postNumView, collectView, likeView, limitView, deleteView;
	ImageView hotIcon, newIcon, qualityIcon, recommendIcon;
	Drawable likeDrawable, likeSelectedDrawable, collectDrawable, collectSelectedDrawable;
	private Drawable limitOnlyDrawable, limitOpenDrawable, closePostDrawable;

	LoadingOverlay loadingHelper;
	PromptOverlay dialogHelper;
	private ProgressDialog progressDialog;
	private XbResOutlinkReceiver outlinkReceiver;
	TopicDetailHandler handler = new TopicDetailHandler(this);

	@Override
	public String getPageName() {
		return "圈子-话题详情";
	}

	void showProgress(String tips) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
		}
		progressDialog.setMessage(tips);
		if (!progressDialog.isShowing())
			progressDialog.show();
	}

	void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	void showLoadError(String reason) {
		getFailedText.setText(reason);
		getFailedView.setVisibility(View.VISIBLE);
	}

	/** Loads the topic (then its first replies); dropped while any load runs. */
	synchronized void loadPage(int interval) {
		if (loading)
			return;
		loading = true;
		handler.sendEmptyMessage(TopicDetailHandler.MSG_PAGE_START);
		DisplayProvider.EXECUTOR.execute(new TopicLoadTask(this, interval));
	}

	/** Loads the replies after the primary loader's floor; dropped while any load runs. */
	synchronized boolean loadReplies(boolean scrollToBottom) {
		if (loading)
			return false;
		loading = true;
		handler.sendEmptyMessage(TopicDetailHandler.MSG_REPLIES_START);
		DisplayProvider.EXECUTOR.execute(new PostLoadTask(this, scrollToBottom));
		return true;
	}

	/** Shows the replies in another order from the first floor. */
	private void selectOrder(int order) {
		if (loading) {
			Toast.makeText(this, "数据加载中，请稍等", Toast.LENGTH_SHORT).show();
			return;
		}
		odAllTab.setSelected(order == ORDER_ALL);
		odNewTab.setSelected(order == ORDER_NEW);
		odOwnerTab.setSelected(order == ORDER_OWNER);
		primaryLoader.visibility = order;
		primaryLoader.setFloor(0);
		topicModel.replies.clear();
		adapter.setItems(topicModel.replies);
		loadReplies(false);
	}

	final void syncReplyLoader() {
		primaryLoader.copyFrom(secondaryLoader);
	}

	/** Closes the reply panels; a reply to a reply turns back into a reply to the topic. */
	final void resetReplyState() {
		replyLayout.hideKeyboard();
		replyLayout.hideFacePanel();
		replyLayout.hideImagePanel();
		if (replyTarget != null) {
			replyTarget = null;
			replyLayout.resetInput(null);
		}
	}

	private boolean isUser(long id) {
		long userId = AppManager.accountInfo != null ? AppManager.accountInfo.getUserId() : -1L;
		return userId != -1L && userId == id;
	}

	/** The topic's author (its owner id) or one of its admins. */
	public boolean isTopicOwner() {
		if (isUser(topicModel.getTimestamp()))
			return true;
		long[] ids = topicModel.getIds();
		if (ids != null)
			for (long id : ids)
				if (isUser(id))
					return true;
		return false;
	}

	@Override
	public boolean isModerator(long id) {
		return isTopicOwner();
	}

	@Override
	public boolean isModeratorOrAuthor(long id) {
		return isUser(id) || isTopicOwner();
	}

	/** Limit 2 (no replies) closes the reply bar for everyone but the owner. */
	void updateHeaderControls() {
		if (isTopicOwner()) {
			limitView.setVisibility(View.VISIBLE);
			replyLayout.setPostEnabled(true);
		} else if (topicModel.getFloor() == Topic.NO_REPLY) {
			limitView.setVisibility(View.VISIBLE);
			replyLayout.setPostEnabled(false);
		} else {
			limitView.setVisibility(View.GONE);
			replyLayout.setPostEnabled(true);
		}
		int limit = topicModel.getFloor();
		limitView.setCompoundDrawables(limit == Topic.SELF_ONLY ? limitOnlyDrawable
				: limit == Topic.NO_REPLY ? closePostDrawable : limitOpenDrawable, null, null, null);
		limitView.setText(Topic.visibilityLabel(limit));
		deleteView.setVisibility(isTopicOwner() ? View.VISIBLE : View.GONE);
		collectView.setCompoundDrawables(topicModel.collected ? collectSelectedDrawable : collectDrawable, null, null,
				null);
		collectView.setText(topicModel.collected ? "已收藏" : "收藏");
		likeView.setCompoundDrawables(topicModel.liked ? likeSelectedDrawable : likeDrawable, null, null, null);
		likeView.setText(topicModel.getCountText());
		postNumView.setText(String.valueOf(topicModel.replyCount));
	}

	private void runAction(int action, String id, String tips) {
		showProgress(tips);
		DisplayProvider.EXECUTOR.execute(new TopicActionTask(this, action, id));
	}

	private void submitReply() {
		if (BitmapUtils.getLoginState() == 1) {
			dialogHelper.showLoginPrompt(this, "您还没有登录！");
		} else {
			showProgress("提交回复");
			DisplayProvider.EXECUTOR.execute(new PostSubmitTask(this));
		}
	}

	private Drawable boundDrawable(int resId) {
		Bitmap bitmap = AppManager.decodeResource(getResources(), resId);
		Drawable d = new BitmapDrawable(getResources(), bitmap);
		d.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		return d;
	}

	private TextView headerText(ViewGroup header, int id, float size, int padding) {
		TextView v = (TextView) header.findViewById(id);
		v.setPadding(padding / 2, padding, padding / 2, padding);
		v.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		v.setTextColor(0xFF999999);
		v.setCompoundDrawablePadding(padding / 2);
		return v;
	}

	private ViewGroup buildHeaderView() {
		float scale = AppManager.getScale(this);
		int inset = (int) (17 * scale);
		ViewGroup header = (ViewGroup) View.inflate(this, R.layout.group_topic_detail_header, null);
		header.findViewById(R.id.group_topic_detail_header_ll_title).setPadding(inset, (int) (25 * scale), inset, inset);
		hotIcon = (ImageView) header.findViewById(R.id.group_topic_detail_header_hot);
		hotIcon.setImageBitmap(AppManager.decodeResource(getResources(), R.drawable.group_detail_hot));
		newIcon = (ImageView) header.findViewById(R.id.group_topic_detail_header_new);
		newIcon.setImageBitmap(AppManager.decodeResource(getResources(), R.drawable.group_detail_new));
		qualityIcon = (ImageView) header.findViewById(R.id.group_topic_detail_header_quality);
		qualityIcon.setImageBitmap(AppManager.decodeResource(getResources(), R.drawable.group_detail_quality));
		recommendIcon = (ImageView) header.findViewById(R.id.group_topic_detail_header_recommend);
		recommendIcon.setImageBitmap(AppManager.decodeResource(getResources(), R.drawable.group_detail_commend));
		topicNameView = (TextView) header.findViewById(R.id.group_topic_detail_header_topicname);
		topicNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40 * scale);
		topicNameView.setTextColor(0xFF333333);
		float size = 28 * scale;
		collectView = headerText(header, R.id.group_topic_detail_header_collect, size, inset);
		collectView.setOnClickListener(this);
		likeView = headerText(header, R.id.group_topic_detail_header_like, size, inset);
		likeView.setOnClickListener(this);
		postNumView = headerText(header, R.id.group_topic_detail_header_postnum, size, inset);
		limitView = headerText(header, R.id.group_topic_detail_header_limit, size, inset);
		limitView.setOnClickListener(this);
		deleteView = headerText(header, R.id.group_topic_detail_header_del, size, inset);
		deleteView.setOnClickListener(this);
		likeDrawable = boundDrawable(R.drawable.group_topic_like);
		likeSelectedDrawable = boundDrawable(R.drawable.group_topic_lick_selected);
		collectDrawable = boundDrawable(R.drawable.group_topic_collect);
		collectSelectedDrawable = boundDrawable(R.drawable.group_topic_collect_selected);
		limitOnlyDrawable = boundDrawable(R.drawable.group_limit_only);
		limitOpenDrawable = boundDrawable(R.drawable.group_limit_open);
		closePostDrawable = boundDrawable(R.drawable.group_limit_closepost);
		deleteView.setCompoundDrawables(boundDrawable(R.drawable.group_topic_icon_del), null, null, null);
		postNumView.setCompoundDrawables(boundDrawable(R.drawable.group_post_icon_invalid), null, null, null);
		return header;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras == null || extras.getString(INTENT_TOPICID) == null) {
			Toast.makeText(this, "话题不存在", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		topicId = extras.getString(INTENT_TOPICID);
		topicModel = new Topic();
		primaryLoader = new Reply(topicId, PAGE_SIZE);
		secondaryLoader = new Reply(topicId, PAGE_SIZE);
		itemList = new ArrayList(PAGE_SIZE);

		rootLayout = (RelativeLayout) View.inflate(this, R.layout.group_layout_topic_detail, null);
		setContentView(rootLayout);
		TitleBar titleBar = new TitleBar(this, new TopicTitleListener(this));
		titleBar.title = "话题详情";
		titleBar.setBackgroundColor(0xff8fa1c7);
		titleBar.setLayoutParams(new RelativeLayout.LayoutParams(AppManager.getScreenWidth(this), TitleBar.titleBarWidth));
		((RelativeLayout) findViewById(R.id.group_topic_detail_title)).addView(titleBar);

		float scale = AppManager.getScale(this);
		RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.group_topic_detail_content);
		popupView = new TopicPopupView(this);
		popupView.setListener(this);
		popupView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		contentLayout.addView(popupView);

		replyLayout = (ReplyRelativeLayout) findViewById(R.id.group_topic_detail_reply);
		replyLayout.setCallback(this);
		findViewById(R.id.group_topic_detail_reply_send).setOnClickListener(this);
		findViewById(R.id.group_topic_detail_reply_copy).getLayoutParams().height = replyLayout.getMinHeight();
		getFailedView = findViewById(R.id.group_topic_detail_ll_getfailed);
		getFailedText = (TextView) findViewById(R.id.group_topic_detail_tv_getfailed);
		getFailedView.setOnClickListener(this);

		odAllTab = (TextView) findViewById(R.id.group_topic_detail_tv_odall);
		odNewTab = (TextView) findViewById(R.id.group_topic_detail_tv_odnew);
		odOwnerTab = (TextView) findViewById(R.id.group_topic_detail_tv_odowner);
		for (TextView tab : new TextView[] { odAllTab, odNewTab, odOwnerTab }) {
			tab.setOnClickListener(this);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * scale);
		}
		odAllTab.setSelected(true);
		groupView = (TextView) findViewById(R.id.group_topic_detail_data);
		groupView.setOnClickListener(this);
		groupView.setVisibility(View.GONE);

		listView = (PullToRefreshListView) findViewById(R.id.group_topic_detail_lv);
		listView.setOnRefreshListener(new TopicRefreshListener(this));
		listView.setOnLastItemVisibleListener(new TopicRefreshListener(this));
		adapter = new BaikeCommentAdapter(this, this, buildHeaderView(), this);
		listView.setAdapter(adapter);

		limitSelectView = new PermissionSelectView(getApplicationContext(), scale, this);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.topMargin = TitleBar.titleBarWidth;
		limitSelectView.setLayoutParams(lp);
		rootLayout.addView(limitSelectView);

		loadingHelper = LoadingOverlay.show(rootLayout, this);
		loadPage(150);
	}

	@Override
	protected void onResume() {
		loadingHelper = LoadingOverlay.show(rootLayout, this);
		dialogHelper = PromptOverlay.show(rootLayout, this);
		if (outlinkReceiver == null)
			outlinkReceiver = new XbResOutlinkReceiver(new TopicOutlinkHandler(this));
		outlinkReceiver.register(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (outlinkReceiver != null)
			outlinkReceiver.unregister(this);
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && topicModel != null) {
			if (popupView.hide() || limitSelectView.hide() || replyLayout.hideFacePanel() || replyLayout.hideImagePanel())
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.group_topic_detail_reply_send) {
			replyLayout.hideKeyboard();
			replyLayout.hideFacePanel();
			replyLayout.hideImagePanel();
			if (!replyLayout.isPostEnabled())
				Toast.makeText(this, "该话题禁止回复", Toast.LENGTH_LONG).show();
			else
				submitReply();
		} else if (id == R.id.group_topic_detail_header_collect) {
			if (BitmapUtils.getLoginState() == 1)
				dialogHelper.showLoginPrompt(this, "您还没有登录！");
			else
				runAction(TopicActionTask.COLLECT, topicId, "请稍等···");
		} else if (id == R.id.group_topic_detail_header_like) {
			if (BitmapUtils.getLoginState() == 1)
				dialogHelper.showLoginPrompt(this, "您还没有登录！");
			else
				runAction(TopicActionTask.LIKE, topicId, "请稍等···");
		} else if (id == R.id.group_topic_detail_header_limit) {
			if (isTopicOwner())
				limitSelectView.show(topicModel.getFloor());
		} else if (id == R.id.group_topic_detail_header_del) {
			dialogHelper.show("删除", "确定删除该话题？", "确定删除", "取消删除",
					new TopicActionTask(this, TopicActionTask.DELETE_TOPIC, topicId), null, true, true, -7364153,
					-5592406, -7364153);
		} else if (id == R.id.group_topic_detail_ll_getfailed) {
			getFailedView.setVisibility(View.GONE);
			if (topicModel.title == null)
				loadPage(0);
			else
				loadReplies(false);
		} else if (id == R.id.group_topic_detail_tv_odall) {
			selectOrder(ORDER_ALL);
		} else if (id == R.id.group_topic_detail_tv_odnew) {
			selectOrder(ORDER_NEW);
		} else if (id == R.id.group_topic_detail_tv_odowner) {
			selectOrder(ORDER_OWNER);
		} else if (id == R.id.group_topic_detail_data) {
			if (topicModel.topicId != null) {
				Intent intent = new Intent(this, GroupDetailActivity.class);
				intent.putExtra(GroupDetailActivity.INTENT_GROUPID, topicModel.topicId);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onImageRequested() {
		popupView.show2();
	}

	@Override
	public void onAction() {
		popupView.show2();
	}

	@Override
	public void onItemSelected(int idx) {
		popupView.hide();
		if (idx == TopicPopupView.CAMERA_ID) {
			pendingImageName = System.currentTimeMillis() + ".jpg";
			File imageFile = new File(GroupConfig.imageDir, pendingImageName);
			if (imageFile.exists())
				imageFile.delete();
			Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
			startActivityForResult(capture, REQUEST_CAPTURE_IMAGE);
		} else if (idx == TopicPopupView.ALBUM_ID) {
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT, null);
			pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(pick, REQUEST_PICK_IMAGE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK)
			return;
		if (requestCode == REQUEST_CAPTURE_IMAGE && pendingImageName != null) {
			File imageFile = new File(GroupConfig.imageDir, pendingImageName);
			if (imageFile.exists())
				replyLayout.addImage(imageFile.getAbsolutePath());
			else if (dialogHelper != null)
				dialogHelper.show("出错提示", "拍照出错，照片文件没能成功保存", null, "我知道了", null, null, true, true, -7364153,
						-5592406, -7364153);
		} else if (requestCode == REQUEST_PICK_IMAGE && data != null) {
			File imageFile = BitmapUtils.getFileFromUri(data.getData(), this);
			if (imageFile != null)
				replyLayout.addImage(imageFile.getAbsolutePath());
		}
	}

	@Override
	public void onPermissionSelected(int index) {
		runAction(TopicActionTask.LIMIT, String.valueOf(index), "请稍等···");
	}

	@Override
	public void loadReplyDetail(ContentHolder item) {
		showProgress("请稍等···");
		DisplayProvider.EXECUTOR.execute(new TopicActionTask(this, item));
	}

	@Override
	public void confirmDeleteReply(String id) {
		dialogHelper.show("删除", "确定删除该回复？", "确定删除", "取消删除", new TopicActionTask(this, TopicActionTask.DELETE_POST, id),
				null, true, true, -7364153, -5592406, -7364153);
	}

	@Override
	public void setReplyTarget(String id, String name) {
		if (id != null && !id.equals(replyTarget)) {
			replyTarget = id;
			replyLayout.resetInput("回复" + name);
		}
		replyLayout.requestInputFocus();
	}

	/** Loads the replies after the last one shown. */
	@Override
	public void onRefresh() {
		if (topicModel.replies.size() > 0)
			primaryLoader.setFloor(((ContentHolder) topicModel.replies.get(topicModel.replies.size() - 1)).floor);
		if (!loadReplies(false))
			listView.onRefreshComplete();
	}
}
