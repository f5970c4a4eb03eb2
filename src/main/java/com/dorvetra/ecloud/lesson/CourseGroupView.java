/*
 * Shows one group topic as a white card: an avatar with the author name and post time beside it,
 * up to two lines of text below, and a row of up to three square photos under the text. The
 * constructor builds every child view once with sizes scaled by density. setData fills them from a
 * Topic and shows or hides photos according to how many tags the topic carries. Clicks on the
 * inner container go to GroupClickListener, which reads the public group field, so setData must
 * run before a click can open the topic.
 */
package com.dorvetra.ecloud.lesson;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talrolor.common.data.CodecUtils;
import com.dorvetra.group.util.BitmapUtils;
import com.dorvetra.group.post.Topic;
import com.dorvetra.util.ImageLoader;

public class CourseGroupView extends RelativeLayout  {
	private static final int TITLE_COLOR = 0xff333333;
	private static final int SUBTITLE_TEXT_SIZE = 28;
	private static final int SUBTITLE_COLOR = 0xff999999;
	private static final int DESC_TEXT_SIZE = 35;
	private static final int NAME_TEXT_SIZE = 30;
	private static final int NAME_COLOR = 0xff333333;
	private static final int CELL_SIZE = 80;
	private static final int PICTURE_SIZE = 234;
	private static final int VERTICAL_PADDING = 13;
	private static final int ID_FIRST_PHOTO = 1;
	private static final int ID_SECOND_PHOTO = 2;
	private static final int ID_THIRD_PHOTO = 3;
	
	private static final int PADDING = 23;
	private RelativeLayout container;
	
	private ImageView coverView;
	private TextView nameView;
	private TextView countView;
	private TextView descView;
	private TextView dateView;
	private ImageView photoView1;
	private ImageView photoView2;
	private ImageView photoView3;
	
	/**
	 * Public so GroupClickListener can read the topic bound by the latest setData; null until
	 * then.
	 */
	public Topic group;
	
	public CourseGroupView(Context context) {
		super(context);
	}


	public CourseGroupView(Context context, final CourseActionListener l, final float density) {
		super(context);
		
		// Bottom padding on the outer view leaves a strip below the white container of each card.
		this.setPadding(0, 0, 0, (int) (VERTICAL_PADDING*density));
		
		container = new RelativeLayout(context);
		container.setOnClickListener(new GroupClickListener(this, l, context));
		container.setBackgroundColor(Color.WHITE);
		LayoutParams containerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		container.setLayoutParams(containerParams);
		addView(container);
		
		final int padding = (int) (PADDING*density);
		final int verticalPadding = (int) (VERTICAL_PADDING*density);
		container.setPadding(padding, verticalPadding, padding, verticalPadding);
		
		// At density 3 the avatar cell is 240 px square; the name aligns to its top edge and the
		// time to its bottom edge.
		int cellSize = (int) (CELL_SIZE*density);

		coverView = new ImageView(context);
		// Ids 1, 2 and 3 go to the avatar, the text and the time view whatever their names say;
		// the relative rules below refer to them by these values.
		coverView.setId(ID_FIRST_PHOTO);
		coverView.setScaleType(ScaleType.FIT_XY);
		coverView.setBackgroundColor(Color.LTGRAY);
		LayoutParams first_params = new LayoutParams(cellSize, cellSize);
		coverView.setLayoutParams(first_params);
		container.addView(coverView);
		
		nameView = new TextView(context);
		nameView.setTextColor(NAME_COLOR);
		nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, NAME_TEXT_SIZE*density);
		LayoutParams name_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		name_params.addRule(RelativeLayout.RIGHT_OF, coverView.getId());
		name_params.addRule(RelativeLayout.ALIGN_TOP, coverView.getId());
		name_params.leftMargin = padding /2;
		nameView.setLayoutParams(name_params);
		container.addView(nameView);
		
		countView = new TextView(context);
		countView.setId(ID_THIRD_PHOTO);
		countView.setTextColor(SUBTITLE_COLOR);
		countView.setTextSize(TypedValue.COMPLEX_UNIT_PX,SUBTITLE_TEXT_SIZE*density);
		LayoutParams countParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		countParams.addRule(RelativeLayout.RIGHT_OF, coverView.getId());
		countParams.addRule(RelativeLayout.ALIGN_BOTTOM, coverView.getId());
		countParams.leftMargin = padding /2;
		countView.setLayoutParams(countParams);
		container.addView(countView);
		
		// laid out but never added to the container
		dateView = new TextView(context);
		dateView.setTextColor(SUBTITLE_COLOR);
		dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX,SUBTITLE_TEXT_SIZE*density);
		LayoutParams dateParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dateParams.addRule(RelativeLayout.RIGHT_OF, countView.getId());
		dateParams.addRule(RelativeLayout.ALIGN_BOTTOM, coverView.getId());
		dateParams.leftMargin = padding /2;
		dateView.setLayoutParams(dateParams);

		descView = new TextView(context);
		descView.setId(ID_SECOND_PHOTO);
		descView.setTextColor(TITLE_COLOR);
		descView.setTextSize(TypedValue.COMPLEX_UNIT_PX,DESC_TEXT_SIZE*density);
		descView.setMaxLines(2);
		descView.setEllipsize(TextUtils.TruncateAt.END);
		LayoutParams desc_params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		desc_params.addRule(RelativeLayout.BELOW, coverView.getId());
		desc_params.topMargin = verticalPadding/2;
		descView.setLayoutParams(desc_params);
		container.addView(descView);

		// At density 3 each photo is 702 px square; all three sit BELOW the text view (id 2) and
		// are placed left, centered and right in the container.
		int p= (int) (PICTURE_SIZE*density);
		photoView1 = new ImageView(context);
		photoView1.setScaleType(ScaleType.FIT_XY);
		photoView1.setBackgroundColor(Color.LTGRAY);
		photoView1.setVisibility(View.GONE);
		LayoutParams photo_params1 = new LayoutParams(p, p);
		photo_params1.addRule(RelativeLayout.BELOW, ID_SECOND_PHOTO);
		photo_params1.topMargin = verticalPadding/2;
		photoView1.setLayoutParams(photo_params1);
		container.addView(photoView1);
		photoView2 = new ImageView(context);
		photoView2.setScaleType(ScaleType.FIT_XY);
		photoView2.setBackgroundColor(Color.LTGRAY);
		photoView2.setVisibility(View.GONE);
		LayoutParams photo_params2 = new LayoutParams(p, p);
		photo_params2.addRule(RelativeLayout.BELOW, ID_SECOND_PHOTO);
		photo_params2.topMargin = verticalPadding/2;
		photo_params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		photoView2.setLayoutParams(photo_params2);
		container.addView(photoView2);
		photoView3 = new ImageView(context);
		photoView3.setScaleType(ScaleType.FIT_XY);
		photoView3.setBackgroundColor(Color.LTGRAY);
		photoView3.setVisibility(View.GONE);
		LayoutParams photo_params3 = new LayoutParams(p, p);
		photo_params3.addRule(RelativeLayout.BELOW, ID_SECOND_PHOTO);
		photo_params3.topMargin = verticalPadding/2;
		photo_params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		photoView3.setLayoutParams(photo_params3);
		container.addView(photoView3);
	}
	
	/**
	 * group and group.draft must be non-null, since both are dereferenced without checks; the
	 * avatar URL passes through BitmapUtils.getImageUrl, while tag entries are loaded as given.
	 */
	public void setData(Topic group){
		this.group = group;
		ImageLoader.loadImage(BitmapUtils.getImageUrl(group.draft.getAvatar()), coverView, -1, false, true, 0);
		
		// Tags supply the photo list, and null counts as zero. With two tags, photos one and two
		// show and photo three is set GONE, which also hides any image left from a previous topic.
		String[] photos = group.getTags();
		int photoCount = 0;
		if(photos!=null){
			photoCount = photos.length;
		}
		if(photoCount>0){
			photoView1.setVisibility(View.VISIBLE);
			ImageLoader.loadImage(photos[0], photoView1, -1, false, true, 0);
		} else {
			photoView1.setVisibility(View.GONE);
		}
		if(photoCount>1){
			photoView2.setVisibility(View.VISIBLE);
			ImageLoader.loadImage(photos[1], photoView2, -1, false, true, 0);
		} else {
			photoView2.setVisibility(View.GONE);
		}
		if(photoCount>2){
			photoView3.setVisibility(View.VISIBLE);
			ImageLoader.loadImage(photos[2], photoView3, -1, false, true, 0);
		} else {
			photoView3.setVisibility(View.GONE);
		}
		
		nameView.setText(group.draft.getName());
		// The view with id ID_THIRD_PHOTO holds the creation time as formatted by CodecUtils.
		countView.setText(CodecUtils.formatTime(group.createTime));
		dateView.setText(group.getSummary());
		descView.setText(group.getContent());
	}

}
