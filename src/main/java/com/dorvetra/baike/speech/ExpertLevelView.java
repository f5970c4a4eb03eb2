/*
 * Draws an expert card as a custom view: the title in the name colour with a level badge after it,
 * then the real name as a smaller serif subtitle, wrapping both character by character to the
 * laid-out width. bind must run before the view draws, because it sets the ExpertInfo and loads
 * the badge bitmap that onDraw places. onLayout records the width and height, and nothing is drawn
 * until both are non-zero. Rows advance by one lineHeight each, and lineCount tracks the next row
 * so the subtitle ends in an ellipsis on the sixth row.
 */
package com.dorvetra.baike.speech;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

import com.dorvetra.baike.model.ExpertInfo;
import com.dorvetra.park.R;
import com.dorvetra.util.AppManager;

public class ExpertLevelView extends View {
	/**
	 * Owned by this view: bind recycles the previous badge before loading the next one.
	 */
	private Bitmap levelBadge;

	/**
	 * 默认文字大小{@value}
	 */
	public static final int DEFAULT_SIZE = 18;
	
	public ExpertInfo info;
	
	/**
	 * 专家姓名颜色
	 */
	public int nameColor = 0xff333333;
	/**
	 * 专家描述颜色
	 */
	public int subtitleColor = 0xff666666;
	
	public Paint paint = null;
	
	/**
	 * 专家姓名大小
	 */
	public float nameTextSize;
	/**
	 * 行距
	 */
	public float lineHeight;
	/**
	 * 专家描述大小
	 */
	public float subtitleTextSize;
	public float textBaseline;
	
	public ExpertLevelView(Activity context){
		super(context.getApplicationContext());
		this.paint = new Paint();
		this.bounds = new RectF();
        this.density = AppManager.getScale(context);
        // Design sizes multiplied by the AppManager scale. bind(info) reuses whatever these fields
        // hold at the time, including values left by an earlier five-argument bind.
        this.nameTextSize = 39 * density;
        this.lineHeight = 49 * density;
        this.subtitleTextSize = 32 * density;
        this.textBaseline = 43 * density;
	}
	
	public Bitmap loadLevelBitmap(int level, int targetHeight) {
		int res;
		// Levels 1 to 5 map to their own badges; any other value uses the unknown badge.
		switch(level){
		case 1:
			res = R.drawable.baike_expert_level_1;
			break;
		case 2:
			res = R.drawable.baike_expert_level_2;
			break;
		case 3:
			res = R.drawable.baike_expert_level_3;
			break;
		case 4:
			res = R.drawable.baike_expert_level_4;
			break;
		case 5:
			res = R.drawable.baike_expert_level_5;
			break;
		default:
			res = R.drawable.baike_expert_level_unkown;
		}
		Bitmap originalBitmap = BitmapFactory.decodeResource(this.getResources(), res);
		// Both sides scale by the target height over the drawable's height, which keeps the aspect
		// ratio. A drawable 40 wide and 30 high with target 45 gives scale 1.5 and a 60 by 45
		// bitmap, and the original is recycled once the copy exists.
		final float scale = (float) targetHeight / originalBitmap.getHeight();
		if(scale != 1){
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, (int)(originalBitmap.getWidth() * scale), (int)(originalBitmap.getHeight() * scale), false);
			originalBitmap.recycle();
			return scaledBitmap;
		}else{
			return originalBitmap;
		}
	}

	public void bind(ExpertInfo info){
		bind(info, this.nameTextSize, this.lineHeight, this.subtitleTextSize, this.textBaseline);
	}
	
	public void bind(ExpertInfo info, float textSize, float lineHeight, float subtitleTextSize, float textBaseline){
		this.info = info;
		this.nameTextSize = textSize;
		this.lineHeight = lineHeight;
		this.subtitleTextSize = subtitleTextSize;
		this.textBaseline = textBaseline;
		if(levelBadge != null){
			levelBadge.recycle();
		}
		// Badge height is the subtitle size plus a third of the gap up to the line height: at
		// density 1, 32 + (49 - 32) / 3 ≈ 37.7, truncated to 37. info must be non-null here.
		this.levelBadge = this.loadLevelBitmap(info.getLevel(), (int) (subtitleTextSize + (lineHeight - subtitleTextSize) / 3));
	}
	
	private RectF bounds;
	float density;
	@Override
	protected void onDraw(Canvas canvas) {
		if(this.info == null) return;
		// Bounds come from onLayout; before the first layout both are zero and drawing is skipped.
		if(this.bounds.right == 0 || this.bounds.bottom == 0) return;
		
		final float width = this.bounds.right;
		float posX = 0;
		int posY = 0;
		
		final Paint paint = this.paint;
		int lineCount = 1;
		paint.setColor(this.nameColor);
		paint.setTextSize(this.nameTextSize);
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.DEFAULT);
		
		FontMetrics fontMetrics = paint.getFontMetrics();
		// Centres text in a lineHeight row. Ascent is negative, so with lineHeight 49, ascent -36
		// and descent 9, the baseline sits at (49 - 9 + 36) / 2 = 38.
		final float offsetY = (this.lineHeight - fontMetrics.descent - fontMetrics.ascent) / 2;
		
		final String name = info.getTitle();
		if(name != null){
			// The title is wider than the row, so it wraps character by character. The badge then
			// goes after the last piece if it fits with a 5 * density gap, and otherwise at the
			// start of the next row.
			if(paint.measureText(name) + posX > width){
				final float[] widths = new float[name.length()];
				paint.getTextWidths(name, widths);
				int l = 0;
				float w = 0;
				for(int i = 0; i < widths.length; i++){
					w += widths[i];
					if(w > width){
						canvas.drawText(name.substring(l, i), 0, posY + offsetY, paint);
						w = widths[i];	// the wrapped character starts the next line
						posX = 0;
						posY += this.lineHeight;
						lineCount++;
						l = i;
					}
				}
				// w holds the width of the unfinished last piece. It is drawn here because the
				// loop only draws the pieces it breaks off.
				if(l < widths.length && w > 0){
					canvas.drawText(name.substring(l, name.length()), 0, posY + offsetY, paint);
					if(5 * density + w + this.levelBadge.getWidth() > width){
						posY += this.lineHeight;
						posX = 0;
						lineCount++;
					}else{
						posX = w + 5 * density;
					}
				}
				canvas.drawBitmap(this.levelBadge, posX, posY + (this.lineHeight - this.levelBadge.getHeight()) / 2, null);
				posY += this.lineHeight;
				lineCount++;
			}else if(paint.measureText(name) + posX + this.levelBadge.getWidth() > width){
				canvas.drawText(name.substring(0, name.length() - 1), 0, posY + offsetY, paint);
				posY += this.lineHeight;
				canvas.drawText(name.substring(name.length() - 1, name.length()), 0, posY + offsetY, paint);
				final float x = paint.measureText(name.substring(name.length() - 1, name.length()));
				canvas.drawBitmap(this.levelBadge, x, posY + (this.lineHeight - this.levelBadge.getHeight()) / 2, null);
				posY += this.lineHeight;
				lineCount = 3;
			}else{
				// draw title:
				canvas.drawText(name, posX, posY + offsetY, paint);
				posX += paint.measureText(name);
				// draw badge:
				canvas.drawBitmap(this.levelBadge, posX, posY + (this.lineHeight - this.levelBadge.getHeight()) / 2, null);
				
				posY = (int) (posY + this.lineHeight);
				// Title and badge share one row, so the next row is row 2.
				lineCount = 2;
			}
		}

		// draw the subtitle
		
		paint.setColor(this.subtitleColor);
		paint.setTextSize(this.subtitleTextSize);
		paint.setTypeface(Typeface.SERIF);
		FontMetrics fontMetrics2 = paint.getFontMetrics();
		paint.setColor(this.subtitleColor);
		// Same centring as offsetY, recomputed for the subtitle size and serif face.
		final float offsetY2 = (this.lineHeight - fontMetrics2.descent - fontMetrics2.ascent) / 2;
		final String subtitle = info.getRealName();
		if(subtitle != null){
			// Subtitle rows start below the title block and wrap to the same width.
			if(paint.measureText(subtitle) > width){
				final float[] widths = new float[subtitle.length()];
				paint.getTextWidths(subtitle, widths);
				int l = 0;
				float w = 0;
				int i;
				for(i = 0; i < widths.length; i++){
					w += widths[i];
					if(w > width){
						// from the sixth line on, end the text with an ellipsis
						if(lineCount >= 6){
							// On that row the text is cut two characters before the break and an
							// ellipsis is added, or the ellipsis alone if nothing remains. i is
							// set to 0 so the trailing draw is skipped. With a one-row title, the
							// subtitle gets full rows 2 to 5 and the ellipsis on row 6.
							final String append = 
									i - 2 > l ? new StringBuilder(subtitle.substring(l, i - 2)).append("\u2026").toString() : "\u2026";
							canvas.drawText(append, 0, posY + offsetY2, paint);
							i = 0;
							posY += this.lineHeight;
							lineCount++;
							break;
						}
						
						canvas.drawText(subtitle.substring(l, i), 0, posY + offsetY2, paint);
						w = widths[i];	// the wrapped character starts the next line
						posY += this.lineHeight;
						lineCount++;
						l = i;
					}
				}
				// Draws the remainder after the last break; this is skipped after an ellipsis
				// because i is then 0.
				if(i > 0 && w > 0){
					canvas.drawText(subtitle.substring(l, i), 0, posY + offsetY2, paint);
				}
			}else{
				canvas.drawText(subtitle, 0, posY + offsetY2, paint);
				posX += paint.measureText(subtitle);
			}
		}
		super.onDraw(canvas);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Stores the size relative to the view's own origin; onDraw uses right as the wrap width.
		this.bounds.right = right - left;
		this.bounds.bottom = bottom - top;
		super.onLayout(changed, left, top, right, bottom);
	}
}
