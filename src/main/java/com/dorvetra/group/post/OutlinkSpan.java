/*
 * A clickable text span that, on tap, broadcasts the link's type and resource id instead of
 * opening anything itself, and draws without a background or underline.
 */
package com.dorvetra.group.post;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dorvetra.util.AppManager;

class OutlinkSpan extends ClickableSpan {

	final ContentHolder outer;
	private final LinkItem item;

	OutlinkSpan(ContentHolder outer, LinkItem item) {
		this.outer = outer;
		this.item = item;
	}

	@Override
	public void onClick(View widget) {

		Intent i = new Intent("com.dorvetra.group.common.ACTION_XBRES_OUTLINK");
		i.putExtra("type", item.type);
		i.putExtra("id", item.getResourceId());
		// Sends the broadcast through AppManager rather than through a Context, so the span needs
		// no Activity.
		AppManager.sendBroadcastSafe(i);
	}

	@Override
	public void updateDrawState(TextPaint ds) {

		// super is not called, so ClickableSpan's default link colour is not applied here.
		ds.bgColor = 0;
		ds.setUnderlineText(false);
	}
}
