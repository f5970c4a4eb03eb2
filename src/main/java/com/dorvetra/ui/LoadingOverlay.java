/*
 * Shows one shared overlay, a spinning animated drawable above a caption, centred inside whichever
 * RelativeLayout a caller passes to show(). The views are built once, on the first show of an
 * instance, and sized by AppManager.getScale. Later calls move the same container between parents.
 * Moving it or dismissing it detaches the container and stops the animation. The show* and hide
 * methods then toggle visibility and the animation on that container, so show() must have run
 * before any of them.
 */
package com.dorvetra.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.park.R;
import com.dorvetra.util.AppManager;

public class LoadingOverlay {
	private Context appContext = null;
	private LinearLayout container = null;
	private RelativeLayout parentLayout = null;
	
	private ImageView spinnerView = null;
	private TextView messageView = null;
	
	private RelativeLayout.LayoutParams centerParams;
	
	/**
	 * The single instance shared by every caller; dismiss() clears it, so the next show() builds
	 * fresh views.
	 */
	private static LoadingOverlay instance;
	
	private LoadingOverlay(){
	}
	
	public static LoadingOverlay show(RelativeLayout parentLayout, Activity activity){
		if(instance == null)
			instance = new LoadingOverlay();
		instance.attachTo(parentLayout, activity);
		return instance;
	}
	
	public static void dismiss(){
		if(instance!=null)
			instance.attachTo(null, null);
	}
	
	/**
	 * A null parent means detach; a null activity as well also drops the singleton, and dismiss()
	 * always passes both nulls.
	 */
	private void attachTo(RelativeLayout parent, Activity activity){
		if(parent==null){
			if(parentLayout != null){
				if(container != null){
					parentLayout.removeView(container);
					// Stops the frame animation once its view has left the layout, so it is not
					// left running.
					AnimationDrawable anim = (AnimationDrawable)spinnerView.getBackground();
					if(anim != null && anim.isRunning())
						anim.stop();
				}
				parentLayout = null;
			}
			
			if(activity == null)
				instance = null;
		}else{
			appContext = activity.getApplicationContext();
			
			// Built once per instance, with sizes scaled by the screen factor: a scale of 1.5
			// gives a 270px spinner and 52.5px caption text.
			if(container == null){
				float scaleRatio = AppManager.getScale(activity);
				
				container = new LinearLayout(appContext);
				container.setOrientation(LinearLayout.VERTICAL);
				container.setGravity(Gravity.CENTER);
				
				spinnerView = new ImageView(appContext);
				spinnerView.setBackgroundResource(R.drawable.loading_pb_drawable);
				int spinSize = (int)(180*scaleRatio);
				LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(spinSize, spinSize);
				spinnerView.setLayoutParams(spinnerParams);
				container.addView(spinnerView);
				
				messageView = new TextView(appContext);
				messageView.setTextColor(0xff18b0ff);
				messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35 * scaleRatio);
				LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				messageView.setLayoutParams(textParams);
				container.addView(messageView);
			}
			
			// Reattaches only when the parent changes; with the same parent the container stays as
			// it is, visibility included.
			if(!parent.equals(parentLayout)){
				if(parentLayout != null){
					parentLayout.removeView(container);
					AnimationDrawable anim = (AnimationDrawable)spinnerView.getBackground();
					if(anim != null && anim.isRunning())
						anim.stop();
				}
				parentLayout = parent;
				
				// Added hidden; only a show* call makes it visible.
				container.setVisibility(View.GONE);
				// One centred params object is reused for every parent.
				if(centerParams==null){
					centerParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					centerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				}
				parentLayout.addView(container, centerParams);
			}
		}
	}
	
	/**
	 * A resId of zero or less falls back to the fixed default caption.
	 */
	public void showMessageResource(int resId){
		String text = null;
		if(resId > 0)
			text = appContext.getResources().getString(resId);
		if(text != null)
			messageView.setText(text);
		else
			messageView.setText("拼命加载中···");
		
		if(container.getVisibility() != View.VISIBLE)
			container.setVisibility(View.VISIBLE);
		
		AnimationDrawable anim = (AnimationDrawable)spinnerView.getBackground();
		if(!anim.isRunning())
			anim.start();
	}
	
	/**
	 * A null message clears the caption, while the spinner still shows and runs.
	 */
	public void showMessage(String message){
		if(message!=null)
			messageView.setText(message);
		else
			messageView.setText("");
		if(container.getVisibility() != View.VISIBLE)
			container.setVisibility(View.VISIBLE);
		
		AnimationDrawable anim = (AnimationDrawable)spinnerView.getBackground();
		if(!anim.isRunning())
			anim.start();
	}
	
	public void showWithoutMessage(){
		messageView.setText("");
		if(container.getVisibility() != View.VISIBLE)
			container.setVisibility(View.VISIBLE);
		
		AnimationDrawable anim = (AnimationDrawable)spinnerView.getBackground();
		if(!anim.isRunning())
			anim.start();
	}
	
	/**
	 * Hides and stops the spinner but leaves the container attached for the next show* call.
	 */
	public void hide(){
		if(container.getVisibility() == View.VISIBLE)
			container.setVisibility(View.GONE);
		
		AnimationDrawable anim = (AnimationDrawable)spinnerView.getBackground();
		if(anim.isRunning())
			anim.stop();
	}
}
