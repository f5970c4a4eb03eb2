/*
 * Shows the account balance and offers two recharge modes on one absolutely positioned layout:
 * quick recharge with four amount tiles, or card recharge with a number field, a submit button and
 * a message area. onCreate places every view by pixel coordinates, and switchMode swaps which
 * group is visible and which tab looks active. onClick routes by view id: 20/50/100/300 start a
 * payment, 1 and 2 switch mode, and 3 runs a card step chosen by the view's tag. Background steps
 * run on ThreadPools.executor behind a shared non-cancelable progress dialog. keyHandler is
 * created in onResume and gets the first chance at key presses in onKeyDown.
 */
package com.dorvetra.park.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.a.a.g;
import com.baidu.mobstat.StatService;
import com.dorvetra.model.BabyProfile;
import com.dorvetra.util.AppServices;
import com.dorvetra.util.ThreadPools;
import com.dorvetra.pay.RechargeDialogs;
import com.dorvetra.ui.PromptOverlay;
import com.dorvetra.ui.TextButton;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.ui.XbLayout;

public class BalanceAct extends BaseActivity implements
		android.view.View.OnClickListener {

	/**
	 * Created lazily by showProgress and reused for every later message.
	 */
	ProgressDialog progressDialog;

	/**
	 * Does nothing if no dialog was ever created or it is already hidden, so it can be called
	 * after any outcome.
	 */
	final void dismissProgress() {
		if ((progressDialog != null) && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 1 is quick recharge and 2 is card recharge; it starts at 1 to match the look onCreate
	 * builds, because switchMode does nothing when asked for the current mode.
	 */
	private int mode = 1;
	private XbLayout rootLayout;
	BabyProfile account;
	BalanceStateHelper stateHelper = new BalanceStateHelper(this);
	PromptOverlay keyHandler;
	TextButton balanceText;
	TextButton submitButton;
	EditText cardNumberInput;
	TextView messageView;
	private TextButton rechargeButton;
	private TextButton cardRechargeButton;
	private TextButton amount20Button;
	private TextButton amount50Button;
	private TextButton amount100Button;
	private TextButton amount300Button;

	/**
	 * The active tab gets the solid red fill and is made non-clickable, so tapping it again does
	 * nothing; the other tab becomes a bordered, clickable one. Its colour fields are assigned
	 * directly, so invalidate() is needed to redraw it. INVISIBLE rather than GONE keeps each
	 * hidden view's fixed bounds.
	 */
	private void switchMode(final int newMode) {
		if (mode != newMode) {
			mode = newMode;
			if (mode == 1) {
				// recharge
				rechargeButton.textColor = 0xffffffff;
				rechargeButton.backgroundColor = 0xffcc0014;
				rechargeButton.setBorder(0, 0, 0, 0, 0, 0);
				rechargeButton.setClickable(false);
				rechargeButton.invalidate();
				cardRechargeButton.textColor = 0xff666666;
				cardRechargeButton.backgroundColor = 0x00000000;
				cardRechargeButton.setBorder(0xffcc0014, 6, 0, 0, 0, 1);
				cardRechargeButton.setClickable(true);
				cardRechargeButton.invalidate();
				amount20Button.setVisibility(View.VISIBLE);
				amount50Button.setVisibility(View.VISIBLE);
				amount100Button.setVisibility(View.VISIBLE);
				amount300Button.setVisibility(View.VISIBLE);
				cardNumberInput.setVisibility(View.INVISIBLE);
				submitButton.setVisibility(View.INVISIBLE);
				messageView.setVisibility(View.INVISIBLE);
			} else {
				// card submit
				rechargeButton.textColor = 0xff666666;
				rechargeButton.backgroundColor = 0x00000000;
				rechargeButton.setBorder(0xffcc0014, 6, 0, 0, 0, 1);
				rechargeButton.setClickable(true);
				rechargeButton.invalidate();
				cardRechargeButton.textColor = 0xffffffff;
				cardRechargeButton.backgroundColor = 0xffcc0014;
				cardRechargeButton.setBorder(0, 0, 0, 0, 0, 0);
				cardRechargeButton.setClickable(false);
				cardRechargeButton.invalidate();
				amount20Button.setVisibility(View.INVISIBLE);
				amount50Button.setVisibility(View.INVISIBLE);
				amount100Button.setVisibility(View.INVISIBLE);
				amount300Button.setVisibility(View.INVISIBLE);
				cardNumberInput.setVisibility(View.VISIBLE);
				submitButton.setVisibility(View.VISIBLE);
				messageView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * When aMessage is null the text comes from resource aRid; the shown callers pass a literal
	 * message and 0. If the dialog is already up, only its message changes, so chained steps reuse
	 * one dialog. It cannot be cancelled, so the user waits for the task.
	 */
	void showProgress(String aMessage, int aRid) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
		}
		progressDialog.setMessage((aMessage == null) ? getString(aRid)
				: aMessage);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * A user id of 0 means the account is not loaded yet, so RechargeTask runs in the background
	 * with the same callback; otherwise the payment dialog opens at once. Example: tapping the 50
	 * tile calls this with 50, which is passed as the amount.
	 */
	private void startRecharge(int amount) {

		RechargeCallback callback = new RechargeCallback(this, this);
		if (account.getUserId() == 0) {
			showProgress("加载账号信息", 0);
			ThreadPools.executor.execute(new RechargeTask(this, amount, callback));
		} else {
			RechargeDialogs.pay(this, account.getUserId(), "星宝乐园充值",
					"星宝乐园充值/n金额：" + amount + "元", amount, 0,
					callback, -1, null, null);
		}
	}

	/**
	 * "submit" starts the card lookup and "use" starts applying the card; any other tag is ignored
	 * and shows no dialog.
	 */
	public void handleAction(final String tag) {
		if ("submit".equals(tag)) {
			showProgress("获取卡号详情", 0);
			ThreadPools.executor.execute(new CardQueryTask(this));
		} else if ("use".equals(tag)) {
			showProgress("使用星宝卡", 0);
			ThreadPools.executor.execute(new UseCardTask(this));
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Every click, including taps on the root layout and message view, first hides the soft
		// keyboard and the input cursor; views whose ids match no branch below do nothing more.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		cardNumberInput.setCursorVisible(false);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		// The amount tiles' ids are their amounts, so the id passes straight through as the value.
		if ((id == 20) || (id == 50) || (id == 100) || (id == 300)) {

			startRecharge(id);
		} else if ((id == 1) || (id == 2)) {
			switchMode(id);
		} else if (id == 3) {
			handleAction((String) (view.getTag()));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.account = AppServices.account;
		rootLayout = new XbLayout(this);
		rootLayout.setOnClickListener(this);
		rootLayout.setBackgroundColor(0xfff5f5f5);
		rootLayout.setScrollContainer(true);
		rootLayout.setVerticalScrollBarEnabled(true);

		// Views are placed with layout() in pixels, scaled by density, and top accumulates down
		// the screen; for example, at density 2 the caption row is 160 px tall.
		int w = AppServices.getScreenWidth(this);
		TitleBar titleBar = new TitleBar(this, null);
		titleBar.title = "余额";
		titleBar.setBackgroundColor(0xffcc0014);
		titleBar.layout(0, 0, w, TitleBar.barHeight);
		rootLayout.addView(titleBar);
		float density = AppServices.getDensity(this);
		getResources();
		int topTitleH = TitleBar.barHeight;
		int currentBalanceH = Math.round(80 * density);
		TextButton currentBalanceText = new TextButton(this);
		currentBalanceText.text = "当前余额（元）";
		currentBalanceText.textSize = 28 * density;
		currentBalanceText.textColor = 0xff666666;
		currentBalanceText.backgroundColor = 0x00000000;
		currentBalanceText.gravity = Gravity.CENTER | Gravity.LEFT;
		currentBalanceText.textPaddingLeft = Math.round(18 * density);
		int top = topTitleH;
		currentBalanceText.layout(0, top, w, top + currentBalanceH);
		rootLayout.addView(currentBalanceText);

		int balanceH = Math.round(180 * density);
		float balanceFontSize = 128 * density;
		balanceText = new TextButton(this);
		// The balance text is read once here; nothing in this class refreshes it.
		balanceText.text = account.getBalanceText();
		balanceText.textSize = balanceFontSize;
		balanceText.textColor = 0xff339933;
		balanceText.typeface = Typeface.DEFAULT_BOLD;
		balanceText.backgroundColor = 0x00000000;
		balanceText.gravity = Gravity.CENTER;
		top += currentBalanceH;
		balanceText.layout(0, top, w, top + balanceH);
		rootLayout.addView(balanceText);
		int buttonH = Math.round(80 * density);
		float buttonFontSize = 40 * density;
		rechargeButton = new TextButton(this);
		rechargeButton.setId(1);
		rechargeButton.setOnClickListener(this);
		rechargeButton.text = "快速充值";
		rechargeButton.textSize = buttonFontSize;
		rechargeButton.textColor = 0xffffffff;
		rechargeButton.backgroundColor = 0xffcc0014;
		rechargeButton.gravity = Gravity.CENTER;
		rechargeButton.setHilighted(0xffD5D5D5);
		top += balanceH;
		rechargeButton.layout(0, top, Math.round((float) w / 2), top
				+ buttonH);
		rootLayout.addView(rechargeButton);
		// The copy inherits text size, gravity and highlight colour, then gets its own id,
		// listener, text and the inactive-tab style.
		cardRechargeButton = rechargeButton.copy();
		cardRechargeButton.setId(2);
		cardRechargeButton.setOnClickListener(this);
		cardRechargeButton.text = "星宝卡充值";
		cardRechargeButton.textColor = 0xff666666;
		cardRechargeButton.backgroundColor = 0x00000000;
		cardRechargeButton.setBorder(0xffcc0014, 6, 0, 0, 0, 1);
		cardRechargeButton.layout(Math.round((float) w / 2), top, w, top
				+ buttonH);
		rootLayout.addView(cardRechargeButton);

		int amountCount = 2;
		// Two square tiles per row with equal gaps at the sides and between them: for w=1080 and
		// density 1, amountDim=324 and the gap is (1080-648)/3=144, so the tiles start at x=144
		// and x=612.
		int amountDim = Math.round(324 * density);
		int amountInterval = Math
				.round(((float) w - amountDim * amountCount)
						/ (amountCount + 1));
		int amountLeft = amountInterval;
		int amountTop = top + buttonH + amountInterval;
		// the card input area takes the place of the amount buttons
		int firstRowTop = amountTop;
		float amountFontSize = 120 * density;
		amount20Button = new TextButton(this);
		amount20Button.setId(20);
		amount20Button.setOnClickListener(this);
		amount20Button.text = "20";
		amount20Button.textSize = amountFontSize;
		amount20Button.textColor = 0xffffffff;
		amount20Button.typeface = Typeface.DEFAULT_BOLD;
		amount20Button.backgroundColor = 0xffcc0014;
		amount20Button.gravity = Gravity.CENTER;
		amount20Button.cornerRadius = 20 * density;
		amount20Button.setHilighted(0xff339933);
		amount20Button.layout(amountLeft, amountTop, amountLeft + amountDim,
				amountTop + amountDim);
		rootLayout.addView(amount20Button);
		amount50Button = amount20Button.copy();
		amount50Button.setId(50);
		amount50Button.setOnClickListener(this);
		amount50Button.text = "50";
		// Java evaluates arguments left to right, so amountLeft is advanced before amountLeft +
		// amountDim is computed and the right edge uses the new left.
		amount50Button.layout(amountLeft += amountDim + amountInterval,
				amountTop, amountLeft + amountDim, amountTop + amountDim);
		rootLayout.addView(amount50Button);
		amountTop += amountDim + amountInterval;
		amountLeft = amountInterval;
		amount100Button = amount20Button.copy();
		amount100Button.setId(100);
		amount100Button.setOnClickListener(this);
		amount100Button.text = "100";
		amount100Button.layout(amountLeft, amountTop, amountLeft + amountDim,
				amountTop + amountDim);
		rootLayout.addView(amount100Button);
		amount300Button = amount20Button.copy();
		amount300Button.setId(300);
		amount300Button.setOnClickListener(this);
		amount300Button.text = "300";
		amount300Button.layout(amountLeft += amountDim + amountInterval,
				amountTop, amountLeft + amountDim, amountTop + amountDim);
		rootLayout.addView(amount300Button);

		int hotSpacingX = Math.round(20 * density);
		int hotSpacingY = Math.round(100 * density);
		int hotDimX = w - 2 * hotSpacingX;
		int hotDimY = Math.round(100 * density);
		cardNumberInput = new EditText(this);
		cardNumberInput.setVisibility(View.INVISIBLE);
		cardNumberInput.setWidth(hotDimX);
		cardNumberInput.setHeight(hotSpacingY);
		cardNumberInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, 46 * density);
		cardNumberInput.setTextColor(0xff666666);
		cardNumberInput.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		cardNumberInput.setHint("请输入16位星宝卡号");
		cardNumberInput.setFocusableInTouchMode(true);
		cardNumberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Resetting to the first tile row puts the card field in the space the tiles use; only one
		// group is visible at a time.
		amountTop = firstRowTop;

		cardNumberInput.layout(hotSpacingX, amountTop, hotSpacingX + hotDimX,
				amountTop + hotDimY);
		cardNumberInput.addTextChangedListener(new CardNumberWatcher(this));
		// Each card widget sits hotDimY plus two margins below the previous one.
		amountTop += hotDimY + 2 * hotSpacingX;
		submitButton = new TextButton(this);
		submitButton.setVisibility(View.INVISIBLE);
		submitButton.setOnClickListener(this);
		submitButton.setId(0x3);
		submitButton.text = "提交卡号";
		submitButton.setTag("submit");
		submitButton.textSize = 46 * density;
		submitButton.textColor = 0xffffffff;
		submitButton.cornerRadius = 10;
		submitButton.backgroundColor = 0xffcc0014;
		submitButton.gravity = Gravity.CENTER;
		submitButton.setHilighted(0xffD5D5D5);
		submitButton.layout(hotSpacingX, amountTop, hotSpacingX + hotDimX,
				amountTop + hotDimY);
		rootLayout.addView(submitButton);
		amountTop += hotDimY + 2 * hotSpacingX;
		messageView = new TextView(this);
		messageView.setVisibility(View.INVISIBLE);
		messageView.setOnClickListener(this);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 46 * density);
		messageView.setTextColor(0xff666666);
		messageView.setGravity(Gravity.TOP | Gravity.LEFT);
		// The message area stretches down to one margin above the bottom of the screen.
		messageView.layout(hotSpacingX, amountTop, hotSpacingX + hotDimX,
				AppServices.getScreenHeight(this) - hotSpacingX);
		rootLayout.addView(messageView);

		// Added last, so it is drawn above the views added earlier.
		rootLayout.addView(cardNumberInput);
		setContentView(rootLayout);
		// Quick recharge is the starting mode, so its tab starts non-clickable, as switchMode
		// would leave it.
		rechargeButton.setClickable(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// The prompt overlay is asked first; only keys it does not handle reach the back-key and
		// default paths.
		if (keyHandler.handleBackKey(keyCode, event)) {
			result = true;
		} else {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				finish();
			} else {
				result = super.onKeyDown(keyCode, event);
			}
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		g.b(this.getClass().getSimpleName());
		g.a(this);
	}

	@Override
	protected void onResume() {
		// Rebuilt on every resume before onKeyDown can use it.
		keyHandler = PromptOverlay.show(rootLayout, this);
		super.onResume();
		StatService.onResume(this);
		g.a(this.getClass().getSimpleName());
		g.b(this);
	}

}
