package com.dorvetra.park.activity;

import android.content.Intent;
import android.view.View;

/** "更多>>" beside the free-coin list: the page on all ways to earn coins, in WebAct. */
class XingbiMoreClickListener implements View.OnClickListener {
	/** The coin rules page (no address in the app; kept on the member pages' host). */
	static final String RULES_URL = "http://app2.storybook.example/xingbi/rules.html";

	final XingbiAct activity;

	XingbiMoreClickListener(XingbiAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, WebAct.class);
		intent.putExtra("title", "星币规则");
		intent.putExtra("url", RULES_URL);
		intent.putExtra("titleColor", 0xff19b3ee);
		activity.startActivity(intent);
	}
}
