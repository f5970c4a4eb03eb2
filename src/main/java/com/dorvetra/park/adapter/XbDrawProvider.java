package com.dorvetra.park.adapter;

import android.app.Activity;
import android.database.DataSetObserver;

import com.dorvetra.audio.series.AudioListener;
import com.dorvetra.dorvetra.detail.ItemActionListener;
import com.dorvetra.park.support.BindableItem;
import com.dorvetra.park.ui.PlayingStateListener;
import com.dorvetra.service.download.DownloadCallback2;
import com.dorvetra.ting.receiver.MusicServiceStateReceiver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The search results: one row per result, made by the screen's row factory for the result's
 * type; track rows tell audioListener, book rows tell actionListener. Download events reach the
 * rows that listen to them. While a list shows the results, the music service's play state goes
 * to playingListener.
 */
public class XbDrawProvider extends BaseListAdapter {

	/** Makes the row for a result type, given the listeners its rows report to; null: no row. */
	public interface RowFactory {
		BindableItem createRow(int resType, boolean withMargins, AudioListener audioListener,
				ItemActionListener actionListener);
	}

	private final RowFactory factory;
	private final AudioListener audioListener;
	private final ItemActionListener actionListener;
	private final MusicServiceStateReceiver playStateReceiver;
	private int observers = 0;

	public XbDrawProvider(Activity activity, RowFactory factory, AudioListener audioListener,
			ItemActionListener actionListener, PlayingStateListener playingListener) {
		super(activity);
		this.factory = factory;
		this.audioListener = audioListener;
		this.actionListener = actionListener;
		playStateReceiver = new MusicServiceStateReceiver(playingListener);
	}

	/** Shows the first page of results; null empties the list. */
	public void setData(ArrayList list) {
		setItems(list);
	}

	@Override
	public BindableItem createView(int resType, boolean withMargins) {
		BindableItem view = factory.createRow(resType, withMargins, audioListener, actionListener);
		if (view instanceof DownloadCallback2) {
			downloadListeners.add(new WeakReference<DownloadCallback2>((DownloadCallback2) view));
		}
		return view;
	}

	/** The first list to show the results starts hearing the play state. */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);
		if (observers++ == 0) {
			playStateReceiver.register(activity);
		}
	}

	/** The last list to let the results go stops hearing the play state. */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		super.unregisterDataSetObserver(observer);
		if (observers > 0 && --observers == 0) {
			playStateReceiver.unregister(activity);
		}
	}
}
