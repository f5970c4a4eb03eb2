/*
 * Answers a tag selection by finding the seriesMap key at that position and handing its list, id,
 * name and the menu's selected tag to listLoader, then scrolling the list back to the top.
 */
package com.dorvetra.cinema.activity;

import com.dorvetra.park.model.ResourceItem;
import com.dorvetra.park.support.widget.TagSelectListener;

import java.util.ArrayList;
import java.util.Iterator;

class MyVideoTagSelectListener implements TagSelectListener {
	final MyVideoActivity activity;
	MyVideoTagSelectListener(MyVideoActivity activity){this.activity=activity;}
	@Override public void onTagSelected(int position) {
		// Out-of-range positions are ignored, and an empty map ignores every position, so resItem
		// cannot stay null below.
		if(position<0 || position>=activity.seriesMap.size()){
			return;
		}

		ResourceItem resItem=null;
		int i=0;
		// The loop walks keys in insertion order. For position 2, keys 0 and 1 are skipped, key 2
		// is taken, and the loop breaks when i reaches 3.
		for(Iterator it=activity.seriesMap.keySet().iterator();it.hasNext();){
			if(i>position){
				break;
			}
			if(i==position){
				resItem=(ResourceItem) it.next();
			}else{
				it.next();
			}
			i++;
		}
		// The value for the chosen key is cast to ArrayList, so DataLoader must store lists as the
		// map values.
		activity.listLoader.setData(
				(ArrayList)activity.seriesMap.get(resItem),
				resItem.getId(),resItem.getName(),activity.tagMenu.getSelectedTag());
		activity.videoListView.setSelection(0);
	}
}
