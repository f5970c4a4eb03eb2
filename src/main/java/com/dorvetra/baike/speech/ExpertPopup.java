/*
 * Shows a modal expert card over a caller's ViewGroup through one shared instance. show creates
 * the instance from screen metrics on first use, and attach builds the dimmed root and its
 * children once, placing each by absolute coordinates scaled from a 708-pixel-wide design, then
 * records the parent. showExpert must follow, since it loads the large image, binds the
 * ExpertLevelView and only then adds the root to that parent. hide removes the root but keeps the
 * instance, while dismiss also drops the singleton so the next show rebuilds everything. Clicks on
 * the dim background (with closeOnClick) or on the continue button, and the back key with
 * dismissOnBack, call hide.
 */
package com.dorvetra.baike.speech;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorvetra.baike.model.ExpertInfo;
import com.dorvetra.ui.StyledLabelView;
import com.dorvetra.ui.XbLayout;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ImageLoader;

public class ExpertPopup implements View.OnClickListener {
	/**
	 * 整个弹窗布局的Id {@value}
	 */
	public final static int ROOT_LAYOUT_ID = 90000;
	/**
	 * "继续阅读"按钮的Id {@value}
	 */
	public final static int CONTINUE_BUTTON_ID = 90001;
	/**
	 * Shared across show calls and cleared only by dismiss.
	 */
	private static ExpertPopup instance;
	
	private final static int DESIGN_WIDTH = 708;
	private final static int DESIGN_LABEL_HEIGHT = 65;
	private final static int DESIGN_BUTTON_HEIGHT = 80;
	private final static int DESIGN_BUTTON_WIDTH = 230;
	private final static int DESIGN_MARGIN = 18;
	private final static int DESIGN_TEXT_SIZE = 40;
	private final static int DESIGN_IMAGE_WIDTH = 222;
	private final static int DESIGN_IMAGE_HEIGHT = 286;
	
	private XbLayout root;
	private StyledLabelView titleView;
	private StyledLabelView continueButton;
	private StyledLabelView labelView;
	private ExpertLevelView expertView;
	private ImageView imageView;
	private ViewGroup parent;
	private int screenWidth;
	private int screenHeight;
	private Context context;
	
	/**
	 * 点击弹窗非区域后是否自动隐藏，默认为true
	 */
	private boolean closeOnClick = true;	// 是否自动关闭
	/**
	 * 按"返回"键时是否隐藏弹窗，默认为true
	 * @see #handleBackKey(int, KeyEvent)
	 */
	private boolean dismissOnBack = true;
	/**
	 * 是否按横屏布局，默认为false
	 */
	private boolean landscape = false;
	
	private ExpertPopup(Activity activity){
		// Margins and button and label sizes scale by density, while the expert image box uses
		// scale instead.
		density = AppManager.getScaleWidth(activity);
		scale = AppManager.getScale(activity);
		popupWidth = Math.round(DESIGN_WIDTH * density);
		margin = Math.round(DESIGN_MARGIN * density);
		buttonHeight = Math.round(DESIGN_BUTTON_HEIGHT * density);
		buttonWidth = Math.round(DESIGN_BUTTON_WIDTH * density);
		labelHeight = Math.round(DESIGN_LABEL_HEIGHT * density);
		
		screenWidth = AppManager.getScreenWidth(activity);
		screenHeight = AppManager.getScreenHeight(activity);
	}
	
	/**
	 * 显示并返回单例对象，按默认的竖屏布局显示
	 * @param parent 需要附加的父级视图
	 * @param activity 相关上下文件
	 */
	public static ExpertPopup show(ViewGroup parent, Activity activity){
		return show(parent, activity, false);
	}
	
	/**
	 * 显示并返回单例对象，可指定按横屏布局显示
	 * @param parent 需要附加的父级视图
	 * @param activity 相关上下文件
	 * @param landscape 是否按横屏布局显示
	 * @return 返回单例对象
	 */
	public static ExpertPopup show(ViewGroup parent, Activity activity, boolean landscape){
		if(instance == null){
			instance = new ExpertPopup(activity);
		}
		// landscape is read only when the views are built, which happens once per instance. A
		// later call with a different value keeps the first layout until dismiss.
		instance.landscape = landscape;
		instance.attach(parent, activity);
		return instance;
	}
	
	/**
	 * 隐藏并释放单例对象
	 */
	public static void dismiss(){
		if(instance != null){
			// Passing two nulls both detaches the root and destroys the singleton.
			instance.attach(null, null);
		}
	}
	
	private float density;
	private float scale;
	private int popupWidth;
	private int margin;
	private int buttonHeight;
	private int buttonWidth;
	private int labelHeight;
	private void attach(ViewGroup parent, Activity activity){
		// With a null parent only the removal runs; the singleton is dropped only when activity is
		// also null.
		if(parent == null){
			if(this.parent != null){
				this.parent.removeView(root);
				this.parent = null;
			}
			if(activity == null){	// destroy singleton
				instance = null;
			}
		}else{
			context = activity.getApplicationContext();
			if(root == null){
				root = new XbLayout(context);
				root.setOnClickListener(this);
				root.consumeTouch = true;
				root.setBackgroundColor(0x80000000);
				if(landscape){
					// In landscape the stored screen height serves as the width and the screen
					// width as the height.
					root.layout(0, 0, screenHeight, screenWidth);
				}else{
					root.layout(0, 0, screenWidth, screenHeight);
				}
				root.setId(ROOT_LAYOUT_ID);
				
				titleView = new StyledLabelView(context);
				titleView.touchResultWhenDisabled = true;
				titleView.backgroundColor = 0xffffffff;
				titleView.cornerRadius = 10f;
				root.addView(titleView);
				
				labelView = new StyledLabelView(context);
				labelView.textColor = 0xff333333;
				labelView.textSize = DESIGN_TEXT_SIZE * density;
				labelView.gravity = Gravity.CENTER;
				labelView.setBordersWithStrokeWidth(0xff333333, 2, 0, 0, 0, 1);
				root.addView(labelView);
				
				imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setBackgroundColor(0xffcccccc);
				root.addView(imageView);
				
				// Needs the Activity itself, since ExpertLevelView's constructor takes one to read
				// its scale.
				expertView = new ExpertLevelView(activity);
				root.addView(expertView);
				
				StyledLabelView line = new StyledLabelView(context);
				line.backgroundColor = 0xffeaeaea;
				root.addView(line);
				
				continueButton = new StyledLabelView(context);
				continueButton.setId(CONTINUE_BUTTON_ID);
				continueButton.backgroundColor = 0xffcc0014;
				continueButton.cornerRadius = 10f;
				continueButton.gravity = Gravity.CENTER;
				continueButton.textSize = DESIGN_TEXT_SIZE * density;
				continueButton.textColor = 0xffffffff;
				continueButton.setHilighted(0xff0066cc);
				root.addView(continueButton);
				
				final int IMAGE_HEIGHT = (int) (DESIGN_IMAGE_HEIGHT * scale);
				// Card height is the image, four margins, the button and the header label: at
				// density and scale 1, 286 + 72 + 80 + 65 = 503.
				final int contentHeight = IMAGE_HEIGHT + margin * 4 + buttonHeight + labelHeight;
				final int leftMargin, topMargin;
				if(landscape){
					// Centres the card. The subtraction is divided as ints, so a 1280 screen
					// height with 503 content gives 777 / 2 = 388, already rounded down before
					// Math.round sees it.
					leftMargin = Math.round((screenHeight - popupWidth) / 2);
					topMargin = Math.round((screenWidth - contentHeight) / 2);
				}else{
					leftMargin = Math.round((screenWidth - popupWidth) / 2);
					topMargin = Math.round((screenHeight - contentHeight) / 2);
				}
				// titleView is the white rounded card behind the other views, spanning the whole
				// content height.
				titleView.layout(leftMargin, topMargin, popupWidth + leftMargin, contentHeight + topMargin);
				
				labelView.text = "育儿专家";
				labelView.setVisibility(View.VISIBLE);
				labelView.layout(margin + leftMargin, topMargin, popupWidth + leftMargin - margin, labelHeight + topMargin);
				labelView.invalidate();
				
				// Image and expert text sit side by side one margin below the header. The expert
				// view starts one margin right of the image and stops one margin short of the card
				// edge.
				int offsetY = margin + topMargin + labelHeight;
				imageView.layout(margin + leftMargin, offsetY, (int) (margin + leftMargin + DESIGN_IMAGE_WIDTH * scale), offsetY + IMAGE_HEIGHT);
				
				expertView.layout((int) (margin * 2 + leftMargin + DESIGN_IMAGE_WIDTH * scale), offsetY, popupWidth + leftMargin - margin, offsetY + IMAGE_HEIGHT);
				offsetY += IMAGE_HEIGHT + margin;
				
				// A grey band across the card's width, covering the button plus one margin above
				// and below it.
				line.layout(leftMargin, offsetY, popupWidth + leftMargin, offsetY + buttonHeight + margin * 2);
				offsetY += margin;
				
				final int buttonLeft;
				if(landscape){
					// The button is centred on the screen width, which is also the card's centre.
					buttonLeft = ((screenHeight - buttonWidth) / 2);
				}else{
					buttonLeft = ((screenWidth - buttonWidth) / 2);
				}
				continueButton.text = "继续阅读";
				continueButton.layout(buttonLeft, offsetY, buttonWidth + buttonLeft, offsetY + buttonHeight);
				continueButton.invalidate();
				continueButton.setOnClickListener(this);
			}
			// A new parent takes the root off the old one. Adding the root to the new parent
			// happens only in showExpert.
			if(!parent.equals(this.parent)){
				
				if(this.parent != null){
					this.parent.removeView(root);
				}
				this.parent = parent;
				
			}
		}
	}
	
	/**
	 * 显示育儿专家相应的弹窗信息
	 * @param info 育儿专家信息实体
	 * @see com.dorvetra.baike.model.ExpertInfo
	 */
	public void showExpert(ExpertInfo info){
		showExpert(info, null);
	}
	
	/**
	 * 显示育儿专家相应的弹窗信息
	 * @param info 育儿专家信息实体
	 * @see com.dorvetra.baike.model.ExpertInfo
	 * @param title 自定义想要显示的标题，若为{@code null}，则显示默认的标题文字
	 */
	public void showExpert(ExpertInfo info, String title){
		// Does nothing until show has supplied a parent.
		if(parent != null){
			if(title != null){
				// A custom title stays on the label for later calls that pass null, because the
				// default text is written only when the views are built.
				labelView.text = title;
				labelView.invalidate();
			}
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageLoader.loadImage(info.getLargeImagePath(), imageView, -1, true, false, 0f);
			expertView.bind(info);
			// Adds the root only once, so repeated calls just rebind the content.
			if(!parent.equals(root.getParent())){
				parent.addView(root);
			}
		}
	}
	
	/**
	 * 返回"返回"键的处理结果
	 * @param keyCode 按键值
	 * @param event 按键事件关联的事件对象
	 * @return 是否已处理按键事件
	 * @see #dismissOnBack
	 */
	public boolean handleBackKey(int keyCode, KeyEvent event){
		boolean handled = false;
		// The back key is consumed whenever the popup is showing, even when dismissOnBack is false
		// and the popup stays open.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(parent != null && parent.equals(root.getParent())){
				if(dismissOnBack){
					hide();
				}
				handled = true;
			}
		}
		return handled;
	}
	
	/**
	 * 隐藏窗口
	 */
	public void hide(){
		if(parent != null){
			parent.removeView(root);
		}
	}
	
	/**
	 * @return 是否正在显示弹窗
	 */
	public boolean isShowing(){
		// hide leaves parent set, so the root's actual parent decides whether the popup is
		// showing.
		return parent != null && parent.equals(root.getParent());
	}
	
	@Override
	public void onClick(View view) {
		final int id = view.getId();
		// && binds tighter than ||, so background clicks close only with closeOnClick, while the
		// continue button always closes.
		if(id == ROOT_LAYOUT_ID && closeOnClick ||
				id == CONTINUE_BUTTON_ID){
			hide();
		}
	}
}
