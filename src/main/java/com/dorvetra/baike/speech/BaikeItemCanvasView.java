/*
 * Draws the text body of a list row straight onto a canvas: an optional recommend icon, a title of
 * up to two rows followed by an age badge, a description followed by a level badge, then one more
 * block of subtitle text, stopping once about four rows are used. bind or bindWithBounds must run
 * before the first draw, because they build the badge bitmaps that onDraw reads. onLayout supplies
 * the width and height. Inside onDraw the cursors x, y, lines and canvasWidth carry the pen
 * position from one text block to the next.
 */
package com.dorvetra.baike.speech;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

import com.dorvetra.baike.model.BaikeEntry;
import com.dorvetra.park.R;
import com.dorvetra.util.AppManager;

public class BaikeItemCanvasView extends View {

	/**
	 * Raw pixel size, not scaled by density, because the text is drawn on the unscaled badge
	 * background before that bitmap is resized.
	 */
	public static final int ageTextSize = 18;
	/**
	 * These pixel sizes start from density in the constructor but are replaced by whatever
	 * bindWithBounds receives.
	 */
	private float titleTextSize;
	private float rowHeight;
	private float subtitleTextSize;
	private float itemHeight;
	private int titleColor = 0xFF333333;
	private int subtitleColor = 0xFF999999;
	
	private Paint paint = null;
	private BaikeEntry item = null;
	private RectF bounds;
	private float density;
	/**
	 * recommendBitmap is rescaled in place by bindWithBounds and kept; ageBitmap and levelBitmap
	 * are rebuilt on every bind, and the previous ones are recycled.
	 */
	private Bitmap recommendBitmap;
	private Bitmap ageBitmap;
	private Bitmap levelBitmap;

	public BaikeItemCanvasView(Context context) {
		super(context);
		// activity stays null for a non-Activity context, such as the application context
		// BaikeItemLayout passes, and that null is what AppManager.getScale receives.
		Activity activity = null;
		if (context instanceof Activity) {
			activity = (Activity) context;
		}
		density = AppManager.getScale(activity);
		titleTextSize = 35*density;
		rowHeight = 49*density;
		subtitleTextSize = 31*density;
		itemHeight = 45*density;
		paint = new Paint();
		bounds = new RectF();
		recommendBitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.baike_list_recomment));
	}
	
	private Bitmap createAgeBadge(int minAge, int maxAge, int height) {
		String ageStr;
		Context context = getContext();

		// Label rules: equal ages give "5", a minimum above the maximum gives "5+", and otherwise
		// the label is a range such as "3-6".
		if (minAge == maxAge) {
			ageStr = String.valueOf(minAge);
		} else if (minAge > maxAge) {
			ageStr = minAge + "+";
		} else {
			ageStr = minAge + "-" + maxAge;
		}
		
		int bgResId = R.drawable.baike_list_age_bg;

		Bitmap bitmapBg = BitmapFactory.decodeStream(context.getResources().openRawResource(bgResId));
		int width = bitmapBg.getWidth();
		int height2 = bitmapBg.getHeight();
		int offset;
		Bitmap resizedBitmap;
		Bitmap image = Bitmap.createBitmap(width, height2, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(image);
		Paint paint2 = new Paint();
		paint2.setDither(true);
		paint2.setFilterBitmap(true);
		Rect src = new Rect(0, 0, width, height2);
		Rect dst = new Rect(0, 0, width, height2);
		canvas.drawBitmap(bitmapBg, src, dst, paint2);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		paint.setTextSize(ageTextSize);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setColor(0xffffffff);
		// The left offset depends on label length so the text sits near the middle of the
		// background: 1 char gives 34, 2 give 29, 3 give 25, and 4 or more give 21; the baseline
		// is always 19.
		if (ageStr.length() != 4) {
			if (ageStr.length() == 3) {
				offset = 25;
			} else if (ageStr.length() == 2) {
				offset = 29;
			} else if (ageStr.length() == 1) {
				offset = 34;
			} else {
				offset = 21;
			}
		} else {
			offset = 21;
		}
		canvas.drawText(ageStr, offset, 19, paint);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		// Scales to the requested height and keeps the aspect ratio using integer division, so an
		// 80x30 background at height 40 becomes 106x40; the unscaled copy is then recycled.
		if (height != height2) {
			resizedBitmap = Bitmap.createScaledBitmap(image, width * height / height2, height, false);
			image.recycle();
			image = resizedBitmap;
		}
		return image;
	}
	
	/**
	 * Levels 1 to 5 each have their own drawable and any other value gets the unknown one; the
	 * bitmap is scaled by height over its own height on both axes, and the decoded original is
	 * recycled only when scaling happened.
	 */
	public Bitmap getExpertLevelBitmap(int level, int height) {
		int resId = 0;
		switch (level) {
		case 1:
			resId = R.drawable.baike_expert_level_1;
			break;
		case 2:
			resId = R.drawable.baike_expert_level_2;
			break;
		case 3:
			resId = R.drawable.baike_expert_level_3;
			break;
		case 4:
			resId = R.drawable.baike_expert_level_4;
			break;
		case 5:
			resId = R.drawable.baike_expert_level_5;
			break;
		default:
			resId = R.drawable.baike_expert_level_unkown;
		}
		Bitmap bitmap = BitmapFactory.decodeStream(getResources().openRawResource(resId));
		Bitmap resizedBitmap;
		float scale = ((float)height)/bitmap.getHeight();
		if (scale != 1) {	
			resizedBitmap = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth()*scale), (int)(bitmap.getHeight()*scale), false);		
			bitmap.recycle();
			return resizedBitmap;
		}
		return bitmap;
	}

	/**
	 * Reuses the current sizes, which remain the constructor's defaults until bindWithBounds
	 * changes them.
	 */
	public void bind(BaikeEntry vo) {
		bindWithBounds(vo, titleTextSize, rowHeight, subtitleTextSize, itemHeight);
	}
	
	public void bindWithBounds(BaikeEntry vo, float titleTS, float rowEH, float subtitleTS, float itemEH) {
		item = vo;
		
		titleTextSize = titleTS;
		rowHeight = rowEH;
		subtitleTextSize = subtitleTS;
		itemHeight = itemEH;
		
		// The badge height lies a third of the way from the title size up to the row height: at
		// density 1, (49-35)/3+35 = 39.67, truncated to 39.
		int bitmapHeight = (int)((rowHeight-titleTextSize)/3f + titleTextSize);
		int bitmapWidth = recommendBitmap.getWidth() * bitmapHeight / recommendBitmap.getHeight();
		Bitmap resizedBitmap;
		// The resized copy replaces the original, so later binds at the same height skip scaling;
		// a different height rescales the already scaled copy.
		if (recommendBitmap.getHeight() != bitmapHeight) {
			resizedBitmap = Bitmap.createScaledBitmap(recommendBitmap, bitmapWidth, bitmapHeight, false);
			recommendBitmap.recycle();
			recommendBitmap = resizedBitmap;
		}
		if (ageBitmap != null) {
			ageBitmap.recycle();
		}
		// getCategory serves as the minimum age and getCount as the maximum for the badge label.
		ageBitmap = createAgeBadge(vo.getCategory(), vo.getCount(), bitmapHeight);
		if (levelBitmap != null) {
			levelBitmap.recycle();
		}
		// Level badge height at density 1 is 31+(45-31)/3 = 35.67, truncated to 35.
		levelBitmap = getExpertLevelBitmap(vo.getInfo().getLevel(), (int)(subtitleTextSize + (itemHeight-subtitleTextSize)/3f));
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Draws nothing until onLayout has given a width and height and bind has set an entry.
		if (item == null || bounds.right == 0 || bounds.bottom == 0) {
			return;
		}
		
		float x = 0;
		int y = (int)(3*density);
		float canvasWidth = bounds.right;
		int recommendBitmapHeight = recommendBitmap.getHeight();
		int recommendBitmapWidth = recommendBitmap.getWidth();
		int ageBitmapHeight = ageBitmap.getHeight();
		int ageBitmapWidth = ageBitmap.getWidth();

		// The recommend icon is centred vertically in the first row, and the title starts after it
		// plus a 5*density gap.
		if (item.isSelected2()) {
			canvas.drawBitmap(recommendBitmap, 0, y+(rowHeight-recommendBitmapHeight)/2f, null);
			x += recommendBitmapWidth + 5*density;
		}
		
		paint.setColor(titleColor);
		paint.setTextSize(titleTextSize);
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.DEFAULT);
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		// Baseline offset that centres the ascent-to-descent box in a row; ascent is negative, so
		// subtracting it moves the baseline down.
		float len1 = (rowHeight - fontMetrics.descent - fontMetrics.ascent)/2;
		
		//标题
		int lines = 1;
		int start = 0;
		int i;
		String text = item.getUrl();
		if (text != null) {
			// Case 1: the title is wider than the row, so it wraps character by character into at
			// most two rows, and the second row is narrowed by the badge width.
			if (paint.measureText(text) + x>canvasWidth) {
				int length = text.length();
				float[] widths = new float[length];
				float lineWidth = x;
				paint.getTextWidths(text, widths);
				start = 0;				
				for (i=0; i<length; i++) {	
					lineWidth += widths[i];
					if (lineWidth > canvasWidth)	{			
						if (lines == 1) {
							canvas.drawText(text.substring(start, i), x, y+len1, paint);
							y += rowHeight;
							x = 0;
							start = i;	
							lineWidth = widths[i];
							canvasWidth = bounds.right - ageBitmapWidth;
							lines++;
						} else if (lines == 2) {
							// second line is full: cut it with an ellipsis and put the age badge behind it
							String lastLine;
							float badgeX;
							// Drops the last two characters that fit to make room for the
							// ellipsis; after the decrement, trimmedWidth minus widths[i] equals
							// the width of substring(start, i-2), so badgeX lands just after the
							// ellipsis.
							if (i-2 > start) {
								lastLine = text.substring(start, i-2) + "…";
								float trimmedWidth = lineWidth - widths[i] - widths[i-1];
								i -= 2;
								badgeX = trimmedWidth - widths[i] + paint.measureText("…");
							} else {
								lastLine = "…";
								badgeX = paint.measureText("…");
							}
							canvas.drawText(lastLine, x, y+len1, paint);
							canvas.drawBitmap(ageBitmap, badgeX, y+(rowHeight-recommendBitmapHeight)/2f, null);
							y += rowHeight;
							x = 0;
							lines++;
							canvasWidth = bounds.right;
							// Setting i to 0 before break makes the leftover block below skip,
							// since the last row is already drawn.
							i = 0;
							break;
						}			
					}
				}
				
				// Reached when the loop ends on the second row without overflowing: draws the rest
				// and puts the badge at its measured end.
				if (i > 0 && lineWidth > 0) {
					canvas.drawText(text.substring(start, i), x, y+len1, paint);			
					canvas.drawBitmap(ageBitmap, lineWidth, y+(rowHeight-ageBitmapHeight)/2f, null);
					y += rowHeight;
					x = 0;
					lines++;
					canvasWidth = bounds.right;
				}
			} else if (paint.measureText(text) + x + ageBitmapWidth > canvasWidth) {
				canvas.drawText(text.substring(0, text.length()-1), x, y+len1, paint);			
				y += rowHeight;
				canvasWidth = bounds.right;
				canvas.drawText(text.substring(text.length()-1, text.length()), 0, y+len1, paint);			
				float tmpX;
				tmpX = paint.measureText(text.substring(text.length()-1, text.length()));			
				canvas.drawBitmap(ageBitmap, tmpX, y+(rowHeight-ageBitmapHeight)/2f, null);
				y += rowHeight;
				x = 0;
				lines+=2;
				canvasWidth = bounds.right;
			} else {
				canvas.drawText(text, x, y+len1, paint);			
				float tmpX = x + paint.measureText(text);			
				canvas.drawBitmap(ageBitmap, tmpX, y+(rowHeight-ageBitmapHeight)/2f, null);
				y += rowHeight;
				x = 0;
				lines++;
				canvasWidth = bounds.right;
			}	
		}

		paint.setColor(subtitleColor);
		paint.setTextSize(subtitleTextSize);//字体大小
		paint.setTypeface(Typeface.SERIF);
		fontMetrics = paint.getFontMetrics();
		// The description uses this colour; the trailing text further down switches back to
		// subtitleColor.
		paint.setColor(0xff8fa1c7);
		float len2 = (rowHeight - fontMetrics.descent - fontMetrics.ascent)/2;
	 	
	 	//描述
	 	text = item.getInfo().getDescription();
	 	if (text != null) {
		 	float len = x;	 	
		 	// Wraps while fewer than four rows are used; the row that hits the limit is cut two
		 	// characters early with an ellipsis, and i = 0 with break skips the leftover draw.
		 	if (paint.measureText(text)>canvasWidth) {
				int length = text.length();
				float[] widths = new float[length];
				paint.getTextWidths(text, widths);
				len = 0;
				start = 0;
				for (i=0; i<length; i++) {			
					len += widths[i];
					if (len>canvasWidth) {					
						if (lines < 4) {
							canvas.drawText(text.substring(start, i), x, y+len2, paint);
							len = widths[i];
							y += rowHeight;
							x = 0;
							canvasWidth = bounds.right;
							lines++;
							start = i;
						} else {
							canvas.drawText((i-2>start)?text.substring(start, i-2)+"…":"…", x, y+len2, paint);
							y += rowHeight;
							lines++;
							canvasWidth = bounds.right;
							x = 0;
							i = 0;
							break;
						}				
					}
				}
				
				if (i > 0 && len > 0) {
					canvas.drawText(text.substring(start, i), x, y+len2, paint);
				} else {
					// After truncation x is 0, so the level badge starts at the beginning of the
					// next row.
					len = x;
				}
		 	} else {
		 		canvas.drawText(text, x, y+len2, paint);
		 		len += paint.measureText(text);
		 	}
		 	x = len;
		 	
			int levelBitmapWidth = levelBitmap.getWidth();
			int levelBitmapHeight = levelBitmap.getHeight();
			// The level badge moves to a fresh row when it does not fit after the description.
			if (levelBitmapWidth + x > canvasWidth) {
				y += rowHeight;
				x = 0;
				lines++;
				canvasWidth = bounds.right;
			}
			
			// Past four rows drawing stops here, so the trailing text below is not drawn either.
			if (lines <= 4) {			
				canvas.drawBitmap(levelBitmap, x, y + (itemHeight-levelBitmapHeight)/2f, null);
			} else {
				super.onDraw(canvas);
				return;
			}			
			
		 	x += levelBitmapWidth;
	 	}
		// Width left on the current row from x onward.
		canvasWidth = bounds.right - x;
		
 		float len = x;
 		//网址
 		text = item.getThumbUrl();
 		// The trailing text follows the level badge and wraps under the same four-row rule as the
 		// description, with an ellipsis at the limit.
 		if (text != null) {
			paint.setColor(subtitleColor);		
	 	 	if (paint.measureText(text)>canvasWidth) {
				int length = text.length();
				float[] widths = new float[length];
				paint.getTextWidths(text, widths);
				len = 0;
				start = 0;
				for (i=0; i<length; i++) {			
					len += widths[i];
					if (len>canvasWidth) {
						
						if (lines >= 4) {
							canvas.drawText((i-2>start)?text.substring(start, i-2)+"…":"…", x, y+len2, paint);
							i = 0;
							y += rowHeight;
							x = 0;
							canvasWidth = bounds.right;
							lines++;
							break;
						} else {
							canvas.drawText(text.substring(start, i), x, y+len2, paint);
							len = widths[i];
							y += rowHeight;
							x = 0;
							canvasWidth = bounds.right;
							lines++;
							start = i;
						}				
					}
	 	 		}
			
				if (i > 0 && len > 0) {
					canvas.drawText(text.substring(start, i), x, y+len2, paint);
				}
	 	 	} else {
	 	 		canvas.drawText(text, x, y+len2, paint);
	 	 		len += paint.measureText(text);
	 	 	}
 		}
		super.onDraw(canvas);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Only the size is kept, so bounds holds the width and height with left and top at 0.
		bounds.right = right - left;
		bounds.bottom = bottom - top;
		super.onLayout(changed, left, top, right, bottom);
	}
}
