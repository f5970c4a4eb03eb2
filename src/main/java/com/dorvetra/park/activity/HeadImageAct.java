/*
 * Lets the user replace the child's or the parent's avatar by picking a gallery image or taking a
 * camera photo, then passing either through the system crop activity to a 480 by 480 JPEG. onClick
 * starts the pick or capture request, onActivityResult hands the returned image to startCrop, and
 * the crop result is read back from its file and previewed as a rounded bitmap. setHasAvatar then
 * relabels the two buttons so the same views confirm or cancel. Confirming runs ApplyHeadImageTask
 * on DisplayProvider.EXECUTOR behind a progress dialog the user cannot cancel.
 */
package com.dorvetra.park.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.dorvetra.app.BaseActivity;
import com.dorvetra.model.BabyProfile;
import com.dorvetra.ui.StyledLabelView;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.ui.XbLayout;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.Constants;
import com.dorvetra.util.DisplayProvider;
import com.dorvetra.util.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;

//设置头像
public class HeadImageAct extends BaseActivity 
implements View.OnClickListener {
	public static final String CAMERA_FILE_NAME = "m.jpg";
	public static final String CROP_FILE_NAME = "crop.jpg";
	public static final int MAX_RETRY_COUNT = 6;
	public static final String EXTRA_CHILD = "child";
	/**
	 * Request codes for onActivityResult, which picks its branch by comparing against each one, so
	 * the three must stay distinct.
	 */
	public static final int REQUEST_PICK_IMAGE = 1;
	public static final int REQUEST_CAPTURE_IMAGE = 2;
	public static final int REQUEST_CROP_IMAGE = 3;
	private static final int ACTION_PICK = 1;
	private static final int ACTION_CAPTURE = 2;
	/**
	 * FLAG_ONE and FLAG_TWO become the ids of the album and camera buttons, so onClick can tell
	 * the two apart through getId.
	 */
	private static final int FLAG_ONE = 1;
	private static final int FLAG_TWO = 2;
	private static final int FLAG_THREE = 3;
	private static final int FLAG_FOUR = 4;
	private static final int FLAG_FIVE = 5;
	private static final String IMAGE_TYPE = "image/*";
	/**
	 * False while the buttons pick or capture; it becomes true only once a cropped image has been
	 * decoded, which turns the buttons into confirm and cancel.
	 */
	private boolean hasAvatar = false;
	
	private ImageView avatarView;
	private StyledLabelView albumButton;
	private StyledLabelView cameraButton;
	/**
	 * True when editing the child's avatar, and also when the extra is absent; false for the
	 * parent's. It picks both the label text and the starting bitmap.
	 */
	boolean isChild;
	final HeadImageHandler handler = new HeadImageHandler(this);

	@Override
	public String getPageName() {
		return "设置头像";
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isChild = this.getIntent().getBooleanExtra(EXTRA_CHILD, true);
		BabyProfile user = AppManager.accountInfo;
		float scale = AppManager.getScaleWidth(this);
		XbLayout layout = new XbLayout(this);
		layout.setBackgroundColor(0xFFF5F5F5);
		TitleBar tb = new TitleBar(this, null);
		tb.title = "设置头像";
		tb.backgroundColor = 0xFF19B3EE;
		tb.layout(0, 0, AppManager.getScreenWidth(this), TitleBar.titleBarWidth);
		layout.addView(tb);
		
		int top = TitleBar.titleBarWidth;
		int padding = Math.round(20.0f * scale);
		int margin = Math.round(20.0f * scale);
		int gap = Math.round(20.0f * scale);
		int d100 = Math.round(100.0f * scale);
		StyledLabelView tag;
		tag = new StyledLabelView(this);
		StringBuilder stag = new StringBuilder();
		if (isChild) {
			// The label is the child's nickname plus the suffix, a fixed placeholder name when the
			// nickname is empty, or the first-person form for the parent.
			if("".equals(user.nickname)) {
				stag.append("星宝");
			} else {
				stag.append(user.nickname);
			}
		} else stag.append("我");
		tag.text = stag.append("的头像").toString();
		tag.textSize = 46.0f * scale;
		tag.textColor = 0xFF666666;
		tag.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		tag.setBorders(Color.GRAY, 0, 0, 0, 1);
		tag.padding = padding;
		// Arguments run left to right, so from top = T the tag spans T+gap to T+gap+d100, and top
		// ends at its bottom edge.
		tag.layout(margin, top += gap, AppManager.getScreenWidth(this) - margin, top += d100);
		layout.addView(tag);
		
		// The avatar is a square of 164 scaled units centred horizontally. With screen width 1080
		// and scale 1, its left edge is (1080-164)/2 = 458 and its right edge is 622.
		int d164 = (int) (164.0f * scale);
		Bitmap bit = isChild ? AppManager.accountInfo.getChildHead(getResources()):
			AppManager.accountInfo.getParentHead(getResources());
		avatarView = new ImageView(this);
		avatarView.setImageBitmap(bit);
		avatarView.setScaleType(ImageView.ScaleType.FIT_XY);
		avatarView.layout((AppManager.getScreenWidth(this)-d164)/2, top += gap, 
				d164 + (AppManager.getScreenWidth(this)-d164)/2, top += d164);
		layout.addView(avatarView);
		albumButton = new StyledLabelView(this);
		albumButton.setId(FLAG_ONE);
		albumButton.setOnClickListener(this);
		albumButton.text = "从相册中选择照片";
		albumButton.textSize = 46.0f * scale;
		albumButton.textColor = 0xFFFFFFFF;
		albumButton.backgroundColor = 0xFF6CD047;
		albumButton.cornerRadius = 10.0f;
		albumButton.gravity = Gravity.CENTER;
		albumButton.padding = padding;
		albumButton.setHilighted(0xFF0066CC);
		// Twice the gap separates the buttons from the avatar; top keeps running downward so each
		// view starts below the previous one.
		albumButton.layout(margin, top +=(gap*2), AppManager.getScreenWidth(this) - margin, top += d100);
		layout.addView(albumButton);
		
		// The camera button is made by copy() from the album button, and only its id, listener,
		// text and position are set again here.
		cameraButton = albumButton.copy();
		cameraButton.setId(FLAG_TWO);
		cameraButton.setOnClickListener(this);
		cameraButton.text = "拍摄照片";
		cameraButton.layout(margin, top += gap, AppManager.getScreenWidth(this) - margin, top += d100);
		layout.addView(cameraButton);
		this.setContentView(layout);
	}
	
	private void startCrop(Uri src) {
		// The crop writes its result to this fixed file instead of returning data (return-data is
		// false), so onActivityResult reads the file rather than the intent's extras.
		Uri dst = Uri.fromFile(new File(Constants.USER_ICON_DIR + CROP_FILE_NAME));
		Intent localIntent = new Intent("com.android.camera.action.CROP");
		localIntent.setDataAndType(src, IMAGE_TYPE);
		localIntent.putExtra("crop", "true");
		localIntent.putExtra("aspectX", 1);
		localIntent.putExtra("aspectY", 1);
		// A 1:1 aspect with a 480 by 480 output, scaled and saved as JPEG.
		localIntent.putExtra("outputX", 480);
		localIntent.putExtra("outputY", 480);
		localIntent.putExtra("output", dst);
		localIntent.putExtra("scale", true);
		localIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		localIntent.putExtra("noFaceDetection", true);
		localIntent.putExtra("return-data", false);
		startActivityForResult(localIntent, REQUEST_CROP_IMAGE);
	}
	
	//根据是否有头像
	private void setHasAvatar(boolean avatar) {
		hasAvatar = avatar;
		if (avatar) {
			albumButton.text = "确认使用这个头像";
			cameraButton.text = "取消";
		} else {
			albumButton.text = "从相册中选择照片";
			cameraButton.text = "拍摄照片";
		}
		// The label text is a plain field, so both views are invalidated to redraw with the new
		// wording.
		albumButton.invalidate();
		cameraButton.invalidate();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnIntent);
		// Cancelled or failed results are ignored, leaving the preview and the button labels as
		// they were.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CAPTURE_IMAGE) {
				// The camera wrote to the fixed file passed as its output extra in onClick; if
				// that file is absent, nothing is cropped.
				File file = new File(Constants.USER_ICON_DIR + CAMERA_FILE_NAME);
				if(file.exists())
					startCrop(Uri.fromFile(file));
			} else if (requestCode == REQUEST_PICK_IMAGE){
				// A gallery pick returns the chosen image's Uri as the intent data.
				if(null != imageReturnIntent) 
					startCrop(imageReturnIntent.getData());
			} else if (requestCode == REQUEST_CROP_IMAGE) {
				// The intent only has to be non-null; the bitmap itself comes from the crop file.
				if (null != imageReturnIntent) {
					File head = new File(Constants.USER_ICON_DIR + CROP_FILE_NAME);
					Bitmap bmp = null;
					try {
						bmp = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.fromFile(head)));
					} catch (FileNotFoundException e) {}
					if(bmp != null) {
						setHasAvatar(true);
						// The preview is a rounded bitmap of size 164 with radius 82, which is
						// half of that size.
						avatarView.setImageBitmap(ImageLoader.createRoundedBitmap(bmp, 82f, 164, true));
					}
				}
			}
		}
	}

	@Override
	public void onClick(View arg0) {
		Intent intent;
		switch (arg0.getId()) {
		case FLAG_ONE:
			// With a cropped image waiting, this button confirms it. The dialog cannot be
			// dismissed by the user, and the work runs on the executor rather than in this
			// handler.
			if(hasAvatar) {
				final ProgressDialog dlg = new ProgressDialog(this);
				dlg.setCancelable(false);
				dlg.setMessage("正在应用头像...");
				if(!dlg.isShowing())
					dlg.show();
				DisplayProvider.EXECUTOR.execute(new ApplyHeadImageTask(this, dlg));
				return;
			}
			// Otherwise it opens a content picker limited to images from external storage.
			intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					IMAGE_TYPE);
			startActivityForResult(intent, REQUEST_PICK_IMAGE);
			break;
		case FLAG_TWO:
			// With a cropped image waiting, this button closes the whole screen with
			// RESULT_CANCELED.
			if(hasAvatar) {
				setResult(RESULT_CANCELED);
				finish();
				return;
			}
			//拍照
			File file = new File(Constants.USER_ICON_DIR 
					+ CAMERA_FILE_NAME);
			// Any earlier capture is deleted first, so the existence check in onActivityResult
			// passes only for a file written by this capture.
			if(file.exists()) {
				file.delete();
			}
			intent = new Intent("android.media.action.IMAGE_CAPTURE");
			intent.putExtra("output", Uri.fromFile(file));
			startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen without setting a result; other keys return false and are not
		// passed to the superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return false;
	}
}
