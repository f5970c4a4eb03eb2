/*
 * List adapter for offline audio. It builds item views with the final AudioItemView argument set
 * to true. On each reload it gathers the list's AudioTrack entries into an AudioContentItem, which
 * getPlayer returns. setTracks shows a list with no list type, so the following reload leaves the
 * player null.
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
import com.dorvetra.service.download.DownloadCallback2;
import com.dorvetra.util.ResourceTypes;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class OfflineAudioAdapter extends BaseListAdapter {
	private AudioListener listener;

	/**
	 * Rebuilt on every reload; it stays null unless the list type is 64, 65 or 80.
	 */
	private AudioContentItem player;

	public OfflineAudioAdapter(Activity parentActivity,
							   AudioListener listener) {
		super(parentActivity);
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
				view = new AudioItemView(activity, uiScale, listener, null, true);
			}
		} else if (categoryId == 64) {
			if(isSeries)
				view = new AudioSeriesItemView(activity, uiScale,isAdmin);
			else{
				// Here every non-series category 64 type other than 66 gets an AudioItemView,
				// including types the view factory leaves without a view.
				if(resType==66)
					view = new DonghuaItemView(activity, uiScale);
				else
					view = new AudioItemView(activity, uiScale, listener, null, true);
			}
		}
		if (view != null && view instanceof DownloadCallback2) {
			downloadListeners.add(new WeakReference<DownloadCallback2>((DownloadCallback2) view));
		}
		return view;
	}

	@Override
	public void reload() {
		// Cleared first so that a list of another type leaves getPlayer null rather than returning
		// the previous list's player.
		player = null;
		int resType = getListType();
		if (resType == 64
			|| resType == 65
			|| resType == 80) {
			// The player type is the list type with the series flag added. Its name comes from the
			// list name and that type, and entries that are not AudioTrack are skipped.
			player = new AudioContentItem(ResourceTypes.withSeriesFlag(getListType()));
			player.setCoverUrl(getCoverUrl());
			player.setName(AudioContentItem.buildName(getListName(),player.getType()));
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

	/**
	 * Shows the given tracks as they are (the album screen plays its own album, so no list type
	 * and no list player: -1 as when a list is cleared).
	 */
	public void setTracks(ArrayList tracks) {
		setData(tracks, -1, null, null);
	}

	public AudioContentItem getPlayer() {
		return player;
	}
}
