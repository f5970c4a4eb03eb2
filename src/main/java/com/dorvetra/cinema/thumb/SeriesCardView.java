/*
 * Poster card for a series group: a scaled portrait poster with a translucent strip of icon and
 * status text along its bottom, a rounded child-count badge in its top-right corner, and the URL
 * text as a two-line caption below. The constructor builds all the child views. bind accepts only
 * items whose type has the series flag and category 96, and hides the card otherwise. A click
 * opens the bound group's detail page, with no interceptor step.
 */
package com.dorvetra.cinema.thumb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.model.MediaItem;
import com.dorvetra.model.SortedItemGroup;
import com.dorvetra.park.R;
import com.dorvetra.park.support.BindableItem;
import com.dorvetra.park.support.Dimens;
import com.dorvetra.park.ui.ShapeDrawables;
import com.dorvetra.util.ImageLoader;
import com.dorvetra.util.ResourceTypes;

public class SeriesCardView extends RelativeLayout implements View.OnClickListener, BindableItem {

	private static final int WHITE_COLOR = 0xffffffff;

	private static final int SHADOW_COLOR = 0x4d000000;
	private static final int BADGE_COLOR = 0xff2ed482;
	private static final int GRAY_TEXT_COLOR = 0xff666666;
	private static final int PADDING_SMALL = 6;

	private static final int DEFAULT_TEXT_SIZE = 28;
	private static final int THUMB_WIDTH = 220;
	private static final int THUMB_HEIGHT = 332;

	private static final int TITLE_TEXT_SIZE = DEFAULT_TEXT_SIZE;
	private static final int TITLE_PADDING = 24;

	private Context context;
	/**
	 * Null while unbound or when the last bind was rejected; getResType and onClick check it.
	 */
	private SortedItemGroup item;

	private ImageView posterView;
	private TextView titleView;
	private TextView countBadgeView;
	private TextView descriptionView;
	private View topSpacer;
	
	/**
	 * Suppresses the new-API lint check for setBackground, which is only reached on SDK 16 and
	 * later.
	 */
	@SuppressLint("NewApi")
	public SeriesCardView(Context context, float scale, boolean withPadding) {
        super(context);
        this.context = context;
        setOnClickListener(this);
        
        if (withPadding) {
            int m = (int) (Dimens.sidePadding * scale);
            setPadding(m, 0, m, 0);
        }
        
		RelativeLayout.LayoutParams rp;

        // spacer
        topSpacer = new View(context);
        topSpacer.setId(R.id.blockui_toppadding);
        // The spacer is 1 pixel wide and as tall as the scaled top padding; it stays hidden until
        // a bind with isLast.
        rp = new RelativeLayout.LayoutParams(1, (int) (Dimens.topPadding * scale));
        topSpacer.setLayoutParams(rp);
        topSpacer.setVisibility(GONE);
        addView(topSpacer);
        
        // set thumbnail
        posterView = new ImageView(context);
        posterView.setId(R.id.videoitemui_thumb);
        posterView.setScaleType(ImageView.ScaleType.FIT_XY);
        posterView.setBackgroundColor(0xffcccccc);
        
        // With scale 1.5 the poster is 330 by 498 pixels.
        rp = new RelativeLayout.LayoutParams((int) (THUMB_WIDTH * scale),
                (int) (THUMB_HEIGHT * scale));
        rp.addRule(RelativeLayout.BELOW, R.id.blockui_toppadding);
        posterView.setLayoutParams(rp);
        addView(posterView);

        // set key title
        RelativeLayout rl = new RelativeLayout(context);
        int p = (int) (PADDING_SMALL * scale);
        rl.setPadding(p, p, p, p);
        // Alpha 0x4d, about 30 percent, keeps the poster visible under the strip.
        rl.setBackgroundColor(SHADOW_COLOR);
        rp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Matching the poster's left, right and bottom edges lays the strip across its lower edge.
        rp.addRule(RelativeLayout.ALIGN_LEFT, R.id.videoitemui_thumb);
        rp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.videoitemui_thumb);
        rp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.videoitemui_thumb);
        rl.setLayoutParams(rp);
        addView(rl);

        View iv = new View(context);
        // The title is placed to the right of this id; the icon is a square as tall as the text
        // size.
        iv.setId(R.id.videoitemui_recommend);
        int size = (int) (DEFAULT_TEXT_SIZE * scale);
        rp = new RelativeLayout.LayoutParams(size, size);
        rp.addRule(RelativeLayout.CENTER_VERTICAL);
        iv.setLayoutParams(rp);

        iv.setBackgroundResource(R.drawable.park_today_recommend_white);
        rl.addView(iv);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DEFAULT_TEXT_SIZE * scale);
        titleView.setTextColor(WHITE_COLOR);

        rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rp.addRule(RelativeLayout.RIGHT_OF, R.id.videoitemui_recommend);
        rp.addRule(RelativeLayout.CENTER_VERTICAL);
        titleView.setLayoutParams(rp);
        rl.addView(titleView);
        
        // set count badge
        countBadgeView = new TextView(context);
        countBadgeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DEFAULT_TEXT_SIZE * scale);
        countBadgeView.setTextColor(WHITE_COLOR);
        countBadgeView.setBackgroundColor(SHADOW_COLOR);
        p = (int) (8 * scale);
        countBadgeView.setPadding(p, p, p, p);
        rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Top and right alignment plus the 8*scale margins place the badge inside the poster's
        // top-right corner, for example 12 pixels in at scale 1.5.
        rp.addRule(RelativeLayout.ALIGN_TOP, R.id.videoitemui_thumb);
        rp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.videoitemui_thumb);
        rp.rightMargin = rp.topMargin = (int) (8 * scale);
        // setBackground exists from SDK 16 on; older versions take the same rounded drawable
        // through setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            countBadgeView.setBackground(ShapeDrawables.createRoundRect(0, 0x00ffffff, (int) (10 * scale), BADGE_COLOR));
        } else {
            countBadgeView.setBackgroundDrawable(ShapeDrawables.createRoundRect(0, 0x00ffffff, (int) (10 * scale), BADGE_COLOR));
        }
        countBadgeView.setLayoutParams(rp);
        addView(countBadgeView);

        // set description
        descriptionView = new TextView(context);
        descriptionView.setTextColor(GRAY_TEXT_COLOR);
        descriptionView.setGravity(Gravity.CENTER_HORIZONTAL);
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DEFAULT_TEXT_SIZE * scale);
        p = (int) (TITLE_PADDING * scale);
        descriptionView.setPadding(0, p, 0, p);
        descriptionView.setMaxLines(2);
        descriptionView.setEllipsize(TextUtils.TruncateAt.END);
        rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Placed below the poster and aligned to both its edges, the caption wraps at the poster's
        // width and is cut off after two lines.
        rp.addRule(RelativeLayout.BELOW, R.id.videoitemui_thumb);
        rp.addRule(RelativeLayout.ALIGN_LEFT, R.id.videoitemui_thumb);
        rp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.videoitemui_thumb);
        descriptionView.setLayoutParams(rp);
        addView(descriptionView);
	}
	
	@Override
	public void bind(MediaItem item, int pos, boolean isLast) {
	    // getType is read before any check, so item must not be null.
	    int type = item.getType();
	    int ct = ResourceTypes.categoryOf(type);
	    // Only items with the series flag and category 96 are cast; anything else clears the card
	    // so it is hidden.
	    if(ResourceTypes.hasSeriesFlag(type) && ct == 96) try {
	        this.item = (SortedItemGroup) item;
        } catch (Exception e) {
            e.printStackTrace();
            this.item = null;
        }
	    else this.item = null;
		if (this.item == null) {
			setVisibility(GONE);
		} else {
			setVisibility(VISIBLE);
			// Only the last position shows the top spacer, which pushes the poster down.
			if(isLast)topSpacer.setVisibility(VISIBLE);else topSpacer.setVisibility(GONE);
			ImageLoader.load(
					this.item.buildImagePath(false),
					posterView, -1, false, true,
					0.0f);
			titleView.setText(this.item.getStatusText());
			// The child count is wrapped in fixed text, so 12 children give 共12集.
			countBadgeView.setText("共" + this.item.getChildCount() + "集");
			descriptionView.setText(this.item.getUrl());
		}
	}

    @Override
    public int getResType() {
        // When unbound it reports category 96 with the series flag, the same kind of type that
        // bind accepts.
        return item == null ? ResourceTypes.withSeriesFlag(96) : item.getType();
    }

	@Override
	public void onClick(View arg0) {
		// A null item ignores the click; unlike the other tiles, there is no interceptor.
		if (item == null)
			return;
		ResourceTypes.openDetail(context, item);
	}
}
