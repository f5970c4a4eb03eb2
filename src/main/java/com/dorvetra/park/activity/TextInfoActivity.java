/*
 * Shows a title bar over a block of scrollable text. launch() packs a name and a brief into the
 * intent extras, and onCreate reads them back to set the title and the body of a scrolling
 * TextView.
 */
package com.dorvetra.park.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorvetra.app.BaseActivity;
import com.dorvetra.app.BaseFragmentActivity;
import com.dorvetra.park.R;
import com.dorvetra.park.ui.TitleBar;
import com.dorvetra.park.ui.TitleBarListener;
import com.dorvetra.util.AppManager;

public class TextInfoActivity extends BaseActivity {
	public static final String EXTRA_NAME = "com.dorvetra.park.activity.com.dorvetra.park.activity.INTENT_NAME";
	public static final String EXTRA_BRIEF = "com.dorvetra.park.activity.com.dorvetra.park.activity.INTENT_BRIEF";
	
	/**
	 * Adds FLAG_ACTIVITY_NEW_TASK for non-Activity contexts, which Android requires when starting
	 * an activity from outside one. Subclasses of the two base activities start it through
	 * startWithTransition instead of startActivity.
	 */
	public static void launch(Context context, String name, String brief) {
		Intent intent = new Intent(context, TextInfoActivity.class);
		intent.putExtra(EXTRA_NAME, name);
		intent.putExtra(EXTRA_BRIEF, brief);
		
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		if (context instanceof BaseActivity)
			((BaseActivity)context).startWithTransition(intent, 6);
		else if (context instanceof BaseFragmentActivity)
			((BaseFragmentActivity)context).startWithTransition(intent, 6);
		else
			context.startActivity(intent);
	}

	@Override
	public String getPageName() {
		return "音频专辑简介";
	}

	/** 标题栏事件监听器 */
	TitleBarListener titleListener = new TitleBarListener() {
		
		@Override
		public void onOptionClick() {
		}
		
		@Override
		public void onBackClick() {
			finish();
		}

		@Override
		public void onSearchClick() {
			SearchAct.start(TextInfoActivity.this, -1, null, false);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String name = null, brief = null;
		Intent intent = getIntent();
		// A missing intent or extra leaves name and brief null, and they are passed on as they
		// are.
		if (intent != null) {
			name = intent.getStringExtra(EXTRA_NAME);
			brief = intent.getStringExtra(EXTRA_BRIEF);
		}
		
		RelativeLayout root = new RelativeLayout(this);
		int color = Color.WHITE;
		root.setBackgroundColor(color);
		
		TitleBar titleBar = TitleBar.createTitleBar(
				this, root, AppManager.getScale(this), titleListener, true, false);
		// The id lets the scroll view below anchor itself under the title bar.
		titleBar.setId(R.id.hometitleui);
		titleBar.setTitle(name);
		
		ScrollView scrollView = new ScrollView(this);
		RelativeLayout.LayoutParams slp = new RelativeLayout.LayoutParams(-1, -1);
		slp.addRule(RelativeLayout.BELOW, R.id.hometitleui);
		scrollView.setLayoutParams(slp);
		root.addView(scrollView);

		float scale = AppManager.getScale(this);
		// Sizes follow the screen scale: at scale 1.5 the side padding is 60 px, the top 45, the
		// bottom 90, and the text 60 px.
		int padH = (int) (40 * scale), padV = (int) (60 * scale);

		TextView textView = new TextView(this);
		textView.setTextColor(0xFF333333);
		textView.setPadding(padH, padV / 2, padH, padV);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40 * scale);
		textView.setText(brief);
		textView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		scrollView.addView(textView);
		
		setContentView(root);
		super.onCreate(savedInstanceState);
	}
	
}
