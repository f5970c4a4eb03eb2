/*
 * Shared modal dialog: a dimmed overlay holding a title, a message and up to two buttons, laid out
 * by hand from a 600-unit design width multiplied by a scale factor. A single static instance is
 * created by the static show, which builds the child views once and records the parent. The
 * instance show overloads then fill in, size and position everything and add the overlay to that
 * parent, so the static show must come first. removeOverlay, handleBackKey and onClick detach the
 * overlay, while dismissInstance also drops the singleton so the next show builds a fresh one.
 */
package com.dorvetra.ui;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvetra.util.AppManager;

public class PromptOverlay implements OnClickListener{
	/**
	 * View ids that onClick checks to tell the backdrop from the two buttons.
	 */
	public static final int overlayId = 90000;
	public static final int firstButtonId = 90001;
	public static final int secondButtonId = 90002;

	private static PromptOverlay instance = null;
	/**
	 * The layout constants below are in design units, multiplied by the factor from
	 * AppManager.getScaleWidth; a factor of 1.2 gives a 720-pixel dialog.
	 */
	private static final int DESIGN_WIDTH = 600;
	
	private static final int titleHeight = 65;
	private static final int buttonHeight = 80;
	private static final int buttonWidth = 230;
	private static final int padding = 18;
	private static final int messageTextSize = 36;
	
	private static final int cornerRadius = 40;
	
	private ViewGroup parentView;
	private Context appContext;
	private XbLayout overlayLayout;
	private StyledLabelView dialogBox;
	private StyledLabelView confirmButton, cancelButton;
	private StyledLabelView titleView;
	private TextView messageView;
	
	private float density;
	private int paddingPx, buttonHeightPx, buttonWidthPx, titleHeightPx;
	private int dialogWidth, screenWidth, screenHeight;
	
	private boolean cancelable = false;
	/**
	 * cancelable lets a backdrop tap close the dialog; backCancelable lets the back key close it.
	 */
	private boolean backCancelable = true;
	private boolean landscape = false;
	/**
	 * Pixel sizes and screen dimensions are computed once here from the first activity and reused
	 * by every later show.
	 */
	private PromptOverlay(Activity activity){
		density = AppManager.getScaleWidth(activity);
		dialogWidth = Math.round(DESIGN_WIDTH * density);
		
		paddingPx = Math.round(padding * density);									
		buttonHeightPx = Math.round(buttonHeight * density);						
		buttonWidthPx = Math.round(buttonWidth * density);							
		titleHeightPx = Math.round(titleHeight * density);	
		
		screenWidth = AppManager.getScreenWidth(activity);
		screenHeight = AppManager.getScreenHeight(activity);
	}
	public static PromptOverlay getInstance(){
		return PromptOverlay.instance;
	}
	public static PromptOverlay show(ViewGroup parentView, Activity activity){
		return show(parentView, activity, false);
	}
	/**
	 * The landscape flag is stored before attachTo, so a first build sizes the overlay with the
	 * dimensions swapped.
	 */
	public static PromptOverlay show(ViewGroup parentView, Activity activity, boolean landscape){
		if(PromptOverlay.instance == null){
			PromptOverlay.instance = new PromptOverlay(activity);
		}
		PromptOverlay.instance.landscape = landscape;
		PromptOverlay.instance.attachTo(parentView, activity);
		return PromptOverlay.instance;
	}
	public static void dismissInstance(){
		if(PromptOverlay.instance != null)
			PromptOverlay.instance.attachTo(null, null);
	}
	/**
	 * A null parent detaches the overlay, and a null activity as well discards the singleton.
	 * Otherwise the views are built on first use and the new parent is only recorded; show adds
	 * the overlay to it later.
	 */
	private void attachTo(ViewGroup parentView, Activity activity){
		if(parentView == null){
			if(this.parentView != null){
				this.parentView.removeView(overlayLayout);
				this.parentView = null;
			}
			if(activity == null)
				PromptOverlay.instance = null;
		}else{
			appContext = activity.getApplicationContext();
			//first show
			if(overlayLayout == null){
				overlayLayout = new XbLayout(appContext);
				// Backdrop clicks reach onClick under overlayId and close the dialog only when
				// cancelable is set.
				overlayLayout.setOnClickListener(this);
				overlayLayout.interceptTouch = true;
				overlayLayout.setBackgroundColor(0x80000000);
				if(landscape)
					overlayLayout.layout(0, 0, AppManager.getScreenHeight(activity), AppManager.getScreenWidth(activity));
				else
					overlayLayout.layout(0, 0, AppManager.getScreenWidth(activity), AppManager.getScreenHeight(activity));
				overlayLayout.setId(overlayId);
				
				dialogBox = new StyledLabelView(appContext);
				dialogBox.touchResultWhenDisabled = true;
				dialogBox.backgroundColor = 0xffffffff;
				dialogBox.cornerRadius = 10.0f;
				overlayLayout.addView(dialogBox);
				
				titleView = new StyledLabelView(appContext);
				titleView.textColor = 0xff333333;
				titleView.textSize = 40.0f * AppManager.getScaleWidth(activity);
				titleView.gravity = Gravity.CENTER;
				titleView.setBordersWithStrokeWidth(titleView.textColor, 2, 0, 0, 0, 1);
				overlayLayout.addView(titleView);
				
				messageView = new TextView(appContext);
				messageView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				messageView.setTextColor(0xff333333);
				messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, messageTextSize * AppManager.getScaleWidth(activity));
				overlayLayout.addView(messageView);
				
				confirmButton = new StyledLabelView(appContext);
				confirmButton.setId(firstButtonId);
				confirmButton.backgroundColor = 0xffcc0014;
				confirmButton.cornerRadius = 10.0f;
				confirmButton.gravity = Gravity.CENTER;
				confirmButton.textSize = 40.0f * AppManager.getScaleWidth(activity);
				confirmButton.textColor = 0xffffffff;
				confirmButton.setHilighted(0xff0066cc);
				overlayLayout.addView(confirmButton);
				
				cancelButton = confirmButton.copy();
				cancelButton.setId(secondButtonId);
				overlayLayout.addView(cancelButton);
			}
			//view already added
			if(parentView.equals(this.parentView))
				return;
			//change parent
			if(this.parentView != null)
				this.parentView.removeView(overlayLayout);
			this.parentView = parentView;
		}
	}
	/**
	 * Shows a titled prompt whose left button just closes it and whose right button runs
	 * LoginPromptClickListener; a backdrop tap and the back key both close it too.
	 */
	public void showLoginPrompt(Activity activity, String message){
		show("登录提示", message, "取消", "立即登录", null, 
				new LoginPromptClickListener(this, activity),
				true, true, 0xffaaaaaa, 0xff18b4ed, 0xffcccccc, 0xff18b4ed);
	}
	public void showLoginPrompt(Activity activity, String message, int loginRequestId, String activityName){
		show("登录提示", message, "取消", "立即登录", null, 
				new LoginResultClickListener(this, activity, activityName, loginRequestId),
				true, true, 0xffaaaaaa, 0xff18b4ed, 0xffcccccc, 0xff18b4ed);
	}
	/**
	 * Fills in the default colours for both buttons, the highlight and the title border.
	 */
	public void show(String title, CharSequence message, String button1, String button2, OnClickListener listener1, OnClickListener listener2, boolean cancelable, boolean backCancelable) {
		show(title, message, button1, button2, listener1, listener2, cancelable, backCancelable, 0xffcc0014, 0xff0066cc, 0xff333333);
	}
	public void show(String title, CharSequence message, String button1, String button2, OnClickListener listener1, OnClickListener listener2, boolean cancelable, boolean backCancelable, int buttonBackground, int textHiliteColor, int titleColor) {
		show(title, message, button1, button2, listener1, listener2, cancelable, backCancelable,
				buttonBackground, buttonBackground, textHiliteColor, titleColor);
	}
	/**
	 * Does nothing until the static show has set a parent. The message must be non-empty because
	 * its first character is read, and a leading '<' makes it parsed as HTML.
	 */
	public void show(String title, CharSequence message, String button1, String button2, OnClickListener listener1, OnClickListener listener2, boolean cancelable, boolean backCancelable, int button1Background, int button2Background, int textHiliteColor, int titleColor) {
		if(this.parentView == null)
			return;
		confirmButton.backgroundColor = button1Background;
		confirmButton.setHilighted(textHiliteColor);
		cancelButton.backgroundColor = button2Background;
		cancelButton.setHilighted(textHiliteColor);
		titleView.setBordersWithStrokeWidth(titleColor, 2, 0, 0, 0, 1);
		
		boolean hasTitle, hasButton1, hasButton2;
		this.cancelable = cancelable;
		this.backCancelable = backCancelable;
		hasTitle = title != null && !"".equals(title);
		if(message.charAt(0) == '<')
			messageView.setText(Html.fromHtml(message.toString()));
		else
			messageView.setText(message);
		
		if(landscape)
			overlayLayout.layout(0, 0, screenHeight, screenWidth);
		else
			overlayLayout.layout(0, 0, screenWidth, screenHeight);
			
		// The message is measured at no more than the dialog width minus the side padding, with
		// unlimited height, to get txtH before the dialog height is known.
		int txtW = dialogWidth - paddingPx * 2;
		messageView.measure(MeasureSpec.makeMeasureSpec(Math.round(txtW), MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
		int txtH = messageView.getMeasuredHeight(), dialogHeight, dialogLeft, y, x;
		hasButton1 = button1 != null;
		hasButton2 = button2 != null;
		
		// Five paddings plus the message, the optional button row and the optional title: at scale
		// 1, a 100-pixel message with buttons and a title gives 90 + 100 + 80 + 65 = 335.
		dialogHeight = paddingPx * 5 + txtH + (hasButton1 || hasButton2 ? buttonHeightPx : 0) + (hasTitle ? titleHeightPx: 0);
		
		if(landscape){
			dialogLeft = Math.round((screenHeight - dialogWidth) / 2);
			y = Math.round((screenWidth - dialogHeight) / 2);
		}else{
			dialogLeft = Math.round((screenWidth - dialogWidth) / 2);
			y = Math.round((screenHeight - dialogHeight) / 2);
		}
		dialogBox.layout(dialogLeft, y, dialogLeft + dialogWidth, y + dialogHeight);

		if(hasTitle){
			titleView.text = title;
			titleView.setVisibility(View.VISIBLE);
			// The y += inside the call ends the title at its bottom edge and moves y past it;
			// without a title, one padding stands in for it.
			titleView.layout(dialogLeft + paddingPx, y, dialogLeft + dialogWidth - paddingPx, y += titleHeightPx);
		}else{
			titleView.text = null;
			titleView.setVisibility(View.GONE);
			y += paddingPx;
		}
		titleView.invalidate();

		y += paddingPx;
		// Same idiom: y moves to the message's bottom, ready for the buttons.
		messageView.layout(dialogLeft + paddingPx, y, dialogLeft + dialogWidth - paddingPx, y += txtH);

		x = dialogLeft;
		if(hasButton1){
			y += paddingPx * 2;
			// The button row is centred on screen: at scale 1 with two buttons, x = (screenWidth -
			// 230 - 248) / 2.
			x = landscape ? 
					(screenHeight - buttonWidthPx - (hasButton2 ? buttonWidthPx + paddingPx : 0)) / 2 :
					(screenWidth - buttonWidthPx - (hasButton2 ? buttonWidthPx + paddingPx : 0)) / 2;
			
			confirmButton.text = button1;
			// x += moves x to the first button's right edge, so the second button starts one
			// padding later.
			confirmButton.layout(x, y, x += buttonWidthPx, y + buttonHeightPx);
			confirmButton.invalidate();
			// A button without a listener falls back to onClick, which just closes the dialog.
			if(listener1 != null)
				confirmButton.setOnClickListener(listener1);
			else
				confirmButton.setOnClickListener(this);
			confirmButton.setVisibility(View.VISIBLE);
		}else
			confirmButton.setVisibility(View.GONE);

		if(hasButton2){
			if(listener2 != null)
				cancelButton.setOnClickListener(listener2);
			else
				cancelButton.setOnClickListener(this);
			cancelButton.setVisibility(View.VISIBLE);
			cancelButton.text = button2;
			cancelButton.layout(x += paddingPx, y, x + buttonWidthPx, y + buttonHeightPx);
			cancelButton.invalidate();
		}else
			cancelButton.setVisibility(View.GONE);

		// Adds the overlay only if it is not already in this parent, so repeated shows just lay
		// out the same views again.
		if(!parentView.equals(overlayLayout.getParent()))
			parentView.addView(overlayLayout);
	}
	/**
	 * Returns true whenever the overlay is showing, even when backCancelable keeps it open, so
	 * callers treat the key as handled.
	 */
	public boolean handleBackKey(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && parentView != null && parentView.equals(overlayLayout.getParent())) {
			if(this.backCancelable)
				removeOverlay();
			return true;
		}
		return false;
	}
	public void removeOverlay(){
		if(this.parentView != null)
			this.parentView.removeView(overlayLayout);
	}
	public boolean isShowing(){
		return this.parentView != null && this.parentView.equals(overlayLayout.getParent());
	}
	@Override
	public void onClick(View v) {
		int key = v.getId();
		// Backdrop taps close the dialog only when cancelable is set; either button id closes it
		// regardless.
		if((key == overlayId && cancelable) || key == firstButtonId || key == secondButtonId)
			removeOverlay();
	}
}
