/*
 * Shows a fixed bar across the bottom of the screen with up to three styled buttons, all hidden at
 * first. setChildVisibility takes a ButtonState and shows, labels and decorates each button from
 * its action, label and enabled fields. A click on a button goes to the single listener stored by
 * setOnClickListener, which reads the action from the button's id. All positions are set once
 * during construction from ScreenUtil's screen size.
 */
package com.dorvetra.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.dorvetra.park.R;

public class VipButtonsView extends ViewGroup implements View.OnClickListener {
    private static final int BAR_HEIGHT_DP=120, BAR_COLOR=0xff333333, ACCENT_COLOR=0xff0099ff, SHADOW_COLOR=0x22999999;
    private View.OnClickListener listener;
    private LabelView2 leftButton, middleButton, rightButton;
    /**
     * Decoded once when the view is created and shared by every button that shows the VIP marker;
     * setChildVisibility only swaps references to it.
     */
    private Bitmap vipIcon=ScreenUtil.decodeResource(R.drawable.buy_vip_icon);

    public VipButtonsView(Activity owner) {
        super(owner.getApplicationContext());
        initChildren(owner);
    }
    private void initChildren(Activity owner) {
        setBackgroundColor(BAR_COLOR);
        int sw=ScreenUtil.screenWidth, bh= ScreenUtil.toPixels(BAR_HEIGHT_DP);
        // The group places itself at the bottom of the screen, with its height scaled from
        // BAR_HEIGHT_DP, because its own onLayout does nothing.
        layout(0, ScreenUtil.screenHeight-bh, sw, ScreenUtil.screenHeight);
        leftButton =new LabelView2(owner);
        leftButton.setOnClickListener(this);
        leftButton.textSize=ScreenUtil.toPixelsFloat(46);
        leftButton.textColor=Color.WHITE;
        leftButton.rightIcon=vipIcon;
        leftButton.rightIconGravity=Gravity.TOP;
        leftButton.backgroundColor=ACCENT_COLOR;
        leftButton.cornerRadius=10;
        leftButton.gravity=Gravity.CENTER;
        leftButton.setBorderStyle(Color.GRAY, 1111);
        leftButton.padding=0;
        leftButton.setHilighted(SHADOW_COLOR);
        // Widths are in 40ths of the screen, with sw/40 computed first. At 1080 the left button
        // spans 27 to 513, the middle 297 to 783 and the right 567 to 1053, so the middle one
        // overlaps both. Each button fills the middle four sixths of the bar's height.
        leftButton.layout(sw/40, bh/6, sw/40*19, bh/6*5);
        leftButton.setVisibility(View.GONE);
        addView(leftButton);
        middleButton = leftButton.copy();
        middleButton.setOnClickListener(this);
        middleButton.layout(sw/40*11, bh/6, sw/40*29, bh/6*5);
        middleButton.setVisibility(View.GONE);
        addView(middleButton);
        rightButton = leftButton.copy();
        // The right button is copied from the left and its icon dropped; setChildVisibility sets
        // the icons of all three again.
        rightButton.rightIcon=null;
        rightButton.setOnClickListener(this);
        rightButton.layout(sw/40*21, bh/6, sw/40*39, bh/6*5);
        rightButton.setVisibility(View.GONE);
        addView(rightButton);
    }

    @Override
    public void onClick(View v) {
        if(listener !=null) listener.onClick(v);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }
    public void setChildVisibility(ButtonState v) {
        // An action above 0 shows the button. Its id becomes action plus
        // WebPageLayout.ID_MENU_BASE, the range that WebPageLayout.onClick turns back into an
        // action for onButton; action 2 becomes id 1002.
        leftButton.setVisibility(v.action1>0 ? View.VISIBLE: View.GONE);
        leftButton.setId(v.action1+ WebPageLayout.ID_MENU_BASE);
        leftButton.text= v.label1;
        leftButton.rightIcon=v.enabled1 ? vipIcon : null;
        middleButton.setVisibility(v.action2>0 ? View.VISIBLE: View.GONE);
        middleButton.setId(v.action2+ WebPageLayout.ID_MENU_BASE);
        middleButton.text= v.label2;
        middleButton.rightIcon=v.enabled2 ? vipIcon : null;
        rightButton.setVisibility(v.action3>0 ? View.VISIBLE: View.GONE);
        rightButton.setId(v.action3+ WebPageLayout.ID_MENU_BASE);
        rightButton.text= v.label3;
        rightButton.rightIcon=v.enabled3 ? vipIcon : null;
        leftButton.invalidate();
        rightButton.invalidate();
        middleButton.invalidate();
    }
    @Override
    public void setOnClickListener(View.OnClickListener l) { listener=l; }
}
