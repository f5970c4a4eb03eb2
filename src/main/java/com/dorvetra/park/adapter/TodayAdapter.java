package com.dorvetra.park.adapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.dorvetra.dorvetra.model.PreviewBook;
import com.dorvetra.park.model.DisplayItem;
import com.dorvetra.park.ui.CinemaCardView;
import com.dorvetra.park.ui.RecommendCardView;
import com.dorvetra.park.ui.TodayAudioView;
import com.dorvetra.park.ui.TodayDateView;
import com.dorvetra.park.ui.TodayItemListener;
import com.dorvetra.park.ui.TodayPictureAudioView;
import com.dorvetra.park.ui.ViewCountCardView;
import com.dorvetra.service.download.DownloadCallback2;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ResourceTypes;

/**
 * The rows of the today list: a date header for each day, then one card per block, picked by
 * the block's type (book 48, cinema 96, web 224) or category (audio 64/80, picture audio 112).
 * Download events from the download manager are passed on to the book cards made so far, and their
 * state to the books they concern.
 */
public class TodayAdapter extends BaseAdapter implements DownloadCallback2 {
	private static final int ROW_DATE = 0, ROW_BOOK = 1, ROW_AUDIO = 2, ROW_PICTURE_AUDIO = 3, ROW_CINEMA = 4,
			ROW_WEB = 5, ROW_COUNT = 6;

	private final Activity activity;
	private final TodayItemListener listener;
	private final float scale;
	private ArrayList items = new ArrayList();
	private final ArrayList<WeakReference<RecommendCardView>> bookCards = new ArrayList<WeakReference<RecommendCardView>>();

	public TodayAdapter(Activity activity, TodayItemListener listener) {
		this.activity = activity;
		this.listener = listener;
		this.scale = AppManager.getScaleWidth(activity);
	}

	public void setItems(ArrayList items) {
		this.items = items == null ? new ArrayList() : items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return ROW_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		DisplayItem item = (DisplayItem) items.get(position);
		switch (item.getType()) {
		case Integer.MIN_VALUE:
			return ROW_DATE;
		case ResourceTypes.TYPE_BOOK:
			return ROW_BOOK;
		case ResourceTypes.TYPE_VIDEO_ALBUM:
			return ROW_CINEMA;
		case ResourceTypes.TYPE_WEB:
			return ROW_WEB;
		}
		if (item.getCategory() == ResourceTypes.TYPE_SONG || item.getCategory() == ResourceTypes.TYPE_LISTEN_ALBUM)
			return ROW_AUDIO;
		if (item.getCategory() == ResourceTypes.TYPE_PICTURE_BOOK)
			return ROW_PICTURE_AUDIO;
		// A kind no card shows: the web card hides itself for it.
		return ROW_WEB;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DisplayItem item = (DisplayItem) items.get(position);
		int row = getItemViewType(position);
		if (row == ROW_DATE) {
			TodayDateView view = convertView instanceof TodayDateView ? (TodayDateView) convertView
					: newRow(new TodayDateView(activity, scale));
			// The gray bar that parts one day from the one above is left out on the first day.
			view.bind(item, position > 0);
			return view;
		}
		com.dorvetra.park.ui.TodayItemView view = (com.dorvetra.park.ui.TodayItemView) convertView;
		if (view == null) {
			switch (row) {
			case ROW_BOOK:
				RecommendCardView card = new RecommendCardView(activity, scale, listener);
				bookCards.add(new WeakReference<RecommendCardView>(card));
				view = card;
				break;
			case ROW_AUDIO:
				view = new TodayAudioView(activity, scale, listener);
				break;
			case ROW_PICTURE_AUDIO:
				view = new TodayPictureAudioView(activity, scale, listener);
				break;
			case ROW_CINEMA:
				view = new CinemaCardView(activity, scale, listener);
				break;
			default:
				view = new ViewCountCardView(activity, scale, listener);
				break;
			}
			newRow(view);
		}
		// The divider shows on the first card under a date header.
		boolean first = position == 0 || ((DisplayItem) items.get(position - 1)).getType() == Integer.MIN_VALUE;
		view.bind(item, first);
		return view;
	}

	private <V extends View> V newRow(V view) {
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		return view;
	}

	/** The book cards still alive; cards that were collected are dropped from the list. */
	private ArrayList<RecommendCardView> liveCards() {
		ArrayList<RecommendCardView> cards = new ArrayList<RecommendCardView>();
		for (Iterator<WeakReference<RecommendCardView>> it = bookCards.iterator(); it.hasNext();) {
			RecommendCardView card = it.next().get();
			if (card == null)
				it.remove();
			else
				cards.add(card);
		}
		return cards;
	}

	/** The book of that download keeps its state for the card that shows it next (its own card may have been recycled or collected). */
	private void keepState(String url, int state) {
		for (Object row : items) {
			DisplayItem item = (DisplayItem) row;
			if (item.getType() == ResourceTypes.TYPE_BOOK && item.getItems() != null && item.getItems().size() > 0
					&& url != null && url.equals(((PreviewBook) item.getItems().get(0)).getDownloadUrl()))
				((PreviewBook) item.getItems().get(0)).setCategory2(state);
		}
	}

	@Override
	public void onStateChanged(String url, int state) {
		keepState(url, state);
		for (RecommendCardView card : liveCards())
			card.onStateChanged(url, state);
	}

	@Override
	public void onTasksChanged() {
		for (RecommendCardView card : liveCards())
			card.onTasksChanged();
	}

	@Override
	public void onTaskRemoved(String url) {
		keepState(url, 7);
		for (RecommendCardView card : liveCards())
			card.onTaskRemoved(url);
	}

	@Override
	public void onProgressChanged(String url, int percentage) {
		for (RecommendCardView card : liveCards())
			card.onProgressChanged(url, percentage);
	}

	@Override
	public void onCompleted(String url) {
		for (RecommendCardView card : liveCards())
			card.onCompleted(url);
	}

	@Override
	public void onError(String url, int code) {
		for (RecommendCardView card : liveCards())
			card.onError(url, code);
	}
}
