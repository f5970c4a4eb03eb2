/*
 * Two-list browser: tapping a catalog fills the group list with that catalog's groups, and tapping
 * a group opens GroupDetailActivity for its id. onCreate wires both lists to adapters, shows the
 * loading overlay and calls loadCatalogs, which queues MSG_LOAD_START on ListHandler and runs
 * LoadCatalogTask on the shared executor. A tap on the failure panel retries with no delay. Join
 * and leave requests from the group adapter go through onGroupJoinClick, which asks a logged-out
 * user to log in before joining and otherwise queues a progress message and runs QuitTask.
 */
package com.dorvetra.group.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.app.BaseActivity;
import com.dorvetra.group.adapter.CatalogAdapter;
import com.dorvetra.group.adapter.GroupListAdapter;
import com.dorvetra.group.adapter.GroupListCallback;
import com.dorvetra.group.post.GroupBean;
import com.dorvetra.group.post.GroupCatalog;
import com.dorvetra.group.util.BitmapUtils;
import com.dorvetra.park.R;
import com.dorvetra.ui.LoadingOverlay;
import com.dorvetra.ui.PromptOverlay;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.DisplayProvider;

import java.util.ArrayList;

public class GroupListActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, GroupListCallback {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rootLayout = (RelativeLayout) View.inflate(this, R.layout.group_layout_list, null);
        setContentView(rootLayout);

        // onItemClick casts each element to GroupCatalog, so only GroupCatalog items may be stored
        // here.
        catalogs = new ArrayList();

        titleBar = new TitleBar(this, null);
        titleBar.title = "圈子列表";
        titleBar.setBackgroundColor(0xff8fa1c7);
        titleBar.setLayoutParams(new RelativeLayout.LayoutParams(AppManager.getScreenWidth(this),
                TitleBar.titleBarWidth));
        ((RelativeLayout) findViewById(R.id.group_list_title)).addView(titleBar);

        catalogList = (ListView) this.findViewById(R.id.group_list_lv_catalog);
        catalogAdapter = new CatalogAdapter(this, catalogs, catalogList);
        catalogList.setAdapter(catalogAdapter);
        catalogList.setOnItemClickListener(this);
        groupList = (ListView) this.findViewById(R.id.group_list_lv_group);
        // The group adapter starts with no data and gets its groups only when a catalog is tapped.
        groupAdapter = new GroupListAdapter(this, this, null);
        groupList.setAdapter(groupAdapter);
        groupList.setOnItemClickListener(this);
        failedLayout = findViewById(R.id.group_list_ll_getfailed);
        failedText = (TextView) findViewById(R.id.group_list_tv_getfailed);
        failedLayout.setOnClickListener(this);
        loadingOverlay = LoadingOverlay.show(rootLayout, this);
        // The first load waits 150; a retry from the failure panel passes 0.
        loadCatalogs(150);
    }

    @Override
    protected void onResume() {
        // Both overlays are created again on every resume, replacing the references set in
        // onCreate.
        promptOverlay = PromptOverlay.show(rootLayout, this);
        loadingOverlay = LoadingOverlay.show(rootLayout, this);
        super.onResume();
    }

    void loadCatalogs(int delay) {
        // MSG_LOAD_START goes to ListHandler before the task starts, so the UI can prepare for loading
        // first.
        handler.sendEmptyMessage(ListHandler.MSG_LOAD_START);
        DisplayProvider.EXECUTOR.execute(new LoadCatalogTask(this, delay));
    }

    void showFailedMessage(String msg) {
        failedText.setText(msg);
        failedLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.group_list_ll_getfailed) {
            loadCatalogs(0);
        }
    }

    @Override
    public void onItemClick(AdapterView arg0, View arg1, int pos, long arg3) {
        // Both lists share this listener, so the source list's id picks the branch. For a catalog
        // tap, pos must be a valid index into catalogs.
        if (arg0.getId() == R.id.group_list_lv_catalog) {
            catalogAdapter.select(pos);
            ArrayList groups = ((GroupCatalog) catalogs.get(pos)).getGroups();
            groupAdapter.setData(groups);
        } else if (arg0.getId() == R.id.group_list_lv_group) {
            final Object tag = groupAdapter.getItem(pos);
            // Items that are not GroupBean are ignored, and no screen opens for them.
            if (tag instanceof GroupBean) {
                final Intent intent = new Intent(GroupListActivity.this, GroupDetailActivity.class);
                // Only the group id travels in the intent, under this full key.
                intent.putExtra("com.dorvetra.group.activity.INTENT_GROUPID", ((GroupBean) tag).getId());
                startActivity(intent);
            }
        }
    }

    /**
     * The dialog is built once and is not cancelable by the user. The boolean sets indeterminate
     * mode, and show is skipped when the dialog is already visible, so repeated calls only update
     * the message.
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

    void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }
    
    @Override
    public void onGroupJoinClick(GroupBean g) { // 列表中的加入/退出
        // Login state 1 blocks only joining. Leaving a joined group goes ahead whatever that state
        // is.
        if (!g.joined && BitmapUtils.getLoginState() == 1) {
            promptOverlay.showLoginPrompt(this, "您还没有登录！");
        } else {
            final String msg = g.joined ? "正在退出:" + g.getName() : "正在加入:" + g.getName();
            handler.obtainMessage(ListHandler.MSG_PROGRESS, msg).sendToTarget();
            // Joining and leaving both run QuitTask; only the queued message text differs.
            DisplayProvider.EXECUTOR.execute(new QuitTask(this, g));
        }
    }    

    @Override
    public String getPageName() {
        return "圈子-列表";
    }

    private RelativeLayout rootLayout;
    private ProgressDialog progressDialog;

    private ListView catalogList;
    private ListView groupList;
    private TitleBar titleBar;
    private TextView failedText;
    View failedLayout;
    ArrayList catalogs;
    CatalogAdapter catalogAdapter;
    GroupListAdapter groupAdapter;
    private PromptOverlay promptOverlay;
    LoadingOverlay loadingOverlay;

    /**
     * Bound to this activity at construction. loadCatalogs and onGroupJoinClick post to it.
     */
    ListHandler handler = new ListHandler(this);
}
