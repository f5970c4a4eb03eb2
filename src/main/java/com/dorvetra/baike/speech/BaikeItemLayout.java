/*
 * Builds one list row: a 1-pixel divider, a white box holding a thumbnail on the left and a
 * BaikeItemCanvasView at the thumbnail's height, then a second divider. bind loads the thumbnail
 * through ImageLoader and hands the entry to the canvas view, or hides the row, and clicking the
 * row opens the bound entry through ResourceTypes.
 */
package com.dorvetra.baike.speech;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorvetra.baike.model.BaikeEntry;
import com.dorvetra.model.MediaItem;
import com.dorvetra.park.R;
import com.dorvetra.park.support.BindableItem;
import com.dorvetra.util.ImageLoader;
import com.dorvetra.util.ResourceTypes;

public class BaikeItemLayout extends LinearLayout implements View.OnClickListener, BindableItem {
	
	/**
	 * Unscaled sizes multiplied by scale in the constructor; at scale 1.5 the image is 300 and its
	 * padding 15.
	 */
	private static final int baseImageSize = 200;
	private static final int baseImagePadding = 10;

	private ImageView thumbView;
	private BaikeItemCanvasView bodyView;
	private BaikeEntry item;
	private int horizontalPadding;
	private int verticalPadding;
	private int topMargin;
	private int imageSize;
	private int imagePadding;
	/**
	 * Gives the thumbnail an id so the body view's RelativeLayout rules can refer to it.
	 */
	private static final int iconId = R.id.search_baikeitem_icon;
	private Activity activity;

	public BaikeItemLayout(Activity activity, float scale) {
		// Child views get the application context, while the activity is kept for opening details.
		super(activity.getApplicationContext());
		this.activity = activity;
		Context context = activity.getApplicationContext();
		horizontalPadding = (int)(13*scale);
		verticalPadding = (int)(22*scale);
		topMargin = horizontalPadding;
		imageSize = (int)(baseImageSize*scale);
		imagePadding = (int)(baseImagePadding*scale);
		setOrientation(LinearLayout.VERTICAL);
		setOnClickListener(this);
		
		View divider1 = new View(context);
		divider1.setBackgroundColor(0xffcccccc);
		LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
		params0.topMargin = topMargin;
		divider1.setLayoutParams(params0);
		addView(divider1);
		
		RelativeLayout mainLayout = new RelativeLayout(context);
		mainLayout.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
		mainLayout.setBackgroundColor(0xffffffff);
		// Box height is the image plus top and bottom padding: 200+2*22 = 244 at scale 1.
		params0 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (verticalPadding*2+imageSize));
		mainLayout.setLayoutParams(params0);
		addView(mainLayout);
		
		View divider2 = new View(context);
		divider2.setBackgroundColor(0xffcccccc);
		params0 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
		divider2.setLayoutParams(params0);
		addView(divider2);
		
		thumbView = new ImageView(context);
		thumbView.setScaleType(ImageView.ScaleType.FIT_XY);
		thumbView.setPadding(0, 0, imagePadding, 0);
		thumbView.setId(iconId);
		// The width includes the right padding, so with FIT_XY the image itself stays imageSize
		// square and the padding becomes the gap before the body.
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(imageSize+imagePadding, imageSize);
		thumbView.setLayoutParams(iconParams);
		mainLayout.addView(thumbView);
		
		bodyView = new BaikeItemCanvasView(context);
		RelativeLayout.LayoutParams bodyParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		bodyParams.addRule(RelativeLayout.RIGHT_OF, iconId);
		// Aligning top and bottom to the thumbnail gives the body exactly its height, whatever
		// WRAP_CONTENT asks for.
		bodyParams.addRule(RelativeLayout.ALIGN_TOP, iconId);
		bodyParams.addRule(RelativeLayout.ALIGN_BOTTOM, iconId);
		bodyView.setLayoutParams(bodyParams);
		mainLayout.addView(bodyView);
	}

	@Override
	public void bind(MediaItem data, int position, boolean flag) {		
		try {
			// Null data hides the row; data of another type throws a ClassCastException that is
			// swallowed, leaving item as it was after the previous bind.
			item = (BaikeEntry) data;
		} catch (Exception e) {
		}
		if (item != null) {
			ImageLoader.loadImage(item.buildImagePath(false), thumbView, R.drawable.default_baike_thumb, true, true, 0.0F);
			bodyView.bind(item);
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
		}
	}

	@Override
	public int getResType() {
		return 208;
	}

	@Override
	public void onClick(View view) {
		// Clicks before any successful bind do nothing.
		if (item != null) {
			ResourceTypes.openDetail(activity==null?getContext():activity, item);
		}		
	}
}
