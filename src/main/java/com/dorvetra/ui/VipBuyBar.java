/*
 * Lays out a bottom bar of up to three styled buttons and forwards their clicks to one external
 * listener. setupButtons sizes the bar and positions each button once with explicit layout calls,
 * because onLayout does nothing. setChildVisibility then shows, labels and assigns an id to each
 * button from a ButtonState. The listener set through setOnClickListener receives the clicked
 * child button, whose id is its action number plus 1000.
 */
package com.dorvetra.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.dorvetra.util.AppManager;
import com.dorvetra.park.R;

public class VipBuyBar
  extends ViewGroup
  implements View.OnClickListener
{
  private int barColor = -13421773;
  private int accentColor = -16737793;
  /**
   * Passed to setHilighted on the buttons.
   */
  private int shadowColor = 580491673;
  private OnClickListener clickListener;
  private Bitmap vipIcon;
  /**
   * Design height, scaled by the app scale into pixels. At scale 1 the bar is 120 pixels tall and
   * the buttons run from 20 to 100 within it.
   */
  private int barHeight = 120;
  private StyledLabelView firstButton;
  private StyledLabelView thirdButton;
  private StyledLabelView secondButton;
  
  public VipBuyBar(Activity activity)
  {
    super(activity.getApplicationContext());
    this.vipIcon = AppManager.decodeResource(activity.getResources(), R.drawable.buy_vip_icon);
    setupButtons(activity);
  }
  
  private void setupButtons(Activity activity)
  {
    setBackgroundColor(this.barColor);
    float scale = AppManager.getScale(activity);
    int screenHeight = AppManager.getScreenHeight(activity);
    int screenWidth = AppManager.getScreenWidth(activity);
    int barPixelHeight = Math.round(this.barHeight * scale);
    // The bar places itself across the bottom of the screen.
    layout(0, screenHeight - barPixelHeight, screenWidth, screenHeight);
    this.firstButton = new StyledLabelView(activity);
    this.firstButton.setOnClickListener(this);
    this.firstButton.textSize = (46.0F * scale);
    this.firstButton.textColor = -1;
    this.firstButton.arrowIcon = this.vipIcon;
    this.firstButton.arrowGravity = Gravity.TOP;
    this.firstButton.backgroundColor = this.accentColor;
    this.firstButton.cornerRadius = 10.0F;
    this.firstButton.gravity = Gravity.CENTER;
    this.firstButton.setBorders(-7829368, 1, 1, 1, 1);
    this.firstButton.padding = 0;
    this.firstButton.setHilighted(this.shadowColor);
    // Horizontal positions are in fortieths of the screen width, computed in ints. On a 1080 pixel
    // screen the first button spans 27 to 513, the second 297 to 783 and the third 567 to 1053.
    this.firstButton.layout(screenWidth / 40, barPixelHeight / 6, screenWidth / 40 * 19, barPixelHeight / 6 * 5);
    this.firstButton.setVisibility(View.GONE);
    addView(this.firstButton);
    this.secondButton = this.firstButton.copy();
    this.secondButton.setOnClickListener(this);
    this.secondButton.layout(screenWidth / 40 * 11, barPixelHeight / 6, screenWidth / 40 * 29, barPixelHeight / 6 * 5);
    this.secondButton.setVisibility(View.GONE);
    addView(this.secondButton);
    this.thirdButton = this.firstButton.copy();
    // The third button takes the first's style but starts without the icon.
    this.thirdButton.arrowIcon = null;
    this.thirdButton.setOnClickListener(this);
    this.thirdButton.layout(screenWidth / 40 * 21, barPixelHeight / 6, screenWidth / 40 * 39, barPixelHeight / 6 * 5);
    this.thirdButton.setVisibility(View.GONE);
    addView(this.thirdButton);
  }
  
  /**
   * Every button reports here, and with no listener set the click is ignored.
   */
  @Override
  public void onClick(View view)
  {
    if (this.clickListener != null) {
      this.clickListener.onClick(view);
    }
  }
  
  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
  }
  
  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {}
  
  /**
   * A button is shown only for a positive action number. Its id becomes that action plus 1000 so
   * the listener can tell actions apart, and the VIP icon appears only when the matching enabled
   * flag is set. Each button is invalidated so its new text and icon are drawn.
   */
  public void setChildVisibility(ButtonState buttonState)
  {
    this.firstButton.setVisibility(buttonState.action1 > 0 ? View.VISIBLE : View.GONE);
    this.firstButton.setId(buttonState.action1 + 1000);
    this.firstButton.text = buttonState.label1;
    this.firstButton.arrowIcon = (buttonState.enabled1 ? this.vipIcon : null);
    this.secondButton.setVisibility(buttonState.action2 > 0 ? View.VISIBLE : View.GONE);
    this.secondButton.setId(buttonState.action2 + 1000);
    this.secondButton.text = buttonState.label2;
    this.secondButton.arrowIcon = (buttonState.enabled2 ? this.vipIcon : null);
    this.thirdButton.setVisibility( buttonState.action3 <= 0 ? View.GONE : View.VISIBLE);
    this.thirdButton.setId(buttonState.action3  + 1000);
    this.thirdButton.text = buttonState.label3;
    this.thirdButton.arrowIcon = (buttonState.enabled3 ? this.vipIcon : null);
    
    this.firstButton.invalidate();
    this.thirdButton.invalidate();
    this.secondButton.invalidate();
  }
  
  @Override
  public void setOnClickListener(View.OnClickListener listener)
  {
    this.clickListener = listener;
  }
}
