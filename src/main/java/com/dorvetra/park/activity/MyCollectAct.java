/*
 * Lists two favorites cards under a title bar. Both open CollectAudioActivity and differ only in
 * the boolean extra: false for the story card (id 1) and true for the song card (id 2). The second
 * card is a copy of the first with its own id, text, icon and position.
 */
package com.dorvetra.park.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import com.a.a.g;
import com.baidu.mobstat.StatService;
import com.dorvetra.park.R;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.ui.TextButton;
import com.dorvetra.ui.XbLayout;
import com.dorvetra.util.AppServices;

public class MyCollectAct extends BaseActivity implements View.OnClickListener{
	@Override
	public void onClick(View view) {
		// Ids without a case leave intent null, so nothing starts.
		Intent intent = null;
		switch (view.getId()) {
		case 1:
			intent = new Intent(this, CollectAudioActivity.class);
			intent.putExtra("com.dorvetra.park.activity.CollectAudioActivity.INTENT_ISMUSIC", false);
			break;
		case 2:
			intent = new Intent(this, CollectAudioActivity.class);
			intent.putExtra("com.dorvetra.park.activity.CollectAudioActivity.INTENT_ISMUSIC", true);
			break;
		}
		if (intent != null){
			startActivity(intent);
			overridePendingTransition(R.anim.slidein_ltr, R.anim.slideout_ltr);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		XbLayout layout = new XbLayout(this);
		layout.setBackgroundColor(0xffebebeb);
		
		TitleBar tb = new TitleBar(this, null);
		tb.title = "我的收藏";
		tb.barColor = 0xff19b3ee;
		tb.layout(0, 0, AppServices.getScreenWidth(this), TitleBar.barHeight);
		layout.addView(tb);
		
		float density = AppServices.getScale(this);
		int cardHeight = Math.round(140f * density);
		int leftMargin = Math.round(16f * density);
		int topMargin = Math.round(12f * density);
		int toffset = TitleBar.barHeight;
		// Used as the right edge, so the card ends one margin from the screen edge; at density 2
		// on 1080 px it spans 32 to 1048.
		int width = AppServices.getScreenWidth(this) - leftMargin;
		int iconMargin = Math.round(30 * density);
		Resources res = getResources();
		int top = toffset + topMargin;
		
		TextButton btn = new TextButton(this);
		btn.setId(1);
		btn.setOnClickListener(this);
		btn.text = "我收藏的听故事";
		btn.textSize = 46f * density;
		btn.textColor = 0xff666666;
		btn.icon = AppServices.loadBitmap(res, R.drawable.me_menu_ting);
		btn.bgColor = 0xffffffff;
		btn.cornerRadius = 30f;
		btn.setIndicator(0xff9a9a9a, Math.round(26 * density), Math.round(48 * density), 1);
		btn.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		btn.textMargin = iconMargin;
		btn.setHilighted(0xffd5d5d5);
		btn.layout(leftMargin, top, width, top + cardHeight);
		layout.addView(btn);
		
		// copy() is taken after all styling is set, so btn2 shares the colors, size, radius and
		// indicator, and only the fields set next differ.
		TextButton btn2 = btn.copy();
		btn2.setId(2);
		btn2.setOnClickListener(this);
		btn2.text = "我收藏的唱儿歌";
		btn2.icon = AppServices.loadBitmap(res, R.drawable.me_menu_erge);
		// The next card starts one card height plus a gap lower; at density 2, barHeight + 24
		// becomes barHeight + 328.
		top += cardHeight+topMargin;
		btn2.layout(leftMargin, top, width, top + cardHeight);
		layout.addView(btn2);
		
		setContentView(layout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		g.a(getClass().getSimpleName());
		g.b(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		g.b(getClass().getSimpleName());
		g.a(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity; other keys are not consumed.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			finish();
			return true;
		}else
			return false;
	}
}
