/*
 * Handles the album page's title bar: back closes the activity, search does nothing, and the
 * option button shares the album. Sharing needs a loaded album, so until then the button shows a
 * wait toast and starts a load instead.
 */
package com.dorvetra.audio.activity;

import android.widget.Toast;

import com.dorvetra.park.activity.SNSShareActivity;
import com.dorvetra.park.ui.TitleBarListener;
import com.dorvetra.util.ShareLink;

class AlbumShareListener implements TitleBarListener {
	
	final AudioAlbumDetailActivity activity;
	
	AlbumShareListener(AudioAlbumDetailActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onSearchClick() {
	}
	
	@Override
	public void onOptionClick() {
		if(activity.album == null){
			Toast.makeText(activity,  "请等待专辑信息加载完成~", Toast.LENGTH_SHORT).show();
			activity.loadAlbum(0);
		}else{
			// The share text is the album name, then a bracketed label whose middle word depends
			// on whether albumType is 32832, then a newline and the intro.
			StringBuilder content = new StringBuilder(activity.album.getName())
					.append("(彩虹花园")
					.append( (activity.albumType == 32832)?"儿歌":"听听" )
					.append("专辑)")
					.append("\n")
					.append(activity.album.getIntro());
			ShareLink link = new ShareLink(activity.album.getType(), activity.album.getId(), activity.album.getName(), content.toString(), activity.album.buildImagePath(false));
			SNSShareActivity.start(activity, link, null);
			
		}
	}
	
	@Override
	public void onBackClick() {
		activity.finish();
	}
}
