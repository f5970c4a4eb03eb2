package com.dorvetra.group.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dorvetra.ui.StyledLabelView;
import com.dorvetra.util.AppManager;

/**
 * 选择选项框
 *
 */
public class TopicPopupView extends ViewGroup implements View.OnClickListener {
	
	public static final int CAMERA_ID = 2;
	public static final int ALBUM_ID = 3;
	
	public static final int ITEM_ID_4 = 4;
	public static final int ITEM_ID_5 = 5;
	public static final int ITEM_ID_6 = 6;
	public static final int ITEM_ID_7 = 7;
	public static final int ITEM_ID_8 = 8;
	public static final int ITEM_ID_9 = 9;
	
	public static final int BUTTON_HEIGHT = 100;
	public static final int SPACING = 20;
	public static final int SIDE_MARGIN = 20;
	public static final int TEXT_SIZE = 46;
	
	private static final int STATE_HIDDEN = 0;
	private static final int STATE_SHOWN = 1;
	private static final int ID_OVERLAY = 0;
	private static final int ID_CANCEL = 1;
	private static final int SHADOW_COLOR = 0x7f000000;
	private static final int ITEM_BG_COLOR = 0xffd3ccc2;
	private static final int TEXT_GRAY_COLOR = 0xffaaaaaa;
	private static final int TEXT_COLOR = 0xff3ca0ec;
	private static final int HIGHLIGHT_COLOR = 0xff2a7ab7;
	private static final int PRESSED_COLOR = 0xff2287d3;
	
	float density;
	private TopicPopupListener listener;
	
	private StyledLabelView overlay;
	private StyledLabelView cancelButton;
	private StyledLabelView templateButton;
	private StyledLabelView cameraButton;
	private StyledLabelView albumButton;
	private StyledLabelView itemButton1;
	private StyledLabelView itemButton2;
	private int menuState = STATE_HIDDEN;
	
	private int screenWidth;
	private int screenHeight;

	public TopicPopupView(Activity activity) {
		super(activity.getApplicationContext());
		this.screenWidth = AppManager.getScreenWidth(activity);
		this.screenHeight = AppManager.getScreenHeight(activity);
		this.density = AppManager.getScale(activity);
		createButtons();
	}
	
	public TopicPopupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Activity activity = null;
		if(context instanceof Activity) {
			activity = (Activity) context;
		}
		this.screenWidth = AppManager.getScreenWidth(activity);
		this.screenHeight = AppManager.getScreenHeight(activity);
		this.density = AppManager.getScale(activity);
		createButtons();
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
	}
	private void createButtons() {
		Context context = getContext();
		overlay = new StyledLabelView(context);
		overlay.setId(ID_OVERLAY);
		overlay.setOnClickListener(this);
		overlay.layout(0, 0, screenWidth, screenHeight);
		overlay.setVisibility(GONE);
		overlay.backgroundColor = SHADOW_COLOR;
		addView(overlay);
		
		int height = Math.round(BUTTON_HEIGHT * density);
		int margin = Math.round(SIDE_MARGIN * density);
		int spacing = Math.round(SPACING * density);
		float corner = 10 * density;
		int top = screenHeight - (height + spacing) * 6;

		templateButton = new StyledLabelView(context);
		templateButton.setOnClickListener(this);
		templateButton.text = "";
		templateButton.cornerRadius = corner;
		templateButton.textSize = TEXT_SIZE * density;
		templateButton.textColor = 0xffffffff;
		templateButton.subText = null;
		templateButton.backgroundColor = TEXT_COLOR;
		templateButton.setHilighted(HIGHLIGHT_COLOR);
		templateButton.gravity = Gravity.CENTER;
		templateButton.setBorders(PRESSED_COLOR, 1, 1, 1, 1);
		templateButton.padding = 0;
		templateButton.layout(margin, top, screenWidth - margin, top + height);
		templateButton.setVisibility(GONE);
		addView(templateButton);
		top += height + spacing;
	
		itemButton1 = templateButton.copy();
		itemButton1.setOnClickListener(this);
		itemButton1.layout(margin, top, screenWidth - margin, top + height);
		itemButton1.setVisibility(GONE);
		addView(itemButton1);
		top += height + spacing;
	
		itemButton2 = templateButton.copy();
		itemButton2.setOnClickListener(this);
		itemButton2.layout(margin, top, screenWidth - margin, top + height);
		itemButton2.setVisibility(GONE);
		addView(itemButton2);
		top += height + spacing;
		
		cameraButton = templateButton.copy();
		cameraButton.setOnClickListener(this);
		cameraButton.layout(margin, top, screenWidth - margin, top + height);
		cameraButton.setVisibility(GONE);
		addView(cameraButton);
		top += height + spacing;
		
		albumButton = templateButton.copy();
		albumButton.setOnClickListener(this);
		albumButton.layout(margin, top, screenWidth - margin, top + height);
		albumButton.setVisibility(GONE);
		addView(albumButton);
		top += height + spacing;
	
		cancelButton = templateButton.copy();
		cancelButton.setOnClickListener(this);
		cancelButton.backgroundColor = ITEM_BG_COLOR;
		cancelButton.setHilighted(TEXT_GRAY_COLOR);
		cancelButton.layout(margin, top, screenWidth - margin, top + height);
		cancelButton.setVisibility(GONE);
		cancelButton.setId(ID_CANCEL);
		cancelButton.text = "取消";
		addView(cancelButton);
	}
	
	public void show2() {
		menuState = STATE_SHOWN;
		overlay.setVisibility(VISIBLE);
		cancelButton.setVisibility(VISIBLE);
		albumButton.text = "从相册选择";
		albumButton.setId(ALBUM_ID);
		albumButton.setVisibility(VISIBLE);
		cameraButton.text = "拍照";
		cameraButton.setId(CAMERA_ID);
		cameraButton.setVisibility(VISIBLE);
	}
	
	public void resizeButtons(int h) {
		overlay.layout(0, 0, screenWidth, h);

		int height = Math.round(BUTTON_HEIGHT * density);
		int margin = Math.round(SIDE_MARGIN * density);
		int spacing = Math.round(SPACING * density);
		int top = h - (height + spacing) * 6;

		templateButton.layout(margin, top, screenWidth - margin, top + height);
		top += height + spacing;
	
		itemButton1.layout(margin, top, screenWidth - margin, top + height);
		top += height + spacing;
	
		itemButton2.layout(margin, top, screenWidth - margin, top + height);
		top += height + spacing;
		
		cameraButton.layout(margin, top, screenWidth - margin, top + height);
		top += height + spacing;
		
		albumButton.layout(margin, top, screenWidth - margin, top + height);
		top += height + spacing;
	
		cancelButton.layout(margin, top, screenWidth - margin, top + height);
	}
	
	public boolean hide() {
		boolean hide = true;
		if (menuState == STATE_SHOWN) {
			overlay.setVisibility(GONE);
			albumButton.setVisibility(GONE);
			cameraButton.setVisibility(GONE);
			cancelButton.setVisibility(GONE);
		} else {
			hide = false;
		}
		menuState = STATE_HIDDEN;
		return hide;
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == ID_CANCEL || id == ID_OVERLAY) {
			hide();
		} else {
			if(listener != null) {
				listener.onItemSelected(id);
			} else {
				Toast.makeText(getContext(), "未知错误", Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void setListener(TopicPopupListener listener) {
		this.listener = listener;
	}
}
