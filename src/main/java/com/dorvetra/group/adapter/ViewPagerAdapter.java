package com.dorvetra.group.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages of a ViewPager given as ready views (the emoji grids of the compose and reply panels).
 */
public class ViewPagerAdapter extends PagerAdapter {
	private final ArrayList views;

	public ViewPagerAdapter(ArrayList views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = (View) views.get(position);
		if (v.getParent() == null)
			container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
