/*
 * Runs one form for editing a single account field, chosen by the int extra EXTRA_EDIT_TYPE:
 * nickname, email, phone, password, inviter, child nickname, or the combined
 * nickname-plus-password "perfect info" form. onCreate builds the labels, one or two EditText rows
 * and a submit button from that type. onClick checks the input locally and then either updates
 * AppManager.accountInfo straight away through submitEdit or starts a background task behind a
 * non-cancelable progress dialog. On success submitEdit sets the activity result to the edit type
 * and finishes, and cancelling sets result 0 and finishes.
 */
package com.dorvetra.park.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.talrolor.common.data.CodecUtils;

import com.dorvetra.app.BaseActivity;
import com.dorvetra.model.BabyProfile;
import com.dorvetra.ui.BarActionListener;
import com.dorvetra.ui.StyledLabelView;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.ui.XbLayout;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.AppUtil;
import com.dorvetra.util.DisplayProvider;

public class AccountEditAct extends BaseActivity implements View.OnClickListener,BarActionListener{

	public static final int TYPE_NICKNAME = 1;
	
	public static final int TYPE_EMAIL = 2;
	
	public static final int TYPE_PHONE = 3;
	
	public static final int TYPE_PASSWORD = 4;
	
	public static final int TYPE_PERFECT_INFO = 5;
	
	public static final int TYPE_INVITER = 6;
	
	public static final int TYPE_CHILD_NICKNAME = 7;
	
	/**
	 * The caller must put one of the TYPE_* values under this key; an unknown value leaves every
	 * label null and is ignored by submitEdit's default branch.
	 */
	public static final String EXTRA_EDIT_TYPE = "com.dorvetra.intent.edittype";
	
	private static final int LEGACY_TYPE_NICKNAME = 1;
	
	private static final int LEGACY_TYPE_EMAIL = 2;
	
	private static final int LEGACY_DEFAULT_TYPE = 1;
	
	private XbLayout rootLayout;
	
	private EditText inputField;
	
	/**
	 * This field is only created for TYPE_PASSWORD and TYPE_PERFECT_INFO, and only those branches
	 * of onClick read it.
	 */
	private EditText confirmField;
	
	/**
	 * The edit type is read once in onCreate and drives the layout, the validation in onClick and
	 * the field written in submitEdit.
	 */
	private int editType;
	
	private int screenWidth;
	
	final AccountHelper helper;
	
	public AccountEditAct() {
		helper = new AccountHelper(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		editType = getIntent().getExtras().getInt(EXTRA_EDIT_TYPE);
		BabyProfile info = AppManager.accountInfo;
		screenWidth = AppManager.getScreenWidth(this);
		
		String targetHint = null;
		String confirmHint = null;
		String labelText = null;
		String inputText = null;
		String confirmText = null;
		int inputType = InputType.TYPE_CLASS_TEXT;
		String title = null;
		switch(editType){
		case TYPE_EMAIL:
			title = "修改邮箱";
			labelText = "邮箱";
			// The email prefill comes from accountInfo.remark, the same field submitEdit writes
			// when an email change succeeds; likewise the phone prefill below reads token.
			inputText = info.remark!=null?info.remark:null;
			targetHint = "输入常用邮箱";
			inputType = InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
			break;
		case TYPE_PHONE:
			title = "修改手机号";
			labelText = "手机";
			inputText = info.token!=null?info.token:null;
			targetHint = "输入常用手机号";
			inputType = InputType.TYPE_CLASS_PHONE;
			break;
		case TYPE_PASSWORD:
			title = "修改密码";
			labelText = "原密码";
			confirmText = "新密码";
			targetHint = "输入原有密码";
			inputType = InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD;
			confirmHint = "6~12位新密码";
			break;
		case TYPE_INVITER:
			title = "我的邀请人";
			labelText = "邀请人";
			inputText = null;
			targetHint = "邀请人的星宝ID";
			inputType = InputType.TYPE_CLASS_NUMBER;
			break;
		case TYPE_PERFECT_INFO:
			title = "完善信息";
			labelText = "昵称";
			inputText = null;
			targetHint = "中文或英文名称";
			confirmText = "密码";
			inputType = InputType.TYPE_CLASS_TEXT;
			confirmHint = "6~12位任意字符";
			break;
		case TYPE_CHILD_NICKNAME:
			title = "修改宝宝昵称";
			labelText = "昵称";
			// Both nickname types are only prefilled when the account is a phone account, so other
			// accounts start with an empty field.
			inputText = info.isPhoneAccount() ? info.nickname:null;
			targetHint = "可使用中文或英文";
			inputType = InputType.TYPE_CLASS_TEXT;
			break;
		case TYPE_NICKNAME:
			title = "修改我的昵称";
			labelText = "昵称";
			inputText = info.isPhoneAccount() ? info.account:null;
			targetHint = "可使用中文或英文";
			inputType = InputType.TYPE_CLASS_TEXT;
			break;
		}
		
		// The listener on any earlier root is cleared before a new root replaces it.
		if(rootLayout != null)
			rootLayout.setOnClickListener(null);
		rootLayout = new XbLayout(this);
		rootLayout.setId(2);
		rootLayout.setClickable(true);
		// The root has id 2, and onClick returns right after hiding the keyboard for that id, so
		// tapping the background never submits.
		rootLayout.setOnClickListener(this);//used to hide keyboard
		rootLayout.setBackgroundColor(0xFFEBEBEB);
		rootLayout.setScrollContainer(true);
		rootLayout.setVerticalScrollBarEnabled(true);
		
		TitleBar titleBar = new TitleBar(this, this);
		titleBar.setTitle(title);
		titleBar.setBackgroundColor(0xFF19B3EE);
		titleBar.layout(0, 0, screenWidth, TitleBar.titleBarWidth);
		rootLayout.addView(titleBar);
		
		float scaleWidth = AppManager.getScaleWidth(this);
		int rowHeight = Math.round(100 * scaleWidth);
		int marginWidth = Math.round(20 * scaleWidth);
		int topMargin = TitleBar.titleBarWidth + marginWidth;
		int rowRight = screenWidth - marginWidth;
		int padding = Math.round(20 * scaleWidth);
		
		StyledLabelView labelView = new StyledLabelView(this);
		labelView.text = labelText;
		labelView.textSize = 46.0f * scaleWidth;
		labelView.textColor = 0xFF666666;
		labelView.backgroundColor = 0xFFFFFFFF;
		labelView.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
		// For the two-row types the last border value is set to 0, so the first row does not draw
		// a border where the second row's label joins it.
		labelView.setBorders(0xFF888888, 1, 1, 1, 
				editType==TYPE_PASSWORD||editType==TYPE_PERFECT_INFO?0:1);
		labelView.padding = padding;
		int contentBottom = topMargin + rowHeight;
		labelView.layout(marginWidth, topMargin, rowRight, contentBottom);
		rootLayout.addView(labelView);
		
		// The input starts one pixel past the label's measured text width, so it fills the rest of
		// the row after the label text.
		int contentLeft = marginWidth + (int)labelView.getTextWidth()+1;
		contentBottom = topMargin + rowHeight;
		int contentRight = rowRight-padding;
		inputField = new EditText(this);
		inputField.setWidth(contentRight-contentLeft);
		inputField.setHeight(rowHeight);
		if(inputText != null)inputField.setText(inputText);
		inputField.setTextSize(TypedValue.COMPLEX_UNIT_PX,46.0f*scaleWidth);
		inputField.setTextColor(0xFF5ABBF6);
		inputField.setHint(targetHint);
		inputField.setHintTextColor(0xFFAAAAAA);
		inputField.setSingleLine();
		inputField.setInputType(inputType);
		inputField.setGravity(Gravity.CENTER_VERTICAL);
		inputField.setBackgroundResource(0);
		inputField.layout(contentLeft, topMargin, contentRight, contentBottom);
		rootLayout.addView(inputField);
		
		// A second labelled password row is added only for password changes (new password) and
		// perfect info (password), directly below the first row.
		if(editType == TYPE_PASSWORD || editType == TYPE_PERFECT_INFO){
			topMargin = contentBottom;
			contentBottom = topMargin + rowHeight;
			StyledLabelView confirmLabelView = labelView.copy();
			confirmLabelView.text = confirmText;
			confirmLabelView.setBorders(0xFF888888, 1, 4, 1, 1);
			confirmLabelView.layout(marginWidth, topMargin, rowRight, contentBottom);
			rootLayout.addView(confirmLabelView);
			
			confirmField = new EditText(this);
			confirmField.setWidth(contentRight-contentLeft);
			confirmField.setHeight(rowHeight);
			confirmField.setTextSize(TypedValue.COMPLEX_UNIT_PX,46.0f*scaleWidth);
			confirmField.setTextColor(0xFF5ABBF6);
			confirmField.setHint(confirmHint);
			confirmField.setHintTextColor(0xFFAAAAAA);
			confirmField.setSingleLine();
			confirmField.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
			confirmField.setGravity(Gravity.CENTER_VERTICAL);
			confirmField.setBackgroundResource(0);
			confirmField.layout(contentLeft, topMargin, contentRight, contentBottom);
			rootLayout.addView(confirmField);
		}
		
		// The submit button sits two margins below the last row, whether that is the first or the
		// second one.
		topMargin = contentBottom+marginWidth*2;
		contentBottom = topMargin + rowHeight;
		StyledLabelView confirmView = labelView.copy();
		confirmView.setOnClickListener(this);
		// Id 1 separates the submit button from the root (id 2) in onClick.
		confirmView.setId(1);
		confirmView.cornerRadius = 10.0f;
		confirmView.text = editType == TYPE_PERFECT_INFO?"提交信息":"提交修改";
		confirmView.textColor = 0xFFFFFFFF;
		confirmView.subText = null;
		confirmView.backgroundColor = 0xFF6CD047;
		confirmView.gravity = Gravity.CENTER|Gravity.CENTER_VERTICAL;
		confirmView.setBorders(0, 1, 1, 1, 1);
		confirmView.padding = 0;
		confirmView.setHilighted(0xFF0066CC);
		confirmView.layout(marginWidth, topMargin, rowRight, contentBottom);
		rootLayout.addView(confirmView);
		
		setContentView(rootLayout);
	}

	@Override
	public String getPageName() {
		return "我的-信息修改";
	}

	@Override
	public void onClick(View v) {
		
		AppManager.hideKeyboard(this);
		if(v.getId() == 2){
			return;
		}
		
		// An empty first field is rejected for every type before any per-type checks run.
		if(inputField.getText().length() == 0){
			Toast.makeText(AccountEditAct.this, 
					"输入的内容不能为空，请重试", 
					Toast.LENGTH_SHORT).show();
			return;
		}
			
		String results = null;
		String code = null;
		String result = null;
		switch(editType){
		case TYPE_EMAIL:
			result = inputField.getText().toString();
			if(AppUtil.isEmail(result)){
				if(result.equals(AppManager.accountInfo.remark)){
					results = "请输入新的电子邮箱地址";
				}else{
					code = "email";
				}
			}else{
				results = "请输入正确的电子邮箱地址";
			}
			break;
		case TYPE_NICKNAME:
			int length = inputField.getText().length();
			result = inputField.getText().toString();
			// Nicknames must be 2 to 20 characters long, must not contain "@", must not look like
			// a phone number and must pass isValidNickname; the checks run in that order and the
			// first failure sets the message.
			if( length >= 2 && length <= 20){
				if(result.contains("@")){
					results = "昵称中不能包含@字符";
				}else if(AppUtil.isPhoneNumber(result)){
					results = "不能使用手机号作为昵称";
				}else if(!AppUtil.isValidNickname(result)){
					results = "昵称只能包含数字、字母、汉字、_";
				}else{
					code = "uname";
				}
			}else{
				results = "请输入正确的昵称：长度为2~20个汉字或字母";
			}
			break;
		case TYPE_PHONE:
			result = inputField.getText().toString();
			if(AppUtil.isPhoneNumber(result)){
				if(result.equals(AppManager.accountInfo.token)){
					results = "请输入新的手机号";
				}else{
					code = "mdn";
				}
			}else{
				results = "请输入正确的手机号";
			}
			break;
		case TYPE_PASSWORD:
			length = inputField.getText().length();
			if(length < 6 || length>12){
				results = "请输入正确的原密码/新密码（6~12位任意字符）";
				break;
			}
			length = confirmField.getText().length();
			if(length < 6 || length>12){
				results = "请输入正确的原密码/新密码（6~12位任意字符）";
				break;
			}
			code = "pwd";
			// Nothing is sent in plain text: the payload is md5(old) followed by md5(new), two
			// hash strings joined together.
			result = CodecUtils.md5(inputField.getText().toString());
			result += CodecUtils.md5(confirmField.getText().toString());
			break;
		// The inviter value gets no check beyond the non-empty test; the numeric input type is the
		// only limit on it.
		case TYPE_INVITER:
			code = "inviter";
			result = inputField.getText().toString();
			break;
		case TYPE_CHILD_NICKNAME:
			length = inputField.getText().length();
			result = inputField.getText().toString();
			if( length >= 2 && length <= 20){
				if(result.contains("@")){
					results = "昵称中不能包含@字符";
				}else if(AppUtil.isPhoneNumber(result)){
					results = "不能使用手机号作为昵称";
				}else if(!AppUtil.isValidNickname(result)){
					results = "昵称只能包含数字、字母、汉字、_";
				}else{
					code = "childname";
				}
			}else{
				results = "请输入正确的昵称：长度为2~20个汉字或字母";
			}
			break;
		case TYPE_PERFECT_INFO:
			length = inputField.getText().length();
			result = inputField.getText().toString();
			// Unlike the other nickname branches, each failure breaks straight out here, so a bad
			// nickname stops before the password length is checked.
			if( length >= 2 && length <= 20){
				if(result.contains("@")){
					results = "昵称中不能包含@字符";
					break;
				}else if(AppUtil.isPhoneNumber(result)){
					results = "不能使用手机号作为昵称";
					break;
				}else if(!AppUtil.isValidNickname(result)){
					results = "昵称只能包含数字、字母、汉字、_";
					break;
				}
			}else{
				results = "请输入正确的昵称：长度为2~20个汉字或字母";
				break;
			}
			length = confirmField.getText().length();
			if(length < 6 || length>12){
				results = "请输入正确的密码（6~12位任意字符）";
				break;
			}
			code = "perfect";
			// The perfect-info payload is md5(password) followed by the raw nickname, so whoever
			// reads it must split off the hash prefix.
			result = CodecUtils.md5(confirmField.getText().toString());
			result += inputField.getText().toString();
			break;
		}
		if(results != null){
			Toast.makeText(AccountEditAct.this, 
					results, 
					Toast.LENGTH_SHORT).show();
		}else{
			
			// A child nickname change skips the network tasks and is applied to accountInfo at
			// once, even though a "childname" code was set.
			if(editType == TYPE_CHILD_NICKNAME){
				submitEdit();
			}else if(code != null && result != null){
				// Perfect info runs AccountEditTask with only the combined payload, while every
				// other change runs ModifyInfoTask with the code and payload. Both dialogs are
				// non-cancelable so the user cannot leave the form in the middle of a submit.
				if("perfect".equals(code)){
					final ProgressDialog progressDialog = new ProgressDialog(this);
					progressDialog.setCancelable(false);
					progressDialog.setMessage("正在提交信息...");
					progressDialog.show();
					final String modifyResult = result;
					DisplayProvider.EXECUTOR.execute(new AccountEditTask(this,modifyResult,progressDialog));
				}else{
					final ProgressDialog progressDialog = new ProgressDialog(this);
					progressDialog.setCancelable(false);
					progressDialog.setMessage("正在提交修改...");
					progressDialog.show();
					final String modifyCode = code;
					final String modifyResult = result;
					DisplayProvider.EXECUTOR.execute(new ModifyInfoTask(this,modifyCode,modifyResult,progressDialog));
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			// Back goes through onAction(0), the same cancel path the title bar uses, so the
			// keyboard is hidden and result 0 is set.
			AccountEditAct.this.onAction(0);
			result = true;
		}
		return result;
	}
	
	/**
	 * Writes the accepted value into the shared AppManager.accountInfo, shows a success toast, and
	 * finishes with the edit type as the result code. The first field must still hold the value
	 * that was submitted.
	 */
	final void submitEdit(){
		String msg = null;
		switch(editType){
		case TYPE_INVITER:
			// This parses the field as a long and stores it in accountInfo.lastSignTime.
			long result = Long.valueOf(inputField.getText().toString());
			AppManager.accountInfo.lastSignTime = result;
			msg = "邀请人填写完成";
			break;
		case TYPE_PHONE:
			String myPhone = inputField.getText().toString();
			AppManager.accountInfo.token = myPhone;
			// Besides the new phone number this also sets points to 1, just as the email branch
			// sets studyDays to 1.
			AppManager.accountInfo.points = 1;
			msg = "手机号修改成功";
			break;
		case TYPE_EMAIL:
			String email = inputField.getText().toString();
			AppManager.accountInfo.remark = email;
			AppManager.accountInfo.studyDays = 1;
			msg = "邮箱地址修改成功";
			break;
		case TYPE_CHILD_NICKNAME:
			String cNickname = inputField.getText().toString();
			AppManager.accountInfo.nickname = cNickname;
			msg = "宝宝昵称修改成功";
			break;
		case TYPE_NICKNAME:
			String myNickname = inputField.getText().toString();
			AppManager.accountInfo.account = myNickname;
			msg = "我的昵称修改成功";
			break;
		case TYPE_PERFECT_INFO:
			String nickname = inputField.getText().toString();
			AppManager.accountInfo.account = nickname;
			msg = "信息已完善，可使用账号密码登录";
			break;
		// A password change updates no local field; only the toast and the result code show it
		// happened.
		case TYPE_PASSWORD:
			msg = "密码修改成功";
			break;
		default:
			return;
		}
		
		Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
		// Edit types start at 1, so a success result never matches the 0 used for cancel.
		setResult(editType);
		finish();
	}

	@Override
	public void onAction(int action) {
		AppManager.hideKeyboard(this);
		// Result 0 is RESULT_CANCELED, which tells the caller that nothing was changed.
		setResult(0);
		this.finish();
	}
}
