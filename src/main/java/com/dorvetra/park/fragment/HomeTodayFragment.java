package com.dorvetra.park.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorvetra.app.BaseFragment;
import com.dorvetra.park.R;
import com.dorvetra.park.activity.HomeActivity;
import com.dorvetra.park.adapter.TodayAdapter;
import com.dorvetra.park.ui.TodayItemListener;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.DisplayProvider;
import com.dorvetra.dorvetra.purchase.PurchaseCallback;

import java.util.ArrayList;

/**
 * The "today" tab page: a pull-to-refresh list whose loads run on DisplayProvider.EXECUTOR.
 */
public class HomeTodayFragment extends BaseFragment implements TabPage {
	
	public static long lastLoadTime = 0L;
	TodayAdapter adapter;
	ArrayList items;
	boolean loading = false;
	PullToRefreshListView refreshList;
	TodayLastItemListener lastItemListener;
	UiHandler handler = new UiHandler(this);
	
	/**
	 * refresh and loadPage share the loading flag, so at most one task runs at a time. Calls are
	 * ignored while detached or while a load is running.
	 */
	final void refresh() {
		HomeActivity activity = (HomeActivity)getActivity();
		if(activity != null && !loading) {
			loading = true;
			handler.sendEmptyMessage(UiHandler.MSG_REFRESH_START);
			DisplayProvider.EXECUTOR.execute(new TodayRefreshTask(this));
		}
	}
	
	/**
	 * The delay goes to TodayLoadTask: 150 on first creation, 0 when the tab is selected.
	 */
	private void loadPage(int delay) {
		HomeActivity activity = (HomeActivity)getActivity();
		if(activity != null && !loading) {
			loading = true;
			handler.sendEmptyMessage(UiHandler.MSG_LOAD_START);
			DisplayProvider.EXECUTOR.execute(new TodayLoadTask(this, delay));
		}
	}
	
	private TodayItemListener adapterListener = new TodayAdapterListener(this);
	
	PurchaseCallback dataListener = new TodayDataListener(this);
	
	@Override
	public void refreshOnSelect() {
		loadPage(0);
	}

	@Override
	public String getPageName() {
		return "主界面-今日推荐";
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		loadPage(150);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		items = new ArrayList();
		adapter = new TodayAdapter(getActivity(), adapterListener);
		
		refreshList = new PullToRefreshListView(getActivity());
		refreshList.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ListView listView = refreshList.getRefreshableView();
		listView.setSelector(R.drawable.transparent);
		listView.setCacheColorHint(0);
		listView.setDividerHeight(0);
		refreshList.setVerticalScrollBarEnabled(false);
		refreshList.setOnRefreshListener(new TodayRefreshListener(this));
		refreshList.setOnLastItemVisibleListener(lastItemListener = new TodayLastItemListener(this));
		refreshList.setAdapter(adapter);
		// The adapter is registered here and removed in onDestroyView. Keep the pair together so
		// the download manager does not hold the adapter after the view is gone.
		AppManager.getInstance().getDownloadManager().addListener(adapter);
		return refreshList;
	}

	@Override
	public void onDestroyView() {
		AppManager.getInstance().getDownloadManager().removeListener(adapter);
		super.onDestroyView();
	}

	
}
