/*
 * Lets the user choose which of the two entries on the shared account profile is active: the first
 * uses getParentHead and getDisplayName, the second getChildHead and the nickname. onCreate draws
 * a title bar, a hint row and two avatar buttons side by side, and highlights the one matching
 * AppManager.accountInfo.currentIndex. The chosen index goes back to the caller through setResult:
 * tapping the other avatar returns its index, while back returns the unchanged current index.
 * onPause and onResume report the page to both analytics services.
 */
package com.dorvetra.park.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;

import com.baidu.mobstat.StatService;
import com.track.agent.PageTracker;
import com.dorvetra.model.BabyProfile;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.AppServices;
import com.dorvetra.ui.TextButton;
import com.dorvetra.ui.TitleActionListener;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.ui.XbLayout;

public class SwitchUserAct extends BaseActivity implements OnClickListener, TitleActionListener {
	private TextButton firstUserButton;
	private TextButton secondUserButton;

	@Override
	public void overrideTransition(int backTransition) {
		// Only value 0 finishes the screen, which onKeyDown passes for the back key; the result is
		// the index already active, so leaving this way changes nothing.
		if(backTransition == 0) {
			setResult(AppManager.accountInfo.currentIndex);
			finishWithTransition(4);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Ids 1 and 2 are set in onCreate only on a button that is not current, so a click here is
		// a switch: id 1 returns 0 and id 2 returns 1. The colors swap and both buttons redraw
		// before finishing, so the new choice shows during the exit transition.
		switch(v.getId()) {
		case 1:
			firstUserButton.bgColor = 0xffff6600;
			secondUserButton.bgColor = 0xffcccccc;
			firstUserButton.invalidate();
			secondUserButton.invalidate();
			setResult(0);
			finishWithTransition(4);
			break;
		case 2:
			firstUserButton.bgColor = 0xffcccccc;
			secondUserButton.bgColor = 0xffff6600;
			firstUserButton.invalidate();
			secondUserButton.invalidate();
			setResult(1);
			finishWithTransition(4);
			break;
		}
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		XbLayout layout = new XbLayout(this);
		layout.setBackgroundColor(0xfff5f5f5);
		TitleBar bar = new TitleBar(this ,this);
		bar.title = "切换用户";
		bar.setBackgroundColor(0xffcc0014);
		bar.layout(0, 0, AppServices.getScreenWidth(this), TitleBar.titleBarWidth);
		layout.addView(bar);
		float density = AppServices.getDensity(this);
		// Sizes are density-scaled; with density 2 the hint row is 200 px high and each avatar 600
		// px square.
		int subTitleHeight = Math.round(100 * density);
		int borderMargin = Math.round(20 * density);
		int bigMargin = Math.round(20 * density);
		int contentWidth = AppServices.getScreenWidth(this) - borderMargin;
		int textMargin = Math.round(20 * density);
		int userImgSize = Math.round(300 * density);
		int top = TitleBar.titleBarWidth + bigMargin;
		TextButton subTitle = new TextButton(this);
		subTitle.text = "点击头像切换账号";
		subTitle.textSize = 46 * density;
		subTitle.textColor = 0xff666666;
		subTitle.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		subTitle.setBorder(0xff888888, 0, 0, 0, 1);
		subTitle.textPadding = textMargin;
		subTitle.layout(borderMargin, top, contentWidth, top + subTitleHeight);
		layout.addView(subTitle);
		top += subTitleHeight + bigMargin;
		BabyProfile account = AppManager.accountInfo;
		firstUserButton = new TextButton(this);
		firstUserButton.imageEnabled = true;
		firstUserButton.cornerRadius = 10;
		firstUserButton.image = account.getParentHead(getResources());
		firstUserButton.text = account.getDisplayName();
		firstUserButton.textSize = 46 * density;
		firstUserButton.gravity = Gravity.CENTER_HORIZONTAL;
		firstUserButton.textPadding = textMargin;
		// The active entry gets the selected color and cannot be clicked; the other gets an id,
		// this listener and a pressed highlight.
		if(account.currentIndex == 0) {
			firstUserButton.bgColor = 0xffff6600;
			firstUserButton.setClickable(false);
		}
		else {
			firstUserButton.bgColor = 0xffcccccc;
			firstUserButton.setId(1);
			firstUserButton.setOnClickListener(this);
			firstUserButton.setHilighted(0xffff6600);
		}
		firstUserButton.imageTop = true;
		// Centers the avatar in the left half: left = (W/2 - size)/2. With W = 1080 and size 300
		// it spans 120 to 420, centered on 270.
		firstUserButton.layout(Math.round((AppServices.getScreenWidth(this) / 2f - userImgSize) / 2f), top, 
				Math.round((AppServices.getScreenWidth(this) / 2f - userImgSize) / 2f) + userImgSize, top + userImgSize);
		layout.addView(firstUserButton);
		// Made with copy() once the first button is fully set up; image, text, color and click
		// handling are then reassigned.
		secondUserButton = firstUserButton.copy();
		secondUserButton.image = account.getChildHead(getResources());
		// Only an empty nickname is replaced by the fixed fallback name.
		secondUserButton.text = "".equals(account.nickname) ? "星宝" : account.nickname;
		if(account.currentIndex == 1) {
			secondUserButton.bgColor = 0xffff6600;
			secondUserButton.setClickable(false);
		}
		else {
			secondUserButton.bgColor = 0xffcccccc;
			secondUserButton.setId(2);
			secondUserButton.setOnClickListener(this);
			secondUserButton.setHilighted(0xffff6600);
		}
		// Same centering for the right half: (1.5W - size)/2, so W = 1080 and size 300 give 660 to
		// 960, centered on 810.
		secondUserButton.layout(Math.round((AppServices.getScreenWidth(this) * 1.5f - userImgSize) / 2f), top, 
				Math.round((AppServices.getScreenWidth(this) * 1.5f - userImgSize) / 2f) + userImgSize, top + userImgSize);
		layout.addView(secondUserButton);
		setContentView(layout);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			overrideTransition(0);
			flag = true;
		}
		return flag;
	}
	
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		PageTracker.onPageEnd(getClass().getSimpleName());
		PageTracker.onPause(this);
	}
	
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		PageTracker.onPageStart(getClass().getSimpleName());
		PageTracker.onResume(this);
	}
}
