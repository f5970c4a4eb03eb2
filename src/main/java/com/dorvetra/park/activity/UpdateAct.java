package com.dorvetra.park.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.dorvetra.util.DisplayProvider;

/**
 * "软件更新": shows the installed version and checks the server for a newer one; when there is
 * one, the update button opens its package for download. StartAct opens it with the extras
 * versionName, packageUrl and info when the check-in says an update is required: the new version
 * is shown at once and back leaves the app instead of going on.
 */
public class UpdateAct extends BaseActivity implements View.OnClickListener {
	public static final String EXTRA_VERSION_NAME = "versionName";
	public static final String EXTRA_PACKAGE_URL = "packageUrl";
	public static final String EXTRA_INFO = "info";

	private static final int ID_CHECK = 1;
	private static final int ID_UPDATE = 2;

	StyledLabelView versionView;
	StyledLabelView checkButton;
	View updateButton;
	/** The address of the new version's package: from StartAct, or from the last check. */
	String packageUrl;
	/** Opened by StartAct for a required update. */
	private boolean forced;
	final UpdateHandler handler = new UpdateHandler(this);

	@Override
	public String getPageName() {
		return "软件更新";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String newVersion = intent.getStringExtra(EXTRA_VERSION_NAME);
		forced = newVersion != null;
		packageUrl = intent.getStringExtra(EXTRA_PACKAGE_URL);

		XbLayout root = new XbLayout(this);
		root.setBackgroundColor(0xfff5f5f5);
		int screenWidth = AppManager.getScreenWidth(this);

		TitleBar titleBar = new TitleBar(this, null);
		titleBar.title = "软件更新";
		titleBar.backgroundColor = 0xffcc0014;
		titleBar.layout(0, 0, screenWidth, TitleBar.titleBarWidth);
		root.addView(titleBar);

		float scale = AppManager.getScaleWidth(this);
		int itemHeight = Math.round(100f * scale);
		int margin = Math.round(20f * scale);

		Bitmap logo = AppManager.decodeResource(getResources(), R.drawable.main_logo);
		ImageView logoView = new ImageView(this);
		logoView.setImageBitmap(logo);
		int left = (screenWidth - logo.getWidth()) / 2;
		int top = TitleBar.titleBarWidth + margin;
		int bottom = top + logo.getHeight();
		logoView.layout(left, top, left + logo.getWidth(), bottom);
		root.addView(logoView);

		top = bottom + margin;
		bottom = top + itemHeight;
		versionView = new StyledLabelView(this);
		versionView.textSize = 46f * scale;
		versionView.textColor = 0xff666666;
		versionView.gravity = Gravity.CENTER;
		if (forced) {
			versionView.text = "检测到新版本 v" + newVersion;
			versionView.textColor = Color.RED;
		} else {
			versionView.text = "当前版本 v" + installedVersion();
		}
		versionView.layout(margin, top, screenWidth - margin, bottom);
		root.addView(versionView);

		String info = intent.getStringExtra(EXTRA_INFO);
		if (info != null && info.length() > 0) {
			top = bottom + margin;
			bottom = top + itemHeight * 2;
			StyledLabelView infoView = new StyledLabelView(this);
			infoView.text = info;
			infoView.textSize = 32f * scale;
			infoView.textColor = 0xff666666;
			infoView.gravity = Gravity.CENTER;
			infoView.layout(margin, top, screenWidth - margin, bottom);
			root.addView(infoView);
		}

		top = bottom + margin;
		bottom = top + itemHeight;
		checkButton = new StyledLabelView(this);
		checkButton.setId(ID_CHECK);
		checkButton.setOnClickListener(this);
		checkButton.textSize = 40f * scale;
		checkButton.textColor = 0xffffffff;
		checkButton.backgroundColor = 0xff18b4ed;
		checkButton.cornerRadius = 10f * scale;
		checkButton.gravity = Gravity.CENTER;
		checkButton.setHilighted(0xff0066cc);
		checkButton.layout(margin, top, screenWidth - margin, bottom);
		root.addView(checkButton);

		top = bottom + margin;
		bottom = top + itemHeight;
		StyledLabelView update = checkButton.copy();
		update.setId(ID_UPDATE);
		update.setOnClickListener(this);
		update.text = "立即下载新版本";
		update.backgroundColor = 0xffcc0014;
		update.layout(margin, top, screenWidth - margin, bottom);
		root.addView(update);
		updateButton = update;

		setContentView(root);

		if (forced) {
			checkButton.text = "手动更新";
			checkButton.backgroundColor = 0xffcc0014;
			checkButton.setTag("update");
			updateButton.setVisibility(View.VISIBLE);
		} else {
			updateButton.setVisibility(View.GONE);
			startCheck();
		}
	}

	private String installedVersion() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "-";
		}
	}

	private void startCheck() {
		checkButton.text = "正在检测…";
		checkButton.setTag(null);
		checkButton.invalidate();
		DisplayProvider.EXECUTOR.execute(new UpdateCheckTask(this));
	}

	/** Opens the package address, which the browser or the system downloader fetches. */
	private void downloadPackage() {
		if (packageUrl == null || packageUrl.length() == 0) {
			Toast.makeText(this, "未获取到新版本的下载地址，请稍后再试！", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(packageUrl));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "没有可以下载新版本的应用", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ID_UPDATE) {
			downloadPackage();
		} else if (v.getId() == ID_CHECK) {
			Object tag = v.getTag();
			if ("update".equals(tag))
				downloadPackage();
			else if ("recheck".equals(tag))
				startCheck();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A required update does not let the user go on to the app: back leaves it.
			if (forced)
				moveTaskToBack(true);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
