/*
 * Applies an update-check result to UpdateAct's version label and buttons, with msg.what holding
 * the HTTP status and msg.obj the ApiResponse. Only status 200 reads the response. Code 0 with
 * retries equal to 2 shows the new version and reveals the update button, while code 0 otherwise
 * marks the app as current. Any other code or status turns the check button into a retry button
 * and shows a toast.
 */
package com.dorvetra.park.activity;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.dorvetra.model.RequestParams;
import com.dorvetra.park.net.ApiResponse;

import java.lang.ref.WeakReference;

/**
 * 异步更新检查
 */
class UpdateHandler extends Handler {
	/**
	 * Weak so a pending message does not keep a closed activity alive; handleMessage drops
	 * messages once it is cleared.
	 */
	private WeakReference activityRef;
	
	UpdateHandler(UpdateAct activity){
		activityRef = new WeakReference(activity); 
	}
	
	@Override
	public void handleMessage(Message msg) {
		UpdateAct activity = (UpdateAct) activityRef.get();
		if(activity == null) return;
		ApiResponse apiResp = (ApiResponse) msg.obj;
		if(msg.what == 200){
			if(apiResp.getCode() == 0){
				RequestParams checkApp = (RequestParams)apiResp.getData();
				if(checkApp.retries == 2){
					activity.versionView.text = "检测到新版本 v" + checkApp.response.getVersionName().replace("星宝乐园", "");
					activity.versionView.textColor = Color.RED;
					activity.versionView.invalidate();
					
					activity.checkButton.text = "手动更新";
					activity.checkButton.backgroundColor = 0xFFCC0014;
					activity.checkButton.setHilighted(0xFF0066CC);
					activity.checkButton.setTag("update");
					
					activity.updateButton.setVisibility(View.VISIBLE);
				}else{
					activity.checkButton.text = "已经是最新版本";
					activity.updateButton.setVisibility(View.GONE);
				}
			}else{
				activity.checkButton.text = "点击重试";
				activity.checkButton.backgroundColor = 0xFFCC0014;
				activity.checkButton.setHilighted(0xFF0066CC);
				activity.checkButton.setTag("recheck");
				Toast.makeText(activity, "检查失败：" + apiResp.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}else{
			activity.checkButton.text = "点击重试";
			activity.checkButton.backgroundColor = 0xFFCC0014;
			activity.checkButton.setHilighted(0xFF0066CC);
			activity.checkButton.setTag("recheck");
			Toast.makeText(activity, "由于网络原因未能检查更新，请稍后再试！", Toast.LENGTH_SHORT).show();
		}
		activity.checkButton.invalidate();
	}
	
}
