/*
 * Builds one shared home screen view group whose children are created and placed once, by hand,
 * from the screen size and a width scale factor from AppManager. getInstance creates it on the
 * first call and afterwards only swaps the OnActionListener, so every caller gets the same view.
 * Taps on the avatar, name or parent badge, and values received through onValue, all end up as one
 * integer passed to OnActionListener.onActionSelected. refreshContent fills those child views from
 * the shared account in AppManager.
 */
package com.dorvetra.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorvetra.model.BabyProfile;
import com.dorvetra.park.R;
import com.dorvetra.util.AppManager;

/**
 * @function 首页
 *
 */
public class HomeView extends ViewGroup implements View.OnClickListener, IntListener{
	
	/**
	 * Click action ids. The avatar and the name label share ID_PRIMARY, and the parent icon and
	 * its badge image share ID_SECONDARY, so either view of a pair reports the same id.
	 */
	public static final int ID_PRIMARY=1;
	public static final int ID_SECONDARY=2;
	
	public static final int CODE_OFFSET=10;
	public static final int CODE_11=11;
	public static final int CODE_12=12;
	public static final int CODE_13=13;
	public static final int CODE_14=14;
	public static final int CODE_15=15;
	public static final int CODE_16=16;
	public static final int CODE_17=17;
	public static final int CODE_100=100;
	
	/**
	 * Added to each value received in onValue, so a value of 3 is reported as 13, the same number
	 * as CODE_13.
	 */
	private static final int BASE_CODE=10;
	/**
	 * The sizes below are in design units, multiplied by the factor from AppManager.getScaleWidth.
	 * GROUND_OFFSET_DP is how far above the stand's top edge the windmill centre sits.
	 */
	private static final int GROUND_OFFSET_DP=80;
	private static final int WINDMILL_SIZE_DP=762;
	private static final int BG_HEIGHT_DP=544;
	private static final int BG_TILE_HEIGHT_DP=374;
	/**
	 * Kept in a static field, so later getInstance calls return this same view and its children.
	 */
	private static HomeView instance=null;
	
	
	private OnActionListener listener;
	private ImageView leftIcon;
	private StyledLabelView titleView;
	private ImageView rightIcon;
	private WindmillView windmill;
	private ImageView spareImage;
	private Resources resources;
	
	private HomeView(Activity context,OnActionListener listener) {
		
		// The view is built on the application context. The Activity is passed on only for the
		// AppManager screen queries in setupLayout.
		super(context.getApplicationContext());
		this.listener=listener;
		
		setupLayout(context);
	}
	

	private HomeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private HomeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * The Activity argument matters only on the first call. Later calls ignore it and just set the
	 * new listener; if that listener is null, clicks and values are dropped.
	 */
	public static HomeView getInstance(Activity context,OnActionListener listener){
		if(instance==null)
			instance=new HomeView(context,listener);
		else instance.listener=listener;
		return instance;
	}
	
	private void setSilentViewPause(boolean isPause){
	}
	
	/**
	 * Children are added in drawing order: tiled background, avatar, name, parent icon, badge,
	 * windmill stand, then the windmill on top. Each child is placed with an explicit layout call,
	 * because onLayout does not reposition them.
	 */
	private void setupLayout(Activity context){
		Context appContext=context.getApplicationContext();
		final float uniformRatio=AppManager.getScaleWidth(context);
		final int screenWidth=AppManager.getScreenWidth(context);
		final int screenHeight=AppManager.getScreenHeight(context);
		
		resources = appContext.getResources();
		setBackgroundColor(Color.argb(255, 0x99, 0xe6, 0xff));
		Bitmap bgSrc=null;
		bgSrc=AppManager.decodeResource(resources,R.drawable.main_bg_c);
		BitmapDrawable bgTile=new BitmapDrawable(resources,bgSrc);
		bgTile.setGravity(Gravity.FILL);
		// Repeats the strip across the width and clamps it vertically, so the bitmap fills its
		// bounds without tiling downward.
		bgTile.setTileModeX(TileMode.REPEAT);
		bgTile.setTileModeY(TileMode.CLAMP);
		
		// Top of the background strip, BG_HEIGHT_DP scaled units above the screen bottom. At scale
		// 0.5 on a 1280-pixel-high screen this is 1280 - 272 = 1008, and the drawable bounds reach
		// 187 pixels lower, to 1195.
		int tileViewTop=screenHeight-Math.round(BG_HEIGHT_DP*uniformRatio);
		bgTile.setBounds(0, tileViewTop, screenWidth, tileViewTop+Math.round(BG_TILE_HEIGHT_DP*uniformRatio));
		ImageView background=new ImageView(appContext);
		background.setImageDrawable(bgTile);
		background.setScaleType(ImageView.ScaleType.FIT_XY);
		
		background.layout(0, tileViewTop, screenWidth, screenHeight);
		addView(background);
		
		leftIcon=new ImageView(appContext);
		leftIcon.setId(ID_PRIMARY);
		leftIcon.setOnClickListener(this);
		// The avatar is a 150-unit square, inset by a 20-unit margin from the top-left corner.
		int margin=Math.round(20*uniformRatio);
		int top=margin;
		int left=margin;
		int right=margin+Math.round(150*uniformRatio);
		int bottom=margin+Math.round(150*uniformRatio);
		leftIcon.layout(left, top, right, bottom);
		addView(leftIcon);
		
		titleView=new StyledLabelView(appContext);
		titleView.setId(ID_PRIMARY);
		titleView.setOnClickListener(this);
		titleView.text="星宝";
		titleView.textSize=40*uniformRatio;
		titleView.textColor=0xFFFFFFFF;
		titleView.gravity=Gravity.LEFT|Gravity.CENTER_VERTICAL;
		final int labelWidth = Math.round(300*uniformRatio);
		final int labelHeight = Math.round(50*uniformRatio);
		int labelLeft=right+margin;
		// Derived from the avatar's bottom edge. At scale 1, bottom is 170, so labelTop is (170 -
		// 50) / 2 = 60 and the label spans 60 to 110.
		int labelTop=Math.round((bottom-50*uniformRatio)/2f);
		titleView.layout(labelLeft, labelTop, labelLeft + labelWidth, labelTop + labelHeight);
		addView(titleView);
		
		Bitmap mold_parent=AppManager.decodeResource(resources, R.drawable.mold_parent);
		// The parent icon is a square whose side equals the badge bitmap's width. It sits at the
		// top-right with the same margin.
		int buttonWidth=mold_parent.getWidth();
		
		rightIcon=new ImageView(appContext);
		rightIcon.setId(ID_SECONDARY);
		rightIcon.setOnClickListener(this);
		margin=Math.round(20*uniformRatio);
		top=margin;
		left=screenWidth-buttonWidth-margin;
		right=screenWidth-margin;
		bottom=margin+buttonWidth;
		rightIcon.layout(left, top, right, bottom);
		addView(rightIcon);
		
		ImageView rightShadow=new ImageView(appContext);
		rightShadow.setImageBitmap(mold_parent);
		rightShadow.setId(ID_SECONDARY);
		rightShadow.setOnClickListener(this);
		
		// Moves the badge up by half its height so it straddles the icon's bottom edge. With
		// margin 20, width 100 and badge height 60, bottom goes from 120 to 90 and the badge
		// covers 90 to 150.
		bottom-=mold_parent.getHeight()/2;
		rightShadow.layout(left, bottom, left+buttonWidth, bottom+mold_parent.getHeight());
		addView(rightShadow);
		
		// Must come after leftIcon, titleView and rightIcon are created, because refreshContent
		// writes into them.
		refreshContent();
		
		float windmillSize=WINDMILL_SIZE_DP*uniformRatio;
		
		Bitmap wl_bg=AppManager.decodeResource(resources,R.drawable.main_wm_stand);

		ImageView mainBgView=new ImageView(appContext);
		mainBgView.setImageBitmap(wl_bg);
		// Top edge of the stand, chosen so that its bottom lines up with the screen bottom.
		bottom=screenHeight-wl_bg.getHeight();
		float windmillCenterY=0;
		float roomForWindmill=0;
		windmillCenterY=bottom-GROUND_OFFSET_DP*uniformRatio;
		roomForWindmill=windmillCenterY-windmillSize/2;
		// push the stand down so the windmill is not cut off at the top
		if(roomForWindmill<0){
			// Shifts the stand down by the overshoot. At scale 1, with a 1280-pixel screen and a
			// 900-pixel stand, bottom is 380, the centre is 300 and room is 300 - 381 = -81. So
			// bottom becomes 461, the centre 381, and the windmill's top lands at 0.
			bottom-=Math.round(roomForWindmill);
			windmillCenterY=bottom-GROUND_OFFSET_DP*uniformRatio;
		}
		// Centres the stand horizontally by using the same inset on both sides.
		left=Math.round((screenWidth-wl_bg.getWidth())*0.5f);
		mainBgView.layout(left, bottom, screenWidth-left, screenHeight);
		addView(mainBgView);
		
		windmill= new WindmillView(getContext());
		// Hands this view to the windmill as its IntListener, the interface that onValue belongs
		// to.
		windmill.setup(windmillSize, this);
		float radius=windmillSize/2;
		float windmillCenterX=screenWidth/2f;
		// A square of side windmillSize, centred horizontally on the screen at the computed centre
		// height.
		windmill.layout(Math.round(windmillCenterX-radius), Math.round(windmillCenterY-radius), Math.round(windmillCenterX+radius), Math.round(windmillCenterY+radius));
		addView(windmill);
		
	}

	/**
	 * Reads the static AppManager.accountInfo, which must be set before this runs; a null value
	 * makes getNickname throw NullPointerException. Can be called again later to show a changed
	 * nickname or new avatars.
	 */
	public void refreshContent(){
		BabyProfile account=AppManager.accountInfo;
		titleView.text=account.getNickname();
		titleView.invalidate();
		Bitmap icon=account.getChildHead(getResources());
		leftIcon.setImageBitmap(icon);
		leftIcon.invalidate();
		icon=account.getParentHead(getResources());
		rightIcon.setImageBitmap(icon);
		rightIcon.invalidate();
	}
	
	/**
	 * Each value is offset by BASE_CODE before it is forwarded. Nothing is reported while no
	 * listener is set.
	 */
	@Override
	public void onValue(int value) {
		if(listener!=null)
		listener.onActionSelected(value+BASE_CODE);
		
	}

	/**
	 * Children keep the bounds set by their explicit layout calls in setupLayout, since nothing is
	 * repositioned here.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
	}

	/**
	 * Forwards the tapped view's id, which is ID_PRIMARY or ID_SECONDARY for the views set up
	 * here.
	 */
	@Override
	public void onClick(View view) {
		if(listener==null)
			return;
		int viewId=view.getId();
		listener.onActionSelected(viewId);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	
	
	/**
	 * Delegates to the windmill, which exists once setupLayout has run.
	 */
	public void setWindmillViewPause(boolean flag){
		windmill.setPaused(flag);
	}
	
	public void setAnimating(boolean isRunning){
		windmill.setRunning(isRunning);
	}
}
