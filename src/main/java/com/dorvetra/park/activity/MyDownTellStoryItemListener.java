package com.dorvetra.park.activity;

import android.content.Intent;

import com.dorvetra.park.model.book.BookInfo;
import com.dorvetra.park.ui.TellStoryItemListener;

/** A downloaded story's row opens the story screen with it. */
class MyDownTellStoryItemListener implements TellStoryItemListener {
	final MyDownTellStoryActivity activity;

	MyDownTellStoryItemListener(MyDownTellStoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(BookInfo bookInfo) {
		Intent intent = new Intent(activity, TellStoryDetailActivity.class);
		intent.putExtra("com.dorvetra.park.activity.TellStoryDetailActivity.INTENT_STORYINFO", bookInfo);
		activity.startActivity(intent);
	}
}
