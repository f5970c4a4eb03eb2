/*
 * Draws text one character at a time and wraps to a new line at '\n' or when the next character
 * does not fit in layoutWidth; every line is textSize high. getTextHeight runs the same wrap rule
 * without drawing, so a caller can size the view to match what onDraw paints.
 */
package com.dorvetra.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.dorvetra.util.AppManager;

public class XbTextView extends View {
	private int paddingLeft=0;
	private int paddingBottom=0;
	private int paddingTop=0;
	private int paddingRight=0;
	/**
	 * Set only through setWidth and setPadding: setWidth adds to it and setPadding subtracts both
	 * sides, so setWidth must come first. For example, setWidth(300) then setPadding(10,0,10,0)
	 * leaves 280.
	 */
	private float layoutWidth=0;
	public int textColor=0xffAAAAAA;
	public float textSize;
	public Typeface typeface=Typeface.DEFAULT;
	public String text;
	private Paint paint=new Paint();
	public XbTextView(Activity activity){
		super(activity.getApplicationContext());
		float scale= AppManager.getScaleWidth(activity);
		textSize=40*scale;
	}
	
	public XbTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float scale= AppManager.getScaleWidth(null);
		textSize=40*scale;
	}

	public XbTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float scale= AppManager.getScaleWidth(null);
		textSize=40*scale;
	}
	public void setWidth(int width){
		layoutWidth+=width;
	}
	
	@Override
	public void setPadding(int left,int top,int right,int bottom){
		paddingLeft=left;
		paddingRight=right;
		paddingTop=top;
		paddingBottom=bottom;
		layoutWidth=layoutWidth-paddingLeft-paddingRight;
	}
	
	public int getTextHeight(){
		int height=0;
		int lines=0;
		paint.setTextSize(textSize);
		paint.setColor(textColor);
		paint.setTypeface(typeface);
		paint.setAntiAlias(true);
		if(text==null) return paddingTop+paddingBottom;
		
		char[] textArray=text.toCharArray();
		float baseX=0;
		for(int i=0;i<textArray.length;i++){
			float cWidth=paint.measureText(textArray,i,1);
			if(textArray[i]=='\n'){
				 lines++;
				 baseX=0;
				 continue;
			}
		
			float rWidth=layoutWidth-baseX;//剩余宽度
			if(rWidth<cWidth){//当前行显示不下，换行
				lines++;//行数加1
				baseX=0;
			}
			baseX+=cWidth;
		}
		
		// For example, with textSize 40, layoutWidth 100 and 30-pixel characters, the fourth
		// character of "abcd" finds only 10 left and wraps. lines is then 1, and the height is 80
		// plus the vertical padding.
		height=(int)((lines+1)*textSize+paddingBottom+paddingTop);
		
		return height;
	}
	
	public float getTextWidth(){
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setTypeface(typeface);
		// Measures the whole string as one line, with no wrapping.
		return paint.measureText(text);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setTextSize(textSize);
		paint.setColor(textColor);
		paint.setTypeface(typeface);
		paint.setAntiAlias(true);
		if(text==null) return ;
		
		char[] textArray=text.toCharArray();
		int lines=0;
		float baseX=0;
		for(int i=0;i<textArray.length;i++){
			float cWidth=paint.measureText(textArray,i,1);
			if(textArray[i]=='\n'){
				 lines++;
				 baseX=0;
				 continue;
			}
			
			float rWidth=layoutWidth-baseX;//剩余宽度
			if(rWidth<cWidth){//当前行显示不下，换行
				lines++;
				baseX=0;
			}
			// Subtracting the negative ascent puts each line's glyph tops lines*textSize below the
			// top padding.
			canvas.drawText(textArray,i,1, paddingLeft+baseX,lines*textSize+paddingTop-paint.getFontMetrics().ascent, paint);
			baseX+=cWidth;
		}
		
	}
}
