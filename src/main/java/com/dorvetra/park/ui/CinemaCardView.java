/*
 * Shows a video album as a card on the today page. It has a scaled 732x367 cover, a blue pill
 * badge at the top right with a recommend icon and text, a centred play icon, and a single-line
 * title strip beneath the cover. initViews builds this tree into the inherited container. bind
 * fills it from the first item of a DisplayItem and records that item in currentItem, which
 * CinemaCardClickListener reads on a tap. Items of another type, or with no items, hide the whole
 * view.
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

import com.dorvetra.cinema.model.CinemaVideoItem;
import com.dorvetra.park.R;
import com.dorvetra.park.model.DisplayItem;
import com.dorvetra.util.ImageLoader;
import com.dorvetra.util.ResourceTypes;

import java.util.List;

/**
 * 今天页面 - 爱上影院控件
 */
public class CinemaCardView extends TodayItemView {

	private TextView recommendText;
	private TextView titleText;

	private ImageView coverImage;

	// 播放按钮上边留白
	private static final int playIconMarginTop = 130;

	// 播放按钮大小
	private static final int playIconSize = 110;

	/**
	 * Package-private so CinemaCardClickListener can read it; null until the first successful
	 * bind, and left unchanged when a later bind hides the card.
	 */
	CinemaVideoItem currentItem;

	public CinemaCardView(Context context, float u, TodayItemListener listener) {
		super(context, u, listener);
	}

	@SuppressLint("NewApi")
	@Override
	public void initViews() {
		Context context = getContext();
		
		// 容器
		container = new RelativeLayout(context);
		// One listener on the container covers taps anywhere on the card.
		container.setOnClickListener(new CinemaCardClickListener(this));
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
			// Only the first four radii are non-zero, so with the usual ordering just the cover's
			// upper corners round to match the card's 25u radius.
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

		// 推荐
		LinearLayout recommandLayout = new LinearLayout(context);
		recommandLayout.setPadding(partPadding, singlePadding, partPadding, singlePadding);
		recommandLayout.setOrientation(LinearLayout.HORIZONTAL);
		recommandLayout.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(widthWrapContent, heightWrapContent);
		// The badge sits 24u down and 12u in from the top-right corner of the cover; its 50u
		// radius makes a pill of the short badge.
		lp4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp4.topMargin = topPadding;
		lp4.rightMargin = rightPadding;
		recommandLayout.setLayoutParams(lp4);
		int row_radius = (int) (scale * 50);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
			recommandLayout.setBackground(ShapeDrawables.createRoundRect(0, 0xFFFFFF, row_radius, 0xFF18B4ED));
		} else {
			recommandLayout.setBackgroundDrawable(ShapeDrawables.createRoundRect(0, 0xFFFFFF, row_radius, 0xFF18B4ED));
		}
		container.addView(recommandLayout);

		int rcmIconSize = (int) (scale * 28);
		View rcmIcon = new View(context);
		LinearLayout.LayoutParams lpIcon = new LinearLayout.LayoutParams(rcmIconSize, rcmIconSize);
		rcmIcon.setLayoutParams(lpIcon);
		rcmIcon.setBackgroundResource(R.drawable.park_today_recommend_white);
		recommandLayout.addView(rcmIcon);

		recommendText = new TextView(context);
		recommendText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale * 27.6f);
		recommendText.setTextColor(0xFFFFFFFF);
		recommendText.setPadding((int) (scale * 8), 0, 0, 0);
		recommandLayout.addView(recommendText);

		// 播放按钮
		int playIconEndSize = (int) (scale * playIconSize);
		int playIconMarginTopEnd = (int) (scale * playIconMarginTop); // 留白
		View playIcon = new View(context);
		playIcon.setBackgroundResource(R.drawable.park_today_cinema_play);
		RelativeLayout.LayoutParams lpIconRL = new RelativeLayout.LayoutParams(playIconEndSize, playIconEndSize);
		// At 130u down and centred horizontally, the 110u play icon's centre lands at 185u, about
		// half of the 367u cover height.
		lpIconRL.topMargin = playIconMarginTopEnd;
		lpIconRL.addRule(RelativeLayout.CENTER_HORIZONTAL);
		playIcon.setLayoutParams(lpIconRL);
		container.addView(playIcon);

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
		// Pushed down by the cover height so the label starts where the cover ends.
		lp5.topMargin = imageAreaHeight;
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
		
		// The card background uses the border width from TodayItemView and the same 25u radius as
		// the cover's top corners.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
			container.setBackground(ShapeDrawables.createRoundRect(getBorderWidth(), 0xFFCCCCCC, (int) (scale * 25), 0xFFFFFFFF));
		} else {
			container.setBackgroundDrawable(ShapeDrawables.createRoundRect(getBorderWidth(), 0xFFCCCCCC, (int) (scale * 25), 0xFFFFFFFF));
		}
	}

	@Override
	public void bind(DisplayItem item, boolean hasDivider) {
		// Only video albums are shown; a null or empty item list hides the card too.
		if (item.getType() == ResourceTypes.TYPE_VIDEO_ALBUM) {
			
			List<?> mediaList = item.getItems();
			if (mediaList != null && mediaList.size() > 0) {
				
				setVisibility(View.VISIBLE);
				
				Object media = mediaList.get(0);
				// Only the first item is used, and the cast requires it to be a CinemaVideoItem,
				// otherwise it throws ClassCastException.
				CinemaVideoItem videoItem = (CinemaVideoItem) media;
				
				setHeader(item.getType(), item.getTitle(), item.getSubtitle(), hasDivider);
				
				String ci = videoItem.buildImagePath(true);
				ImageLoader.loadImage(ci, coverImage, -1, false, true, 0f);
				titleText.setText(videoItem.getThumbUrl());
				// The badge reads the item's status text followed by '推荐'.
				recommendText.setText(videoItem.getStatusText() + "推荐");
				currentItem = videoItem;
			} else {
				setVisibility(View.GONE);
			}
		} else {
			setVisibility(View.GONE);
		}
	}
}
