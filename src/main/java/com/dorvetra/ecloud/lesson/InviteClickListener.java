/*
 * Reads the invite code typed into the owning InviteView and passes it to that view's listener
 * only when the trimmed text is exactly eight characters long. Otherwise it shows a toast asking
 * for a correct code.
 */
package com.dorvetra.ecloud.lesson;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

class InviteClickListener implements android.view.View.OnClickListener {

	final InviteView mOwner;

	InviteClickListener(InviteView owner) {
		mOwner = owner;
	}

	@Override
	public void onClick(View v) {
		String code = mOwner.mInputField.getText().toString().trim();
		// Trimming happens first, so surrounding spaces do not count toward the eight characters.
		if (code != null && !"".equals(code) && code.length() == 8) {
			mOwner.listener.onInviteCode(code) ;
		}else{
			Context con = mOwner.getContext() ;
			Toast.makeText(con,"请输入正确的邀请码", Toast.LENGTH_SHORT).show() ;
		}
	}
}
