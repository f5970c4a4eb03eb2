/*
 * A clickable span that opens the link's url in WebAct, the same way the click listener does.
 * Drawing only clears the span's background colour.
 */
package com.dorvetra.group.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dorvetra.park.activity.WebAct;

class WebLinkSpan extends ClickableSpan {

	final ContentHolder outer;
	private final LinkItem item;

	WebLinkSpan(ContentHolder outer, LinkItem item) {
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
			// A context that is not an Activity cannot start an activity without
			// FLAG_ACTIVITY_NEW_TASK, so the flag is added only on this path.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			c.startActivity(i);
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {

		// Because super is not called, ClickableSpan's link colour and underline are both skipped.
		// Only the background is reset.
		ds.bgColor = 0;
	}
}
