/*
 * List adapter for playback lists. It builds audio item views with the final AudioItemView
 * argument set to false, and passes the selection listener to the base list adapter. On reload it
 * collects the list's AudioTrack entries into an AudioContentItem, which getPlayer returns.
 */
package com.dorvetra.audio.adapter;

import android.app.Activity;

import com.dorvetra.audio.model.AudioContentItem;
import com.dorvetra.audio.model.AudioTrack;
import com.dorvetra.audio.series.AudioItemView;
import com.dorvetra.audio.series.AudioListener;
import com.dorvetra.audio.series.AudioSeriesItemView;
import com.dorvetra.audio.series.DonghuaItemView;
import com.dorvetra.park.adapter.BaseListAdapter;
import com.dorvetra.park.support.BindableItem;
import com.dorvetra.park.support.SelectionConfirmListener;
import com.dorvetra.service.download.DownloadCallback2;
import com.dorvetra.util.ResourceTypes;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PlaybackAdapter extends BaseListAdapter {

	private AudioListener listener;
	private AudioContentItem player;

	public PlaybackAdapter(Activity parentActivity,
			SelectionConfirmListener selectListener, AudioListener listener) {
		super(parentActivity, selectListener);
		this.listener = listener;
	}

	@Override
	public BindableItem createView(int resType, boolean isAdmin) {
		int categoryId = ResourceTypes.categoryOf(resType);
		boolean isSeries = ResourceTypes.hasSeriesFlag(resType);
		BindableItem view = null;
		if (categoryId == 80) {
			if (isSeries) {
				view = new AudioSeriesItemView(activity, uiScale,isAdmin);
			} else {
				// The last argument is false here, while OfflineAudioAdapter passes true for the
				// same view.
				view = new AudioItemView(activity, uiScale, listener, null, false);
			}
		} else if (categoryId == 64) {
			if (isSeries)
				view = new AudioSeriesItemView(activity, uiScale,isAdmin);
			else{
				// Only type 66 becomes a DonghuaItemView; every other non-series category 64 type
				// gets an AudioItemView.
				if(resType==66){
					view = new DonghuaItemView(activity, uiScale);
				}else
					view = new AudioItemView(activity, uiScale, listener, null, false);
			}
		}
		if (view != null && view instanceof DownloadCallback2) {
			downloadListeners.add(new WeakReference<DownloadCallback2>(
					(DownloadCallback2) view));
		}
		return view;
	}

	@Override
	public void reload() {
		// Reset before the type check so that a list of any type other than 64, 65 or 80 leaves no
		// stale player.
		player = null;
		int resType = getListType();
		if (resType == 64
				|| resType == 65
				|| resType == 80) {
			// Same construction as OfflineAudioAdapter: the list type with the series flag, a name
			// from buildName, and only AudioTrack entries added as children.
			player = new AudioContentItem(ResourceTypes.withSeriesFlag(getListType()));
			player.setCoverUrl(getCoverUrl());
			player.setName(AudioContentItem.buildName(getListName(), player.getType()));
			ArrayList<Object> resources = getDataList();
			if (resources != null && resources.size() > 0) {
				for (Object o : resources) {
					if (o instanceof AudioTrack) {
						AudioTrack track = (AudioTrack) o;
						player.addChild(track);
					}
				}
			}
		}
	}

	public AudioContentItem getPlayer() {
		return player;
	}
}
