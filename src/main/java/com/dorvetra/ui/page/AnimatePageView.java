package com.dorvetra.ui.page;

import android.app.Activity;

import com.dorvetra.ui.reader.BookReaderView;
import com.dorvetra.util.DisplayProvider;

/**
 * An animated page (type 5): its elements' animations run when it is shown and run again when
 * the page is tapped after they ended.
 */
public class AnimatePageView extends PageItemView {
	public static final int TYPE = 5;

	public AnimatePageView(Activity activity, DisplayProvider provider, BookReaderView reader) {
		super(activity, provider, reader);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				if (!isBusy())
					afterShow();
			}
		});
	}

	@Override
	public int getPageType() {
		return TYPE;
	}
}
