/*
 * Screen for activating a physical membership card by its number. onCreate inflates the layout,
 * puts a TitleBar in the title container, lets bindViews wire the card field and both buttons, and
 * has addLoginPrompt attach a hidden login prompt. Clicks on the two buttons become messages 0 and
 * 1 on VIPActivateHandler. submitCardNumber and activateMembership read the entered number and run
 * SubmitCardTask or ActivateCardTask on AppServices.executor.
 */
package com.dorvetra.park.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.track.agent.PageTracker;
import com.dorvetra.util.AppServices;
import com.dorvetra.park.R;
import com.dorvetra.ui.TextButton;
import com.dorvetra.ui.TitleActionListener;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.ui.XbLayout;

public class VIPActivateAct extends BaseActivity implements OnClickListener {

	private EditText cardInput;
	TextView messageView;
	View submitButton;
	View activateButton;
	private RelativeLayout rootLayout;
	XbLayout loginPromptLayout;
	ProgressDialog progressDialog;
	
	/**
	 * Must run after setContentView, because each view is looked up by id in the inflated layout;
	 * it ends by putting the screen in the input state.
	 */
	private void bindViews() {
		cardInput = (EditText)findViewById(R.id.vip_activate_ed_card);
		messageView = (TextView) findViewById(R.id.vip_activate_tv_msg);
		submitButton = findViewById(R.id.vip_activate_tv_submit);
		activateButton = findViewById(R.id.vip_activate_tv_activate);
		submitButton.setOnClickListener(this);
		activateButton.setOnClickListener(this);
		showInputState();
		//--监听EditText内容改变
		this.cardInput.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			// Caps the card number at 14 characters. At 14 the keyboard is hidden, and longer text
			// such as a 16-character paste is cut to its first 14. That delete fires this watcher
			// again with length 14, which only hides the keyboard, so the recursion stops there.
			public void afterTextChanged(Editable s) {
				if (s != null) {
					if (s.length() >= 14) {
						if (s.length() > 14) {
							s.delete(14, s.length());
						}
						hideKeyboard(VIPActivateAct.this.cardInput);
					}
				}
			}
		});
		
		//-- 监听触摸设置键盘隐藏
		rootLayout.setOnTouchListener(new OnTouchListener() {
			// Any touch on the background hides the keyboard; returning false leaves the touch for
			// other handlers.
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard(VIPActivateAct.this.cardInput);
				return false;
			}
		});
	}
	
	/**
	 * Uses the given view's window token; a null view does nothing.
	 */
	final void hideKeyboard(View view) {
		InputMethodManager imm = 
		(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	
	/**
	 * The dialog is created once as non-cancellable; a null message is replaced by the string
	 * resource strId.
	 */
	void showProgressDialog(String message, int strId){
		if(progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
		}
		if(message == null) {
			message = this.getString(strId);
		}
		progressDialog.setMessage(message);
		if(!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}
	
	final void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	 }
	
	/**
	 * The number is read here, and only the resulting string is passed to SubmitCardTask on the
	 * executor.
	 */
	final void submitCardNumber(){
		final String num = this.cardInput.getText().toString();
		AppServices.executor.execute(new SubmitCardTask(this, num));
	}
	
	final void activateMembership(){
		final String num = this.cardInput.getText().toString();
		AppServices.executor.execute(new ActivateCardTask(this, num));
	}
	
	@SuppressLint("HandlerLeak")
	VIPActivateHandler handler = new VIPActivateHandler(this);

	/**
	 * Shows submit, hides activate and puts the card instructions in the message view.
	 */
	final void showInputState(){
		submitButton.setVisibility(View.VISIBLE);
		activateButton.setVisibility(View.GONE);
		messageView.setText("        如果您购买了实体会员卡，请刮开背面的卡号区域，输入卡号，并按照提示进行操作即可激活该卡。\n        如果您在线购买会员则无需激活。");
	}
	
	/**
	 * Builds the prompt once, hidden, then adds it to rootLayout. Sizes follow density: with
	 * density 2 on a 1920 px tall screen, rows are 200 and margins 40. The text area ends at 1920
	 * - 200 - 200 - 40 - 40 = 1440, the login button spans 1440 to 1640 and back spans 1680 to
	 * 1880, leaving 40 px below.
	 */
	private void addLoginPrompt() {
		
		// Both buttons share this listener and are told apart by ids 2 and 3.
		LoginPromptClickListener listener = new LoginPromptClickListener(this);
		if(loginPromptLayout == null) {
			loginPromptLayout = new XbLayout(this);
			loginPromptLayout.setVisibility(View.GONE);
			loginPromptLayout.setBackgroundColor(0xfff5f5f5);
			loginPromptLayout.setScrollContainer(true);
			loginPromptLayout.setVerticalScrollBarEnabled(true);
			float density = AppServices.getDensity(this);
			int subTitleHeight = Math.round(100 * density);
			int bigMargin = Math.round(20 * density);
			int contentWidth = AppServices.getScreenWidth(this) - bigMargin;
			int contentHeight = AppServices.getScreenHeight(this) - subTitleHeight - subTitleHeight - bigMargin - bigMargin;
			TextView view = new TextView(this);
			view.setText("为了您的财产安全，请您登录之后再使用会员卡。");
			view.setWidth(contentWidth - bigMargin);
			view.setHeight(contentHeight - bigMargin);
			view.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
			view.setTextColor(0xff666666);
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 46 * density);
			view.layout(bigMargin, bigMargin, contentWidth, contentHeight);
			loginPromptLayout.addView(view);
			TextButton loginButton = new TextButton(this);
			loginButton.setOnClickListener(listener);
			loginButton.setId(2);
			loginButton.cornerRadius = 10;
			loginButton.text = "立即登录";
			loginButton.textSize = density * 46;
			loginButton.textColor = 0xffffffff;
			loginButton.bgDrawable = null;
			loginButton.bgColor = 0xffcc0014;
			loginButton.gravity = Gravity.CENTER;
			loginButton.setBorder(0, 1, 1, 1, 1);
			loginButton.textPadding = 0;
			loginButton.setHilighted(0xff0066cc);
			loginButton.layout(bigMargin, contentHeight, contentWidth, contentHeight + subTitleHeight);
			loginPromptLayout.addView(loginButton);

			// Starts as a copy of the fully configured login button, then gets its own listener,
			// id, text, color and position.
			TextButton backButton = loginButton.copy();
			backButton.setOnClickListener(listener);
			backButton.setId(3);
			backButton.text = "返回";
			backButton.bgColor = 0xff33cc33;
			backButton.layout(bigMargin, contentHeight + subTitleHeight + bigMargin, contentWidth, contentHeight + subTitleHeight + bigMargin + subTitleHeight);
			loginPromptLayout.addView(backButton);
		}
		this.rootLayout.addView(loginPromptLayout);
	}
	
	@Override
	public void onClick(View v) {
		// Submit sends message 0 and activate sends message 1 to the handler rather than acting
		// inline; both hide the keyboard.
		if(v.getId() == R.id.vip_activate_tv_submit){
			handler.sendEmptyMessage(0);
			this.hideKeyboard(v);
		}
		else if(v.getId() == R.id.vip_activate_tv_activate){
			handler.sendEmptyMessage(1);
			this.hideKeyboard(v);
		}
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated root is kept in rootLayout, which bindViews and addLoginPrompt both use.
		this.rootLayout = (RelativeLayout) View.inflate(this, R.layout.vip_layout_activate, null);
		setContentView(rootLayout);
		
		TitleBar view = new TitleBar(this, new TitleActionListener() {
			
				@Override
				public void overrideTransition(int backTransition) {
					if (backTransition == 0) {
						VIPActivateAct.this.finish();
					}
				}
			});
		view.title = "会员卡激活";
		view.setBackgroundColor(0xffcc0014);
		view.setLayoutParams(new RelativeLayout.LayoutParams(AppServices.getScreenWidth(this), TitleBar.barHeight));
		((RelativeLayout) findViewById(R.id.vip_activate_rl_title)).addView(view);
		// Order matters: bindViews needs the content view set above, and addLoginPrompt adds to
		// the rootLayout assigned there.
		bindViews();
		this.addLoginPrompt();
	}
	
	protected void onDestroy() {
		// A dialog that is still showing is dismissed before the activity is destroyed.
		dismissProgressDialog();
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
		PageTracker.onPageEnd(getClass().getSimpleName());
		PageTracker.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		PageTracker.onPageStart(getClass().getSimpleName());
		PageTracker.onResume(this);
	}
}
