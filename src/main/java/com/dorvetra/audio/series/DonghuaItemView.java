/*
 * Builds a list row with a rounded cover image on the left and, to its right, a text column of
 * title plus an optional info row, all sized from base pixel values times a scale. bindAudio fills
 * it from an AudioTrack and decides whether the info row and bottom divider show, while bind
 * routes generic MediaItems through it. Taps go to DonghuaItemClickListener, which reads the
 * package-visible currentAudio and activity fields.
 */
package com.dorvetra.audio.series;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.audio.model.AudioTrack;
import com.dorvetra.model.MediaItem;
import com.dorvetra.park.R;
import com.dorvetra.park.support.BindableItem;
import com.dorvetra.park.ui.ShapeDrawables;
import com.dorvetra.util.ImageLoader;

/**
 * 动画条目视图
 */
public class DonghuaItemView extends RelativeLayout implements BindableItem {
	/**
	 * Last bound track; a null bind hides the row but keeps the previous value.
	 */
	AudioTrack currentAudio;
	Activity activity;
	private LinearLayout infoRow;
	private TextView titleView, recommendLabel, starText;
	private ImageView coverImage;
	private View divider;
	private static final int textLeftMargin = 16;
	private static final int textRightMargin = 20;
	private static final int textAreaHeight = 126;
	private static final int imageMarginLeft = 35;
	private static final int imageWidth = 168;
	private static final int imageHeight = 98;
	private static final float titleTextSize = 420f * 4f / 50f;
	private static final int subtitleTextSize = 24;
	private static final int titleColor = 0xff333333;
	private static final int subtitleColor = 0xff666666;
	private static final int highlightColor = 0xffff7937;

	/**
	 * Scale given to the constructor; bindAudio reuses it for the figure passed to the image
	 * loader.
	 */
	private float scale;

	@SuppressLint("NewApi")
	public DonghuaItemView(Activity activity, float infoScale) {
		super(activity.getApplicationContext());
		this.activity = activity;
		this.scale = infoScale;
		Context context = activity.getApplicationContext();
		setOnClickListener(new DonghuaItemClickListener(this));
		int iImageWidth = (int) (imageWidth * infoScale);
		int iImageHeight = (int) (imageHeight * infoScale);
		// scale and infoScale hold the same value here, so both give the same pixels.
		int iImageMarginLeft = (int) (imageMarginLeft * scale);
		// The subtraction and halving happen in int before scaling: (126 - 98) / 2 = 14, so at
		// scale 1.5 the margin is 21 and the 252 by 147 image sits centered in the 189-pixel text
		// height.
		int imageMarginTop = (int) ((textAreaHeight - imageHeight) / 2 * infoScale);

		coverImage = new ImageView(context);
		// The id lets the text column be placed RIGHT_OF this image.
		coverImage.setId(R.id.audioitem_donghua_img);
		coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
		int imgRound = (int) (10 * infoScale);
		// API 16 and later use setBackground, older versions setBackgroundDrawable, both with the
		// same rounded shape of radius 10 times scale.
		if (Build.VERSION.SDK_INT >= 16) {
			coverImage.setBackground(ShapeDrawables.createRoundRect(0, 0xffffff, imgRound, 0xffcccccc));
		} else {
			coverImage.setBackgroundDrawable(ShapeDrawables.createRoundRect(0, 0xffffff, imgRound, 0xffcccccc));
		}

		LayoutParams imgParam = new LayoutParams(iImageWidth, iImageHeight);
		imgParam.topMargin = imageMarginTop;
		imgParam.leftMargin = iImageMarginLeft;
		coverImage.setLayoutParams(imgParam);
		addView(coverImage);

		LinearLayout container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (textAreaHeight * scale));
		params.addRule(RelativeLayout.RIGHT_OF, R.id.audioitem_donghua_img);
		int textMarginLeft = (int) (textLeftMargin * scale);
		params.leftMargin = textMarginLeft;
		params.rightMargin = (int) (textRightMargin * scale);
		container.setLayoutParams(params);
		addView(container);

		titleView = new TextView(context);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize * scale);
		titleView.setTextColor(titleColor);
		titleView.setSingleLine();
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		container.addView(titleView);

		// Horizontal row of recommendation label and star text, hidden as a whole when bindAudio
		// is told not to show it.
		infoRow = new LinearLayout(context);
		infoRow.setOrientation(LinearLayout.HORIZONTAL);
		container.addView(infoRow);

		recommendLabel = new TextView(context);
		recommendLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleTextSize * scale);
		recommendLabel.setTextColor(subtitleColor);
		recommendLabel.setSingleLine();
		recommendLabel.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		infoRow.addView(recommendLabel);

		starText = new TextView(context);
		starText.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleTextSize * scale);
		starText.setTextColor(highlightColor);
		starText.setSingleLine();
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rowParams.leftMargin = (int) (25 * scale);
		starText.setLayoutParams(rowParams);
		infoRow.addView(starText);

		// setCompoundDrawables draws with the drawable's bounds, so each icon is given explicit 28
		// by 28 base-size bounds first.
		Drawable starDrawable = context.getResources().getDrawable(R.drawable.park_dorvetra_star);
		int iconSize = (int) (28 * infoScale);
		starDrawable.setBounds(0, 0, iconSize, iconSize);
		starText.setCompoundDrawablePadding((int) (5 * infoScale));
		starText.setCompoundDrawables(starDrawable, null, null, null);
		Drawable labelIcon = context.getResources().getDrawable(R.drawable.park_today_recommend_blue);
		labelIcon.setBounds(0, 0, (int) (28 * scale), (int) (28 * scale));
		recommendLabel.setCompoundDrawablePadding((int) (8 * scale));
		recommendLabel.setCompoundDrawables(labelIcon, null, null, null);
		divider = new View(context);
		divider.setBackgroundColor(0xffcccccc);
		LayoutParams divParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		// Puts the one-pixel line on the last pixel row of the text area, 125 at scale 1.
		divParams.topMargin = (int) (textAreaHeight * scale - 1);
		divider.setLayoutParams(divParams);
		addView(divider);
	}

	/**
	 * @param showIndex
	 *            是否显示推荐信息行
	 * @param showDivider
	 *            是否显示底部的分隔线
	 */
	public void bindAudio(AudioTrack audio, boolean showIndex, boolean showDivider, boolean isLast) {
		if (audio == null) {
			setVisibility(View.GONE);
		} else {
			this.currentAudio = audio;
			setVisibility(View.VISIBLE);

			// Prefixes the order and a dot only when the order is positive: order 3 with getUrl
			// "A" gives "3.A", order 0 gives "A".
			titleView.setText((audio.getOrder() > 0 ? audio.getOrder() + "." : "") + audio.getUrl());
			// Loads the cover from buildImagePath(false), passing 10 times scale, the same figure
			// as the background's corner radius.
			ImageLoader.loadImage(currentAudio.buildImagePath(false), coverImage, -1, false, true, 10 * scale);

			if (showIndex) {
				String rankType = audio.getName2();
				recommendLabel.setText(rankType);

				// The star text is hidden and cleared when getFormattedSize is null or empty, so a
				// previous track's value does not linger.
				String sText = audio.getFormattedSize();
				if(sText == null || "".equals(sText)){
					starText.setVisibility(View.GONE);
					starText.setText(null);
				}else{
					starText.setVisibility(View.VISIBLE);
					starText.setText(sText);
				}
				infoRow.setVisibility(View.VISIBLE);
			} else {
				infoRow.setVisibility(View.GONE);
			}

			if (showDivider)
				divider.setVisibility(View.VISIBLE);
			else
				divider.setVisibility(View.GONE);
		}

	}

	/**
	 * Always reports 66, whatever track is bound.
	 */
	@Override
	public int getResType() {
		return 66;
	}

	/**
	 * A non-AudioTrack fails the cast, is logged and binds as null, hiding the row; the info row
	 * and divider are always requested.
	 */
	@Override
	public void bind(MediaItem data, int position,  boolean showProgress) {
		AudioTrack audio = null;
		try {
			audio = (AudioTrack) data;
		} catch (Exception e) {
			e.printStackTrace();
		}
		bindAudio(audio, true, true, true);
	}

}
