/*
 * Builds the membership screen in code with absolute positioning: a status row, two purchase
 * cards, two star-coin exchange cards and a card-number activation row, stacked inside a
 * ScrollView under a title bar. The buy buttons pass a price, a description and a type code to
 * RechargeDialogs.pay along with a VipPayCallback. Refresh and exchange set isLoading, show a
 * progress dialog or the overlay, and run a runnable on DisplayProvider.EXECUTOR.
 * updateMembershipViews reads AppManager.accountInfo to redraw the status text, the coin balance
 * and the enabled state of each exchange button. One lazily created PromptOverlay serves exchange
 * progress, card messages, the success notice and back-key handling.
 */
package com.dorvetra.park.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import cn.talrolor.common.data.CodecUtils;
import com.dorvetra.app.BaseActivity;
import com.dorvetra.pay.RechargeDialogs;
import com.dorvetra.model.BabyProfile;
import com.dorvetra.park.R;
import com.dorvetra.ui.BarActionListener;
import com.dorvetra.ui.PromptOverlay;
import com.dorvetra.ui.RedeemCallback;
import com.dorvetra.ui.RedeemCodePresenter;
import com.dorvetra.ui.StyledLabelView;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.ui.XbLayout;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.Constants;
import com.dorvetra.util.DisplayProvider;

public class VIPAct extends BaseActivity implements View.OnClickListener, BarActionListener {
    /**
     * Accent colour for enabled exchange buttons, the coin-card text and the card input; disabled
     * exchange buttons switch to gray 0xff999999.
     */
    private static final int PRIMARY_COLOR = 0xff18b4ed;
    /**
     * onAction treats this value as a refresh request, and onCreate also passes it to
     * updateMembershipViews as the starting stage.
     */
    public static final int ACTION_LOAD_VIP = 1; // 加载会员信息

    /**
     * View ids set on the buttons and matched in onClick; ID_ACTIVATE_CARD has no case there,
     * because this class gives that button no click listener.
     */
    private static final int ID_BUY_YEAR = 1;  // 购买星宝乐园12个月会员
    private static final int ID_BUY_MONTH = 2; // 购买星宝乐园1个月会员
    private static final int ID_EXCHANGE_YEAR = 3;  // 兑换星宝乐园12个月会员
    private static final int ID_EXCHANGE_MONTH = 4; // 兑换星宝乐园1个月会员
    private static final int ID_ACTIVATE_CARD = 5; // 会员卡激活

    private static final int STATE_REFRESH = 1;
    private static final int STATE_NONE = 2;
    private static final int STATE_PENDING = 3;
    private static final int STATE_DONE = 4;
    private static final int STATE_ERROR = 5;

    private static final int STATE_CANCEL = 6;
    private static final int STATE_RETRY = 7;
    private static final int STATE_CLOSE = 8;

    /**
     * Request code checked in onActivityResult; a result of 1 for this request starts a membership
     * refresh.
     */
    private static final int REQUEST_LOGIN = 2001;

    /**
     * Exchange button on the 1000-coin card; its clickable flag also records whether it is
     * currently shown as enabled.
     */
    private StyledLabelView smallExchangeButton;
    private StyledLabelView starBalanceView;
    private XbLayout rootLayout;
    private ProgressDialog progressDialog;
    StyledLabelView membershipStatusView;
    /**
     * Exchange button on the 10000-coin card, handled the same way as smallExchangeButton.
     */
    private StyledLabelView bigExchangeButton;
    /**
     * Created on first use by getConfirmDialog, and rebuilt in onResume when one already exists.
     */
    private PromptOverlay confirmDialog;
    RedeemCallback dialogCallback;
    VipHandler refreshTask;
    /**
     * Set true when a refresh or exchange starts; while it is true, title bar actions other than
     * refresh do not close the screen.
     */
    boolean isLoading;
    /**
     * Card-number field, cleared by onCardActivateFinished.
     */
    private EditText cardInput;

    public static final void start(Context context) {
        Intent intent = new Intent(context, VIPAct.class);
        // Android 规定通常Activity使用的Context对象来自于Activity本身，
        // 因此只有在需要特殊的Context才需加入此标记（例如在Service中启动）
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public VIPAct() {
        isLoading = false;
        confirmDialog = null;
        // Each helper is built once per activity with a reference back to it; dialogCallback is
        // later passed to RedeemCodePresenter in onCreate.
        dialogCallback = new VipCallback(this);
        refreshTask = new VipHandler(this);
    }

    /**
     * The first argument is the caller's current membership check: an existing member sees the
     * renewal title and anyone else the purchase title. Year selects 240.0 with type 1 and month
     * selects 28.0 with type 3; the other arguments go to RechargeDialogs.pay unchanged.
     */
    private void showMembershipDialog(boolean needLogin, boolean isYearVip) {
        String actTitle;
        if (needLogin) {
            actTitle = "续费会员";
        } else {
            actTitle = "购买会员";
        }
        String description = isYearVip ? "星宝乐园12个月会员" : "星宝乐园1个月会员";
        float price = isYearVip ? 240.0F : 28.0F;
        int type = isYearVip ? 1 : 3;
        RechargeDialogs.pay(this, AppManager.getSession().getUser(), actTitle, description, price, type,
                new VipPayCallback(this, needLogin), 2, null, null);
    }

    /**
     * Attaches the overlay to rootLayout, so it must not run before onCreate has built rootLayout;
     * later calls return the same instance.
     */
    final PromptOverlay getConfirmDialog() {
        if (confirmDialog == null) {
            confirmDialog = PromptOverlay.show(rootLayout, this);
        }
        return confirmDialog;
    }

    final void refreshMembership() {
        isLoading = true;
        // This is a new local dialog, not progressDialog, so dismissProgress and onDestroy do not
        // close it; it is passed to MemberQueryRunnable together with this activity and cannot be
        // dismissed with back.
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage("正在加载会员信息...");
        dialog.show();
        DisplayProvider.EXECUTOR.execute(new MemberQueryRunnable(this, dialog));
    }

    /**
     * ofYear is 1 for the 10000-coin card and 0 for the 1000-coin card, as onClick chooses.
     */
    private void exchangeMembership(int ofYear) {
        isLoading = true;
        // The overlay shows only a title and message, with no button labels and both flags false,
        // while the exchange runnable works.
        getConfirmDialog().show(
                "兑换会员", "正在兑换会员...",
                null, null, null, null, false, false
        );
        DisplayProvider.EXECUTOR.execute(new LoadMemberRunnable(this, ofYear));
    }

    /** Shows the card activation progress text in the overlay, without buttons. */
    final void handleCardMessage(String message) {
        getConfirmDialog().show("会员卡激活", message, null, null, null, null, false, false);
    }

    /** The card number has been used up by the request, so the field is cleared for the next one. */
    final void onCardActivateFinished() {
        cardInput.setText("");
    }

    /**
     * Does nothing if showProgress was never called or the dialog is already hidden.
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onAction(int type) {
        // Refresh always goes ahead; any other title bar action closes the screen only while
        // isLoading is false.
        if (type == ACTION_LOAD_VIP) {
            refreshMembership();
        } else if (!this.isLoading) {
            finish();
        }
    }

    /**
     * One dialog is reused: the first call creates it non-cancelable, and later calls only change
     * the message and show it if it is hidden.
     */
    public void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void updateMembershipViews(int stage) {
        // Every value shown comes from AppManager.accountInfo as it stands at the time of the
        // call.
        BabyProfile account = AppManager.accountInfo;

        // One builder is reused for every string below; each use first empties it with delete(0,
        // length).
        StringBuilder buffer = new StringBuilder();
        // Members get one of three texts: not logged in when accountType is 0, an expiry date
        // formatted from lastLoginTime when that is positive, or else a prompt to refresh.
        // Non-members get the not-a-member text.
        if (AppManager.getSession().isMember(Constants.DEFAULT_CODES)) {
            if (account.accountType == 0) {
                membershipStatusView.subText = "未登录";
            }
            else if (account.lastLoginTime > 0) {
                membershipStatusView.subText = buffer.delete(0, buffer.length())
                        .append("有效期至").append(CodecUtils.formatDate(account.lastLoginTime))
                        .toString();
            }
            else {
                membershipStatusView.subText = "* 请刷新会员信息 *";
            }
        }
        else {
            membershipStatusView.subText = "我还不是会员";
        }
        membershipStatusView.invalidate();

        // The 1000-coin card becomes available at a balance of 1000 or more; a balance of 999
        // keeps it gray with the insufficient-coins label.
        boolean zoomAllowed = false;
        if (account.balance >= 1000) {
            zoomAllowed = true;
        }
        // A button is rewritten only when its enabled state changes. The buttons start out
        // clickable because setOnClickListener makes a view clickable, so the first call with a
        // low balance switches them to gray.
        if (zoomAllowed != smallExchangeButton.isClickable()) {
            smallExchangeButton.setClickable(zoomAllowed);
            smallExchangeButton.text = zoomAllowed ? "立即兑换" : "星币不足";
            smallExchangeButton.backgroundColor = zoomAllowed ? PRIMARY_COLOR : 0xff999999;
            smallExchangeButton.invalidate();
        }

        boolean years = false;
        // The 10000-coin card needs a balance of at least 10000; a balance of 5000 enables only
        // the smaller card.
        if (account.balance >= 10000) {
            years = true;
        }
        if (years != bigExchangeButton.isClickable()) {
            bigExchangeButton.setClickable(years);
            bigExchangeButton.text = years ? "立即兑换" : "星币不足";
            bigExchangeButton.backgroundColor = years ? PRIMARY_COLOR : 0xff999999;
            bigExchangeButton.invalidate();
        }
        buffer.delete(0, buffer.length()).append("可用星币： ")
                .append(account.balance);
        starBalanceView.subText = buffer.toString();
        starBalanceView.invalidate();
        // Stage 3 shows the success overlay with the new expiry date and a single acknowledge
        // button. It then sets the status text to that date and sets AppManager.debugMode.
        if (stage == 3) {
            PromptOverlay dialog = getConfirmDialog();
            buffer.delete(0, buffer.length())
                    .append("星币兑换会员成功，您的会员有效期至")
                    .append(CodecUtils.formatDate(account.lastLoginTime));
            dialog.show("星币兑换会员", buffer.toString(), "我知道了", null, null, null, true, true);
            membershipStatusView.subText = buffer.delete(0, buffer.length())
                    .append("有效期至").append(CodecUtils.formatDate(account.lastLoginTime))
                    .toString();
            AppManager.debugMode = true;
        }
    }

    @Override
    public String getPageName() {
        return "星宝会员";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A resultCode of 1 equals Activity.RESULT_FIRST_USER; only that result for the login
        // request starts a refresh, and super still receives every result.
        if (requestCode == REQUEST_LOGIN && resultCode == 1) {
            refreshMembership();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View button) {
        // Hides the soft keyboard, which the card-number field may have opened, before any dialog
        // appears.
        AppManager.hideKeyboard(this);

        switch (button.getId()) {
            case ID_BUY_YEAR: // 购买 12 个月会员
                // The membership check picks the renew or buy title; both buy buttons pass it.
                showMembershipDialog(AppManager.getSession().isMember(Constants.DEFAULT_CODES), true);
                break;
            case ID_BUY_MONTH: // 购买 1 个月会员
                showMembershipDialog(AppManager.getSession().isMember(Constants.DEFAULT_CODES), false);
                break;

            case ID_EXCHANGE_YEAR: // 兑换"10000星币", 针对12个月会员
                exchangeMembership(1);
                break;
            case ID_EXCHANGE_MONTH: // 兑换"1000星币", 针对1个月会员
                exchangeMembership(0);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        // Every view is placed with an explicit layout() call in pixels, from the screen size and
        // a width scale factor. y1, y2 and buttonBottom are reused as running coordinates while
        // each row is stacked below the previous one.
        int screenWidth = AppManager.getScreenWidth(this);
        int screenHeight = AppManager.getScreenHeight(this);
        this.rootLayout = new XbLayout(this);
        this.rootLayout.setBackgroundColor(0xffebebeb);
        this.rootLayout.setScrollContainer(true);
        this.rootLayout.setVerticalScrollBarEnabled(true);

        TitleBar title = new TitleBar(this, this);
        title.title = "星宝会员";
        title.subtitle = "刷新";
        title.setBackgroundColor(0xff19b3ee);
        // TitleBar.titleBarWidth serves as the bar's height here and as the top of the scroll area
        // below.
        title.layout(0, 0, screenWidth, TitleBar.titleBarWidth);
        rootLayout.addView(title);

        XbLayout contentLayout = new XbLayout(this);
        contentLayout.setBackgroundColor(0xffebebeb);
        contentLayout.scrollable = true;
        ScrollView container = new ScrollView(this);
        container.setBackgroundColor(0xffebebeb);
        container.setScrollContainer(true);
        container.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT
        ));
        container.layout(0, TitleBar.titleBarWidth, screenWidth, screenHeight);
        container.addView(contentLayout);
        container.setOnTouchListener(new VipTouchListener(this));
        rootLayout.addView(container);

        float scaleFactor = AppManager.getScaleWidth(this);
        // Base sizes are scaled by the screen-width factor and rounded; at a factor of 1.0 a card
        // is 200 px tall, the left padding is 40 and the card side margin is 16.
        int cardOffset = Math.round(200.0F * scaleFactor);
        int leftPadding = Math.round(40.0F * scaleFactor);
        int cardMargin = Math.round(16.0F * scaleFactor);
        Resources res = getResources();
        float textSize = 40.0F * scaleFactor;

        StyledLabelView infoLable = new StyledLabelView(this);
        infoLable.backgroundColor = 0xffffffff;
        infoLable.text = "我的会员";
        infoLable.textColor = 0xff656565;
        infoLable.textSize = textSize;
        infoLable.subText = "我还不是会员";
        infoLable.subTextSize = textSize;
        infoLable.subTextColor = 0xffff992a;
        infoLable.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
        infoLable.padding = leftPadding;
        // The status row takes the first 166 scaled pixels; from here on, y1 tracks the bottom of
        // the last row placed.
        int y1 = Math.round(166.0F * scaleFactor);
        infoLable.layout(0, 0, screenWidth, 0 + y1);
        membershipStatusView = infoLable;
        contentLayout.addView(membershipStatusView);

        StyledLabelView labelMonth = new StyledLabelView(this);
        labelMonth.text = "在线购买";
        labelMonth.textColor = 0xff656565;
        labelMonth.textSize = textSize;
        labelMonth.padding = this.membershipStatusView.padding;
        labelMonth.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
        int y2 = Math.round(130.0F * scaleFactor);
        labelMonth.layout(0, y1, screenWidth, y1 + y2);
        contentLayout.addView(labelMonth);

        StyledLabelView cardYear = new StyledLabelView(this); // 购买12个月会员
        cardYear.backgroundColor = 0xffffffff;
        cardYear.leftIcon = AppManager.decodeResource(res, R.drawable.vip_12);
        cardYear.cornerRadius = 30.0F;
        cardYear.cornerStyle = 1;
        cardYear.padding = leftPadding;
        // The 12-month purchase card starts directly below the 130-pixel header.
        y1 += y2;
        cardYear.layout(cardMargin, y1, screenWidth - cardMargin, y1 + cardOffset);
        contentLayout.addView(cardYear);

        // Buy and exchange buttons share one column whose right edge sits 16 scaled pixels inside
        // the card, 226 wide. buttonBottom centres the button vertically: at a factor of 1.0, (200
        // - 78) / 2 = 61 pixels of space lie above and below it.
        int buttonWidth = Math.round(226.0F * scaleFactor);
        int buttonHeight = Math.round(78.0F * scaleFactor);
        int buttonRight = screenWidth - cardMargin;
        buttonRight -= Math.round(16.0F * scaleFactor);
        int buttonLeft = buttonRight - buttonWidth;
        y2 = y1 + cardOffset;
        int buttonBottom = y2 - (cardOffset - buttonHeight) / 2;
        StyledLabelView buyYeasrButton = new StyledLabelView(this);
        buyYeasrButton.setId(ID_BUY_YEAR);
        buyYeasrButton.setOnClickListener(this);
        buyYeasrButton.backgroundColor = 0xffff992a;
        buyYeasrButton.text = "立即购买";
        buyYeasrButton.textColor = 0xffffffff;
        buyYeasrButton.textSize = textSize;
        buyYeasrButton.cornerRadius = 30.0F;
        buyYeasrButton.setHilighted(0xff0066cc);
        int topPosition = buttonBottom - buttonHeight;
        buyYeasrButton.layout(buttonLeft, topPosition, buttonRight, buttonBottom);
        contentLayout.addView(buyYeasrButton);

        ImageView priceYear = new ImageView(this);
        Bitmap priceYearImg = AppManager.decodeResource(res, R.drawable.vip_price_12);
        priceYear.setImageBitmap(priceYearImg);

        // Centres the price image in the gap between the icon's right edge a (cardMargin +
        // leftPadding + icon width) and the button's left edge b, as (a + b - w) / 2. For example,
        // a = 176, b = 600 and w = 200 give 288, so the image spans 288 to 488 around the midpoint
        // 388.
        int bitmapLeft = buttonLeft + cardMargin + leftPadding + cardYear.leftIcon.getWidth() - priceYearImg.getWidth();
        bitmapLeft = bitmapLeft / 2;
        // Vertical placement uses the same centring as the button, with the image height in place
        // of buttonHeight.
        buttonBottom = y2 - (cardOffset - priceYearImg.getHeight()) / 2;
        priceYear.layout(bitmapLeft, buttonBottom - priceYearImg.getHeight(), bitmapLeft + priceYearImg.getWidth(), buttonBottom);
        contentLayout.addView(priceYear);

        ImageView tipsYear = new ImageView(this);
        Bitmap tipsYearImg = AppManager.decodeResource(res, R.drawable.vip_price_note_12);
        tipsYear.setImageBitmap(tipsYearImg);

        int noteLeft = cardMargin + Math.round(12.0F * scaleFactor);
        // The note image starts 24 scaled pixels above the card top, so it overlaps the header row
        // above the card.
        int bitmapTop = y2 - cardOffset - Math.round(24.0F * scaleFactor);
        tipsYear.layout(noteLeft, bitmapTop, noteLeft + tipsYearImg.getWidth(), bitmapTop + tipsYearImg.getHeight());
        contentLayout.addView(tipsYear);

        // The month card copies the year card's style and replaces the icon, the corner style and
        // the border; its top is the year card's bottom, y2.
        StyledLabelView cardMonth = cardYear.copy();
        cardMonth.leftIcon = AppManager.decodeResource(res, R.drawable.vip_1);
        cardMonth.cornerStyle = 2;
        cardMonth.setBordersWithStrokeWidth(0xffebebeb, Math.round(2.0F * scaleFactor), 0, 4, 0, 0);
        // 一个月的购买卡片
        y1 = y2 + cardOffset;
        cardMonth.layout(cardMargin, y2, screenWidth - cardMargin, y1);
        contentLayout.addView(cardMonth);

        // buttonBottom first holds the centred bottom and is then reassigned to the top, so the
        // layout call below adds buttonHeight back.
        buttonBottom = y1 - (cardOffset - buttonHeight) / 2;
        StyledLabelView buyMonthButton = buyYeasrButton.copy(); // 购买1个月会员
        buyMonthButton.setId(ID_BUY_MONTH);
        buyMonthButton.setOnClickListener(this);
        buyMonthButton.text = "立即购买";
        buttonBottom = buttonBottom - buttonHeight;
        buyMonthButton.layout(buttonLeft, buttonBottom, buttonRight, buttonBottom + buttonHeight);
        contentLayout.addView(buyMonthButton);

        ImageView priceMonth = new ImageView(this);
        Bitmap priceMonthImg = AppManager.decodeResource(res, R.drawable.vip_price_1);
        priceMonth.setImageBitmap(priceMonthImg);
        // Same centring as the year price image, done in separate steps.
        bitmapLeft = buttonLeft + cardMargin + leftPadding;
        bitmapLeft += cardMonth.leftIcon.getWidth();
        bitmapLeft -= priceMonthImg.getWidth();
        bitmapLeft = bitmapLeft / 2;
        buttonBottom = y1 - (cardOffset - priceMonthImg.getHeight()) / 2;
        priceMonth.layout(bitmapLeft, buttonBottom - priceMonthImg.getHeight(), bitmapLeft + priceMonthImg.getWidth(), buttonBottom);
        contentLayout.addView(priceMonth);

        ImageView tipsMonth = new ImageView(this);
        Bitmap tipsMonthImg = AppManager.decodeResource(res, R.drawable.vip_price_note_1);
        tipsMonth.setImageBitmap(tipsMonthImg);
        bitmapTop = y1 - cardOffset - Math.round(24.0F * scaleFactor);
        tipsMonth.layout(noteLeft, bitmapTop, noteLeft + tipsMonthImg.getWidth(), bitmapTop + tipsMonthImg.getHeight());
        contentLayout.addView(tipsMonth);

        StyledLabelView labelCoin = new StyledLabelView(this);
        labelCoin.text = "星币兑换";
        labelCoin.textColor = 0xff656565;
        labelCoin.textSize = textSize;
        labelCoin.subText = "可用星币： 0";
        labelCoin.subTextColor = 0xff5abbf6;
        labelCoin.subTextSize = 32.0F * scaleFactor;
        labelCoin.padding = this.membershipStatusView.padding;
        labelCoin.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
        this.starBalanceView = labelCoin;
        int y3 = Math.round(130.0F * scaleFactor);
        // The coin header starts at the month card's bottom, y1; updateMembershipViews later
        // replaces its balance text.
        labelCoin.layout(0, y1, screenWidth, y1 + y3);
        contentLayout.addView(labelCoin);

        StyledLabelView cardCoinYear = new StyledLabelView(this);
        cardCoinYear.leftIcon = AppManager.decodeResource(res, R.drawable.vip_12);
        cardCoinYear.text = "10000星币";
        cardCoinYear.textColor = PRIMARY_COLOR;
        cardCoinYear.textSize = textSize;
        cardCoinYear.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
        cardCoinYear.cornerRadius = 30.0F;
        cardCoinYear.cornerStyle = 1;
        cardCoinYear.padding = leftPadding;
        cardCoinYear.backgroundColor = 0xffffffff;
        y1 += y3;
        cardCoinYear.layout(cardMargin, y1, screenWidth - cardMargin, y1 + cardOffset);
        contentLayout.addView(cardCoinYear);

        // The exchange buttons use the same centred column as the buy buttons, with their position
        // derived directly from y1.
        buttonBottom = y1 + cardOffset - (cardOffset - buttonHeight) / 2;
        StyledLabelView labelButton = new StyledLabelView(this);
        this.bigExchangeButton = labelButton;
        labelButton.setId(ID_EXCHANGE_YEAR);
        labelButton.setOnClickListener(this);
        labelButton.backgroundColor = PRIMARY_COLOR;
        labelButton.text = "立即兑换";
        labelButton.textColor = 0xffffffff;
        labelButton.textSize = textSize;
        labelButton.cornerRadius = 30.0F;
        labelButton.setHilighted(0xff0066cc);
        buttonBottom = buttonBottom - buttonHeight;
        labelButton.layout(buttonLeft, buttonBottom, buttonRight, buttonBottom + buttonHeight);
        contentLayout.addView(labelButton);

        StyledLabelView cardCoinMonth = cardCoinYear.copy();
        cardCoinMonth.leftIcon = AppManager.decodeResource(res, R.drawable.vip_1);
        cardCoinMonth.text = "1000星币";
        cardCoinMonth.cornerStyle = 2;
        cardCoinMonth.setBordersWithStrokeWidth(0xffebebeb, Math.round(2.0F * scaleFactor), 0, 4, 0, 0);
        y1 += cardOffset;
        // 1000星币兑换的卡片
        cardCoinMonth.layout(cardMargin, y1, screenWidth - cardMargin, y1 + cardOffset);
        contentLayout.addView(cardCoinMonth);

        buttonBottom = y1 + cardOffset - (cardOffset - buttonHeight) / 2;
        // The small button copies the big one and gets its own id and listener, so both start out
        // clickable and blue.
        StyledLabelView labelButton2 = this.bigExchangeButton.copy(); // 1000星币兑换会员
        this.smallExchangeButton = labelButton2;
        labelButton2.setId(ID_EXCHANGE_MONTH);
        labelButton2.setOnClickListener(this);
        labelButton2.text = "立即兑换";
        buttonBottom = buttonBottom - buttonHeight;
        labelButton2.layout(buttonLeft, buttonBottom, buttonRight, buttonBottom + buttonHeight);
        contentLayout.addView(labelButton2);

        StyledLabelView labelCard = new StyledLabelView(this);
        labelCard.text = "会员卡激活";
        labelCard.textColor = 0xff656565;
        labelCard.textSize = textSize;
        labelCard.padding = this.membershipStatusView.padding;
        labelCard.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
        y1 += cardOffset;
        // buttonBottom here holds the header's bottom, which is also the top of the activation
        // card.
        buttonBottom = y1 + Math.round(130.0F * scaleFactor);
        labelCard.layout(0, y1, screenWidth, buttonBottom);
        contentLayout.addView(labelCard);

        StyledLabelView cardActivate = new StyledLabelView(this);
        cardActivate.backgroundColor = 0xffffffff;
        cardActivate.textColor = PRIMARY_COLOR;
        cardActivate.textSize = textSize;
        cardActivate.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
        cardActivate.cornerRadius = 30.0F;
        cardActivate.cornerStyle = 0;
        cardActivate.padding = leftPadding;
        y1 = buttonBottom + cardOffset;
        cardActivate.layout(cardMargin, buttonBottom, screenWidth - cardMargin, y1);
        contentLayout.addView(cardActivate);

        buttonBottom = y1 - (cardOffset - buttonHeight) / 2;
        int buttonTop = buttonBottom - buttonHeight;
        // The activation button copies the blue exchange style but gets no click listener in this
        // class. It is set gray and non-clickable only after RedeemCodePresenter is constructed,
        // so that is the state the screen opens with.
        StyledLabelView labelButton3 = this.bigExchangeButton.copy();
        labelButton3.setId(ID_ACTIVATE_CARD);
        labelButton3.text = "立即激活";
        labelButton3.layout(buttonLeft, buttonTop, buttonRight, buttonBottom);
        contentLayout.addView(labelButton3);

        EditText inputCard = new EditText(this);
        inputCard.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputCard.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        inputCard.setTextColor(PRIMARY_COLOR);
        inputCard.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        inputCard.setBackgroundColor(0xfff0f0f0);
        inputCard.setHint("请输入会员卡号");
        inputCard.setHintTextColor(0xffcccccc);
        int left = cardMargin + Math.round(16.0F * scaleFactor);
        y2 = Math.round(16.0F * scaleFactor);
        int right = buttonLeft - Math.round(16.0F * scaleFactor);
        // The field runs from 16 scaled pixels inside the card to 16 pixels left of the button,
        // and extends y2 / 4 beyond the button's top and bottom, which is 4 pixels each way at a
        // factor of 1.0.
        inputCard.layout(left, buttonTop - y2 / 4, right, buttonBottom + y2 / 4);
        contentLayout.addView(inputCard);
        cardInput = inputCard;
        new RedeemCodePresenter(this, inputCard, labelButton3, dialogCallback);
        labelButton3.setClickable(false);
        labelButton3.backgroundColor = 0xff999999;
        labelButton3.invalidate();

        // The content height is the last card's bottom plus 130 scaled pixels of trailing space;
        // the ScrollView scrolls over this fixed size.
        contentLayout.layout(0, 0, screenWidth, y1 + Math.round(130.0F * scaleFactor));

        this.setContentView(this.rootLayout);
        // Fills in the status, balance and button states from current account data before any
        // refresh; stage 1 skips the success overlay.
        this.updateMembershipViews(ACTION_LOAD_VIP);
    }

    @Override
    protected void onDestroy() {
        // Android reports a dialog still showing when its activity is destroyed as a leaked
        // window, so the shared progress dialog is closed first.
        dismissProgress();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // getConfirmDialog creates the overlay if needed, so each key press goes to the overlay
        // first; only keys it does not handle reach the default handling.
        PromptOverlay promptView = getConfirmDialog();
        if (promptView.handleBackKey(keyCode, msg)) {
            return true;
        }

        boolean consumed = super.onKeyDown(keyCode, msg);
        return consumed;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An overlay created before the pause is replaced by a new one attached to rootLayout; if
        // none existed, none is created until it is needed.
        if (confirmDialog != null) {
            confirmDialog = PromptOverlay.show(rootLayout, this);
        }
    }
}
