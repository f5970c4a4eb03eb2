/*
 * Shows one cinema video as a card: an optional top spacer, a rounded thumbnail and a title of up
 * to two lines below it. setupView builds the child views once from the constructor. bind fills
 * them from a MediaItem and hides the whole card when the item is not a CinemaVideoItem. onClick
 * opens the item's detail screen unless the interceptor claims the click. Every size is a dp
 * constant multiplied by the density passed in.
 */
package com.dorvetra.cinema.thumb;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.cinema.model.CinemaVideoItem;
import com.dorvetra.model.MediaItem;
import com.dorvetra.park.R;
import com.dorvetra.park.support.BindableItem;
import com.dorvetra.park.support.Dimens;
import com.dorvetra.park.ui.ShapeDrawables;
import com.dorvetra.util.ImageLoader;
import com.dorvetra.util.ResourceTypes;

public class ThumbItemView extends RelativeLayout implements OnClickListener, BindableItem {

	/**
	 * Sizes are in dp and are multiplied by density when applied; at density 2 the thumbnail is
	 * 440 by 256 px.
	 */
	private static final int THUMB_WIDTH_DP = 220;
	private static final int THUMB_HEIGHT_DP = 128;
	private static final int TALL_THUMB_HEIGHT_DP = 332;
	private static final int TITLE_TEXT_SIZE_DP = 28;
	private static final int TITLE_PADDING_DP = 24;
	private static final int TITLE_COLOR = 0xff666666;

	private Context context = null;
	private float density = 1;
	private CinemaVideoItem item = null;
	private ImageView thumb = null;
	private TextView title = null;
	private View topPadding = null;
	private LinearLayout thumbContainer = null;
	/**
	 * bind compares resType with this value and resizes the thumbnail container only when the two
	 * differ.
	 */
	private int lastResType;
	/**
	 * Optional; when null, every click opens the detail screen.
	 */
	private ClickInterceptor interceptor = null;
	
	public ThumbItemView(Context context, float density, boolean useSidePadding) {
		super(context);
		this.context = context;
		this.density = density;
		setupView(useSidePadding);
	}
	
	public ThumbItemView(Context context, float density, ClickInterceptor interceptor, boolean useSidePadding) {
		super(context);
		this.context = context;
		this.density = density;
		this.interceptor = interceptor;
		setupView(useSidePadding);
	}

	@Override
	public void bind(MediaItem item, int resType, boolean hasTopPadding) {
		// A failed cast is caught and leaves item null, which hides the card.
		try {
			this.item = (CinemaVideoItem)item;
		} catch (Exception e) {
			e.printStackTrace();
			this.item = null;
		}
		if (null == this.item) {
			this.setVisibility(View.GONE);
		} else {
			this.setVisibility(View.VISIBLE);
			// The spacer above the thumbnail shows only when the caller asks for top padding.
			if (hasTopPadding) topPadding.setVisibility(View.VISIBLE);
			else topPadding.setVisibility(View.GONE);
			if (lastResType != resType) {
				int width = (int)(THUMB_WIDTH_DP * density);
				// Type 99 keeps the short 128 dp box; any other type uses 332 dp, which is 664 px
				// at density 2.
				int height = resType == 99 ? (int)(THUMB_HEIGHT_DP * density) : (int)(TALL_THUMB_HEIGHT_DP * density);
				LayoutParams lp = new LayoutParams(width, height);
				// The new params keep the container below the spacer.
				lp.addRule(RelativeLayout.BELOW, R.id.blockui_toppadding);
				thumbContainer.setLayoutParams(lp);
			}
			ImageLoader.loadImage(this.item.buildImagePath(false), thumb, -1, false, true, 10*density);
			// The title shows the item's getUrl value.
			title.setText(this.item.getUrl());
		}
	}

	@Override
	public int getResType() {
		// With no item bound, this reports 99, the short-thumbnail type.
		return item != null ? item.getType() : 99;
	}

	@Override
	public void onClick(View view) {
		if (null != item) {
			// An interceptor that returns true consumes the click; otherwise the detail screen
			// opens.
			if (null == interceptor || !interceptor.intercept(item)) {
				ResourceTypes.openDetail(context, item);
			}
		}
	}

	/**
	 * The SDK check calls setBackground on API 16 and later and setBackgroundDrawable below that.
	 * bind later changes only visibility, sizes and content.
	 */
	@SuppressLint("NewApi")
	public void setupView(boolean useSidePadding) {
		setOnClickListener(this);
		if (useSidePadding) {
			int padding = (int)(density * Dimens.sidePadding);
			this.setPadding(padding, 0, padding, 0);
		}
		topPadding = new View(context);
		topPadding.setId(R.id.blockui_toppadding);
		// A 1 px wide spacer whose height is the scaled top padding; it starts hidden.
		topPadding.setLayoutParams(new LayoutParams(1, (int)(density * Dimens.topPadding)));
		topPadding.setVisibility(View.GONE);
		addView(topPadding);

		thumbContainer = new LinearLayout(context);
		thumbContainer.setOrientation(LinearLayout.VERTICAL);
		thumbContainer.setGravity(Gravity.CENTER);
		// The title and the resized params are positioned against this ID and the spacer's ID.
		thumbContainer.setId(R.id.videoitemui_thumb);
		addView(thumbContainer);

		thumb = new ImageView(context);
		thumb.setScaleType(ScaleType.FIT_XY);
		if (Build.VERSION.SDK_INT >= 16) {
			thumb.setBackground(ShapeDrawables.createRoundRect(
				0, 0xffffff, (int)(10*density), 0xffcccccc
			));
		} else {
			thumb.setBackgroundDrawable(ShapeDrawables.createRoundRect(
				0, 0xffffff, (int)(10*density), 0xffcccccc
			));
		}
		int width = (int)(THUMB_WIDTH_DP*density);
		int height = (int)(THUMB_HEIGHT_DP*density);
		// The thumbnail starts in the short 220 by 128 dp box.
		thumbContainer.addView(thumb, new LinearLayout.LayoutParams(width, height));
		
		title = new TextView(context);
		title.setTextColor(TITLE_COLOR);
		title.setGravity(Gravity.CENTER_HORIZONTAL);
		// The size is given in pixels, already scaled by density.
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, TITLE_TEXT_SIZE_DP * density);
		int padding = (int)(density * TITLE_PADDING_DP);
		title.setPadding(0, padding, 0, padding);
		title.setMaxLines(2);
		title.setEllipsize(TruncateAt.END);
		LayoutParams lp = new LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The title sits under the thumbnail and spans from its left edge to its right edge, so
		// long titles wrap at the thumbnail's width.
		lp.addRule(RelativeLayout.BELOW, R.id.videoitemui_thumb);
		lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.videoitemui_thumb);
		lp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.videoitemui_thumb);
		title.setLayoutParams(lp);
		addView(title);
	}

}
