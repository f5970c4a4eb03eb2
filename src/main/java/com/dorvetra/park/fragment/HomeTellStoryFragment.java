/*
 * Shows the tell-story list on the home screen and loads it in the background through
 * TellStoryLoadTask and TellStoryLoadHandler. Unlike the audio tabs, it keeps no loading flag, so
 * each call to loadData posts message 0 and queues a new task even if one is still running. The
 * adapter is attached to the list in onCreateView and stays registered with the app's adapter
 * registry until onDestroyView.
 */
package com.dorvetra.park.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.dorvetra.util.AppServices;
import com.dorvetra.util.ThreadPools;
import com.dorvetra.park.R;
import com.dorvetra.park.adapter.TellStoryAdapter;
import com.dorvetra.park.activity.HomeActivity;

import java.util.ArrayList;

public class HomeTellStoryFragment extends Fragment implements Refreshable {
	ListView listView;
	TellStoryAdapter storyAdapter;
	ArrayList items;

	TellStoryLoadHandler loadHandler=new TellStoryLoadHandler(this);
	
	/**
	 * Skipped when the fragment is detached. The delay is 0 from refresh and 150 from
	 * onActivityCreated.
	 */
	private void loadData(int delay) {
		HomeActivity ha = (HomeActivity) getActivity();
		if (ha != null) {
			ha.setCurrentRefreshable(this);
			loadHandler.sendEmptyMessage(0);
			ThreadPools.EXECUTOR.execute(new TellStoryLoadTask(this,delay));
		}

	}
	
	@Override
	public void refresh() {
		this.loadData(0);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		this.loadData(150);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		items = new ArrayList();
		this.storyAdapter = new TellStoryAdapter(this.getActivity());

		listView = new ListView(getActivity().getApplicationContext());
		listView.setCacheColorHint(0x00ffffff);
		listView.setSelector(R.color.transparent);
		listView.setVerticalScrollBarEnabled(false);
		listView.setDividerHeight(0);
		listView.setAdapter(this.storyAdapter);
		// Paired with unregister in onDestroyView, and both calls must see the same storyAdapter
		// instance.
		AppServices.getInstance(getActivity()).getAdapterRegistry().register(this.storyAdapter);
		return listView;
	}

	@Override
	public void onDestroyView() {
		AppServices.getInstance(getActivity()).getAdapterRegistry().unregister(this.storyAdapter);
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
		com.a.a.g.b(this.getClass().getSimpleName());
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		com.a.a.g.a(this.getClass().getSimpleName());
	}

}
