package com.dorvetra.dorvetra.detail;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Handles taps on the row area: toggles selection in edit mode, otherwise opens a version-4 book
 * or shows details.
 */
class ItemClickListener implements OnClickListener{
	final BookItemView2 item;
	ItemClickListener(BookItemView2 item){
		this.item = item;
	}
	@Override
	public void onClick(View v) {
		// As in OptionClickListener, a tap after a failed bind leaves book set to null, so it is
		// ignored before book.getCode or getVersion is reached.
		if(item.book == null){
			return;
		}
		if((item.editBarListener!= null && item.editBarListener.isEditMode())){
			if(item.editBarListener != null){
				item.selectorView.setSelected(item.editBarListener
						.toggleSelected(item.book.getCode()));
			}
		}else{
			if(item.book.getVersion() == 4){
				item.actionListener.openBook(item.book);
			}else{
				item.actionListener.showDetail(item.book);
			}
		}
	}

}
