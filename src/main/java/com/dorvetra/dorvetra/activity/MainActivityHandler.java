/*
 * Applies background load results to the main screen on the handler's thread. Each message carries
 * a tab index in arg1, and only messages for the tab currently selected in tabBar change the list,
 * adapters, footers or status view. The handler reads item lists, pagers and adapters straight
 * from the activity's fields, so those must be filled before the message is sent. A refresh binds
 * a tab's adapter to the shared listView, and a load-finished message appends the newly loaded
 * items to the adapter already bound.
 */
package com.dorvetra.dorvetra.activity;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class MainActivityHandler extends Handler {
	
	protected static final int MSG_CLEAR         = 0x01;
	protected static final int MSG_SET_TEXT      = 0x02;
	protected static final int MSG_REFRESH       = 0x03;
	protected static final int MSG_HIDE_LOADING  = 0x04;
	protected static final int MSG_SHOW_ERROR    = 0x05;
	protected static final int MSG_LOAD_FINISHED = 0x06;
	/**
	 * Same value as MSG_SET_TEXT, so it is handled by that case and shows its text as an error.
	 */
	protected static final int MSG_SET_TEXT_ALT  = MSG_SET_TEXT;
	
	protected static final int TAB_FIRST  = 0;
	protected static final int TAB_SECOND = 1;
	
	/**
	 * Held weakly so pending messages do not keep a finished activity alive; once it is gone,
	 * messages fall through to the base handler and no view is touched.
	 */
	private WeakReference activityRef;
	
	public MainActivityHandler(DorveTraMainActivity activity) {
		activityRef = new WeakReference(activity);
	}
	
	@Override
	public void handleMessage(Message msg) {
		DorveTraMainActivity activity = (DorveTraMainActivity)activityRef.get();
		if(activity == null) {
			super.handleMessage(msg);
			return;
		}
		switch(msg.what) {
		case MSG_CLEAR:
			// Clearing detaches the adapter and shows the loading state, but only when the cleared
			// tab is on screen.
			if(msg.arg1 == activity.tabBar.getSelectedIndex()) {
				activity.listView.setAdapter(null);
				activity.statusView.showLoading(null);
			}
			break;
		case MSG_SET_TEXT:
			if(msg.arg1 == activity.tabBar.getSelectedIndex()) {
				activity.statusView.showError((String) msg.obj);
			}
			break;
		case MSG_REFRESH:
			final int tabIndex = msg.arg1;
			if(tabIndex == activity.tabBar.getSelectedIndex()) {
				if(tabIndex == 2) {
					if(activity.thirdItems.size() > 0) {
						activity.thirdAdapter.setItems(activity.thirdItems);
					}
					activity.listView.setAdapter(activity.thirdAdapter);
				}
				else
				if(tabIndex == TAB_FIRST) {
					activity.firstAdapter.setItems(activity.firstItems);
					activity.listView.setAdapter(activity.firstAdapter);
				}
				else
				if(tabIndex == TAB_SECOND) {
					activity.filterView.setData(activity.filterData);
					activity.secondAdapter.setItems(activity.secondItems);
					activity.listView.setAdapter(activity.secondAdapter);
					// Fewer items than a page, or none, ends paging: the footer stops offering
					// more and, for an empty result, shows the fixed empty-filter message.
					if(activity.secondItems == null || activity.secondItems.size() < activity.secondPager.getPageSize()) {
						activity.secondAdapter.getFooter().setState(false,
								(activity.secondItems == null || activity.secondItems.size() == 0) ? "没有内容哦，试试其他筛选条件吧~" : null);
					}
				}
			}
			// Loading stops even when the refreshed tab is no longer selected.
			activity.statusView.stopLoading();
			break;
		case MSG_HIDE_LOADING:
			final int tabIndex2 = msg.arg1;
			if(tabIndex2 == activity.tabBar.getSelectedIndex()) {
				if(tabIndex2 == 2) {
					activity.thirdAdapter.getFooter().hideLoading();
				}
				else
				if(tabIndex2 == TAB_SECOND) {
					activity.secondAdapter.getFooter().hideLoading();
				}
			}
			break;
		case MSG_SHOW_ERROR:
			final int tabIndex3 = msg.arg1;
			if(tabIndex3 == activity.tabBar.getSelectedIndex()) {
				if(tabIndex3 == 2) {
					activity.thirdAdapter.getFooter().setState(true, (String) msg.obj);
				}
				else
				if(tabIndex3 == TAB_SECOND) {
					activity.secondAdapter.getFooter().setState(true, (String) msg.obj);
				}
			}
			break;
		case MSG_LOAD_FINISHED:
			final int tabIndex4 = msg.arg1;
			if(tabIndex4 == activity.tabBar.getSelectedIndex()) {
				if(tabIndex4 == 2) {
					boolean preHasItems = activity.thirdItems.size() > 0;
					// With a page size of 20, twenty loaded items leave the footer offering more
					// while seven mark the last page; an empty page with an empty adapter shows
					// the empty message instead of appending.
					boolean isLastPage  = activity.thirdItems.size() < activity.thirdPager.getPageSize();
					// a full page means more may follow
					activity.thirdAdapter.getFooter().setState(!isLastPage, null);
					if(preHasItems) {
						activity.thirdAdapter.appendItems(activity.thirdItems);
					}
					else
					if(!activity.thirdAdapter.hasItems()) {
						activity.thirdAdapter.getFooter().setState(false, "没有内容哦，试试其他筛选条件吧~");
					}
				}
				else
				if(tabIndex4 == TAB_SECOND) {
					boolean preHasItems = activity.secondItems.size() > 0;
					boolean isLastPage  = activity.secondItems.size() < activity.secondPager.getPageSize();
					activity.secondAdapter.getFooter().setState(!isLastPage, null);
					if(preHasItems) {
						activity.secondAdapter.appendItems(activity.secondItems);
					}
					else
					if(!activity.secondAdapter.hasItems()) {
						activity.secondAdapter.getFooter().setState(false, "没有内容哦，试试其他筛选条件吧~");
					}
				}
			}
			break;
		}
		super.handleMessage(msg);
	}
}
