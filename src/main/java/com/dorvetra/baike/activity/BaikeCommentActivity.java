/*
 * Shows one topic's comment thread: a header with topic details and moderation controls, a
 * pull-to-refresh list of replies, and a reply bar that can attach photos. onCreate reads the
 * topic id from the launching intent, builds a Topic model and two Reply loaders for that id,
 * wires the list, adapter, popup and permission selector, and starts the first page load. Network
 * and disk work runs on DisplayProvider.EXECUTOR through task objects that receive this activity
 * and report back through its fields, its UiHandler and the progress dialog. Permission checks
 * compare the signed-in user id with the topic's getTimestamp value and its getIds array.
 */
package com.dorvetra.baike.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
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
import com.dorvetra.park.ui.TitleBar;
import com.dorvetra.ui.LoadingOverlay;
import com.dorvetra.ui.PromptOverlay;
import com.dorvetra.ui.ReadPromptPopup;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.DisplayProvider;

import java.io.File;
import java.util.ArrayList;

/**
 * Serves as the click listener, adapter callback, permission listener, reply-bar callback and
 * popup listener all at once, so every view and adapter built in onCreate reports back to this one
 * instance.
 */
public class BaikeCommentActivity extends BaseActivity implements View.OnClickListener,
        CommentActionListener, CommentPermissionProvider, PermissionSelectListener, ReplyCallback,
        TopicPopupListener {

    /**
     * Intent extra key for the topic id; onCreate finishes the activity when the extras lack it.
     */
    public static final String INTENT_TOPICID = "com.dorvetra.baike.activity.BaikeCommentActivity.INTENT_TOPICID";

    /**
     * Request codes let onActivityResult tell a camera result (2002) from a gallery pick (2001).
     */
    public static final int REQUEST_CAPTURE_IMAGE = 2002;

    /**
     * Both padding constants are in dp and are multiplied by AppManager.getScale; at scale 2.0
     * they give 34 px and 50 px.
     */
    private static final int PADDING_DP = 17;
    private static final int TITLE_TOP_PADDING_DP = 25;
    private static final String MIME_IMAGE = "image/*";
    public static final int REQUEST_PICK_IMAGE = 2001;
    /**
     * Page size for both Reply loaders and the starting capacity of itemList.
     */
    private static final int PAGE_SIZE = 20;

    LoadingOverlay loadingHelper;
    private ProgressDialog progressDialog;
    XbResOutlinkReceiver outlinkReceiver;
    /**
     * Shared busy flag for loadTopics and loadPage, so one page load and one reply load never run
     * together; this class only ever sets it to true, and while it stays true every later load
     * request returns without doing anything.
     */
    boolean loading = false;
    private TextView limitView;
    TextView topicNameView, postNumView, collectView, likeView, deleteView;

    /**
     * Name of the file the camera was told to write, kept between launching the camera and
     * handling its result.
     */
    private String pendingImageName;

    /**
     * Built once in buildHeaderView with bounds already set, so they can be swapped into header
     * TextViews through setCompoundDrawables.
     */
    Drawable likeDrawable, likeSelectedDrawable, collectDrawable,
            collectSelectedDrawable;
    private Drawable limitOnlyDrawable, limitOpenDrawable,
            closePostDrawable;

    TopicPopupView popupView;
    private RelativeLayout rootLayout;
    Topic topicModel;
    String topicId;
    PullToRefreshListView listView;
    View getFailedView;
    private TextView getFailedText;

    BaikeCommentAdapter adapter;

    private PermissionSelectView postListView;

    /**
     * Two loaders over the same topic and page size; syncReplyLoader copies the second one's state
     * into the first.
     */
    Reply primaryLoader;
    Reply secondaryLoader;

    ReplyRelativeLayout replyLayout;
    /**
     * Id of the reply currently being answered; null means a new comment is aimed at the topic
     * itself.
     */
    String replyTarget;
    ArrayList itemList;
    PromptOverlay dialogHelper;
    ReadPromptPopup overlayHelper;
    ImageView hotIcon, newIcon, qualityIcon, recommendIcon;
    /**
     * Handler bound to this activity; the load methods post their start messages through it before
     * queuing work.
     */
    UiHandler uiHandler = new UiHandler(this);

    /**
     * Reuses one non-cancelable dialog: a later call only changes the message and indeterminate
     * mode and does not show it a second time.
     */
    void showProgress(String tips, boolean indeterminate) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(tips);
        progressDialog.setIndeterminate(indeterminate);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Synchronized on the activity together with loadPage, so the check and set of loading cannot
     * interleave between threads; the start message goes out before the task is queued.
     */
    synchronized void loadTopics(final boolean scrollToBottom) {
        if (loading) {
            return;
        }
        loading = true;
        uiHandler.sendEmptyMessage(UiHandler.MSG_REPLIES_START);
        DisplayProvider.EXECUTOR.execute(new LoadRepliesTask(this, scrollToBottom));
    }

    /**
     * The DeleteTopicTask is only handed to the dialog as its action; nothing is deleted while the
     * prompt is merely shown.
     */
    private void confirmDeleteTopic(final String str) {
        dialogHelper.show("删除", "确定删除该话题？",
                "确定删除",
                "取消删除",
                new DeleteTopicTask(this, str), null, true, true, -7364153, -5592406,
                -7364153);
    }

    /**
     * Puts the reason text in the failure panel and shows the panel; tapping the panel retries
     * through onClick.
     */
    void showLoadError(String reason) {
        getFailedText.setText(reason);
        getFailedView.setVisibility(View.VISIBLE);
    }

    /**
     * The interval is passed on to LoadTopicTask; onCreate passes 150 and a retry from the failure
     * panel passes 0.
     */
    private synchronized void loadPage(final int interval) {
        if (loading) {
            return;
        }

        loading = true;
        uiHandler.sendEmptyMessage(UiHandler.MSG_PAGE_START);
        DisplayProvider.EXECUTOR.execute(new LoadTopicTask(this, interval));
    }

    /**
     * Copies the secondary loader's state into the primary loader.
     */
    final void syncReplyLoader() {
        primaryLoader.copyFrom(secondaryLoader);
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    final void dismissProgress() {
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Closes the keyboard and both input panels; the input is reset only when a reply target was
     * set, so typed text aimed at the topic stays in place.
     */
    final void resetReplyState() {
        replyLayout.hideKeyboard();
        replyLayout.hideFacePanel();
        replyLayout.hideImagePanel();
        if (replyTarget != null) {
            replyTarget = null;
            replyLayout.resetInput(null);
        }
    }

    /**
     * A login state of 1 shows the login prompt and sends nothing; any other state shows the
     * progress dialog and queues SubmitCommentTask.
     */
    private void submitComment() {
        if (BitmapUtils.getLoginState() == 1) {
            dialogHelper.showLoginPrompt(this, "您还没有登录！");
        } else {
            showProgress("提交评论", false);
            Runnable r = new SubmitCommentTask(this);
            DisplayProvider.EXECUTOR.execute(r);
        }
    }

    /**
     * Scales every padding and text size by the screen scale: at scale 1.5, inset is 25 px (25.5
     * truncated), top title padding 37, icon padding 10, title text 60 px and other header text 42
     * px.
     */
    private ViewGroup buildHeaderView() {
        float scale = AppManager.getScale(this);
        int inset = (int) (PADDING_DP * scale);
        ViewGroup header = (ViewGroup) View.inflate(this,
                R.layout.group_topic_detail_header, null);

        View titleView = header
                .findViewById(R.id.group_topic_detail_header_ll_title);
        titleView.setPadding(inset, (int) (TITLE_TOP_PADDING_DP * scale), inset,
                inset);

        // icons
        hotIcon = (ImageView) header
                .findViewById(R.id.group_topic_detail_header_hot);
        newIcon = (ImageView) header
                .findViewById(R.id.group_topic_detail_header_new);
        qualityIcon = (ImageView) header
                .findViewById(R.id.group_topic_detail_header_quality);
        recommendIcon = (ImageView) header
                .findViewById(R.id.group_topic_detail_header_recommend);

        // Left padding for the four status icons; each icon also gets half the inset as top
        // padding.
        int iconPadding = (int) (7 * scale);
        Resources resources = getResources();

        // header icons padding:left,top,right,bottom
        hotIcon.setPadding(iconPadding, inset / 2, 0, 0);
        hotIcon.setImageBitmap(AppManager.decodeResource(
                resources,
                R.drawable.group_detail_hot));

        newIcon.setPadding(iconPadding, inset / 2, 0, 0);
        newIcon.setImageBitmap(AppManager.decodeResource(
                resources,
                R.drawable.group_detail_new));

        qualityIcon.setPadding(iconPadding, inset / 2, 0, 0);
        qualityIcon.setImageBitmap(AppManager.decodeResource(
                resources,
                R.drawable.group_detail_quality));

        recommendIcon.setPadding(iconPadding, inset / 2, 0, 0);
        recommendIcon
                .setImageBitmap(AppManager.decodeResource(resources,
                        R.drawable.group_detail_commend));

        // header text
        topicNameView = (TextView) header
                .findViewById(R.id.group_topic_detail_header_topicname);
        // 话题标题
        topicNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40 * scale);
        // Text sizes are set in raw pixels (COMPLEX_UNIT_PX) because they are already multiplied
        // by the scale.
        topicNameView.setTextColor(0xFF333333);
        // 其它标题
        float fontSize = 28 * scale;
        int padding = (int) (7 * scale);
        collectView = (TextView) header
                .findViewById(R.id.group_topic_detail_header_collect);
        collectView.setPadding(inset / 2, inset, inset / 2, inset);
        collectView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        collectView.setCompoundDrawablePadding(padding);
        collectView.setTextColor(0xFF999999);
        collectView.setOnClickListener(this);
        // The collect and like entries start hidden even though they get click listeners.
        collectView.setVisibility(View.GONE);

        likeView = (TextView) header
                .findViewById(R.id.group_topic_detail_header_like);
        likeView.setPadding(inset / 2, inset, inset / 2, inset);
        likeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        likeView.setCompoundDrawablePadding(padding);
        likeView.setTextColor(0xFF999999);
        likeView.setOnClickListener(this);
        likeView.setVisibility(View.GONE);

        postNumView = (TextView) header
                .findViewById(R.id.group_topic_detail_header_postnum);
        postNumView.setPadding(inset / 2, inset, inset / 2, inset);
        postNumView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        postNumView.setTextColor(0xFF999999);
        postNumView.setCompoundDrawablePadding(padding);
        // The visibility entry opens the permission selector from onClick; its icon and text are
        // set later by updateHeaderControls.
        limitView = (TextView) header
                .findViewById(R.id.group_topic_detail_header_limit);
        limitView.setPadding(inset / 2, inset, inset / 2, inset);
        limitView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        limitView.setTextColor(0xFF999999);
        limitView.setCompoundDrawablePadding(padding);
        limitView.setOnClickListener(this);
        deleteView = (TextView) header
                .findViewById(R.id.group_topic_detail_header_del);
        deleteView.setPadding(inset / 2, inset, inset / 2, inset);
        deleteView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        deleteView.setTextColor(0xFF999999);
        deleteView.setCompoundDrawablePadding(padding);
        deleteView.setOnClickListener(this);
        // Both divider lines in the header layout are hidden for this page.
        header.findViewById(R.id.group_topic_detail_header_line1)
                .setVisibility(View.GONE);
        header.findViewById(R.id.group_topic_detail_header_line2)
                .setVisibility(View.GONE);
        // Every bitmap is wrapped in a BitmapDrawable with bounds equal to its own size, because
        // setCompoundDrawables draws with the bounds it is given; the likeBitmap variable is
        // reused for each decode.
        Bitmap likeBitmap = AppManager.decodeResource(
                getResources(), R.drawable.group_topic_like);
        likeDrawable = new BitmapDrawable(getResources(), likeBitmap);
        likeDrawable.setBounds(0, 0, likeBitmap.getWidth(),
                likeBitmap.getHeight());
        likeBitmap = AppManager.decodeResource(
                getResources(), R.drawable.group_topic_lick_selected);
        likeSelectedDrawable = new BitmapDrawable(getResources(), likeBitmap);
        likeSelectedDrawable.setBounds(0, 0, likeBitmap.getWidth(),
                likeBitmap.getHeight());

        likeBitmap = AppManager.decodeResource(
                getResources(), R.drawable.group_topic_collect);
        collectDrawable = new BitmapDrawable(getResources(), likeBitmap);
        collectDrawable.setBounds(0, 0, likeBitmap.getWidth(),
                likeBitmap.getHeight());
        likeBitmap = AppManager.decodeResource(
                getResources(), R.drawable.group_topic_collect_selected);
        collectSelectedDrawable = new BitmapDrawable(getResources(), likeBitmap);
        collectSelectedDrawable.setBounds(0, 0, likeBitmap.getWidth(),
                likeBitmap.getHeight());
        likeBitmap = AppManager.decodeResource(
                getResources(), R.drawable.group_limit_only);
        limitOnlyDrawable = new BitmapDrawable(getResources(), likeBitmap);
        limitOnlyDrawable.setBounds(0, 0, likeBitmap.getWidth(),
                likeBitmap.getHeight());
        likeBitmap = AppManager.decodeResource(
                getResources(), R.drawable.group_limit_open);
        limitOpenDrawable = new BitmapDrawable(getResources(), likeBitmap);
        limitOpenDrawable.setBounds(0, 0, likeBitmap.getWidth(),
                likeBitmap.getHeight());
        likeBitmap = AppManager.decodeResource(
                getResources(), R.drawable.group_limit_closepost);
        closePostDrawable = new BitmapDrawable(getResources(), likeBitmap);
        closePostDrawable.setBounds(0, 0, likeBitmap.getWidth(),
                likeBitmap.getHeight());

        likeBitmap = AppManager.decodeResource(
                getResources(), R.drawable.group_topic_icon_del);
        // The delete and reply-count icons never change, so they are applied at once and not
        // stored in fields.
        Drawable drawable = new BitmapDrawable(getResources(), likeBitmap);
        drawable.setBounds(0, 0, likeBitmap.getWidth(), likeBitmap.getHeight());
        deleteView.setCompoundDrawables(drawable, null, null, null);

        likeBitmap = AppManager
                .decodeResource(getResources(),
                        R.drawable.group_post_icon_invalid);
        drawable = new BitmapDrawable(getResources(), likeBitmap);
        drawable.setBounds(0, 0, likeBitmap.getWidth(), likeBitmap.getHeight());
        postNumView.setCompoundDrawables(drawable, null, null, null);
        return header;
    }

    /**
     * Asking for an image from the reply bar opens the same popup that holds the camera and
     * gallery choices.
     */
    @Override
    public void onImageRequested() {
        popupView.show2();
    }

    /**
     * A generic action from the reply bar opens the same popup as an image request.
     */
    @Override
    public void onAction() {
        popupView.show2();
    }

    /**
     * Closes the popup first; index 2 starts the camera, 3 opens the gallery, any other index only
     * closes the popup.
     */
    @Override
    public void onItemSelected(int idx) {
        popupView.hide();

        switch (idx) {
            case 2:
                // A millisecond timestamp name, for example 1700000000000.jpg, is kept in
                // pendingImageName so onActivityResult can find the photo.
                pendingImageName = System.currentTimeMillis() + ".jpg";
                File imageFile = new File(GroupConfig.imageDir,
                        pendingImageName);
                // Any old file with the same name is removed first, so an existing file after
                // capture can only come from this camera run.
                if (imageFile.exists()) {
                    imageFile.delete();
                    // 存在文件名一样的优先删除
                }
                // EXTRA_OUTPUT makes the camera write straight to the file, so the result is
                // looked up on disk and not read from the returned intent.
                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(imageFile));
                startActivityForResult(captureIntent, REQUEST_CAPTURE_IMAGE);
                break;
            case 3:
                // ACTION_GET_CONTENT with an image MIME type; the chosen URI comes back in the
                // result intent.
                Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
                pickIntent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MIME_IMAGE);
                startActivityForResult(pickIntent, REQUEST_PICK_IMAGE);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the progress dialog and loads the reply's details on the executor.
     */
    @Override
    public void loadReplyDetail(ContentHolder replyItem) {
        showProgress("请稍等···", false);
        Runnable r = new ReplyDetailTask(this, replyItem);
        DisplayProvider.EXECUTOR.execute(r);
    }

    /**
     * Same confirm pattern as topic deletion; DeleteReplyTask is only the dialog's action.
     */
    @Override
    public void confirmDeleteReply(final String str) {
        dialogHelper.show("删除", "确定删除该回复？", "确定删除",
                "取消删除", new DeleteReplyTask(this, str), null, true, true, -7364153, -5592406,
                -7364153);
    }

    /**
     * Resets the input with a "reply to" hint only when the target changes, so tapping the same
     * reply again keeps the typed text; focus is requested either way.
     */
    @Override
    public void setReplyTarget(String founder, String referee) {
        if (!founder.equals(replyTarget)) {
            replyTarget = founder;
            replyLayout.resetInput("回复" + referee);
        }
        replyLayout.requestInputFocus();
    }

    /**
     * With no account the user id is -1 and the result is false; otherwise true when the id equals
     * the topic's getTimestamp value or any entry of getIds.
     */
    @Override
    public boolean isModerator(long id) {
        boolean isModerator = false;

        long userId = AppManager.accountInfo != null ? AppManager.accountInfo.getUserId() : -1L;

        if (userId != -1L) {
            if (userId == topicModel.getTimestamp()) {
                isModerator = true;
            } else {
                long[] idArray = topicModel.getIds();
                if ((idArray != null) && (idArray.length > 0)) {
                    for (long adminId : idArray) {
                        if (userId == adminId) {
                            isModerator = true;
                            break;
                        }
                    }
                }
            }
        }

        return isModerator;
    }

    /**
     * For the topic owner the visibility entry is always shown; for others it shows only when the
     * floor value is 2, which also disables posting, and any other value enables posting again.
     */
    public void updateHeaderControls() {
        // 是否显示操作
        if (isTopicOwner()) {
            limitView.setVisibility(View.VISIBLE);
        } else {
            if (topicModel.getFloor() == 2) { // 封贴，你不是圈主
                limitView.setVisibility(View.VISIBLE);
                replyLayout.setPostEnabled(false);// 封贴
            } else {
                limitView.setVisibility(View.GONE);
                replyLayout.setPostEnabled(true);// 不封贴
            }
        }

        // Floor values 0, 1 and 2 each pick their own icon and the label from
        // Topic.visibilityLabel; any other value leaves the entry's icon and text as they were.
        if (topicModel.getFloor() == 1) {
            limitView.setCompoundDrawables(limitOnlyDrawable, null, null, null);
            limitView.setText(Topic.visibilityLabel(1));
        } else if (topicModel.getFloor() == 0) {
            limitView.setCompoundDrawables(limitOpenDrawable, null, null, null);
            limitView.setText(Topic.visibilityLabel(0));
        } else if (topicModel.getFloor() == 2) {
            limitView.setCompoundDrawables(closePostDrawable, null, null, null);
            limitView.setText(Topic.visibilityLabel(2));
        }
    }

    /**
     * Like isModerator, but also true when the signed-in user id equals the given id, e.g. the
     * author of a reply.
     */
    @Override
    public boolean isModeratorOrAuthor(long id) {
        boolean isModerator = false;

        long userId = AppManager.accountInfo != null ? AppManager.accountInfo.getUserId() : -1L;

        if (userId != -1L) {
            if (userId == id || userId == topicModel.getTimestamp()) {
                isModerator = true;
            } else {
                long[] idArray = topicModel.getIds();
                if ((idArray != null) && (idArray.length > 0)) {
                    for (long adminId : idArray) {
                        if (userId == adminId) {
                            isModerator = true;
                            break;
                        }
                    }
                }
            }
        }

        return isModerator;
    }

    /**
     * Sets the primary loader's floor to the last loaded reply's floor so the next load continues
     * after it; with no replies the floor is left unchanged.
     */
    @Override
    public void onRefresh() {
        if (topicModel.replies.size() > 0) {
            primaryLoader.setFloor(((ContentHolder) topicModel.replies
                    .get(topicModel.replies.size() - 1)).floor);
        }
        loadTopics(false);
    }

    /**
     * Applies the chosen visibility index on the executor behind a progress dialog.
     */
    @Override
    public void onPermissionSelected(int index) {
        showProgress("请稍等···", false);
        DisplayProvider.EXECUTOR.execute(new PermissionChangeTask(this, index));
    }

    /**
     * The receiver is created once, on first use, and registered again on every resume.
     */
    public void registerOutlinkReceiver() {
        if (outlinkReceiver == null) {
            outlinkReceiver = new XbResOutlinkReceiver(
                    new OutlinkCallback(this));
        }
        outlinkReceiver.register(this);
    }

    @Override
    public String getPageName() {
        return "百科-评论";
    }

    /**
     * Called from onPause; it expects onResume to have created and registered the receiver first.
     */
    public void unregisterOutlinkReceiver() {
        outlinkReceiver.unregister(this);
    }

    /**
     * True for a signed-in user whose id matches the topic's getTimestamp value or any id in
     * getIds; onClick and updateHeaderControls gate the visibility controls on it.
     */
    public boolean isTopicOwner() {
        boolean isTopicOwner = false;

        long userId = AppManager.accountInfo != null ? AppManager.accountInfo.getUserId() : -1L;

        if (userId != -1L) {
            if (userId == topicModel.getTimestamp()) {
                isTopicOwner = true;
            } else {
                long[] idArray = topicModel.getIds();
                if ((idArray != null) && (idArray.length > 0)) {
                    for (long adminId : idArray) {
                        if (userId == adminId) {
                            isTopicOwner = true;
                            break;
                        }
                    }
                }
            }

        }

        return isTopicOwner;
    }

    /**
     * Uses the same id comparison as isTopicOwner: getTimestamp first, then each entry of getIds.
     */
    public boolean isTopicMember() {
        boolean isTopicMember = false;

        long userId = AppManager.accountInfo != null ? AppManager.accountInfo.getUserId() : -1L;

        if (userId != -1L) {
            if (userId == topicModel.getTimestamp()) {
                isTopicMember = true;
            } else {
                long[] idArray = topicModel.getIds();
                if ((idArray != null) && (idArray.length > 0)) {
                    for (long adminId : idArray) {
                        if (userId == adminId) {
                            isTopicMember = true;
                            break;
                        }
                    }
                }
            }
        }

        return isTopicMember;
    }

    /**
     * Only RESULT_OK is handled; a cancelled camera or picker changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAPTURE_IMAGE:
                    // The photo counts only if the file named before launch now exists; otherwise
                    // an error prompt tells the user the photo could not be saved.
                    boolean fileExists = false;
                    if (pendingImageName != null) {
                        File imageFile = new File(
                                GroupConfig.imageDir,
                                pendingImageName);
                        if (imageFile.exists()) {
                            fileExists = true;
                            replyLayout.addImage(imageFile.getAbsolutePath());
                        }
                    }
                    if (!fileExists && (dialogHelper != null)) {
                        dialogHelper.show("出错提示",
                                "拍照出错，照片文件没能成功保存", null, "我知道了",
                                null, null, true, true, -7364153, -5592406,
                                -7364153);
                    }
                    break;
                case REQUEST_PICK_IMAGE:
                    // The returned URI is turned into a file through BitmapUtils and its absolute
                    // path is added to the reply bar.
                    if (data != null) {
                        File imageFile = BitmapUtils.getFileFromUri(
                                data.getData(), this);
                        replyLayout.addImage(imageFile.getAbsolutePath());
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Sending first closes the keyboard and panels, then refuses with a toast when posting is
     * disabled; the visibility entry opens the selector only for the owner, preselected with the
     * current floor value; the failure panel retries with no delay.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.group_topic_detail_reply_send) {
            replyLayout.hideKeyboard();
            replyLayout.hideFacePanel();
            replyLayout.hideImagePanel();

            if (!replyLayout.isPostEnabled()) {
                Toast.makeText(this, "该百科禁止评论", Toast.LENGTH_LONG).show();
            } else {
                submitComment();
            }
        } else if (view.getId() == R.id.group_topic_detail_header_limit) {
            if (isTopicOwner()) {
                postListView.show(topicModel.getFloor());
            }
        } else if (view.getId() == R.id.group_topic_detail_header_del) {
            confirmDeleteTopic(topicModel.getTopicId());
        } else if (view.getId() == R.id.group_topic_detail_ll_getfailed) {
            loadPage(0);
        }
    }

    /**
     * Order matters: the loaders need topicId, the adapter needs the header built by
     * buildHeaderView, and the loading overlay must exist before loadPage starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取TopicId
        Bundle extras = getIntent().getExtras();
        if ((extras != null) && extras.containsKey(INTENT_TOPICID)) {
            topicId = extras.getString(INTENT_TOPICID);
        } else {
            // finish() does not stop onCreate, so the setup below still runs with topicId left
            // null.
            finish();
        }

        rootLayout = (RelativeLayout) View.inflate(this,
                R.layout.group_layout_topic_detail, null);
        setContentView(rootLayout);

        topicModel = new Topic();
        // Both loaders are built for the same topic id and page size.
        primaryLoader = new Reply(topicId, PAGE_SIZE);
        secondaryLoader = new Reply(topicId, PAGE_SIZE);

        findViewById(R.id.group_topic_detail_ll_od).setVisibility(View.GONE);

        TitleBar titleBar = TitleBar
                .createTitleBar(this, (RelativeLayout) findViewById(R.id.group_topic_detail_title),
                        AppManager.getScale(this), new TitleBackListener(this), true, false);
        titleBar.setTitle("百科评论");
        titleBar.setId(R.id.hometitleui);

        RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.group_topic_detail_content);
        popupView = new TopicPopupView(this);
        popupView.setListener(this);
        popupView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // The global layout listener gets the content layout so it can react to size changes of
        // the area holding the popup.
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ContentLayoutListener(this, contentLayout));
        contentLayout.addView(popupView);

        replyLayout = (ReplyRelativeLayout) findViewById(R.id.group_topic_detail_reply);
        replyLayout.setCallback(this);
        findViewById(R.id.group_topic_detail_reply_send).setOnClickListener(this);
        getFailedView = findViewById(R.id.group_topic_detail_ll_getfailed);
        getFailedText = (TextView) findViewById(R.id.group_topic_detail_tv_getfailed);
        getFailedView.setOnClickListener(this);

        // 设定回复相关的参数
        findViewById(R.id.group_topic_detail_reply_copy).getLayoutParams().height = replyLayout
                .getMinHeight();

        // Raw list with an initial capacity of one page.
        itemList = new ArrayList(PAGE_SIZE);
        listView = (PullToRefreshListView) findViewById(R.id.group_topic_detail_lv);

        // Pull-to-refresh, reaching the last item and scrolling are each handled by a listener
        // object that holds this activity.
        listView.setOnRefreshListener(new RefreshListener(this));

        adapter = new BaikeCommentAdapter(this, this,
                buildHeaderView(), this);
        listView.setAdapter(adapter);
        listView.setOnLastItemVisibleListener(new LastItemVisibleListener(this));
        listView.setOnScrollListener(new ListScrollListener(this));

        float scale = AppManager.getScale(this);

        findViewById(R.id.group_topic_detail_data)
                .setVisibility(View.GONE);
        postListView = new PermissionSelectView(getApplicationContext(), scale,
                this);

        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The selector overlay starts below the title bar, so the bar stays visible while it is
        // open.
        layoutparams.topMargin = titleBar.getLayoutParams().height; // the park title bar's height
        postListView.setLayoutParams(layoutparams);
        rootLayout.addView(postListView);

        // The loading overlay covers the root layout until the first load finishes; loadPage(150)
        // passes a 150 interval to its task.
        loadingHelper = LoadingOverlay.show(rootLayout, this);
        loadPage(150);
    }

    /**
     * Back first closes the image popup, then the permission selector, and consumes the key for
     * either; when both are already closed, the default handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (popupView.hide()) {
                return true;
            }
            if (postListView.hide()) {
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The outlink receiver is only registered between onResume and onPause.
     */
    @Override
    protected void onPause() {
        unregisterOutlinkReceiver();
        super.onPause();
    }

    /**
     * The overlays are rebuilt on each resume, before the receiver is registered and before
     * super.onResume.
     */
    @Override
    protected void onResume() {
        loadingHelper = LoadingOverlay.show(rootLayout, this);
        overlayHelper = ReadPromptPopup.show(rootLayout, this);
        dialogHelper = PromptOverlay.show(rootLayout, this);
        registerOutlinkReceiver();
        super.onResume();
    }

}
