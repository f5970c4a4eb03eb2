/*
 * Animates a circular menu: eight icons orbit the centre of a square, a wheel bitmap rotates
 * behind them, and a title image sits on top. setup decodes the bitmaps, derives the geometry and
 * starts a worker thread. While running, the worker's loop advances both angles every 100 ms and
 * posts a redraw, and onDraw renders from those angles. Touches pick an icon through hitSegment or
 * toggle pause through the title, reporting to the IntListener (-1 for the title). Background
 * music follows the running flag through updateMusic, and attach and detach stop and restart the
 * thread and music while keeping running's value.
 */
package com.dorvetra.ui;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorvetra.park.R;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.AudioPlayer;

import java.io.IOException;

public class WindmillView extends View implements Runnable {

	private static final int SEGMENT_COUNT = 8; 
	private static final int FRAME_DELAY_MS = 100;
	private static final int TIMEOUT_MS = 120000;
	/**
	 * Both steps are the same angular speed, 0.3 degrees per 100 ms tick, one in radians and one
	 * in degrees. Icons and wheel image therefore turn together, a full turn taking 1200 ticks, or
	 * 120 s.
	 */
	private static final float WHEEL_STEP = 0.0052359877f;
	private static final float SPIN_STEP = 0.3f;

	private IntListener listener;
	private Paint paint;
	private Bitmap wheelBitmap;
	private Bitmap titleBitmap;
	private Bitmap titleHighlightBitmap;
	private Bitmap iconBitmaps[];
	private float iconHalfSize;
	private float iconAngles[];
	private float centerX;
	private float centerY;
	private float radius;
	/**
	 * Orbit angle of the icons in radians, kept in [0, 2π). spinAngle is the wheel bitmap's
	 * rotation in degrees, kept in [0, 360).
	 */
	private float wheelAngle;
	private float spinAngle;
	private float wheelOffset;
	private float titleHalfWidth;
	private float titleHalfHeight;
	private Matrix matrix;
	private Matrix iconMatrix;
	/**
	 * running says whether the wheel turns and the music plays. paused is the user's toggle from
	 * the title, and while it is set, setRunning is ignored.
	 */
	private boolean running;
	private boolean paused;
	private AssetFileDescriptor musicFd;
	private Thread thread;
	/**
	 * pressed means the title is held down. pressedIndex is the icon under the last ACTION_DOWN,
	 * or -1.
	 */
	private boolean pressed = false;
	private int pressedIndex = -1;

	public WindmillView(Context context) {
		super(context);
	}

	public WindmillView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WindmillView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Maps a touch offset from the centre to the index of the icon it hits, or -1. The touch angle
	 * minus the orbit angle, plus half a sector (π/8), is brought into [0, 2π) and split into
	 * eight sectors, so sector j is centred on icon j. The hit then counts only within
	 * iconHalfSize of that icon's centre on the circle. Example: with wheelAngle 0 and a touch at
	 * (radius, 0), start is π/8, j = floor(0.5) = 0 and the distance is 0, so the result is 0.
	 */
	private int hitSegment(float x,float y){
		int r = -1;
		double angle = Math.atan2(y, x);
		double start = angle - wheelAngle + Math.PI / SEGMENT_COUNT;
		// atan2 returns values in (-π, π] and wheelAngle lies in [0, 2π), so start can fall below
		// -2π, which needs 4π added.
		if(start < Math.PI * -2){
			start += Math.PI * 4;
		}else if(start < 0){
			start += Math.PI * 2;
		}else if(start >= Math.PI * 2){
			start -= Math.PI * 2;
		}
		int j = (int) Math.floor(start / (Math.PI * 2) * 8);
		if(j >= 0 && j < iconAngles.length){
			angle = iconAngles[j] + wheelAngle;
			if(angle > Math.PI * 2){
				angle -= Math.PI * 2;
			}
			angle = Math.sqrt(Math.pow(x-radius*Math.cos(angle),2) + Math.pow(y-radius*Math.sin(angle),2));
			if(angle <= iconHalfSize){
				r = j;
			}
		}
		return r;
	}

	/**
	 * Starts or stops the music to match running. The raw resource's descriptor is opened lazily
	 * and reused. Its start offset and length are passed along because a raw resource's descriptor
	 * points into the packaged application file. On stop it is closed and cleared, so the next
	 * start reopens it.
	 */
	private void updateMusic(){
		if(running){
			if(musicFd == null){
				musicFd = getResources().openRawResourceFd(R.raw.bg);
			}
			AudioPlayer.getInstance().playFile(musicFd.getFileDescriptor(),musicFd.getStartOffset(),musicFd.getLength(),true);
		}else{
			AudioPlayer.getInstance().stopPlayback();
			if(musicFd != null){
				try {
					musicFd.close();
					musicFd = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private synchronized boolean isRunning(){
		return running;
	}
	
	/**
	 * Must run before the view is drawn or touched, since onDraw and hitSegment use the bitmaps,
	 * matrices and angles made here. size is the square's side in pixels, and every icon is
	 * treated as being as wide as the first. Example: size 600 and a 120 px icon give a centre of
	 * 300 and a radius of 240, keeping the icons inside the square. The worker starts at once, but
	 * the wheel stays still until setRunning(true) or setPaused(false).
	 */
	public void setup(float size, IntListener listener) {
		this.listener = listener;
		Resources rm = getResources();
		int iconIds[] = {
				R.drawable.main_btn_ting,
				R.drawable.main_btn_movie,
				R.drawable.main_btn_draw,
				R.drawable.main_btn_huiben,
				R.drawable.main_btn_arts,
				R.drawable.main_btn_erge,
				R.drawable.main_btn_other,
				R.drawable.main_btn_dorvetra
		};
		wheelBitmap = AppManager.decodeResource(rm, R.drawable.main_wm_wheel);
		titleBitmap = AppManager.decodeResource(rm, R.drawable.main_wm_title);
		titleHighlightBitmap = AppManager.decodeResource(rm, R.drawable.main_wm_title_hl);
		iconBitmaps = new Bitmap[SEGMENT_COUNT];
		iconAngles = new float[SEGMENT_COUNT];
		for(int i = 0;i < SEGMENT_COUNT;i++){
			iconBitmaps[i] = AppManager.decodeResource(rm, iconIds[i]);
			// Icons are spaced π/4 apart, starting at angle 0.
			iconAngles[i] = (float)(Math.PI * 2 / SEGMENT_COUNT) * i;
		}

		wheelAngle = 0;
		iconHalfSize = iconBitmaps[0].getWidth() / 2f;
		centerX = centerY = size / 2;
		radius = centerX - iconHalfSize;

		wheelOffset = (size - wheelBitmap.getWidth()) / 2f;
		titleHalfWidth = titleBitmap.getWidth() / 2f;
		titleHalfHeight = titleBitmap.getHeight() / 2f;

		matrix = new Matrix();
		iconMatrix = new Matrix();
		
		running = false;
		paused = false;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		thread = new Thread(this);
		thread.start();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		synchronized (this) {
			// Restarts the worker only after setup (matrix set) and only if detach cleared it.
			// running kept its value across detach, so the music resumes if it was playing.
			if (thread == null && matrix != null) {
				thread = new Thread(this);
				thread.start();
				if (running) {
					updateMusic();
				}
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		synchronized (this) {
			if (thread != null) {
				// Interrupting ends run through its InterruptedException branch.
				thread.interrupt();
				thread = null;
			}
			// running is dropped only long enough for updateMusic to stop and release the music,
			// then restored so reattaching resumes it.
			if (running) {
				running = false;
				updateMusic();
				running = true;
			}
		}
	}

	/**
	 * The wheel bitmap is centred by wheelOffset, then rotated spinAngle degrees about the centre.
	 * Icons are only translated onto the circle, so they stay upright while orbiting. The title is
	 * drawn last, over everything, in its highlighted form while pressed.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		double angle;
		matrix.reset();
		matrix.setTranslate(wheelOffset, wheelOffset);
		matrix.postRotate(spinAngle, centerX, centerY);
		canvas.drawBitmap(wheelBitmap, matrix, paint);
		for (int i = 0; i < SEGMENT_COUNT; i++) {
			angle = iconAngles[i] + wheelAngle;
			if(angle > Math.PI * 2){
				angle -= Math.PI * 2;
			}
			iconMatrix.setTranslate(
					centerX + (float)(radius * Math.cos(angle)) - iconHalfSize, 
					centerY + (float) (radius * Math.sin(angle)) - iconHalfSize);
			canvas.drawBitmap(iconBitmaps[i], iconMatrix, null);
		}
		iconMatrix.setTranslate(centerX - titleHalfWidth,centerY - titleHalfHeight);
		canvas.drawBitmap(pressed ? titleHighlightBitmap : titleBitmap, iconMatrix, null);
	}

	/**
	 * Handles single-pointer gestures only; returning false on ACTION_DOWN outside the title and
	 * icons declines the rest of the gesture. Pressing an icon stops the wheel. Releasing on the
	 * same icon reports its index and leaves the wheel stopped, while releasing elsewhere, or a
	 * cancel, restarts it. Releasing over the title toggles pause and reports -1.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean r = false;
		if(event.getPointerCount() == 1){
			r = true;
			float x = event.getX() - centerX;
			float y = event.getY() - centerY;
			
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				if(Math.abs(x) <= titleHalfWidth && Math.abs(y) <= titleHalfHeight){
					pressed = true;
					invalidate();
				}else{
					pressedIndex = hitSegment(x,y);
					if(pressedIndex > -1){
						setRunning(false);
					}else{
						r = false;
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				if(Math.abs(x) <= titleHalfWidth && Math.abs(y) <= titleHalfHeight){
					pressed = false;
					setPaused(!paused);
					invalidate();
					if(listener != null){
						listener.onValue(-1);
					}
				}else{
					if(pressed){
						pressed = false;
						invalidate();
					}
					int index = hitSegment(x,y);
					if(index > -1){
						if(pressedIndex > -1 && pressedIndex == index){
							if(listener != null){
								listener.onValue(index);
							}
						}else{
							setRunning(true);
						}
					}else if(pressedIndex > -1){
						setRunning(true);
					}else{
						r = false;
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				pressed = false;
				invalidate();
				if(pressedIndex > -1){
					setRunning(true);
				}
				break;
			default:
				r = false;
				break;
			}
		}
		return r;
	}
	
	/**
	 * The loop holds this view's monitor except during wait, which releases it, so setRunning,
	 * setPaused and the attach hooks run between ticks.
	 */
	@Override
	public synchronized void run() {
		while (true){
			if(isRunning()){
				wheelAngle += WHEEL_STEP;
				spinAngle += SPIN_STEP;
				if (wheelAngle >= Math.PI * 2){
					wheelAngle -= Math.PI * 2;
				}
				if (spinAngle >= 360){
					spinAngle -= 360;
				}
				postInvalidate();
			}
			try {
				wait(FRAME_DELAY_MS);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/**
	 * Pausing forces running to false and unpausing forces it to true, switching the music only on
	 * an actual change.
	 */
	public synchronized void setPaused(boolean b){
		paused = b;
		if(running != !b){
			running = !b;
			updateMusic();
		}
	}
	
	/**
	 * Has no effect while paused or when the state is unchanged.
	 */
	public synchronized void setRunning(boolean b){
		if(!paused && running != b){
			running = b;
			updateMusic();
		}
	}
}
