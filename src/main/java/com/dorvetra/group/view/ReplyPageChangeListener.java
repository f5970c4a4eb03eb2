/*
 * Keeps the reply face pager's currentPage and indicator dots matched to the selected page. When
 * the pager reaches the first or last position, it is moved back to the adjacent position.
 */
package com.dorvetra.group.view;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.dorvetra.park.R;

class ReplyPageChangeListener implements ViewPager.OnPageChangeListener{
	final ReplyRelativeLayout layout;

	ReplyPageChangeListener(ReplyRelativeLayout layout){
		this.layout = layout;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int pos) {
		// currentPage lags the pager position by one.
		layout.currentPage = pos - 1;
		layout.selectPoint(pos);
		// Example: with five dots, position 0 moves the pager to 1 and lights dot 1, and position
		// 4 moves it to 3 and lights dot 3.
		if(pos==layout.pointViews.size()-1 || pos==0){
			if(pos==0){
				layout.facePager.setCurrentItem(pos+1);
				((ImageView)layout.pointViews.get(1)).setBackgroundResource(R.drawable.leyuan_face_point_selected);
			}else{
				layout.facePager.setCurrentItem(pos-1);
				((ImageView)layout.pointViews.get(pos-1)).setBackgroundResource(R.drawable.leyuan_face_point_selected);
			}
		}
	}
}
