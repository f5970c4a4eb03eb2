/*
 * Builds a grid card in code: a square rounded thumbnail with a centred play badge, and a title of
 * up to two centred lines below it, all sized by a scale factor. bind fills the card from a
 * BookPages and shows or hides a top spacer depending on fancyMode, which moves the thumbnail and
 * title up or down. The card is its own click listener and opens the detail screen for whatever
 * item was last bound.
 */
package com.dorvetra.huiben.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.huiben.book.BookPages;
import com.dorvetra.model.MediaItem;
import com.dorvetra.park.R;
import com.dorvetra.park.support.BindableItem;
import com.dorvetra.park.support.Dimens;
import com.dorvetra.park.ui.ShapeDrawables;
import com.dorvetra.util.ImageLoader;
import com.dorvetra.util.ResourceTypes;

public class HuibenThumbCard extends RelativeLayout implements OnClickListener, BindableItem {
	/**
	 * The thumbnail is square, because thumbHeight reuses this value: 174 design units, or 261 px
	 * at scale 1.5.
	 */
	private static final int thumbSize = 104+70;
	private static final int playIconLeftMargin = 81;
	private static final int playIconTopMargin = 57;
	private static final int playIconSize = 60;
	private static final int titleTextSize = 28;
	private static final int titleWidth = 222;
	private static final int thumbHeight = thumbSize;
	private static final int thumbLeftMargin = 24;
	private static final int titleColor = 0xff666666;
	private static final int titlePadding = 24;

	private Context context;

	private ImageView thumbView;
	private BookPages currentItem;
	private TextView titleView;
	private View topSpacer;

	@SuppressLint("NewApi")
	public HuibenThumbCard(Context context, float scale, boolean hasOuterPadding) {
		super(context);
		this.context = context;
		setOnClickListener(this);
		// Optional equal left and right padding, used when the card sits at the edge of a
		// container.
		if (hasOuterPadding) {
			int p = (int) (Dimens.sidePadding * scale);
			setPadding(p, 0, p, 0);
		}

		// The spacer starts GONE. The thumbnail is laid out below it, so making it visible in
		// fancyMode pushes the thumbnail and title down by the scaled top padding.
		topSpacer = new View(context);
		topSpacer.setId(R.id.blockui_toppadding);
		topSpacer.setLayoutParams(new RelativeLayout.LayoutParams(1,
				(int) (Dimens.topPadding * scale)));
		topSpacer.setVisibility(View.GONE);
		addView(topSpacer);

		thumbView = new ImageView(context);
		thumbView.setId(R.id.videoitemui_thumb);
		thumbView.setScaleType(ScaleType.FIT_XY);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			thumbView.setBackground(ShapeDrawables.createDefaultRound(scale));
		} else {
			thumbView.setBackgroundDrawable(ShapeDrawables.createDefaultRound(scale));
		}

		LayoutParams lp = new LayoutParams((int) (thumbSize * scale),
				(int) (thumbHeight * scale));
		lp.addRule(RelativeLayout.BELOW, R.id.blockui_toppadding);
		lp.leftMargin = (int) (thumbLeftMargin * scale);
		thumbView.setLayoutParams(lp);
		addView(thumbView);
		
		View playView = new View(context);
		playView.setBackgroundResource(R.drawable.park_today_audio_play);
		LayoutParams li = new LayoutParams(
				(int) (playIconSize * scale),
				(int) (playIconSize * scale)
		);
		li.topMargin = (int) (playIconTopMargin * scale);
		// The left margin centres the badge horizontally over the thumbnail: 81+60/2=111, which
		// equals 24+174/2=111.
		li.leftMargin = (int) (playIconLeftMargin * scale);
		playView.setLayoutParams(li);
		addView(playView);

		titleView = new TextView(context);
		titleView.setTextColor(titleColor);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize * scale);
		titleView.setGravity(Gravity.CENTER_HORIZONTAL);
		// 24 units of padding above and below the title separate it from the thumbnail and from
		// whatever comes below the card.
		int p = (int) (24 * scale);
		titleView.setPadding(0, p, 0, p);
		// Titles longer than two lines are cut with an ellipsis at the end.
		titleView.setMaxLines(2);
		titleView.setEllipsize(TruncateAt.END);
		LayoutParams tlp = new LayoutParams((int) (titleWidth * scale),
				LayoutParams.WRAP_CONTENT);
		tlp.addRule(RelativeLayout.BELOW, R.id.videoitemui_thumb);
		titleView.setLayoutParams(tlp);
		addView(titleView);
	}

	@Override
	public void bind(MediaItem mi, int position, boolean fancyMode) {
		// A failed cast resets currentItem to null, so the card is hidden and a later click does
		// nothing.
		try {
			currentItem = (BookPages) mi;
		} catch (Exception e) {
			e.printStackTrace();
			currentItem = null;
		}
		if (currentItem == null) {
			setVisibility(View.GONE);
			return;
		}
		setVisibility(View.VISIBLE);

		if (fancyMode) {
			topSpacer.setVisibility(View.VISIBLE);
		} else {
			topSpacer.setVisibility(View.GONE);
		}

		// The image path comes from buildImagePath(false), and the title text comes from getUrl as
		// stored in the item.
		ImageLoader.load(currentItem.buildImagePath(false), thumbView, -1, false, true, 0);
		titleView.setText(currentItem.getUrl());
	}

	@Override
	public void onClick(View v) {
		// This does nothing until an item has been bound, and it uses the context given to the
		// constructor to open the detail screen.
		if (currentItem != null) {
			ResourceTypes.openDetail(context, currentItem);
		}
	}

	@Override
	public int getResType() {
		return 112;
	}

}
