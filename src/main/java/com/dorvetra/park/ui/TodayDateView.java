/*
 * Draws the date header of the today page as a vertical stack. An optional top gap and gray bar
 * come first, then a 150u white area, then a 2 px divider line. The white area holds the title on
 * the left, as text or as an image, and a large day number with month and weekday on the right.
 * bind shows the view only for items of type Integer.MIN_VALUE and picks title text or title image
 * from the image URL. It sets the date through setTime and shows the gap and gray bar only in
 * progress mode.
 */
package com.dorvetra.park.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.park.R;
import com.dorvetra.park.model.DisplayItem;
import com.dorvetra.util.ImageLoader;

import java.util.Calendar;
import java.util.Date;

/**
 * 今天页面 - 日期标题条控件
 */
public class TodayDateView extends LinearLayout {
	
	private View topSpacer;
	private View grayBar;
	
	private TextView titleText; 		// 标题文字
	
	private ImageView titleImage;		// 标题图片

	private TextView weekText;

	private TextView monthText;

	private TextView dayText;

	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus 1, so Sunday (1) maps to index 0.
	 */
	private static String[] weekdayNames = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/**
	 * Indexed by Calendar.MONTH, which is 0 for January.
	 */
	private static String[] monthNames = { "一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月" };

	private static final int topSpacerHeight = 28; 		// 顶部空隙高度
	private static final int dividerHeight = 17; 		// 灰条高度
	private static final int imageAreaHeight = 150; 	// 大图高度

	private static final int colorLightGray = 0xffe9e9e9; 	// #e9e9e9
	private static final int colorBlue = 0xff18b4ed; 		// #18b4ed
	private static final int colorLightBlue = 0xff71d5fa;	// #71d5fa
	private static final int colorGray = 0xff666666; 	// #666666
	private static final int colorDivider = 0xffcccccc; // #cccccc

	// 边距
	private static final int sideMargin = 20; 

	// 标题顶部留白
	private static final int titleTopMargin = 70;
	
	// 标题高度
	private static final int titleHeight = 58;
	
	// 标题文字大小
	private static final float titleTextSize = 39.6f;
	
	// 星期
	private static final float weekTextSize = 34f;
	
	// 日期
	private static final float dayTextSize = 104.6f;
	
	// 月
	private static final int monthTopMargin = 30; 
	
	// 年月日星期
	private static final int dateRowHeight = 40; 

	public TodayDateView(Context context, float u) {
		super(context);

		setOrientation(LinearLayout.VERTICAL);

		int marginPx = (int) (u * sideMargin);

		// 顶部留空
		topSpacer = new View(context);
		LayoutParams lp0 = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (u * topSpacerHeight));
		topSpacer.setLayoutParams(lp0);
		addView(topSpacer);

		// 顶部灰条
		grayBar = new View(context);
		grayBar.setBackgroundColor(colorLightGray);
		LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (u * dividerHeight));
		grayBar.setLayoutParams(lp);
		addView(grayBar);

		// 大图区
		ViewGroup leftGroup = new RelativeLayout(context);
		leftGroup.setBackgroundColor(0xFFFFFFFF); // white
		LinearLayout.LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (u * imageAreaHeight));
		leftGroup.setLayoutParams(lp2);
		addView(leftGroup);

		// 标题
		RelativeLayout.LayoutParams p_title = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) (u * titleHeight));
		// The 240u right margin keeps titles, which end in an ellipsis when too long, clear of the
		// date block on the right.
		p_title.rightMargin = (int) (u * 240);
		p_title.topMargin = (int) (u * titleTopMargin);
		p_title.leftMargin = marginPx;
		
		titleText = new TextView(context);
		titleText.setGravity(Gravity.CENTER_VERTICAL);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize * u);
		titleText.setTextColor(colorBlue);
		titleText.setSingleLine();
		titleText.setEllipsize(TextUtils.TruncateAt.END);
		titleText.setLayoutParams(p_title);
		leftGroup.addView(titleText);
		
		titleImage = new ImageView(context);
		titleImage.setScaleType(ImageView.ScaleType.FIT_XY);
		// Shares p_title with titleText, so image and text occupy the same slot; bind keeps one of
		// them visible and the other GONE.
		titleImage.setLayoutParams(p_title);
		leftGroup.addView(titleImage);

		int col = (int) (u * dateRowHeight);

		// 星期
		weekText = new TextView(context);
		// This id is the anchor that monthText and dayText are positioned against.
		weekText.setId(R.id.today_title_day);
		weekText.setGravity(Gravity.BOTTOM);
		weekText.setTextSize(TypedValue.COMPLEX_UNIT_PX, weekTextSize * u);
		weekText.setTextColor(colorGray);
		weekText.setPadding(0, 0, 0, 0);
		RelativeLayout.LayoutParams lp6 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, col);
		lp6.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The weekday row sits 80u down, below the month row at 30u; both rows are 40u tall.
		lp6.topMargin = (int) (u * 80);
		lp6.rightMargin = marginPx;
		weekText.setLayoutParams(lp6);
		leftGroup.addView(weekText);

		// 月
		monthText = new TextView(context);
		monthText.setGravity(Gravity.TOP);
		monthText.setTextSize(TypedValue.COMPLEX_UNIT_PX, weekTextSize * u);
		monthText.setTextColor(colorGray);
		monthText.setPadding(0, 0, 0, 0);
		RelativeLayout.LayoutParams lp7 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, col);
		lp7.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp7.topMargin = (int) (u * monthTopMargin);
		// The month label is aligned to the weekday label's left edge as well as to the parent's
		// right.
		lp7.addRule(RelativeLayout.ALIGN_LEFT, R.id.today_title_day);
		lp7.rightMargin = marginPx;
		monthText.setLayoutParams(lp7);
		leftGroup.addView(monthText);

		// 日
		dayText = new TextView(context);
		dayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dayTextSize * u);
		dayText.setTextColor(colorLightBlue);
		dayText.setGravity(Gravity.CENTER);
		int dayWidth = LayoutParams.WRAP_CONTENT;
		RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(dayWidth, (int) (u * imageAreaHeight));
		// The day number sits left of the weekday label, spans the full 150u height and is centred
		// in it.
		lp5.addRule(RelativeLayout.LEFT_OF, R.id.today_title_day);
		lp5.rightMargin = (int) (u * 5);
		dayText.setLayoutParams(lp5);
		leftGroup.addView(dayText);

		// 底部分隔线
		View line = new View(context);
		line.setBackgroundColor(colorDivider);
		// The height is 2 raw pixels and is not multiplied by u.
		LinearLayout.LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, 2);
		lineParams.rightMargin = marginPx;
		lineParams.leftMargin = marginPx;
		line.setLayoutParams(lineParams);
		addView(line);

	}

	public void bind(DisplayItem item, boolean progressMode) {

		if (item.getType() == Integer.MIN_VALUE) {
			
			String imageUrl = item.getImageUrl();
			
			// An image is used only if the URL has a dot after its first character: 'a.png' gives
			// 1 and loads the image, while '.png' (0), 'png' (-1), null or empty fall back to the
			// text title.
			if(imageUrl==null || "".equals(imageUrl)||imageUrl.indexOf(".")<=0){
				titleText.setText(item.getTitle());
				titleText.setVisibility(View.VISIBLE);
				titleImage.setVisibility(View.GONE);
			} else {
				ImageLoader.loadImage(imageUrl, titleImage, 0, false, true, 0f);
				titleText.setVisibility(View.GONE);
				titleImage.setVisibility(View.VISIBLE);
			}
			
			setTime(item.getTime());

			// Progress mode shows the top gap and gray bar; otherwise both are GONE and take no
			// space.
			if (progressMode) {
				grayBar.setVisibility(View.VISIBLE);
				topSpacer.setVisibility(View.VISIBLE);
			} else {
				grayBar.setVisibility(View.GONE);
				topSpacer.setVisibility(View.GONE);
			}

			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
		}
	}
	
	public void setTime(long time){
		// time is in milliseconds since the epoch and is read in the default time zone used by
		// Calendar.getInstance.
		Date date = new Date(time);
		Calendar c = Calendar.getInstance(); // 取得系统当前时间
		c.setTime(date);
		int index = c.get(Calendar.DAY_OF_WEEK) - 1; // 这一天是周几，返回值为1-7
		// DAY_OF_WEEK runs 1..7, so the index is 0..6; the clamp only matters for values below 1.
		if(index<0)
			index = 0;
		weekText.setText(weekdayNames[index]);
		int monthIndex = c.get(Calendar.MONTH); // 月份
		if(monthIndex<0)
			monthIndex = 0;
		monthText.setText(monthNames[monthIndex]);
		dayText.setText(c.get(Calendar.DATE)+""); // 日期
	}
}
