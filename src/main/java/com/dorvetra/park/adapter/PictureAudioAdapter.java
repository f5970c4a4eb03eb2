package com.dorvetra.park.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.dorvetra.huiben.book.BookPages;
import com.dorvetra.huiben.control.HuibenListItem;
import com.dorvetra.park.ui.PictureAudioItemListener;
import com.dorvetra.util.AppManager;

import java.util.ArrayList;

/**
 * The rows of a picture-audio book list: one HuibenListItem (cover, title, recommender) per book.
 * A tap on a row goes to the listener with the row's book, not to the picture-book reader the row
 * opens elsewhere.
 */
public class PictureAudioAdapter extends BaseAdapter implements View.OnClickListener {

	private final Activity activity;
	private final float scale;
	private final PictureAudioItemListener listener;
	private ArrayList<BookPages> items = new ArrayList<BookPages>();

	public PictureAudioAdapter(Activity activity, PictureAudioItemListener listener) {
		this.activity = activity;
		this.scale = AppManager.getScale(activity);
		this.listener = listener;
	}

	/** Shows the books of list (its other items are left out); null empties the list. */
	public void setItems(ArrayList list) {
		items = new ArrayList<BookPages>();
		if (list != null) {
			for (Object o : list) {
				if (o instanceof BookPages)
					items.add((BookPages) o);
			}
		}
		notifyDataSetChanged();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		HuibenListItem row;
		if (convertView instanceof HuibenListItem) {
			row = (HuibenListItem) convertView;
		} else {
			row = new HuibenListItem(activity, scale);
			row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			row.setOnClickListener(this);
		}
		BookPages book = items.get(position);
		row.bind(book, book.getType(), position == 0);
		row.setTag(book);
		return row;
	}

	@Override
	public void onClick(View v) {
		if (listener != null && v.getTag() instanceof BookPages)
			listener.onItemClick((BookPages) v.getTag());
	}
}
