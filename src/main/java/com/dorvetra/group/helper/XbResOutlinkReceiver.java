package com.dorvetra.group.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * 星课资源外链广播的注册监听类
 * 使用方法：
 * 1，发送广播：
 * action为ACTION_XBRES_OUTLINK，内容{type:int,id:String}
 * 2，监听广播：
 * 创建XbResOutlinkReceiver,实现OutlinkHandler
 * 获得context，可以是应用通用的global context
 * 调用receiver.register(context);
 * 不需要接收时，调用receiver.unregister(context);
 * 
 */
public class XbResOutlinkReceiver extends BroadcastReceiver {
	public final static String ACTION_XBRES_OUTLINK = "com.dorvetra.group.common.ACTION_XBRES_OUTLINK";
	private OutlinkHandler handler = null;
	public XbResOutlinkReceiver(OutlinkHandler handler){
		this.handler = handler;
	}

	public OutlinkHandler getHandler(){
		return handler;
	}
	public void register(Context context){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_XBRES_OUTLINK);
		// From Android 13 a runtime receiver must say whether other apps may reach it; the action
		// is sent from inside the app only.
		if (android.os.Build.VERSION.SDK_INT >= 33)
			context.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		else
		context.registerReceiver(this, intentFilter);//注册广播
	}
	public void unregister(Context context){
		context.unregisterReceiver(this);//取消注册广播
	}

//	重写onReceive方法
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		if(ACTION_XBRES_OUTLINK.equals(action)){
	 		Bundle b = intent.getExtras();
	 		if(b != null && b.containsKey("type") && b.containsKey("id")){
	 			int type = b.getInt("type");
	 			String id = b.getString("id");
	 			handler.onOutlink(type, id);//实现广播发来的意图
	 		}	
		}
	}
}
