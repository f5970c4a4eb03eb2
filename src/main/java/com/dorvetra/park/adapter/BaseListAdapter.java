package com.dorvetra.park.adapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.dorvetra.model.MediaItem;
import com.dorvetra.park.support.BindableItem;
import com.dorvetra.park.support.LoadMoreView;
import com.dorvetra.park.support.SelectionConfirmListener;
import com.dorvetra.service.download.DownloadCallback2;
import com.dorvetra.util.AppManager;

/**
 * A list of resources: one row per item, made by the subclass's row hook (createView) and
 * rebound when a recycled row has the item's type, and a load-more footer as the last row. The
 * list is either a catalog (setData: its type, name and the menu tag it was picked with) or a
 * paged list (setItems, then appendItems for each next page). Download events are passed on to
 * the rows made so far that listen to them; those rows are held only weakly.
 */
public abstract class BaseListAdapter extends BaseAdapter implements DownloadCallback2 {
	private static final int ROW_ITEM = 0, ROW_FOOTER = 1, ROW_TYPES = 2;

	protected final Activity activity;
	protected final float uiScale;
	protected final SelectionConfirmListener selectListener;
	protected final LoadMoreView footerView;
	/** Rows that listen to download events, held weakly so the list does not keep them alive. */
	protected final List<WeakReference<DownloadCallback2>> downloadListeners = new ArrayList<WeakReference<DownloadCallback2>>();

	private ArrayList<Object> items = new ArrayList<Object>();
	private boolean loaded = false;
	private int listType = -1;
	private String listName;
	private String currentTag;

	public BaseListAdapter(Activity activity) {
		this(activity, null);
	}

	/**
	 * selectListener hears taps on the footer (load more); with null a tap does nothing.
	 */
	public BaseListAdapter(Activity activity, SelectionConfirmListener selectListener) {
		this.activity = activity;
		this.uiScale = AppManager.getScale(activity);
		this.selectListener = selectListener;
		footerView = new LoadMoreView(activity, uiScale, selectListener);
		footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * The row view for an item of resType, or null when the list shows no such type. withMargins
	 * is true for a row standing alone in the list.
	 */
	public abstract BindableItem createView(int resType, boolean withMargins);

	/**
	 * Called after the list changed and before the rows are refreshed; subclasses rebuild what they
	 * derive from the list. The base drops its references to rows that are gone.
	 */
	public void reload() {
		pruneListeners();
	}

	/**
	 * Shows a catalog list: its items, its type (the catalog id), its name and the menu tag it
	 * was picked with. A null list empties the adapter and marks it not loaded.
	 */
	public void setData(ArrayList list, int id, String name, String tag) {
		listType = id;
		listName = name;
		currentTag = tag;
		replaceItems(list);
	}

	/** Shows the first page of a paged list (null: empty and not loaded). */
	public void setItems(ArrayList list) {
		replaceItems(list);
	}

	/** Adds the next page of a paged list after the rows shown. */
	public void appendItems(ArrayList list) {
		if (list != null)
			items.addAll(list);
		loaded = true;
		reload();
		notifyDataSetChanged();
	}

	private void replaceItems(ArrayList list) {
		// A copy, since callers reuse their page lists for the next load.
		items = list == null ? new ArrayList<Object>() : new ArrayList<Object>(list);
		loaded = list != null;
		reload();
		notifyDataSetChanged();
	}

	/**
	 * Lets go of the rows and the list: the row references and the items are dropped.
	 */
	public void release() {
		downloadListeners.clear();
		items = new ArrayList<Object>();
		loaded = false;
		notifyDataSetChanged();
	}

	/** True once a list was given (it may be empty) and until it is cleared with null. */
	public boolean isLoaded() {
		return loaded;
	}

	public boolean hasItems() {
		return items.size() > 0;
	}

	/** Rows can be picked for editing only when the list has some. */
	public boolean isSelectable() {
		return hasItems();
	}

	/** The items shown, never null (empty when nothing is loaded). */
	public ArrayList<Object> getDataList() {
		return items;
	}

	/** The catalog id given to setData; -1 when none. */
	public int getListType() {
		return listType;
	}

	public String getListName() {
		return listName;
	}

	public String getCurrentTag() {
		return currentTag;
	}

	/** The list's cover: that of its first item having one, or null. */
	public String getCoverUrl() {
		for (Object o : items) {
			if (o instanceof MediaItem && ((MediaItem) o).getCoverUrl() != null)
				return ((MediaItem) o).getCoverUrl();
		}
		return null;
	}

	public LoadMoreView getLoadMoreView() {
		return footerView;
	}

	public LoadMoreView getFooter() {
		return footerView;
	}

	/** The items, then the footer; nothing before a list is loaded. */
	@Override
	public int getCount() {
		return loaded ? items.size() + 1 : 0;
	}

	/** The item at position; null for the footer. */
	@Override
	public Object getItem(int position) {
		return position >= 0 && position < items.size() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return ROW_TYPES;
	}

	@Override
	public int getItemViewType(int position) {
		return position == items.size() ? ROW_FOOTER : ROW_ITEM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == items.size())
			return footerView;
		Object info = getItem(position);
		if (info instanceof MediaItem) {
			MediaItem item = (MediaItem) info;
			// A recycled row is rebound only when it shows the same type.
			if (convertView instanceof BindableItem && ((BindableItem) convertView).getResType() == item.getType()) {
				((BindableItem) convertView).bind(item, item.getType(), position == 0);
				return convertView;
			}
			BindableItem view = createView(item.getType(), true);
			if (view != null) {
				((View) view).setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						AbsListView.LayoutParams.WRAP_CONTENT));
				view.bind(item, item.getType(), position == 0);
				return (View) view;
			}
		}
		// An item the list has no row for takes no room.
		View empty = new View(activity);
		empty.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		return empty;
	}

	private void pruneListeners() {
		for (Iterator<WeakReference<DownloadCallback2>> it = downloadListeners.iterator(); it.hasNext();) {
			if (it.next().get() == null)
				it.remove();
		}
	}

	/** The rows still alive that listen to download events. */
	private List<DownloadCallback2> liveListeners() {
		List<DownloadCallback2> live = new ArrayList<DownloadCallback2>();
		for (Iterator<WeakReference<DownloadCallback2>> it = downloadListeners.iterator(); it.hasNext();) {
			DownloadCallback2 l = it.next().get();
			if (l == null)
				it.remove();
			else
				live.add(l);
		}
		return live;
	}

	@Override
	public void onTasksChanged() {
		for (DownloadCallback2 l : liveListeners())
			l.onTasksChanged();
	}

	@Override
	public void onStateChanged(String id, int status) {
		for (DownloadCallback2 l : liveListeners())
			l.onStateChanged(id, status);
	}

	@Override
	public void onProgressChanged(String id, int percent) {
		for (DownloadCallback2 l : liveListeners())
			l.onProgressChanged(id, percent);
	}

	@Override
	public void onError(String id, int code) {
		for (DownloadCallback2 l : liveListeners())
			l.onError(id, code);
	}

	@Override
	public void onCompleted(String id) {
		for (DownloadCallback2 l : liveListeners())
			l.onCompleted(id);
	}

	@Override
	public void onTaskRemoved(String id) {
		for (DownloadCallback2 l : liveListeners())
			l.onTaskRemoved(id);
	}
}
