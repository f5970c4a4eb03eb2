/*
 * Handles taps on a row's option button, and unbound rows ignore taps. In edit mode, a tap toggles
 * the book's selection. Otherwise book.getVersion() picks the action: -1 asks the action listener
 * to download, 0, 2 and 3 start the download, 1 pauses it, 4 opens the book, and other values do
 * nothing.
 */
package com.dorvetra.dorvetra.detail;

import android.view.View;
import android.view.View.OnClickListener;

import com.dorvetra.util.AppManager;

class OptionClickListener implements OnClickListener{
	final BookItemView2 item;
	OptionClickListener(BookItemView2 item){
		this.item = item;
	}
	@Override
	public void onClick(View v) {
		if(item.book == null){
			return;
		}
		if(item.editBarListener!=null && item.editBarListener.isEditMode()){
			if(item.editBarListener != null){
				item.selectorView.setSelected(item.editBarListener
						.toggleSelected(item.book.getCode()));
			}
		}else{
			final int version = item.book.getVersion();
			switch(version){
				case -1:
					item.actionListener.downloadBook(item.book);
					break;
				case 0:
				case 2:
				case 3:
					AppManager.getInstance().getDownloadManager().startDownload(item.book.getCode());
					break;
				case 1:
					AppManager.getInstance().getDownloadManager().pauseDownload(item.book.getCode());
					break;
				case 4:
					item.actionListener.openBook(item.book);
					break;
			}
		}
	}
}
