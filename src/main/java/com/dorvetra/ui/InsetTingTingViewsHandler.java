/*
 * Updates one row of an InsetTingTingViews per message. The row's InsetTingTingViewsItem travels
 * as msg.obj, and the owner is held weakly, so late messages after it is collected are ignored.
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
class InsetTingTingViewsHandler extends Handler{
	
	final static int MSG_SHOW_LOADING=1;
	final static int MSG_BIND_DATA=MSG_SHOW_LOADING+1;
	final static int MSG_SHOW_RETRY=MSG_BIND_DATA+1;
	final static int MSG_PLAY_FAILED=MSG_SHOW_RETRY+1;
	

	private WeakReference viewsRef;
	InsetTingTingViewsHandler(InsetTingTingViews actualInsetTingTingViews){
		viewsRef=new WeakReference(actualInsetTingTingViews);
	}

	@Override
	public void handleMessage(Message msg){
		InsetTingTingViews woner=(InsetTingTingViews) viewsRef.get();
		if(woner==null){
			return;
		}
		// Every message code expects an item here, and the posts from InsetTingTingViewsItem
		// supply one.
		InsetTingTingViewsItem irv=(InsetTingTingViewsItem)msg.obj;
		switch (msg.what) {
			case MSG_SHOW_LOADING:
				irv.loadingLayout.setVisibility(View.GONE);
				irv.titleText.setText("正在加载···");
				break;
			case MSG_BIND_DATA:
				// The item's position indexes the owner's playList, so the list must still hold
				// that entry when the message runs.
				com.dorvetra.model.ImageResource r=(com.dorvetra.model.ImageResource)woner.playList.get(irv.position);
				irv.titleText.setText(r.getTitle());
				irv.detailText.setText(FormatUtil.formatDuration(r.getDuration(),false,true,true));
				ImageLoader.displayImage(r.getPathOrDefault(false),irv.coverImage,R.drawable.default_inset_audio_icon,false,false,0f);
				break;
			case MSG_SHOW_RETRY:
				// errorPrefix is set by onError before this message is posted. A null prefix is
				// shown as "null".
				String errTxt=""+irv.errorPrefix;
				irv.errorText.setText(errTxt+"点击重新加载");
				irv.loadingLayout.setVisibility(View.VISIBLE); 
				break;
			case MSG_PLAY_FAILED:
				irv.playButton.setSelected(false);
				Toast.makeText(woner.getContext(), "连接资源无法打开", Toast.LENGTH_SHORT).show();
				break;
		}
		super.handleMessage(msg);
	}
}
