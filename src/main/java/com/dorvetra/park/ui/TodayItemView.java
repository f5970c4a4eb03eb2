/*
 * Base for the cards of a Today feed. It builds a shared header of icon, title and right-aligned
 * subtitle, then has the subclass build its card body into container through initViews, and
 * finally places a divider below that body. Subclasses fill the card in bind and call setHeader to
 * set the header text, pick the category icon and show the divider only on the first card. All
 * sizes are design units multiplied by scale.
 */
package com.dorvetra.park.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.park.R;
import com.dorvetra.park.model.DisplayItem;
import com.dorvetra.util.ResourceTypes;

public abstract class TodayItemView extends RelativeLayout{
	/**
	 * The factor from design units to pixels. Every size here and in subclasses is multiplied by
	 * it and truncated.
	 */
	protected float scale;
	protected TodayItemListener listener;

	/**
	 * Card geometry in design units, shared with subclasses. The audio card uses its own height
	 * instead of CARD_HEIGHT.
	 */
	protected static final int CONTENT_TOP_MARGIN = 92;
	protected static final int CARD_HEIGHT = 450;
	protected static final int CARD_WIDTH = 732;
	protected static final int IMAGE_HEIGHT = 367;
	protected static final int CORNER_RADIUS = 25;
	protected static final int MIN_BORDER_WIDTH = 1;

	protected static final int PADDING_SMALL = 12;
	protected static final int PADDING_MEDIUM = 24;
	protected static final float TEXT_SIZE_SMALL = 27.6f;
	protected static final int PADDING_LARGE = 29;
	protected static final int MARGIN_SMALL = 10;
	protected static final int MARGIN_LARGE = 50;
	protected static final int ICON_SIZE_SMALL = 28;
	protected static final int SPACING_TINY = 8;

	protected static final int SPACING_SMALL = 13;

	protected static final int SPACING_MEDIUM = 30;
	
	protected static final int COLOR_PRIMARY = 0xFF18B4ED;
	protected static final int COLOR_WHITE = 0xFFFFFFFF;
	protected static final int COLOR_DARK = 0xFF333333;
	protected static final int COLOR_GRAY = 0xFFCCCCCC;

	
	/**
	 * Header geometry in design units, used only by the header built in the constructor.
	 */
	private static final int ICON_WIDTH = 54;
	private static final int ICON_HEIGHT = 56;
	
	private static final int ICON_MARGIN_TOP = 28;
	private static final int ICON_MARGIN_LEFT = 31;
	private static final int TITLE_MARGIN_TOP = 30;
	private static final int TITLE_MARGIN_LEFT = 91;
	private static final int SUBTITLE_MARGIN_TOP = 36;
	private static final int SUBTITLE_MARGIN_RIGHT = 46;
	private static final int SUBTITLE_ICON_SIZE = 26;
	private static final int SUBTITLE_DRAWABLE_PADDING = 10;
	private static final int DIVIDER_HEIGHT = 140;
	private static final float TITLE_TEXT_SIZE = 34.8f;
	private static final int SUBTITLE_TEXT_SIZE = 30;
	
	private static final int TITLE_COLOR = 0xFF333333;
	private static final int SUBTITLE_COLOR = 0xFFFF8A00;
	
	
	private View iconView;
	private TextView titleView;
	private TextView subtitleView;
	/**
	 * Must be created by initViews, because the constructor sets its id right after that call.
	 */
	protected RelativeLayout container;
	private View dividerView;

	@SuppressLint("NewApi") @SuppressWarnings("deprecation")
	public TodayItemView(Context context, float scale, TodayItemListener listener) {
		super(context);
		this.scale = scale;
		this.listener = listener;

		RelativeLayout.LayoutParams params;
		
		iconView= new View(context);
		params = new RelativeLayout.LayoutParams((int)(ICON_WIDTH * scale),(int) (ICON_HEIGHT * scale));
		params.topMargin = (int)(ICON_MARGIN_TOP * scale);
		params.leftMargin = (int)(ICON_MARGIN_LEFT * scale);
		iconView.setLayoutParams(params);
		addView(iconView);

		titleView = new TextView(context);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TITLE_TEXT_SIZE * scale);
		titleView.setTextColor(TITLE_COLOR);

		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = (int)(TITLE_MARGIN_TOP * scale);
		params.leftMargin = (int) (TITLE_MARGIN_LEFT * scale);
		titleView.setLayoutParams(params);
		addView(titleView);

		subtitleView = new TextView(context);
		subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SUBTITLE_TEXT_SIZE * scale);
		subtitleView.setTextColor(SUBTITLE_COLOR);

		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = (int)(SUBTITLE_MARGIN_TOP * scale);
		// The subtitle is pinned to the right edge while the title sits at a fixed left offset, so
		// the two share the header row.
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.rightMargin = (int)(SUBTITLE_MARGIN_RIGHT * scale);
		subtitleView.setLayoutParams(params);
		addView(subtitleView);
		
		
		Drawable catalogIcon = context.getResources().getDrawable(R.drawable.park_today_catalog_icon);
		int iconSize = (int) (SUBTITLE_ICON_SIZE * scale);
		// setCompoundDrawables keeps the drawable's current bounds, so the icon needs explicit
		// bounds to appear at the scaled size.
		catalogIcon.setBounds(0, 0, iconSize, iconSize);
		
		subtitleView.setCompoundDrawablePadding((int)(SUBTITLE_DRAWABLE_PADDING * scale));
		subtitleView.setCompoundDrawables(catalogIcon, null, null, null);
		

		// Called before the subclass constructor body and its field initializers run, so a
		// subclass cannot rely on its own initialized fields here and must assign container.
		initViews();
		
		// This id is the anchor of the divider's BELOW rule.
		container.setId(R.id.today_item_content);
		
		dividerView = new View(context);
		// The divider spans the full width and is 140 units tall. Its visibility is set by
		// setHeader.
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,(int)(DIVIDER_HEIGHT * scale));
		params.addRule(RelativeLayout.BELOW, R.id.today_item_content);
		dividerView.setLayoutParams(params);
		addView(dividerView);
	}

	
	public abstract void initViews();

	/**
	 * A null subTitle hides the subtitle, while an empty string still shows it with its icon. A
	 * category with no mapped icon leaves resId at 0 and hides the icon. The divider shows only
	 * when first is true.
	 */
	public void setHeader(int category, String title, String subTitle, boolean first){
		titleView.setText(title);
		if(subTitle != null){
			subtitleView.setText(subTitle);
			subtitleView.setVisibility(VISIBLE);
		}else{
			subtitleView.setVisibility(GONE);
		}
		
		int resId = 0;
		switch(category){
		case ResourceTypes.TYPE_LISTEN_ALBUM:
		case ResourceTypes.TYPE_SONG:
			resId = R.drawable.park_today_audio_icon;
			break;
		case ResourceTypes.TYPE_PICTURE_BOOK:
			resId = R.drawable.park_today_pictureaudio_icon;
			break;
		case ResourceTypes.TYPE_VIDEO_ALBUM:
			resId = R.drawable.park_today_cinema_icon;
			break;
		case ResourceTypes.TYPE_BOOK:
			resId = R.drawable.park_today_dorvetra_icon;
			break;
		case ResourceTypes.TYPE_ACTIVITY:
			resId = R.drawable.park_today_activity_icon;
			break;
		// The TYPE_WEB case has no break, but it falls into default, which only breaks, so the
		// result is the same.
		case ResourceTypes.TYPE_WEB:
			resId = R.drawable.park_today_web_icon;
		default:
			break;
		}
		
		if(resId != 0){
			iconView.setBackgroundResource(resId);
			iconView.setVisibility(VISIBLE);
		}else{
			iconView.setVisibility(GONE);
		}
		
		if(first){
			dividerView.setVisibility(VISIBLE);
		}else{
			dividerView.setVisibility(GONE);
		}
	}

	public abstract void bind(DisplayItem data, boolean first);
	
	/**
	 * Scales the 1-unit border but never returns less than 1 pixel. At scale 0.5 the cast gives 0
	 * and 1 is returned, while at scale 2.6 it returns 2.
	 */
	public int getBorderWidth(){
		int value = (int)(MIN_BORDER_WIDTH * scale);
		return (value >= MIN_BORDER_WIDTH ? value : MIN_BORDER_WIDTH);
	}
}
