/*
 * Links a code field and a submit button into a redeem flow. Typing toggles the button through
 * ButtonStateWatcher, and a click calls submit. submit hides the keyboard and rejects
 * trimmed-empty input with a toast. Otherwise it shows a progress message and passes a RedeemTask
 * to DisplayProvider.EXECUTOR.
 */
package com.dorvetra.ui;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Toast;

import com.dorvetra.util.AppManager;
import com.dorvetra.util.DisplayProvider;

public class RedeemCodePresenter {

	private Activity activity;
	private EditText input;
	StyledLabelView submitButton;
	RedeemCallback callback;
	
	public RedeemCodePresenter(Activity activity,EditText inputCode,StyledLabelView buttonSubmit,RedeemCallback sharedCallback){
		this.activity = activity;
		this.input = inputCode;
		this.submitButton = buttonSubmit;
		this.callback = sharedCallback;
		
		input.addTextChangedListener(new ButtonStateWatcher(this));
		submitButton.setOnClickListener(new SubmitClickListener(this));
	}
	
	public void submit() {
		AppManager.hideKeyboard(activity);
		String keyword = input.getText().toString().trim();
		if("".equals(keyword))
			Toast.makeText(activity, "请输入兑换码！", Toast.LENGTH_SHORT).show();
		else{
			callback.showMessage("星宝正为您激活会员卡");
			DisplayProvider.EXECUTOR.execute(new RedeemTask(this,keyword));
		}
	}
}
