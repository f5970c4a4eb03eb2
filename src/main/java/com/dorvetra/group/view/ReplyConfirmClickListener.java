/*
 * Forwards a confirm click to the reply layout's callback onAction, or shows an "unknown error"
 * toast when no callback is set.
 */
package com.dorvetra.group.view;

import android.view.View;
import android.widget.Toast;

class ReplyConfirmClickListener implements View.OnClickListener {

	final ReplyRelativeLayout layout;

	ReplyConfirmClickListener(ReplyRelativeLayout layout){
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		if(layout.callback != null){
			layout.callback.onAction();
		}else{
			Toast.makeText(layout.getContext(), "未知错误", Toast.LENGTH_SHORT).show();
		}
	}

}
