package cn.trinea.android.view.autoscrolladapter;

import android.app.Activity;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvetra.model.MediaItem;
import com.dorvetra.util.ImageLoader;
import com.dorvetra.util.ResourceTypes;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner pages for an AutoScrollViewPager: one cover image per item (a tap opens the item's
 * detail), the current item's name in the title view and one dot per item in the indicator row.
 * With the infinite loop on, the pages repeat the items over and over.
 */
public class AutoViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
	/** Times the items repeat with the infinite loop on (kept small enough for the pager's pixel sums). */
	private static final int LOOP_REPEATS = 1000;
	private static final int DOT_ON = 0xFFFFFFFF;
	private static final int DOT_OFF = 0x80FFFFFF;

	private final Activity activity;
	private final View overlay;
	private final LinearLayout indicator;
	private final TextView titleView;
	private final ArrayList items = new ArrayList();
	private boolean infiniteLoop;
	private int selected;

	public AutoViewPagerAdapter(Activity activity, List items, LinearLayout indicator, TextView titleView) {
		this(activity, items, null, indicator, titleView);
	}

	public AutoViewPagerAdapter(Activity activity, List items, View overlay, LinearLayout indicator,
			TextView titleView) {
		this.activity = activity;
		this.overlay = overlay;
		this.indicator = indicator;
		this.titleView = titleView;
		if (items != null) {
			this.items.addAll(items);
		}
		showPage(0);
	}

	/** Replaces the items (MediaItem) and shows the first one. */
	public void setData(ArrayList data) {
		items.clear();
		if (data != null) {
			items.addAll(data);
		}
		notifyDataSetChanged();
		showPage(0);
	}

	public AutoViewPagerAdapter setInfiniteLoop(boolean infiniteLoop) {
		this.infiniteLoop = infiniteLoop;
		notifyDataSetChanged();
		return this;
	}

	private int itemIndex(int position) {
		return items.isEmpty() ? 0 : position % items.size();
	}

	@Override
	public int getCount() {
		if (infiniteLoop && items.size() > 1) {
			return items.size() * LOOP_REPEATS;
		}
		return items.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final MediaItem item = (MediaItem) items.get(itemIndex(position));
		ImageView image = new ImageView(activity);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		String cover = item.getCoverUrl();
		if (cover == null || cover.length() == 0) {
			cover = item.getCoverUrl(true);
		}
		ImageLoader.loadImage(cover, image, -1, false, true, 0);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ResourceTypes.openDetail(activity, item);
			}
		});
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// pages are rebuilt after setData, as their items may have changed
		return POSITION_NONE;
	}

	@Override
	public void onPageSelected(int position) {
		showPage(itemIndex(position));
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// the title and dots change only when a page is selected
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// the title and dots change only when a page is selected
	}

	/** Shows the item's name and marks its dot; hides the overlay when there are no items. */
	private void showPage(int index) {
		selected = index;
		if (overlay != null) {
			overlay.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
		}
		if (titleView != null) {
			titleView.setText(items.isEmpty() ? "" : ((MediaItem) items.get(index)).getName());
		}
		if (indicator != null) {
			updateDots();
		}
	}

	private void updateDots() {
		float density = activity.getResources().getDisplayMetrics().density;
		int size = (int) (7 * density);
		int gap = (int) (4 * density);
		if (indicator.getChildCount() != items.size()) {
			indicator.removeAllViews();
			// a single banner needs no dots
			int count = items.size() > 1 ? items.size() : 0;
			for (int i = 0; i < count; i++) {
				View dot = new View(activity);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
				lp.leftMargin = gap;
				dot.setLayoutParams(lp);
				indicator.addView(dot);
			}
		}
		for (int i = 0; i < indicator.getChildCount(); i++) {
			ShapeDrawable shape = new ShapeDrawable(new OvalShape());
			shape.getPaint().setColor(i == selected ? DOT_ON : DOT_OFF);
			indicator.getChildAt(i).setBackground(shape);
		}
	}
}
