package com.dorvetra.park.support;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.audio.series.AudioItemView;
import com.dorvetra.audio.series.AudioSeriesItemView;
import com.dorvetra.audio.series.DonghuaItemView;
import com.dorvetra.park.data.ResourceGroup;
import com.dorvetra.util.ResourceTypes;

/**
 * One ResourceGroup as a row of a list: a header with the group's name (and "更多" when a
 * listener is given, a tap on which asks it for more), then the group's items in a horizontally
 * scrolling row. The first row of a list gets a top gap.
 */
public class BlockLayout extends LinearLayout implements BlockViewFactory, View.OnClickListener {
	private static final int TITLE_TEXT_SIZE = 30, MORE_TEXT_SIZE = 26;
	private static final int TITLE_COLOR = 0xFF333333, MORE_COLOR = 0xFF999999;

	private final Activity activity;
	private final float scale;
	private final SelectionConfirmListener listener;
	private final View topGap;
	private final TextView titleView;
	private final HorizontalBlockView rowView;

	public BlockLayout(Activity activity, float scale, SelectionConfirmListener listener) {
		super(activity);
		this.activity = activity;
		this.scale = scale;
		this.listener = listener;
		setOrientation(VERTICAL);

		topGap = new View(activity);
		topGap.setLayoutParams(new LayoutParams(1, (int) (Dimens.TOP_PADDING * scale)));
		topGap.setVisibility(GONE);
		addView(topGap);

		RelativeLayout header = new RelativeLayout(activity);
		int side = (int) (Dimens.SIDE_PADDING * 2 * scale);
		header.setPadding(side, (int) (Dimens.TOP_PADDING * scale), side, (int) (Dimens.TOP_PADDING * scale / 2));
		header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(header);

		titleView = new TextView(activity);
		titleView.setTextColor(TITLE_COLOR);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TITLE_TEXT_SIZE * scale);
		titleView.setSingleLine(true);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		titleView.setLayoutParams(lp);
		header.addView(titleView);

		if (listener != null) {
			TextView moreView = new TextView(activity);
			moreView.setText("更多");
			moreView.setTextColor(MORE_COLOR);
			moreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MORE_TEXT_SIZE * scale);
			lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			moreView.setLayoutParams(lp);
			moreView.setOnClickListener(this);
			header.addView(moreView);
		}

		rowView = new HorizontalBlockView(activity, scale, this);
		rowView.setHorizontalScrollBarEnabled(false);
		rowView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(rowView);
	}

	/**
	 * Shows the group; first marks the list's first row. A group without a name shows no header
	 * text.
	 */
	public void bind(ResourceGroup group, boolean first) {
		topGap.setVisibility(first ? VISIBLE : GONE);
		titleView.setText(group.getName() == null ? "" : group.getName());
		rowView.bind(group, first);
	}

	/**
	 * The cell for an item of the row, as the audio lists make them (no side margins inside a
	 * row); types of other categories get none.
	 */
	@Override
	public BindableItem createItemView(int resType) {
		int category = ResourceTypes.categoryOf(resType);
		if (category != ResourceTypes.TYPE_SONG && category != ResourceTypes.TYPE_LISTEN_ALBUM)
			return null;
		if (ResourceTypes.hasSeriesFlag(resType))
			return new AudioSeriesItemView(activity, scale, false);
		if (resType == ResourceTypes.TYPE_ANIMATED_ALBUM)
			return new DonghuaItemView(activity, scale);
		return new AudioItemView(activity, scale, null, null, false);
	}

	@Override
	public void onClick(View v) {
		listener.onLoadMore();
	}
}
