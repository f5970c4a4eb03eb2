/*
 * Shows one picture-book recommendation as a single card. The card has a full-width cover image, a
 * pill-shaped recommender badge at the top right, a play icon over the image and a one-line name
 * strip beneath it. bind fills these from the first item of the DisplayItem and stores that item's
 * code in actionUrl. A tap anywhere on the card goes through PictureAudioClickListener, which
 * passes actionUrl to the listener's onUrlClick.
 */
package com.dorvetra.park.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.huiben.book.BookPages;
import com.dorvetra.park.R;
import com.dorvetra.park.model.DisplayItem;
import com.dorvetra.util.ImageLoader;
import com.dorvetra.util.ResourceTypes;

public class TodayPictureAudioView extends TodayItemView {

	private ImageView cover;

	private TextView titleView2;
	private TextView subtitleView2;

	/**
	 * The 110-unit play icon spans 130 to 240, which roughly centres it on the 367-unit image.
	 */
	private static final int COVER_SIZE_LARGE = 110;
	private static final int COVER_TOP_MARGIN = 130;

	public TodayPictureAudioView(Context context, float scale,
			TodayItemListener listener) {
		super(context, scale,listener);
		
	}

	//region initialize
	
	@Override
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public void initViews() {
		Context context = getContext();
		
		container = new RelativeLayout(getContext());
		// The listener reads actionUrl when the tap happens, so it always sends the value from the
		// latest bind.
		container.setOnClickListener(new PictureAudioClickListener(this));
		
		RelativeLayout.LayoutParams params, params2;

		int width = (int) (CARD_WIDTH * scale);
		int height = (int) (IMAGE_HEIGHT * scale);
		int radius = (int) (CORNER_RADIUS * scale);

		
		//region image
		cover = new ImageView(context);
		cover.setScaleType(ImageView.ScaleType.FIT_XY);
		// Only the first four of the eight radii are nonzero. In Android's corner-radii order,
		// these are the two top corners, which leaves the bottom edge square where it meets the
		// name strip.
		float[] radii = { radius, radius, radius, radius, 0, 0, 0,0 };

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			cover.setBackground(ShapeDrawables.createRoundRectWithRadii(0,
					0x00FFFFFF, radii, COLOR_GRAY));
		} else {
			cover.setBackgroundDrawable(ShapeDrawables.createRoundRectWithRadii(
					0, 0x00FFFFFF, radii, COLOR_GRAY));
		}

		// The cover fills the card's full width and the top IMAGE_HEIGHT of it, anchored at the
		// top left.
		params = new RelativeLayout.LayoutParams(width, height);
		cover.setLayoutParams(params);
		container.addView(cover);
		//endregion 
		
		//region recommend badge
		
		int badgeMarginTop = (int)(PADDING_MEDIUM * scale);
		int badgeMarginRight = (int)(PADDING_SMALL* scale);
		int badgePadding = (int)(PADDING_LARGE * scale);
		int badgePadding2 = (int)(MARGIN_SMALL * scale);
		
		LinearLayout badgeContainer = new LinearLayout(context);
		// Wide horizontal and narrow vertical padding around the icon and text give the badge its
		// pill shape.
		badgeContainer.setPadding(badgePadding, badgePadding2, badgePadding, badgePadding2);
		badgeContainer.setOrientation(LinearLayout.HORIZONTAL);
		badgeContainer.setGravity(Gravity.CENTER);
		
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.topMargin = badgeMarginTop;
		// The badge sits 24 units below the card's top edge and 12 units in from its right edge.
		params.rightMargin = badgeMarginRight;
		badgeContainer.setLayoutParams(params);
		int badgeRadius = (int)(MARGIN_LARGE * scale);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			badgeContainer.setBackground(ShapeDrawables.createRoundRect(0, 0x00FFFFFF, badgeRadius,
					COLOR_PRIMARY));
		} else {
			badgeContainer.setBackgroundDrawable(ShapeDrawables.createRoundRect(0, 0x00FFFFFF, badgeRadius,
					COLOR_PRIMARY));
		}
		
		container.addView(badgeContainer);
		
		View recommentIcon2 = new View(context);
		int recommentIconSize = (int)(ICON_SIZE_SMALL * scale);
		LinearLayout.LayoutParams recommentIconParams = new LinearLayout.LayoutParams(recommentIconSize, recommentIconSize);
		recommentIcon2.setLayoutParams(recommentIconParams);
		recommentIcon2.setBackgroundResource(R.drawable.park_today_recommend_white);
		badgeContainer.addView(recommentIcon2);
		
		titleView2 = new TextView(context);
		titleView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_SMALL * scale);
		titleView2.setTextColor(COLOR_WHITE);
		titleView2.setPadding((int)(SPACING_TINY * scale), 0, 0, 0);
		// titleView2 holds the recommender text that bind sets.
		badgeContainer.addView(titleView2);
		//endregion
		
		//region play button	
		int playSize = (int)(COVER_SIZE_LARGE * scale);	
		int playTopMargin = (int)(COVER_TOP_MARGIN * scale);	
		
		
		View play = new View(context);
		play.setBackgroundResource(R.drawable.park_today_cinema_play);
		params2 = new RelativeLayout.LayoutParams(playSize, playSize);
		params2.topMargin = playTopMargin;
		params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		play.setLayoutParams(params2);
		container.addView(play);
		//endregion
		
		//region subtitle
		int textContainerTop = (int)(IMAGE_HEIGHT * scale);
		// The name strip fills the card below the image. At scale 1 it starts at 367 and is 450 -
		// 367 = 83 units tall.
		int textContainerHeight = (int)(CARD_HEIGHT * scale) - textContainerTop;
		int padding = (int)(SPACING_SMALL * scale);
		
		subtitleView2 = new TextView(context);
		subtitleView2.setGravity(Gravity.CENTER_VERTICAL);
		subtitleView2.setPadding(padding, 0, padding, 0);
		subtitleView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, SPACING_MEDIUM * scale);
		subtitleView2.setTextColor(COLOR_DARK);
		// Long names are cut to one line with a trailing ellipsis.
		subtitleView2.setSingleLine();
		subtitleView2.setEllipsize(TextUtils.TruncateAt.END);
		subtitleView2.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				textContainerHeight);
		params3.topMargin = textContainerTop;

		subtitleView2.setLayoutParams(params3);
		container.addView(subtitleView2);
		//endregion
		

		int topMargin = (int) (CONTENT_TOP_MARGIN * scale);
		int cardWidth = (int) (CARD_WIDTH * scale);
		// This card uses the full CARD_HEIGHT, unlike the shorter audio card.
		int cardHeight = (int) (CARD_HEIGHT * scale);
		
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(cardWidth, cardHeight);
		containerParams.topMargin = topMargin;
		containerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		
		
		container.setLayoutParams(containerParams);
		this.addView(container);
		
		// setBackground needs API 16 (JELLY_BEAN), so older devices use setBackgroundDrawable with
		// the same shape.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			container.setBackground(ShapeDrawables.createRoundRect(getBorderWidth(), COLOR_GRAY, (int)((CORNER_RADIUS) * scale),
					COLOR_WHITE));
		} else {
			container.setBackgroundDrawable(ShapeDrawables.createRoundRect(getBorderWidth(), COLOR_GRAY, (int)((CORNER_RADIUS) * scale),
					COLOR_WHITE));
		}
	}

	
	//endregion

	String actionUrl;
	/**
	 * Shows the card only for picture-book data with at least one item, and uses just the first
	 * item, cast to BookPages. dbItem is read without a null check, so callers must pass a
	 * non-null item. When the card is hidden, actionUrl keeps its previous value.
	 */
	@Override
	public void bind(DisplayItem dbItem, boolean first) {
		if(dbItem.getCategory() == ResourceTypes.TYPE_PICTURE_BOOK && dbItem.getItems() != null && dbItem.getItems().size() > 0){
			setVisibility(VISIBLE);
			BookPages item = (BookPages)dbItem.getItems().get(0);
			
			setHeader(dbItem.getCategory(), dbItem.getTitle(), dbItem.getSubtitle(), first);
			
			ImageLoader.displayImage(item.getCoverUrl(true), cover, -1, false, true, 0);
			
			subtitleView2.setText(item.getDisplayName());
			// The badge text is the recommender's name followed by a fixed suffix.
			titleView2.setText(item.getRecommender() + "推荐");
			// The item's code becomes the URL that a tap passes to onUrlClick.
			actionUrl = item.getCode();
		}else{
			setVisibility(GONE);
		}
	}
}
