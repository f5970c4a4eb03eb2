/*
 * Builds the blue age banner for the today page in code, with every size taken as a design value
 * times the scale u. It has a full-width blue top bar and a narrower strip below it with rounded
 * lower corners. Over these sit a circular avatar, a title and subtitle, an optional search button
 * and a homework button. Clicks on any of them come back to onClick, which routes them to the
 * three BabyAgeListener callbacks. Text and avatar are filled later through setContent, and
 * getRealHeight reports the height the parent should reserve; the static formatBabyAge turns a
 * birth date into an age label and uses no instance state.
 */
package com.dorvetra.park.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.park.R;
import com.dorvetra.util.ImageLoader;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 今天页面 - 宝宝年龄条
 * 
 */
public class BabyAgeBanner extends RelativeLayout implements View.OnClickListener {
	
	/**
	 * Avatar, title and subtitle all report the same card click; see onClick.
	 */
	private ImageView avatarView; 		// 宝宝头像
	private TextView titleView; 		// 标题文字
	private TextView subtitleView; 		// 描述
	/**
	 * Stays null unless the constructor is told to show search, which is why onClick tests it
	 * before comparing.
	 */
	private ImageView searchView; 		// 搜索按钮
	private View teachView; 			// 老师布置了作业
	private BabyAgeListener listener; 	// 点击事件监听
	/**
	 * Kept from the constructor so getRealHeight can recompute the banner height later.
	 */
	private float scale;

	/**
	 * Sizes below are unscaled design units; each is multiplied by u when used, so u=2 doubles
	 * every margin, size and text size.
	 */
	private static final int colorWhite = 0xFFFFFFFF;
	private static final int colorBlue = 0xFF18B4ED;
	private static final int bannerWidth = 400;
	private static final int bannerHeight = 150;
	private static final int avatarSize = 123;
	private static final int avatarPadding = 5;
	private static final int avatarMarginLeft = 42;
	private static final int titleTextSize = 42;
	private static final float subtitleTextSize = 27.6f;
	private static final int titleMarginTop = 30;
	private static final int subtitleMarginTop = 95;
	private static final int textMarginLeft = 186;
	private static final int teachWidth = 193;
	private static final int teachHeight = 81;
	private static final int teachMarginRight = 18;
	private static final int teachMarginRightWithSearch = 100;
	private static final int teachMarginTop = 19;
	
	private static final int searchPaddingH = 35;
	private static final int searchPaddingV = 31;
	private static final int searchWidth = 117;
	private static final int searchHeight = 110;
	
	/**
	 * Part of bannerHeight: 100 of the 150 units are the blue bar, and the remaining 50 are the
	 * content strip.
	 */
	private static final int topBarHeight = 100;

	/**
	 * 构造
	 * @param context 上下文
	 * @param u 缩放比例
	 * @param listener 点击事件监听
	 * @param hasSearch 是否显示搜索框
	 */
	@SuppressLint("NewApi")
	public BabyAgeBanner(Context context, float u, BabyAgeListener listener, boolean hasSearch) {

		super(context);
		
		scale = u;
		
		this.listener = listener;
		
		int topBarPx = (int) (topBarHeight*u);
		
		// 内容背景顶部的颜色
		View topBar = new View(context);
		topBar.setBackgroundColor(colorBlue);
		RelativeLayout.LayoutParams rlp0 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, topBarPx);
		topBar.setLayoutParams(rlp0);
		addView(topBar);
		
		int bannerMargin = (int) (u*18);
		int contentWidth = (int) (u*bannerWidth);
		// Strip height is what is left of the scaled banner height after the top bar, e.g. u=2
		// gives 300-200=100 px, and its corner radius below is half of that.
		int contentHeight = (int) ((bannerHeight*u-topBarPx));

		// 内容背景
		View contentView = new View(context);
		// The first four radii are zero and the last four are half the strip height; with the
		// usual top-left, top-right, bottom-right, bottom-left x/y pairs, only the lower ends
		// round into half circles.
		float[] round = new float[] { 0, 0, 0, 0, contentHeight/2f, contentHeight/2f, contentHeight/2f, contentHeight/2f };
		// setBackground exists only from API 16; older devices get the deprecated
		// setBackgroundDrawable with the same drawable, hence the NewApi suppression.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
			contentView.setBackground(ShapeDrawables.createRoundRectWithRadii(0, 0xFFFFFF, round, colorBlue));
		} else {
			contentView.setBackgroundDrawable(ShapeDrawables.createRoundRectWithRadii(0, 0xFFFFFF, round, colorBlue));
		}
		RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(contentWidth, contentHeight);
		rlp1.leftMargin = bannerMargin;
		rlp1.topMargin = topBarPx;
		contentView.setLayoutParams(rlp1);
		addView(contentView);

		int marginLeft = (int) (u*avatarMarginLeft);
		// The avatar is a square of side 123u; a corner radius of half the side turns its white
		// background into a circle, and the padding leaves a white ring around the image.
		int viewHeight = (int) (u*avatarSize); // 高度等于头像高度
		int padding = (int) (u*avatarPadding); // 头像padding
		avatarView = new ImageView(context); // 头像
		avatarView.setOnClickListener(this);
		avatarView.setScaleType(ImageView.ScaleType.FIT_XY);
		// 圆形图
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
			avatarView.setBackground(ShapeDrawables.createRoundRect(0, 0xFFFFFF, viewHeight / 2, colorWhite));	
		} else {
			avatarView.setBackgroundDrawable(ShapeDrawables.createRoundRect(0, 0xFFFFFF, viewHeight / 2, colorWhite));
		}
		avatarView.setPadding(padding, padding, padding, padding);
		RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(viewHeight, viewHeight);
		rlp2.leftMargin = marginLeft;
		// Centred vertically in the whole banner, so the avatar, taller than the 50u strip,
		// overlaps both the top bar and the strip.
		rlp2.addRule(RelativeLayout.CENTER_VERTICAL);
		avatarView.setLayoutParams(rlp2);
		addView(avatarView);
		
		// The text column starts at 186u, past the avatar's 42u margin plus its 123u width.
		marginLeft = (int) (u*textMarginLeft);
		int margin = (int) (u*titleMarginTop); // 上边距
		int textViewWidth = RelativeLayout.LayoutParams.WRAP_CONTENT;
		int textViewHeight = RelativeLayout.LayoutParams.WRAP_CONTENT;
		titleView = new TextView(context); // 标题文字
		titleView.setOnClickListener(this);
		// Text sizes are set in raw pixels so they scale with u like the layout rather than with
		// the system font size.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, u * titleTextSize);
		titleView.setTextColor(colorWhite);
		RelativeLayout.LayoutParams p_title = new RelativeLayout.LayoutParams(textViewWidth, textViewHeight);
		p_title.topMargin = margin;
		p_title.leftMargin = marginLeft;
		titleView.setLayoutParams(p_title);
		addView(titleView);
		
		subtitleView = new TextView(context); // 描述
		subtitleView.setOnClickListener(this);
		subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, u * subtitleTextSize);
		subtitleView.setTextColor(colorWhite);
		RelativeLayout.LayoutParams p_subtitle = new RelativeLayout.LayoutParams(textViewWidth, textViewHeight);
		// The subtitle sits at 95u from the top, below the title at 30u; both share the same left
		// edge.
		p_subtitle.topMargin = (int) (subtitleMarginTop * u);
		p_subtitle.leftMargin = marginLeft;
		subtitleView.setLayoutParams(p_subtitle);
		addView(subtitleView);
		
		//放大镜
		if (hasSearch) {

			searchView = new ImageView(context); // 搜索按钮
			searchView.setId(R.id.titleuisearch);
			padding = (int) (u*searchPaddingH);
			int paddingV = (int) (u*searchPaddingV);
			searchView.setPadding(padding, paddingV, padding, paddingV);
			RelativeLayout.LayoutParams rlp_search = new RelativeLayout.LayoutParams((int) (u * searchWidth),
					(int) (u * searchHeight));
			rlp_search.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			searchView.setImageResource(R.drawable.park_title_search);
			searchView.setLayoutParams(rlp_search);
			searchView.setOnClickListener(this);
			addView(searchView);
		}
		
		// With search, the homework button moves 100u in from the right to make room for the
		// search button; without it, the margin is 18u.
		margin = (int) (u*(hasSearch?teachMarginRightWithSearch:teachMarginRight));
		// Computed in float before truncation, so u=2 gives 19 px.
		int marginTop = (int) (u*teachMarginTop / 2);
		
		teachView = new View(context); // 老师布置了作业按钮
		teachView.setOnClickListener(this);
		teachView.setBackgroundResource(R.drawable.park_today_teachresult_btn);
		RelativeLayout.LayoutParams rlp_check = new RelativeLayout.LayoutParams((int) (u * teachWidth),
				(int) (u * teachHeight));
		rlp_check.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlp_check.rightMargin = margin;
		rlp_check.topMargin = marginTop;
		teachView.setLayoutParams(rlp_check);
		addView(teachView);

	}

	/**
	 * 计算宝宝的年龄
	 * 
	 * @param yearBirth 出生年份
	 * @param monthBirth 出生月份
	 * @param dayBirth 出生日期
	 * @return 宝宝年龄文字
	 */
	public static String formatBabyAge(int yearBirth, int monthBirth, int dayBirth) {
		// monthBirth goes straight into GregorianCalendar, so it must be zero-based (0 = January).
		Calendar age = new GregorianCalendar(yearBirth, monthBirth, dayBirth);
		Calendar today = Calendar.getInstance();

		int days = today.get(Calendar.DAY_OF_MONTH) - age.get(Calendar.DAY_OF_MONTH);
		// Only completed months are counted. For example, someone born on March 10 and seen on
		// March 20 of the same year gets months = 0 and days = 10.
		int months = today.get(Calendar.MONTH) - age.get(Calendar.MONTH);
		int years = today.get(Calendar.YEAR) - age.get(Calendar.YEAR);

		// If today's day of month is before the birth day, a month is borrowed and the length of
		// the month before today's is added, e.g. birth day 25, today day 10, previous month 30
		// days: -15+30=15 days. today is moved back only after its year and month were read.
		if (days < 0) {
			months--;
			today.add(Calendar.MONTH, -1);
			days += today.getActualMaximum(Calendar.DAY_OF_MONTH);
		}

		// A negative month difference borrows a year; after adding 12 the value lies in 0..11,
		// e.g. birth month 9 and current month 2 give -7, then 5 months and one year less.
		if (months < 0) {
			months += 12;
			months %= 12;
			years--;
		}

		// With at least one year the label is years plus months, years plus '零' and days when
		// months are 0, or years plus '0个月' when both are 0; under a year it is months and days,
		// months alone, or days alone ('0天' on the birth date).
		StringBuilder sb = new StringBuilder();
		sb.append("宝宝");

		if (years > 0) {
			sb.append(years).append("岁");
			if (months > 0) {
				sb.append(months).append("个月");
			} else {
				if (days > 0) {
					sb.append("零").append(days).append("天");
				} else {
					sb.append("0个月");
				}
			}
		} else {
			if (months > 0) {
				sb.append(months).append("个月");
				if (days > 0) {
					sb.append(days).append("天");
				}
			} else {
				sb.append(days).append("天");
			}
		}

		return sb.toString();
	}

	/**
	 * The views exist from the constructor, so this can be called any time afterwards; a second
	 * call replaces both texts and hands the new avatar to ImageLoader.
	 */
	public void setContent(String title, String subtitle, String avatar) {
		titleView.setText(title);
		subtitleView.setText(subtitle);
		ImageLoader.loadImageWithOptions(avatar, avatarView, -1, false, false, 0f, 0, null, true, null, null);
	}

	/**
	 * @return 返回真实的控件高度
	 */
	public int getRealHeight() {
		// Recomputed from the stored scale and covering the top bar plus strip, e.g. u=2 gives
		// 300.
		return (int) (scale*bannerHeight);
	}

	@Override
	public void onClick(View v) {
		// Each branch checks the listener because the constructor stores it without a null check.
		if (v.equals(avatarView) || v.equals(subtitleView) || v.equals(titleView)) {
			if (listener != null) {
				listener.onCardClick();
			}
		} else if (searchView!=null && v.equals(searchView)) {
			if (listener != null) {
				listener.onSearchClick();
			}
		} else if(v.equals(teachView)){
			if (listener != null) {
				listener.onTeachClick();
			}
		}
	}
}
