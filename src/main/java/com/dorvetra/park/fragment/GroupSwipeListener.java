package com.dorvetra.park.fragment;

import android.content.Intent;

import com.dorvetra.group.activity.GroupDetailActivity;
import com.dorvetra.group.post.GroupBean;
import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;

/** A tap on the front of a group row opens that group; the header row is not a group. */
class GroupSwipeListener extends BaseSwipeListViewListener {
	final HomeGroupFragment fragment;

	GroupSwipeListener(HomeGroupFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClickFrontView(int position) {
		fragment.handler.sendEmptyMessage(GroupHandler.MSG_CLOSE_ROWS);
		int row = position - fragment.listView.getHeaderViewsCount();
		if (fragment.getActivity() == null || row < 0 || row >= fragment.groupAdapter.getCount())
			return;
		Object item = fragment.groupAdapter.getItem(row);
		if (item instanceof GroupBean) {
			Intent intent = new Intent(fragment.getActivity(), GroupDetailActivity.class);
			intent.putExtra("com.dorvetra.group.activity.INTENT_GROUPID", ((GroupBean) item).getId());
			fragment.startActivity(intent);
		}
	}
}
