/*
 * Loads the "my videos" data off the main thread and reports the result to MyVideoActivity's
 * handler as exactly one message. The task first sleeps for the requested delay. If the app is
 * ready, it fills activity.seriesMap through DataLoader. It then turns the resolved access level
 * into a message code and a text, and sends them with the text as the message object.
 */
package com.dorvetra.cinema.activity;

import com.dorvetra.park.api.DataLoader;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ResourceTypes;

class MyVideoLoadTask implements Runnable {
	final MyVideoActivity activity;
	private final int delayMillis;
	MyVideoLoadTask(MyVideoActivity activity,int delayMillis){
		this.activity=activity;
		this.delayMillis=delayMillis;
	}
	@Override
	public void run() {
		try {
			  // If the sleep is interrupted, the stack trace is printed and loading starts at once
			  // instead of being abandoned.
			  Thread.sleep(delayMillis);
		   } catch (InterruptedException e1) {
			  e1.printStackTrace();
		   }
		// Defaults are MSG_SHOW_LIST with the retry text. Access level 1 keeps them; any other level
		// outside 0 to 3 keeps the text but sets MSG_SHOW_ERROR.
		String message = "用户数据加载失败，轻触屏幕重试！";
        int what = VideoActivityHandler.MSG_SHOW_LIST;
		// When AppManager is not ready, no request is made and the screen goes straight to the
		// error state.
		if(AppManager.isAllReady()){
			// DataLoader writes into the activity's own map, the same instance the tag listener
			// reads. The requested type is resType's category with the compound flag added, and
			// the last argument is 0.
			final ApiResponse response=DataLoader.load(activity.seriesMap, ResourceTypes.withCompoundFlag(
					ResourceTypes.categoryOf(activity.resType)),0);
			int accessLevel=AccessLevelResolver.resolve(response);
			// The recheck level keeps MSG_SHOW_LIST but replaces the default text with a
			// network-failure text.
			if(accessLevel == AccessLevelResolver.LEVEL_RECHECK){
			       message = "网络数据加载失败，请稍后再试！";
			       what = VideoActivityHandler.MSG_SHOW_LIST;
	         }else if(accessLevel == AccessLevelResolver.LEVEL_REFUSED){
			       // For a refused level the text shown comes from the server response rather than
			       // a fixed string.
			       message = response.getMessage();
			       what = VideoActivityHandler.MSG_SHOW_ERROR;
	         }else if(accessLevel == AccessLevelResolver.LEVEL_NONE){
			       message = "由于网络原因获取数据失败，轻触屏幕重试！";
			       what = VideoActivityHandler.MSG_SHOW_ERROR;
	         }else if(accessLevel != AccessLevelResolver.LEVEL_OK){
			       what = VideoActivityHandler.MSG_SHOW_ERROR;
	         }

		} else{
	           // The text here matches the default, so only the code changes to MSG_SHOW_ERROR.
	           message = "用户数据加载失败，轻触屏幕重试！";
	           what = VideoActivityHandler.MSG_SHOW_ERROR;
         }
		// Both what and the text travel in the message, with the text as obj; the send happens
		// outside the if, so every path sends exactly once.
		activity.handler.obtainMessage(what, message).sendToTarget();
	}
}
