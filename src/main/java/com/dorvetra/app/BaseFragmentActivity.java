/*
 * Fragment activity base with the same transition handling as BaseActivity. Flags make
 * startActivity, startActivityForResult and finish suppress their animation unless a
 * WithTransition method cleared the flag for that one call, after which the chosen pair is
 * applied. Unlike BaseActivity, its onCreate only calls super. It passes the page name to g on
 * pause and resume when the name is non-null.
 */
package com.dorvetra.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.umeng.a.g;
import com.dorvetra.park.R;

public abstract class BaseFragmentActivity extends FragmentActivity implements PageNameProvider{
	/**
	 * True means the next start call sets (0, 0). startWithTransition and
	 * startForResultWithTransition clear it, and the overridden start sets it back.
	 */
	boolean skipStartTransition = true;
	boolean skipFinishTransition = true;
	
	/**
	 * Reads BaseActivity's constants, so both bases accept the same ids; anything else, such as 0,
	 * gives no animation.
	 */
	private void onIndexChanged(int transitionId) {
		if(transitionId==BaseActivity.TRANSITION_HYPERSPACE) {
			overridePendingTransition(R.anim.hyperspace_in,R.anim.hyperspace_out);
		}	 else if(transitionId==BaseActivity.TRANSITION_HYPERSPACE_BACK)	{					
			overridePendingTransition(R.anim.hyperspace_in,R.anim.hyperspace_out_back);
		} else if(transitionId==BaseActivity.TRANSITION_SLIDE_LTR) {
			overridePendingTransition(R.anim.slide_ltr_in,R.anim.slide_ltr_out);
		} else if(transitionId==BaseActivity.TRANSITION_SLIDE_RTL) {
			overridePendingTransition(R.anim.slide_rtl_in,R.anim.slide_rtl_out);
		} else if(transitionId==BaseActivity.TRANSITION_ZOOM) {
			overridePendingTransition(R.anim.zoom_enter,R.anim.zoom_exit);			
		} else if(transitionId==BaseActivity.TRANSITION_ZOOM_IN) {
			overridePendingTransition(R.anim.zoom_in_enter,R.anim.zoom_in_exit);
		} else {
			overridePendingTransition(0, 0);
		}
	}
	
	/**
	 * The flag must be false before finish runs, so finish skips its (0, 0) call and resets the
	 * flag; the chosen pair is then applied.
	 */
	public void finishWithTransition(int transitionId) {
		skipFinishTransition = false;
		finish();
		onIndexChanged(transitionId);
	}
	
	public void startWithTransition(Intent intent,int transitionId) {
		skipStartTransition = false;
		startActivity(intent);
		onIndexChanged(transitionId);
	}
	
	public void startForResultWithTransition(Intent intent,int reqId,int transitionId) {
		skipStartTransition = false;
		startActivityForResult(intent, reqId);
		onIndexChanged(transitionId);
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		String name = getPageName();
		if (name != null) {
			// 友盟页面统计
			g.b(name);
			g.a(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		String name = getPageName();
		if (name != null) {
			g.a(name);
			g.b(this);
		}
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
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		if (skipStartTransition)
			overridePendingTransition(0, 0);
		else
			skipStartTransition = true;
	}
}
