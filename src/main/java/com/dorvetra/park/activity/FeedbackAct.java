/*
 * Collects a free-text suggestion and hands it to a background task. onCreate builds a form with a
 * title bar, a hint, a multi-line input and a submit button, each placed with absolute layout
 * calls scaled by screen density. Tapping submit (id 1) checks the trimmed text, swaps the content
 * to a waiting page built on first use, and queues a FeedbackSubmitTask on the shared executor.
 * The submitting flag, set during that tap, stops onKeyDown from finishing the activity on back.
 * Taps on blank page area (id 3) only dismiss the soft keyboard.
 */
package com.dorvetra.park.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.g;
import com.baidu.mobstat.StatService;
import com.dorvetra.park.R;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.ui.TextButton;
import com.dorvetra.ui.XbLayout;
import com.dorvetra.util.AppServices;
import com.dorvetra.util.ThreadPools;

public class FeedbackAct extends BaseActivity implements View.OnClickListener{
	private EditText adviceInput;
	private float density;
	private int screenWidth;
	private XbLayout pageLayout;
	TextButton waitButton;
	TextView statusText;
	/**
	 * Set at the start of a submit tap and cleared only when the input turns out empty; nothing
	 * here clears it after a real submit.
	 */
	boolean submitting = false;
	
	/**
	 * Builds the waiting page only on the first call and keeps it in pageLayout, so later calls
	 * just show it again; setContentView then replaces the form.
	 */
	private void showSubmittingPage(){
		if (pageLayout == null){
			pageLayout = new XbLayout(this);
			pageLayout.setBackgroundColor(0xfff5f5f5);
			
			int pgMargin = Math.round(20 * density);
			int pgPadding = Math.round(20 * density);
			// With density 2 on a 1080 px wide screen, margins are 40, bw is 1000 and bh is 200.
			int bw = screenWidth - pgMargin * 2;
			int bh = Math.round(100 * density);
			int bm = Math.round(20 * density);
			
			TitleBar tb = new TitleBar(this,null);
			tb.setTitle("意见反馈");
			tb.setBackgroundColor(0xffcc0014);
			tb.icon = null;
			tb.layout(0, 0, screenWidth, TitleBar.titleBarWidth);
			pageLayout.addView(tb);
			
			Bitmap lb = AppServices.loadBitmap(getResources(), R.drawable.main_logo);
			ImageView lv = new ImageView(this);
			lv.setImageBitmap(lb);
			lv.layout(Math.round((screenWidth-lb.getWidth())/2f),
					pgMargin+TitleBar.titleBarWidth,
					lb.getWidth()+Math.round((screenWidth-lb.getWidth())/2f),
					pgMargin+TitleBar.titleBarWidth + lb.getHeight());
			pageLayout.addView(lv);
			
			statusText = new TextView(this);
			statusText.setText("正在提交，马上就好...");
			statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 46f * density);
			statusText.setTextColor(0xff0099cc);
			statusText.setGravity(Gravity.CENTER);
			// The status area is three button heights tall and starts one margin below the logo.
			statusText.layout(pgMargin,
					pgMargin + TitleBar.titleBarWidth + lb.getHeight() + pgMargin,
					pgMargin + bw,
					pgMargin +TitleBar.titleBarWidth + lb.getHeight() + pgMargin + bh*3);
			pageLayout.addView(statusText);
			
			waitButton = new TextButton(this);
			waitButton.setId(2);
			waitButton.setOnClickListener(this);
			waitButton.text = "请稍候";
			waitButton.textSize = 46f * density;
			waitButton.textColor = 0xffffffff;
			waitButton.cornerRadius = 10f;
			waitButton.gravity = Gravity.CENTER;
			waitButton.textMargin = bm;
			// This comes after setOnClickListener, which on Android makes a view clickable, so
			// this order leaves the button unclickable.
			waitButton.setClickable(false);
			waitButton.bgColor = 0xff999999;
			waitButton.setHilighted(0xff0066cc);
			
			// pinned to the bottom of the screen
			int waitTop = AppServices.getScreenHeight(this)-pgPadding*2-bh;
			waitButton.layout(pgMargin, waitTop,
					pgMargin+bw, waitTop+bh);
			pageLayout.addView(waitButton);
		}
		
		setContentView(pageLayout);
		overridePendingTransition(R.anim.animation_in, R.anim.animation_out);
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case 1:
			// Marked first; the empty-text branch clears it again, while the submit branch leaves
			// it set so back no longer closes the page.
			submitting = true;
			// The keyboard is dismissed before either the toast or the page switch.
			InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (manager.isActive()) {
				manager.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			}
			String adviceText = adviceInput.getText().toString().trim();
			// The text is trimmed, so input made only of spaces or line breaks counts as empty and
			// nothing is queued.
			if ("".equals(adviceText)){
				Toast.makeText(this, getString(R.string.service_fill_in_advice), Toast.LENGTH_SHORT).show();
				submitting = false;
			}else{
				// The waiting page is shown on the UI thread first; the upload itself runs on
				// ThreadPools.executor with the trimmed text and this activity.
				showSubmittingPage();
				ThreadPools.executor.execute(new FeedbackSubmitTask(this, adviceText));
			}
			break;
		case 2:
			finish();
			break;
		case 3:
			// Reached by taps on the root layout outside the input, so tapping blank space closes
			// the keyboard.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// density and screenWidth are read here and reused by showSubmittingPage, so that method
		// relies on onCreate having run.
		density = AppServices.getScale(this);
		screenWidth = AppServices.getScreenWidth(FeedbackAct.this);
		
		XbLayout mainLayout = new XbLayout(this);
		// Id 3 plus clickable make taps on empty space reach onClick case 3.
		mainLayout.setId(3);
		mainLayout.setClickable(true);
		mainLayout.setOnClickListener(this);
		mainLayout.setBackgroundColor(0xfff5f5f5);
		
		int pgMargin = Math.round(20 * density);
		// Top of the content under the title bar; every later row is stacked from it.
		int pgTmargin = TitleBar.titleBarWidth + pgMargin;
		int pgMargin2 = Math.round(20 * density);
		int bw = screenWidth - pgMargin * 2;
		int bh = Math.round(100 * density);
		int bm = Math.round(20 * density);
		
		TitleBar tb = new TitleBar(this,null);
		tb.title = "意见反馈";
		tb.setBackgroundColor(0xffcc0014);
		tb.layout(0, 0, screenWidth, TitleBar.titleBarWidth);
		mainLayout.addView(tb);
		
		TextButton hint = new TextButton(this);
		hint.text = "您的反馈能帮助更多的父母和孩子！";
		hint.textSize = 36.8f * density;
		hint.textColor = 0xff0099cc;
		hint.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		hint.textMargin = bm;
		hint.layout(pgMargin, pgTmargin, pgMargin + bw, pgTmargin + bh);
		mainLayout.addView(hint);
		
		adviceInput = new EditText(this);
		adviceInput.setWidth(bw);
		int advH = Math.round(400*density);
		adviceInput.setHeight(advH);
		adviceInput.setHint("☆没有您想看的书？\n☆您对家庭教育有疑问或想法？\n☆对童趣天地有改进建议？\n▶都可以在这里给我们提出来！");
		adviceInput.setFocusableInTouchMode(true);
		// For example, at density 2 (bh 200, gap 40, advH 800) the input spans pgTmargin+240 to
		// pgTmargin+1040, and the submit button starts one more gap lower at pgTmargin+1080.
		adviceInput.layout(pgMargin, pgTmargin+bh+pgMargin2,
				pgMargin + bw, pgTmargin + bh + pgMargin2 + advH);
		mainLayout.addView(adviceInput);
		
		TextButton submit = new TextButton(this);
		submit.setId(1);
		submit.setOnClickListener(this);
		submit.text = "提交";
		submit.textSize = 46f * density;
		submit.textColor = 0xffffffff;
		submit.cornerRadius = 10f;
		submit.gravity = Gravity.CENTER;
		submit.textMargin = bm;
		submit.bgColor = 0xffcc0014;
		submit.setHilighted(0xff0066cc);
		
		submit.layout(pgMargin, pgTmargin+bh+pgMargin2+advH+pgMargin2,
				pgMargin+bw, pgTmargin+bh+pgMargin2+advH+pgMargin2 + bh);
		mainLayout.addView(submit);
		
		setContentView(mainLayout);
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
		// While submitting, this returns false without calling super, so back is not handled here.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && !submitting){
			finish();
			return true;
		}else
			return false;
	}
	/**
	 * Created when the instance is constructed, before onCreate runs, and given this activity.
	 */
	SubmitCallback callback = new SubmitCallback(this);
}
