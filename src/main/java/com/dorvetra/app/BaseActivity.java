/*
 * Abstract activity base that turns window transition animations off by default and lets a caller
 * pick one of six animation pairs for a single start or finish. Two flags are shared by the
 * overridden startActivity, startActivityForResult and finish, and they decide whether those calls
 * suppress the animation. The WithTransition methods clear a flag, make the call, then apply the
 * chosen pair. On create it applies a default Configuration and calls the push agent's onAppStart,
 * and on pause and resume it passes the page name to g.
 */
package com.dorvetra.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import com.umeng.a.g;
import com.umeng.message.PushAgent;
import com.dorvetra.park.R;

public abstract class BaseActivity extends Activity implements
		PageNameProvider {
	/**
	 * When true, the next start call overrides its animation with (0, 0). Only the start
	 * WithTransition methods clear it, and the start call sets it back, so a cleared flag lasts
	 * for one call.
	 */
	boolean skipStartTransition = true;
	boolean skipFinishTransition = true;
	public final static int TRANSITION_HYPERSPACE = 1;
	public final static int TRANSITION_HYPERSPACE_BACK = 2;
	public final static int TRANSITION_SLIDE_LTR = 3;
	public final static int TRANSITION_SLIDE_RTL = 4;
	public final static int TRANSITION_ZOOM = 5;
	public final static int TRANSITION_ZOOM_IN = 6;
	
	/**
	 * Ids outside the six constants, such as 0, reach the last branch and give no animation.
	 */
	private void onAction(int transitionId) {
		if(transitionId==TRANSITION_HYPERSPACE) {
			overridePendingTransition(R.anim.hyperspace_in,R.anim.hyperspace_out);
		}	 else if(transitionId==TRANSITION_HYPERSPACE_BACK)	{					
			overridePendingTransition(R.anim.hyperspace_in,R.anim.hyperspace_out_back);
		} else if(transitionId==TRANSITION_SLIDE_LTR) {
			overridePendingTransition(R.anim.slide_ltr_in,R.anim.slide_ltr_out);
		} else if(transitionId==TRANSITION_SLIDE_RTL) {
			overridePendingTransition(R.anim.slide_rtl_in,R.anim.slide_rtl_out);
		} else if(transitionId==TRANSITION_ZOOM) {
			overridePendingTransition(R.anim.zoom_enter,R.anim.zoom_exit);			
		} else if(transitionId==TRANSITION_ZOOM_IN) {
			overridePendingTransition(R.anim.zoom_in_enter,R.anim.zoom_in_exit);
		}	 else {
			overridePendingTransition(0, 0);
		}
	}
	
	/**
	 * The flag must be cleared before startActivity so that call skips its (0, 0) override; the
	 * chosen pair is set after the start.
	 */
	public void startWithTransition(Intent intent,int transitionId) {
		skipStartTransition = false;
		startActivity(intent);
		onAction(transitionId);
	}
	
	public void startForResultWithTransition(Intent intent,int reqId,int transitionId) {
		skipStartTransition = false;
		startActivityForResult(intent, reqId);
		onAction(transitionId);
	}
	
	public void finishWithTransition(int transitionId) {
		skipFinishTransition = false;
		finish();
		onAction(transitionId);
	}
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		if (skipStartTransition)
			overridePendingTransition(0, 0);
		else
			skipStartTransition = true;
	}

	@Override
	public void finish() {
		super.finish();
		if (skipFinishTransition)
			overridePendingTransition(0, 0);
		else
			skipFinishTransition = true;
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		if (skipStartTransition)
			overridePendingTransition(0, 0);
		else
			skipStartTransition = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fresh Configuration from setToDefaults replaces the current one on these resources
		// before the rest of a subclass's onCreate runs.
		Resources resources = this.getResources();
		Configuration configuration = new Configuration();
		configuration.setToDefaults();
		resources.updateConfiguration(configuration,
				resources.getDisplayMetrics());
		PushAgent.getInstance(this).onAppStart(); // 推送
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A null page name skips both g calls; onResume uses the same check.
		if (getPageName() != null) {
			// 友盟页面统计
			g.b(getPageName());
			g.a(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (getPageName() != null) {
			g.a(getPageName());
			g.b(this);
		}
	}
}
