package com.dorvetra.baike.activity;

import android.app.Activity;
import android.view.View;

import com.dorvetra.park.R;
import com.dorvetra.park.ui.TitleBarListener;

/**
 * Title bar of the encyclopedia detail and comment screens: back closes the screen; the option
 * icon (the detail's share icon) shares like the bottom share button.
 */
class TitleBackListener implements TitleBarListener {
	private final Activity activity;

	TitleBackListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onSearchClick() {
	}

	@Override
	public void onOptionClick() {
		if (activity instanceof BaikeDetailActivity) {
			BaikeDetailActivity act = (BaikeDetailActivity) activity;
			if (act.detail != null)
				act.onClick(act.findViewById(R.id.baike_detail_tv_share));
		}
	}

	@Override
	public void onBackClick() {
		activity.finish();
	}
}
