package com.dorvetra.park.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.dorvetra.park.R;
import com.dorvetra.ui.BarActionListener;
import com.dorvetra.ui.StyledLabelView;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.ui.XbLayout;
import com.dorvetra.util.AppManager;

/**
 * "客户服务" (SettingAct row 2): the service mailbox AboutAct shows; tapping it opens a mail to it.
 */
public class CsAct extends BaseActivity implements View.OnClickListener, BarActionListener {
	static final String SERVICE_MAIL = "service@mail.example";
	private static final int MAIL_ID = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		XbLayout rootLayout = new XbLayout(this);
		rootLayout.setBackgroundColor(0xFFF5F5F5);

		TitleBar titleBar = new TitleBar(this, this);
		titleBar.title = "客户服务";
		titleBar.backgroundColor = 0xFFCC0014;
		titleBar.layout(0, 0, AppManager.getScreenWidth(this), TitleBar.titleBarWidth);
		rootLayout.addView(titleBar);

		float scale = AppManager.getScaleWidth(this);
		int margin = Math.round(20 * scale);
		int top = TitleBar.titleBarWidth + margin;
		StyledLabelView mail = new StyledLabelView(this);
		mail.setId(MAIL_ID);
		mail.setOnClickListener(this);
		mail.leftIcon = AppManager.decodeResource(getResources(), R.drawable.mail);
		mail.text = SERVICE_MAIL;
		mail.textSize = 46.0f * scale;
		mail.textColor = 0xFF666666;
		mail.backgroundColor = 0xFFFFFFFF;
		mail.cornerRadius = 10.0f;
		mail.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		mail.setBorders(0xFF888888, 1, 1, 1, 1);
		mail.padding = margin;
		mail.setHilighted(0xFFD5D5D5);
		mail.layout(margin, top, AppManager.getScreenWidth(this) - margin, top + Math.round(100 * scale));
		rootLayout.addView(mail);
		setContentView(rootLayout);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == MAIL_ID) {
			Intent it = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + SERVICE_MAIL));
			try {
				startActivity(it);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "没有可以发送邮件的应用哦~", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onAction(int actionCode) {
		if (actionCode == 0)
			finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return false;
	}
}
