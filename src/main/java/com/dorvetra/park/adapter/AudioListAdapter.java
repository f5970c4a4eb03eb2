package com.dorvetra.park.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvetra.audio.model.AudioContentItem;
import com.dorvetra.audio.model.AudioTrack;
import com.dorvetra.audio.save.TrackSaver;
import com.dorvetra.model.MediaItem;
import com.dorvetra.park.data.CollectApi;
import com.dorvetra.park.ui.ListItemListener;
import com.dorvetra.park.ui.ListItemLongListener;
import com.dorvetra.service.download.DownloadCallback;
import com.dorvetra.service.download.DownloadCallback2;
import com.dorvetra.service.download.DownloadController;
import com.dorvetra.ting.play.PlayerManager;
import com.dorvetra.util.AppManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The tracks of one album (its children), a row each: number, title (★ when collected, blue
 * while it is the player's track) and download state. A tap goes to the item listener, a long
 * press to the long listener. Registered with the download manager, it shows each track's
 * download progress. With a downloader, the state of a track not yet on the device is a 下载
 * button that saves the track and asks the downloader to fetch it.
 */
public class AudioListAdapter extends android.widget.BaseAdapter implements DownloadCallback2 {
	private static final int TEXT_SIZE = 34;
	private static final int ROW_PADDING = 28;

	protected final Activity activity;
	protected final AudioContentItem album;
	private final ListItemListener itemListener;
	private final ListItemLongListener longListener;
	private final DownloadCallback downloader;
	private final float scale;
	private final HashMap<String, Integer> progress = new HashMap<String, Integer>();

	public AudioListAdapter(Activity activity, AudioContentItem album, ListItemListener itemListener,
			ListItemLongListener longListener) {
		this(activity, album, itemListener, longListener, null);
	}

	protected AudioListAdapter(Activity activity, AudioContentItem album, ListItemListener itemListener,
			ListItemLongListener longListener, DownloadCallback downloader) {
		this.activity = activity;
		this.album = album;
		this.itemListener = itemListener;
		this.longListener = longListener;
		this.downloader = downloader;
		this.scale = AppManager.getScale(activity);
	}

	/** The title shown for a track (its url field holds the title) or an album (its name). */
	public static String titleOf(MediaItem item) {
		String title = item instanceof AudioTrack ? item.getUrl() : item.getName();
		return title == null ? "" : title;
	}

	public AudioContentItem getAlbum() {
		return album;
	}

	/** Makes the tracks the album's children and shows them. */
	public void setTracks(ArrayList<AudioTrack> tracks) {
		album.setTracks(tracks);
		notifyDataSetChanged();
	}

	/** Drops the track with this code; true when it was shown. */
	public boolean remove(String code) {
		if (album.getChildren().remove(find(code))) {
			notifyDataSetChanged();
			return true;
		}
		return false;
	}

	private MediaItem find(String code) {
		for (Object o : album.getChildren()) {
			if (code != null && code.equals(((MediaItem) o).getCode())) {
				return (MediaItem) o;
			}
		}
		return null;
	}

	@Override
	public int getCount() {
		return album.getChildren().size();
	}

	@Override
	public Object getItem(int position) {
		return album.getChildren().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : createRow();
		final MediaItem track = (MediaItem) getItem(position);
		TextView title = (TextView) row.getChildAt(0);
		TextView state = (TextView) row.getChildAt(1);
		title.setText((position + 1) + ". " + (CollectApi.isCollected(track.getCode()) ? "★ " : "") + titleOf(track));
		AudioTrack current = PlayerManager.getInstance() == null ? null : PlayerManager.getInstance().getCurrentTrack();
		title.setTextColor(current != null && track.getCode() != null && track.getCode().equals(current.getCode())
				? 0xff18b0ff : 0xff333333);
		bindState(state, track);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemListener.onItemClick(track, position);
			}
		});
		row.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return longListener.onItemLongClick(track, position);
			}
		});
		return row;
	}

	private void bindState(TextView state, final MediaItem track) {
		Integer percent = progress.get(track.getCode());
		int status = track.getCode() == null ? -1 : AppManager.getInstance().getTracker().getState(track.getCode());
		state.setOnClickListener(null);
		state.setClickable(false);
		if (percent != null) {
			state.setText("下载中 " + percent + "%");
		} else if (status == DownloadController.STATE_COMPLETED) {
			state.setText("已下载");
		} else if (status == DownloadController.STATE_DOWNLOADING || status == DownloadController.STATE_WAITING) {
			state.setText("等待下载");
		} else if (status == DownloadController.STATE_PAUSED || status == DownloadController.STATE_STOPPED) {
			state.setText("已暂停");
		} else if (status == DownloadController.STATE_ERROR) {
			state.setText("下载失败");
		} else if (downloader != null && track instanceof AudioTrack) {
			state.setText("下载");
			state.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new TrackSaver(activity, (AudioTrack) track, downloader).save();
				}
			});
		} else {
			state.setText("");
		}
	}

	private LinearLayout createRow() {
		LinearLayout row = new LinearLayout(activity);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		int pad = Math.round(ROW_PADDING * scale);
		row.setPadding(pad, pad, pad, pad);
		row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		TextView title = new TextView(activity);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE * scale);
		title.setSingleLine(true);
		row.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		TextView state = new TextView(activity);
		state.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE * 0.8f * scale);
		state.setTextColor(0xff999999);
		state.setPadding(pad, 0, 0, 0);
		row.addView(state, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return row;
	}

	@Override
	public void onTasksChanged() {
		notifyDataSetChanged();
	}

	@Override
	public void onStateChanged(String id, int status) {
		if ((status != DownloadController.STATE_DOWNLOADING && progress.remove(id) != null) || find(id) != null) {
			notifyDataSetChanged();
		}
	}

	@Override
	public void onProgressChanged(String id, int percent) {
		if (find(id) != null) {
			progress.put(id, percent);
			notifyDataSetChanged();
		}
	}

	@Override
	public void onError(String id, int code) {
		if (progress.remove(id) != null) {
			notifyDataSetChanged();
		}
	}

	@Override
	public void onCompleted(String id) {
		if (progress.remove(id) != null || find(id) != null) {
			notifyDataSetChanged();
		}
	}

	@Override
	public void onTaskRemoved(String id) {
		if (progress.remove(id) != null || find(id) != null) {
			notifyDataSetChanged();
		}
	}
}
