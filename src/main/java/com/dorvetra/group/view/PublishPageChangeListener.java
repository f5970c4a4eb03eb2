/*
 * Keeps the face pager's currentPage and indicator dots in step with the selected page. When the
 * pager lands on the first or last position, it is moved to the neighbouring position.
 */
package com.dorvetra.group.view;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.dorvetra.park.R;

class PublishPageChangeListener implements ViewPager.OnPageChangeListener{
	final PublishRelativeLayout layout;

	PublishPageChangeListener(PublishRelativeLayout layout){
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
		// currentPage is one less than the pager position.
		layout.currentPage = pos - 1;
		layout.selectPoint(pos);
		// Example: with five dots, selecting position 0 moves the pager to 1 and lights dot 1, and
		// selecting position 4 moves it to 3 and lights dot 3.
		if(pos==layout.pointViews.size()-1 || pos==0){
			if(pos==0){
				layout.pagerFace.setCurrentItem(pos+1);
				((ImageView)layout.pointViews.get(1)).setBackgroundResource(R.drawable.leyuan_face_point_selected);
			}else{
				layout.pagerFace.setCurrentItem(pos-1);
				((ImageView)layout.pointViews.get(pos-1)).setBackgroundResource(R.drawable.leyuan_face_point_selected);
			}
		}
	}
}
