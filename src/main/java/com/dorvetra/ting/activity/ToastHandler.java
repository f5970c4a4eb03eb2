/*
 * Shows toasts for the play screen from posted messages. It holds the activity only weakly, so
 * queued messages do not keep a closed screen alive, and once the activity is gone they are
 * dropped.
 */
package com.dorvetra.ting.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.ref.WeakReference;

class ToastHandler extends Handler{
	protected static final int MSG_SHOW_TOAST = 0;
	
	WeakReference activityRef=null;

	ToastHandler(TingPlayAct activity) {
		activityRef=new WeakReference(activity);
	}

	@SuppressLint("ShowToast")
	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
        TingPlayAct act=(TingPlayAct) activityRef.get();
        if(act!=null){
	        switch (message.what) {
	            case MSG_SHOW_TOAST:
	                // The text comes from obj when it is set, otherwise from the string resource
	                // id in arg2. arg1 is the toast duration.
	                Toast.makeText(act, message.obj == null ? act.getResources().getString(message.arg2) : (String) message.obj, message.arg1).show();
	                break;
	            default:
	            	break;
	        }
        }
    }
}
