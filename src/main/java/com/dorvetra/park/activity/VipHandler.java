/*
 * Handles VIPAct's refreshTask messages: 1 is a member-info load, 3 a member exchange, and 4 to 8
 * are card-activation outcomes from VipCallback. The activity is held weakly, and messages are
 * dropped once it is gone. Otherwise each code updates the membership views or shows the confirm
 * overlay, and every message ends with isLoading cleared.
 */
package com.dorvetra.park.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.talrolor.common.data.CodecUtils;

import com.dorvetra.util.AppManager;
import com.dorvetra.model.BabyProfile;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.ui.PromptOverlay;

import java.lang.ref.WeakReference;

class VipHandler extends Handler {
	private WeakReference activityRef;
	
	VipHandler(VIPAct activity){
		activityRef = new WeakReference(activity);
	}
	
	@Override
	public void handleMessage(android.os.Message msg) {
		VIPAct activity = (VIPAct) activityRef.get();
		if(activity == null) return;

		if(msg.what == 1){
			boolean loadFailured = true;
			ApiResponse apiResp = (ApiResponse) msg.obj;
			// Success needs all four checks to pass: a response, HTTP 200, code 0 and non-null
			// data. Anything else falls through to the toast.
			if (apiResp != null && apiResp.getHttpStatus() == 200 && apiResp.getCode() == 0 && apiResp.getData() != null) {
				
				AppManager.debugMode = true;
				activity.updateMembershipViews(1);
				loadFailured = false;
			}
			if(loadFailured) Toast.makeText(activity, "由于网络原因未能加载会员信息，请稍后再试！", Toast.LENGTH_SHORT).show();
		}else if(msg.what == 3){
			ApiResponse apiResp = (ApiResponse) msg.obj;

			if(apiResp != null && apiResp.getHttpStatus() == 200){
				if(apiResp.getCode() == 0){
					activity.updateMembershipViews(3);
				}else {
					// Code 2004 asks the user to log in, with request code 2001 and VIPAct as the
					// return target. Any other code shows the server message and code, so message
					// "x" with code 5 reads "message:x(5)".
					if(apiResp.getCode() == 2004) activity.getConfirmDialog().showLoginPrompt(activity, "登录后才能兑换会员哦~", 2001, VIPAct.class.getName());
					else activity.getConfirmDialog().show("兑换会员", "兑换出错啦~ message:"+apiResp.getMessage()+"("+apiResp.getCode()+")", "我知道了", null, null, null, true, true);
				}
			}else{
				activity.getConfirmDialog().show("兑换会员", "由于网络原因未能成功兑换会员，请稍后再试！", "我知道了", null, null, null, true, true);
			}	
			
		}else if(msg.what == 4){
			activity.getConfirmDialog().show("会员卡激活", (String)msg.obj, "我知道了", null, null, null, true, true);
			
		}else if(msg.what == 5){
				
			BabyProfile baby = AppManager.accountInfo;
			
			PromptOverlay dialog = activity.getConfirmDialog();
			StringBuilder text = new StringBuilder("会员卡激活成功，您的会员有效期至").append(CodecUtils.formatDate(baby.lastLoginTime));
			dialog.show("会员卡激活", text.toString(), "我知道了", null, null, null, true, true);
			
			// The builder is emptied and reused for the shorter subtitle, which shows the same
			// expiry date formatted from lastLoginTime.
			activity.membershipStatusView.subText = text.delete(0, text.length()).append("有效期至").append(CodecUtils.formatDate(baby.lastLoginTime)).toString();
			activity.membershipStatusView.invalidate();
			AppManager.debugMode = true;
			
		}else if(msg.what == 6){
			activity.getConfirmDialog().showLoginPrompt(activity, "为保证您的财产安全，会员卡激活需登录后使用~", 2001, VIPAct.class.getName());

		}else if(msg.what == 7){
			if(msg.obj != null && msg.obj instanceof String){
				activity.handleCardMessage((String)msg.obj);
			}
		}else if(msg.what == 8){
			activity.onCardActivateFinished();
		}
		
		// Runs after every branch, including unknown codes, so a handled message always clears the
		// loading flag.
		activity.isLoading = false;
	}
}
