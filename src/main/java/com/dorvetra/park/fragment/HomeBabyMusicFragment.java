/*
 * Shows one audio column as a list tab on the home screen and loads its content in the background.
 * Both onActivityCreated and refresh go through loadData, which sets a shared loading flag, posts
 * MSG_LOADING to loadHandler and hands an AudioTabLoadTask to the shared executor with a start
 * delay. The listener, callback and handler objects each receive this fragment and reach its
 * views, adapters, column and items through the accessors at the end. The album adapter stays
 * registered with the app's adapter registry from onCreateView to onDestroyView, while the two
 * broadcast receivers are registered only between onResume and onPause.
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

public class HomeBabyMusicFragment extends Fragment implements AudioTab {
	ListView listView;
	PlayListAdapter playListAdapter;
	AudioListAdapter albumAdapter;
	AlbumInfo column;
	ArrayList items;
	int columnId = 16;

	/**
	 * The same page size goes to the AlbumInfo column and to the play list adapter, so both count
	 * pages the same way.
	 */
	private int pageSize = 18;

	/**
	 * Read and written only through the synchronized accessors, because the load task runs on an
	 * executor thread; it stays true until setLoading(false) is called.
	 */
	private boolean loading = false;

	AudioTabLoadHandler loadHandler=new AudioTabLoadHandler(this);
	
	/**
	 * Does nothing when the fragment is detached and getActivity() is null. If a load is already
	 * running, it only makes this tab the activity's current refreshable, so a repeated refresh
	 * does not queue a second task. Otherwise the flag is set before the message and the task, so
	 * a refresh that arrives while the task runs takes the early return.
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
			loadHandler.sendEmptyMessage(AudioTabLoadHandler.MSG_LOADING);
			// The delay is passed on unchanged: 0 for refresh and 150 on first creation.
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
		// The first load waits 150 before starting; the unit is applied by AudioTabLoadTask.
		this.loadData(150);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The column, items list and both adapters are rebuilt on every onCreateView, so nothing
		// carries over from an earlier view.
		this.column = new AlbumInfo(pageSize);
		this.column.setId("9598e18a97fe46c080d78afe71e89040");
		this.column.setTitle("热播儿歌");
		items = new ArrayList();
		this.albumAdapter = new AudioListAdapter(this.getActivity(), this.column, itemListener,
				itemLongListener);
		this.playListAdapter = new PlayListAdapter(this.getActivity(),
				this.itemListener, this.scrollListener,this.pageSize);

		listView = new ListView(getActivity().getApplicationContext());
		listView.setCacheColorHint(0x00ffffff);
		listView.setSelector(R.color.transparent);
		listView.setVerticalScrollBarEnabled(false);
		listView.setDividerHeight(0);
		// Paired with unregister in onDestroyView, and both calls must use the same albumAdapter
		// instance, so replacing the adapter needs the old one unregistered first.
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
		// Receivers are dropped before super.onPause, mirroring onResume, so collect and ting
		// broadcasts are handled only while the tab is resumed.
		this.collectReceiver.unregister(this.getActivity());
		this.tingReceiver.unregister(this.getActivity());
		super.onPause();
		StatService.onPause(this);
		com.a.a.g.b(this.getClass().getSimpleName());
	}

	@Override
	public void onResume() {
		// Both adapters redraw from their current data before the receivers come back, so changes
		// made while nothing was listening still appear.
		this.playListAdapter.notifyDataSetChanged();
		this.albumAdapter.notifyDataSetChanged();
		this.collectReceiver.register(this.getActivity());
		this.tingReceiver.register(this.getActivity());
		super.onResume();
		StatService.onResume(this);
		com.a.a.g.a(this.getClass().getSimpleName());
	}

	/**
	 * listView, both adapters, column and items stay null until onCreateView has run, whereas
	 * loadHandler and clickListener exist from construction.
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
