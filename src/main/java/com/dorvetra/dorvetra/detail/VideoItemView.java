/*
 * Shows a BookList as a scaled tile and opens the list's detail page on click. The tile has a
 * thumbnail under an optional top spacer, then either a title or a fixed gap. The constructor
 * fixes this layout once. bind swaps in the item, hides the whole tile when the item is not a
 * BookList, and toggles the spacer with its top flag.
 */
package com.dorvetra.dorvetra.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.model.MediaItem;
import com.dorvetra.park.R;
import com.dorvetra.park.support.BindableItem;
import com.dorvetra.park.support.Dimens;
import com.dorvetra.park.ui.ShapeDrawables;
import com.dorvetra.util.ImageLoader;
import com.dorvetra.util.ResourceTypes;
import com.dorvetra.dorvetra.model.BookList;

@SuppressLint("NewApi")
public class VideoItemView extends RelativeLayout implements OnClickListener, BindableItem {
	
	private static final int THUMB_WIDTH = 326;
	private static final int THUMB_HEIGHT = 160;
	private static final int TITLE_COLOR = 0xff666666;
	private static final int TITLE_PADDING = 24;
	private static final int TITLE_TEXT_SIZE = 28;
	
	private ImageView thumbView;
	private TextView titleView;
	private BookList item;
	private View topPadding;
	private Context context;
	/**
	 * named decides once whether a title exists; when false, titleView stays null, which bind
	 * checks before setting text.
	 */
	@SuppressWarnings("deprecation")
	public VideoItemView(Context context, float scale, boolean padding, boolean named){
		super(context);
		this.context = context;
		this.setOnClickListener(this);
		if(padding){
			this.setPadding( (int)(Dimens.HORIZONTAL_PADDING * scale), 0, (int)(Dimens.HORIZONTAL_PADDING * scale), 0);
		}
		
		// The spacer is 1 px wide and VERTICAL_PADDING times scale high; while it is gone,
		// RelativeLayout places the thumbnail at the top, and bind shows it when its top flag is
		// set.
		topPadding = new View(context);
		topPadding.setId(R.id.blockui_toppadding);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(1, (int)(Dimens.VERTICAL_PADDING * scale));
		topPadding.setLayoutParams(lp);
		topPadding.setVisibility(View.GONE);
		addView(topPadding);
		thumbView = new ImageView(context);
		thumbView.setId(R.id.videoitemui_thumb);
		thumbView.setScaleType(ScaleType.FIT_XY);
		if (Build.VERSION.SDK_INT >= 16) {
			thumbView.setBackground(ShapeDrawables.createDefaultRound(scale));
		}else {
			thumbView.setBackgroundDrawable(ShapeDrawables.createDefaultRound(scale));
		}
		lp = new RelativeLayout.LayoutParams((int)(THUMB_WIDTH * scale), (int)(THUMB_HEIGHT * scale));
		lp.addRule(RelativeLayout.BELOW, R.id.blockui_toppadding);
		thumbView.setLayoutParams(lp);
		addView(thumbView);
		if(named){
			titleView = new TextView(context);
			titleView.setTextColor(TITLE_COLOR);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TITLE_TEXT_SIZE * scale);
			titleView.setPadding(0, (int)(TITLE_PADDING * scale), 0, (int)(TITLE_PADDING * scale));
			// At most two lines, ending in an ellipsis; the left and right alignment rules keep
			// the title as wide as the thumbnail.
			titleView.setMaxLines(2);
			titleView.setEllipsize(TruncateAt.END);
			lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.BELOW, R.id.videoitemui_thumb);
			lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.videoitemui_thumb);
			lp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.videoitemui_thumb);
			titleView.setLayoutParams(lp);
			addView(titleView);
		}else{
			// Without a title, a 1 px wide spacer keeps a gap of 24 times scale under the
			// thumbnail, for example 12 px at scale 0.5.
			View v = new View(context);
			lp = new RelativeLayout.LayoutParams(1, (int)(24 * scale));
			lp.addRule(RelativeLayout.BELOW, R.id.videoitemui_thumb);
			v.setLayoutParams(lp);
			addView(v);
		}
	}
	
	@Override
	public int getResType() {
		// Before bind the tile reports the fixed type 97 instead of failing on a null item.
		return item!=null?item.getType():97;
	}
	@Override
	public void onClick(View v) {
		if(item!=null){
			ResourceTypes.openDetail(context, item);
		}
	}
	@Override
	public void bind(MediaItem item, int position, boolean top) {
		// A null item casts to null without error, and a non-BookList throws ClassCastException,
		// which is caught; both leave item null and the tile gone.
		try{
			this.item = (BookList)item;
		}catch(Exception e){
			e.printStackTrace();
			this.item = null;
		}
		if(this.item==null){
			setVisibility(View.GONE);
		}else{
			setVisibility(View.VISIBLE);
			if(top){
				topPadding.setVisibility(View.VISIBLE);
			}else{
				topPadding.setVisibility(View.GONE);
			}
			ImageLoader.load(this.item.buildImagePath(false), thumbView, -1, false, true, 0F);
			if(titleView!=null)titleView.setText(this.item.getUrl());
		}
	}
}
