package com.dorvetra.park.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorvetra.app.BaseActivity;
import com.dorvetra.park.R;
import com.dorvetra.ui.StyledLabelView;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.ui.XbLayout;
import com.dorvetra.util.AppManager;

public class AboutAct extends BaseActivity implements View.OnClickListener{
	
	/**
	 * onClick tells the two actions apart by these view ids, so any view meant to trigger an
	 * action must be given one of them with setId.
	 */
	private static final int UPDATE_BUTTON_ID = 1;
	
	private static final int MARKET_BUTTON_ID = 2;

	@Override
	public String getPageName() {
		return "软件版本";
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case UPDATE_BUTTON_ID:
			startActivity(new Intent(this,UpdateAct.class));
			break;
		case MARKET_BUTTON_ID:
			// The store URI carries this app's package name, so a store app opens this app's own
			// listing rather than a search.
			Uri uri = Uri.parse("market://details?id="+getPackageName());
			Intent it = new Intent(Intent.ACTION_VIEW, uri);  
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(it);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "没有安装有效的应用商店哦~", Toast.LENGTH_SHORT).show();
			}  
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		XbLayout rootLayout = new XbLayout(this);
		rootLayout.setBackgroundColor(0xFFF5F5F5);
		
		TitleBar mTitleBar = new TitleBar(this, null);
		mTitleBar.title = "关于";
		mTitleBar.backgroundColor = 0xFFCC0014;
		// TitleBar.titleBarWidth is used as the bar's height, and every row below is offset by it.
		mTitleBar.layout(0, 0, AppManager.getScreenWidth(this),TitleBar.titleBarWidth);
		rootLayout.addView(mTitleBar);
		
		// All sizes are scaled from design units; with scaleWidth 1.5, rowHeight is 150 px and the
		// margins are 30 px.
		float scaleWidth = AppManager.getScaleWidth(this);
		int rowHeight = Math.round(100*scaleWidth);
		int marginWidth = Math.round(20*scaleWidth);
		int topMargin = TitleBar.titleBarWidth+Math.round(20*scaleWidth);
		
		Bitmap logo = AppManager.decodeResource(getResources(), R.drawable.start_title_130);
		ImageView aImageView = new ImageView(this);
		aImageView.setImageBitmap(logo);
		int logoTop = topMargin;
		// This centers the logo horizontally; on a 1080 px screen with a 261 px logo, (1080-261)/2
		// = 409.5 rounds to 410.
		int logoLeft = Math.round((AppManager.getScreenWidth(this)-logo.getWidth())/2.0f);
		aImageView.layout(logoLeft, logoTop, logoLeft+logo.getWidth(), logoTop+logo.getHeight());
		rootLayout.addView(aImageView);
		
		int contentRight = AppManager.getScreenWidth(this)-marginWidth;
		int padding = Math.round(20*scaleWidth);
		
		StringBuilder versionText = new StringBuilder();
		// If the package cannot be found, the label shows a fallback message instead of "Version
		// ..." and layout carries on.
		try {
			String pkName = this.getPackageName();
			PackageInfo packageInfo = this.getPackageManager().getPackageInfo(pkName, 0);
			versionText.append("Version ").append(packageInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			versionText.append("未能检测到版本号");
		}
		
		// The row position moves down past the logo plus one scaled gap, so the version row sits
		// just under the image.
		topMargin = logo.getHeight()+topMargin+Math.round(20*scaleWidth);
		int contentBottom = topMargin+rowHeight;
		StyledLabelView versionView = new StyledLabelView(this);
		versionView.text = versionText.toString();
		versionView.textSize = 46.0f*scaleWidth;
		versionView.textColor = 0xFF666666;
		versionView.backgroundColor = 0xFFF5F5F5;
		versionView.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
		versionView.layout(marginWidth, topMargin, contentRight, contentBottom);
		rootLayout.addView(versionView);
		
		topMargin = contentBottom+Math.round(20*scaleWidth);
		contentBottom = topMargin+rowHeight;
		StyledLabelView infoView = new StyledLabelView(this);
		infoView.leftIcon = AppManager.decodeResource(getResources(),R.drawable.mail);
		infoView.text = "service@mail.example";
		infoView.textSize = versionView.textSize;
		infoView.textColor = 0xFF666666;
		infoView.backgroundColor = 0xFFFFFFFF;
		infoView.cornerRadius = 10.0f;
		infoView.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
		infoView.setBorders(0xFF888888, 1, 1, 1,1);
		infoView.padding = padding;
		infoView.setHilighted(0xFFD5D5D5);
		infoView.layout(marginWidth, topMargin, contentRight, contentBottom);
		rootLayout.addView(infoView);
		
		int copyrightHeight = Math.round(rowHeight*0.75f);
		topMargin = AppManager.getScreenHeight(this)-copyrightHeight-20;
		contentBottom = topMargin+copyrightHeight;
		StyledLabelView copyrightView = new StyledLabelView(this);
		copyrightView.text = "©示例科技有限公司&星宝乐园";
		copyrightView.textSize = versionView.textSize*0.8f;
		copyrightView.textColor = 0xFF666666;
		copyrightView.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
		copyrightView.layout(marginWidth, topMargin, contentRight, contentBottom);
		rootLayout.addView(copyrightView);
		
		topMargin = topMargin-copyrightHeight;
		contentBottom = topMargin+copyrightHeight;
		StyledLabelView premitInfo = new StyledLabelView(this);
		premitInfo.text = "Copyright@2015";
		premitInfo.textSize = versionView.textSize*0.8f;
		premitInfo.textColor = 0xFF666666;
		premitInfo.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
		premitInfo.layout(marginWidth, topMargin, contentRight, contentBottom);
		rootLayout.addView(premitInfo);
		
		setContentView(rootLayout);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back finishes the screen and consumes the event, while every other key returns false
		// without calling super.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			this.finish();
			result = true;
		}
		return result;
	}

}
