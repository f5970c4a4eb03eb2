/*
 * Passes collect-change events on to an AlbumHeaderView. If the id matches the shown album's code,
 * the type passes isPlayable and the album is not preset, it sets the collect icon and text to 已收藏
 * or 收藏. Null ids are ignored.
 */
package com.dorvetra.audio.series;

import com.dorvetra.audio.model.AudioContentItem;
import com.dorvetra.park.receiver.CollectChangeListener;

class CollectListener implements CollectChangeListener {
    final AlbumHeaderView owner;

    CollectListener(AlbumHeaderView owner) {
	this.owner = owner;
    }

    @Override
    public void onCollected(String id, int type) {
	if (id == null || !AudioContentItem.isPlayable(type))
	    return;
	if (owner.album.isPreset())
	    return;
	if (id.equals(owner.album.getCode())) {
	    owner.collectIcon.setSelected(true);
	    owner.collectText.setSelected(true);
	    owner.collectText.setText("已收藏");
	}
    }

    @Override
    public void onUncollected(String id, int type) {
	if (id == null || !AudioContentItem.isPlayable(type))
	    return;
	if (owner.album.isPreset())
	    return;
	if (id.equals(owner.album.getCode())) {
	    owner.collectIcon.setSelected(false);
	    owner.collectText.setSelected(false);
	    owner.collectText.setText("收藏");
	}
    }
}
