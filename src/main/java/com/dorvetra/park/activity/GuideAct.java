/*
 * Shows a swipeable sequence of full-screen guide images and then opens HomeActivity. Each page
 * change uses two stacked layers: imageLayer holds the incoming image with the live buttons, while
 * slideLayer, drawn above it, holds copies of the same controls and slides off screen as
 * imageLayer slides in. Changes start from the prev/next labels in onClick, or from horizontal
 * flings caught by the GestureDetector that onTouchEvent feeds. The shared index and animating
 * fields keep the page in range and turn away a second change while one is running. The experience
 * button or the back key leaves for the home screen.
 */
package com.dorvetra.park.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.dorvetra.app.BaseActivity;
import com.dorvetra.park.R;
import com.dorvetra.ui.StyledLabelView;
import com.dorvetra.ui.XbLayout;
import com.dorvetra.util.AppManager;

public class GuideAct extends BaseActivity implements GestureDetector.OnGestureListener, View.OnClickListener
{
	private static final boolean DEBUG = false;
	/**
	 * Minimum horizontal travel in pixels and minimum horizontal speed that onFling needs before
	 * it turns a page.
	 */
	private static final int FLING_DISTANCE = 20;
	private static final int FLING_VELOCITY = 20;

	private GestureDetector gestureDetector;
	/**
	 * Page order; index points into this array.
	 */
	static final int[] GUIDE_IMAGES = new int[]{R.drawable.start1, R.drawable.start2, R.drawable.start3, R.drawable.start4, R.drawable.start5};
	XbLayout rootLayout;
	XbLayout imageLayer;
	XbLayout slideLayer;
	ImageView imageView;
	ImageView slideImageView;
	StyledLabelView prevButton;
	StyledLabelView nextButton;
	StyledLabelView skipBox;
	StyledLabelView experienceButton;
	StyledLabelView prevButtonAnim;
	StyledLabelView nextButtonAnim;
	StyledLabelView skipBoxAnim;
	StyledLabelView experienceButtonAnim;
	Bitmap currentBitmap;
	/**
	 * Match the ids set on the buttons in onCreate; onClick compares against them.
	 */
	private final int ID_PREV = 1;
	private final int ID_NEXT = 2;
	private final int ID_SKIP = 3;
	private final int ID_EXPERIENCE = 4;
	
	int index = 0;
	/**
	 * Set at the start of each page change; while true, onClick and both show methods return at
	 * once.
	 */
	boolean animating = false;


	
	/**
	 * Finishes after starting home so the guide leaves the back stack.
	 */
	private void openHome()
	{
		startActivity(new Intent(getApplicationContext(), HomeActivity.class));
		finish();
	}
	/**
	 * Steps back one page. It returns early at the first page or during a running change, so index
	 * never drops below 0.
	 */
	private void showPrevious()
	{
		if(animating || index <= 0){
			return;
		}
		
		animating = true;
		--index;
		// The outgoing bitmap is held in prevBitmap and given to the animation listener before
		// currentBitmap is replaced.
		Bitmap prevBitmap = currentBitmap;
		currentBitmap = AppManager.decodeResource(this.getResources(), GUIDE_IMAGES[index]);
		imageView.setImageBitmap(currentBitmap);

		// inAni moves imageLayer from one width left of its place to rest, while outAni moves
		// slideLayer from rest one width right. Both run 1000 ms together, so the pages appear to
		// slide right as one strip.
		Animation inAni = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		inAni.setDuration(1000);
		inAni.setFillBefore(true);
		Animation outAni = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		outAni.setDuration(1000);
		outAni.setFillBefore(true);
		outAni.setAnimationListener(new PrevAnimListener(this, prevBitmap));
		slideLayer.setVisibility(View.VISIBLE);
		imageLayer.startAnimation(inAni);
		slideLayer.startAnimation(outAni);
		
		
		// Reaching page 0 hides prev. The experience button is hidden on any step back, since it
		// only shows on the last page.
		if(index == 0)
		{
			prevButton.setVisibility(View.GONE);
		}
		nextButton.setVisibility(View.VISIBLE);
		experienceButton.setVisibility(View.GONE);
	}
	/**
	 * Mirror of showPrevious: with five images, index runs 0 to 4 and this returns early at 4.
	 */
	private void showNext()
	{
		if(animating || index >= GUIDE_IMAGES.length - 1)
		{
			return;
		}
		
		animating = true;
		++index;
		Bitmap prevBitmap = currentBitmap;
		currentBitmap = AppManager.decodeResource(this.getResources(), GUIDE_IMAGES[index]);
		imageView.setImageBitmap(currentBitmap);

		
		// Directions are swapped from showPrevious: imageLayer enters from the right and
		// slideLayer leaves to the left.
		Animation inAni = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		inAni.setDuration(1000);
		inAni.setFillBefore(true);
		Animation outAni = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		outAni.setDuration(1000);
		outAni.setFillBefore(true);
		outAni.setAnimationListener(new NextAnimListener(this, prevBitmap));
		slideLayer.setVisibility(View.VISIBLE);
		imageLayer.startAnimation(inAni);
		slideLayer.startAnimation(outAni);
		
		// Reaching the last page (index 4 of 5) swaps next for the experience button.
		if(index == GUIDE_IMAGES.length - 1)
		{
			nextButton.setVisibility(View.GONE);
			experienceButton.setVisibility(View.VISIBLE);
		}
		prevButton.setVisibility(View.VISIBLE);
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
	}
	@Override
	public String getPageName()
	{
		return "导航图";
	}
	
	@Override
	public void onClick(View v) 
	{
		// Drops all button taps while a page change is animating.
		if(animating)
		{
			return;
		}
		if(v.getId() == ID_PREV)
		{
			showPrevious();
		}else if(v.getId() == ID_NEXT)
		{
			showNext();
		}else if(v.getId() == ID_SKIP)
		{
			StyledLabelView sl = (StyledLabelView)v;
			skipBoxAnim.rightIconEnabled = true;
			skipBoxAnim.invalidate();
			skipBox.rightIconEnabled = true;
			skipBox.invalidate();
			
			AppManager.getSession().setShowGuide(!sl.rightIconEnabled);
		}else if(v.getId() == ID_EXPERIENCE)
		{
			// Records that the guide should not show again before leaving; the back key opens home
			// without this.
			AppManager.getSession().setShowGuide(false);
			openHome();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Keeps the screen on while the guide is shown, unless DEBUG is set.
		if(!DEBUG)
		{
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		int viewportHeight = AppManager.getScreenHeight(this);
		int viewportWidth = AppManager.getScreenWidth(this);
		gestureDetector = new GestureDetector(this, this);
		
		Resources rs = this.getResources();
		// Page 0 is decoded first because its size places the image and both image views.
		currentBitmap = AppManager.decodeResource(rs, GUIDE_IMAGES[0]);
		rootLayout = new XbLayout(this);
		rootLayout.layout(0, 0, viewportWidth, viewportHeight);
		rootLayout.setBackgroundColor(0xff0a9ae1);
		
		this.imageLayer = new XbLayout(this);
		this.imageLayer.layout(0, 0, viewportWidth, viewportHeight);
		rootLayout.addView(imageLayer);

		// Added after imageLayer, so it draws on top; it stays GONE until a page change makes it
		// visible.
		this.slideLayer = new XbLayout(this);
		this.slideLayer.layout(0, 0, viewportWidth, viewportHeight);
		this.slideLayer.setVisibility(View.GONE);
		rootLayout.addView(slideLayer);
		
		float scale = AppManager.getScale(this);
		// Centres the bitmap: a 1600 px tall image on a 1920 px screen gets top 160 and bottom
		// 1760.
		int itemTop = (viewportHeight - currentBitmap.getHeight()) / 2;
		int itemBottom = itemTop + currentBitmap.getHeight();
		int itemLeft = (viewportWidth - currentBitmap.getWidth()) / 2;
		int itemRight = itemLeft + currentBitmap.getWidth();
		int prevNextwidth = Math.round(120 * scale);
		int prev_next_side = Math.round(200 * scale);
		int btnHeight = Math.round(100 * scale);
		int btnWidth = Math.round(515 * scale);
		// Puts the experience button 70 scaled px above the bottom edge; at scale 1 on a 1920 px
		// screen its top is 1920 − 70 − 100 = 1750.
		int btnTop = viewportHeight - Math.round(70 * scale) - btnHeight;
		int padding = Math.round(20 * scale);
		
		imageView = new ImageView(this);
		imageView.setImageBitmap(currentBitmap);
		imageView.layout(itemLeft, itemTop, itemRight, itemBottom);
		imageLayer.addView(imageView);

		slideImageView = new ImageView(this);
		slideImageView.setImageBitmap(currentBitmap);
		slideImageView.layout(itemLeft, itemTop, itemRight, itemBottom);
		slideLayer.addView(slideImageView);
		
		// Prev/next only exist with more than one image; prev starts hidden because the guide
		// opens on page 0.
		if(GUIDE_IMAGES.length > 1)
		{
			itemTop = (viewportHeight - prev_next_side) / 2;
			itemBottom = itemTop + prev_next_side;
			prevButton = new StyledLabelView(this);
			prevButton.setId(ID_PREV);
			prevButton.setOnClickListener(this);
			prevButton.backgroundColor = 0x33ffffff;
			prevButton.setHilighted(0x99ffffff);
			prevButton.padding = padding;
			prevButton.leftIcon = AppManager.decodeResource(rs, R.drawable.slide_left);
			prevButton.layout(0, itemTop, prevNextwidth, itemBottom);
			prevButton.setVisibility(View.GONE);
			imageLayer.addView(prevButton);
			// Each live control gets a copy with the same bounds in slideLayer, so the outgoing
			// page shows the same controls while it slides.
			prevButtonAnim = prevButton.copy();
			prevButtonAnim.layout(0, itemTop, prevNextwidth, itemBottom);
			prevButtonAnim.setVisibility(View.GONE);
			slideLayer.addView(prevButtonAnim);
			
			nextButton = prevButton.copy();
			nextButton.setId(ID_NEXT);
			nextButton.setOnClickListener(this);
			nextButton.leftIcon = null;
			nextButton.arrowIcon = AppManager.decodeResource(rs, R.drawable.slide_right);
			nextButton.layout(viewportWidth - prevNextwidth, itemTop, viewportWidth, itemBottom);
			imageLayer.addView(nextButton);
			nextButtonAnim = nextButton.copy();
			nextButtonAnim.layout(viewportWidth - prevNextwidth, itemTop, viewportWidth, itemBottom);
			slideLayer.addView(nextButtonAnim);
		}
		
		experienceButton =  new StyledLabelView(this);
		experienceButton.setId(ID_EXPERIENCE);
		experienceButton.setOnClickListener(this);
		experienceButton.text = "立即体验";
		experienceButton.textSize = 56f * scale;
		experienceButton.textColor = 0xffffffff;
		experienceButton.backgroundColor = 0xffcc0014;
		experienceButton.cornerRadius = (int) (20f * scale);
		experienceButton.setHilighted(0xff0066cc);
		experienceButton.gravity = Gravity.CENTER;
		experienceButton.padding = padding;
		experienceButton.layout((viewportWidth - btnWidth) / 2, btnTop, (viewportWidth + btnWidth) / 2, btnTop + btnHeight);
		// With several images the experience button waits for the last page; with one image it
		// shows at once.
		if(GUIDE_IMAGES.length > 1)
		{
			experienceButton.setVisibility(View.GONE);
		}
		imageLayer.addView(experienceButton);
		experienceButtonAnim = experienceButton.copy();
		experienceButtonAnim.layout((viewportWidth - btnWidth) / 2, btnTop, (viewportWidth + btnWidth) / 2, btnTop + btnHeight);
		if(GUIDE_IMAGES.length > 1)
		{
			experienceButtonAnim.setVisibility(View.GONE);
		}
		slideLayer.addView(experienceButtonAnim);
		
		this.setContentView(rootLayout);
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		gestureDetector = null;
		rootLayout = null;
		// The check for an already recycled bitmap stops recycle from running twice; nulling
		// gestureDetector makes onTouchEvent fall back to the superclass.
		if(currentBitmap != null && !currentBitmap.isRecycled()) 
		{
			currentBitmap.recycle();
			currentBitmap = null;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		// Touches go to the detector, which calls back onFling on this class to turn pages.
		return gestureDetector != null ? gestureDetector.onTouchEvent(event)
				: super.onTouchEvent(event);
	}
	@Override
	public boolean onDown(MotionEvent arg0) 
	{
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) 
	{			
		// A leftward swipe goes to the next page: e1.x 500 and e2.x 300 give 200 > 20. The reverse
		// sign goes back, so at most one branch fires.
		if(e1.getX() - e2.getX() > FLING_DISTANCE && Math.abs(velocityX) > FLING_VELOCITY) 
		{
			showNext();
		}
		if(e2.getX() - e1.getX() > FLING_DISTANCE && Math.abs(velocityX) > FLING_VELOCITY) 
		{
			showPrevious();
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) 
	{
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) 
	{				
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) 
	{
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) 
	{
		return false;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back jumps straight to home without changing the show-guide setting, and false is
		// returned for every key.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			openHome();
		}
		return false;
	}
}
