/*
 * Hosts a shared HomeView as the whole screen and turns its numbered action callbacks into
 * navigation. onCreate first removes the view from any earlier parent, because a view can have
 * only one parent and adding it again would throw. The host's lifecycle drives the view: onPause
 * stops its animation, and onResume refreshes it, passes true to setWindmillViewPause while the
 * player reports Playing, and restarts animation.
 */
package com.dorvetra.park.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorvetra.app.BaseActivity;
import com.dorvetra.audio.activity.XingAudioMainActivity;
import com.dorvetra.cinema.activity.XingVideoMainActivity;
import com.dorvetra.util.AppManager;
import com.dorvetra.huiben.activity.HuibenMainActivity;
import com.dorvetra.paint.PaintGameAct;
import com.dorvetra.park.R;
import com.dorvetra.park.ui.PlayingHintView;
import com.dorvetra.ting.play.PlayerManager;
import com.dorvetra.ting.service.PlayState;
import com.dorvetra.ui.HomeView;
import com.dorvetra.ui.OnActionListener;
import com.dorvetra.dorvetra.activity.DorveTraMainActivity;

public class MyLeyuanActivity extends BaseActivity implements OnActionListener {

	private HomeView windmillView;

	/**
	 * Codes 11, 12, 13 and 17 build an intent that is started with a zoom transition; 10 and 15
	 * open the audio screen with 80 or 64 and no transition; 2 finishes this screen; 14 only shows
	 * a toast; any other code does nothing.
	 */
	@Override
	public void onActionSelected(int i) {
		Intent intent = null;
		switch (i) {
		case 12:
			intent = new Intent(this, PaintGameAct.class);
			break;
			case 11:
				intent = new Intent(this, XingVideoMainActivity.class);
				break;
		case 13:
			intent = new Intent(this, HuibenMainActivity.class);
			break;
			case 17:
				intent = new Intent(this, DorveTraMainActivity.class);
				break;
		case 2:
			finish();
			break;
		case 10:
			com.dorvetra.audio.activity.XingAudioMainActivity.start(this, 80);
			break;
		case 15:
			com.dorvetra.audio.activity.XingAudioMainActivity.start(this, 64);
			break;
		case 14:
			Toast.makeText(this, "暂时不支持我的相册功能", Toast.LENGTH_SHORT).show();
			break;
		}
		if (intent != null) {
			startActivity(intent);
			overridePendingTransition(R.anim.zoom_in_enter, R.anim.zoom_in_exit);
		}
	}

	@Override
	public String getPageName() {
		return "学习乐园-儿童";
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Obtained through getInstance, so the same view can come back still attached to the root
		// of an earlier screen.
		this.windmillView = HomeView.getInstance(this, this);
		ViewParent parent = this.windmillView.getParent();
		if (parent != null) {
			((ViewGroup) parent).removeView(this.windmillView);
		}
		RelativeLayout root = new RelativeLayout(this);
		root.addView(this.windmillView, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		PlayingHintView.attachTo(getApplicationContext(), root, AppManager.getScale(this), 0, 0, 0, 0);
		setContentView(root);
	}
	
	@Override
	public void onPause() {
		this.windmillView.setAnimating(false);
		super.onPause();
	}
	
	@Override
	public void onResume() {
		this.windmillView.refreshContent();
		// The playing check needs a non-null player, so a missing player simply leaves the pause
		// flag as it is.
		if (PlayerManager.getInstance() != null && PlayerManager.getInstance().playState == PlayState.Playing) {
			this.windmillView.setWindmillViewPause(true);
		}
		this.windmillView.setAnimating(true);
		super.onResume();
	}
	
}
