package com.dorvetra.group.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorvetra.app.BaseActivity;
import com.dorvetra.group.util.BitmapUtils;
import com.dorvetra.group.util.GroupConfig;
import com.dorvetra.group.view.PublishCallback;
import com.dorvetra.group.view.PublishRelativeLayout;
import com.dorvetra.group.view.TopicPopupListener;
import com.dorvetra.group.view.TopicPopupView;
import com.dorvetra.park.R;
import com.dorvetra.ui.PromptOverlay;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.DisplayProvider;

import java.io.File;
import java.util.ArrayList;

/**
 * Writes a topic for a group: title, body with emoji, up to three pictures, a tag of the group and,
 * for its owner and admins, the visibility limit. A published topic returns result 1 to the group
 * screen, which then reloads its list.
 */
public class GroupTopicPublish extends BaseActivity implements PublishCallback, TopicPopupListener {
	String groupId;
	SparseArray<String> tags = new SparseArray<String>();
	PublishRelativeLayout publishLayout;
	private TopicPopupView popupView;
	private PromptOverlay dialogHelper;
	private ProgressDialog progressDialog;
	private String pendingImageName;
	boolean publishing = false;
	PublishHandler handler = new PublishHandler(this);

	@Override
	public String getPageName() {
		return "圈子-发布话题";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras == null || extras.getString(GroupTopicDetail.INTENT_GROUPID) == null) {
			finish();
			return;
		}
		groupId = extras.getString(GroupTopicDetail.INTENT_GROUPID);
		ArrayList<String> values = extras.getStringArrayList(GroupTopicDetail.INTENT_TAG_VALUES);
		ArrayList<Integer> keys = extras.getIntegerArrayList(GroupTopicDetail.INTENT_TAG_KEYS);
		if (values != null && keys != null)
			for (int i = 0; i < keys.size() && i < values.size(); i++)
				tags.put(keys.get(i), values.get(i));

		publishLayout = (PublishRelativeLayout) View.inflate(this, R.layout.group_layout_topic_publish, null);
		setContentView(publishLayout);
		TitleBar titleBar = new TitleBar(this, new TopicTitleListener(this));
		titleBar.title = "发布话题";
		titleBar.subtitle = "发布";
		titleBar.setBackgroundColor(0xff8fa1c7);
		titleBar.setLayoutParams(new RelativeLayout.LayoutParams(AppManager.getScreenWidth(this), TitleBar.titleBarWidth));
		((RelativeLayout) findViewById(R.id.group_topic_publish_title)).addView(titleBar);

		publishLayout.setTagList(tags);
		if (extras.containsKey(GroupTopicDetail.INTENT_DEFAULT_LIMIT))
			publishLayout.setLimitId(extras.getInt(GroupTopicDetail.INTENT_DEFAULT_LIMIT));
		publishLayout.setCallback(this);

		popupView = new TopicPopupView(this);
		popupView.setListener(this);
		popupView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		((RelativeLayout) findViewById(R.id.group_topic_publish_poplayout)).addView(popupView);
	}

	@Override
	protected void onResume() {
		dialogHelper = PromptOverlay.show(publishLayout, this);
		super.onResume();
	}

	void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	/** Checks title, body and tag, then sends the topic. */
	void publish() {
		String title = publishLayout.getTitle().trim();
		String content = publishLayout.getContent().trim();
		if (publishing)
			return;
		if (title.length() == 0) {
			Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show();
		} else if (content.length() == 0) {
			Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
		} else if (tags.get(publishLayout.selectedTagId) == null) {
			Toast.makeText(this, "请选择一个标签", Toast.LENGTH_SHORT).show();
		} else if (BitmapUtils.getLoginState() == 1) {
			dialogHelper.showLoginPrompt(this, "您还没有登录！");
		} else {
			publishing = true;
			publishLayout.hideKeyboard();
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(this);
				progressDialog.setCancelable(false);
			}
			progressDialog.setMessage("正在发布···");
			progressDialog.show();
			DisplayProvider.EXECUTOR.execute(new PublishTask(this, title, content, publishLayout.selectedTagId,
					publishLayout.getCurrentLimitId(), new ArrayList(publishLayout.imagePaths)));
		}
	}

	@Override
	public void onChooseImage() {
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
			startActivityForResult(capture, GroupTopicDetail.REQUEST_CAPTURE_IMAGE);
		} else if (idx == TopicPopupView.ALBUM_ID) {
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT, null);
			pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(pick, GroupTopicDetail.REQUEST_PICK_IMAGE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK)
			return;
		if (requestCode == GroupTopicDetail.REQUEST_CAPTURE_IMAGE && pendingImageName != null) {
			File imageFile = new File(GroupConfig.imageDir, pendingImageName);
			if (imageFile.exists())
				publishLayout.addImage(imageFile.getAbsolutePath());
			else
				Toast.makeText(this, "拍照出错，照片文件没能成功保存", Toast.LENGTH_SHORT).show();
		} else if (requestCode == GroupTopicDetail.REQUEST_PICK_IMAGE && data != null) {
			File imageFile = BitmapUtils.getFileFromUri(data.getData(), this);
			if (imageFile != null)
				publishLayout.addImage(imageFile.getAbsolutePath());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && publishLayout != null) {
			if (popupView.hide() || publishLayout.hideFacePanel() || publishLayout.hideImagePanel())
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
