/*
 * Shows one shared modal card over a caller-supplied ViewGroup that previews a book's page images
 * and offers one action button. show creates or reuses the static instance and records the parent.
 * showBook then starts loading the ImageResource, picks the button mode from the local book's
 * readability and adds the overlay. Load callbacks are posted to a StatusHandler, which switches
 * the card's content area between loading text, a horizontal page strip and a retry panel. Clicks
 * on the background, the close icon or the action button remove the overlay, and dismissAll
 * detaches it and drops the instance.
 */
package com.dorvetra.ui;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.model.ImageResource;
import com.dorvetra.model.LoadCallback;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ImageLoader;
import com.dorvetra.util.ResourceTypes;
import com.dorvetra.park.R;
import com.dorvetra.park.activity.OpenBookAct;
import com.dorvetra.dorvetra.model.LocalBook;

public class ReadPromptPopup
  implements View.OnClickListener, LoadCallback
{
  private static final int TEXT_COLOR = -10066330;
  private static final int COVER_SIZE = 75;
  private static final int DESIGN_WIDTH = 708;
  private static final int PADDING_DP = 18;
  private static final int SPACING_DP = 10;
  private static final int BUTTON_MARGIN = 80;
  private static final int TITLE_HEIGHT_DP = 40;
  private static final int PANEL_HEIGHT = 230;
  private static final int IMAGE_WIDTH = 477;
  private static final int IMAGE_HEIGHT = 280;
  private static final int ICON_SIZE = 75;
  private static final int ICON_PADDING = 13;
  private static final int ICON_WIDTH = 65;
  private static final int ICON_HEIGHT = 69;
  private RelativeLayout overlayLayout;
  private StyledLabelView titleView;
  private StyledLabelView bookCover;
  private StyledLabelView continueButton;
  private ImageView closeButton;
  /**
   * Package-private so StatusHandler can switch their visibility and text.
   */
  TextView loadingText;
  HorizontalScrollView contentScroll;
  LinearLayout failurePanel;
  private ImageView failureIcon;
  TextView failureText;
  private ViewGroup parentGroup;
  /**
   * Created with the no-argument Handler constructor on the thread that builds the popup, so load
   * callbacks are replayed on that thread's looper.
   */
  private StatusHandler handler = new StatusHandler(this);
  private ImageResource bookContent;
  private Context appContext;
  private boolean dismissOnBack = true;
  private boolean autoDismiss = true;
  private boolean centered = false;
  /**
   * Set by showBook; decides whether the action button opens the reader or the detail page.
   */
  private boolean canRead;
  /**
   * The only instance, kept across show calls, so sizes measured in the constructor come from the
   * first Activity until dismissAll clears it.
   */
  private static ReadPromptPopup sInstance;
  public static final int ROOT_VIEW_ID = 90000;
  public static final int CONTINUE_BUTTON_ID = 90001;
  public static final int RETRY_PANEL_ID = 90003;
  public static final int CLOSE_BUTTON_ID = 90004;
  private int screenWidth;
  private int screenHeight;
  private int padding;
  private int contentWidth;
  private int titleHeight;
  private int buttonHeight;
  private int continueWidth;
  private float density;
  private float scaledDensity;
  
  /**
   * Converts the fixed design sizes into pixels once, using the width-based scale for card
   * geometry and the general scale for text and images. For example, with a width scale of 1.5 the
   * card is round(708*1.5)=1062 pixels wide and the padding is 27.
   */
  private ReadPromptPopup(Activity activity)
  {
    this.density = AppManager.getScaleWidth(activity);
    this.scaledDensity = AppManager.getScale(activity);
    this.contentWidth = Math.round(708.0F * this.density);
    this.padding = Math.round(18.0F * this.density);
    this.buttonHeight = Math.round(80.0F * this.density);
    this.continueWidth = Math.round(230.0F * this.density);
    this.titleHeight = Math.round(75.0F * this.density);
    this.screenWidth = AppManager.getScreenWidth(activity);
    this.screenHeight = AppManager.getScreenHeight(activity);
  }
  
  public static ReadPromptPopup show(ViewGroup parent, Activity activity)
  {
    return show(parent, activity, false);
  }
  
  /**
   * Reuses the instance if one exists. centered is stored on every call, but the geometry it
   * affects is computed only while the overlay is first being built.
   */
  public static ReadPromptPopup show(ViewGroup parent, Activity activity, boolean centered)
  {
    if (sInstance == null) {
      sInstance = new ReadPromptPopup(activity);
    }
    sInstance.centered = centered;
    sInstance.attachTo(parent, activity);
    return sInstance;
  }
  
  private void attachTo(ViewGroup parent, Context context)
  {
    // A null parent detaches the overlay from its current parent. A null context as well, as
    // dismissAll passes, also forgets the instance so the next show rebuilds everything.
    if (parent == null)
    {
      if (this.parentGroup != null)
      {
        this.parentGroup.removeView(this.overlayLayout);
        this.parentGroup = null;
      }
      if (context == null) {
        sInstance = null;
      }
    }
    else
    {
      // The views are built on the application context rather than the Activity.
      this.appContext = context.getApplicationContext();
      // The view tree and all margins are built only once; later calls reuse them unchanged, even
      // with a different parent.
      if (this.overlayLayout == null)
      {
        this.overlayLayout = new RelativeLayout(this.appContext);
        this.overlayLayout.setOnClickListener(this);
        this.overlayLayout.setBackgroundColor(-2147483648);
        this.overlayLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        this.overlayLayout.setId(ROOT_VIEW_ID);
        this.bookCover = new StyledLabelView(this.appContext);
        this.bookCover.touchResultWhenDisabled = true;
        this.bookCover.backgroundColor = -1;
        this.bookCover.cornerRadius = 10.0F;
        this.overlayLayout.addView(this.bookCover);
        
        this.titleView = new StyledLabelView(this.appContext);
        this.titleView.textColor = -13421773;
        this.titleView.textSize = 40.0F * this.density;
        this.titleView.gravity = 17;
        this.titleView.setBordersWithStrokeWidth(-13421773, 2, 0, 0, 0, 1);
        this.overlayLayout.addView(this.titleView);
        
        this.closeButton = new ImageView(this.appContext);
        this.closeButton.setId(CLOSE_BUTTON_ID);
        this.closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
        this.closeButton.setImageResource(R.drawable.close_top_right);
        this.closeButton.setOnClickListener(this);
        this.overlayLayout.addView(this.closeButton);
        
        this.loadingText = new TextView(this.appContext);
        this.loadingText.setGravity(17);
        this.loadingText.setTextSize(0, 27.0F * this.scaledDensity);
        this.loadingText.setTextColor(TEXT_COLOR);
        this.overlayLayout.addView(this.loadingText);
        
        this.contentScroll = new HorizontalScrollView(this.appContext);
        this.overlayLayout.addView(this.contentScroll);
        
        this.failurePanel = new LinearLayout(this.appContext);
        this.failurePanel.setBackgroundColor(-1);
        this.failurePanel.setOnClickListener(this);
        this.failurePanel.setId(RETRY_PANEL_ID);
        this.failurePanel.setGravity(17);
        this.failurePanel.setOrientation(0);
        this.failurePanel.setVisibility(View.GONE);
        this.overlayLayout.addView(this.failurePanel);
        
        this.failureIcon = new ImageView(this.appContext);
        this.failureIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams failureIconParams = new LinearLayout.LayoutParams((int)(65.0F * this.scaledDensity), (int)(69.0F * this.scaledDensity));
        this.failureIcon.setLayoutParams(failureIconParams);
        this.failureIcon.setImageResource(R.drawable.net_failed_icon);
        this.failurePanel.addView(this.failureIcon);
        this.failureText = new TextView(this.appContext);
        this.failureText.setTextSize(0, 27.0F * this.scaledDensity);
        this.failureText.setTextColor(TEXT_COLOR);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(-2, -2);
        this.failureText.setLayoutParams(textParams);
        this.failureText.setText("资源加载失败，点击重新加载");
        this.failurePanel.addView(this.failureText);
        StyledLabelView buttonPanel = new StyledLabelView(this.appContext);
        buttonPanel.backgroundColor = -1381654;
        this.overlayLayout.addView(buttonPanel);
        this.continueButton = new StyledLabelView(this.appContext);
        this.continueButton.setId(CONTINUE_BUTTON_ID);
        this.continueButton.backgroundColor = -12803860;
        this.continueButton.cornerRadius = 10.0F;
        this.continueButton.gravity = 17;
        this.continueButton.textSize = 40.0F * this.density;
        this.continueButton.textColor = -1;
        this.continueButton.setHilighted(-5592406);
        this.overlayLayout.addView(this.continueButton);
        
        // Card height stacks the title, padding, content area, padding and a button panel that has
        // padding above and below the button. With both scales at 1 this is 18*4+280+80+75 = 507
        // pixels.
        int imageHeight = (int)(280.0F * this.scaledDensity);
        int totalHeight = this.padding * 4 + imageHeight + this.buttonHeight + this.titleHeight;
        int baseX;
        int baseY;
        // When centered, the screen axes are swapped
        if (this.centered)
        {
          baseX = Math.round((this.screenHeight - this.contentWidth) / 2);
          baseY = Math.round((this.screenWidth - totalHeight) / 2);
        }
        else
        {
          // The division is done in ints, so the value is already truncated before Math.round. For
          // example, a 1080 pixel wide screen and a 708 pixel card give baseX 186.
          baseX = Math.round((this.screenWidth - this.contentWidth) / 2);
          baseY = Math.round((this.screenHeight - totalHeight) / 2);
        }
        // bookCover serves as the card's background and spans the whole card rectangle; every
        // other child is placed by absolute margins from baseX and baseY.
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(this.contentWidth, totalHeight);
        containerParams.leftMargin = baseX;
        containerParams.topMargin = baseY;
        this.bookCover.setLayoutParams(containerParams);
        
        this.titleView.text = "星宝书";
        this.titleView.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(this.contentWidth - this.padding * 2, this.titleHeight);
        titleParams.leftMargin = this.padding + baseX;
        titleParams.topMargin = baseY;
        this.titleView.setLayoutParams(titleParams);
        this.titleView.invalidate();
        
        // The close icon sits in the card's top-right corner, and its padding shrinks the drawn
        // image inside the square.
        int iconSize = (int)(75.0F * this.scaledDensity);
        int iconPadding = (int)(13.0F * this.scaledDensity);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
        iconParams.topMargin = baseY;
        iconParams.leftMargin = baseX + this.contentWidth - iconSize;
        this.closeButton.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        this.closeButton.setLayoutParams(iconParams);
        
        // loadingText, contentScroll and failurePanel share this same rectangle below the title,
        // and StatusHandler switches their visibility.
        int panelTop = baseY + this.titleHeight + this.padding;
        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(this.contentWidth - this.padding * 2, imageHeight);
        loadingParams.leftMargin = this.padding + baseX;
        loadingParams.topMargin = panelTop;
        this.loadingText.setLayoutParams(loadingParams);
        
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(this.contentWidth - this.padding * 2, imageHeight);
        contentParams.leftMargin = this.padding + baseX;
        contentParams.topMargin = panelTop;
        this.contentScroll.setLayoutParams(contentParams);
        
        RelativeLayout.LayoutParams failureParams = new RelativeLayout.LayoutParams(this.contentWidth - this.padding * 2, imageHeight);
        failureParams.leftMargin = this.padding + baseX;
        failureParams.topMargin = panelTop;
        this.failurePanel.setLayoutParams(failureParams);
        
        // The button panel is full card width and runs from one padding below the content area to
        // the card's bottom. That is 18+80+18 = 116 pixels at scale 1, matching the rest of
        // totalHeight.
        int buttonPanelTop = panelTop + imageHeight + this.padding;
        RelativeLayout.LayoutParams btnContainerParams = new RelativeLayout.LayoutParams(this.contentWidth, this.buttonHeight + this.padding * 2);
        btnContainerParams.leftMargin = baseX;
        btnContainerParams.topMargin = buttonPanelTop;
        buttonPanel.setLayoutParams(btnContainerParams);
        
        int buttonY = buttonPanelTop + this.padding;
        // The button is centred on the screen's horizontal axis, which is also the card's centre
        // because the card is centred the same way.
        int buttonX = this.centered ? (this.screenHeight - this.continueWidth) / 2 : (this.screenWidth - this.continueWidth) / 2;
        this.continueButton.text = "继续阅读";
        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(this.continueWidth, this.buttonHeight);
        btnParams.leftMargin = buttonX;
        btnParams.topMargin = buttonY;
        this.continueButton.setLayoutParams(btnParams);
        this.continueButton.invalidate();
        this.continueButton.setOnClickListener(this);
      }
      // This only records the new parent, and showBook adds the overlay later. Removing it from
      // the old parent first keeps it from ending up with two parents.
      if (!parent.equals(this.parentGroup))
      {
        if (this.parentGroup != null) {
          this.parentGroup.removeView(this.overlayLayout);
        }
        this.parentGroup = parent;
      }
    }
  }
  
  /**
   * Detaches the overlay and drops the shared instance; does nothing if none exists.
   */
  public static void dismissAll()
  {
    if (sInstance != null) {
      sInstance.attachTo(null, null);
    }
  }
  
  /**
   * Rebuilds the strip from bookContent with one image for each page index from 1 to quality2,
   * each 477x280 scaled, and a 10-unit scaled gap before every page after the first. It needs
   * bookContent set and the views built, and a quality2 of 0 or less gives an empty strip. Three
   * pages at scale 1 make a strip 3*477+2*10 = 1451 pixels wide, scrolled inside the narrower
   * content area.
   */
  final void buildPageStrip()
  {
    LinearLayout pageContainer = new LinearLayout(this.appContext);
    pageContainer.setOrientation(0);
    for (int i = 1; i <= this.bookContent.quality2; i++)
    {
      ImageView pageView = new ImageView(this.appContext);
      pageView.setScaleType(ImageView.ScaleType.FIT_XY);
      pageView.setBackgroundColor(-3355444);
      ImageLoader.loadImage(this.bookContent.buildImagePath(i), pageView, -1, false, false, 0.0F);
      LinearLayout.LayoutParams pageParams = new LinearLayout.LayoutParams((int)(477.0F * this.scaledDensity), (int)(280.0F * this.scaledDensity));
      if (i > 1) {
        pageParams.leftMargin = (int)(10.0F * this.scaledDensity);
      }
      pageView.setLayoutParams(pageParams);
      pageContainer.addView(pageView);
    }
    pageContainer.setLayoutParams(new LinearLayout.LayoutParams(-2, (int)(280.0F * this.scaledDensity)));
    // Replaces any strip from an earlier load so repeated loads don't stack pages.
    this.contentScroll.removeAllViews();
    this.contentScroll.addView(pageContainer);
  }
  
  @Override
  public void onLoaded()
  {
    // Posted rather than applied directly so the view updates run on the handler's looper.
    this.handler.sendEmptyMessage(StatusHandler.STATE_LOADED);
  }
  
  /**
   * Has no effect until show has recorded a parent. It registers this popup as the load listener
   * before starting the load, so the start, loaded and error callbacks reach the handler.
   */
  public void showBook(ImageResource book)
  {
    if (this.parentGroup != null)
    {
      this.bookContent = book;
      book.setListener(this);
      book.startLoad();
      // A readable local copy makes the button open the reader; otherwise the button leads to the
      // detail page.
      LocalBook localBook = AppManager.getInstance().getTracker().getLocalBook(book.getCode());
      if ((localBook != null) && (localBook.isReadable()))
      {
        this.canRead = true;
        this.continueButton.text = "立即阅读";
      }
      else
      {
        this.canRead = false;
        this.continueButton.text = "查看详情";
      }
      this.continueButton.invalidate();
      // Adding a view that already has this parent would throw, so the overlay is added only when
      // not already attached.
      if (!this.parentGroup.equals(this.overlayLayout.getParent())) {
        this.parentGroup.addView(this.overlayLayout);
      }
    }
  }
  
  @Override
  public void onError(String message)
  {
    // The error text travels as the Message object and is shown in the failure panel.
    this.handler.obtainMessage(StatusHandler.STATE_FAILED, message).sendToTarget();
  }
  
  /**
   * Returns true, meaning the key was consumed, whenever Back arrives while the overlay is
   * attached, even if dismissOnBack keeps it open. Other keys, or Back while the overlay is
   * hidden, return false.
   */
  public boolean handleBackKey(int keyCode, KeyEvent event)
  {
    boolean isBack = false;
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.parentGroup != null) && (this.parentGroup.equals(this.overlayLayout.getParent())))
    {
      if (this.dismissOnBack) {
        hide();
      }
      isBack = true;
    }
    return isBack;
  }
  
  @Override
  public void onStart()
  {
    this.handler.sendEmptyMessage(StatusHandler.STATE_LOADING);
  }
  
  /**
   * Removes the overlay but keeps parentGroup, so showBook can re-add it to the same parent.
   */
  public void hide()
  {
    if (this.parentGroup != null) {
      this.parentGroup.removeView(this.overlayLayout);
    }
  }
  
  public boolean isShowing()
  {
    return (this.parentGroup != null) && (this.parentGroup.equals(this.overlayLayout.getParent()));
  }
  
  @Override
  public void onClick(View view)
  {
    // Views are told apart by the fixed ids assigned when they were built.
    int viewId = view.getId();
    // A click on the root overlay dismisses only while autoDismiss is set.
    if ((viewId == ROOT_VIEW_ID) && (this.autoDismiss))
    {
      hide();
    }
    else if (viewId == CONTINUE_BUTTON_ID)
    {
      // Uses the clicked view's context, which is the application context here, to start the
      // reader or the detail screen.
      Context viewContext = view.getContext();
      if (this.canRead) {
        OpenBookAct.start(viewContext, this.bookContent.getCode(), true);
      } else {
        ResourceTypes.openDetail(viewContext, this.bookContent);
      }
      hide();
    }
    else if (viewId == RETRY_PANEL_ID)
    {
      // Restarts the current book's load, and the resulting callbacks switch the area back to the
      // loading text.
      if (this.bookContent != null) {
        this.bookContent.startLoad();
      }
    }
    else if (viewId == CLOSE_BUTTON_ID)
    {
      hide();
    }
  }
}
