/*
 * Shows the play list in a ListView, and tapping a row sends that row's index to the music service
 * as an ACTION_SELECTED intent. Each resume sets the activity title from the track list name,
 * registers the retriever receiver created with the fragment and installs a new PlayListAdapter.
 * onPause unregisters that same receiver.
 */
package com.dorvetra.ting.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorvetra.park.R;
import com.dorvetra.ting.activity.TingPlayAct;
import com.dorvetra.ting.play.PlayerManager;
import com.dorvetra.ting.receiver.TingRetrieverReceiver;

public class TingPlayListFragment extends TingPlayFlipFragment implements AdapterView.OnItemClickListener{

	private static final long serialVersionUID = 2817485526052195950L;
	
	private TingRetrieverReceiver retrieverReceiver=new TingRetrieverReceiver(new ListRetrieverListener(this));
	ListView listView;
	
	public TingPlayListFragment(){
	}
	private void bindViews(View rootview){
		listView=(ListView)rootview.findViewById(R.id.ting_fragment_play_list_lv_tings);
		listView.setOnItemClickListener(this);
	}

	@Override
	public int showCoverPage(){
		// Neither method changes any view; this page only reports PAGE_LEFT for a cover request
		// and PAGE_CENTER for a lyric request.
		return TingPlayFlipFragment.PAGE_LEFT;
	}

	@Override
	public int showLyricPage(){
		return TingPlayFlipFragment.PAGE_CENTER;
	}
	
	
	@Override
	public String getPageName() {
		return "音频播放-列表";
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootview = inflater.inflate(R.layout.ting_fragment_play_list, null);
		bindViews(rootview);
		return rootview;
	}

	@Override
	public void onItemClick(AdapterView<?> parent,
			View view,final int position, long id) {
		
		Intent localIntent=new Intent("com.dorvetra.musicservice.action.ACTION_SELECTED");
		// The row position is passed unchanged as the index extra; for example, tapping the third
		// row sends 2.
		localIntent.putExtra("index", position);
		Context localContext = getActivity();
		localIntent.setPackage(localContext.getPackageName());
		localContext.startService(localIntent);
		
	}

	@Override
	public void onPause() {
		retrieverReceiver.unregister(getActivity());
		super.onPause();
	}

	@Override
	public void onResume() {
		// A NullPointerException, such as one from getTrackList returning null, is caught and
		// printed so the receiver and adapter below still get set up.
		try{
		((TingPlayAct)getActivity()).updateTitle(PlayerManager.getInstance(getActivity()).getTrackList().getName(), true, false);
		}catch(NullPointerException e){
			e.printStackTrace();
		}
		retrieverReceiver.register(getActivity());
		
		listView.setAdapter(new PlayListAdapter(this,getActivity()));
		super.onResume();

	}
}
