/*
 * Applies loading-state changes to an InsetTingTingView, chosen by the message code, on the looper
 * thread this Handler was created on. The view is held only weakly, so messages that arrive after
 * it has been collected are dropped.
 */
package com.dorvetra.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.dorvetra.park.R;
import com.dorvetra.util.FormatUtil;
import com.dorvetra.util.ImageLoader;

import java.lang.ref.WeakReference;

/**
 * 响应加载回调事件，更新UI
 *
 */
class InsetTingTingHandler extends Handler{
	
	/**
	 * Message codes 1 to 4, each one more than the one before.
	 */
	final static int MSG_SHOW_LOADING=1;
	final static int MSG_BIND_DATA=MSG_SHOW_LOADING+1;
	final static int MSG_SHOW_RETRY=MSG_BIND_DATA+1;
	final static int MSG_PLAY_FAILED=MSG_SHOW_RETRY+1;

	private WeakReference viewRef;
	InsetTingTingHandler(InsetTingTingView actualInsetTingTingView){
		viewRef=new WeakReference(actualInsetTingTingView);
	}

	@Override
	public void handleMessage(Message msg){
		InsetTingTingView woner=(InsetTingTingView) viewRef.get();
		if(woner==null){
			return;
		}
		switch (msg.what) {
			case MSG_SHOW_LOADING:
				woner.retryLayout.setVisibility(View.GONE);
				woner.loadingText.setText("正在加载···");
				break;
			case MSG_BIND_DATA:
				// Reads the view's resource when the message is handled, so it shows whatever
				// resource the view holds at that moment.
				com.dorvetra.model.ImageResource loadedR=woner.resource;
				woner.loadingText.setText(loadedR.getTitle());
				woner.durationText.setText(FormatUtil.formatDuration(loadedR.getDuration(),false,true,true));
				ImageLoader.displayImage(woner.resource.getPathOrDefault(false),woner.audioIcon,R.drawable.default_inset_audio_icon,false,false,0f);
				break;
			case MSG_SHOW_RETRY:
				// Prefixes the retry text with msg.obj. A null obj becomes the text "null".
				String errTxt=""+msg.obj;
				woner.retryText.setText(errTxt+"点击重新加载");
				woner.retryLayout.setVisibility(View.VISIBLE); 
				break;
			case MSG_PLAY_FAILED:
				woner.playButton.setSelected(false);
				Toast.makeText(woner.getContext(), "连接资源无法打开", Toast.LENGTH_SHORT).show();
				break;
		}
		super.handleMessage(msg);
	}
}
