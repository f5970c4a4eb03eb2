/*
 * Builds a full-screen dimmed overlay holding a centered white card with a title row, a divider, a
 * message and a row of three equal-weight buttons, and turns clicks on it into exit callbacks.
 * attachTo creates it and adds it filling a parent. setHideButtonVisible both picks whether the
 * middle button shows and makes the overlay visible, while hide or a tap outside the card takes it
 * out of layout. Every view that takes clicks routes them to the single onClick, which tells them
 * apart by view id.
 */
package com.dorvetra.park.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.park.R;

public class ExitConfirmLayout extends RelativeLayout implements android.view.View.OnClickListener
{
	/**
	 * Sizes are design units multiplied by scale to get pixels, and each scaled value is truncated
	 * by its int cast.
	 */
	private static final int CARD_WIDTH_DP = 648;
	private static final int TITLE_HEIGHT_DP = 105;
	private static final int DIVIDER_HEIGHT_DP = 6;
	private static final int MESSAGE_HEIGHT_DP = 270;
	private static final int BUTTON_HEIGHT_DP = 105;
	private static final int TITLE_TEXT_SIZE = 45;
	private static final int BUTTON_TEXT_SIZE = 35;
	
	private static final int DIVIDER_COLOR = 0xff58c2e9;
	private static final int TITLE_COLOR = 0xff033a81;
	private static final int TEXT_COLOR_BLACK = 0xff000000;
	
	/**
	 * May be null; onClick then ignores both quit buttons.
	 */
	private ExitListener listener;
	private float scale;
	/**
	 * Kept so setHideButtonVisible can toggle it and onClick can read its visibility to choose the
	 * callback.
	 */
	private TextView hideButton;
	
	@SuppressLint("NewApi")
	public ExitConfirmLayout(Context context, 						
							 float scale,
							 ExitListener listener)
	{
		super(context);
		
		this.scale = scale;
		this.listener = listener;
		
		// Semi-transparent black backdrop; the overlay listens for clicks itself, and with no id
		// set its taps reach the final else in onClick and hide it.
		this.setBackgroundColor(0x5a000000);
		this.setOnClickListener(this);
		
		LinearLayout container = new LinearLayout(context);
		// The card and its title share the content id, so taps on them, or on children that take
		// no clicks such as the message, are swallowed instead of closing the overlay.
		container.setId(R.id.close_ui_content);
		container.setBackgroundColor(0xffffffff);
		container.setOnClickListener(this);
		container.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(getRealWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
		rllp.addRule(RelativeLayout.CENTER_IN_PARENT);
		container.setLayoutParams(rllp);
		this.addView(container);
		
			TextView titleLabel = new TextView(context);
			titleLabel.setId(R.id.close_ui_content);
			titleLabel.setPadding((int)(20 * scale), 0, 0, 0);
			titleLabel.setOnClickListener(this);
			titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45f * scale);
			titleLabel.setTextColor(TITLE_COLOR);
			titleLabel.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
			titleLabel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(TITLE_HEIGHT_DP * scale)));
			titleLabel.setText("提示");
			container.addView(titleLabel);
			
			View line = new View(context);
			line.setBackgroundColor(DIVIDER_COLOR);
			int h = (int)(DIVIDER_HEIGHT_DP * scale);
			// Keeps the divider visible on small scales: at scale 0.4, 6 * 0.4 = 2.4 truncates to
			// 2 and is raised to 3 pixels.
			if(h < 3) h = 3;
			line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));	
			container.addView(line);
			
			TextView messageLabel = new TextView(context);
			messageLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45f * scale);
			messageLabel.setTextColor(TEXT_COLOR_BLACK);
			messageLabel.setGravity(Gravity.CENTER);
			messageLabel.setText("真的要跟星宝说再见吗？");
			messageLabel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
																		(int) (MESSAGE_HEIGHT_DP * scale)));
			container.addView(messageLabel);
			
			LinearLayout buttonContainer = new LinearLayout(context);
			buttonContainer.setBackgroundColor(0xffcccccc);
			buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
			// The gray container shows through as a 2-pixel line above the buttons, and the
			// 2-pixel left margins on the second and third buttons show as separators.
			buttonContainer.setPadding(0, 2, 0, 0);
			buttonContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
																		(int) (BUTTON_HEIGHT_DP * scale)));
			container.addView(buttonContainer);
			
				// Each button gets weight 1, so space left after the buttons' own widths is split
				// equally among them.
				LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
				buttonLayoutParams.weight = 1;
				
				// Pressed shows a light gray fill and every other state white; the empty state set
				// goes last because a StateListDrawable uses the first matching entry.
				StateListDrawable behaveDrawable = new StateListDrawable();
				behaveDrawable.addState(new int[]{android.R.attr.state_pressed}, 
										         ShapeDrawables.createRoundRect(0, 0xffffff, 0, 0xffcccccc));
				behaveDrawable.addState(new int[]{}, 
										         ShapeDrawables.createRoundRect(0, 0xffffff, 0, 0xffffffff));
				
				TextView button = new TextView(context);
				button.setId(R.id.close_ui_quiteandcloseaudio);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    button.setBackground(behaveDrawable);
                else
                    //noinspection deprecation
                    button.setBackgroundDrawable(behaveDrawable);
				button.setOnClickListener(this);
				button.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35f * scale);
				button.setTextColor(TEXT_COLOR_BLACK);
				button.setGravity(Gravity.CENTER);
				button.setLayoutParams(buttonLayoutParams);
				button.setText("确定");
				buttonContainer.addView(button);
				
				buttonLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
				buttonLayoutParams.weight = 1;
				buttonLayoutParams.leftMargin = 2;
				
				behaveDrawable = new StateListDrawable();
				behaveDrawable.addState(new int[]{android.R.attr.state_pressed}, 
										ShapeDrawables.createRoundRect(0, 0xffffff, 0, 0xffcccccc));
				behaveDrawable.addState(new int[]{}, 
										ShapeDrawables.createRoundRect(0, 0xffffff, 0, 0xffffffff));
				
				hideButton = new TextView(context);
				hideButton.setId(R.id.close_ui_quite);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    hideButton.setBackground(behaveDrawable);
                else
                    //noinspection deprecation
                    hideButton.setBackgroundDrawable(behaveDrawable);
				hideButton.setOnClickListener(this);
				hideButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35f * scale);
				hideButton.setTextColor(TEXT_COLOR_BLACK);
				hideButton.setGravity(Gravity.CENTER);
				hideButton.setLayoutParams(buttonLayoutParams);
				hideButton.setText("隐藏");
				buttonContainer.addView(hideButton);
				
				buttonLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
				buttonLayoutParams.weight = 1;
				buttonLayoutParams.leftMargin = 2;
				
				behaveDrawable = new StateListDrawable();
				behaveDrawable.addState(new int[]{android.R.attr.state_pressed}, 
										ShapeDrawables.createRoundRect(0, 0xffffff, 0, 0xffcccccc));
				behaveDrawable.addState(new int[]{}, 
										ShapeDrawables.createRoundRect(0, 0xffffff, 0, 0xffffffff));
				
				button = new TextView(context);
				// The cancel id matches no branch in onClick, so this button falls through to the
				// else and hides the overlay.
				button.setId(R.id.close_ui_cancle);
				button.setOnClickListener(this);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    button.setBackground(behaveDrawable);
                else
                    //noinspection deprecation
                    button.setBackgroundDrawable(behaveDrawable);
				button.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35f * scale);
				button.setTextColor(TEXT_COLOR_BLACK);
				button.setGravity(Gravity.CENTER);
				button.setLayoutParams(buttonLayoutParams);
				button.setText("取消");
				buttonContainer.addView(button);
	}
	
	/**
	 * Creates the overlay and adds it to parent filling both directions; a new view starts
	 * visible, so no setHideButtonVisible call is needed just to show it.
	 */
	public static ExitConfirmLayout attachTo(ViewGroup parent,
												 Context context, 
				                                 float scale, 
				                                 ExitListener listener)
	{
		ExitConfirmLayout ret = new ExitConfirmLayout(context, scale, listener);
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ret.setLayoutParams(rllp);
		parent.addView(ret);
		
		return ret;
	}
	
	public void hide()
	{
		// GONE rather than INVISIBLE, so the overlay also drops out of layout and stops receiving
		// taps.
		ExitConfirmLayout.this.setVisibility(GONE);
	}
	
	public void setHideButtonVisible(boolean visible)
	{
		if(visible)
		{
			hideButton.setVisibility(VISIBLE);
		}
		else
		{
			hideButton.setVisibility(GONE);
		}
		
		// Showing the overlay is part of this call, so it is the way to bring it back after hide.
		setVisibility(VISIBLE);
	}
	
	public int getRealWidth()
	{
		// Adds 1 before truncating: at scale 1.5, 648 * 1.5 + 1 = 973 pixels.
		return (int)(CARD_WIDTH_DP * scale + 1.0f);
	}

	@Override
	public void onClick(View v) 
	{
		int id = v.getId();
		if(id == R.id.close_ui_quite)
		{
			if(listener != null)
			{
				// The middle button picks its callback from its own visibility: onQuit while
				// shown, onQuitAndCloseAudio otherwise.
				if(hideButton.getVisibility() == VISIBLE)
				{
					listener.onQuit();
				}
				else
				{
					listener.onQuitAndCloseAudio();
				}
			}
		}
		else if(id == R.id.close_ui_quiteandcloseaudio)
		{
			if(listener != null)
			{
				listener.onQuitAndCloseAudio();
			}
		}
		else if(id == R.id.close_ui_content)
		{
			//do nothing
		}
		else
		{
			// Reached by the backdrop, the cancel button and any other id not handled above.
			ExitConfirmLayout.this.setVisibility(GONE);
		}
	}
}
