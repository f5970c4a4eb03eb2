/*
 * Draws a title bar's background, back arrow and right-side subtitle or icon, positions the title
 * view between them, and turns single-finger touches into back-button and right-button actions.
 * All state lives in the shared TitleBar object. onDraw writes the layout fields alpha (title left
 * edge), pressedIndex (title right edge) and selectedIndex (left edge of the right button, -1 when
 * there is none), and onTouchEvent hit-tests with the values left by the latest draw. setRotating
 * prepares an icon matrix and starts an InvalidateLoop thread whose repeated redraws each turn the
 * icon a little further.
 */
package com.dorvetra.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.dorvetra.util.AppManager;

/**
 * 标题栏上的主要视图对象。<br>
 * 标题栏上的点击、绘制均由此类处理。<br>
 */
class BarView extends View{

	/**
	 * 视图所关联的标题栏。
	 */
	final TitleBar state;
	
	/**
	 * 存入关联标题栏对象。
	 * @param titleBarState 关联的标题栏对象。
	 * @param context 当前使用的环境上下文。
	 */
	public BarView(TitleBar titleBarState,Context context) {
		super(context);
		state = titleBarState;
	}
	
	/**
	 * 设置旋转状态。
	 * @param enabled 是否启用。
	 */
	public synchronized void setRotating(boolean enabled){
		state.ready = enabled;
		// Each call with enabled true and an icon starts another redraw thread, but the matrix,
		// bounds and pivot are built only the first time.
		if(enabled && state.icon != null){
			//初始化旋转矩阵与图标区域
			if(state.matrix == null){
				// touchPoint first holds the icon's top-left corner (right-aligned with 16 ×
				// scale-width padding, vertically centred) for the translation, then moves to the
				// icon centre as the rotation pivot; e.g. screen 1080, icon 64×64, scale 1.5 and
				// titleBarWidth 96 give origin (992, 16) and pivot (1024, 48).
				state.matrix = new Matrix();
				state.bounds = new Rect();
				state.touchPoint = new PointF();
				state.bounds.left = Math.round(state.touchPoint.x = AppManager.getScreenWidth(state.activity)-state.icon.getWidth()-16.0f*AppManager.getScaleWidth(state.activity));
				state.bounds.top = Math.round(state.touchPoint.y = (TitleBar.titleBarWidth-state.icon.getHeight())/2.0f);
				state.matrix.setTranslate(state.touchPoint.x,state.touchPoint.y);
				state.bounds.right = state.bounds.left + state.icon.getWidth();
				state.bounds.bottom = state.bounds.top + state.icon.getHeight();
				state.touchPoint.x += state.icon.getWidth()/2.0f;
				state.touchPoint.y += state.icon.getHeight()/2.0f;
			}
			//旋转动画
			new Thread(new InvalidateLoop(this)).start();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Set when the title's left or right edge moves, so the title view is laid out again only
		// then.
		boolean changed = false;
		int width = AppManager.getScreenWidth(state.activity);
		float padding = 16.0f*AppManager.getScaleWidth(state.activity);
		//画背景
		if(state.enabled){
			TitleBar.paint.setColor(state.backgroundColor);
			// TitleBar.paint is static and shared, so the shadow is cleared right after the
			// background and the colour is reset to white for the arrow and text.
			TitleBar.paint.setShadowLayer(2.0f, 0.0f, 2.0f, 0xFF000000);
			canvas.drawRect(0,0,width,TitleBar.titleBarWidth,TitleBar.paint);
			TitleBar.paint.setShadowLayer(0.0f, 0.0f, 0.0f, 0x0);
			TitleBar.paint.setColor(0xFFFFFFFF);
		}
		else{
			//按下状态的按钮背景
			if(state.optionState ==1){
				if(state.textColor != 0){
					TitleBar.paint.setColor(state.textColor);
					canvas.drawRect(0,0,TitleBar.titleBarHeight,TitleBar.titleBarWidth,TitleBar.paint);
				}
				if(state.backgroundColor != 0){
					TitleBar.paint.setColor(state.backgroundColor);
					canvas.drawRect(TitleBar.titleBarHeight,0,width,TitleBar.titleBarWidth,TitleBar.paint);
				}
			}
			else if(state.optionState ==2){
				if(state.backgroundColor != 0){
					TitleBar.paint.setColor(state.backgroundColor);
					canvas.drawRect(0,0,state.selectedIndex,TitleBar.titleBarWidth,TitleBar.paint);
				}
				if(state.textColor != 0){
					TitleBar.paint.setColor(state.textColor);
					canvas.drawRect(state.selectedIndex,0,width,TitleBar.titleBarWidth,TitleBar.paint);
				}
			}
			else{
				if(state.backgroundColor != 0){
					TitleBar.paint.setColor(state.backgroundColor);
					canvas.drawRect(0,0,width,TitleBar.titleBarWidth,TitleBar.paint);
				}
			}
			TitleBar.paint.setColor(0xFFFFFFFF);
		}
		//布局返回箭头控件位置
		if(state.backVisible){
			canvas.drawBitmap(TitleBar.backgroundBitmap,padding,(TitleBar.titleBarWidth-TitleBar.backgroundBitmap.getHeight())/2.0f,null);
			// alpha becomes the title's left edge: past the back-button area plus padding when the
			// arrow shows, otherwise padding alone.
			if(state.alpha != TitleBar.titleBarHeight+(int)padding){
				state.alpha = TitleBar.titleBarHeight+(int)padding;
				changed = true;
			}
		}
		else{
			if(state.alpha != (int)padding){
				state.alpha = (int)padding;
				changed = true;
			}
		}
		
		//画右对齐按钮
		float scale = AppManager.getScaleWidth(state.activity);
		if(state.subtitle!=null && !"".equals(state.subtitle)){
			TitleBar.paint.setTextSize(32*scale);
			Paint.FontMetrics fm = TitleBar.paint.getFontMetrics();
			float textWidth = TitleBar.paint.measureText(state.subtitle);
			// ascent is negative, so this baseline centres the text vertically in the bar.
			float textHeight = (TitleBar.titleBarWidth-fm.descent-fm.ascent)/2.0f;
			canvas.drawText(state.subtitle, width-textWidth-padding,textHeight,TitleBar.paint);
			// The tap region covers the text plus padding on both sides; e.g. width 1080, text
			// width 100 and padding 24 draw at x 956 and set selectedIndex to 932.
			state.selectedIndex = width - Math.round(textWidth+padding*2);
		}
		else{
			//画图标
			if(state.icon != null){
				if(state.matrix != null){
					// Rotation accumulates in the matrix at 1.8° per draw, so one full turn takes
					// 200 draws.
					state.matrix.postRotate(1.8f,state.touchPoint.x,state.touchPoint.y);
					canvas.drawBitmap(state.icon,state.matrix,null);
				}
				else{
					canvas.drawBitmap(state.icon,width-state.icon.getWidth()-padding,(TitleBar.titleBarWidth-state.icon.getHeight())/2.0f,null);
				}
				state.selectedIndex = width - Math.round(state.icon.getWidth()+padding*2);
			}
		}
		//重置默认标题栏布局
		if((state.subtitle==null || "".equals(state.subtitle)) && state.icon == null && state.selectedIndex != -1){
			state.selectedIndex = -1;
		}
		
		// The title's right edge sits one padding left of the right button, or of the screen edge.
		int newRight = state.selectedIndex == -1?(int)(width-padding):(int)(state.selectedIndex-padding);
		if(state.pressedIndex != newRight){
			changed = true;
			state.pressedIndex = newRight;
		}
		//更新标题布局
		if(changed){
			// Both margins are set to the smaller of the two. With width 1080, alpha 120 and
			// pressedIndex 932, the right margin of 148 exceeds 120, so pressedIndex becomes 960.
			if(state.pressedIndex > width-state.alpha)
				state.alpha = width-state.pressedIndex;
			else
				state.pressedIndex = width-state.alpha;
			state.titleText.layout(state.alpha,0,state.pressedIndex,TitleBar.titleBarWidth);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		// Gestures with more than one pointer are ignored entirely.
		if(event.getPointerCount()!=1)
			return false;
		else{
			float x = event.getX();
			int eventAction = event.getAction();
			//事件是否被返回按钮消耗
			if(state.backVisible && x<=TitleBar.titleBarHeight){
				if(eventAction == MotionEvent.ACTION_DOWN){
					//返回按钮的按下状态
					if(state.textColor != 0){
						state.optionState = 1;
						invalidate();
					}
				}
				else if(eventAction == MotionEvent.ACTION_UP){
					//返回按钮的释放状态
					if(state.textColor != 0){
						state.optionState = 0;
						invalidate();
					}
					//调用事件监听器处理
					if(state.listener != null)
						state.listener.onAction(0);
					else
						state.activity.finish();
				}
				// Returning true for the down event keeps the rest of the gesture, including the
				// release, coming to this view.
				result = true;
			}
			//事件是否被右侧按钮消耗
			else if(state.selectedIndex > -1 && x > state.selectedIndex){
				if(eventAction == MotionEvent.ACTION_DOWN){
					//右侧按钮的按下状态
					if(state.textColor != 0){
						// In expanded mode the button toggles: the first tap leaves it highlighted
						// and sets optionChecked, and the second tap clears both. Otherwise the
						// highlight lasts only while the button is pressed.
						if(state.expanded){
							if(!state.optionChecked)
								state.optionState = 2;
						}
						else{
							state.optionState = 2;
						}
						invalidate();
					}
				}
				else if(eventAction == MotionEvent.ACTION_UP){
					//右侧按钮的释放状态
					if(state.expanded){
						if(state.optionChecked){
							state.optionChecked = false;
							state.optionState = 0;						
						}
						else
							state.optionChecked = true;
					}
					else{
						state.optionState = 0;
					}
					invalidate();
					//调用事件监听器处理
					if(state.listener != null)
						state.listener.onAction(1);
				}
				result = true;
			}
		}
		return result;
	}
}
