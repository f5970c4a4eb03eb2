/*
 * Updates an InsetVideoView from load and playback messages on the handler's thread. Loading and
 * cover messages fill the loading text and the cover image, and playing hides the play button and
 * cover. The failure and stop messages show a toast where needed and restore the idle look: a
 * visible, unselected play button over a visible cover.
 */
package com.dorvetra.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorvetra.model.ImageResource;
import com.dorvetra.util.ImageLoader;

import java.io.IOException;
import java.lang.ref.WeakReference;

class VideoHandler extends Handler {
	/**
	 * Weak, so pending messages don't keep the view alive; they are dropped once the view is gone.
	 */
	private WeakReference viewRef;
	VideoHandler(InsetVideoView window){
		viewRef=new WeakReference(window);
	}
	final static int MSG_LOADING=1;
	final static int MSG_COVER=2;
	final static int MSG_LOAD_ERROR=3;
	final static int MSG_PLAYING=4;
	
	final static int MSG_OPEN_FAILED=5;
	final static int MSG_INVALID_LINK=6;
	final static int MSG_WILL_PLAY=7;
	final static int MSG_PLAY_ERROR=8;
	final static int MSG_STOPPED=9;
	final static int MSG_EXTRA=10;
	
	@Override
	public void handleMessage(Message msg) {
		InsetVideoView ta = (InsetVideoView)viewRef.get();
		if ( ta == null ){
            return;
        }
		
		switch(msg.what){
		case MSG_LOADING:
			ta.errorLayout.setVisibility(View.GONE);
			ta.loadingText.setText("正在加载···");
			break;
		case MSG_COVER:
			ImageResource covered = ta.topic;
			ta.loadingText.setText(covered.getTitle());
			ta.coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
			// FIT_XY stretches the cover to the image view's bounds.
			ImageLoader.displayImage(ta.topic.getPathOrDefault(false), ta.coverImage, -1,false,false,0);
			break;
		case MSG_LOAD_ERROR:
			// msg.obj is put before the retry prompt; a null obj shows as the text null.
			ta.errorText.setText(msg.obj+"点击重新加载");
			ta.errorLayout.setVisibility(View.VISIBLE);
			break;
		case MSG_PLAYING:
			// Only arg1 == 1 counts as playing; other values leave the controls as they are.
			if(msg.arg1 == 1){
				ta.playButton.setSelected(true);
				ta.playButton.setVisibility(View.GONE);
				ta.coverImage.setVisibility(View.GONE);
			}
			break;
		case MSG_WILL_PLAY:
			Toast.makeText(ta.getContext(), "即将播放，请稍候···", Toast.LENGTH_LONG).show();
			ta.playButton.setSelected(false);
			ta.playButton.setVisibility(View.VISIBLE);
			ta.coverImage.setVisibility(View.VISIBLE);
			break;
		case MSG_OPEN_FAILED:
			// The toast reports only the exception kind: an IOException gets one label and
			// anything else gets the other.
			Toast.makeText(ta.getContext(), "打开失败："+(msg.obj instanceof IOException ?"IO错误":"IA错误")
					, Toast.LENGTH_SHORT).show();
			ta.playButton.setSelected(false);
			ta.playButton.setVisibility(View.VISIBLE);
			ta.coverImage.setVisibility(View.VISIBLE);
			break;
		case MSG_INVALID_LINK:
			Toast.makeText(ta.getContext(), "视频连接无效，请联系工作人员"
					, Toast.LENGTH_SHORT).show();
			ta.playButton.setSelected(false);
			ta.playButton.setVisibility(View.VISIBLE);
			ta.coverImage.setVisibility(View.VISIBLE);
			break;
		case MSG_PLAY_ERROR:
			ta.playButton.setSelected(false);
			ta.playButton.setVisibility(View.VISIBLE);
			ta.coverImage.setVisibility(View.VISIBLE);
			int playError=msg.arg1;
			// arg1 carries the player's error code; 200 is reported as an unsupported format and
			// any other value as unknown.
			if(playError==200){
				Toast.makeText(ta.getContext(), "视频格式不支持，请联系工作人员"
						, Toast.LENGTH_SHORT).show();
			}
			else Toast.makeText(ta.getContext(), "未知错误无法播放"
					, Toast.LENGTH_SHORT).show();
			break;
		case MSG_STOPPED:
			ta.playButton.setSelected(false);
			ta.playButton.setVisibility(View.VISIBLE);
			ta.coverImage.setVisibility(View.VISIBLE);
			break;
		}
		super.handleMessage(msg);
	}

}
