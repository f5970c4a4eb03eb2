/*
 * Shows the details of the group held by GroupDetailActivity's single instance and lets the user
 * join or leave it. onCreate finishes at once when there is no group or its id is null or empty.
 * Otherwise it turns the size constants into pixels with the app scale, fills and styles each
 * view, and starts loading the group icon and owner avatar. A tap on the join button posts a
 * progress message to InfoHandler and runs JoinTask on the shared executor. showProgress and
 * dismissProgress manage one dialog, created on first use.
 */
package com.dorvetra.group.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talrolor.common.data.CodecUtils;
import com.dorvetra.app.BaseActivity;
import com.dorvetra.group.helper.ExemptionRegistry;
import com.dorvetra.group.post.GroupBean;
import com.dorvetra.group.util.BitmapUtils;
import com.dorvetra.group.util.TaoxinTextFormatter;
import com.dorvetra.park.R;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.DisplayProvider;
import com.dorvetra.util.ImageLoader;

/**
 * The group is set only in onCreate, and onClick passes that field to joinGroup, so both rely on
 * onCreate having got past its early finish.
 */
public class GroupInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Each size is its constant times AppManager.getScale, and the int ones are truncated. With
     * scale 0.5, padding is (int) 7.5 = 7 and the group icon is 67, so the logo box is 67 + 3*7 =
     * 88 wide and 67 + 2*7 = 81 tall.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no live detail instance, group stays null and the check below finishes this screen.
        final GroupDetailActivity groupDetailAct = GroupDetailActivity.getInstance();
        if (groupDetailAct != null) {
            group = groupDetailAct.getGroup();
        }
        // The early finish must come before setContentView and the view setup, all of which
        // dereference group.
        if (group == null || group.getId() == null || "".equals(group.getId())) {
            finish();
            return;
        }
        this.setContentView(R.layout.group_layout_info);
        final float scale = AppManager.getScale(this);
        nameTextSize = NAME_TEXT_SIZE_DP * scale;
        briefTextSize = BRIEF_TEXT_SIZE_DP * scale;
        catalogTextSize = CATALOG_TEXT_SIZE_DP * scale;
        valueTextSize = VALUE_TEXT_SIZE_DP * scale;
        ruleTextSize = RULE_TEXT_SIZE_DP * scale;
        groupIconSize = (int) (GROUP_ICON_SIZE_DP * scale);
        userIconSize = (int) (USER_ICON_SIZE_DP * scale);
        padding = (int) (PADDING_DP * scale);
        tagWidth = (int) (TAG_WIDTH_DP * scale);

        final TitleBar title = new TitleBar(this, null);
        title.title = "圈子详情";
        title.setBackgroundColor(0xff8fa1c7);
        title.setLayoutParams(new RelativeLayout.LayoutParams(
                AppManager.getScreenWidth(this), TitleBar.titleBarWidth));
        ((RelativeLayout) findViewById(R.id.group_info_title)).addView(title);

        final ImageView groupLogo = (ImageView) findViewById(R.id.group_info_img_groupicon);
        // The logo's doubled left padding is counted in the width set below: the icon plus
        // 2*padding on the left and padding on the right.
        groupLogo.setPadding(padding * 2, padding, padding, padding);
        ViewGroup.LayoutParams lp1 = groupLogo.getLayoutParams();
        lp1.width = groupIconSize + padding * 3;
        lp1.height = groupIconSize + padding * 2;
        final TextView name = (TextView) findViewById(R.id.group_info_tv_name);
        name.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize);
        name.setTextColor(0xff000000);
        name.setText(group.getName());
        final TextView brief = (TextView) findViewById(R.id.group_info_tv_brief);
        brief.setTextSize(TypedValue.COMPLEX_UNIT_PX, briefTextSize);
        brief.setTextColor(0xff999999);
        brief.setText(group.getBrief());
        final TextView catalogtag = (TextView) findViewById(R.id.group_info_catalogtag);
        catalogtag.setTextColor(0xff666666);
        // The catalog, post count, owner and rule tags share tagWidth, catalogTextSize and the
        // same padding, so a style change to one tag should be mirrored in the others.
        android.view.ViewGroup.LayoutParams layoutParams1 = catalogtag.getLayoutParams();
        layoutParams1.width = tagWidth;
        catalogtag.setPadding(0, padding * 2, padding, padding * 2);
        catalogtag.setTextSize(TypedValue.COMPLEX_UNIT_PX, catalogTextSize);
        final TextView catalog = (TextView) findViewById(R.id.group_info_tv_catalog);
        catalog.setTextColor(0xff999999);
        catalog.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueTextSize);
        catalog.setText(group.catalogName);
        final TextView postnumTag = (TextView) findViewById(R.id.group_info_postnumtag);
        ViewGroup.LayoutParams layoutParams2 = postnumTag.getLayoutParams();
        layoutParams2.width = tagWidth;
        postnumTag.setTextColor(0xff666666);
        postnumTag.setPadding(0, padding * 2, padding, padding * 2);
        postnumTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, catalogTextSize);
        final TextView postnum = (TextView) findViewById(R.id.group_info_tv_postnum);
        postnum.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueTextSize);
        postnum.setTextColor(0xff999999);
        postnum.setText(CodecUtils.formatCount(group.postCount));
        final TextView userTag = (TextView) findViewById(R.id.group_info_usertag);
        ViewGroup.LayoutParams layoutParams3 = userTag.getLayoutParams();
        layoutParams3.width = tagWidth;
        userTag.setPadding(0, padding * 2, padding, padding * 2);
        userTag.setTextColor(0xff666666);
        userTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, catalogTextSize);
        final TextView user = (TextView) findViewById(R.id.group_info_tv_user);
        user.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueTextSize);
        user.setTextColor(0xff999999);
        // padding * 3 / 2 is integer math. With padding 7 it gives 21 / 2 = 10, used as bottom
        // padding here and as top padding on the avatar below.
        user.setPadding(0, 0, 0, padding * 3 / 2);
        // getOwner() is dereferenced without a check, so the group must carry an owner.
        user.setText(group.getOwner().getNickname());
        final ImageView userIcon = (ImageView) findViewById(R.id.group_info_img_user);
        userIcon.setPadding(0, padding * 3 / 2, 0, 0);
        ViewGroup.LayoutParams lp2 = userIcon.getLayoutParams();
        lp2.width = userIconSize + padding * 3;
        lp2.height = userIconSize + padding * 4;
        joinButton = (ImageView) findViewById(R.id.group_info_img_join);
        joinButton.setPadding(padding, padding * 2, padding * 2, padding * 2);
        if (group.joined) {
            joinButton.setImageBitmap(AppManager.decodeResource(getResources(),
                    R.drawable.group_leave));
        } else {
            joinButton.setImageBitmap(AppManager.decodeResource(getResources(),
                    R.drawable.group_join));
        }
        joinButton.setOnClickListener(this);
        // The button is shown only for ids that ExemptionRegistry.isPublicKey accepts. For every
        // other group it is GONE, so the listener set above cannot fire.
        if (ExemptionRegistry.isPublicKey(group.getId())) {
            joinButton.setVisibility(View.VISIBLE);
        } else {
            joinButton.setVisibility(View.GONE);
        }

        final TextView ruletag = (TextView) findViewById(R.id.group_info_ruletag);
        android.view.ViewGroup.LayoutParams layoutParams = ruletag.getLayoutParams();
        layoutParams.width = tagWidth;
        ruletag.setPadding(0, padding * 2, padding, padding * 2);
        ruletag.setTextColor(0xff666666);
        ruletag.setTextSize(TypedValue.COMPLEX_UNIT_PX, catalogTextSize);
        final TextView rule = (TextView) findViewById(R.id.group_info_tv_rule);
        rule.setPadding(padding * 2, 0, padding * 2, padding * 2);
        rule.setTextSize(TypedValue.COMPLEX_UNIT_PX, ruleTextSize);
        rule.setTextColor(0xff999999);
        // The rule text is formatted with valueTextSize truncated to whole pixels, not with
        // ruleTextSize.
        final TaoxinTextFormatter formatter = new TaoxinTextFormatter("[" + "桃心" + "]", // 标签
                getResources().getDrawable(R.drawable.group_detail_taoxin)); // 图标
        rule.setText(formatter.format(group.rule, (int) valueTextSize));

        LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) findViewById(R.id.group_info_topline)
                .getLayoutParams();
        // padding * 2 / 3 also truncates: padding 7 gives 14 / 3 = 4 pixels of top margin for both
        // divider lines.
        lp3.setMargins(0, padding * 2 / 3, 0, 0);
        lp3 = (LinearLayout.LayoutParams) findViewById(R.id.group_info_rule_topline).getLayoutParams();
        lp3.setMargins(0, padding * 2 / 3, 0, 0);

        // Both images show a default drawable until the load completes. The owner URL passes
        // through BitmapUtils.formatAvatarUrl first.
        ImageLoader.display(group.getIconUrl(), groupLogo, R.drawable.default_group_icon, true,
                false, 0, null, true);

        ImageLoader.display(BitmapUtils.formatAvatarUrl(group.getOwner().avatarUrl),
                        userIcon, R.drawable.default_group_user_icon, false, false, 0,
                null, true);
    }

    @Override
    public String getPageName() {
        return "圈子-圈子信息";
    }

    GroupBean group;

    /**
     * Null until the first showProgress call, then reused for every later call.
     */
    private ProgressDialog progressDialog;

    /**
     * Pixel sizes derived in onCreate from the constants below; they are zero before that.
     */
    private float nameTextSize;
    private float briefTextSize;
    private float catalogTextSize;
    private float valueTextSize;
    private float ruleTextSize;
    private int groupIconSize;
    private int userIconSize;

    private int padding;
    private int tagWidth;

    /**
     * Unscaled sizes, each multiplied by AppManager.getScale in onCreate.
     */
    private static final int NAME_TEXT_SIZE_DP = 38;
    private static final int BRIEF_TEXT_SIZE_DP = 33;
    private static final int CATALOG_TEXT_SIZE_DP = 33;
    private static final int VALUE_TEXT_SIZE_DP = 33;
    private static final int RULE_TEXT_SIZE_DP = 30;
    private static final int GROUP_ICON_SIZE_DP = 134;
    private static final int USER_ICON_SIZE_DP = 88;
    private static final int PADDING_DP = 15;
    private static final int TAG_WIDTH_DP = 170;

    /**
     * Bound to this activity at construction. joinGroup posts its progress message here before
     * submitting the task.
     */
    InfoHandler infoHandler = new InfoHandler(this);
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.group_info_img_join) {
            joinGroup(group);
        }
    }

    public void joinGroup(GroupBean g) {
        // The text reads as leaving when g.joined is true and as joining otherwise. It is queued
        // before JoinTask is submitted.
        String msg = g.joined ? "正在退出:" + g.getName() : "正在加入:" + g.getName();
        infoHandler.obtainMessage(InfoHandler.MSG_PROGRESS, msg).sendToTarget();
        DisplayProvider.EXECUTOR.execute(new JoinTask(this, g));
    }

    /**
     * The dialog is built once and can never be cancelled by the user. The boolean sets
     * indeterminate mode, and show is skipped when the dialog is already visible, so repeated
     * calls only update the message.
     */
    void showProgress(String msg, boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(msg);
        progressDialog.setIndeterminate(cancelable);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Does nothing when no dialog was ever created or it is already hidden.
     */
    void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Its image is chosen in onCreate from group.joined, and its visibility from
     * ExemptionRegistry.isPublicKey.
     */
    ImageView joinButton;
}
