/*
 * A click handler that sends the user to an app store page for this app's own package, falling
 * back to a web download link. The package name comes from the TitleBar's context, while the
 * Activity starts the intent and sets the transition. If no activity can show the store link, or
 * the package lookup fails, the fallback builds a download URL from ApiUrls.pid and values held in
 * AppManager's user prefs. If nothing can open that URL either, the click does nothing.
 */
package com.dorvetra.park.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.dorvetra.park.R;
import com.dorvetra.park.common.ApiUrls;
import com.dorvetra.util.AppManager;

class MarketClickListener implements View.OnClickListener {

    private final Activity activity;
    final TitleBar titleBar;

    MarketClickListener(TitleBar titleBar, Activity context) {
        this.titleBar = titleBar;
        activity = context;
    }

    @Override
    public void onClick(View v) {
        try {
            PackageInfo info = titleBar.getContext().getPackageManager()
                    .getPackageInfo(titleBar.getContext().getPackageName(), 0);
            Uri uri = Uri.parse("market://details?id=" + info.packageName);
            Intent intentProvider = new Intent(Intent.ACTION_VIEW, uri);
            intentProvider.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intentProvider);
            // The slide transition is applied only on the store path; the fallback opens the
            // browser without it.
            activity.overridePendingTransition(R.anim.slidein_rtl, R.anim.slideout_rtl);
        } catch (ActivityNotFoundException e) {
            String PAPP_APK_BASE_URL = "http://app2.storehost.example/store/apkdown.do?pid=";
            // The query carries the product id, the suberId, the installed versionCode and the
            // device id from user prefs, plus a fixed appId.
            String baseUrl = PAPP_APK_BASE_URL + ApiUrls.pid + "&suberId="
                + AppManager.getUserPrefs().getSuberId() + "&versionCode=" + AppManager.getUserPrefs().getVersionInfo().getVersionCode() + "&did="
                + AppManager.getUserPrefs().getDeviceId() + "&appId=100";
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(baseUrl));
            try {
                // If no app handles the URL, the exception is caught and dropped, so the click has
                // no visible effect.
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e1) {
            }
        }  catch (PackageManager.NameNotFoundException e) {
            // The same fallback as above, used when the package lookup itself fails.
            String PAPP_APK_BASE_URL = "http://app2.storehost.example/store/apkdown.do?pid=";
            String baseUrl = PAPP_APK_BASE_URL + ApiUrls.pid + "&suberId="
                + AppManager.getUserPrefs().getSuberId() + "&versionCode=" + AppManager.getUserPrefs().getVersionInfo().getVersionCode() + "&did="
                + AppManager.getUserPrefs().getDeviceId() + "&appId=100";
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(baseUrl));
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e1) {
            }
        }
    }
}
