/*
 * Static helpers for screen metrics and bitmaps, scaled against a 768×1366 design. initScreen must
 * run first. It reads the display metrics, derives widthScale, heightScale and scale (the smaller
 * of the two), and sets the Resources and the BitmapFactory options used by the decode methods.
 * Until then the scales are 0, and decodeResource has no resources to read from. Other helpers
 * hide the keyboard, round bitmap corners, compress a bitmap to a byte budget and open the store
 * rating page.
 */
package com.dorvetra.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.dorvetra.app.XbApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ScreenUtil{
	
	public static final int NO_VALUE = -1;
	
	/**
	 * 当前使用的屏幕宽度。
	 */
	public static int screenWidth;
	/**
	 * 当前使用的屏幕高度。
	 */
	public static int screenHeight;
	/**
	 * 当前使用的屏幕分辩率精度。
	 */
	public static int screenDensity;
	
	/**
	 * 尺寸换算的基准比例。
	 */
	public static float scale;
	/**
	 * 设计稿宽度。
	 */
	private static final int DESIGN_WIDTH = 768;
	
	/**
	 * 设计稿高度。
	 */
	private static final int DESIGN_HEIGHT = 1366;
	private static float widthScale;
	private static float heightScale;
	/**
	 * 位图图片资源加载选项设置对象。
	 */
	private static BitmapFactory.Options decodeOptions;
	/**
	 * 当前应用的资源配置对象。
	 */
	private static Resources resources;
	
	/**
	 * 尺寸转换。<br>
	 * 返回设计尺寸匹配到真实屏幕的尺寸。
	 */	
	public static int toPixels(int sizeInDp){
		// Uses the smaller axis scale so design sizes fit both ways; on a 1080×1920 screen scale
		// is 1920/1366 ≈ 1.4056, so 100 becomes 141.
		return Math.round(scale*sizeInDp);
	}
	
	/** A horizontal design size (design width 768) in screen pixels. */
	public static int toScreenX(int designX){
		return Math.round(widthScale*designX);
	}

	/** A vertical design size (design height 1366) in screen pixels. */
	public static int toScreenY(int designY){
		return Math.round(heightScale*designY);
	}
	
	/**
	 * 为图片添加圆角效果。
	 * @param bitmap 要修改的位图。
	 * @param radius 弧线半径，指定负数时取图片尺寸最小一半。
	 * @return 如果成功返回处理后位图，如果失败返回 null。
	 */
	public static Bitmap roundCorners(Bitmap bitmap,float radius) {
		// A null or zero-sized bitmap gives null, and radius 0 returns the same bitmap rather than
		// a copy.
		if(bitmap!=null){
			Rect clipRect = new Rect(0, 0,bitmap.getWidth(), bitmap.getHeight());
			if(clipRect.right>0 && clipRect.bottom>0){
				//自动识别圆角半径
				if(radius<0){
					int width = bitmap.getWidth();
					int height = bitmap.getHeight();
					// Integer halving: a 100×61 bitmap gets radius 30.
					radius = (width > height )?(height/2):(width/2);
				}else if(radius==0){
					return bitmap;
				}

				Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
						bitmap.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(output);
				Paint paint = new Paint();
				RectF rectF = new RectF(clipRect);
				paint.setAntiAlias(true);
				canvas.drawARGB(0, 0, 0, 0);
				paint.setColor(0xFF424242);
				canvas.drawRoundRect(rectF, radius, radius,paint);
				// SRC_IN keeps the source pixels only where the opaque rounded rectangle was
				// drawn, leaving the corners transparent.
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			    canvas.drawBitmap(bitmap, clipRect, clipRect, paint);	
				return output;
			}
		}
		return null;
	}
	
	/**
	 * 从位图流中解码位图。
	 * @param inputStream 输入流。
	 */
    public static Bitmap decodeStream(InputStream inputStream) {
		// The caller keeps the stream and must close it.
		return BitmapFactory.decodeStream(inputStream, null,decodeOptions);
	}
    /**
     * Returns null for a missing file and closes the stream after decoding, whatever the outcome.
     */
    public static Bitmap decodeFile(String file) {
    	File fNewFile = new File(file);
    	FileInputStream fis = null;
    	if(!fNewFile.exists())
    		return null;
		try {
			fis = new FileInputStream(fNewFile);
			return BitmapFactory.decodeStream(fis, null,decodeOptions);
		} catch (FileNotFoundException e) {
			return null;
		}finally{
			if(fis!=null){
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
    
    /**
     * 初使化屏幕设置与位图解码选项。
     */
	public static void initScreen(){
		final Context xba = XbApplication.getAppContext();
		resources = xba.getResources();
    	WindowManager wm = (WindowManager) xba.getSystemService(Context.WINDOW_SERVICE);
    	Display display = wm.getDefaultDisplay();
    	DisplayMetrics metrics = new DisplayMetrics();
    	display.getMetrics(metrics);
    	ScreenUtil.screenWidth = metrics.widthPixels;
    	ScreenUtil.screenHeight = metrics.heightPixels;
    	ScreenUtil.screenDensity = metrics.densityDpi;
    	ScreenUtil.widthScale = ScreenUtil.screenWidth/(float)DESIGN_WIDTH;
    	ScreenUtil.heightScale = ScreenUtil.screenHeight/(float)DESIGN_HEIGHT;
    	ScreenUtil.scale = ScreenUtil.widthScale;
    	if(heightScale<scale)
    		ScreenUtil.scale = heightScale;
    	
    	decodeOptions = new BitmapFactory.Options();
    	// Decoding then scales images by widthScale: densityDpi 480 with widthScale 1.40625 gives
    	// inDensity 341, so a design-width image fills the screen width.
    	decodeOptions.inDensity = Math.round(screenDensity/widthScale);
    	decodeOptions.inTargetDensity = screenDensity;
    	decodeOptions.inPurgeable = true;
    	decodeOptions.inInputShareable = true;
    	decodeOptions.inScaled = true;
	}
	
	/**
	 * 隐藏键盘。
	 * @param activity 当前使用的活动。
	 */
	public static void hideKeyboard(Activity activity){
		InputMethodManager imm=(InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);  
		// Acts only when the input method is active and a view has focus, whose window token
		// identifies the keyboard's target.
		if (imm.isActive()) {
			View v = activity.getCurrentFocus(); 
			if(v!=null){
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);			
			}
		}
	}
	/**
	 * 尺寸转换。<br>
	 * 返回设计尺寸匹配到真实屏幕的尺寸。
	 */	
	public static float toPixelsFloat(int sizeInDp){
		// The same as toPixels but without rounding.
		return scale*sizeInDp;
	}
	/**
	 * 压缩图片到参数指定的大小(字节)
	 */
	public static Bitmap compressToSize(Bitmap bitmap,float maxBytes){		
		if(bitmap!=null){
			int options = 100;
		    ByteArrayOutputStream baos = new ByteArrayOutputStream();
		    bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
		    // null means both no bitmap and already within budget, so callers keep their original
		    // in either case.
		    if(baos.toByteArray().length<=maxBytes) return null;//如果本身就小，就不需要处理
		    // JPEG quality drops by 4 per pass (96, 92, …, 4) until the bytes fit, and the result
		    // is decoded back from those bytes.
		    while ( baos.toByteArray().length > maxBytes) {  
		        baos.reset();//重置baos即清空baos    
		        options -= 4;  
		        if(options<=0) break;
		        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);//压缩options%，把压缩后的数据存放到baos中
		    }
		    return BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length);
		}
		return null;
	}
	/**
	 * 获取Activity的根视图
	 */
	public static View getContentView(){
		// Needs a current activity from XbApplication.
		return XbApplication.getCurrentActivity().findViewById(android.R.id.content);
	}
	
	/**
	 * 从应用资源中解码位图。
	 * @param resourceId 应用中的资源ID。
	 */
	public static Bitmap decodeResource(int resourceId) {
		// A missing resource or an out-of-memory decode yields null; the stream is closed once it
		// has been opened.
		InputStream is = null;
		Bitmap bitmap = null;
		try {
			is =  resources.openRawResource(resourceId);
		} catch (Resources.NotFoundException e) {
		}
		if(is!=null){
			try{
				bitmap = BitmapFactory.decodeStream(is,null,decodeOptions);
			}catch(OutOfMemoryError e){
				e.printStackTrace();
			}finally{
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
	
	/**
	 * 打开应用市场的评分页面，没有可用的应用商店时弹出安装提示。
	 */
	public static void rateApp(){
		try{
			Intent intent=new Intent("android.intent.action.VIEW", Uri.parse("market://details?id="+XbApplication.getAppContext().getPackageName()));
			// NEW_TASK lets the store open in its own task; a missing store app falls through to
			// the dialog.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			XbApplication.getCurrentActivity().startActivity(intent);
		}catch(ActivityNotFoundException e){
			MessageDialog.getInstance()
			.reset()
			.setCancelable(true)
			.setDismissOnBack(true)
			.show("评分","请安装应用商店（如：应用宝、360手机助手等）后再进行点评。","我知道了",null);
		}
	}
	
	/**
	 * 空方法。
	 */
	public static void placeholder(){
		
	}
}
