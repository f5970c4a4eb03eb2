/*
 * Strips characters flagged by CodecUtils.isFilteredChar from text as it is entered into the
 * publish layout's editor. onTextChanged records where the latest edit inserted text and how many
 * characters it inserted. afterTextChanged then scans only that range, sorts the matching
 * positions with the comparator and deletes them one at a time.
 */
package com.dorvetra.group.view;

import android.text.Editable;
import android.text.TextWatcher;

import cn.talrolor.common.data.CodecUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

@SuppressWarnings("unchecked")
class PublishEmojiFilter implements TextWatcher{

	int insertStart;
	int insertedCount;
	ArrayList pendingRemovals;
	final PublishRelativeLayout layout;

	PublishEmojiFilter(PublishRelativeLayout layout){
		this.layout = layout;
		this.insertedCount = 0;
		this.insertStart = 0;
		this.pendingRemovals = new ArrayList(3);
	}

	@Override
	public void afterTextChanged(Editable editable) {
		// Deletions report a count of zero, so they skip the scan. This includes the nested
		// callbacks that the deletes below cause.
		if(insertedCount<=0)return;

		// 删除新输入文本中需要过滤的字符
		for(int i=0;i<insertedCount;i++){
			if(CodecUtils.isFilteredChar(editable.charAt(insertStart+i))){
				pendingRemovals.add(insertStart+i);
			}
		}
		// Each delete shifts the characters after it to the left, so the order the comparator
		// gives decides whether the stored indexes still hit the intended characters.
		Collections.sort(pendingRemovals, new PublishEmojiFilterComparator(this));

		for(Iterator itr=pendingRemovals.iterator();itr.hasNext();){
			int i = ((Integer)itr.next()).intValue();
			editable.delete(i, i+1);
		}
		// Cleared so that positions never carry over into the next edit.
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
