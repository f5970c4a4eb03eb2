/*
 * Mirrors BaseActivity for FragmentActivity subclasses: starts and finishes suppress the window
 * animation unless the package-private flag was cleared first, and onCreate resets the resources'
 * configuration to defaults. startActivityWithTransition clears the start flag, starts the
 * activity and then applies the numbered animation pair. This class has no method that clears
 * skipFinishTransition.
 */
package com.dorvetra.park.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dorvetra.park.R;

public class BaseFragmentActivity extends FragmentActivity {

	/**
	 * Same code-to-animation table as BaseActivity: 1 to 6 pick a pair, anything else disables the
	 * animation.
	 */
	private void overrideTransition(int i) {
		if (i == 1) {
			overridePendingTransition(R.anim.hyperspace_in,
					R.anim.hyperspace_out);
		} else if (i == 2) {
			overridePendingTransition(R.anim.hyperspace_in,
					R.anim.hyperspace_out_back);
		} else if (i == 3) {
			overridePendingTransition(R.anim.slide_ltr_in, R.anim.slide_ltr_out);
		} else if (i == 4) {
			overridePendingTransition(R.anim.slide_rtl_in, R.anim.slide_rtl_out);
		} else if (i == 5) {
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
		}else if(i==6){
			overridePendingTransition(R.anim.zoom_in_enter, R.anim.zoom_in_exit);
		} else {
			overridePendingTransition(0, 0);
		}
	}

	boolean skipStartTransition = true;
	boolean skipFinishTransition = true;

	/**
	 * The order matters: the flag is cleared before startActivity so the override does not
	 * suppress the animation, then the pair is applied after the request.
	 */
	public void startActivityWithTransition(Intent intent, int transition) {
		skipStartTransition = false;
		startActivity(intent);
		overrideTransition(transition);
	}

	/**
	 * Unless a subclass in the package cleared the flag, finishing is not animated.
	 */
	@Override
	public void finish() {
		super.finish();
		if (skipFinishTransition) {
			overridePendingTransition(0, 0);
		} else {
			skipFinishTransition = true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Resources resources = getResources();
		Configuration o = new Configuration();
		o.setToDefaults();
		resources.updateConfiguration(o, resources.getDisplayMetrics());
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		if (skipStartTransition) {
			overridePendingTransition(0, 0);
		} else {
			skipStartTransition = true;
		}
	}

	/**
	 * Same one-shot handling as startActivity.
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		if (skipStartTransition) {
			overridePendingTransition(0, 0);
		} else {
			skipStartTransition = true;
		}
	}

}
