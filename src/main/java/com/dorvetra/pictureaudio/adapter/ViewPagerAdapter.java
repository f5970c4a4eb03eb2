/*
 * Serves a fixed list of prebuilt ImageView pages to a ViewPager. When the pager asks for a
 * position, the matching view is attached and an image load starts from the URL stored in its tag.
 * When the pager discards a page, the view is detached and its bitmap is cleared.
 */
package com.dorvetra.pictureaudio.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.dorvetra.util.ImageLoader;
import com.dorvetra.park.R;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter{

	/**
	 * Holds the page views themselves rather than data. Each element is cast to View or ImageView,
	 * so every item must be an ImageView.
	 */
	private List items;
	
	public ViewPagerAdapter(List items){
		this.items = items;
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView((View) items.get(position));
		((ImageView) items.get(position)).setImageBitmap(null);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		ImageView imageView = (ImageView) items.get(position);
		((ViewPager)container).addView(imageView);
		Object tag = imageView.getTag(R.id.pictureaudio_imgview_data_tag);
		// Only a String tag triggers a load, so a view without the tag is attached and shown as it
		// already is.
		if(tag != null && tag instanceof String){
			String url = (String)tag;
			ImageLoader.loadImage(url, imageView, 0, false, true, 0f);
		}
		return items.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
