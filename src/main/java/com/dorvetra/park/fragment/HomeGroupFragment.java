/*
 * Shows the group home tab as a swipeable list of groups under an auto-scrolling banner header,
 * with all loading done off the main thread. onCreateView builds the lists, adapters and header
 * and starts GroupInitTask. onActivityCreated then calls refreshGroups, which queues GroupLoadTask
 * on the shared executor, and showGroups later binds recommendGroups to the banner and the
 * registry entries plus joinedGroups to the list. Join and leave run as GroupJoinTask, while
 * addToJoined and restoreGroup move groups between the static ExemptionRegistry list and
 * joinedGroups. UI updates such as progress text and closing swiped rows go through GroupHandler
 * messages.
 */
package com.dorvetra.park.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import cn.trinea.android.view.autoscrolladapter.AutoViewPagerAdapter;
import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.dorvetra.app.BaseFragment;
import com.dorvetra.group.activity.GroupListActivity;
import com.dorvetra.group.activity.GroupMyTopicMainActivity;
import com.dorvetra.group.adapter.GroupMainAdapter;
import com.dorvetra.group.adapter.GroupMainCallback;
import com.dorvetra.group.util.BitmapUtils;
import com.dorvetra.group.helper.ExemptionRegistry;
import com.dorvetra.group.post.GroupBean;
import com.dorvetra.park.R;
import com.dorvetra.park.activity.HomeActivity;
import com.dorvetra.ui.PromptOverlay;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.DisplayProvider;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 圈子首页
 */
public class HomeGroupFragment extends BaseFragment implements AdapterView.OnItemClickListener, GroupMainCallback, HomeTab {

    /**
     * Created anew on each onResume and used by onJoinClick, so it stays null until the first
     * resume.
     */
    private PromptOverlay overlay;
    private RelativeLayout rootView;
    private LinearLayout statusLayout;
    private TextView titleText;
    SwipeListView listView;

    private AutoViewPagerAdapter bannerAdapter;

    GroupMainAdapter groupAdapter;

    /**
     * Read and written only through the synchronized setReady and isReady, so tasks holding this
     * fragment on other threads see a consistent value.
     */
    private boolean ready = false;

    ArrayList joinedGroups;
    ArrayList recommendGroups;

    /**
     * Ids let the RelativeLayout rules in createHeader refer to the pager and the status row.
     */
    private static final int AUTO_SCROLL_ID = 10201;
    private static final int STATUS_ID = 10202;
    AutoScrollViewPager viewPager;

    GroupHandler handler = new GroupHandler(this);

    /**
     * Lets the first onResume skip a reload, since onActivityCreated has just started one.
     */
    private boolean firstResume = true;

    BaseSwipeListViewListener swipeListener = new GroupSwipeListener(this);

    /**
     * Builds the banner header: a pager 380 width-scale units tall, with a translucent bar laid
     * over its bottom edge holding the title on the left and the page status on the right. The
     * adapter gets the bar, status and title views so it can update them per page, and data only
     * arrives later in showGroups.
     */
    private View createHeader(Activity aty) {
        Context ctx = aty.getApplicationContext();
        float scale = AppManager.getScale(aty);
        RelativeLayout root = new RelativeLayout(ctx);
        viewPager = new AutoScrollViewPager(ctx);
        viewPager.setId(AUTO_SCROLL_ID);
        // For example, a width scale of 1.5 gives a banner 570 px tall.
        viewPager.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) (AppManager.getScaleWidth(aty) * 380)));
        root.addView(viewPager);

        int gap = (int) (13 * scale);
        RelativeLayout topBar = new RelativeLayout(ctx);
        // An alpha of 0x4D is about 30% black, so the banner image shows through the bar.
        topBar.setBackgroundColor(0x4D000000);
        LayoutParams factLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        topBar.setPadding(gap, gap / 2, gap, gap / 2);
        // ALIGN_BOTTOM to the pager id places the bar over the pager's bottom edge rather than
        // below it.
        factLayout.addRule(RelativeLayout.ALIGN_BOTTOM, AUTO_SCROLL_ID);
        topBar.setLayoutParams(factLayout);
        root.addView(topBar);

        statusLayout = new LinearLayout(ctx);
        statusLayout.setId(STATUS_ID);
        statusLayout.setOrientation(LinearLayout.HORIZONTAL);
        statusLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        LayoutParams llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llp.addRule(RelativeLayout.CENTER_VERTICAL);
        llp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        statusLayout.setLayoutParams(llp);
        topBar.addView(statusLayout);

        titleText = new TextView(ctx);
        titleText.setTextColor(0xffffffff);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32 * scale);
        titleText.setSingleLine(true);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        // The right padding of five gaps, together with LEFT_OF the status row, keeps the title
        // text off the status dots. At scale 2 the gap is 26 and the padding 130 px, and the width
        // below is then fixed at half the screen.
        titleText.setPadding(0, 0, gap * 5, 0);
        llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llp.addRule(RelativeLayout.CENTER_VERTICAL);
        llp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        llp.addRule(RelativeLayout.LEFT_OF, STATUS_ID);
        llp.width = AppManager.getScreenWidth(aty) / 2;
        titleText.setLayoutParams(llp);
        topBar.addView(titleText);

        bannerAdapter = new AutoViewPagerAdapter(aty, null, topBar, statusLayout, titleText);
        viewPager.setInterval(7000);
        return root;
    }

    /**
     * Does nothing once detached from its activity. Otherwise it always marks this as the current
     * page, and it only starts a load when not ready: it posts MSG_LOAD_START and queues
     * GroupLoadTask with the given delay (150 from onActivityCreated, 0 elsewhere).
     */
    private void refreshGroups(int delay) {
        HomeActivity aty = (HomeActivity) getActivity();
        if (aty != null) {
            if (isReady()) {
                aty.setCurrentPage(this);
            } else {
                // Set before the task is queued so a second refresh during this load does not
                // start another.
                setReady(true);
                aty.setCurrentPage(this);
                handler.sendEmptyMessage(GroupHandler.MSG_LOAD_START);
                DisplayProvider.EXECUTOR.execute(new GroupLoadTask(this, delay));
            }
        }
    }

    private void setTitle(String str) {
        ((HomeActivity) getActivity()).updateTitle(str);
    }

    synchronized void setReady(boolean ready) {
        this.ready = ready;
    }

    @Override
    public void refresh() {
        refreshGroups(0);
    }

    /**
     * 增加一个我加入的群组
     */
    void addToJoined(GroupBean group) {
        // Returns early for a null group or a null registry list. The group is added to the
        // registry with joined set only when no entry shares its id, and any group with that id is
        // then removed from joinedGroups either way.
        if (group == null) {
            return;
        }
        {
            if (ExemptionRegistry.getEntries() == null) {
                return;
            }
        }
        boolean exist = false;
        {
            for (Iterator iterator = ExemptionRegistry.getEntries().iterator(); iterator.hasNext();) {
                GroupBean g = (GroupBean) iterator.next();
                if (group.getId().equals(g.getId())) {
                    exist = true;
                    break;
                }
            }
        }
        // joined is set only for a newly added entry; an existing registry entry keeps its own
        // flag.
        if (!exist) {
            group.joined = true;
            ExemptionRegistry.add(group, false);
        }
        {
            GroupBean gb = null;
            for (Iterator iterator1 = joinedGroups.iterator(); iterator1.hasNext();) {
                GroupBean g = (GroupBean) iterator1.next();
                if (group.getId().equals(g.getId())) {
                    gb = g;
                    break;
                }
            }
            if (gb != null) {
                joinedGroups.remove(gb);
            }
        }
    }

    /**
     * Takes the first registry entry with this id and removes it from the registry. It goes back
     * into joinedGroups with joined cleared only while that list holds fewer than 5, so with 5
     * already there the group ends up in neither list.
     */
    void restoreGroup(String id) {
        GroupBean group = null;
        for (Iterator iterator = ExemptionRegistry.getEntries().iterator(); iterator.hasNext();) {
            GroupBean g = (GroupBean) iterator.next();
            if (id.equals(g.getId())) {
                group = g;
                break;
            }
        }

        if (group != null) {
            if (joinedGroups.size() < 5) {
                group.joined = false;
                joinedGroups.add(group);
            }
            ExemptionRegistry.getEntries().remove(group);
        }
    }

    private synchronized boolean isReady() {
        return this.ready;
    }

    void resetTitle() {
        HomeActivity aty = (HomeActivity) getActivity();
        aty.resetTitle();
    }

    /**
     * Relies on onCreateView having built the lists, adapters and pager. The banner is bound only
     * when recommendGroups is non-empty, and the list is always rebound from the registry entries
     * and joinedGroups.
     */
    final void showGroups() {
        if (recommendGroups.size() > 0) {
            bannerAdapter.setData(recommendGroups);
            // With exactly one banner item the loop is off, so a single page does not wrap onto
            // itself; two or more items loop.
            bannerAdapter.setInfiniteLoop(recommendGroups.size() <= 1 ? false : true);
            viewPager.setAdapter(bannerAdapter);
            viewPager.setOnPageChangeListener(bannerAdapter);
            viewPager.startAutoScroll();
        }
        groupAdapter.setGroups(ExemptionRegistry.getEntries(), joinedGroups, listView);
        listView.setAdapter(groupAdapter);
    }

    @Override
    public String getPageName() {
        return "主界面-圈子";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        refreshGroups(150);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The lists are recreated with each view, so data from an earlier view is dropped before
        // GroupInitTask runs.
        joinedGroups = new ArrayList();
        recommendGroups = new ArrayList();

        rootView = (RelativeLayout) inflater.inflate(R.layout.main_fragment_group, null);
        LayoutParams flp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        flp.addRule(RelativeLayout.BELOW, R.id.hometitleui);
        rootView.setLayoutParams(flp);
        listView = (SwipeListView) rootView.findViewById(R.id.main_fragment_group_lv_group);
        listView.setFocusable(false);
        groupAdapter = new GroupMainAdapter(getActivity(), this, listView);

        // The header is added here, before showGroups sets the list adapter, as ListView needs on
        // older platform versions.
        listView.addHeaderView(createHeader(getActivity()));
        listView.setSwipeListViewListener(swipeListener);
        // A plain thread, separate from the shared executor used by the load and join tasks.
        Thread th = new Thread(new GroupInitTask(this));
        th.start();
        return rootView;
    }

    @Override
    public void onMyTopicsClick() {
        handler.sendEmptyMessage(GroupHandler.MSG_CLOSE_ROWS);
        Intent intent = new Intent(getActivity(), GroupMyTopicMainActivity.class);
        startActivity(intent);
    }

    @Override
    public void onJoinClick(final GroupBean group) {
        handler.sendEmptyMessage(GroupHandler.MSG_CLOSE_ROWS);
        // Only joining asks for a login; leaving goes ahead whatever getLoginState returns, and a
        // state of 1 blocks the join.
        if (!group.joined &&  BitmapUtils.getLoginState()==1) {
            overlay.showLoginPrompt(getActivity(), "您还没有登录！");
            return;
        }
        String m = group.joined ? "正在退出:" + group.getName() : "正在加入:" + group.getName();
        // The progress text says leaving or joining according to the group's current joined flag,
        // and it is posted before GroupJoinTask starts on the executor.
        handler.obtainMessage(GroupHandler.MSG_PROGRESS, m).sendToTarget();
        DisplayProvider.EXECUTOR.execute(new GroupJoinTask(this, group));
    }

    @Override
    public void onGroupListClick() {
        handler.sendEmptyMessage(GroupHandler.MSG_CLOSE_ROWS);
        Intent intent = new Intent(getActivity(), GroupListActivity.class);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Tapping an item only closes swiped-open rows.
        handler.sendEmptyMessage(GroupHandler.MSG_CLOSE_ROWS);
    }

    @Override
    public void onPause() {
        // Scrolling stops while paused and is restarted in onResume.
        viewPager.stopAutoScroll();
        super.onPause();
    }

    @Override
    public void onResume() {
        overlay= PromptOverlay.show(rootView, getActivity());
        viewPager.startAutoScroll();

        // The first resume only clears forced, because a load is already under way. Later resumes
        // reload fully when forced is set, and otherwise just rebind the adapter so changes to the
        // static registry list show without a reload.
        if (firstResume) {
            firstResume = false;
            ExemptionRegistry.forced = false;
        } else {
            if (ExemptionRegistry.forced) {
                ExemptionRegistry.forced = false;
                refreshGroups(0);
            } else {
                groupAdapter.setGroups(ExemptionRegistry.getEntries(), joinedGroups, listView);
            }
        }
        super.onResume();
    }

}
