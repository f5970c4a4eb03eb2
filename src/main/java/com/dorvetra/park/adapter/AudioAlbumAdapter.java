package com.dorvetra.park.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvetra.audio.model.AudioContentItem;
import com.dorvetra.model.MediaItem;
import com.dorvetra.park.collect.ItemClickListener;
import com.dorvetra.park.ui.ListItemListener;
import com.dorvetra.park.ui.ListScrollListener;
import com.dorvetra.util.AppManager;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A list of albums, a row each: name and track count. A tap goes to the item listener; when the
 * last row is shown and more albums are to come (setMore), the scroll listener is asked for the
 * next page. With a play listener each row has a 播放 button that hands the album to it.
 */
public class AudioAlbumAdapter extends BaseAdapter {
	private static final int TEXT_SIZE = 36;
	private static final int ROW_PADDING = 32;

	protected final Activity activity;
	private final ListItemListener itemListener;
	private final ListScrollListener scrollListener;
	private final ItemClickListener playListener;
	private final float scale;
	private ArrayList<MediaItem> albums = new ArrayList<MediaItem>();
	private boolean more = false;

	public AudioAlbumAdapter(Activity activity, ListItemListener itemListener, ListScrollListener scrollListener) {
		this(activity, itemListener, scrollListener, null);
	}

	protected AudioAlbumAdapter(Activity activity, ListItemListener itemListener, ListScrollListener scrollListener,
			ItemClickListener playListener) {
		this.activity = activity;
		this.itemListener = itemListener;
		this.scrollListener = scrollListener;
		this.playListener = playListener;
		this.scale = AppManager.getScale(activity);
	}

	/** Shows these albums (a copy of the list). */
	public void setAlbums(ArrayList<? extends MediaItem> list) {
		albums = new ArrayList<MediaItem>(list);
		notifyDataSetChanged();
	}

	/** Whether more albums are to come after the ones shown. */
	public void setMore(boolean more) {
		this.more = more;
	}

	/** Drops the album with this code; true when it was shown. */
	public boolean remove(String code) {
		for (Iterator<MediaItem> it = albums.iterator(); it.hasNext();) {
			MediaItem item = it.next();
			if (code != null && code.equals(item.getCode())) {
				it.remove();
				notifyDataSetChanged();
				return true;
			}
		}
		return false;
	}

	@Override
	public int getCount() {
		return albums.size();
	}

	@Override
	public Object getItem(int position) {
		return albums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : createRow();
		final MediaItem album = albums.get(position);
		TextView name = (TextView) row.getChildAt(0);
		TextView play = (TextView) row.getChildAt(1);
		int count = album instanceof AudioContentItem ? ((AudioContentItem) album).getChildren().size() : 0;
		if (count == 0 && album instanceof AudioContentItem) {
			count = ((AudioContentItem) album).getChildCount();
		}
		name.setText(AudioListAdapter.titleOf(album) + (count > 0 ? "（共" + count + "首）" : ""));
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemListener.onItemClick(album, position);
			}
		});
		if (playListener != null) {
			play.setVisibility(View.VISIBLE);
			play.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playListener.onItemClick(album);
				}
			});
		} else {
			play.setVisibility(View.GONE);
		}
		if (more && position == albums.size() - 1) {
			more = false;
			scrollListener.onScrollEnd();
		}
		return row;
	}

	private LinearLayout createRow() {
		LinearLayout row = new LinearLayout(activity);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		int pad = Math.round(ROW_PADDING * scale);
		row.setPadding(pad, pad, pad, pad);
		row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		TextView name = new TextView(activity);
		name.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE * scale);
		name.setTextColor(0xff333333);
		name.setSingleLine(true);
		row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		TextView play = new TextView(activity);
		play.setText("播放");
		play.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE * 0.8f * scale);
		play.setTextColor(0xff18b0ff);
		play.setPadding(pad, 0, 0, 0);
		row.addView(play, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return row;
	}
}
