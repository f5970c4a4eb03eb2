/*
 * Carries out UI actions on the owning WebPageView that arrive as messages, so callers such as
 * WebPageViewClient change views on the handler's thread. It holds the view weakly and drops
 * messages once the view has been collected.
 */
package com.dorvetra.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

public class WebPageHandler extends Handler {
	private WeakReference ownerRef;
	WebPageHandler(WebPageView owner){
		ownerRef = new WeakReference(owner);
	}
	@Override
	public void handleMessage(Message msg) {
		WebPageView owner =(WebPageView) ownerRef.get();
		if (owner==null) return;
		// For a tip, obj is the text, arg1 the background colour and arg2 an id that onClick
		// reports after subtracting menuIdOffset.
		if (msg.what==WebPageView.messageShowTip) {
			LabelView2 target = owner.tipView;
			target.text = (String)msg.obj;
			target.setBackgroundColor(msg.arg1);
			target.setId(msg.arg2+WebPageView.menuIdOffset);
			target.setVisibility(View.VISIBLE);			
			
		} else if (msg.what==WebPageView.messageShowLoading) {
			owner.loadingBar.setVisibility(View.VISIBLE);
			
		} else if (msg.what==WebPageView.messageHideLoading) {
			owner.loadingBar.setVisibility(View.GONE);
			
		} else if (msg.what==WebPageView.messageShowConfirm) {
			owner.showConfirm((String)msg.obj);
			
		} else if (msg.what==WebPageView.messageHideConfirm) {
			owner.hideConfirm();
			
		} else if (msg.what==WebPageView.messageLoadPage) {
			//加载页面
			owner.loadPage();
		}else if (msg.what==WebPageView.messageShowMenu) {
			//设置菜单
			ButtonState visibility = (ButtonState) msg.obj;
			owner.menu.setChildVisibility(visibility);
			owner.menu.setVisibility(View.VISIBLE);
		}else if (msg.what==WebPageView.messageSetColor) {
			//设置标题栏颜色
			long l = Long.parseLong((String) msg.obj,16);
			owner.titleBar.backgroundColor = (int)l;
			owner.titleBar.invalidate();
		}
	}
}
