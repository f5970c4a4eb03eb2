/*
 * Builds a banner block: an auto-scrolling pager with a translucent strip along its bottom edge.
 * The strip holds a title on the left and a price row on the right. The constructor builds these
 * views once and hands the strip, price row and title to a single adapter. Each bind sizes the
 * pager from the group's ratio or from a default height, gives the items to that adapter and
 * starts auto-scroll. When there is nothing to show, bind hides the whole block instead. setData
 * is bind with showLabel false.
 */
package com.dorvetra.park.support;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.view.autoscrolladapter.AutoViewPagerAdapter;
import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.dorvetra.park.R;
import com.dorvetra.park.data.ResourceGroup;
import com.dorvetra.util.AppManager;

public class BannerBlockView extends RelativeLayout implements BlockView {

	private AutoScrollViewPager pager;
	private TextView titleView;
	private LinearLayout priceLayout;
	/**
	 * Created once in the constructor and reused by every bind, where it also becomes the pager's
	 * page-change listener.
	 */
	private AutoViewPagerAdapter adapter;
	private Activity activity;
	private ResourceGroup data;
	
	public BannerBlockView(Activity activity, float density) {
		// The view is built on the application context, while the activity is kept for screen
		// metrics and for the adapter.
		super(activity.getApplicationContext());
		this.activity = activity;
		Context context = activity.getApplicationContext();

		pager = new AutoScrollViewPager(context);
		// The overlay's ALIGN_BOTTOM rule refers to this id, so this id is what places the strip
		// on the pager's bottom edge.
		pager.setId(R.id.xbresblockturnui_gallery);
		addView(pager);
		
		//标题价格框
		int padding = (int)(13 * density);
		RelativeLayout overlay = new RelativeLayout(context);
		// Semi-transparent black (alpha 0x4D), so the images show through behind the text.
		overlay.setBackgroundColor(0x4D000000);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		// Vertical padding is half the horizontal padding. At density 2 that gives 26 px on the
		// sides and 13 px at the top and bottom.
		overlay.setPadding(padding, padding/2, padding, padding/2);
		lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.xbresblockturnui_gallery);
		overlay.setLayoutParams(lp);
		addView(overlay);
		
		//价格
		priceLayout = new LinearLayout(context);
		// The title's LEFT_OF rule refers to this id.
		priceLayout.setId(R.id.xbresblockturnui_plinear);
		priceLayout.setOrientation(LinearLayout.HORIZONTAL);
		priceLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		priceLayout.setLayoutParams(lp);
		overlay.addView(priceLayout);

		//标题
		titleView = new TextView(context);
		titleView.setTextColor(0xFFFFFFFF);
		// The size is in raw pixels, not sp. At density 2 it is 64 px.
		titleView.setTextSize( TypedValue.COMPLEX_UNIT_PX,
				density * 32);
		titleView.setSingleLine(true);
		titleView.setEllipsize(TextUtils.TruncateAt.END);		
		// This leaves a gap of five paddings between the end of the title and the price. At
		// density 2 the gap is 130 px.
		int paddingRight = padding * 5;
		titleView.setPadding(0, 0, paddingRight, 0);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.LEFT_OF, R.id.xbresblockturnui_plinear);
		// Overrides the WRAP_CONTENT width above with half of the screen width that AppManager
		// reports.
		lp.width = AppManager.getScreenWidth(activity)/2;
		titleView.setLayoutParams(lp);
		overlay.addView(titleView);

		adapter = new AutoViewPagerAdapter(activity,null,overlay,priceLayout,titleView);
		// Milliseconds between automatic page turns.
		pager.setInterval(7000);
	}

	/**
	 * Shows the block only when the group is non-null and has at least one item. Otherwise it sets
	 * GONE, which also frees the space.
	 */
	@Override
	public void bind(ResourceGroup data, boolean showLabel) {
		this.data = data;
		if(data!=null && data.getItems().size()>0) {
			setVisibility(View.VISIBLE);
			int height=0;
			int ratioWidth = data.getRatioWidth();
			int ratioHeight = data.getRatioHeight();
			float scaleWidth = AppManager.getScaleWidth(activity);
			// The ratio is used only when it is enabled and both parts are positive, which avoids
			// a division by zero. Example: a 16:9 ratio on a 1080 px screen gives 9*1080/16 = 607
			// px. Multiplying first keeps integer precision.
			if(data.useRatio()&&data.getRatioWidth()>0&&data.getRatioHeight()>0)
				height = ratioHeight*AppManager.getScreenWidth(activity)/ratioWidth;
			else height = (int) (380*scaleWidth);
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,height);
			pager.setLayoutParams(lp);
			adapter.setData(data.getItems());
			// Looping is turned on only with two or more items, so a single banner does not cycle
			// to itself.
			adapter.setInfiniteLoop(data.getItems()!=null&&data.getItems().size()>1);
			pager.setAdapter(adapter);
			pager.setOnPageChangeListener(adapter);
			pager.startAutoScroll();
		}
		else setVisibility(View.GONE);
	}

	@Override
	public int getResType() {
		// Returns 0 whatever data is bound.
		return 0;
	}

	@Override
	public void setData(ResourceGroup data) {
		bind(data,false);
	}

}
