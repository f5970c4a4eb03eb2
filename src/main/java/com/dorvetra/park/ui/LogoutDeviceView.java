/*
 * Builds, with absolute layout, a screen listing the devices an account may log out of once its
 * device limit is reached. showDeviceList clears the view, then lays out a title bar, a notice
 * text, one tappable row per entry of the device map, and a continue button pinned near the screen
 * bottom. Taps come back through onClick. A device row starts a LogoutTask on a shared executor
 * behind a modal progress dialog, while the continue button calls listener.onDone. Neither does
 * anything until the public listener field is set.
 */
package com.dorvetra.park.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvetra.park.R;
import com.dorvetra.ui.BarActionListener;
import com.dorvetra.ui.StyledLabelView;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.ui.XbLayout;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.DisplayProvider;

import java.util.HashMap;
import java.util.Set;

/**
 * 用于在多设备登陆时显示让用户注销的界面
 */
public class LogoutDeviceView extends XbLayout implements OnClickListener{
	/**
	 * Every device row gets this same id, so onClick tells rows apart by the device key stored as
	 * each row's tag.
	 */
	private final static int ITEM_BUTTON_ID = 1;
	private final static int CONTINUE_BUTTON_ID = 2;
	
	public Callback listener = null;
	Context context;
	public LogoutDeviceView(Context context) {
		super(context);
		this.context = context;
	}
	public LogoutDeviceView(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
	}
	public LogoutDeviceView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	/**
	 * Removes only the first child whose tag equals the given one, and ignores null or empty tags.
	 * The loop stops right after the removal, so the shift in child indexes never affects it.
	 */
	public void removeViewByTag(String tag){
		if(tag == null || tag.equals(""))
			return;
		
		int count = getChildCount();
		if(count <= 0)
			return;
		for (int i = 0; i < count; i++){
			 View child = getChildAt(i);
			 if(tag.equals(child.getTag())){
				 removeViewAt(i);
				 break;
			 }
		}
	}
	
	LogoutHandler helper = new LogoutHandler(this);
	/**
	 * devices maps a key to the label shown on its row; the key becomes the row tag and is later
	 * passed to the logout task. Keys and values must both be Strings or the casts throw. HashMap
	 * order is unspecified, so the rows may appear in any order.
	 */
	public void showDeviceList(HashMap devices, BarActionListener cb, Activity activity){
		/*
		 * 如果当前界面如果已经有这些设备数据，要从界面上移去
		 */
		removeAllViews();
		
		TitleBar titleBar = new TitleBar(activity, cb);
		titleBar.setTitle("绑定设备达到上限");
		titleBar.setBackgroundColor(0xff19b3ee);
		titleBar.layout(0, 0, AppManager.getScreenWidth(activity), TitleBar.titleBarWidth);
		addView(titleBar);
		
		//按钮间隔
		final int spaceSize = 20;
		float scale = AppManager.getScaleWidth(activity);
		int itemHeight = Math.round(100 * scale);
		int left = Math.round(20 * scale);
		int verticalSpace = Math.round(scale * spaceSize);
		int top = TitleBar.titleBarWidth;
		int right = AppManager.getScreenWidth(activity) - left;
		
		//用于计算段落现在占屏幕多少行，以便于合计高度
		String tempStr = "亲，您登录的账号已经达到绑定设备上限啦，请您注销其他设备上的账号哦~。以下是您可注销的设备：";
		// Estimates the notice's width by assuming each character takes 46*scale pixels, the same
		// as the text size.
		float maxPixWidth = 46 * scale * tempStr.length();
		float width = maxPixWidth / AppManager.getScreenWidth(activity);
		// Rounds the line count up and then adds one spare line: a ratio of 2.3 gives 4.3 lines,
		// and an exact 2.0 gives 3.0.
		float lineNum = width > (int) width ? width + 2 : width + 1;
		// With scale 1, top 100, 4.3 lines and verticalSpace 20, this is 197.8 + 100 + 10 = 307.8,
		// truncated to 307.
		int bottom = (int) (lineNum * 46 * scale + top + verticalSpace / 2);
		
		TextView noticeText = new TextView(context);
		noticeText.setText("亲，您登录的账号已经达到绑定设备上限啦，请您注销其他设备上的账号哦~。以下是您可注销的设备：");
		noticeText.setWidth(right - left);
		noticeText.setHeight(bottom - top);
		noticeText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		noticeText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT));
		noticeText.setTextColor(0xff666666);
		noticeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 46 * scale);
		noticeText.layout(left, top, right, bottom);
		addView(noticeText);
		
		top = bottom + verticalSpace;
		Resources r = context.getResources();
		int padding = Math.round(scale * 20);
		Set<String> keys = devices.keySet();
		//获取可注销设备列表
		for (String key : keys) {
			StyledLabelView item = new StyledLabelView(context);
			item.setOnClickListener(this);
			item.setId(ITEM_BUTTON_ID);
			item.setTag(key);
			item.text=(String)devices.get(key);
			item.textSize= 46 * scale;
			item.textColor=0xff666666;
			item.subText="注销";
			item.subTextColor=0xff5abbf6;
			item.subTextSize= 36 * scale;
			item.leftIcon=AppManager.decodeResource(r, R.drawable.user_account);
			item.backgroundColor=0xffffffff;
			item.cornerRadius=10;
			item.gravity=Gravity.LEFT|Gravity.CENTER_VERTICAL;
			item.setMark(0xff9a9a9a, Math.round(26*scale), Math.round(48*scale), 1);
			item.setBorders(0xff888888, 1, 1, 1, 1);
			item.padding=padding;
			item.setHilighted(0xffd5d5d5);
			
			// Rows stack downward from just under the notice. Each is itemHeight tall, with
			// verticalSpace between rows.
			bottom = top+itemHeight;
			item.layout(left, top, right, bottom);
			addView(item);
			top = top + itemHeight + verticalSpace;
		}
		
		// Anchors the button to the screen bottom, not to the list: at scale 1 on a
		// 1920-pixel-tall screen it spans 1800 to 1900.
		int buttonTop = AppManager.getScreenHeight(activity) - itemHeight - verticalSpace;
		int buttonBottom = buttonTop + itemHeight;
		int buttonRadius =10;
		/*
		 * 以下是生成数据显示界面的继续登陆按钮
		 */
		StyledLabelView continueButton = new StyledLabelView(context);
		continueButton.setOnClickListener(this);
		continueButton.setId(CONTINUE_BUTTON_ID);
		continueButton.cornerRadius=buttonRadius;
		continueButton.text="继续登录";
		continueButton.textSize=46 * scale;
		continueButton.textColor=0xffffffff;
		continueButton.subText=null;
		continueButton.backgroundColor=0xff6cd047;
		continueButton.gravity=Gravity.CENTER;
		continueButton.setBorders(0, 1, 1, 1, 1);
		continueButton.padding=0;
		continueButton.setHilighted(0xff0066cc);
		continueButton.layout(left, buttonTop, right, buttonBottom);
		this.addView(continueButton);
	}
	@Override
	public void onClick(View v) {
		if(listener!=null){
			if(v.getId() == ITEM_BUTTON_ID){//注销该设备
				String key = (String) v.getTag();
				// Not cancelable, so the user can't dismiss it during the request; LogoutTask
				// receives it along with the device key.
				final ProgressDialog dialog = new ProgressDialog(context);
				dialog.setCancelable(false);
				dialog.setMessage("正在注销...");
				dialog.show();
				  //调用执行注销请求
				DisplayProvider.EXECUTOR.execute(new LogoutTask(this,key,dialog));
			}else if(v.getId() == CONTINUE_BUTTON_ID ){//继续登陆
				listener.onDone();
			}
		}
	}
}
