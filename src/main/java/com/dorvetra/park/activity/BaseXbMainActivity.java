package com.dorvetra.park.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dorvetra.app.BaseActivity;
import com.dorvetra.park.R;
import com.dorvetra.park.adapter.BaseItemViewFactory;
import com.dorvetra.park.adapter.BaseListAdapter;
import com.dorvetra.park.adapter.BaseMediaAdapter;
import com.dorvetra.park.data.FilterBarData;
import com.dorvetra.park.model.SearchModel;
import com.dorvetra.park.support.ActionHandler;
import com.dorvetra.park.support.CatalogChangeLineView;
import com.dorvetra.park.support.CommonMainTitleView;
import com.dorvetra.park.support.FilterBar;
import com.dorvetra.park.support.widget.TagSelectListener;
import com.dorvetra.park.support.view.TabListener;
import com.dorvetra.park.ui.ExitConfirmLayout;
import com.dorvetra.park.ui.LoadingView;
import com.dorvetra.park.ui.PlayingHintView;
import com.dorvetra.park.ui.RetryListener;
import com.dorvetra.ting.play.PlayerManager;
import com.dorvetra.ting.service.PlayState;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.Constants;
import com.dorvetra.util.DisplayProvider;
import com.dorvetra.util.ResourceTypes;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public abstract class BaseXbMainActivity extends BaseActivity {

    private RelativeLayout mLayout;
    public CommonMainTitleView titleBar;
    protected CatalogChangeLineView menuBar;
    LinearLayout menuLayout;
    FilterBar dataView;

    ListView listView;
    LoadingView loadingView;
    private ExitConfirmLayout playerBar;

    BaseListAdapter firstAdapter;
    BaseMediaAdapter secondAdapter;
    BaseItemViewFactory thirdAdapter;

    FilterBarData dataSource;
    SearchModel settings;

    /**
     * Raw collections shared with the loader tasks and handlers, which all receive this activity.
     */
    LinkedHashMap itemMap;
    ArrayList itemList, selectedList;

    /**
     * The listeners and handler are built at field initialization with this activity, before
     * onCreate runs.
     */
    private TabListener titleListener = new MainTitleClickHandler(this);
    
    private RetryListener loadingListener = new MainRetryHandler(this);
    private TagSelectListener menuListener = new MainMenuHandler(this);
    /**
     * Read and written only through the synchronized accessors below, because loaders run on
     * executor threads.
     */
    private boolean loading = false;
    MainHandler handler = new MainHandler(this);

    protected ActionHandler pageListener = new MainActionHandler(this);

    /**
     * Clears the strip above the list and any error before choosing content. The menu bar is shown
     * only when itemMap has more than one entry; with a single entry the list sits directly under
     * the title. An unloaded first adapter starts loadThirdPage, and the onAction branch falls
     * back to loadFirstPage.
     */
    void refreshList(int type, int position) {
        menuLayout.removeAllViews();
        loadingView.hideError();
        if (isFirstType(type)) {
            if (firstAdapter.isLoaded()) {
                listView.setAdapter(firstAdapter);
                if (itemMap.size() > 1) {
                    menuLayout.addView(menuBar);
                }
            } else {
                loadThirdPage(position);
            }
        } else if (isSecondType(type)) {
            if (secondAdapter.hasData()) {
                listView.setAdapter(secondAdapter);
            } else {
                loadSecondPage(position);
            }
        } else if (onAction(type)) {
            dataView.setData(dataSource);
            menuLayout.addView(dataView);
            if (thirdAdapter.hasItems()) {
                listView.setAdapter(thirdAdapter);
            } else {
                loadFirstPage(position);
            }
        }
    }

    /**
     * Posts message 1 with arg1 set to the type before queuing the loader, so the handler receives
     * it ahead of any work the loader does.
     */
    final void loadFirstPage(int position) {
        handler.obtainMessage(1, getFirstType(), 0).sendToTarget();
        DisplayProvider.EXECUTOR.execute(new FirstPageLoader(this, position));
    }

    final void loadSecondPage(int position) {
        handler.obtainMessage(1, getSecondType(), 0).sendToTarget();
        DisplayProvider.EXECUTOR.execute(new SecondPageLoader(this, position));
    }

    final void loadThirdPage(int position) {
        handler.obtainMessage(1, getThirdType(), 0).sendToTarget();
        DisplayProvider.EXECUTOR.execute(new ThirdPageLoader(this, position));
    }

    public abstract void handleIntent(Intent intent);

    final void goBack() {
        finishWithTransition(5);
    }

    /**
     * Hides the player bar if it is visible. Otherwise it only sets the hide button, which is
     * visible when a PlayerManager exists and is playing.
     */
    private void togglePlayer() {
        if (playerBar.getVisibility() == View.VISIBLE) {
            playerBar.hide();
        } else {
            PlayerManager pm = PlayerManager.getInstance();
            playerBar.setHideButtonVisible(pm != null && pm.playState == PlayState.Playing);
        }
    }

    public abstract int getSelectedType();

    public synchronized void setLoading(boolean loading) {
        this.loading = loading;
    }

    public abstract boolean onAction(int type);

    public abstract void loadData();

    public abstract int getFirstType();

    public abstract boolean isFirstType(int type);

    public abstract int getSecondType();

    public abstract boolean isSecondType(int type);

    public abstract int getThirdType();

    public abstract BaseListAdapter createFirstAdapter();

    public abstract BaseMediaAdapter createSecondAdapter();

    public abstract BaseItemViewFactory createThirdAdapter();

    public synchronized boolean isLoading() {
        return loading;
    }

    /**
     * Skipped while a load is running. Otherwise it sets the flag, posts message 4 with the first
     * type and queues a DataLoadTask.
     */
    public void startLoading() {
        if (!isLoading()) {
            setLoading(true);
            handler.obtainMessage(4, getFirstType(), 0).sendToTarget();
            DisplayProvider.EXECUTOR.execute(new DataLoadTask(this));
        }
    }

    public BaseListAdapter getFirstAdapter() {
        return firstAdapter;
    }

    public BaseMediaAdapter getSecondAdapter() {
        return secondAdapter;
    }

    public BaseItemViewFactory getThirdAdapter() {
        return thirdAdapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // handleIntent runs first, so intent data is in place for getSelectedType and the
        // create*Adapter calls below.
        Context context = getApplicationContext();
        handleIntent(getIntent());

        mLayout = new RelativeLayout(context);
        mLayout.setBackgroundColor(0xffffffff);
        float scale = AppManager.getScale(this);
        
        titleBar = CommonMainTitleView.create(this, mLayout, scale, titleListener);
        titleBar.setId(R.id.hometitleui);
        
        menuLayout = new LinearLayout(context);
        menuLayout.setId(R.id.quality_menulayout);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The menu strip sits below the title and the list below the strip. The loading view
        // reuses the list's params, so it covers the same area.
        lp.addRule(RelativeLayout.BELOW, R.id.hometitleui);
        menuLayout.setLayoutParams(lp);
        mLayout.addView(menuLayout);
        
        listView = new ListView(context); 
        listView.setDividerHeight(0);
        listView.setSelector(R.color.transparent);
        listView.setCacheColorHint(0xffffff);
        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        lp.addRule(RelativeLayout.BELOW, R.id.quality_menulayout);
        listView.setLayoutParams(lp);
        mLayout.addView(listView);
        
        loadingView = LoadingView.create(this, mLayout, scale, loadingListener);
        loadingView.setLayoutParams(lp);
        
        dataView = new FilterBar(this, AppManager.getScale(this));
        dataView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        
        menuBar = new CatalogChangeLineView(this, scale, menuListener);
        menuBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        settings = new SearchModel();
        int selectedType = getSelectedType();
        // Types 64 and 80 are passed through withSeriesFlag before becoming the search media type.
        // Any other type is used as is.
        if (selectedType == 64 || selectedType == 80) {
            settings.setMediaType(ResourceTypes.withSeriesFlag(selectedType));
        } else {
            settings.setMediaType(selectedType);
        }

        itemMap = new LinkedHashMap();
        itemList = new ArrayList();
        selectedList = new ArrayList();

        firstAdapter = createFirstAdapter();
        secondAdapter = createSecondAdapter();
        thirdAdapter = createThirdAdapter();

        setContentView(mLayout);

        listView.setOnScrollListener(new MainScrollListener(this));
        playerBar = ExitConfirmLayout.attachTo(mLayout, this, AppManager.getScale(this),
                Constants.createExitListener(this));
        playerBar.hide();
        // super.onCreate runs only after the content view and player bar exist.
        super.onCreate(savedInstanceState);

        // Each adapter is registered for download updates here and removed in onDestroy, so the
        // two lists must stay paired.
        AppManager.getInstance().getDownloadManager().addListener(firstAdapter);
        AppManager.getInstance().getDownloadManager().addListener(secondAdapter);
        AppManager.getInstance().getDownloadManager().addListener(thirdAdapter);
        // loadData is called last, once the adapters, views and settings exist.
        loadData();
        PlayingHintView.attachTo(getApplicationContext(), mLayout, AppManager.getScale(this), 0, 0, 0, 0);
    }

    @Override
    protected void onDestroy() {
        AppManager.getInstance().getDownloadManager().removeListener(firstAdapter);
        AppManager.getInstance().getDownloadManager().removeListener(secondAdapter);
        AppManager.getInstance().getDownloadManager().removeListener(thirdAdapter);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. In debug mode it toggles the player bar; otherwise it leaves
        // the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (Constants.isDebugEnabled()) {
                togglePlayer();
            } else {
                goBack();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resume checks in priority order. If the filter type's data bar reports a refresh, the
        // first page reloads from position 0. If an error is shown, a retry runs. Otherwise the
        // adapter for the selected type is notified, but only if it already holds data.
        int index = titleBar.getSelectedIndex();
        if (onAction(index) && dataView.refresh()) {
            loadFirstPage(0);
        } else if (loadingView.isErrorShown()) {
            loadingListener.onRetry();
        } else if (onAction(index)) {
            if (thirdAdapter != null && thirdAdapter.hasItems()) {
                thirdAdapter.notifyDataSetChanged();
            }
        } else if (isFirstType(index)) {
            if (firstAdapter != null && firstAdapter.isLoaded()) {
                firstAdapter.notifyDataSetChanged();
            }
        } else if (isSecondType(index) && secondAdapter != null && secondAdapter.hasData()) {
            secondAdapter.notifyDataSetChanged();
        }
    }
}
