/*
 * Factory methods that build GradientDrawable backgrounds: rounded rectangles with a solid fill, a
 * gradient fill or separate corner radii. Each preset method calls createRoundRect with stroke
 * width 0 and a corner radius equal to a base size times scale. The presets differ only in that
 * radius and in the fill color.
 */
package com.dorvetra.park.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class ShapeDrawables {
	private static final int ROUND_RADIUS_SMALL = 20;
	private static final int ROUND_RADIUS_MEDIUM = 25;
	private static final int ROUND_RADIUS_LARGE = 30;
	
	/**
	 * The radius is truncated after scaling: scale 1.5 gives 45 pixels, and scale 0.75 gives 22.5,
	 * which becomes 22.
	 */
	public static GradientDrawable createDefaultRound(float scale){
		return createRoundRect(0, 0xFFFFFF,(int)(30 * scale), 0xffcccccc);
	}
	
	public static GradientDrawable createRoundRect(int strokeWidth, int strokeColor, int cornerRadius,
			int backgroudColor){
		GradientDrawable round = new GradientDrawable();
		round.setColor(backgroudColor);
		round.setCornerRadius(cornerRadius);
		round.setStroke(strokeWidth, strokeColor);
		return round;
	}
	
	/**
	 * bkColor lists the colors blended along the given orientation; they take the place of a solid
	 * fill.
	 */
	public static GradientDrawable createGradientRect(int strokeWidth, int strokeColor, int cornerRadius,
			GradientDrawable.Orientation orientation,  int[] bkColor){
		GradientDrawable round = new GradientDrawable(orientation, bkColor);
		round.setCornerRadius(cornerRadius);
		round.setStroke(strokeWidth, strokeColor);
		return round;
	}
	
	/**
	 * radii follows GradientDrawable.setCornerRadii, one x,y pair per corner clockwise from top
	 * left, so it needs eight values.
	 */
	public static GradientDrawable createRoundRectWithRadii(int strokeWidth, int strokeColor, float[] radii,
			int backgroudColor){
		GradientDrawable round = new GradientDrawable();
		round.setGradientType(GradientDrawable.RECTANGLE);
		round.setColor(backgroudColor);
		round.setCornerRadii(radii);
		round.setStroke(strokeWidth, strokeColor);
		return round;
	}
	
	public static GradientDrawable createSmallRound(float scale){
		// A fill alpha of 0x66 gives black at about 40 percent opacity, with a 15*scale radius, so
		// 1.5 gives 22.
		return createRoundRect(0, 0xFFFFFF,(int)(15 * scale), 0x66000000);
	}
	
	public static GradientDrawable createOverlayRound(float scale){
		// Alpha 0x4C makes this overlay black at about 30 percent opacity.
		return createRoundRect(0, 0xFFFFFF,(int)(30 * scale), 0x4C000000);
	}
	
	public static GradientDrawable createDarkRound(float scale){
		return createRoundRect(0, 0xFFFFFF,(int)(20 * scale), 0xff58b2ff);
	}
	
	public static GradientDrawable createGrayRound(float scale){
		return createRoundRect(0, 0xFFFFFF,(int)(20 * scale), 0xff54e123);
	}

	public static Drawable createRound20Drawable(float scale) {
		return createRoundRect(0, 0xFFFFFF,(int)(20 * scale), 0xffcccccc);
	}
	
	public static GradientDrawable createRound25Drawable(float scale) {
		return createRoundRect(0, 0xFFFFFF,(int)(25 * scale), 0xffcccccc);
	}
}
