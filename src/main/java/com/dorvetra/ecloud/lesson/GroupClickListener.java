/*
 * Opens the topic bound to a group card by passing its topic id to the listener. When there is no
 * listener, no bound topic or an empty id, it shows a short toast instead.
 */
package com.dorvetra.ecloud.lesson;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

class GroupClickListener implements View.OnClickListener {
	private final CourseActionListener listener;
	final CourseGroupView card;
	private final Context context;
	
	GroupClickListener(CourseGroupView card, CourseActionListener listener, Context context){
		this.card = card;
		this.listener = listener;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		if(listener != null){
			if(card.group != null && card.group.getTopicId() != null
					&& !"".equals(card.group.getTopicId())){
				listener.onTitleClick(card.group.getTopicId());
			} else {
				Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context, "无法处理点击事件", Toast.LENGTH_SHORT).show();
		}
	}

}
