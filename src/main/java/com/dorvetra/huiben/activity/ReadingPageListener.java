package com.dorvetra.huiben.activity;

import android.content.Intent;
import android.widget.Toast;

import com.dorvetra.huiben.service.HuibenService;
import com.dorvetra.huiben.view.PageChangeListener;

import java.io.Serializable;

class ReadingPageListener implements PageChangeListener {

	final HuibenReadingActivity activity;
	
	ReadingPageListener(HuibenReadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
 	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int index) {
		// The cover and back cover are never kept as the current page: the pager bounces back to
		// the nearest real page. Reaching the back cover also counts as the user having swiped.
		if (index == activity.pageViews.size() - 1 || index == 0) {// 封面或封底
			if (index == 0) {
				activity.pager.setCurrentItem(index + 1);
				Toast.makeText(activity, "已经是第一页了", Toast.LENGTH_SHORT).show();
			} else {
				activity.userSwiped = true;
				activity.pager.setCurrentItem(index - 1);
				Toast.makeText(activity, "已经是最后一页了", Toast.LENGTH_SHORT).show();
			}
		} else {
			// 播放音频
			int current = activity.pager.getCurrentItem();
			HuibenService service = HuibenService.instance;
			// 换页时，若播放位置不在当前页范围内则跳到当前页起点
			if (service != null&&service.getMediaPlayer()!=null) {
				// The seek happens only when the page actually changes. The player is moved to the
				// page's start when its position lies outside the span from this page's start to
				// the next one's; the last page has no end (the start after it is the added 0).
				if (current != activity.lastPage) {
					activity.lastPage = current;
					int pageStart = (Integer) activity.pageStarts.get(current);
					int seek = 0;
					try {
						seek = service.getMediaPlayer().getCurrentPosition();
					} catch (Exception e) {
						e.printStackTrace();
					}
					int right = -1;
					if (current + 1 < activity.pageStarts.size() - 1) {
						right = (Integer) activity.pageStarts.get(current + 1);
					}
					if (seek < pageStart || (right != -1 && seek > right)) {
						service.getMediaPlayer().seekTo(pageStart);
					}
					Intent intent = new Intent("com.dorvetra.huibenservice.action.PLAY");
					intent.setPackage(activity.getPackageName());
					activity.startService(intent);
				}
			} else {// 服务或播放器为空
				// With no player available yet, playback is started from this page's start time.
				Intent intent = new Intent("com.dorvetra.huibenservice.action.ACTION_PLAYURL");
				intent.putExtra("url", activity.book.getBookName());
				intent.putExtra("seek", (Serializable) activity.pageStarts.get(current));
				intent.setPackage(activity.getPackageName());
				activity.startService(intent);
				Toast.makeText(activity, "请稍等···", Toast.LENGTH_SHORT).show();
			}

			activity.handler.removeMessages(ReadingHandler.MSG_SYNC);
			activity.handler.sendEmptyMessage(ReadingHandler.MSG_SYNC);
		}

	}

}
