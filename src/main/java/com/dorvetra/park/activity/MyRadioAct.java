/*
 * Shows a placeholder radio screen: a title bar and a scaled icon-over-text waiting message
 * centred vertically, all positioned by absolute layout calls. Focus id 0 on the title, or the
 * back key, closes it, and pause and resume report page events to two statistics services.
 */
package com.dorvetra.park.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.analytics.agent.StatsAgent;
import com.baidu.mobstat.StatService;
import com.dorvetra.park.R;
import com.dorvetra.ui.NavTitleBar;
import com.dorvetra.ui.OnTitleClickListener;
import com.dorvetra.ui.TextButton;
import com.dorvetra.ui.XbLayout;
import com.dorvetra.util.AppServices;

public class MyRadioAct extends BaseActivity implements View.OnClickListener,OnTitleClickListener{

	@Override
	public void onTitleClick(int focusId) {
		// Focus id 0 finishes with transition 4; any other id does nothing.
		if(focusId == 0)
			finishWithTransition(4);
	}

	@Override
	public void onClick(View v) {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		float unitScale = AppServices.getUnitScale(this);
		
		XbLayout rootLayout = new XbLayout(this);
		rootLayout.setBackgroundColor(0xFFF5F5F5);
		
		NavTitleBar titleBar = new NavTitleBar(this, this);
		titleBar.title= "我的电台";
		titleBar.titleColor = 0xFFCC0014;
		titleBar.layout(0, 0, AppServices.getScreenWidth(this), NavTitleBar.height);
		rootLayout.addView(titleBar);
		
		TextButton waiting = new TextButton(this);
		waiting.icon = AppServices.loadBitmap(this.getResources(), R.drawable.main_waiting);
		waiting.iconOnTop = true;
		waiting.iconGap = Math.round(28*unitScale);
		waiting.text = "啊偶，本功能即将上线，请耐心等待！";
		waiting.textColor = Color.argb(255, 153, 153, 153);
		waiting.textSize = 34*unitScale;
		waiting.multiLine = true;
		// With a unit scale of 2, height is 628, the icon gap 56 and the text size 68.
		int height = Math.round(314*unitScale);
		// Centring: a 1920-pixel screen with height 628 gives top 646 and bottom 1274; a block
		// taller than the screen gives a negative top.
		int top = (AppServices.getScreenHeight(this) - height)/2;
		waiting.layout(0, top,
				AppServices.getScreenWidth(this),
				height+top);
		rootLayout.addView(waiting);
		
		setContentView(rootLayout);
	}
	
	/**
	 * Back finishes the activity and reports the key as handled; every other key returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		boolean processed = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
		} else
			processed = false;
		return processed;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		StatsAgent.onPageEnd(this.getClass().getSimpleName());
		StatsAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		StatsAgent.onPageStart(this.getClass().getSimpleName());
		StatsAgent.onResume(this);
	}
}
