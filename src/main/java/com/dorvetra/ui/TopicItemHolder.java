/*
 * Holds the views of one topic row and forwards its events. Cover-load callbacks post messages 1
 * (start), 2 (loaded) and 3 (error) to topicsView's clickHandler, with the holder as obj. Clicks
 * either restart the cover load or open the topic detail screen.
 */
package com.dorvetra.ui;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvetra.group.activity.GroupTopicDetail;
import com.dorvetra.model.ImageResource;
import com.dorvetra.model.LoadCallback;

public class TopicItemHolder implements View.OnClickListener,LoadCallback{
	ImageView icon,cover;
	TextView countText,title,subtitle;
	LinearLayout infoLayout;
	String coverUrl;
	int position;
	final InsetTopicsView topicsView;
	public TopicItemHolder(InsetTopicsView topicsView){
		this.topicsView=topicsView;
	}

	@Override
	public void onLoaded() {
		Message msg = topicsView.clickHandler.obtainMessage(2, this);
		msg.sendToTarget();
	}

	@Override
	public void onError(String path) {
		// Stored before sending, so the handler can read the failed path from the holder it
		// receives.
		this.coverUrl = path;
		Message msg = topicsView.clickHandler.obtainMessage(3, this);
		msg.sendToTarget();
	}

	@Override
	public void onStart() {
		Message msg = this.topicsView.clickHandler.obtainMessage(1, this);
		msg.sendToTarget();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case 2:
			((ImageResource)topicsView.topics.get(position)).startLoad();//重新加载封面
			return;
		case 1:
			// Only a tag that is an ImageResource opens the detail screen; other ids and tags are
			// ignored.
			if(v.getTag()==null) return;
			if(v.getTag() instanceof ImageResource == false) return;
			
			Intent intent=new Intent(topicsView.getContext(), GroupTopicDetail.class);
			intent.putExtra("com.dorvetra.group.activity.GroupTopicDetail.INTENT_TOPICID",
					((ImageResource)v.getTag()).getTopicId());
			topicsView.getContext().startActivity(intent);
			return;
		}
	}

}
