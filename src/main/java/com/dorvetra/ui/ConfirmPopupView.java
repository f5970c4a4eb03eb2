/*
 * Shows a bottom confirmation sheet over a full-screen overlay. The constructor reads density and
 * screen size, builds an overlay, a white panel and two stacked buttons at fixed pixel positions,
 * and prepares slide animations. show() puts dialogText on the confirm button, makes the view
 * visible and slides it up. hide() makes the view gone, with an optional slide down. Every child
 * shares one PopupClickListener, which tells them apart by the ids 10, 11 and 12 set here.
 */
package com.dorvetra.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.dorvetra.util.AppManager;

public class ConfirmPopupView extends ViewGroup{
	StyledLabelView confirmButton,cancelButton,overlay,panel;
	boolean showing=false;
	private Animation showAnimation,hideAnimation;
	private int screenWidth,screenHeight;
	private float density;
	Context context;
	/**
	 * The view itself uses the application context, while its children use the activity kept in
	 * context. Density and screen size must be read before buildViews(), because every position
	 * there derives from them.
	 */
	public ConfirmPopupView(Activity activity){
		super(activity.getApplicationContext());
		context=activity;
		density=AppManager.getScaleWidth(activity);
		screenWidth=AppManager.getScreenWidth(activity);
		screenHeight=AppManager.getScreenHeight(activity);
		buildViews();
		// Both animations move the whole view vertically by 300*density pixels over 300 ms: show
		// moves from below into place, and hide moves from its place to below.
		showAnimation=new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0,
				TranslateAnimation.ABSOLUTE, 300*density, TranslateAnimation.ABSOLUTE, 0);
		showAnimation.setDuration(300);
		hideAnimation=new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0,
				TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 300*density);
		hideAnimation.setDuration(300);
	}
	
	/**
	 * Left empty because buildViews() places each child once with layout(), so a later layout pass
	 * never moves them.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {}
	
	private void buildViews(){
		int buttonHeight  = Math.round(100 * density);
		int buttonMargin = Math.round(20 * density);
		int moreMargin = Math.round(20 * density);
		int dialogHeight = Math.round(300 * density);
		
				
		overlay = new StyledLabelView(context);
		overlay.setId(10);
		overlay.setOnClickListener(clickListener);
		overlay.layout(0, 0, screenWidth, screenHeight);
		addView(overlay);
		
		panel = new StyledLabelView(context);
		panel.touchResultWhenDisabled = true;
		panel.backgroundColor = 0xffffffff;
		panel.setBordersWithStrokeWidth(0xffff3333, (int)(4 * density), 0, 1, 0, 0);
		panel.layout(0, screenHeight - dialogHeight, screenWidth, screenHeight);
		addView(panel);
		
		// Centres both buttons and the gap between them in the panel. For example, density 1 on a
		// 1280-high screen gives panel top 980 and first top 980+(300-200-20)/2=1020, so confirm
		// spans 1020-1120 and cancel spans 1140-1240.
		int currentTop = screenHeight - dialogHeight + (dialogHeight - buttonHeight * 2 - moreMargin) / 2;
		confirmButton = new StyledLabelView(context);
		confirmButton.setOnClickListener(clickListener);
		confirmButton.setId(11);
		
		float gradientRadius = 10;
		confirmButton.cornerRadius = gradientRadius;
		confirmButton.text = "确认";
		confirmButton.textSize = 46 * density;
		confirmButton.textColor = 0xffffffff;
		confirmButton.subText = null;
		confirmButton.backgroundColor = Color.rgb(204, 0, 20);
		confirmButton.gravity = Gravity.CENTER;
		confirmButton.setBorders(0x00000000, 1, 1, 1, 1);
		confirmButton.padding = 0;
		confirmButton.setHilighted(0xff0066cc);
		confirmButton.layout(buttonMargin, currentTop, screenWidth - buttonMargin, currentTop + buttonHeight);
		addView(confirmButton);
		
		currentTop += buttonHeight + moreMargin;
		// Starts from the confirm button's style, then overrides only the listener, id, text and
		// colour.
		cancelButton = confirmButton.copy();
		cancelButton.setOnClickListener(clickListener);
		cancelButton.setId(12);
		cancelButton.text = "取消";
		cancelButton.backgroundColor = 0xff33cc33;
		confirmButton.setHilighted(0xff0066cc);
		cancelButton.layout(buttonMargin, currentTop, screenWidth - buttonMargin, currentTop + buttonHeight);
		addView(cancelButton);
	}
	
	void hide(boolean animation){
		setVisibility(View.GONE);
		showing=false;
		if(animation)
			startAnimation(hideAnimation);
	}
	
	public void show(String dialogText){
		confirmButton.text=dialogText;
		setVisibility(View.VISIBLE);
		showing=true;
		startAnimation(showAnimation);
	}
	
	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * buildViews() attaches it.
	 */
	View.OnClickListener clickListener=new PopupClickListener(this);
	
}
