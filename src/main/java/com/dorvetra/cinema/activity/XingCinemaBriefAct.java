/*
 * Shows a title's introduction text from intent extras, under a title bar built from the passed
 * name; XingCinemaSDetailAct puts these extras when its brief is tapped.
 */
package com.dorvetra.cinema.activity;

import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.a.g;
import com.baidu.mobstat.StatService;
import com.dorvetra.park.R;
import com.dorvetra.park.activity.BaseActivity;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.util.AppServices;

public class XingCinemaBriefAct extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xingcinema_layout_brief);
		TitleBar titleBar=new TitleBar(this, null);
		// A missing name extra is concatenated as the text null.
		titleBar.title="『"+getIntent().getStringExtra("com.dorvetra.cinema.name")+"』简介";
		titleBar.backgroundColor=0xFFFF992A;
		titleBar.setLayoutParams(new RelativeLayout.LayoutParams(AppServices.getScreenWidth(this),TitleBar.titleBarWidth));
		((ViewGroup)findViewById(R.id.xingcinema_brief_rl_title)).addView(titleBar);
		
		float density=AppServices.getDensity(this);
		// Padding and text size scale with density: at density 2 the padding is 40 px on each side
		// and the text is 92 px.
		int margin=Math.round(20*density);
		TextView textView=(TextView)findViewById(R.id.xingcinema_brief_tv_brief);
		textView.setPadding(margin, margin, margin, margin);
		textView.setTextColor(0xFF666666);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 46*density);
		String brief=getIntent().getStringExtra("com.dorvetra.cinema.brief");
		// Only text beginning with '<' is parsed as HTML; anything else, including null, goes to
		// setText as plain text.
		if (brief != null && brief.startsWith("<")) { // a series may have no brief
			textView.setText(Html.fromHtml(brief));
		} else {
			textView.setText(brief);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		g.b(getClass().getSimpleName()); 
		g.a(this); 
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		g.a(getClass().getSimpleName()); 
		g.b(this);  
	} 
}
