/*
 * Feeds a ListView with the user's topics as rows, followed by one fixed footer row that asks for
 * more data. The constructor scales every padding and text size by AppManager.getScale, decodes
 * the two row icons once and builds the footer view, and all of these are reused for every row.
 * setItems replaces the data with a copy and appendItems adds to it, and each refreshes the list;
 * showLoading and setFooterState switch the footer between its loading and idle looks. Taps on a
 * row, on its group label or on the footer all reach onClick, which hands the tag stored by
 * getView to the callback.
 */
package com.dorvetra.group.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvetra.park.R;
import com.dorvetra.group.constants.ColorValues;
import com.dorvetra.group.constants.DimenValues;
import com.dorvetra.group.post.Topic;
import com.dorvetra.util.AppManager;
import cn.talrolor.common.data.CodecUtils;

import java.util.ArrayList;

public class MyTopicAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Receives the openTopic, openGroup and reload requests from onClick; it is used without a
	 * null check, so it must be supplied.
	 */
	private MyTopicCallback callback;
	private Context context;
	/**
	 * Topic rows in display order; null until setItems or appendItems is first called, and
	 * getCount and getDataSize treat null as empty.
	 */
	private ArrayList items;
	private Drawable groupIcon;
	private Drawable viewCountIcon;
	/**
	 * Pixel sizes computed once in the constructor as design values times the screen scale.
	 */
	private int horizontalPadding;
	private int topLinePadding;
	private int topPadding;
	private int drawablePadding;
	private float nameTextSize;
	private float smallTextSize;

	/**
	 * Built once and returned as the last row on every getView call, so the list never inflates a
	 * footer.
	 */
	private LinearLayout footerView;
	private ProgressBar footerProgress;
	private TextView footerText;

	/**
	 * Sizes are design values times the scale, truncated for paddings: with scale 1.5,
	 * horizontalPadding is (int)(13 * 1.5) = 19 and nameTextSize is 51.0. The Activity is only
	 * read for the scale; the application context is kept and used for every view built here.
	 */
	public MyTopicAdapter(Activity context, MyTopicCallback callback) {
		this.context = context.getApplicationContext();
		this.callback = callback;
		float scale = AppManager.getScale(context);
		this.horizontalPadding = (int) (DimenValues.SIZE_13 * scale);
		this.topPadding = (int) (DimenValues.SIZE_22 * scale);
		this.topLinePadding = horizontalPadding;
		this.drawablePadding = (int) (DimenValues.SIZE_7 * scale);
		this.nameTextSize = scale * DimenValues.SIZE_34;
		this.smallTextSize = scale * DimenValues.SIZE_30_ALT;
		Bitmap bitmap = AppManager.decodeResource(this.context.getResources(),
				R.drawable.group_mytopic_leuan);
		groupIcon = new BitmapDrawable(this.context.getResources(), bitmap);
		// Bounds are set by hand because setCompoundDrawables in getView draws with the drawable's
		// own bounds rather than its intrinsic size.
		groupIcon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		bitmap = AppManager.decodeResource(this.context.getResources(),
				R.drawable.group_scan_icon);
		viewCountIcon = new BitmapDrawable(this.context.getResources(), bitmap);
		viewCountIcon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());

		footerView = new LinearLayout(this.context);
		footerView.setPadding(horizontalPadding, horizontalPadding,
				horizontalPadding, horizontalPadding);
		footerView.setGravity(Gravity.CENTER);
		footerView.setOrientation(LinearLayout.HORIZONTAL);
		// Footer clicks come back to this adapter's onClick, which calls reload.
		footerView.setOnClickListener(this);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		footerView.setLayoutParams(params);
		footerProgress = new ProgressBar(this.context);
		footerProgress.setIndeterminateDrawable(this.context.getResources()
				.getDrawable(R.drawable.myprogressbar));
		// INVISIBLE rather than GONE keeps the spinner's space, so the text does not shift when
		// showLoading reveals it.
		footerProgress.setVisibility(View.INVISIBLE);
		int sideLen = (int) (DimenValues.SIZE_45 * scale);
		footerProgress.setLayoutParams(new LinearLayout.LayoutParams(sideLen,
				sideLen));
		footerView.addView(footerProgress);
		footerText = new TextView(this.context);
		footerText.setTextColor(ColorValues.COLOR_GRAY_LIGHT);
		// Pixel units because the size is already multiplied by the scale.
		footerText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				DimenValues.SIZE_30 * scale);
		footerText.setText("加载更多");
		footerView.addView(footerText);
	}

	/**
	 * Pairs with setFooterState, which hides the spinner again once a load finishes.
	 */
	public void showLoading() {
		footerProgress.setVisibility(View.VISIBLE);
		footerText.setText("加载中···");
	}

	@SuppressWarnings("unchecked")
	public void setItems(ArrayList items) {
		this.items = (ArrayList) items.clone();
		notifyDataSetChanged();
	}

	/**
	 * With hasMore true, a null prompt falls back to the default text; with hasMore false, the
	 * prompt is shown as given, even when it is null.
	 */
	public void setFooterState(boolean hasMore, String prompt) {
		footerProgress.setVisibility(View.INVISIBLE);
		if (hasMore)
			footerText.setText(prompt == null ? "加载更多" : prompt);
		else
			footerText.setText(prompt);
	}

	public int getDataSize() {
		return items == null ? 0 : items.size();
	}

	public void appendItems(ArrayList items) {
		// Allows appending before any setItems call; the passed list's elements are added, but the
		// list itself is not kept.
		if (this.items == null)
			this.items = new ArrayList();

		this.items.addAll(items);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// One extra row for the footer, so a null or empty list still shows the footer alone: 5
		// items give a count of 6, and position 5 is the footer.
		return items == null ? 1 : items.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The footer position has no data and yields null.
		return items == null || position >= items.size() ? null : items
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// the last row is always the load-more footer
		if (position == this.getCount() - 1) {
			return footerView;
		} else {
			TopicViewHolder viewHolder = null;
			// Only views tagged with a holder are reused, so a footer handed back as convertView
			// is not treated as a topic row and a fresh row is inflated instead.
			if (convertView != null && convertView.getTag() instanceof TopicViewHolder) {
				viewHolder = (TopicViewHolder) convertView.getTag();
			} else {
				// Styling, listeners and sizes are applied once per inflated view; only the text
				// and tags below change per position.
				convertView = View.inflate(context, R.layout.group_item_mytopic, null);
				viewHolder = new TopicViewHolder(this);
				View view = convertView
						.findViewById(R.id.group_item_mytopic_topline);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view
						.getLayoutParams();
				params.setMargins(0, topLinePadding, 0, 0);
				view.setBackgroundColor(ColorValues.COLOR_DIVIDER);
				viewHolder.layout = convertView
						.findViewById(R.id.group_item_mytopic_layout);
				viewHolder.layout.setOnClickListener(this);
				viewHolder.nameView = (TextView) convertView
						.findViewById(R.id.group_item_mytopic_name);
				viewHolder.nameView.setPadding(horizontalPadding, topPadding,
						horizontalPadding, 0);
				viewHolder.nameView
						.setTextColor(ColorValues.COLOR_GRAY_MEDIUM);
				viewHolder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						nameTextSize);
				view = convertView
						.findViewById(R.id.group_item_mytopic_other);
				view.setPadding(horizontalPadding, topPadding, horizontalPadding,
						topPadding);
				viewHolder.groupNameView = (TextView) convertView
						.findViewById(R.id.group_item_mytopic_groupname);
				viewHolder.groupNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						smallTextSize);
				viewHolder.groupNameView.setOnClickListener(this);
				viewHolder.groupNameView
						.setCompoundDrawablePadding(drawablePadding);
				viewHolder.groupNameView.setCompoundDrawables(groupIcon, null,
						null, null);
				viewHolder.groupNameView
						.setTextColor(ColorValues.COLOR_GRAY_DARK);
				viewHolder.viewNumView = (TextView) convertView
						.findViewById(R.id.group_item_mytopic_viewnum);
				viewHolder.viewNumView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						smallTextSize);
				viewHolder.viewNumView
						.setCompoundDrawablePadding(drawablePadding);
				viewHolder.viewNumView.setCompoundDrawables(viewCountIcon,
						null, null, null);
				viewHolder.viewNumView
						.setTextColor(ColorValues.COLOR_GRAY_DARK);
				viewHolder.timeView = (TextView) convertView
						.findViewById(R.id.group_item_mytopic_time);
				viewHolder.timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						smallTextSize);
				viewHolder.timeView.setPadding(0, 0, horizontalPadding, 0);
				viewHolder.timeView.setTextColor(ColorValues.COLOR_GRAY_DARK);
				convertView.setTag(viewHolder);
			}
			// The tags carry the values that onClick later casts to String: the link for the whole
			// row and the topicId for the group label.
			Topic topic = (Topic) items.get(position);
			viewHolder.nameView.setText(topic.getNickname());
			viewHolder.groupNameView.setText(topic.title);
			viewHolder.layout.setTag(topic.getLink());
			viewHolder.groupNameView.setTag(topic.topicId);
			viewHolder.viewNumView.setText(topic.getCountText());
			viewHolder.timeView.setText(CodecUtils.formatRelativeTime(topic.createTime));
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Row parts are told apart by view id and the footer by identity, since one listener
		// serves every row.
		if (v.getId() == R.id.group_item_mytopic_layout) {
			callback.openTopic((String) v.getTag());
		} else if (v.getId() == R.id.group_item_mytopic_groupname) {
			callback.openGroup((String) v.getTag());
		} else if (v.equals(footerView)) {
			callback.reload();
		}
	}
}
