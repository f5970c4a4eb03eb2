package com.dorvetra.park.fragment;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.dorvetra.model.audio.AlbumInfo;
import com.dorvetra.park.adapter.AudioListAdapter;
import com.dorvetra.park.adapter.PlayListAdapter;
import com.dorvetra.park.collect.ItemClickListener;

import java.util.ArrayList;

/**
 * A home tab of the older home screen that lists an audio column (its hot tracks) and the
 * featured albums of the column's type: HomeBabyMusicFragment, HomeListenStoryFragment. The
 * AudioTab* helpers serve both through it.
 */
interface AudioTab extends Refreshable {
	FragmentActivity getActivity();

	ListView listView();

	PlayListAdapter playListAdapter();

	AudioListAdapter albumAdapter();

	AlbumInfo column();

	ArrayList items();

	AudioTabLoadHandler loadHandler();

	ItemClickListener clickListener();

	boolean isLoading();

	void setLoading(boolean loading);
}
