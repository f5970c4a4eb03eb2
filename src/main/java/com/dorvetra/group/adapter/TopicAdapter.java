package com.dorvetra.group.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talrolor.common.data.CodecUtils;

import com.dorvetra.group.post.Topic;
import com.dorvetra.park.R;
import com.dorvetra.util.AppManager;

import java.util.ArrayList;

/**
 * Topics of a group: pinned (top) topics as group_item_detail_toptopic rows, the others as
 * group_item_detail_topic rows (title, author, time, view count, picture / hot / new / quality /
 * recommended marks), then a footer that loads the next page.
 */
public class TopicAdapter extends BaseAdapter implements View.OnClickListener {
	/** Where the rows come from and where a footer tap goes. */
	public interface Callback {
		ArrayList getTopics();

		void onLoadMore();
	}

	private static final int ROW_TOP = 0, ROW_TOPIC = 1, ROW_FOOTER = 2;
	private final Activity activity;
	private final Callback callback;
	private final TextView footer;
	private final float scale;
	private boolean hasMore = true;

	public TopicAdapter(Activity activity, Callback callback) {
		this.activity = activity;
		this.callback = callback;
		this.scale = AppManager.getScale(activity);
		footer = new TextView(activity);
		int padding = (int) (26 * scale);
		footer.setPadding(padding, padding, padding, padding);
		footer.setGravity(Gravity.CENTER);
		footer.setTextColor(0xff999999);
		footer.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * scale);
		footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		footer.setOnClickListener(this);
		setFooterState(true, false);
	}

	/** Footer text: loading, more to load, or the end of the list. */
	public void setFooterState(boolean more, boolean loading) {
		hasMore = more;
		footer.setText(loading ? "加载中···" : more ? "加载更多" : "没有更多了");
	}

	public boolean hasMore() {
		return hasMore;
	}

	private ArrayList topics() {
		ArrayList t = callback.getTopics();
		return t == null ? new ArrayList() : t;
	}

	@Override
	public int getCount() {
		return topics().size() + 1;
	}

	@Override
	public Object getItem(int position) {
		ArrayList t = topics();
		return position < t.size() ? t.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		Object o = getItem(position);
		if (o == null)
			return ROW_FOOTER;
		return ((Topic) o).top ? ROW_TOP : ROW_TOPIC;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if (type == ROW_FOOTER)
			return footer;
		Topic topic = (Topic) getItem(position);
		if (type == ROW_TOP) {
			View row = convertView != null ? convertView : View.inflate(activity, R.layout.group_item_detail_toptopic, null);
			((TextView) row.findViewById(R.id.group_item_detail_toptopic_name)).setText(topic.title);
			return row;
		}
		View row = convertView != null ? convertView : View.inflate(activity, R.layout.group_item_detail_topic, null);
		TextView name = (TextView) row.findViewById(R.id.group_item_detail_topic_name);
		name.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34 * scale);
		name.setText(topic.title);
		((TextView) row.findViewById(R.id.group_item_detail_topic_username))
				.setText(topic.draft != null ? topic.draft.getNickname() : "");
		((TextView) row.findViewById(R.id.group_item_detail_topic_time)).setText(CodecUtils
				.formatRelativeTime(topic.updateTime > 0 ? topic.updateTime : topic.createTime));
		((TextView) row.findViewById(R.id.group_item_detail_topic_viewnum)).setText(topic.getCountText());
		// the topic's tags are the URLs of its pictures
		String[] pictures = topic.getTags();
		setShown(row, R.id.group_item_detail_topic_hasimg, pictures != null && pictures.length > 0);
		setShown(row, R.id.group_item_detail_topic_hot, topic.top);
		setShown(row, R.id.group_item_detail_topic_new, topic.pinned);
		setShown(row, R.id.group_item_detail_topic_quality, topic.essence);
		setShown(row, R.id.group_item_detail_topic_recommend, topic.rank2 > 0);
		return row;
	}

	private static void setShown(View row, int id, boolean shown) {
		((ImageView) row.findViewById(id)).setVisibility(shown ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v == footer && hasMore)
			callback.onLoadMore();
	}
}
