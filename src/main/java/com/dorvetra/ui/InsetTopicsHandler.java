/*
 * Updates one topic row of an InsetTopicsView per message. The row's TopicItemHolder travels as
 * msg.obj, and the view is held weakly.
 */
package com.dorvetra.ui;

import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * @function 响应加载回调事件，更新UI
 *
 */
class InsetTopicsHandler extends Handler{
	
	final static int MSG_SHOW_LOADING=1;
	final static int MSG_BIND_DATA=MSG_SHOW_LOADING+1;
	final static int MSG_SHOW_RETRY=MSG_BIND_DATA+1;
	
	private WeakReference viewRef;
	InsetTopicsHandler(InsetTopicsView actualOwner){
		viewRef=new WeakReference(actualOwner);
	}
	
	public void handleMessage(Message msg){
		InsetTopicsView woner=(InsetTopicsView) viewRef.get();
		if(woner==null){
			return;
		}
		TopicItemHolder titleHolder=(TopicItemHolder) msg.obj;
		if(msg.what==MSG_SHOW_LOADING){
			titleHolder.infoLayout.setVisibility(View.GONE);
			titleHolder.title.setText("正在加载···");
		}else if(msg.what==MSG_BIND_DATA){
			// The position indexes the owner's topics list at the time the message is handled.
			com.dorvetra.model.ImageResource item=(com.dorvetra.model.ImageResource) woner.topics.get(titleHolder.position);
			SpannableStringBuilder ssb=new SpannableStringBuilder();
			// Builds the line as a quoted localPath prefix, or a fixed prefix when localPath is
			// null, followed by the title. Only the title range, from start to end, gets the
			// colour and underline spans.
			if(item.localPath!=null){
				ssb.append("“").append(item.localPath).append("”的精华帖");
			}else{
				ssb.append("精华帖");
			}
			int start=ssb.length();
			ssb.append(item.getTitle());
			int end=ssb.length();
			// EXCLUSIVE_EXCLUSIVE keeps text added later at either edge out of the styled range.
			ssb.setSpan(new ForegroundColorSpan(0xff8fa1c7),start,end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.setSpan(new UnderlineSpan(),start,end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			titleHolder.title.setText(ssb);
		}else if(msg.what==MSG_SHOW_RETRY){
			// Uses the holder's coverUrl as the error text prefix. A null value shows as "null".
			String errTxt=""+titleHolder.coverUrl;
			titleHolder.subtitle.setText(errTxt+"点击重新加载");
			titleHolder.infoLayout.setVisibility(View.VISIBLE); 
		}
		super.handleMessage(msg);
	}
}
