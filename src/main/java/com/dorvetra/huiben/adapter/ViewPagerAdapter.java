package com.dorvetra.huiben.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorvetra.park.R;
import com.dorvetra.util.ImageLoader;

import java.util.List;

/**
 * Pages of the picture-book reader: each page is the ImageView in the list itself. A view tagged
 * with an image URL under R.id.huiben_imgview_data_tag gets its image loaded when it is shown and
 * dropped when it leaves.
 */
public class ViewPagerAdapter extends PagerAdapter {

	private List items;

	public ViewPagerAdapter(List items) {
		this.items = items;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) items.get(position));
		((ImageView) items.get(position)).setImageBitmap(null);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = (ImageView) items.get(position);
		container.addView(imageView);
		Object tag = imageView.getTag(R.id.huiben_imgview_data_tag);
		if (tag instanceof String) {
			ImageLoader.loadImage((String) tag, imageView, 0, false, true, 0f);
		}
		return imageView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
