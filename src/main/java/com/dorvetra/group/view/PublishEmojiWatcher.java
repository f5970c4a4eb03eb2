/*
 * Removes characters that CodecUtils.isFilteredChar flags from the range just inserted into the
 * publish layout's text. onTextChanged stores the start and length of the insertion.
 * afterTextChanged scans that range, orders the hits with PublishEmojiWatcherComparator and
 * deletes one character at each.
 */
package com.dorvetra.group.view;

import android.text.Editable;
import android.text.TextWatcher;

import cn.talrolor.common.data.CodecUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

@SuppressWarnings("unchecked")
class PublishEmojiWatcher implements TextWatcher{

	int insertStart;
	int insertedCount;
	ArrayList pendingRemovals;
	final PublishRelativeLayout layout;

	PublishEmojiWatcher(PublishRelativeLayout layout){
		this.layout = layout;
		this.insertedCount = 0;
		this.insertStart = 0;
		this.pendingRemovals = new ArrayList(3);
	}

	@Override
	public void afterTextChanged(Editable editable) {
		// Edits that insert nothing, including the deletes made below, return here.
		if(insertedCount<=0)return;

		// 删除新输入文本中需要过滤的字符
		for(int i=0;i<insertedCount;i++){
			if(CodecUtils.isFilteredChar(editable.charAt(insertStart+i))){
				pendingRemovals.add(insertStart+i);
			}
		}
		// Every delete moves later characters left by one, so the comparator's order governs
		// whether each stored index still points at a flagged character.
		Collections.sort(pendingRemovals, new PublishEmojiWatcherComparator(this));

		for(Iterator itr=pendingRemovals.iterator();itr.hasNext();){
			int i = ((Integer)itr.next()).intValue();
			editable.delete(i, i+1);
		}
		// Emptied so that no stale indexes reach the next insertion.
		pendingRemovals.clear();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		this.insertedCount = count;
		this.insertStart = start;
	}
}
