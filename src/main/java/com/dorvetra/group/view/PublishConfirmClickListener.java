/*
 * Forwards a confirm click to the layout's callback onAction, or shows a short "unknown error"
 * toast when no callback is set.
 */
package com.dorvetra.group.view;

import android.view.View;
import android.widget.Toast;

class PublishConfirmClickListener implements View.OnClickListener {

	final PublishRelativeLayout layout;

	PublishConfirmClickListener(PublishRelativeLayout layout){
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
