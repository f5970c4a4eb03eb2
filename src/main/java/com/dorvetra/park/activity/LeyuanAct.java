/*
 * Presents a hub of six colored tiles in a two-column grid, with a tagline below. Each tile has an
 * id from 1 to 6, which onClick maps to a target activity. onClick builds at most one Intent and
 * starts it with a slide animation; ids without a case leave it null and nothing happens. The
 * title bar's action 1 opens EcloudInviteAct, and any other action closes this page.
 */
package com.dorvetra.park.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import cn.talrolor.common.data.CodecUtils;

import com.a.a.g;
import com.baidu.mobstat.StatService;
import com.dorvetra.baike.activity.BaikeListActivity;
import com.dorvetra.cinema.activity.XingCinemaStoreActivity;
import com.dorvetra.ecloud.activity.EcloudInviteAct;
import com.dorvetra.group.activity.GroupDetailActivity;
import com.dorvetra.group.activity.GroupMainAct;
import com.dorvetra.park.R;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.ui.TitleBarListener;
import com.dorvetra.ui.TextButton;
import com.dorvetra.ui.XbLayout;
import com.dorvetra.util.AppServices;

public class LeyuanAct extends BaseActivity implements View.OnClickListener,TitleBarListener{
	@Override
	public void onTitleBarClick(int action) {
		// Any action other than 1, including unexpected values, finishes the activity.
		if (action == 1){
			Intent intent = new Intent(this, EcloudInviteAct.class);
	        startActivity(intent);
	        overridePendingTransition(R.anim.slidein_ltr, R.anim.slideout_ltr);
		}
		else
			finish();
	}

	@Override
	public void onClick(View view) {
		// Stays null for ids without a case, and the check at the end uses that to skip launching.
		Intent intent = null;
		switch (view.getId()) {
		case 1:
			intent = new Intent(this, XingCinemaStoreActivity.class);
			break;
		case 2:
			intent = new Intent(this, WebAct.class);
			intent.putExtra("title", "童趣商城");
			intent.putExtra("jsEnabled", true);
			intent.putExtra("finishAni", 5);
			intent.putExtra("url", "http://app2.shop.example//store/goods.html");
			intent.putExtra("optionTitle", "我的订单");
			// The time is read once, so the t parameter and the digest input carry the same
			// timestamp.
			long time = System.currentTimeMillis();
			long userId = AppServices.getCurrentUser().getUserId();
			// order list link, signed over app key, user and time
			intent.putExtra("optionUrl", "http://app2.shop.example/store/myOrders.do?u="+userId+"&t="+time+"&c="+CodecUtils.digest("YOUR_WECHAT_APP_ID`"+userId+"*"+time));
			intent.putExtra("titleColor", 0xffff6600);
			break;
		case 3:
			intent = new Intent(this, BaikeListActivity.class);
			break;
		case 4:
			intent = new Intent(this, PictureAudioListActivity.class);
			break;
		case 5:
			intent = new Intent(this, GroupMainAct.class);
			break;
		case 6:
			intent = new Intent(this, GroupDetailActivity.class);
			// Opens one fixed group, passed by its id in this extra.
			intent.putExtra("com.dorvetra.group.activity.INTENT_GROUPID", "74458a07325a45889aa22d7094d39bdf");
			break;
		}
		// Every launch uses the same slide animation, applied right after startActivity.
		if (intent != null){
			startActivity(intent);
			overridePendingTransition(R.anim.slidein_ltr, R.anim.slideout_ltr);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		XbLayout layout = new XbLayout(this);
		int width = AppServices.getScreenWidth(this);
		layout.setBackgroundColor(0xffebebeb);
		
		TitleBar tb = new TitleBar(this, this);
		tb.title = "我的乐园";
		tb.barColor = 0xff19b3ee;
		tb.layout(0, 0, width, TitleBar.barHeight);
		layout.addView(tb);
		
		float density = AppServices.getScale(this);
		int itemWidth = Math.round(324f * density);
		int itemHeight = Math.round(218f * density);
		int top = Math.round(64f * density);
		// This makes three equal gaps: left, middle and right. For example, at density 1.5 on a
		// 1080 px screen, tiles are 486 wide and space = (1080 - 972) / 3 = 36, so column 1 spans
		// 558 to 1044.
		int space = Math.round((1f*AppServices.getScreenWidth(this)-2*itemWidth)/3);
		int toffset = TitleBar.barHeight;
		int iconMargin = Math.round(10 * density);
		float fontSize = 38f * density;
		Resources res = getResources();
		int i, row=0,col;
		
		String[] titles = {"看动画", "童趣商城", "育儿百科", "趣妈绘本推荐", "圈子", "童趣活动"};
		int[] iconIds = {
				R.drawable.leyuan_movie,
				R.drawable.leyuan_shop,
				R.drawable.leyuan_baike,
				R.drawable.leyuan_huiben,
				R.drawable.leyuan_group,
				R.drawable.leyuan_active};
		int[] colors = {0xffff992a, 0xfffe93c7, 0xff2ed482, 0xff5eaceb, 0xff8fa1c7, 0xffff9274};
		for (i=0;i<6;i++){
			// Tile i goes to row i/2 and column i%2, so titles, iconIds and colors are read in row
			// order.
			row = i/2;
			col = i%2;
			
			TextButton btn = new TextButton(this);
			btn.setId(i+1);
			btn.setOnClickListener(this);
			btn.showIcon = true;
			btn.text = titles[i];
			btn.textSize = fontSize;
			btn.textColor = 0xffffffff;
			btn.gravity = Gravity.CENTER;
			btn.iconOnTop = true;
			btn.icon = AppServices.loadBitmap(res, iconIds[i]);
			btn.bgColor = colors[i];
			btn.cornerRadius = 30f;
			btn.textMargin = iconMargin;
			btn.setHilighted(0xffcc0014);
			// Each row's pitch is itemHeight + top; at density 1.5 that is 327 + 96 = 423, so row
			// 0 spans toffset+96 to toffset+423, and the bottom edge equals the top plus
			// itemHeight.
			btn.layout(space+col*(space+itemWidth), toffset+top+row*(itemHeight+top),
					space+col*(space+itemWidth)+itemWidth, toffset+(row+1)*(itemHeight+top));
			layout.addView(btn);
		}
		// After the loop row is 2, so this makes it 3, and the tagline sits one gap below the
		// third row.
		row++;
		int top2 = toffset + row*(itemHeight+top) + top;
		TextButton text = new TextButton(this);
		text.text = "☆\\(^o^)/每天一个教育故事，轻松教出好孩子！☆";
		text.textSize = 32f * density;
		text.textColor = 0xffcccccc;
		text.gravity = Gravity.CENTER;
		// The height is in dp here and is multiplied by density before being added to top2.
		int textH = 42;
		text.layout(0, top2, width, Math.round(textH*density + top2));
		layout.addView(text);
		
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
		// Back finishes the activity; other keys are left unhandled.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			finish();
			return true;
		}else
			return false;
	}
}
