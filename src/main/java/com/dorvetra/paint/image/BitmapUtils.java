/*
 * Static helpers for images: querying the device media store for images and thumbnails, decoding
 * files or bytes into bitmaps with optional downsampling, copying or fitting a bitmap into a new
 * ARGB_8888 bitmap, building a rounded-rectangle drawable, and writing a bitmap out as PNG. The
 * thumbnail loaders chain into each other: a thumbnail row gives an image id, the image row gives
 * a file path, and decodeSampled reads that file at reduced size.
 */
package com.dorvetra.paint.image;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片操作类
 */
@SuppressWarnings("deprecation")
public class BitmapUtils {
	/**
	 * 检索所有存储在手机上的以及插入的存储启上的图片
	 */
	public static Cursor queryImages(Activity activity, String where,
			String[] param) {
		// Only the id, file path and display name are fetched; loadThumbnailById reads the path
		// column from this projection.
		String[] projection = { MediaStore.Images.ImageColumns._ID,
				MediaStore.Images.ImageColumns.DATA,
				MediaStore.Images.ImageColumns.DISPLAY_NAME, };
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		// managedQuery ties the cursor to the activity's lifecycle; rows are ordered by the name
		// of the folder (bucket) holding each image.
		return activity
				.managedQuery(uri, projection, where, param,
						MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
	}

	/**
	 * 根据图片id获取图片文件
	 */
	public static Bitmap loadThumbnailById(Activity activity, int id) {
		// Looks up the one image row with this id; when none matches, null is returned.
		Cursor cur = queryImages(activity, MediaStore.Images.Media._ID + "=?",
				new String[] { String.valueOf(id) });
		Bitmap result = null;
		if (cur.moveToFirst()) {
			int col = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			String path = cur.getString(col);
			// The cursor is closed as soon as the path is read, before the slower decode.
			cur.close();
			// 220 is the longest side the image is roughly shrunk toward; decodeSampled shows how
			// the factor is picked.
			result = decodeSampled(path, 220);
		} else {
			cur.close();
		}
		return result;
	}

	/**
	 * 根据图片缩略图id获取图片文件
	 */
	public static Bitmap loadThumbnailByImageId(Activity activity, Integer id) {
		// The id here is a thumbnail row id; that row supplies the IMAGE_ID of its source image.
		Cursor cur = queryThumbnails(activity,
				MediaStore.Images.Thumbnails._ID + " = ?",
				new String[] { "" + id });
		Bitmap result = null;
		if (cur.moveToFirst()) {
			int col = cur
					.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.IMAGE_ID);
			int imageId = cur.getInt(col);
			cur.close();
			// The source image is decoded through loadThumbnailById, so the result is a
			// downsampled original, not the stored thumbnail file.
			result = loadThumbnailById(activity, imageId);
		} else {
			cur.close();
		}
		return result;
	}

	/**
	 * 复制一个bitmap
	 */
	public static Bitmap copyBitmap(Bitmap resBitmap) {
		Bitmap bitmapCopy = null;
		if (resBitmap != null) {
			int width = resBitmap.getWidth();
			int height = resBitmap.getHeight();
			// Drawing into a new ARGB_8888 bitmap means the copy always has that config, whatever
			// the source used.
			bitmapCopy = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			if (null != bitmapCopy) {
				Canvas canvas = new Canvas(bitmapCopy);
				Rect srcRect = new Rect(0, 0, width, height);
				canvas.drawBitmap(resBitmap, srcRect, srcRect, null);
			}
		}
		return bitmapCopy;
	}

	/**
	 * 适应大小
	 */
	public static Bitmap fitBitmap(Bitmap resBitmap, int newWidth, int newHeight) {
		Bitmap bitmapCopy = null;
		if (resBitmap != null) {
			int width = resBitmap.getWidth();
			int height = resBitmap.getHeight();
			bitmapCopy = Bitmap.createBitmap(newWidth, newHeight,
					Bitmap.Config.ARGB_8888);
			if (null != bitmapCopy) {
				Canvas canvas = new Canvas(bitmapCopy);
				Rect dstRect = new Rect();
				Rect srcRect = new Rect(0, 0, width, height);
				// The image is drawn at the top left; along any axis that is too big it is squeezed
				// to the new size.
				if (width <= newWidth && height <= newHeight) {
					dstRect.set(srcRect);
				} else {
					if (height > newHeight && width <= newWidth) {
						dstRect.set(0, 0, width, newHeight);
					} else if (height <= newHeight && width > newWidth) {
						dstRect.set(0, 0, newWidth, height);
					} else if (height > newHeight && width > newWidth) {
						dstRect.set(0, 0, newWidth, newHeight);
					}
				}
				canvas.drawBitmap(resBitmap, srcRect, dstRect, null);
			}
		}
		return bitmapCopy;
	}

	/**
	 * 通过文件解析成图片
	 */
	public static Bitmap decodeBitmapFile(String path) {
		File file = new File(path);
		FileInputStream is;
		Bitmap bmp = null;
		// The input stream is closed once decoding is done.
		try {
			is = new FileInputStream(file);
			try {
				// decodeStream returns null when the file is not a decodable image, so both a
				// missing file and an unreadable one end in null.
				bmp = BitmapFactory.decodeStream(is);
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bmp != null) {
				return bmp;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * 通过系数参数解析成图片
	 */
	public static Bitmap decodeSampled(String path, int sz) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// This first pass only fills outWidth and outHeight without allocating pixels.
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opt);

		int iSize;
		if (opt.outWidth > sz || opt.outHeight > sz) {
			// The factor is 2 to the power of the rounded log base 2 of the longest side over sz;
			// e.g. sz 220 and a 1000x800 image give log(0.22)/log(0.5) ≈ 2.18, rounded to 2, so
			// factor 4 and about 250x200, which can still exceed sz.
			iSize = (int) Math
					.pow(2, (int) Math.round(Math.log(sz
							/ (double) Math.max(opt.outWidth, opt.outHeight))
							/ Math.log(0.5)));
		} else {
			// Images already within sz on both sides are decoded at full size.
			iSize = 1;
		}

		opt.inJustDecodeBounds = false;
		opt.inSampleSize = iSize;
		return BitmapFactory.decodeFile(path, opt);
	}

	/**
	 * 按图片大小解析图片
	 */
	public static Bitmap decodeScaled(String filename, int width, int height) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filename, opt);

		int iSize;
		// Each ratio is rounded up, e.g. a 1000x600 file for a 200x200 target gives 5 and 3.
		int nWidthRatio = (int) Math
				.ceil((float) opt.outWidth / (float) width);
		int nHeightRatio = (int) Math.ceil((float) opt.outHeight
				/ (float) height);

		// Sampling happens only when both sides exceed the target, using the larger ratio (5 in
		// the example); otherwise the full image is decoded.
		if (nWidthRatio > 1 && nHeightRatio > 1) {
			if (nWidthRatio > nHeightRatio) {
				iSize = nWidthRatio;
				opt.inSampleSize = iSize;
			} else {
				iSize = nHeightRatio;
				opt.inSampleSize = iSize;
			}
		}

		opt.inJustDecodeBounds = false;
		Bitmap bmout = BitmapFactory.decodeFile(filename, opt);
		if (bmout == null) {
			return null;
		}
		// The final scale forces the exact size, so the aspect ratio is not kept: the 200x120
		// decoded example becomes 200x200.
		return Bitmap.createScaledBitmap(bmout, width, height, true);
	}

	/**
	 * 加载字节数组到Bitmap
	 */
	public static Bitmap decodeBytes(byte[] bytes) {
		if (bytes == null) {
			return null;
		} else {
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		}
	}

	/**
	 * 圆角矩形
	 * 
	 * @param strokeColor
	 *            填充颜色
	 * @param radius
	 *            圆角半径
	 */
	public static Drawable roundRectDrawable(int strokeColor, int radius) {
		// RoundRectShape takes an x and y radius for each of the four corners, hence eight equal
		// values; with no inner rectangle the shape is filled solid.
		float[] outerR = new float[] { radius, radius, radius, radius, radius,
				radius, radius, radius };
		RoundRectShape rr = new RoundRectShape(outerR, null, null);
		ShapeDrawable drawable = new ShapeDrawable(rr);
		drawable.getPaint().setColor(strokeColor);
		return drawable;
	}

	public static boolean saveBitmap(String path, Bitmap b) {
		// A null bitmap, null path or empty path is rejected before any file is opened.
		if (b == null || path == null || path.equalsIgnoreCase("")) {
			return false;
		}

		File file;
		BufferedOutputStream fileOutputStream;
		try {
			file = new File(path);
			fileOutputStream = new BufferedOutputStream(new FileOutputStream(
					file));
			// PNG is lossless, so the quality value 30 does not change the output.
			b.compress(Bitmap.CompressFormat.PNG, 30, fileOutputStream);
			fileOutputStream.flush();
			fileOutputStream.close();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) { 
			e.printStackTrace();
		}

		// After a failed write the bitmap is recycled and can no longer be drawn; on success it is
		// left untouched.
		if (b != null && !b.isRecycled()) {
			b.recycle();
		}
		return false;
	}

	/**
	 * 检索存储启上已插入的缩略图
	 */
	public static Cursor queryThumbnails(Activity activity, String where,
			String[] param) {
		// IMAGE_ID links each thumbnail to its source image row and is what loadThumbnailByImageId
		// reads.
		String[] projection = { MediaStore.Images.Thumbnails.DATA,
				MediaStore.Images.Thumbnails._ID,
				MediaStore.Images.Thumbnails.IMAGE_ID };
		Uri uri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
		return activity.managedQuery(uri, projection, where, param,
				MediaStore.Images.Thumbnails.IMAGE_ID + " ASC");
	}

	public static byte[] toPngBytes(Bitmap bitmap) {
		byte[] bytes = null;
		ByteArrayOutputStream outputStream;
		// A null bitmap yields null rather than an empty array.
		if (bitmap != null) {
			try {
				outputStream = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
				bytes = outputStream.toByteArray();
				outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bytes;
	}
}
