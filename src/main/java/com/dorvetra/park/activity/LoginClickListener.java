/*
 * After restoring LoginAct's root layout, either checks the typed account and password and runs
 * LoginClickTask behind a non-cancelable progress dialog, or starts third-party login with the
 * stored token.
 */
package com.dorvetra.park.activity;

import android.app.ProgressDialog;
import android.text.Editable;
import android.widget.Toast;

import com.dorvetra.park.ui.Callback;
import com.dorvetra.util.DisplayProvider;

class LoginClickListener implements Callback {
	final LoginAct owner;
	
	LoginClickListener(LoginAct owner) {
		this.owner = owner;
	}
	@Override
	public void onDone() {
		owner.setContentView(owner.rootLayout);
		// loginType 0 is the account-and-password path; for any other type a null loginToken makes
		// this callback do nothing.
		if (owner.loginType == 0) {
			Editable account = owner.accountInput.getText();
			Editable password = owner.passwordInput.getText();
			if ((account.length() == 0) || (password.length() == 0)) {
				// An empty account or password only shows a short toast, and no request is sent.
				Toast.makeText(owner, "账号或密码不能为空！", 0).show();

			} else {
				ProgressDialog dialog = new ProgressDialog(owner);
				dialog.setCancelable(false);
				String username = "正在登录...";
				dialog.setMessage(username);
				dialog.show();
				DisplayProvider.EXECUTOR.execute(new LoginClickTask(this,
						account, password, dialog));
			}
		} else {
			if (owner.loginToken != null) {
				owner.startThirdPartyLogin(owner.loginType, owner.loginToken, null, 0, null, null);
			}
		}
	}
}
