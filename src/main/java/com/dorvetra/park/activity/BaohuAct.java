/*
 * Shows a screen with only a red titled bar inside a scrollable XbLayout. It has no content below
 * the title, onClick does nothing, and the back key finishes the activity.
 */
package com.dorvetra.park.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;

import com.dorvetra.app.BaseActivity;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.ui.XbLayout;
import com.dorvetra.util.AppManager;

public class BaohuAct extends BaseActivity implements OnClickListener {

    @Override
    public String getPageName() {
        return "儿童保护";
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Back finishes the activity. Other keys return false without reaching super.
		if (msg.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}

		return false;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		XbLayout layout = new XbLayout(this);
		layout.setBackgroundColor(Color.rgb(245, 245, 245));
		layout.setScrollContainer(true);
		layout.setVerticalScrollBarEnabled(true);

		int screenWidth = AppManager.getScreenWidth(this);
		TitleBar titleBar = new TitleBar(this, null);
		titleBar.title = "儿童保护";
		titleBar.setBackgroundColor(0xffcc0014);
		titleBar.layout(0, 0, screenWidth, TitleBar.titleBarWidth);
		layout.addView(titleBar);

		setContentView(layout);

	}

}
