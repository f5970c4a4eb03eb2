package com.dorvetra.group.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvetra.group.constants.ColorValues;
import com.dorvetra.group.constants.DimenValues;
import com.dorvetra.group.post.PostItem;
import com.dorvetra.park.R;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ImageLoader;

import cn.talrolor.common.data.CodecUtils;

import java.util.ArrayList;

/**
 * "我回复的" list: one group_item_minepost row per PostItem plus a trailing load-more footer, as in
 * MyTopicAdapter. A PostItem row shows avatarUrl, author, tag (the group's name), time, its own
 * text, the quoted topic or reply (parent) and score (the topic's reply count).
 */
public class MinePostAdapter extends BaseAdapter {

	ListPageCallback callback;
	View loadMoreView;
	protected Context context;
	protected ArrayList items;
	protected float scale;
	private ProgressBar footerProgress;
	private TextView footerText;

	public MinePostAdapter(Activity activity, ListPageCallback callback) {
		this.context = activity.getApplicationContext();
		this.callback = callback;
		this.scale = AppManager.getScale(activity);
		int padding = (int) (DimenValues.SIZE_13 * scale);
		LinearLayout footer = new LinearLayout(context);
		footer.setPadding(padding, padding, padding, padding);
		footer.setGravity(Gravity.CENTER);
		footer.setOrientation(LinearLayout.HORIZONTAL);
		footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		footerProgress = new ProgressBar(context);
		footerProgress.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.myprogressbar));
		footerProgress.setVisibility(View.INVISIBLE);
		int sideLen = (int) (DimenValues.SIZE_45 * scale);
		footerProgress.setLayoutParams(new LinearLayout.LayoutParams(sideLen, sideLen));
		footer.addView(footerProgress);
		footerText = new TextView(context);
		footerText.setTextColor(ColorValues.COLOR_GRAY_LIGHT);
		footerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenValues.SIZE_30 * scale);
		footerText.setText("加载更多");
		footer.addView(footerText);
		loadMoreView = footer;
		loadMoreView.setOnClickListener(new LoadMoreClickListener(this));
	}

	public void showLoading() {
		footerProgress.setVisibility(View.VISIBLE);
		footerText.setText("加载中···");
	}

	/**
	 * With more pages a null prompt shows the default label; otherwise the prompt is shown as
	 * given.
	 */
	public void setFooterState(boolean hasMore, String prompt) {
		footerProgress.setVisibility(View.INVISIBLE);
		if (hasMore)
			footerText.setText(prompt == null ? "加载更多" : prompt);
		else
			footerText.setText(prompt);
	}

	@SuppressWarnings("unchecked")
	public void setItems(ArrayList items) {
		this.items = (ArrayList) items.clone();
		notifyDataSetChanged();
	}

	@SuppressWarnings("unchecked")
	public void appendItems(ArrayList items) {
		if (this.items == null)
			this.items = new ArrayList();
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	public int getDataSize() {
		return items == null ? 0 : items.size();
	}

	@Override
	public int getCount() {
		return items == null ? 1 : items.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return items == null || position >= items.size() ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == getCount() - 1) {
			return loadMoreView;
		}
		// A recycled footer has no row tag and is never reused as a row.
		if (convertView == null || convertView.getTag() != getClass()) {
			convertView = View.inflate(context, getRowLayout(), null);
			convertView.setTag(getClass());
		}
		bindRow(convertView, (PostItem) items.get(position));
		return convertView;
	}

	protected int getRowLayout() {
		return R.layout.group_item_minepost;
	}

	protected void bindRow(View row, PostItem item) {
		ImageLoader.load(item.avatarUrl, (ImageView) row.findViewById(R.id.group_item_minepost_usericon), -1, false, true, 0);
		((TextView) row.findViewById(R.id.group_item_minepost_username)).setText(item.author);
		((TextView) row.findViewById(R.id.group_item_minepost_leyuanname)).setText(item.tag);
		((TextView) row.findViewById(R.id.group_item_minepost_time)).setText(CodecUtils.formatRelativeTime(item.time));
		((TextView) row.findViewById(R.id.group_item_minepost_content)).setText(item.toSpannable());
		((TextView) row.findViewById(R.id.group_item_minepost_target))
				.setText(item.parent == null ? "" : item.parent.toSpannable());
		((TextView) row.findViewById(R.id.group_item_minepost_postnum)).setText(CodecUtils.formatCount(item.score));
	}
}
