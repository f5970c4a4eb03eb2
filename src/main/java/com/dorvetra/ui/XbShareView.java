/*
 * Builds a share sheet: a dimmed full-size layout with a white panel pinned to its bottom. The
 * panel holds five share buttons in rows of three and two, plus a full-width cancel button. Every
 * size is a design-pixel value times the screen's width scale, and each button is placed once with
 * layout() at computed coordinates. Clicks go to the hosting activity when it implements
 * View.OnClickListener and can be told apart by the public ids; otherwise the listeners are null.
 */
package com.dorvetra.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorvetra.park.R;
import com.dorvetra.util.AppManager;

public class XbShareView extends RelativeLayout {
	private static final int buttonHeight = 165;  //分享按钮高度(像素)
	private static final int buttonWidth = 215;  //分享按钮宽度(像素)
	private static final int textSize=30;
	private static final int tableHeight=510; 
	private static final int iconPadding=6;
	private static final int weixinColor=0xffff6600;
	private static final int assistantColor=0xffc6c6c6;
	private static final int sinaColor=0xff9a9a9a;
	private static final int qqColor=0xffb5b5b5;

	public static final int CANCEL_TEXT_SIZE = 46;
	/**
	 * Ids the click listener sees: share buttons use 2-6, the panel 7 and the cancel button 8,
	 * while the dimmed root uses 1.
	 */
	public static final int WEIXIN_ID = 2;
	public static final int ASSISTANT_ID = 3;
	public static final int QZONE_ID = 4;
	public static final int SINA_ID = 5;
	public static final int QQ_ID = 6;
	public static final int CANCEL_BUTTON_ID = 8;
	public static final int TABLE_LAYOUT_ID = 7;
	private static final int SHARE_LAYOUT_ID = 1;

	private XbLayout shareLayout;  //容纳按钮的图层,使按钮位置相对于底部固定
	public XbShareView(Activity activity){
		// Built on the application context, so getContext() in buildLayout, and every child view
		// made from it, uses that rather than the activity.
		super(activity.getApplicationContext());
		buildLayout(activity);
	}
	
	public XbShareView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// From XML, the layout gets the activity only when the inflating context is one; otherwise
		// null is passed on.
		if(context instanceof Activity)
			buildLayout((Activity)context);
		else buildLayout(null);
	}

	public XbShareView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if(context instanceof Activity)
			buildLayout((Activity)context);
		else buildLayout(null);
	}
	
	public void buildLayout(Activity activity){
			View.OnClickListener clickListener=null;
			if (activity instanceof View.OnClickListener) 
				clickListener=(View.OnClickListener)activity;
		    // The root has the same listener as the buttons, so a tap on the dimmed area reaches
		    // it with id 1.
		    setOnClickListener(clickListener);
		    setId(SHARE_LAYOUT_ID);
			setBackgroundColor(0x7f000000);
			Context context=this.getContext();
			float scaleWidth = AppManager.getScaleWidth(activity);
			int shareButtonHeight = Math.round(100 * scaleWidth);
			int buttonHeight = Math.round(165 * scaleWidth);
			int buttonWidth = Math.round(215 * scaleWidth);
			int buttonMargin = Math.round(20 * scaleWidth);
			int moreMargin = Math.round(20 * scaleWidth);
			int textSize=Math.round(30 * scaleWidth);
			int iconPadding = Math.round(6 * scaleWidth);
			shareLayout=new XbLayout(context);
			// The panel is 510 scaled pixels high and aligned to the parent's bottom, so the rows
			// keep a fixed distance from the lower edge.
			RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(510 * scaleWidth));
			params.addRule(ALIGN_PARENT_BOTTOM);
			shareLayout.setBackgroundColor(0xffffffff);
			shareLayout.setId(TABLE_LAYOUT_ID);
			shareLayout.setOnTouchListener(new NoopTouchListener(XbShareView.this));
			shareLayout.setLayoutParams(params);
			addView(shareLayout);
			
			// Worked layout for scale 1: row one sits at top 20 with lefts 20, 255 and 490 (right
			// edge 705). Row two sits at top 205 with lefts 20 and 255. Cancel runs from 390 to
			// 490, leaving 20 of the 510-high panel below it.
			int currentTop = 0;
			int currentLeft = 0;
			
			currentTop += moreMargin;
			currentLeft += buttonMargin;
			
			StyledLabelView topLine = new StyledLabelView(context);
			topLine.centered = true;
			topLine.cornerRadius = 10;
			topLine.textSize = textSize;
			topLine.textColor = 0xffAAAAAA;
			topLine.gravity = Gravity.CENTER_HORIZONTAL;
			topLine.padding = iconPadding;
			topLine.setHilighted(weixinColor);
			topLine.centerTextWithIcon = true;
			topLine.setId(WEIXIN_ID);
			topLine.setOnClickListener(clickListener);
			topLine.leftIcon = AppManager.decodeResource(context.getResources(), R.drawable.share_weixin);
			topLine.text = "微信";
			topLine.layout(currentLeft, currentTop, 
					currentLeft + buttonWidth, currentTop + buttonHeight);
			shareLayout.addView(topLine);
			
			// Each step right is one button width plus one margin.
			currentLeft += buttonMargin + buttonWidth;
			
			// The copies keep the style of the first button, so only the id, listener, icon and
			// name differ.
			StyledLabelView midLine = topLine.copy();
			midLine.setId(ASSISTANT_ID);
			midLine.setOnClickListener(clickListener);
			midLine.leftIcon = AppManager.decodeResource(context.getResources(), R.drawable.share_wxgroup);
			midLine.text = "朋友圈";
			midLine.layout(currentLeft, currentTop, 
					currentLeft + buttonWidth, currentTop + buttonHeight);
			shareLayout.addView(midLine);
			
			currentLeft += buttonMargin + buttonWidth;
			StyledLabelView midLineR = topLine.copy();
			midLineR.setId(SINA_ID);
			midLineR.setOnClickListener(clickListener);
			midLineR.leftIcon = AppManager.decodeResource(context.getResources(), R.drawable.share_sina);
			midLineR.text = "微博";
			midLineR.layout(currentLeft, currentTop, 
					currentLeft + buttonWidth, currentTop + buttonHeight);
			shareLayout.addView(midLineR);
			
			currentTop += moreMargin + buttonHeight;
			// Returns to the left margin to start the second row.
			currentLeft = buttonMargin;
			StyledLabelView bottomLine = topLine.copy();
			bottomLine.setId(QQ_ID);
			bottomLine.setOnClickListener(clickListener);
			bottomLine.leftIcon = AppManager.decodeResource(context.getResources(), R.drawable.share_qq);
			bottomLine.text = "QQ";
			bottomLine.layout(currentLeft, currentTop, 
					currentLeft + buttonWidth, currentTop + buttonHeight);
			shareLayout.addView(bottomLine);
			
			currentLeft += buttonMargin + buttonWidth;
			StyledLabelView bottomLineR = topLine.copy();
			bottomLineR.setId(QZONE_ID);
			bottomLineR.setOnClickListener(clickListener);
			bottomLineR.leftIcon = AppManager.decodeResource(context.getResources(), R.drawable.share_qzone);
			bottomLineR.text = "QQ空间";
			bottomLineR.layout(currentLeft, currentTop, 
					currentLeft + buttonWidth, currentTop + buttonHeight);
			shareLayout.addView(bottomLineR);
			
			currentTop += moreMargin + buttonHeight;
						
			// The cancel corner radius scales by getScale, unlike every other size here, which
			// uses the width scale.
			float gradientRadius = 10 * AppManager.getScale(activity);
			StyledLabelView sbCancel = new StyledLabelView(context);
			sbCancel.setOnClickListener(clickListener);
			sbCancel.text = "取消";
			sbCancel.cornerRadius = gradientRadius;
			sbCancel.textSize = 46 * scaleWidth;
			sbCancel.textColor = 0xffffffff;
			sbCancel.subText = null;
			sbCancel.backgroundColor = 0xffc6c6c6;
			sbCancel.setHilighted(0xff9a9a9a);
			sbCancel.gravity = Gravity.CENTER;
			sbCancel.setBorders(0xffb5b5b5, 1, 1, 1, 1);
			sbCancel.padding = 0;
			// The cancel button spans the screen width minus one margin on each side, at the
			// shareButtonHeight of 100 scaled pixels.
			sbCancel.layout(buttonMargin, currentTop, 
					AppManager.getScreenWidth(activity) - buttonMargin, currentTop + shareButtonHeight);
			sbCancel.setId(CANCEL_BUTTON_ID);
			shareLayout.addView(sbCancel);
			
			View footerView = new View(context);
			int footerTop = currentTop + buttonHeight + moreMargin;
			footerView.layout(buttonMargin, footerTop, buttonMargin + 1, footerTop);
		}
}
