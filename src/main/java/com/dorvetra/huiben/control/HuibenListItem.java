/*
 * Builds one list row entirely in code: an order number, a rounded thumbnail with a play badge,
 * and a text column with title, recommendation, subtitle, star and source lines. Each size is a
 * design-unit constant multiplied by the scale passed to the constructor and applied as raw
 * pixels. bind copies fields of a BookPages into these views, hiding the parts that have no data.
 * A click goes through ListItemClickListener, which reads currentItem and activity from this row
 * to open the detail screen.
 */
package com.dorvetra.huiben.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils.TruncateAt;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.huiben.book.BookPages;
import com.dorvetra.model.MediaItem;
import com.dorvetra.park.R;
import com.dorvetra.park.support.BindableItem;
import com.dorvetra.park.ui.ShapeDrawables;
import com.dorvetra.util.ImageLoader;

public class HuibenListItem extends RelativeLayout implements BindableItem {
	/**
	 * Design units, not pixels: for example itemHeight 204 at scale 1.5 gives a 306 px row.
	 */
	private static final int itemHeight = 204;
	private static final int rightPadding = 24;
	private static final int orderWidth = 77;
	private static final int orderTextSize = 40;
	private static final int iconSize = 174;
	private static final int playIconSize = 60;
	private static final float titleTextSize = 33.6f;
	private static final float subtitleTextSize = 28.8f;
	private static final float smallTextSize = 25;
	private static final int iconTopMargin = 20;
	private static final int starIconWidth = 29;
	private static final int starIconHeight = 28;
	private static final int recommendIconWidth = 28;
	private static final int recommendIconHeight = 28;
	
	private static final int orderColor = 0xff58b2ff;
	private static final int titleColor = 0xff333333;
	private static final int grayColor = 0xff666666;
	private static final int recommendColor = 0xff999999;
	private static final int starColor = 0xffff7937;
	private static final int sourceColor = 0xff18b4ed;

	private TextView orderView;
	private ImageView iconView;
	private TextView titleView;
	private TextView subtitleView;
	private TextView recommendView;
	private TextView starView;
	private TextView sourceView;
	private View dividerView;
	
	/**
	 * This is package-visible so ListItemClickListener can read it, and it stays null until a bind
	 * succeeds.
	 */
	BookPages currentItem;
	/**
	 * Kept only for opening the detail screen, because the child views are created with the
	 * application context instead.
	 */
	Activity activity;
	

	@SuppressLint("NewApi")
	public HuibenListItem(Activity activity, float scale) {
		super(activity.getApplicationContext());
		this.activity = activity;
		Context appContext = activity.getApplicationContext();
		setOnClickListener(new ListItemClickListener(this));

		orderView = new TextView(appContext);
		orderView.setId(R.id.huiben_listitem_od);
		orderView.setPadding(0, 0, 0, 0);
		orderView.setTextColor(orderColor);
		// COMPLEX_UNIT_PX makes the already scaled value a pixel size, so system font scaling is
		// not applied on top of it.
		orderView.setTextSize(TypedValue.COMPLEX_UNIT_PX, orderTextSize * scale);
		orderView.setGravity(Gravity.CENTER);
		// The order column is fixed width and full row height. When it is GONE, RelativeLayout
		// skips it as an anchor, so the icon and play badge move to the left edge.
		orderView.setLayoutParams(new RelativeLayout.LayoutParams((int)(orderWidth*scale), (int)(itemHeight*scale)));
		addView(orderView);
		
		// The same scaled value serves as both the left and top margin of the icon.
		int p = (int) (iconTopMargin * scale);
		iconView = new ImageView(appContext);
		iconView.setId(R.id.huiben_listitem_icon);
		iconView.setScaleType(ScaleType.FIT_XY);
		// setBackground exists only from API 16, so older devices fall back to
		// setBackgroundDrawable with the same rounded shape.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			iconView.setBackground(ShapeDrawables.createDefaultRound(scale));
		} else {
			iconView.setBackgroundDrawable(ShapeDrawables.createDefaultRound(scale));
		}
		LayoutParams plp = new LayoutParams((int) (iconSize * scale), (int) (iconSize * scale));
		plp.addRule(RelativeLayout.RIGHT_OF, R.id.huiben_listitem_od);
		plp.leftMargin = p;
		plp.topMargin = p;
		iconView.setLayoutParams(plp);
		addView(iconView);
		

		View playView = new View(appContext);
		playView.setBackgroundResource(R.drawable.park_today_audio_play);
		LayoutParams li = new LayoutParams(
				(int)(playIconSize*scale), 
				(int)(playIconSize*scale)
		);
		li.addRule(RelativeLayout.RIGHT_OF, R.id.huiben_listitem_od);
		// This centres the badge horizontally on the icon. At scale 1 its left edge is 20+57=77,
		// so its centre is 77+30=107, which matches the icon centre 20+174/2=107.
		li.leftMargin = (int)(p + 114*scale/2);
		li.topMargin = (int)(70*scale);
		playView.setLayoutParams(li);
		addView(playView);
		
		LinearLayout ll = new LinearLayout(appContext);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER_VERTICAL);
		// The column is as tall as the row and uses vertical gravity, so its three lines sit as a
		// block in the middle of the row.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(itemHeight*scale));
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.RIGHT_OF, R.id.huiben_listitem_icon);
		lp.leftMargin = (int)(iconTopMargin*scale);
		lp.rightMargin = (int)(rightPadding*scale);
		ll.setLayoutParams(lp);
		addView(ll);
		
		// This nested layout puts the title and recommendation label on one line inside the
		// vertical column.
		RelativeLayout rl = new RelativeLayout(appContext);
		rl.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		ll.addView(rl);
		
		recommendView = new TextView(appContext);
		recommendView.setId(R.id.huiben_listitem_recommend);
		recommendView.setSingleLine();
		recommendView.setEllipsize(TruncateAt.END);
		recommendView.setTextColor(recommendColor);
		recommendView.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize * scale);
		LayoutParams rlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlp.addRule(RelativeLayout.CENTER_VERTICAL);
		recommendView.setLayoutParams(rlp);
		rl.addView(recommendView);
		
		titleView = new TextView(appContext);
		titleView.setSingleLine();
		titleView.setEllipsize(TruncateAt.END);
		titleView.setTextColor(titleColor);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize * scale);
		LayoutParams tlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The title is placed left of the right-aligned, wrap-content recommendation label, so a
		// long title is cut with an ellipsis instead of running under the label.
		tlp.addRule(RelativeLayout.LEFT_OF, R.id.huiben_listitem_recommend);
		tlp.addRule(RelativeLayout.CENTER_VERTICAL);
		titleView.setLayoutParams(tlp);
		rl.addView(titleView);
		
		subtitleView = new TextView(appContext);
		subtitleView.setSingleLine();
		subtitleView.setEllipsize(TruncateAt.END);
		subtitleView.setTextColor(grayColor);
		subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleTextSize * scale);
		LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		slp.topMargin = (int)(15*scale);
		subtitleView.setLayoutParams(slp);
		ll.addView(subtitleView);
		
		LinearLayout sub = new LinearLayout(appContext);
		sub.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams slp2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		slp2.topMargin = (int)(18*scale);
		sub.setLayoutParams(slp2);
		ll.addView(sub);
		
		starView = new TextView(appContext);
		// The right padding keeps a 54-unit gap between the star text and the source text that
		// follows it in the same row.
		starView.setPadding(0, 0, (int)(54*scale), 0);
		starView.setSingleLine();
		starView.setEllipsize(TruncateAt.END);
		starView.setTextColor(starColor);
		starView.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize * scale);
		LinearLayout.LayoutParams spl = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		starView.setLayoutParams(spl);
		sub.addView(starView);
		
		sourceView = new TextView(appContext);
		sourceView.setSingleLine();
		sourceView.setEllipsize(TruncateAt.END);
		sourceView.setTextColor(grayColor);
		sourceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize * scale);
		spl = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		sourceView.setLayoutParams(spl);
		sub.addView(sourceView);
		
		dividerView = new View(appContext);
		LayoutParams dlp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		// Placing the 1 px divider at a top margin of one less than the row height puts it on the
		// row's last pixel line; at scale 1.5 that margin is 305.
		dlp.topMargin = (int) (itemHeight * scale - 1);
		dividerView.setBackgroundColor(0xffcccccc);
		dividerView.setLayoutParams(dlp);
		addView(dividerView);
		
		// setCompoundDrawables draws using the bounds already set on the drawable, so explicit
		// scaled bounds are given here and the icon gets a fixed size.
		Drawable fwIcon = appContext.getResources().getDrawable(R.drawable.park_dorvetra_star);
		fwIcon.setBounds(0, 0, (int)(starIconWidth * scale), (int)(starIconHeight * scale));
		starView.setCompoundDrawablePadding((int)(5 * scale));
		starView.setCompoundDrawables(fwIcon, null, null, null);

		Drawable jhtIcon = appContext.getResources().getDrawable(R.drawable.park_today_recommend_blue);
		jhtIcon.setBounds(0, 0, (int)(recommendIconWidth * scale), (int)(recommendIconHeight * scale));
		recommendView.setCompoundDrawablePadding((int)(8 * scale));
		recommendView.setCompoundDrawables(jhtIcon, null, null, null);
	}

	@Override
	public void bind(MediaItem mi, int position, boolean fancyMode) {
		// A null item casts to null, which then hides the row. A wrong type throws
		// ClassCastException, which is logged here.
		try {
			currentItem = (BookPages) mi;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A row with no item is hidden entirely rather than left with the text of an earlier bind.
		if (currentItem == null) {
			setVisibility(View.GONE);
			return;
		}

		setVisibility(View.VISIBLE);
		int od = currentItem.getOrder();
		ImageLoader.load(currentItem.buildImagePath(false), iconView, -1, true, true, 0);
		titleView.setText(currentItem.getUrl());
		subtitleView.setText(currentItem.getThumbUrl());
		recommendView.setText(currentItem.getStatusText());

		// A null or empty size hides the star view, so it takes no width and the source text moves
		// to the start of the line.
		String pageSize = currentItem.getFormattedSize();
		if (pageSize == null || "".equals(pageSize)) {
			starView.setVisibility(View.GONE);
			starView.setText(null);
		} else {
			starView.setVisibility(View.VISIBLE);
			starView.setText(pageSize);
		}

		// Zero or negative orders hide the number column, and the icon then moves left as
		// described above.
		if (od > 0) {
			orderView.setText(String.valueOf(od));
			orderView.setVisibility(View.VISIBLE);
		} else {
			orderView.setVisibility(View.GONE);
		}
		
		// The span covers only the appended source name, so the prefix keeps the grey sourceView
		// colour. With a three-character prefix and a five-character name, the span runs from 3 to
		// 8.
		if (currentItem.getCoverUrl() != null && !"".equals(currentItem.getCoverUrl())) {
			SpannableStringBuilder ssb = new SpannableStringBuilder("来自：");
			int st = ssb.length();
			ssb.append(currentItem.getCoverUrl());
			int end = ssb.length();
			ssb.setSpan(new ForegroundColorSpan(sourceColor), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sourceView.setText(ssb);
		}
	}

	@Override
	public int getResType() {
		// This is the same fixed type code that HuibenThumbCard returns.
		return 112;
	}

}
