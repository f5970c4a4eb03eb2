package com.dorvetra.group.activity;

import android.content.Intent;

import com.dorvetra.group.post.GroupBean;
import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;

/**
 * A tap on the front of a group row of the group home opens that group; the banner header is no
 * group.
 */
class SwipeListener extends BaseSwipeListViewListener {
	private final GroupMainAct activity;

	SwipeListener(GroupMainAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClickFrontView(int position) {
		activity.mainHandler.sendEmptyMessage(MainHandler2.MSG_CLOSE_ROWS);
		int row = position - activity.swipeListView.getHeaderViewsCount();
		if (row < 0 || row >= activity.groupAdapter.getCount())
			return;
		Object item = activity.groupAdapter.getItem(row);
		if (item instanceof GroupBean) {
			Intent intent = new Intent(activity, GroupDetailActivity.class);
			intent.putExtra(GroupDetailActivity.INTENT_GROUPID, ((GroupBean) item).getId());
			activity.startActivity(intent);
		}
	}
}
