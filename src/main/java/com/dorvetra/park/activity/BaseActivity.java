/*
 * Sends every activity start and finish through a one-shot transition flag. By default, start and
 * finish suppress the window animation with overridePendingTransition(0, 0).
 * startActivityWithTransition and finishWithTransition clear the flag for one call, let the
 * override skip suppression and reset the flag, then apply the chosen animation pair. onCreate
 * also resets the resources' configuration to defaults.
 */
package com.dorvetra.park.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import com.dorvetra.park.R;

public class BaseActivity extends Activity {

	/**
	 * Codes 1 to 6 pick an animation pair; any other value disables the animation.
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

	/**
	 * True means the next start or finish suppresses the animation; a cleared flag is consumed and
	 * set back by that one call.
	 */
	boolean skipStartTransition = true;
	boolean skipFinishTransition = true;

	/**
	 * The flag must be cleared before startActivity, and overrideTransition must run after it,
	 * because overridePendingTransition applies to the transition just requested.
	 */
	public void startActivityWithTransition(Intent intent, int transition) {
		skipStartTransition = false;
		startActivity(intent);
		overrideTransition(transition);
	}

	public void finishWithTransition(int transition) {
		skipFinishTransition = false;
		finish();
		overrideTransition(transition);
	}

	@Override
	public void finish() {
		super.finish();
		if (skipFinishTransition) {
			overridePendingTransition(0, 0);
		} else {
			skipFinishTransition = true;
		}
	}

	/**
	 * Applies a default Configuration (for example a font scale of 1) to this activity's
	 * resources, so values resolved from them do not follow the device settings.
	 */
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
	 * Uses the same one-shot rule as startActivity.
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
