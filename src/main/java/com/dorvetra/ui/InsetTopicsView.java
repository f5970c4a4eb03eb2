/*
 * Builds, in code, a bordered card with a grey header bar and one row per entry of a raw list of
 * ImageResource objects, with every size taken from a 742-unit design width times a scale factor.
 * setData must run first: it fixes the scale from the width it is given, then creates the header,
 * a vertical list of rows and the border lines. It then makes each row's TopicItemHolder that
 * entry's load listener and starts its load. Each holder keeps references to its row's views and
 * is also the click listener of the row and of its info panel. When the view is later laid out at
 * another width, onSizeChanged derives a new scale and applyScale resizes the existing children in
 * place.
 */
package com.dorvetra.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.model.ImageResource;
import com.dorvetra.park.R;
import com.dorvetra.util.AppManager;

import java.util.ArrayList;

public class InsetTopicsView extends RelativeLayout {
	private static final int DIVIDER_COLOR = 0xFFE7E7E7;
	private static final int TEXT_COLOR = 0xFF666666;
	private static final int TITLE_BG_COLOR = 0xFFEFEFEF;
	private static final int HINT_COLOR= 0xFF999999;
	private static final int SUBTITLE_COLOR = 0xFF666666;

	/**
	 * Design sizes are measured against this many units; scale is the real pixel width divided by
	 * it, so at a 371 px width every design size is halved.
	 */
	private static final float DESIGN_WIDTH=742;//设计图大小
	private static final int TITLE_HEIGHT = 66;
	private static final int TEXT_SIZE = 35;
	private static final int LIST_TEXT_SIZE = 35;
	private static final int ICON_TEXT_SIZE = 27;
	private static final int ERROR_ICON_WIDTH = 65;
	private static final int ERROR_ICON_HEIGHT = 69;
	private static final int ICON_SIZE = 25;
	private static final int ICON_MARGIN_LEFT = 15;
	private static final int TEXT_MARGIN_LEFT = 45;
	private static final int PADDING_LEFT = 22;
	
	/**
	 * View ids used as RelativeLayout anchors; ID_LIST is the anchor that the side borders and the
	 * bottom divider align to, and every row gets the same ID_ROW.
	 */
	private static final int ID_ROW = 1;
	private static final int ID_ERROR_VIEW = 2;
	private static final int ID_LIST = 3;
	private static final int ID_ICON = 4;

	private LinearLayout listLayout;
	private View leftBorder;
	private View topBorder;
	private View rightBorder;
	private View bottomDivider;
	/**
	 * Holds one TopicItemHolder per entry of topics, at the same index; the load loop and
	 * applyScale both rely on that pairing.
	 */
	private ArrayList itemViews;
	private TextView titleView;
	ArrayList topics;
	/**
	 * Pixels per design unit; it starts at 1 and is replaced by setData and by applyScale.
	 */
	private float scale = 1;
	
	
	public InsetTopicsView(Context context) {
		super(context);
	}
	public InsetTopicsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public InsetTopicsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Edits the existing layout params of the children that setData created, so it needs setData
	 * to have run first. It returns early when the scale is unchanged, which is the usual case
	 * right after setData: with totalWidth 742 setData stores 1.0, and the first onSizeChanged at
	 * width 742 finds nothing to do.
	 */
	private void applyScale(float scale){
		if(this.scale == scale)
			return;
		this.scale = scale;
		RelativeLayout.LayoutParams params;
		LinearLayout.LayoutParams params2;

		params = (RelativeLayout.LayoutParams)topBorder.getLayoutParams();
		params.width = (int)(DESIGN_WIDTH * scale);
		params = (RelativeLayout.LayoutParams)bottomDivider.getLayoutParams();
		params.width = (int)(DESIGN_WIDTH * scale);
		params = (RelativeLayout.LayoutParams)rightBorder.getLayoutParams();
		// Puts the 1-px right border in the last pixel column, e.g. 742 * 0.5 - 1 = 370 for a card
		// 371 px wide.
		params.leftMargin = (int)(DESIGN_WIDTH * scale - 1);
		
		titleView.setPadding((int)(PADDING_LEFT * scale), 0, 0, 0);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE * scale);
		params = (RelativeLayout.LayoutParams)titleView.getLayoutParams();
		params.width = (int)(DESIGN_WIDTH * scale);
		params.height = (int)(TITLE_HEIGHT * scale);
		
		// Each holder's cover and title sit in RelativeLayouts and its icon in the info
		// LinearLayout, which is why the layout-param casts differ.
		for (int i = 0; i < itemViews.size(); i++) {
			TopicItemHolder holder = (TopicItemHolder)itemViews.get(i);
			params = (RelativeLayout.LayoutParams)holder.cover.getLayoutParams();
			params.height = (int)(ICON_SIZE * scale);
			params.width = (int)(ICON_SIZE * scale);
			params.leftMargin = (int)(ICON_MARGIN_LEFT * scale);
			holder.countText.setTextSize(TypedValue.COMPLEX_UNIT_PX, LIST_TEXT_SIZE * scale);
			
			holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, LIST_TEXT_SIZE * scale);
			params = (RelativeLayout.LayoutParams)holder.title.getLayoutParams();
			params.leftMargin = (int)(TEXT_MARGIN_LEFT * scale);

			params2 = (LinearLayout.LayoutParams)holder.icon.getLayoutParams();
			params2.width = (int)(ERROR_ICON_WIDTH * scale);
			params2.height = (int)(ERROR_ICON_HEIGHT * scale);
			holder.subtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ICON_TEXT_SIZE * scale);
		}
	}

	/** setData under the name the encyclopedia detail uses. */
	public void bindData(ArrayList topics, int totalWidth) {
		setData(topics, totalWidth);
	}

	/**
	 * Precondition: topics is non-null, and each element is an ImageResource or null because the
	 * last loop casts it; an empty list yields the header and borders with no rows. The scale
	 * comes from an int width divided by a float, e.g. totalWidth 371 gives 0.5, so the header is
	 * 33 px high with 17.5 px text.
	 */
	public void setData(ArrayList topics, int totalWidth) {
		this.topics = topics;
		this.scale = totalWidth / DESIGN_WIDTH;
		
		setBackgroundColor(0xFFFFFFFF);
		// A fresh holder list, filled by the row loop below in the same order as topics.
		itemViews = new ArrayList();
		
		RelativeLayout.LayoutParams params;
		LinearLayout.LayoutParams params2;
		Context context = getContext();
		
		titleView = new TextView(context);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE * scale);
		titleView.setTextColor(TEXT_COLOR);
		titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		titleView.setPadding((int)(PADDING_LEFT * scale), 0, 0, 0);
		titleView.setBackgroundColor(TITLE_BG_COLOR);
		
        titleView.setText("圈子话题");

        params = new RelativeLayout.LayoutParams((int)(DESIGN_WIDTH * scale), (int)(TITLE_HEIGHT * scale));
		titleView.setLayoutParams(params);
		addView(titleView);

		listLayout = new LinearLayout(context);
		listLayout.setId(ID_LIST);
		listLayout.setOrientation(LinearLayout.VERTICAL);
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT
				, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// A top margin equal to the header height puts the rows under the header; the 1-px side
		// and bottom margins keep them inside the border lines.
		params.setMargins(1, (int)(TITLE_HEIGHT * scale), 1, 1);
		listLayout.setLayoutParams(params);
		addView(listLayout);

		// Builds one row per entry: an icon box, a placeholder title, and a hidden info panel that
		// shares the row.
		for (int i = 0; i < topics.size(); i++) {
			TopicItemHolder holder = new TopicItemHolder(this);
			holder.position = i;
			itemViews.add(holder);
			
			RelativeLayout row = new RelativeLayout(context);
			params2 = new LinearLayout.LayoutParams(
	                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			row.setLayoutParams(params2);
			row.setId(ID_ROW);
			// The row carries its entry as a tag and uses the holder as its click listener, so the
			// clicked view carries the entry it stands for.
			row.setTag(topics.get(i));
			row.setOnClickListener(holder);
			listLayout.addView(row);
			
			RelativeLayout box = new RelativeLayout(context);
			params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT
					, LayoutParams.WRAP_CONTENT);
			row.addView(box);

			holder.countText = new TextView(context);
			holder.countText.setTextSize(TypedValue.COMPLEX_UNIT_PX, LIST_TEXT_SIZE * scale);
			params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT
					, LayoutParams.WRAP_CONTENT);
			holder.countText.setText("   ");
			box.addView(holder.countText);

			holder.cover = new ImageView(context);
			holder.cover.setId(ID_ICON);
			holder.cover.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.cover.setScaleType(ImageView.ScaleType.CENTER);
			params = new RelativeLayout.LayoutParams((int)(ICON_SIZE * scale)
					, (int)(ICON_SIZE * scale));
			params.leftMargin = (int)(ICON_MARGIN_LEFT * scale);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			holder.cover.setLayoutParams(params);
			Bitmap bitmap = AppManager.decodeResource(context.getResources(),
					R.drawable.inset_topic_icon);
			holder.cover.setImageBitmap(bitmap);
			box.addView(holder.cover);
			
			holder.title = new TextView(context);
			holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, LIST_TEXT_SIZE * scale);
			holder.title.setTextColor(HINT_COLOR);
			params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT
					, LayoutParams.WRAP_CONTENT);
			
			// The title starts after the icon: its 45-unit left margin clears the icon's 15-unit
			// margin plus 25-unit width (45 against 40 at scale 1).
			params.leftMargin = (int)(TEXT_MARGIN_LEFT * scale);
			holder.title.setLayoutParams(params);
			holder.title.setText("正在加载···");
			row.addView(holder.title);
			
	        // The info panel holds the failure icon and message; it starts GONE, fills the row's
	        // width and also uses the holder as its click listener.
	        holder.infoLayout = new LinearLayout(context);
	        holder.infoLayout.setId(ID_ERROR_VIEW);
	        holder.infoLayout.setOnClickListener(holder);
	        holder.infoLayout.setBackgroundColor(0xFFFFFFFF);
	        holder.infoLayout.setGravity(Gravity.CENTER);
	        holder.infoLayout.setOrientation(LinearLayout.HORIZONTAL);
	        holder.infoLayout.setVisibility(View.GONE);
	        params = new RelativeLayout.LayoutParams(
	                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	        holder.infoLayout.setLayoutParams(params);
	        row.addView(holder.infoLayout);


	        holder.icon = new ImageView(context);
	        holder.icon.setScaleType(ImageView.ScaleType.FIT_XY);
	        params2 = new LinearLayout.LayoutParams(
	                (int)(ERROR_ICON_WIDTH * scale), (int)(ERROR_ICON_HEIGHT *scale));
	        holder.icon.setLayoutParams(params2);
	        holder.icon.setImageResource(R.drawable.net_failed_icon);
	        holder.infoLayout.addView(holder.icon);
	        
	        holder.subtitle = new TextView(context);
	        holder.subtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ICON_TEXT_SIZE * scale);
	        holder.subtitle.setTextColor(SUBTITLE_COLOR);
	        params2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT
					, LayoutParams.WRAP_CONTENT);
	        holder.subtitle.setLayoutParams(params2);
	        holder.subtitle.setText("资源加载失败，点击重新加载");
	        holder.infoLayout.addView(holder.subtitle);
		}

		// The bottom divider sits BELOW the list, so it moves down as rows are added.
		bottomDivider = new View(context);
		bottomDivider.setBackgroundColor(DIVIDER_COLOR);
		params =new RelativeLayout.LayoutParams((int)(DESIGN_WIDTH * scale), 1);
		params.addRule(RelativeLayout.BELOW, ID_LIST);
		bottomDivider.setLayoutParams(params);
		addView(bottomDivider);

		// The side borders take their height from the list through ALIGN_TOP and ALIGN_BOTTOM, so
		// applyScale never has to set their height.
		leftBorder = new View(context);
		leftBorder.setBackgroundColor(DIVIDER_COLOR);
		params =new RelativeLayout.LayoutParams(1, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_BOTTOM, ID_LIST);
		params.addRule(RelativeLayout.ALIGN_TOP, ID_LIST);
		leftBorder.setLayoutParams(params);
		addView(leftBorder);
		
		topBorder = new View(context);
		topBorder.setBackgroundColor(DIVIDER_COLOR);
		params =new RelativeLayout.LayoutParams((int)(DESIGN_WIDTH * scale), 1);
		topBorder.setLayoutParams(params);
		addView(topBorder);

		rightBorder = new View(context);
		rightBorder.setBackgroundColor(DIVIDER_COLOR);
		params =new RelativeLayout.LayoutParams(1, LayoutParams.WRAP_CONTENT);
		params.leftMargin = (int)(DESIGN_WIDTH * scale - 1);
		params.addRule(RelativeLayout.ALIGN_BOTTOM, ID_LIST);
		params.addRule(RelativeLayout.ALIGN_TOP, ID_LIST);
		rightBorder.setLayoutParams(params);
		addView(rightBorder);
		
		// Loading starts only after every row exists, so each holder's views are in place before
		// it becomes the entry's listener. The loop stops at the first null entry or holder, and
		// later entries are not loaded.
		for(int i = 0; i < topics.size(); i++){
			ImageResource topic = (ImageResource)topics.get(i);
			TopicItemHolder holder = (TopicItemHolder)itemViews.get(i);
			if(topic == null || holder == null)
				break;
			topic.setListener(holder);
			topic.startLoad();
		}
	}	 
	
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (titleView != null)
            applyScale( w / DESIGN_WIDTH);
        super.onSizeChanged(w, h, oldw, oldh);
    }
    
    /**
     * Created for every instance as a field initializer, holding a reference to this view.
     */
    InsetTopicsHandler clickHandler = new InsetTopicsHandler(this);
}
