/*
 * Shows a series brief under a title built from the series name. Both values arrive as intent
 * extras. The TitleBar is added in code to a container from the XML layout, and the text view is
 * sized by the screen scale.
 */
package com.dorvetra.cinema.activity;

import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.app.BaseActivity;
import com.dorvetra.park.R;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.util.AppManager;

public class XingVideoBriefAct extends BaseActivity{
	public static final String EXTRA_NAME = "com.dorvetra.cinema.name";
	public static final String EXTRA_BRIEF = "com.dorvetra.cinema.brief";

	@Override
	public String getPageName() {
		return "小树影院-专辑简介";
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xingcinema_layout_brief);
		
		TitleBar titleBar=new TitleBar(this, null);
		// A missing name extra becomes the text "null" inside the brackets, because string
		// concatenation turns null into that text.
		titleBar.title="『"+getIntent().getStringExtra(EXTRA_NAME)+"』简介";
		titleBar.backgroundColor=0xff19b3ee;
		// The height argument is TitleBar.titleBarWidth, and the width is the full screen width in
		// pixels.
		titleBar.setLayoutParams(new RelativeLayout.LayoutParams(AppManager.getScreenWidth(this), TitleBar.titleBarWidth));
		((ViewGroup)findViewById(R.id.xingcinema_brief_rl_title)).addView(titleBar);
		
		float scale=AppManager.getScale(this);
		
		// The padding and text size scale with the screen: at scale 1.5 the padding is 30 px and
		// the text is 69 px.
		int padding=Math.round(20*scale);
		TextView tv=(TextView) findViewById(R.id.xingcinema_brief_tv_brief);
		tv.setPadding(padding, padding, padding, padding);
		tv.setTextColor(0xff666666);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 46*scale);
		
		String brief=getIntent().getStringExtra(EXTRA_BRIEF);
		// Only text whose first character is '<' is parsed as HTML; anything else is shown
		// literally.
		if(brief!=null && brief.startsWith("<")){ // a series may have no brief
			tv.setText(Html.fromHtml(brief));
		}else{
			tv.setText(brief);
		}
	}
}
