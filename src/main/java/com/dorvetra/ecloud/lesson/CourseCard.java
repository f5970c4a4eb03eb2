/*
 * Builds a white course row in code: a cover image at top left, a scrolling title beside it, and
 * below them a subtitle that stretches up to a right-aligned module count label. Every size is a
 * fixed number multiplied by the scale given at construction, so the layout must exist before bind
 * fills it. Only the count label is clickable, and it reports the course through the shared
 * listener.
 */
package com.dorvetra.ecloud.lesson;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.ui.MarqueeTextView;
import com.dorvetra.util.ImageLoader;

public class CourseCard extends RelativeLayout {
	private static final int COUNT_VIEW_ID = 1045343;
	private ImageView cover;
	private MarqueeTextView titleView;
	private MarqueeTextView subtitleView;
	private TextView countView;
	private String imageUrl;
	private float scale;
	/**
	 * Package-visible so CardClickListener can read the latest bound values when the count label
	 * is clicked.
	 */
	String courseId;
	String classId;
	boolean finished=false;
	
	CourseActionListener listener;
	
	public CourseCard(Context context, float scale, CourseActionListener listener){
		super(context);
		this.scale = scale;
		this.listener = listener;
		buildLayout();
	}
	
	public CourseCard(Context context) {
		super(context);
	}

	private void buildLayout(){
		setBackgroundColor(0xffffffff);
		RelativeLayout.LayoutParams params;
		Context context = getContext();
		// With scale 1.5: space25 = 39, space20 = 34, w = 163 and h = 93; the casts truncate, so
		// 34.5 becomes 34.
		int space25 = (int) (26*scale);
		int space20 = (int) (23*scale);
		int w = (int) (109*scale);
		int h = (int) (62*scale);
		cover = new ImageView(context);
		params = new RelativeLayout.LayoutParams(w, h);
		params.leftMargin = space20;
		params.topMargin = space25;
		cover.setLayoutParams(params);
		addView(cover);
		
		// The title starts after the cover plus half a gap: at scale 1.5 that is 34 + 17 + 163 =
		// 214.
		int leftMargin = space20 + space20/2 + w;
		titleView = new MarqueeTextView(getContext());
		titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		titleView.setTextcolor(0xff333333);
		titleView.setTextsize(48*scale);
		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
		params.topMargin = space25;
		params.leftMargin = leftMargin;
		params.rightMargin= space20;
		titleView.setLayoutParams(params);
		addView(titleView);
		
		// The second row sits below the cover with a 15-unit gap: at scale 1.5, (int)(39 + 93 +
		// 22.5) = 154.
		int top = (int) (space25 + (h + 15*scale));
		int btnH = (int)(76*scale);
		int pad = (int)(10*scale);
		int pad2 = (int)(13*scale);
		countView = new TextView(context);
		// The id lets the subtitle anchor itself LEFT_OF this label.
		countView.setId(COUNT_VIEW_ID);
		countView.setPadding(pad, 0, pad, 0);
		countView.setGravity(Gravity.CENTER);
		countView.setTextColor(0xff999999);
		countView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38*scale);
		countView.setOnClickListener(new CardClickListener(this));
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, btnH);
		params.topMargin = top;
		params.addRule(ALIGN_PARENT_RIGHT);
		params.rightMargin = pad2;
		countView.setLayoutParams(params);
		addView(countView);
		
		subtitleView = new MarqueeTextView(context);
		subtitleView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		subtitleView.setTextcolor(0xff333333);
		subtitleView.setTextsize(42*scale);
		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, btnH);
		params.topMargin = top;
		params.leftMargin = space20;
		params.addRule(RelativeLayout.LEFT_OF, COUNT_VIEW_ID);
		subtitleView.setLayoutParams(params);
		addView(subtitleView);
	}

	/**
	 * Requires the views made by the scale constructor. It stores the ids and finished flag for
	 * later clicks, then fills the views; a modCount of 12 shows as 共12课>.
	 */
	public void bind(String courseId, String classId, 
			int modCount, String title, String subtitle, String imgUrl, boolean isFinished){
		this.courseId = courseId;
		this.classId = classId;
		this.finished=isFinished;
		this.imageUrl = imgUrl;
		ImageLoader.loadImage(imgUrl, cover, -1, false, false, 0);
		
		titleView.setTitle(title);
		subtitleView.setTitle(subtitle);
		countView.setText("共" + modCount + "课>");
	}


}
