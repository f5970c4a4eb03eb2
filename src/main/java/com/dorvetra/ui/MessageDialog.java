/*
 * Shows a single, reused modal prompt: a translucent full-screen overlay with a centred white
 * panel holding an optional title, a plain-text or HTML message and up to two buttons. Callers get
 * the shared instance and may configure it through the chained setters and attachTo. They then
 * call show, which measures the message, places every child by hand, and adds the overlay either
 * to the attached ViewGroup or to the current activity's window. Taps and the back key go through
 * onClick and onKeyDown to the OnDialogButtonListener and to dismiss. Because the instance is
 * shared, colours, flags and the attached parent carry over between shows until they are changed
 * or reset.
 */
package com.dorvetra.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorvetra.app.XbApplication;

/**
 * 提示框，用于提供一般性的提示或询问信息而无需等待跳转的场景
 */
public class MessageDialog extends ViewGroup implements View.OnClickListener{		//提示信息view
	/**
	 * 单例实例
	 */
	private static MessageDialog instance;
	/**
	 * 空方法，不做任何处理
	 */
	public static void release(){}
	/**
	 * 获取MessageDialog的实例
	 */
	public static MessageDialog getInstance(){
		// Created lazily on the first call and then reused, so every caller shares the same views,
		// colours and flags.
		if (instance==null) instance = new MessageDialog();
		return instance;
	}
	/**
	 * 父容器
	 */
	private ViewGroup parentView;
	/**
	 * 对话框宽度
	 */
	private int dialogWidth;
	/**
	 * 按钮的高度、宽度和标题的高度
	 */
	private int buttonHeight, buttonWidth,titleHeight;
	/**
	 * 标准间距
	 */
	private int padding;
	/**
	 * 第一级view（背景）
	 */
	public final static int backgroundId =90000;
	private final static int baseWidth = 600;
	private final static int baseLabelHeight = 65;
	private final static int baseButtonHeight = 80;
	private final static int baseButtonWidth = 230;
	private final static int basePadding = 18;
	private final static int baseTextSize = 36;
	private final static int baseItemHeight = 40;
	private final static int baseCornerRadius = 12;
	/**
	 * 是否点击遮罩即消失
	 */
	private boolean dismissOnBackgroundTap = false;
	/**
	 * 是否按back键消失
	 */
	private boolean dismissOnBack = true;
	/**
	 * 是否点击按钮后消失
	 */
	private boolean dismissOnButtonClick = true;
	/**
	 * 是否横向模式
	 */
	private boolean landscape = false; 
	/**
	 * 对话框的背景面板
	 */
	private LabelView2 panelView;
	/**
	 * 标题，含标题文字和边框线条等
	 */
	private LabelView2 titleView;
	/**
	 * 文字（公告）显示
	 */
	private TextView messageText;
	/**
	 * 确定按钮
	 */
	private LabelView2 firstButton;
	/**
	 * 第二个按钮
	 */
	private LabelView2 secondButton;
	/**
	 * 第一个按钮id
	 */
	public final static int firstButtonId = 90001;
	/**
	 * 第二个按钮id
	 */
	public final static int secondButtonId = 90002;
	/**
	 * 按键回调
	 */
	private OnDialogButtonListener listener;
	/**
	 * 构造函数，通过代码创建view
	 */
	private MessageDialog(){
		super(XbApplication.getAppContext());
		Context context = XbApplication.getAppContext();
		// Pixel sizes are converted once, here, from the base constants, and every later show
		// reuses them.
		dialogWidth = ScreenUtil.toPixels(baseWidth);
		padding = ScreenUtil.toPixels(basePadding);
		buttonHeight = ScreenUtil.toPixels(baseButtonHeight);
		buttonWidth = ScreenUtil.toPixels(baseButtonWidth);
		titleHeight = ScreenUtil.toPixels(baseLabelHeight);
		// The overlay itself is a click target with id backgroundId, so taps on it reach onClick
		// as background taps.
		setOnClickListener(this);
		setBackgroundColor(0x80000000);	//半透明遮罩
		// Landscape swaps screen width and height. The landscape field is still false at this
		// point, so the constructor always takes the portrait branch, and show redoes this layout
		// with the current flag.
		if (landscape) layout(0, 0, ScreenUtil.screenHeight, ScreenUtil.screenWidth);
		else layout(0, 0, ScreenUtil.screenWidth, ScreenUtil.screenHeight);
		setId(backgroundId);
		panelView = new LabelView2(context);
		panelView.passThroughTouch = true;
		panelView.backgroundColor = 0xffffffff;
		panelView.cornerRadius = ScreenUtil.toPixelsFloat(MessageDialog.baseCornerRadius);
		addView(panelView);
		titleView = new LabelView2(context);
		titleView.textColor = 0xff333333;
		titleView.textSize = ScreenUtil.toPixelsFloat(baseItemHeight);
		titleView.gravity = Gravity.CENTER;
		titleView.setBorderStyleWidth(0xff333333, 2, 1);
		addView(titleView);
		messageText = new TextView(context);
		messageText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		messageText.setTextColor(0xff333333);
		messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX,ScreenUtil.toPixelsFloat(MessageDialog.baseTextSize));
		addView(messageText);
		firstButton = new LabelView2(context);
		firstButton.setId(firstButtonId);
		firstButton.setOnClickListener(this);
		firstButton.backgroundColor = 0xffcc0014;
		firstButton.cornerRadius = panelView.cornerRadius;
		firstButton.gravity = Gravity.CENTER;
		firstButton.textSize = ScreenUtil.toPixelsFloat(MessageDialog.baseItemHeight);
		firstButton.textColor = 0xffffffff;
		firstButton.setHilighted(0xff0066cc);
		addView(firstButton);
		// The second button is copied only after the first is styled. Its id and click listener
		// are then set explicitly, because onClick tells the buttons apart by id.
		secondButton = firstButton.copy();
		secondButton.setId(secondButtonId);
		secondButton.setOnClickListener(this);
		addView(secondButton);
		// The view needs focus for onKeyDown to receive the back key.
		setFocusable(true);
		setFocusableInTouchMode(true);
	}
	/**
	 * 设置遮罩颜色
	 * @param overlayColor			遮罩颜色
	 * @return						对象本身
	 */
	public MessageDialog setOverlayColor(int overlayColor){
		setBackgroundColor(overlayColor);
		return this;
	}
	/**
	 * attach到指定view
	 * @param view					需要attach到的view
	 * @return						对象本身
	 */
	public MessageDialog attachTo(ViewGroup view){
		// This only records the parent, and detaches the dialog from a previous one; the view is
		// actually added by show. Passing null detaches it, so the next show uses the activity
		// window instead.
		if (view==null) {
			if (parentView!=null) {
				parentView.removeView(this);
				parentView = null;
			}
		}else{
			if (parentView!=null) {
				// Switching to a different parent first removes the dialog from the old one, so it
				// is never in two containers; passing the same parent again changes nothing.
				if (!parentView.equals(view)) {
					parentView.removeView(this);
					parentView = view;
				}
			}else{
				parentView = view;
			}
		}
		return this;
	}
	/**
	 * 设置点击listener
	 * @param listener 	listener
	 * @return			返回本身对象
	 */
	public MessageDialog setListener(OnDialogButtonListener listener){
		this.listener = listener;
		return this;
	}
	/**
	 * 设置是否为横向模式
	 * @param landscape	是否横向模式
	 * @return			返回本身对象
	 */
	public MessageDialog setLandscape(boolean landscape){
		this.landscape = landscape;
		return this;
	}
	/**
	 * 展示
	 * @param title		标题
	 * @param message	文字信息
	 * @param firstBtn	第一个按钮显示的文字
	 * @param secondBtn	第二个按钮显示的文字
	 */
	public void show(String title,CharSequence message,String firstBtn,String secondBtn){
		show(title,message,firstBtn,secondBtn,null);
	}
	/**
	 * 展示
	 * @param title		标题
	 * @param message	文字信息
	 * @param firstBtn	第一个按钮显示的文字
	 * @param secondBtn	第二个按钮显示的文字
	 * @param listener	点击监听器
	 */
	public void show(String title,CharSequence message,String firstBtn,String secondBtn,OnDialogButtonListener listener){
		// The listener is always overwritten here, so the four-argument show clears any listener
		// set earlier through setListener.
		this.listener = listener;
		// A null or empty title hides the title row.
		boolean hasTitle = title!=null&&!"".equals(title);
		// A message starting with '<' is parsed as HTML. An empty message skips the charAt check
		// and is shown as plain text.
		if (message.length()>0&&message.charAt(0)=='<') 
			messageText.setText(Html.fromHtml(message.toString()));
		else 
			messageText.setText(message);
		//设置尺寸和位置
		if (landscape) layout(0, 0, ScreenUtil.screenHeight, ScreenUtil.screenWidth);
		else layout(0, 0, ScreenUtil.screenWidth, ScreenUtil.screenHeight);
		// The width is capped at the panel width minus both side paddings. A height spec of 0 is
		// UNSPECIFIED, so the text takes whatever height its lines need.
		messageText.measure(MeasureSpec.makeMeasureSpec(Math.round(dialogWidth-padding*2),MeasureSpec.AT_MOST),0);
		int messageHeight = messageText.getMeasuredHeight();
		boolean hasButton = firstBtn!=null||secondBtn!=null;
		// Example: padding 18, title 65, button 80 and a 100 px message give 90+100+80+65 = 335.
		// With a title, three paddings are used above the buttons and two stay below them; without
		// a title, one padding takes the title row's place and one stays below.
		int height = padding*5+messageHeight+(hasButton?buttonHeight:0)+(hasTitle?titleHeight:0);
		int dialogx,dialogy;
		if (landscape){
			// Centres the panel on the overlay. In landscape the overlay's width is screenHeight,
			// which is why the dimensions are swapped.
			dialogx = Math.round((ScreenUtil.screenHeight-dialogWidth)/2);
			dialogy = Math.round((ScreenUtil.screenWidth-height)/2);
		}else{
			dialogx = Math.round((ScreenUtil.screenWidth-dialogWidth)/2);
			dialogy = Math.round((ScreenUtil.screenHeight-height)/2);
		}
		panelView.layout(dialogx,dialogy,dialogx+dialogWidth,dialogy+height);
		int y = dialogy;
		if (hasTitle){
			titleView.text = title;
			titleView.setVisibility(VISIBLE);
			titleView.layout(dialogx+padding,y,dialogx+dialogWidth-padding,y+titleHeight);
			y+=titleHeight;
		}else{
			titleView.text = null;
			titleView.setVisibility(GONE);
			y+=padding;
		}
		titleView.invalidate();
		y+=padding;
		messageText.layout(dialogx+padding, y, dialogx+dialogWidth-padding, y+messageHeight);
		y+=messageHeight;
		boolean show1st = firstBtn!=null;
		boolean show2nd = secondBtn!=null;
		//第二个按钮紧接在此位置之后（无第一个按钮时为对话框左边）
		int buttonRight = dialogx;
		if (show1st){
			y+=padding*2;
			int x = 0;
			if (landscape){
				// Centres one button, or both buttons plus the padding gap between them, across
				// the whole screen. Example: screen 1080, button 230, padding 18 with two buttons
				// gives x=(1080-230-248)/2=301; the first button spans 301–531 and the second
				// 549–779, leaving 301 on each side.
				x = (ScreenUtil.screenHeight-buttonWidth-(show2nd?buttonWidth+padding:0))/2;
			}else{
				x = (ScreenUtil.screenWidth-buttonWidth-(show2nd?buttonWidth+padding:0))/2;
			}
			firstButton.text = firstBtn;
			buttonRight = x+buttonWidth;
			firstButton.layout(x, y, buttonRight, y+buttonHeight);
			firstButton.invalidate();
			firstButton.setVisibility(VISIBLE);
		}else firstButton.setVisibility(GONE);
		
		if (show2nd){
			secondButton.setVisibility(VISIBLE);
			secondButton.text = secondBtn;
			secondButton.layout(buttonRight+padding, y, buttonRight+padding+buttonWidth, y+buttonHeight);
			secondButton.invalidate();
		}else secondButton.setVisibility(GONE);
		
		// If a parent is attached, the overlay is added to it unless it is already its child.
		// Otherwise it is added to the current activity's WindowManager as a translucent
		// sub-panel, but only when it has no parent yet, so a repeated show just lays out the
		// visible dialog again.
		if (parentView!=null) {
			ViewParent root = getParent();
			if (!parentView.equals(root))parentView.addView(this);
		}else{
			WindowManager wm = XbApplication.getCurrentActivity().getWindowManager();
			WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
			wmlp.format = PixelFormat.TRANSLUCENT;
			if (getParent()==null) wm.addView(this, wmlp);
		}
	}
	/**
	 * Left empty, so children keep the bounds set by the explicit layout calls in the constructor
	 * and show.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
	}
	@Override
	public void onClick(View v) {
		int vid = v.getId();
		// With dismissOnBackgroundTap off, a background tap is not ignored: it is reported to the
		// listener as backgroundId, and the dialog stays on screen.
		if (vid==backgroundId) {
			if (dismissOnBackgroundTap){
				dismiss();
			}else{
				if (listener!=null)listener.onButtonClick(backgroundId);
			}
		}else{
			// The listener is told first, so isShowing is still true during the callback;
			// dismissal follows only if dismissOnButtonClick is set.
			if (listener!=null)listener.onButtonClick(vid);
			if (dismissOnButtonClick){
				dismiss();
			}
		}
	}
	/**
	 * 扩展系统的back键响应
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// While the dialog has a parent, back is consumed (returns true) even when dismissOnBack
		// is false. When the dialog is not attached, it returns false and the key passes on.
		if (keyCode==KeyEvent.KEYCODE_BACK){
			ViewParent root = getParent();
			if (root!=null){
				if (dismissOnBack){
					dismiss();
				}
				ret = true;
			}
		}
		return ret;
	}
	/**
	 * 对话框自行消失
	 */
	public void dismiss(){
		// Removal prefers the attached parentView and otherwise uses whatever parent holds the
		// view. A view added through WindowManager has a window-root parent that is neither a
		// ViewGroup nor a WindowManager, so it falls to the last branch, which relies on the
		// current activity being the one show used. When the dialog is not showing, nothing
		// happens.
		ViewParent root = getParent();
		if (parentView!=null&&parentView.equals(root)) parentView.removeView(this);
		else if (root!=null){
			if (root instanceof ViewGroup) {
				((ViewGroup)root).removeView(this);
			}else if (root instanceof WindowManager){
				((WindowManager)root).removeView(this);
			}else{
				WindowManager wm = XbApplication.getCurrentActivity().getWindowManager();
				wm.removeView(this);
			}
		}
	}
	/**
	 * 重置各项属性
	 * @return 返回本身对象
	 */
	public MessageDialog reset(){
		// Restores the overlay, panel and button colours, the highlight colours and the behaviour
		// flags. The listener and the attached parent are left unchanged.
		setBackgroundColor(0x80000000);
		panelView.backgroundColor = 0xffffffff;
		firstButton.backgroundColor = 0xffcc0014;
		secondButton.backgroundColor = 0xffcc0014;
		landscape = false;
		dismissOnBackgroundTap = false;
		dismissOnBack = false;
		dismissOnButtonClick = true;
		firstButton.setHilighted(0xff0066cc);
		secondButton.setHilighted(0xff0066cc);
		return this;
	}
	/**
	 * 设置面板颜色，包括透明
	 * @param panelColor 颜色
	 * @return 返回本身对象
	 */
	public MessageDialog setPanelColor(int panelColor){
		panelView.backgroundColor = panelColor;
		return this;
	}
	/**
	 * 设置点击遮罩是否消失
	 * @param dismissOnBackgroundTap	点击遮罩是否消失
	 * @return	返回本身对象
	 */
	public MessageDialog setCancelable(boolean dismissOnBackgroundTap){
		this.dismissOnBackgroundTap = dismissOnBackgroundTap;
		return this;
	}
	/**
	 * 设置第一个按钮颜色
	 * @param buttonColor
	 * @return 返回本身对象
	 */
	public MessageDialog setButtonColor(int buttonColor){
		firstButton.backgroundColor = buttonColor;
		return this;
	}
	/**
	 * @param color 设置第二个按钮颜色
	 * @return 返回本身对象
	 */
	public MessageDialog setSecondButtonColor(int color){
		secondButton.backgroundColor = color;
		return this;
	}
	/**
	 * 设置点击按钮后是否自动消失
	 * @param dismissOnButtonClick	按钮点击后自动消失
	 * @return 返回本身对象
	 */
	public MessageDialog setDismissOnButtonClick(boolean dismissOnButtonClick){
		this.dismissOnButtonClick = dismissOnButtonClick;
		return this;
	}
	public MessageDialog setDismissOnBack(boolean dismissOnBack){
		this.dismissOnBack = dismissOnBack;
		return this;
	}
	/**
	 * @return 对话框是否显示中
	 */
	public boolean isShowing(){
		// True whenever the overlay has any parent, whether a ViewGroup from attachTo or an
		// activity window.
		return getParent()!=null;
	}
	/**
	 * 设置两个按钮颜色，用于双按钮
	 * @param color 颜色
	 */
	public MessageDialog setButtonColors(int color){
		firstButton.backgroundColor = color;
		secondButton.backgroundColor = color;
		return this;
	}
	/**
	 * 单独设置第一个按钮的hilight颜色
	 * @param color	 颜色
	 * @return 返回本身对象
	 */
	public MessageDialog setFirstButtonHighlight(int color){
		firstButton.setHilighted(color);
		return this;
	}
	/**
	 * 单独设置第二个按钮的hilight颜色
	 * @param color 颜色
	 * @return 返回本身对象
	 */
	public MessageDialog setSecondButtonHighlight(int color){
		secondButton.setHilighted(color);
		return this;
	}
	/**
	 * 单独设置两个按钮的hilight颜色
	 * @param color 颜色
	 * @return 返回本身对象
	 */
	public MessageDialog setButtonHighlight(int color){
		firstButton.setHilighted(color);
		secondButton.setHilighted(color);
		return this;
	}
	/**
	 * 设置标题图标
	 * @param resId 标题图标资源id
	 * @return 返回本身对象
	 */
	public MessageDialog setTitleIcon(int resId){
		if (resId==0){
			titleView.setBorderStyle(0, 0);
		}else{
			titleView.setBorderStyle(resId, 1);
		}
		return this;
	}
}
