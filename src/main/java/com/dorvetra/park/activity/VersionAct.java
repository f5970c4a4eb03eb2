package com.dorvetra.park.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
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

public class VersionAct extends BaseActivity implements View.OnClickListener {
    /**
     * Ids given to the update and rate rows and matched in onClick.
     */
    private static final int ID_UPDATE = 1;
    private static final int ID_RATE = 2;

    @Override
    public String getPageName() {
        return "软件版本";
    }
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case ID_UPDATE:
                intent = new Intent(this, UpdateAct.class);
                startActivity(intent);
                break;
            case ID_RATE:
                try {
                    intent = new Intent("android.intent.action.VIEW",
                            Uri.parse("market://details?id=" + getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "没有安装有效的应用商店哦~", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XbLayout root = new XbLayout(this);
        root.setBackgroundColor(0xfff5f5f5);

        // The title bar gets a null listener; back navigation is handled in onKeyDown instead.
        TitleBar titleBar = new TitleBar(this, null);
        titleBar.title = "软件版本";
        titleBar.backgroundColor = 0xffcc0014;
        titleBar.layout(0, 0, AppManager.getScreenWidth(this), TitleBar.titleBarWidth);
        root.addView(titleBar);

        float scaleFactor = AppManager.getScaleWidth(this);
        int itemHeight = Math.round(100.0F * scaleFactor); // 每项的高度
        int cardMargin = Math.round(20.0F * scaleFactor);
        int topOffset = Math.round(20.0F * scaleFactor);
        Resources res = getResources();
        Bitmap logo = AppManager.decodeResource(res, R.drawable.main_logo);
        ImageView logoImg = new ImageView(this);
        logoImg.setImageBitmap(logo);

        // 定位logo， 能居中
        int left = Math.round((AppManager.getScreenWidth(this) - logo.getWidth()) / 2.0F);
        int right = left + logo.getWidth();
        int top = TitleBar.titleBarWidth + topOffset;
        int bottom = top + logo.getHeight();
        logoImg.layout(left, top, right, bottom);
        root.addView(logoImg);

        // Used as a right edge rather than a width: each row spans from cardMargin to the screen
        // width minus cardMargin, which gives equal side margins.
        int itemWidth = AppManager.getScreenWidth(this) - cardMargin; // 每项的宽度
        int textOffset = Math.round(20.0F * scaleFactor); // 项中文字的偏移量

        StringBuilder buffer = new StringBuilder();
        buffer.append("星宝乐园 ");
        // If the package manager cannot find this package's own info, a not-detected message is
        // appended instead of a version.
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            buffer.append('v').append(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            buffer.append("- 未能检测到版本号");
        }

        // 项1
        top = bottom + topOffset; // 推动项1的位置
        // Each row is itemHeight tall and starts topOffset below the bottom of the previous
        // element.
        bottom = top + itemHeight;
        StyledLabelView infoLabel = new StyledLabelView(this);
        infoLabel.text = buffer.toString();
        infoLabel.textSize = 46.0F * scaleFactor;
        infoLabel.textColor = 0xff666666;
        infoLabel.backgroundColor = 0xfff5f5f5;
        infoLabel.gravity = Gravity.CENTER;
        infoLabel.layout(cardMargin, top, itemWidth, bottom);
        root.addView(infoLabel);

        // 项2
        top = bottom + topOffset; // 推动项2的位置
        bottom = top + itemHeight;
        StyledLabelView updateLabel = new StyledLabelView(this);
        updateLabel.setOnClickListener(this);
        updateLabel.setId(ID_UPDATE);
        updateLabel.text = "软件更新";
        updateLabel.textSize = infoLabel.textSize;
        updateLabel.textColor = 0xff666666;
        updateLabel.subText = "立即检测";
        updateLabel.subTextColor = 0xff5abbf6;
        updateLabel.subTextSize = 36.0F * scaleFactor;
        updateLabel.backgroundColor = 0xffffffff;
        updateLabel.cornerRadius = 10.0F;
        updateLabel.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
        updateLabel.setMark(0xff9a9a9a, Math.round(26.0F * scaleFactor), Math.round(48.0F * scaleFactor), 1);
        updateLabel.setBorders(0xff888888, 1, 1, 1, 1);
        updateLabel.padding = textOffset;
        updateLabel.setHilighted(0xffd5d5d5);
        updateLabel.layout(cardMargin, top, itemWidth, bottom);
        root.addView(updateLabel);

        // 项3
        top = bottom + topOffset; // 推动项3的位置
        bottom = top + itemHeight;
        // The rate row copies the update row's styling, mark and borders; only its id, listener
        // and texts differ.
        StyledLabelView rateLabel = updateLabel.copy();
        rateLabel.setOnClickListener(this);
        rateLabel.setId(ID_RATE);
        rateLabel.text = "去评分";
        rateLabel.subText = "查看";
        rateLabel.layout(cardMargin, top, itemWidth, bottom);
        root.addView(rateLabel);

        setContentView(root);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        boolean consumed = false;
        // Back closes the screen and is consumed. Every other key returns false without calling
        // super.onKeyDown, so the activity does no default handling for it.
        if (msg.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            consumed = true;
            finish();
        }
        return consumed;
    }

}
