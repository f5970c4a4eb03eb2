/*
 * Shows a second audio column as a list tab on the home screen, with the same structure as the
 * baby music tab but its own column ID, title and a page size of 19. loadData is the single entry
 * for both the first load and refresh: it guards on a synchronized loading flag, posts MSG_LOADING
 * and queues an AudioTabLoadTask on the shared executor. The AudioTab helper objects are built
 * with this fragment and work through its accessors. The album adapter is registered with the
 * adapter registry for the lifetime of the view, and the receivers only between onResume and
 * onPause.
 */
package com.dorvetra.park.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.dorvetra.model.audio.AlbumInfo;
import com.dorvetra.util.AppServices;
import com.dorvetra.util.ThreadPools;
import com.dorvetra.park.R;
import com.dorvetra.park.adapter.AudioListAdapter;
import com.dorvetra.park.adapter.PlayListAdapter;
import com.dorvetra.park.activity.HomeActivity;
import com.dorvetra.park.collect.ItemClickListener;
import com.dorvetra.park.receiver.CollectReceiver;
import com.dorvetra.park.ui.ListItemListener;
import com.dorvetra.park.ui.ListItemLongListener;
import com.dorvetra.park.ui.ListScrollListener;
import com.dorvetra.ting.receiver.TingRetrieverReceiver;

import java.util.ArrayList;

public class HomeListenStoryFragment extends Fragment implements AudioTab {
	ListView listView;
	PlayListAdapter playListAdapter;
	AudioListAdapter albumAdapter;
	AlbumInfo column;
	ArrayList items;
	int columnId = 17;

	/**
	 * Used both as the column's page size and by the play list adapter, so the two values cannot
	 * drift apart.
	 */
	private int pageSize = 19;

	/**
	 * Accessed only through the synchronized setter and getter, because the background load task
	 * and the UI thread share it. It remains true until setLoading(false) is called.
	 */
	private boolean loading = false;

	AudioTabLoadHandler loadHandler=new AudioTabLoadHandler(this);
	
	/**
	 * A detached fragment, with a null activity, loads nothing. A running load only re-marks this
	 * tab as the current refreshable, so refresh never stacks tasks. Otherwise the flag is raised
	 * first, and only then are MSG_LOADING and the task sent.
	 */
	private void loadData(int delay) {
		HomeActivity ha = (HomeActivity) getActivity();
		if (ha != null) {
			if(this.isLoading()){
				ha.setCurrentRefreshable(this);
				return;
			}
			this.setLoading(true);
			ha.setCurrentRefreshable(this);
			this.loadHandler.sendEmptyMessage(AudioTabLoadHandler.MSG_LOADING);
			// The delay is 0 from refresh and 150 from onActivityCreated.
			ThreadPools.EXECUTOR.execute(new AudioTabLoadTask(this,delay,ha));
		}

	}
	
	public synchronized void setLoading(boolean loading) {
		this.loading = loading;
	}

	public synchronized boolean isLoading() {
		return this.loading;
	}
	private ListItemListener itemListener = new AudioTabItemListener(this);

	private ListItemLongListener itemLongListener = new AudioTabItemLongListener(this);

	ItemClickListener clickListener=new AudioTabClickCallback(this);
	
	private ListScrollListener scrollListener=new AudioTabScrollListener(this);
	
	/**
	 * 专辑被收藏或被取消收藏的广播接收器
	 */
	private CollectReceiver collectReceiver = new CollectReceiver(new AudioTabCollectCallback(this));
	
	/**
	 * 书听接口各种状态变化的广播接收器
	 */
	private TingRetrieverReceiver tingReceiver = new TingRetrieverReceiver(new AudioTabTingCallback(this));
	
	@Override
	public void refresh() {
		this.loadData(0);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Delays the first load by 150, interpreted by AudioTabLoadTask.
		this.loadData(150);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A fresh column, items list and pair of adapters are created for each new view.
		column = new AlbumInfo(pageSize);
		column.setTitle("热播故事");
		column.setId("57d910e228294d1080bb4af3053ea951");
		items = new ArrayList();
		this.albumAdapter = new AudioListAdapter(this.getActivity(), column, itemListener,
				itemLongListener);
		this.playListAdapter = new PlayListAdapter(this.getActivity(),
				this.itemListener, this.scrollListener,this.pageSize);
		listView = new ListView(getActivity().getApplicationContext());
		listView.setCacheColorHint(0x00ffffff);
		listView.setSelector(R.color.transparent);
		listView.setVerticalScrollBarEnabled(false);
		listView.setDividerHeight(0);
		// Balanced by unregister in onDestroyView with the same albumAdapter instance.
		AppServices.getInstance(getActivity()).getAdapterRegistry().register(this.albumAdapter);
		return listView;
	}
	
	@Override
	public void onDestroyView() {
		AppServices.getInstance(getActivity()).getAdapterRegistry().unregister(this.albumAdapter);
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		// Unregistered before super.onPause so that broadcasts reach this tab only while it is
		// resumed.
		this.collectReceiver.unregister(this.getActivity());
		this.tingReceiver.unregister(this.getActivity());
		super.onPause();
		StatService.onPause(this);
		com.a.a.g.b(this.getClass().getSimpleName());
	}

	@Override
	public void onResume() {
		// Lists are redrawn before the receivers re-register, so they reflect data that changed
		// while the tab was paused.
		this.playListAdapter.notifyDataSetChanged();
		this.albumAdapter.notifyDataSetChanged();
		this.collectReceiver.register(this.getActivity());
		this.tingReceiver.register(this.getActivity());
		super.onResume();
		StatService.onResume(this);
		com.a.a.g.a(this.getClass().getSimpleName());
	}

	/**
	 * These accessors serve the AudioTab helper classes. The view, adapters, column and items are
	 * null before onCreateView.
	 */
	public ListView listView() {
		return listView;
	}

	public PlayListAdapter playListAdapter() {
		return playListAdapter;
	}

	public AudioListAdapter albumAdapter() {
		return albumAdapter;
	}

	public AlbumInfo column() {
		return column;
	}

	public ArrayList items() {
		return items;
	}

	public AudioTabLoadHandler loadHandler() {
		return loadHandler;
	}

	public ItemClickListener clickListener() {
		return clickListener;
	}
}
