/*
 * Builds a password-recovery screen entirely in code, placing each view at absolute pixel bounds
 * inside an XbLayout root. The user fills in an account, an email or both, then taps the submit
 * label. onClick checks the input, shows a progress dialog that can't be cancelled, and hands both
 * Editables and the dialog to a FindpwdTask run on DisplayProvider.EXECUTOR. showMessage can later
 * lay a result panel over the form, below the title bar. Every clickable view shares the one
 * onClick, including the root and that panel, so a tap anywhere hides the soft keyboard.
 */
package com.dorvetra.park.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvetra.app.BaseActivity;
import com.dorvetra.ui.StyledLabelView;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.ui.XbLayout;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.DisplayProvider;

public class FindpwdAct extends BaseActivity implements View.OnClickListener
{
	private static final int ID_UNUSED_LABEL   	= 3;           
	/**
	 * IDs chain upward from 3 so each stays distinct: submit is 4, register 5 and root layout 6;
	 * onClick switches on these values.
	 */
	private static final int ID_SUBMIT			= ID_UNUSED_LABEL + 1;
	private static final int ID_REGISTER		= ID_SUBMIT + 1;

	private static final int ID_ROOT_LAYOUT		= ID_REGISTER + 1;
	
	private EditText accountEdit;
	private EditText emailEdit;
	/**
	 * Cached in onCreate and reused by showMessage to size its panel, so showMessage depends on
	 * onCreate having run first.
	 */
	private int screenWidth;
	private int screenHeight;
	private XbLayout rootLayout;
	
	final FindpwdCallback findTask = new FindpwdCallback(this);
	/**
	 * Builds an HTML text block and adds it as the last child of rootLayout, so it draws above the
	 * form. Its click goes to onClick, where its unset id matches no case, so a tap only hides the
	 * keyboard.
	 */
	void showMessage(boolean success, String account)
	{
		TextView content = new TextView(this);
		StringBuilder sb = new StringBuilder();
		// the text is shown as HTML, so it is escaped first
		String escaped = TextUtils.htmlEncode(String.valueOf(account));
		// On success the value is shown in red as the mail address written to. On failure the same
		// slot shows it as the error text.
		if(success)
		{
			sb.append("<p>我们已经给您的邮箱<font color=\"red\">").append(escaped).append("</font>发送了一封找回密码的邮件，请查收您的邮件，" +
							"并根据邮件提示进行后续操作！</p>");
			sb.append("<br/><p>注意：</p><p>发送邮件可能有延迟；<br/>邮件有可能被误认作垃圾邮件，请注意查看垃圾邮件；<br/>如果较长时间没有收到，请十分钟后重试；<br/>若仍有问题，请联系彩虹书屋客服。</p>");
		}else
		{
			sb.append("<p>找回密码时发生如下错误：</p><p><font color=\"red\">").append(escaped).append("</font></p>");
			sb.append("<p>请稍后重试，或者联系彩虹书屋客服。</p>");
		}
		content.setBackgroundColor(0xfff5f5f5);
		content.setOnClickListener(this);
		content.setText(Html.fromHtml(sb.toString()));
		content.setPadding(10, 10, 10, 10);
		content.setWidth(screenWidth);
		// Height is the screen minus the title bar and the bounds start at titleBarHeight, so the
		// panel covers the form but leaves the title visible.
		content.setHeight(screenHeight - TitleBar.titleBarHeight);
		content.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		content.setTextColor(0xff666666);
		content.setTextSize(TypedValue.COMPLEX_UNIT_PX, 46f * AppManager.getScaleWidth(this));
		content.layout(0, TitleBar.titleBarHeight, screenWidth, screenHeight);
		rootLayout.addView(content);

	}
	@Override
	public String getPageName()
	{
		return "找回密码";
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		screenWidth = AppManager.getScreenWidth(this);
		screenHeight = AppManager.getScreenHeight(this);
		
		rootLayout = new XbLayout(this);
		rootLayout.setId(ID_ROOT_LAYOUT);
		rootLayout.setClickable(true);
		rootLayout.setOnClickListener(this);
		rootLayout.setBackgroundColor(0xfff5f5f5);
		rootLayout.setScrollContainer(true);
		rootLayout.setVerticalScrollBarEnabled(true);
		
		TitleBar title = new TitleBar(this, null);
		title.title = "找回密码";
		title.setBackgroundColor(0xff19b3ee);
		title.layout(0, 0, screenWidth, TitleBar.titleBarHeight);
		rootLayout.addView(title);
		
		// All sizes scale from a design width; at scale 1 a row is 100 px high and left, margin
		// and padding are each 20 px.
		float scale = AppManager.getScaleWidth(this);
		int lineHeight = Math.round(100f * scale);
		int left = Math.round(20f * scale);
		int margin = Math.round(20f * scale);
		final int top = TitleBar.titleBarHeight + margin;
		int right = screenWidth - left;
		int padding = Math.round(20f * scale);
		
		
		StyledLabelView tip = new StyledLabelView(this);
		tip.text = "请提供注册账号或邮箱信息";
		tip.textSize = 36.8f * scale;
		tip.textColor = 0xff666666;
		tip.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		tip.padding = padding;
		tip.layout(left, top, right, top + lineHeight);
		rootLayout.addView(tip);
		
		// Second row starts one row plus one margin below the tip; at scale 1 that is
		// titleBarHeight + 140.
		int top2 = top + lineHeight + margin;
		StyledLabelView account = new StyledLabelView(this);
		account.text = "账号";
		
		account.textSize = 46f * scale;
		account.textColor = 0xff666666;
		account.backgroundColor = -1;
		account.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		account.setBorders(0xff888888, 1, 1, 1, 0);
		account.padding = padding;
		account.layout(left, top2, right, top2 + lineHeight);
		rootLayout.addView(account);
		// The edit field starts past room for two label characters plus left inset and both
		// paddings; at scale 1 that is 92 + 20 + 40 = 152 px.
		int w = Math.round(account.textSize * 2) + left + padding * 2;
		
		accountEdit = new EditText(this);
		accountEdit.setWidth(right - padding - w);
		accountEdit.setHeight(lineHeight);
		
		accountEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, 46f * scale);
		accountEdit.setTextColor(0xff5abbf6);
		
		accountEdit.setHint("请填写注册的用户名");
		accountEdit.setSingleLine();
		accountEdit.setGravity(Gravity.CENTER_VERTICAL);  // 居中
		accountEdit.setBackgroundResource(0);
		accountEdit.layout(w, top2, right - padding, top2 + lineHeight);
		rootLayout.addView(accountEdit);
		
		// No margin is added here, so the email row sits flush under the account row and the two
		// bordered labels read as one box.
		top2 += lineHeight; 
		// Copying keeps the account label's text size, colours and padding, so only text, borders
		// and bounds need resetting.
		StyledLabelView email = account.copy();
		email.text = "邮箱";
		email.setBorders(0xff888888, 1, 4, 1, 1);
		email.layout(left, top2, right, top2 + lineHeight);
		rootLayout.addView(email);
		
		
		emailEdit = new EditText(this);
		emailEdit.setWidth(right - padding - w);
		emailEdit.setHeight(lineHeight);
		
		emailEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, 46f * scale);
		emailEdit.setTextColor(0xff5abbf6);
		
		emailEdit.setHint("请填写注册的电子邮箱");
		emailEdit.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		emailEdit.setSingleLine();
		emailEdit.setGravity(Gravity.CENTER_VERTICAL);  // 居中
		emailEdit.setBackgroundResource(0);
		emailEdit.layout(w, top2, right - padding, top2 + lineHeight);
		rootLayout.addView(emailEdit);
		
		// Two margins separate the button from the form.
		top2 += lineHeight + margin * 2;
		
		// Starts from the account label's style, then overrides colour, corners, gravity and
		// padding to look like a button.
		StyledLabelView btn_reg = account.copy();
		btn_reg.setOnClickListener(this);
		btn_reg.setId(ID_SUBMIT);
		btn_reg.cornerRadius = 10f;
		btn_reg.text = "确认提交";
		btn_reg.textColor = 0xffffffff;
		btn_reg.leftIcon = null;
		btn_reg.backgroundColor = 0xff6cd047;
		btn_reg.gravity = Gravity.CENTER;
		btn_reg.setBorders(0, 1, 1, 1, 1);
		btn_reg.padding = 0;
		btn_reg.setHilighted(0xff0066cc);
		btn_reg.layout(left, top2, right, top2 + lineHeight);
		rootLayout.addView(btn_reg);
		
		this.setContentView(rootLayout);
	}
	@Override
	public void onClick(View v)
	{
		// Runs before the id check, so every click closes the keyboard, even on views with no case
		// below.
		AppManager.hideKeyboard(this);
		switch(v.getId()) 
		{
		case ID_SUBMIT: 
			{
				Editable loginAccount = accountEdit.getText();
				Editable email = emailEdit.getText();
				// Either field alone is enough; only when both are empty does it toast and stop.
				if(loginAccount.length() == 0 && email.length() == 0)
				{
					Toast.makeText(this, "至少填写账号或邮箱中的一个！", Toast.LENGTH_SHORT).show();
					return;
				}
				// Not cancellable, so the form can't be resubmitted while the task runs; the
				// dialog is passed into the task along with the inputs.
				ProgressDialog progressDlg = new ProgressDialog(this);
	        	progressDlg.setCancelable(false);
	        	progressDlg.setMessage("正在找回密码...");
			    progressDlg.show();
				DisplayProvider.EXECUTOR.execute(new FindpwdTask(this, loginAccount, email, progressDlg));
				return; 
			}
		case ID_REGISTER:
			{//注册
				Intent intent = new Intent(FindpwdAct.this, RegAct.class);
				this.startActivity(intent);
				finish();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = false;
		// Back finishes the page and reports the key as handled; any other key returns false.
		switch(event.getKeyCode())
		{
			case KeyEvent.KEYCODE_BACK:
			{
				finish();
				result = true;
			}
		}
		return result;
	}


}
