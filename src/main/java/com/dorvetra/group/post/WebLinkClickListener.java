/*
 * A view click listener that opens WebAct on the link's url with a fixed title and colour. It adds
 * a new-task flag when the view's context is not an Activity.
 */
package com.dorvetra.group.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dorvetra.park.activity.WebAct;

class WebLinkClickListener implements View.OnClickListener {

	final ContentHolder outer;
	private final LinkItem item;

	WebLinkClickListener(ContentHolder outer, LinkItem item) {
		this.outer = outer;
		this.item = item;
	}

	@Override
	public void onClick(View widget) {

		Context c = widget.getContext();
		Intent i = new Intent(c, WebAct.class);
		i.putExtra("title", "链接内容");
		i.putExtra("finishAni", 5);
		i.putExtra("url", item.url);
		i.putExtra("titleColor", 0xFF8FA1C7);
		if (c instanceof Activity)
			c.startActivity(i);
		else {
			// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
			// non-Activity context such as the application.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			c.startActivity(i);
		}
	}
}
