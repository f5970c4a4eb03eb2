/*
 * Landscape recommendation tile for a CinemaVideoItem. A scaled thumbnail carries a translucent
 * strip along its bottom edge that holds an icon and the item's status text, and the item's URL
 * text sits below as a two-line caption. The constructors build the views through setupView, and
 * bind fills or hides the tile. A click opens the item's detail page unless an optional
 * interceptor consumes it. Sizes are base pixel values times scale.
 */
package com.dorvetra.cinema.thumb;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.cinema.model.CinemaVideoItem;
import com.dorvetra.model.MediaItem;
import com.dorvetra.park.R;
import com.dorvetra.park.support.BindableItem;
import com.dorvetra.park.support.Dimens;
import com.dorvetra.util.ImageLoader;
import com.dorvetra.util.ResourceTypes;

public class RecommendPosterView extends RelativeLayout implements
		View.OnClickListener, BindableItem {

	private static final int WHITE_COLOR = 0xffffffff;

	private static final int SHADOW_COLOR = 0x4d000000;
	private static final int GRAY_TEXT_COLOR = 0xff666666;
	private static final int PADDING_SMALL = 6;

	private static final int DEFAULT_TEXT_SIZE = 28;
	private static final int THUMB_WIDTH = 344;
	private static final int THUMB_HEIGHT = 193;

	private static final int TITLE_TEXT_SIZE = DEFAULT_TEXT_SIZE;
	private static final int TITLE_PADDING = 24;

	private Context context;
	/**
	 * Null while unbound or after an unusable bind; getResType and onClick check it first.
	 */
	private CinemaVideoItem item;
	/**
	 * Left null by the three-argument constructor, so clicks then always open the detail page.
	 */
	private ClickInterceptor clickInterceptor;
	private float scale;

	private ImageView thumbView;
	private TextView recommendTitleView;
	private TextView subtitleView;
	private View topSpacer;

	public RecommendPosterView(Context context, float scale,
			ClickInterceptor interceptor, boolean withSpacer) {
		super(context);
		this.context = context;
		this.scale = scale;
		this.clickInterceptor = interceptor;
		setupView(withSpacer);
	}

	public RecommendPosterView(Context context, float scale, boolean withSpacer) {
		super(context);
		this.context = context;
		this.scale = scale;
		setupView(withSpacer);
	}

	@Override
	public void bind(MediaItem item, int pos, boolean isLast) {
		try {
			// A non-CinemaVideoItem makes the cast throw, and a null item stays null; both hide
			// the tile.
			this.item = (CinemaVideoItem) item;
		} catch (Exception e) {
			e.printStackTrace();
			this.item = null;
		}
		if (this.item == null) {
			setVisibility(GONE);
		} else {
			setVisibility(VISIBLE);
			// Only the last position shows the top spacer, which pushes the thumbnail down by the
			// scaled top padding.
			if (isLast)
				topSpacer.setVisibility(VISIBLE);
			else
				topSpacer.setVisibility(GONE);
			ImageLoader.load(this.item.buildImagePath(false),
					thumbView, -1, false, true, 0.0f);
			// The strip shows getStatusText, which is the item's status formatted by CodecUtils.
			recommendTitleView.setText(this.item.getStatusText());
			subtitleView.setText(this.item.getUrl());
		}
	}

	@Override
	public int getResType() {
		// Reports 97 while no item is bound, the same value PosterItemView reports.
		return item == null ? 97 : item.getType();
	}

	@Override
	public void onClick(View arg0) {
		if (item == null
				|| (clickInterceptor != null && clickInterceptor.intercept(item))) {
			return;
		}
		ResourceTypes.openDetail(context, item);
	}

	/**
	 * @param withSpacer
	 *            if true, pads the left and right sides
	 */
	public void setupView(boolean withSpacer) {
		// The constructors call this; each call adds another full set of child views.
		RelativeLayout.LayoutParams rp;

		// click listener
		setOnClickListener(this);

		// set margin
		if (withSpacer) {
			int m = (int) (Dimens.sidePadding * scale);
			setPadding(m, 0, m, 0);
		}

		// spacer
		topSpacer = new View(context);
		topSpacer.setId(R.id.blockui_toppadding);
		rp = new RelativeLayout.LayoutParams(1, (int) (Dimens.topPadding * scale));
		topSpacer.setLayoutParams(rp);
		topSpacer.setVisibility(GONE);
		addView(topSpacer);

		// set thumbnail
		thumbView = new ImageView(context);
		thumbView.setId(R.id.videoitemui_thumb);
		thumbView.setScaleType(ImageView.ScaleType.FIT_XY);
		thumbView.setBackgroundColor(0xffcccccc);

		// With scale 1.5 the thumbnail is 516 by 289 pixels, since 193 times 1.5 is 289.5 and is
		// truncated.
		rp = new RelativeLayout.LayoutParams((int) (THUMB_WIDTH * scale),
				(int) (THUMB_HEIGHT * scale));
		rp.addRule(RelativeLayout.BELOW, R.id.blockui_toppadding);
		thumbView.setLayoutParams(rp);
		addView(thumbView);

		// set recommend title
		RelativeLayout rl = new RelativeLayout(context);
		int p = (int) (PADDING_SMALL * scale);
		rl.setPadding(p, p, p, p);
		// SHADOW_COLOR has alpha 0x4d, about 30 percent, so the thumbnail stays visible under the
		// strip.
		rl.setBackgroundColor(SHADOW_COLOR);
		rp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Left, right and bottom alignment to the thumbnail makes the strip span its width and sit
		// on its lower edge.
		rp.addRule(RelativeLayout.ALIGN_LEFT, R.id.videoitemui_thumb);
		rp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.videoitemui_thumb);
		rp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.videoitemui_thumb);
		rl.setLayoutParams(rp);
		addView(rl);

		View iv = new View(context);
		// The id lets the title be placed to its right inside the strip; the icon is a square as
		// tall as the text size.
		iv.setId(R.id.videoitemui_recommend);
		int size = (int) (DEFAULT_TEXT_SIZE * scale);
		rp = new RelativeLayout.LayoutParams(size, size);
		rp.addRule(RelativeLayout.CENTER_VERTICAL);
		iv.setLayoutParams(rp);

		iv.setBackgroundResource(R.drawable.park_today_recommend_white);
		rl.addView(iv);

		recommendTitleView = new TextView(context);
		// Pixel units keep the text on the same scale as the thumbnail: 28 times 1.5 is 42 px.
		recommendTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DEFAULT_TEXT_SIZE * scale);
		recommendTitleView.setTextColor(WHITE_COLOR);

		rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rp.addRule(RelativeLayout.RIGHT_OF, R.id.videoitemui_recommend);
		rp.addRule(RelativeLayout.CENTER_VERTICAL);
		recommendTitleView.setLayoutParams(rp);
		rl.addView(recommendTitleView);

		// set subtitle
		subtitleView = new TextView(context);
		subtitleView.setTextColor(GRAY_TEXT_COLOR);
		subtitleView.setGravity(Gravity.CENTER_HORIZONTAL);
		subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DEFAULT_TEXT_SIZE * scale);
		p = (int) (TITLE_PADDING * scale);
		subtitleView.setPadding(0, p, 0, p);
		subtitleView.setMaxLines(2);
		subtitleView.setEllipsize(TextUtils.TruncateAt.END);
		rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Matching both thumbnail edges limits the caption to the thumbnail's width, where two
		// lines and the end ellipsis apply.
		rp.addRule(RelativeLayout.BELOW, R.id.videoitemui_thumb);
		rp.addRule(RelativeLayout.ALIGN_LEFT, R.id.videoitemui_thumb);
		rp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.videoitemui_thumb);
		subtitleView.setLayoutParams(rp);
		addView(subtitleView);
	}
}
