/*
 * Shows a web item as a card on the today page. It has a scaled 732x367 cover, a blue pill badge
 * at the top right with an eye icon and a view-count text, and a single-line title strip below the
 * cover. initViews builds the views into the inherited container and attaches a
 * ViewCountClickListener. bind fills them from the first item of a TYPE_WEB DisplayItem and stores
 * it in currentItem, which the listener opens on a tap. The badge appears only when that item's
 * status is positive.
 */
package com.dorvetra.park.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.model.MediaItem;
import com.dorvetra.park.R;
import com.dorvetra.park.model.DisplayItem;
import com.dorvetra.util.ImageLoader;
import com.dorvetra.util.ResourceTypes;

import java.util.List;

/**
 * 今天页面 - 浏览量控件
 */
public class ViewCountCardView extends TodayItemView {

	private TextView titleText;
	private TextView viewCountText;

	private ImageView coverImage;
	
	private LinearLayout viewCountLayout;

	/**
	 * Package-private for ViewCountClickListener; null until the first successful bind, and kept
	 * when a later bind hides the card.
	 */
	MediaItem currentItem;

	public ViewCountCardView(final Context context, float u, TodayItemListener listener) {
		super(context,u,listener);
		
	}
	

	@SuppressLint("NewApi")
	@Override
	public void initViews() {
		Context context = getContext();
		
		// 容器
		container = new RelativeLayout(context);
		// The listener keeps this view's context for opening the detail and reads currentItem only
		// when tapped.
		container.setOnClickListener(new ViewCountClickListener(this,context));
		// 图片大小-732*367
		int imageAreaWidth = (int) (scale * 732);
		int imageAreaHeight = (int) (scale * 367);
		int rightPadding = (int) (scale * 12);
		int topPadding = (int) (scale * 24);
		int rectRound = (int) (scale * 25);
		
		// 图像
		coverImage = new ImageView(context);
		coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
		// API 16+ uses setBackground; older versions use the deprecated setBackgroundDrawable with
		// the same drawable.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
			float[] round = new float[] { rectRound, rectRound, rectRound, rectRound, 0, 0, 0, 0 };
			coverImage.setBackground(ShapeDrawables.createRoundRectWithRadii(0, 0xFFFFFF, round, 0xFFCCCCCC));
		} else {
			float[] round = new float[] { rectRound, rectRound, rectRound, rectRound, 0, 0, 0, 0 };
			coverImage.setBackgroundDrawable(ShapeDrawables.createRoundRectWithRadii(0, 0xFFFFFF, round, 0xFFCCCCCC));
		}

		RelativeLayout.LayoutParams lpImage = new RelativeLayout.LayoutParams(imageAreaWidth, imageAreaHeight);
		coverImage.setLayoutParams(lpImage);
		container.addView(coverImage);

		int widthWrapContent = RelativeLayout.LayoutParams.WRAP_CONTENT;
		int heightWrapContent = RelativeLayout.LayoutParams.WRAP_CONTENT;
		int partPadding = (int) (scale * 29);
		int singlePadding = (int) (scale * 10);

		// 浏览量
		viewCountLayout = new LinearLayout(context);
		// Same badge geometry as the cinema card: 24u from the top, 12u from the right, with a 50u
		// radius that makes a pill.
		viewCountLayout.setPadding(partPadding, singlePadding, partPadding, singlePadding);
		viewCountLayout.setOrientation(LinearLayout.HORIZONTAL);
		viewCountLayout.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(widthWrapContent, heightWrapContent);
		lp4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp4.topMargin = topPadding;
		lp4.rightMargin = rightPadding;
		viewCountLayout.setLayoutParams(lp4);
		int row_radius = (int) (scale * 50);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
			viewCountLayout.setBackground(ShapeDrawables.createRoundRect(0, 0xFFFFFF, row_radius, 0xFF18B4ED));
		} else {
			viewCountLayout.setBackgroundDrawable(ShapeDrawables.createRoundRect(0, 0xFFFFFF, row_radius, 0xFF18B4ED));
		}
		container.addView(viewCountLayout);

		// The eye icon is 29u by 16u, not square.
		int rcmIconWidth = (int) (scale * 29);
		int rcmIconHeight = (int) (scale * 16);
		View rcmIcon = new View(context);
		LinearLayout.LayoutParams lpIcon = new LinearLayout.LayoutParams(rcmIconWidth, rcmIconHeight);
		rcmIcon.setLayoutParams(lpIcon);
		rcmIcon.setBackgroundResource(R.drawable.park_today_eye_icon);
		viewCountLayout.addView(rcmIcon);

		viewCountText = new TextView(context);
		viewCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale * 27.6f);
		viewCountText.setTextColor(0xFFFFFFFF);
		viewCountText.setPadding((int) (scale * 8), 0, 0, 0);
		viewCountLayout.addView(viewCountText);

		// 题目
		int labelHeight = (int) (scale * 450) - (int) (scale * 367);
		int labelPadding = (int) (scale * 13);

		titleText = new TextView(context);
		titleText.setGravity(Gravity.CENTER_VERTICAL);
		titleText.setPadding(labelPadding, 0, labelPadding, 0);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale * 30f);
		titleText.setTextColor(0xFF333333);
		titleText.setSingleLine();
		titleText.setEllipsize(TextUtils.TruncateAt.END);
		titleText.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, labelHeight);
		lp5.topMargin = imageAreaHeight;
		// The 120u right margin ends the title text short of the card's right edge.
		lp5.rightMargin = (int) (scale * 120);
		titleText.setLayoutParams(lp5);
		container.addView(titleText);
		
		int wd = (int) (scale * 732);
		int ht = (int) (scale * 450);
		int topMargin = (int) (scale * 92);
		RelativeLayout.LayoutParams lpContainer = new RelativeLayout.LayoutParams(wd, ht);
		lpContainer.topMargin = topMargin;
		lpContainer.addRule(RelativeLayout.CENTER_HORIZONTAL); //居中
		container.setLayoutParams(lpContainer);
		addView(container);
		
		// The border width comes from TodayItemView; the 25u radius matches the cover's rounded
		// top corners.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
			container.setBackground(ShapeDrawables.createRoundRect(getBorderWidth(), 0xFFCCCCCC, (int) (scale * 25), 0xFFFFFFFF));
		} else {
			container.setBackgroundDrawable(ShapeDrawables.createRoundRect(getBorderWidth(), 0xFFCCCCCC, (int) (scale * 25), 0xFFFFFFFF));
		}
	}

	@Override
	public void bind(DisplayItem item, boolean hasDivider) {
		// Only TYPE_WEB items with at least one media item show the card; anything else hides it.
		if (item.getType() == ResourceTypes.TYPE_WEB) {
			
			List<?> mediaList = item.getItems();
			if (mediaList != null && mediaList.size() > 0) {
				
				setVisibility(View.VISIBLE);
				
				Object media = mediaList.get(0);
				// Only the first item is used, and it must be a MediaItem, otherwise the cast
				// throws.
				MediaItem mediaItem = (MediaItem)media;
				
				setHeader(item.getType(), item.getTitle(), item.getSubtitle(), hasDivider);
				
				String ci = mediaItem.buildImagePath(true);
				ImageLoader.loadImage(ci, coverImage, -1, false, true, 0f);
				titleText.setText(mediaItem.getThumbUrl());
				// The badge is shown only for a status above 0, with its text from getStatusText;
				// zero or negative hides it.
				if(mediaItem.getStatus()>0) {
					viewCountText.setText(mediaItem.getStatusText());
					viewCountLayout.setVisibility(View.VISIBLE);
				} else {
					viewCountLayout.setVisibility(View.GONE);
				}
				currentItem = mediaItem;
			} else {
				setVisibility(View.GONE);
			}
		} else {
			setVisibility(View.GONE);
		}
	}
}
