/*
 * Poster tile for a CinemaVideoItem: a scaled portrait thumbnail with a two-line title under it.
 * The constructors build the child views through setupView. bind fills them from an item, or hides
 * the tile when it cannot use the item. A click opens the bound item's detail page unless an
 * optional interceptor claims it. All pixel sizes are base values multiplied by scale.
 */
package com.dorvetra.cinema.thumb;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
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

public class PosterItemView
		extends
			RelativeLayout
		implements
			View.OnClickListener, BindableItem {

	private static final int WHITE_COLOR = 0xffffffff;

	private static final int SHADOW_COLOR = 0x4d000000;
	private static final int GRAY_TEXT_COLOR = 0xff666666;
	private static final int PADDING_SMALL = 6;

	private static final int DEFAULT_TEXT_SIZE = 28;
	private static final int THUMB_WIDTH = 220;
	private static final int THUMB_HEIGHT = 332;

	private static final int TITLE_TEXT_SIZE = DEFAULT_TEXT_SIZE;
	private static final int TITLE_PADDING = 24;

	private Context context;
	/**
	 * Null while unbound or after a bind that could not use its item; getResType and onClick check
	 * it.
	 */
	private CinemaVideoItem item;
	/**
	 * Optional; the three-argument constructor leaves it null, so every click then goes straight
	 * to the detail page.
	 */
	private ClickInterceptor clickInterceptor;
	private float scale;

	private ImageView thumbView;
	private TextView titleView;
	private View topSpacer;
	
	public PosterItemView(Context context, float scale,
            ClickInterceptor interceptor, boolean withSpacer) {
        super(context);
        this.context = context;
        this.scale = scale;
        this.clickInterceptor = interceptor;
        setupView(withSpacer);
    }
	
	public PosterItemView(Context context, float scale, boolean withSpacer) {
        super(context);
        this.context = context;
        this.scale = scale;
        setupView(withSpacer);
	}

	@Override
	public void bind(MediaItem item, int pos, boolean isLast) {
	    try {
            // A MediaItem of another class makes the cast throw, and the tile is then hidden
            // rather than failing the list; a null item stays null and is hidden too.
            this.item = (CinemaVideoItem) item;
        } catch (Exception e) {
            e.printStackTrace();
            this.item = null;
        }
		if (this.item == null) {
			setVisibility(GONE);
		} else {
			setVisibility(VISIBLE);
			// Only when isLast is set is the top spacer shown, pushing the thumbnail down by the
			// scaled top padding.
			if(isLast)topSpacer.setVisibility(VISIBLE);else topSpacer.setVisibility(GONE);
			ImageLoader.load(
					this.item.buildImagePath(false),
					thumbView, -1, false, true,
					0.0f);
			titleView.setText(this.item.getUrl());
		}
	}

	@Override
	public int getResType() {
		// Reports 97 while no item is bound.
		return item == null ? 97 : item.getType();
	}

	@Override
	public void onClick(View arg0) {
		// An interceptor returning true consumes the click, and the detail page is not opened.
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
		if(withSpacer) {
			// The cast truncates, and the same padding is applied on the left and right only.
			int m = (int) (Dimens.sidePadding * scale);
			setPadding(m, 0, m, 0);
		}
		// spacer
		topSpacer = new View(context);
		topSpacer.setId(R.id.blockui_toppadding);
		rp = new RelativeLayout.LayoutParams(1,
				(int) (Dimens.topPadding * scale));
		topSpacer.setLayoutParams(rp);
		topSpacer.setVisibility(GONE);
		addView(topSpacer);

		// set thumbnail
		thumbView = new ImageView(context);
		thumbView.setId(R.id.videoitemui_thumb);
		thumbView.setScaleType(ImageView.ScaleType.FIT_XY);
		thumbView.setBackgroundColor(0xffcccccc);
		
		// With scale 1.5 the thumbnail is 330 by 498 pixels.
		rp = new RelativeLayout.LayoutParams((int) (THUMB_WIDTH * scale),
				(int) (THUMB_HEIGHT * scale));
		rp.addRule(RelativeLayout.BELOW, R.id.blockui_toppadding);
		thumbView.setLayoutParams(rp);
		addView(thumbView);

		// set title
		titleView = new TextView(context);
		titleView.setTextColor(GRAY_TEXT_COLOR);
		titleView.setGravity(Gravity.CENTER_HORIZONTAL);
		// Pixel units make the text scale by the same factor as the thumbnail: 28 times 1.5 gives
		// 42 px.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TITLE_TEXT_SIZE * scale);
		int p = (int) (TITLE_PADDING * scale);
		titleView.setPadding(0, p, 0, p);
		titleView.setMaxLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
		rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rp.addRule(RelativeLayout.BELOW, R.id.videoitemui_thumb);
		// Aligning both edges to the thumbnail gives the title the thumbnail's width, so the
		// two-line limit and the end ellipsis apply at that width.
		rp.addRule(RelativeLayout.ALIGN_LEFT, R.id.videoitemui_thumb);
		rp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.videoitemui_thumb);
		titleView.setLayoutParams(rp);
		addView(titleView);
	}
}
