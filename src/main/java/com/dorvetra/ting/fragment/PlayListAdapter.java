package com.dorvetra.ting.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvetra.audio.model.AudioContentItem;
import com.dorvetra.audio.model.AudioTrack;
import com.dorvetra.park.R;
import com.dorvetra.ting.play.PlayerManager;

/**
 * The rows of the list page: the tracks of the player's album, by title, the current one marked.
 */
class PlayListAdapter extends BaseAdapter {
	final TingPlayListFragment fragment;
	private final Context context;

	PlayListAdapter(TingPlayListFragment fragment, Context context) {
		this.fragment = fragment;
		this.context = context;
	}

	@Override
	public int getCount() {
		return PlayerManager.getInstance(context).getTrackCount();
	}

	@Override
	public Object getItem(int position) {
		AudioContentItem album = PlayerManager.getInstance(context).getAlbum();
		return album == null ? null : album.getChildren().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(context).inflate(R.layout.ting_item_play_list, parent, false);
		}
		TextView name = (TextView) row.findViewById(R.id.ting_item_play_list_tv_name);
		ImageView playing = (ImageView) row.findViewById(R.id.ting_item_play_list_img_playing);
		Object item = getItem(position);
		name.setText(item instanceof AudioTrack ? ((AudioTrack) item).getUrl() : "");
		boolean current = position == PlayerManager.getInstance(context).getCurrentIndex();
		playing.setVisibility(current ? View.VISIBLE : View.INVISIBLE);
		name.setSelected(current);
		return row;
	}
}
