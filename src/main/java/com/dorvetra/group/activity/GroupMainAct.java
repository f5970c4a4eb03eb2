/*
 * Builds the group home screen in code: a title bar, then an inflated fragment below it whose
 * swipe list carries a header with an auto-scrolling banner pager. onCreate starts RefreshTask on
 * its own thread and calls load, which queues MSG_LOAD_START on MainHandler2 and runs LoadMainTask
 * on the shared executor. refreshViews binds bannerList and both group lists and reveals the
 * hidden list. markJoined and restoreGroup move a group by id between ExemptionRegistry's entries
 * and joinedGroups. Each tap callback first posts MSG_CLOSE_ROWS.
 */
package com.dorvetra.group.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.view.autoscrolladapter.AutoViewPagerAdapter;
import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.dorvetra.app.BaseActivity;
import com.dorvetra.group.adapter.GroupMainAdapter;
import com.dorvetra.group.adapter.GroupMainCallback;
import com.dorvetra.group.helper.ExemptionRegistry;
import com.dorvetra.group.post.GroupBean;
import com.dorvetra.group.util.BitmapUtils;
import com.dorvetra.park.R;
import com.dorvetra.park.ui.TitleBar;
import com.dorvetra.park.ui.PlayingHintView;
import com.dorvetra.ui.LoadingOverlay;
import com.dorvetra.ui.PromptOverlay;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.DisplayProvider;

import java.util.ArrayList;

public class GroupMainAct extends BaseActivity implements AdapterView.OnItemClickListener, GroupMainCallback {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title bar gets id hometitleui so that the fragment layout can be placed BELOW it.
        RelativeLayout view = new RelativeLayout(this);
        view.setBackgroundColor(Color.WHITE);
        TitleBar titlebar = TitleBar.createTitleBar(this, view, AppManager.getScale(this),
                new HeaderCallback(this), true, true);
        titlebar.setTitle("圈子");
        titlebar.setId(R.id.hometitleui);
        joinedGroups = new ArrayList();
        bannerList = new ArrayList();

        groupFragmentView = (RelativeLayout) View.inflate(this, R.layout.main_fragment_group, null);
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rllp.addRule(RelativeLayout.BELOW, R.id.hometitleui);
        groupFragmentView.setLayoutParams(rllp);
        view.addView(groupFragmentView);
        swipeListView = (SwipeListView) groupFragmentView
                .findViewById(R.id.main_fragment_group_lv_group);
        swipeListView.setFocusable(false);
        groupAdapter = new GroupMainAdapter(this, this, swipeListView);
        // The header must be added before the list's setAdapter call in refreshViews.
        // createHeaderView also creates viewPager, which onPause and onResume use without a null
        // check, so it has to run here first. The list stays INVISIBLE until refreshViews shows
        // it.
        swipeListView.addHeaderView(createHeaderView(this));
        swipeListView.setVisibility(View.INVISIBLE);
        swipeListView.setSwipeListViewListener(swipeListener);
        new Thread(new RefreshTask(this)).start();
        groupFragmentView.findViewById(R.id.main_fragment_group_ll_getfailed).setOnClickListener(
                new FailedClickListener(this));

        loadingOverlay = LoadingOverlay.show(groupFragmentView, this);

        PlayingHintView.attachTo(this, view, AppManager.getScale(this),
                0, 0, 0, 0);

        setContentView(view);

        // The first load waits 150; a forced reload from onResume passes 0.
        load(150);
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getPageName() {
        return "圈子-首页";
    }

    @Override
    public void onPause() {
        // This pairs with startAutoScroll in onResume, so the banner stops while the screen is
        // paused.
        viewPager.stopAutoScroll();
        super.onPause();
    }

    @Override
    public void onResume() {
        promptOverlay = PromptOverlay.show(groupFragmentView, this);
        loadingOverlay = LoadingOverlay.show(groupFragmentView, this);
        viewPager.startAutoScroll();
        // onCreate has already started a load, so the first resume only clears the forced flag.
        // Later resumes reload when ExemptionRegistry.forced is set, and otherwise rebind the
        // adapter to the current entries without starting a load.
        if (firstResume) {
            firstResume = false;
            ExemptionRegistry.forced = false;
        } else if (ExemptionRegistry.forced) {
            ExemptionRegistry.forced = false;
            load(0);
        } else {
            groupAdapter.updateData(ExemptionRegistry.getEntries(), joinedGroups, swipeListView);
        }
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView arg0, View arg1, int pos, long arg3) {
        // An item tap only closes open swipe rows; it opens no screen.
        mainHandler.sendEmptyMessage(MainHandler2.MSG_CLOSE_ROWS);
    }

    @Override
    public void onMyTopicsClick() {
        mainHandler.sendEmptyMessage(MainHandler2.MSG_CLOSE_ROWS);
        startActivity(new Intent(this, GroupMyTopicMainActivity.class));
    }

    @Override
    public void onGroupListClick() {
        mainHandler.sendEmptyMessage(MainHandler2.MSG_CLOSE_ROWS);
        startActivity(new Intent(this, GroupListActivity.class));
    }

    @Override
    public void onJoinClick(GroupBean g) {
        mainHandler.sendEmptyMessage(MainHandler2.MSG_CLOSE_ROWS);
        // Login state 1 blocks only joining a group that is not joined; leaving goes ahead.
        if (!g.joined && BitmapUtils.getLoginState() == 1) {
            promptOverlay.showLoginPrompt(this, "您还没有登录！");
        } else {
            final String msg = g.joined ? "正在退出:" + g.getName() : "正在加入:" + g.getName();
            mainHandler.obtainMessage(MainHandler2.MSG_PROGRESS, msg).sendToTarget();
            // JoinMainTask runs for both joining and leaving; only the queued message text
            // differs.
            DisplayProvider.EXECUTOR.execute(new JoinMainTask(this, g));
        }

    }

    private View createHeaderView(Activity activity) {
        Context context = activity.getApplicationContext();
        float scale = AppManager.getScale(activity);
        RelativeLayout top = new RelativeLayout(context);

        viewPager = new AutoScrollViewPager(context);
        viewPager.setId(VIEW_PAGER_ID);
        // With a width scale of 0.5 the pager is (int) 190.0 = 190 pixels tall.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                // 380 design pixels at the width scale (as the home tab does), not times the screen height.
                (int) (380.0F * AppManager.getScaleWidth(activity)));
        viewPager.setLayoutParams(lp);
        top.addView(viewPager);

        // With scale 1.5, padding is (int) 19.5 = 19. The strip then gets 19 on each side and 19 /
        // 2 = 9 at top and bottom.
        int padding = (int) (13 * scale);
        RelativeLayout indicatorBg = new RelativeLayout(context);
        indicatorBg.setBackgroundColor(0x4d000000);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        indicatorBg.setPadding(padding, padding / 2, padding, padding / 2);
        // The semi-transparent strip sits over the bottom edge of the pager only because the pager
        // was given VIEW_PAGER_ID above.
        lp2.addRule(RelativeLayout.ALIGN_BOTTOM, VIEW_PAGER_ID);
        indicatorBg.setLayoutParams(lp2);
        top.addView(indicatorBg);

        indicatorContainer = new LinearLayout(context);
        indicatorContainer.setId(INDICATOR_ID);
        indicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
        indicatorContainer.setGravity(Gravity.CENTER_VERTICAL
                | Gravity.RIGHT);
        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp3.addRule(RelativeLayout.CENTER_VERTICAL);
        lp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        indicatorContainer.setLayoutParams(lp3);
        indicatorBg.addView(indicatorContainer);

        titleView = new TextView(context);
        titleView.setTextColor(0xffffffff);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32 * scale);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setPadding(0, 0, padding * 5, 0);
        final RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp4.addRule(RelativeLayout.CENTER_VERTICAL);
        lp4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The title sits left of the indicators, is capped at half the screen width, keeps a right
        // gap of padding * 5 and is cut with an ellipsis when longer.
        lp4.addRule(RelativeLayout.LEFT_OF, INDICATOR_ID);
        lp4.width = AppManager.getScreenWidth(activity) / 2;
        titleView.setLayoutParams(lp4);
        indicatorBg.addView(titleView);

        // The adapter is built with no data; refreshViews supplies bannerList later.
        pagerAdapter = new AutoViewPagerAdapter(activity, null, indicatorBg, indicatorContainer,
                titleView);
        viewPager.setInterval(7000L);

        return top;
    }

    void load(int delay) {
        mainHandler.sendEmptyMessage(MainHandler2.MSG_LOAD_START);
        DisplayProvider.EXECUTOR.execute(new LoadMainTask(this, delay));
    }

    void showFailedMessage(String msg) {
        groupFragmentView.findViewById(R.id.main_fragment_group_ll_getfailed).setVisibility(
                View.VISIBLE);
        ((TextView) groupFragmentView.findViewById(R.id.main_fragment_group_tv_getfailed))
                .setText(msg);
    }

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

    void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 若本地尚未包含此圈子，则标记为已加入并添加到本地；随后从joinedGroups中移除此圈子
     */
    void markJoined(GroupBean g) {
        // Both searches compare by id, so g's id must be non-null. A group already in the registry
        // keeps its joined flag and is not added twice. Example: the registry holds A and
        // joinedGroups holds B; markJoined(B) sets B.joined, adds B to the registry and removes B
        // from joinedGroups.
        if (g != null && ExemptionRegistry.getEntries() != null) {
            GroupBean b = null;
            boolean found = false;
            for (Object o : ExemptionRegistry.getEntries()) {
                GroupBean g2 = (GroupBean) o;
                if (g.getId().equals(g2.getId())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                g.joined = true;
                ExemptionRegistry.add(g, false);
            }
            // remove from joinedGroups
            for (Object o : joinedGroups) {
                GroupBean g1 = (GroupBean) o;
                if (g.getId().equals(g1.getId())) {
                    b = g1;
                    break;
                }
            }
            // The removal happens after the loop ends, so the list is not changed while being
            // iterated.
            if (b != null) {
                joinedGroups.remove(b);
            }
        }
    }

    /**
     * There is no null check here, unlike in markJoined: groupId and the list returned by
     * getEntries must both be non-null.
     */
    void restoreGroup(String groupId) {
        GroupBean b = null;
        for (Object o : ExemptionRegistry.getEntries()) {
            GroupBean g = (GroupBean) o;
            if (groupId.equals(g.getId())) {
                b = g;
                break;
            }
        }
        if (b != null) {
            // joinedGroups is capped here. At size 4, b is marked not joined and appended, giving
            // 5. At size 5, b is only removed from the registry and is not re-added.
            if (joinedGroups.size() < 5) {
                b.joined = false;
                joinedGroups.add(b);
            }
            ExemptionRegistry.getEntries().remove(b);
        }
    }

    /**
     * Banner setup is skipped when bannerList is empty, and infinite looping is turned on only for
     * two or more banners. The group list is rebound on every call and made visible, ending the
     * INVISIBLE state set in onCreate.
     */
    final void refreshViews() {
        if (bannerList.size() > 0) {
            pagerAdapter.setData(bannerList);
            pagerAdapter.setInfiniteLoop(bannerList.size() > 1 ? true : false);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOnPageChangeListener(pagerAdapter);
            viewPager.startAutoScroll();
        }
        groupAdapter.updateData(ExemptionRegistry.getEntries(), joinedGroups, swipeListView);
        swipeListView.setAdapter(groupAdapter);
        swipeListView.setVisibility(View.VISIBLE);
    }

    /**
     * restoreGroup adds groups here with joined set false, only while fewer than five are held.
     * markJoined removes them by id.
     */
    ArrayList joinedGroups;
    /**
     * Read by refreshViews; no method in this class adds to it.
     */
    ArrayList bannerList;
    GroupMainAdapter groupAdapter;
    LoadingOverlay loadingOverlay;
    private TextView titleView;
    SwipeListView swipeListView;
    private AutoViewPagerAdapter pagerAdapter;
    private LinearLayout indicatorContainer;
    AutoScrollViewPager viewPager;
    private ProgressDialog progressDialog;

    RelativeLayout groupFragmentView;
    private PromptOverlay promptOverlay;
    /**
     * True until the first onResume, which uses it to skip a second load right after the one
     * onCreate started.
     */
    private boolean firstResume = true;

    /**
     * Fixed ids that the header's relative rules refer to; they must not clash with other ids in
     * the header.
     */
    private static final int VIEW_PAGER_ID = 10201;
    private static final int INDICATOR_ID = 10202;

    /**
     * The handler and the swipe listener are each bound to this activity at construction.
     */
    MainHandler2 mainHandler = new MainHandler2(this);

    BaseSwipeListViewListener swipeListener = new SwipeListener(this);

}
