/*
 * Shows an invite page with two full-width buttons under a title bar. The title bar reports taps
 * through onTitleBarClick and the buttons report through onClick. Only the first button acts: it
 * opens the SMS composer with a preset message and no recipient.
 */
package com.dorvetra.park.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.a.a.g;
import com.baidu.mobstat.StatService;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.ui.TitleBarListener;
import com.dorvetra.ui.TextButton;
import com.dorvetra.ui.XbLayout;
import com.dorvetra.util.AppServices;

public class InviteAct extends BaseActivity implements View.OnClickListener,TitleBarListener{
	@Override
	public void onTitleBarClick(int action) {
		// Action 0 closes the page; action 1 opens WinMemberAct and finishes this one, so going
		// back from there skips this page.
		if (action == 0){
			finish();
		}else if (action == 1){
			Intent intent = new Intent(this, WinMemberAct.class);
			startActivity(intent);
			finish();
		}
	}
    private XbLayout rootLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootLayout = new XbLayout(this);
		rootLayout.setBackgroundColor(0xfff5f5f5);
		rootLayout.setScrollContainer(true);
		rootLayout.setVerticalScrollBarEnabled(true);
		
		TitleBar tb = new TitleBar(this, this);
		tb.title = "邀请亲友";
		tb.subtitle = "赢会员活动";
		tb.barColor = 0xffcc0014;
		tb.layout(0, 0, AppServices.getScreenWidth(this),TitleBar.barHeight);
		rootLayout.addView(tb);
		
		
		float density = AppServices.getScale(this);
		int bh = Math.round(100*density);
		int pm = Math.round(20*density);
		int gap = Math.round(20*density);
		
		int dt = 0;
		int df = pm+TitleBar.barHeight;
		int dr = AppServices.getScreenWidth(this)-pm;
		// At density 1 the first button starts at barHeight + 40 (margin plus gap); after db += bh
		// + gap the second starts at barHeight + 160.
		int db = df+gap;
		{
			TextButton btn = new TextButton(this);
			btn.setOnClickListener(this);
			btn.setId(1);
			btn.cornerRadius = 10f;
			btn.text = "短信邀请";
			btn.textSize = 46f*density;
			btn.textColor = 0xffffffff;
			btn.bgColor = 0xffcc0014;
			btn.gravity = Gravity.CENTER;
			btn.setBorder(dt, 1, 1, 1, 1);
			btn.textMargin = 0;
			btn.setHilighted(0xff0066cc);
			btn.layout(pm, db, dr, db+bh);
			rootLayout.addView(btn);
			db+=bh+gap;
			
			// copy() carries over the styling, and id, listener, text and position are then set
			// again on the copy.
			btn = btn.copy();
			btn.setOnClickListener(this);
			btn.setId(2);
			btn.text = "微信邀请";
			btn.layout(pm, db, dr, db+bh);
			rootLayout.addView(btn);
		}
		
		setContentView(rootLayout);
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
	public void onClick(View view) {
		switch (view.getId()) {
		case 1:
			// ACTION_SENDTO with a bare smsto: URI leaves the recipients for the user to pick; the
			// message goes in the sms_body extra.
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            intent.putExtra("sms_body", "童趣天地邀请好友送会员活动");
            startActivity(intent);
			break;
		}
		
	}
}
