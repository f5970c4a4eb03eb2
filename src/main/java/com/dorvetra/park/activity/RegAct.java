/*
 * Builds a registration form entirely in code and checks its input before handing it off. onCreate
 * places each label and text field at explicit pixel coordinates, moving a y offset down row by
 * row with sizes scaled to screen width. onClick serves the register button, the login link and
 * the root layout. On register, the fields are checked in a fixed order and the first failure is
 * shown as a toast. On success, a filled BabyProfile goes to a RegTask on DisplayProvider.EXECUTOR
 * while a progress dialog blocks the screen. A flag read from the launching intent is passed on to
 * LoginAct.
 */
package com.dorvetra.park.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dorvetra.app.BaseActivity;
import com.dorvetra.model.BabyProfile;
import com.dorvetra.ui.PromptOverlay;
import com.dorvetra.ui.StyledLabelView;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.ui.XbLayout;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.AppUtil;
import com.dorvetra.util.DisplayProvider;
import cn.talrolor.common.data.CodecUtils;

/**
 * 注册界面
 */
public class RegAct extends BaseActivity implements View.OnClickListener {

    /**
     * onClick has no case for the root layout's ID, so a tap on the background only runs the
     * shared keyboard-hiding step.
     */
    private static final int ID_ROOT_LAYOUT = 6;
    private final static int ID_LOGIN_LINK = 3;
    private final static int ID_REGISTER = 4;

    private XbLayout rootLayout;
    private EditText nicknameInput;
    private EditText emailInput;
    private EditText phoneInput;
    private EditText passwordInput;
    private EditText inviteCodeInput;
    private StyledLabelView hintView;

    /**
     * Intent extra key. onCreate reads it into fromAccountManager, and the login link writes the
     * same key when it starts LoginAct.
     */
    public final static String EXTRA_TO_ACCOUNT_MANAGER = "com.dorvetra.park.activity.RegAct_TOACCOUNTMANAGERACT";
    boolean fromAccountManager = false;


    @Override
    public String getPageName() {
        return "账号注册";
    }

	final RegHandler regHandler = new RegHandler(this);

    @Override
    public void onClick(View v) {
        // Runs before the switch for every click, including taps on the root layout that match no
        // case.
        AppManager.hideKeyboard(this);
        switch (v.getId()){
        case ID_LOGIN_LINK:
            // Passes the flag on unchanged. The finish() that follows removes this screen, so
            // going back from LoginAct does not return here.
            Intent intent = new Intent(this, LoginAct.class);
            intent.putExtra(EXTRA_TO_ACCOUNT_MANAGER, fromAccountManager);
            this.startActivity(intent);
            finish();
            break;
        case ID_REGISTER:
            // Each check runs only while msg is still null, so the user sees only the first rule
            // that failed. Valid values go into the profile as follows: nickname in account, email
            // in remark, phone in token, encoded password in avatarUrl and invite code in
            // lastSignTime.
            BabyProfile p = new BabyProfile();
            String msg = null;
            
            String nickName = nicknameInput.getText().toString();
            // Length counts UTF-16 chars, so "a" fails, "ab" passes and a 17-character name fails.
            // The @ and phone-number checks keep the name from looking like the other two
            // identifiers.
            if (nickName.length() < 2 || nickName.length() > 16) {
                msg = "请输入正确的账号名：长度为2~16个汉字或字母";
            } else if (nickName.contains("@")){
            	msg = "账号名中不能包含@字符";
            } else if (AppUtil.isPhoneNumber(nickName)){
            	msg = "不能使用手机号作为账号名";
            } else if (!AppUtil.isValidNickname(nickName)){
            	msg = "账户名只能包含数字、字母、汉字、_";
            }else {
                p.account = nickName;
            }
            // Stays true unless the email box is empty. A malformed email sets msg, which stops
            // the chain anyway.
            boolean hasEMail = true;
            if (msg == null) {
                String emailStr = emailInput.getText().toString();
                if (emailStr.length() == 0) {
                    hasEMail = false;
                } else {
                    if (AppUtil.isEmail(emailStr)){
                        p.remark = emailStr;
                    }else {
                        msg = "请输入正确的邮箱地址";
                    }
                }
            }
            if (msg == null) {
                String mobile = phoneInput.getText().toString();
                // Example: with email and phone both empty, hasEMail is false and msg becomes the
                // "email or phone" message. The token is still set to "", but the profile is never
                // sent because msg is non-null.
                if (mobile.length() == 0) {
                    if (!hasEMail) {
                        msg = "请填写邮箱或者手机号";
                    }
                    p.token = "";
                } else {
                	if (AppUtil.isPhoneNumber(mobile)){
                		p.token = mobile;
                	} else {
                		msg = "请输入正确的手机号";
                	}
                }
            }

            if (msg == null) {
                String password = passwordInput.getText().toString();
                // Length bounds are inclusive. A 5-character password fails, while 6- and
                // 12-character passwords pass.
                if (password.length() < 6 || password.length() > 12) {
                    msg = "密码为6~12位任意字符";
                } else {
                    // Only the CodecUtils.encode result is stored in the profile; the typed text
                    // is not copied into it.
                    p.avatarUrl = CodecUtils.encode(password);
                }
            }

            if (msg == null) {
                String inviteCode = inviteCodeInput.getText().toString();
                // An empty code passes. A non-empty code must be 5 to 9 chars long, so "1234"
                // fails and "12345" passes. The field's number input type limits the keyboard, but
                // this check looks only at length. The text is parsed with 0 as the fallback.
                if ((inviteCode == null) || "".equals(inviteCode) || (inviteCode.length() >= 5 && inviteCode.length() <= 9)) {
                    p.lastSignTime = CodecUtils.parseLong(inviteCode, 0L);
                } else {
                    msg = "邀请码为5~9位星宝ID，可不填";
                }
            }
            if (msg == null) {
                // The dialog cannot be cancelled and is handed to RegTask together with this
                // activity and the profile. Nothing in this class dismisses it.
                ProgressDialog pd = new ProgressDialog(this);
                pd.setCancelable(false);
                pd.setMessage("正在注册账号...");
                pd.show();
                DisplayProvider.EXECUTOR.execute(new RegTask(this, p, pd));
            } else {
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag becomes true only when the extras exist, contain the key and hold true. Any
        // other case leaves the default false.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null && bundle.containsKey(EXTRA_TO_ACCOUNT_MANAGER) && bundle.getBoolean(EXTRA_TO_ACCOUNT_MANAGER)) {
        	fromAccountManager = true;
        }

        // The root gets ID 6 and this activity as its click listener. Every child is positioned by
        // its own layout() call rather than by layout params.
        rootLayout = new XbLayout(this);
        rootLayout.setId(ID_ROOT_LAYOUT);
        rootLayout.setOnClickListener(this);
        rootLayout.setBackgroundColor(0xFFF5F5F5);

        rootLayout.setScrollContainer(true);
        rootLayout.setVerticalScrollBarEnabled(true);

        TitleBar tb = new TitleBar(this, null);
        tb.title = "用户注册";
        tb.setBackgroundColor(0xFF19B3EE);
        tb.layout(0, 0, AppManager.getScreenWidth(this), TitleBar.titleBarWidth);
        rootLayout.addView(tb);

        // All sizes scale with the screen-width factor. At scale 1.0, rawHeight is 100 and vgap,
        // px and padding are each 20. Rows span from vgap to screenWidth minus vgap.
        float scale = AppManager.getScaleWidth(this);
        int rawHeight = Math.round(100 * scale);
        int vgap = Math.round(20 * scale);
        int px = Math.round(20 * scale);
        // ty is the running top edge. The first row starts one vgap below the title bar.
        int ty = TitleBar.titleBarWidth + vgap;

        int right = AppManager.getScreenWidth(this) - vgap;
        int padding = Math.round(20 * scale);

        StyledLabelView slv = new StyledLabelView(this);
        slv.text = "昵称";
        slv.textSize = 46 * scale;
        slv.textColor = 0xFF666666;
        slv.subText = "*";
        slv.subTextSize = 36 * scale;
        slv.subTextColor = Color.RED;
        slv.backgroundColor = Color.WHITE;
        slv.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        slv.setBorders(Color.GRAY, 1, 1, 1, 0);
        slv.padding = padding;
        slv.layout(vgap, ty, right, ty + rawHeight);
        rootLayout.addView(slv);
        // The text field starts past room for two label characters. At scale 1.0 this is 20 + 40 +
        // round(2×46) = 152, and the field ends at editRight, one padding inside the row.
        int divider = vgap + px * 2 + Math.round(2*slv.textSize);
        int editRight = right - padding;
        nicknameInput = new EditText(this);
        nicknameInput.setWidth(editRight - divider);
        nicknameInput.setHeight(rawHeight);
        nicknameInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, 46 * scale);
        nicknameInput.setTextColor(0xFF5ABBF6);
        nicknameInput.setHint("中文或英文名称");
        nicknameInput.setHintTextColor(0xFFAAAAAA);
        nicknameInput.setSingleLine();
        nicknameInput.setGravity(Gravity.CENTER_VERTICAL);
        nicknameInput.setBackgroundResource(0);
        nicknameInput.layout(divider, ty, editRight, ty + rawHeight);
        rootLayout.addView(nicknameInput);
        
        // Each row moves ty down by exactly rawHeight, so the bordered labels sit edge to edge.
        ty += rawHeight;
        // The copy inherits the nickname label's style and borders. Only the text changes, and the
        // red star is removed.
        StyledLabelView slvPhone = slv.copy();
        slvPhone.text = "手机";
        slvPhone.subText = null;
        slvPhone.layout(vgap, ty, right, ty+rawHeight);
        rootLayout.addView(slvPhone);
        
        phoneInput = new EditText(this);
        phoneInput.setWidth(editRight - divider);
        phoneInput.setHeight(rawHeight);
        phoneInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, 46 * scale);
        phoneInput.setTextColor(0xFF5ABBF6);
        phoneInput.setHint("您的常用手机号");
        phoneInput.setHintTextColor(0xFFAAAAAA);
        phoneInput.setSingleLine();
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneInput.setGravity(Gravity.CENTER_VERTICAL);
        phoneInput.setBackgroundResource(0);
        phoneInput.layout(divider, ty, editRight, ty + rawHeight);
        rootLayout.addView(phoneInput);
        
        ty += rawHeight;
        StyledLabelView slvMail = slvPhone.copy();
        slvMail.text = "邮箱";
        slvMail.layout(vgap, ty, right, ty+rawHeight);
        rootLayout.addView(slvMail);
        
        emailInput = new EditText(this);
        emailInput.setWidth(editRight - divider);
        emailInput.setHeight(rawHeight);
        emailInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, 46 * scale);
        emailInput.setTextColor(0xFF5ABBF6);
        emailInput.setHint("您的常用邮箱(可选)");
        emailInput.setHintTextColor(0xFFAAAAAA);
        emailInput.setSingleLine();
        emailInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS|InputType.TYPE_CLASS_TEXT);
        emailInput.setGravity(Gravity.CENTER_VERTICAL);
        emailInput.setBackgroundResource(0);
        emailInput.layout(divider, ty, editRight, ty + rawHeight);
        rootLayout.addView(emailInput);
        
        ty += rawHeight;
        StyledLabelView slvPassword = slvMail.copy();
        slvPassword.text = "密码";
        slvPassword.subText = "*";
        slvPassword.layout(vgap, ty, right, ty+rawHeight);
        rootLayout.addView(slvPassword);
        
        passwordInput = new EditText(this);
        passwordInput.setWidth(editRight - divider);
        passwordInput.setHeight(rawHeight);
        passwordInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, 46 * scale);
        passwordInput.setTextColor(0xFF5ABBF6);
        passwordInput.setHint("6~12位任意字符");
        passwordInput.setHintTextColor(0xFFAAAAAA);
        passwordInput.setSingleLine();
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setGravity(Gravity.CENTER_VERTICAL);
        passwordInput.setBackgroundResource(0);
        passwordInput.layout(divider, ty, editRight, ty + rawHeight);
        rootLayout.addView(passwordInput);
        
        ty += rawHeight;
        // Copies the nickname label again but turns on all four border sides, which closes off the
        // stacked block at its last row.
        StyledLabelView slvInviteCode = slv.copy();
        slvInviteCode.text = "邀请码";
        slvInviteCode.setBorders(Color.GRAY, 1, 1, 1, 1);
        slvInviteCode.subText = null;
        slvInviteCode.layout(vgap, ty, right, ty+rawHeight);
        rootLayout.addView(slvInviteCode);
        
        // Leaves room for the three-character label. At scale 1.0 this is 60 + round(3×46) = 198.
        int divider3 = vgap + px * 2 + Math.round(3*slv.textSize);
        inviteCodeInput = new EditText(this);
        inviteCodeInput.setWidth(editRight - divider3);
        inviteCodeInput.setHeight(rawHeight);
        inviteCodeInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, 46 * scale);
        inviteCodeInput.setTextColor(0xFF5ABBF6);
        inviteCodeInput.setHint("邀请人星宝ID(可选)");
        inviteCodeInput.setHintTextColor(0xFFAAAAAA);
        inviteCodeInput.setSingleLine();
        inviteCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        inviteCodeInput.setGravity(Gravity.CENTER_VERTICAL);
        inviteCodeInput.setBackgroundResource(0);
        inviteCodeInput.layout(divider3, ty, editRight, ty + rawHeight);
        rootLayout.addView(inviteCodeInput);
        
        ty += rawHeight;
        hintView = new StyledLabelView(this);
        hintView.text = "至少提供手机号、邮箱中的一个";
        hintView.textSize = 46 * 0.8f * scale;
        hintView.textColor = 0xFFFF0000;
        hintView.gravity = Gravity.CENTER;
        hintView.padding = padding;
        // The hint row is 0.8 of a normal row. At scale 1.0 a row starting at ty = 620 ends at
        // 700.
        int hintBottom = (int)(ty+0.8f*rawHeight);
        hintView.layout(vgap, ty, right, hintBottom);
        rootLayout.addView(hintView);
        
        // Leaves two vgaps of space before the button.
        ty = hintBottom + 2*vgap;
        // Built as a copy of the nickname label, then text, colours, gravity, padding and borders
        // are overridden. The borders become transparent, so the rounded green fill shows without
        // an outline.
        StyledLabelView registerView = slv.copy();
        registerView.setOnClickListener(this);
        registerView.setId(ID_REGISTER);
        registerView.cornerRadius = 10f;
        registerView.text = "注册";
        registerView.textColor = Color.WHITE;
        registerView.subText = null;
        registerView.backgroundColor = 0xFF6CD047;
        registerView.gravity = Gravity.CENTER;
        registerView.setBorders(Color.TRANSPARENT, 1, 1, 1, 1);
        registerView.padding = 0;
        int regHilightColor = 0xFF0066CC;
        registerView.setHilighted(regHilightColor);
        registerView.layout(vgap, ty, right, ty + rawHeight);

        rootLayout.addView(registerView);
        
        // The login link sits one vgap below the button and has the same row height.
        ty += rawHeight + vgap;
        StyledLabelView loginLink = new StyledLabelView(this);
        loginLink.setOnClickListener(this);
        loginLink.setId(ID_LOGIN_LINK);
        loginLink.padding = padding;
        loginLink.text = "已有账号，直接登录";
        loginLink.textSize = 46 * scale;
        loginLink.textColor = 0xFF5ABBF6;
        loginLink.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        loginLink.enableHighlight(Color.TRANSPARENT, 0xFFFF992A);
        loginLink.setMark(0xFF9A9A9A, Math.round(26 * scale), Math.round(48 * scale), 1);
        loginLink.layout(vgap, ty, right, ty + rawHeight);

        rootLayout.addView(loginLink);
        setContentView(rootLayout);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back simply finishes this screen. Other keys return false without calling super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return false;
    }

    PromptOverlay layoutHelper;

    @Override
    protected void onResume() {
        // The overlay is built on the root before super.onResume. Each resume stores a fresh
        // result in layoutHelper.
        layoutHelper = PromptOverlay.show(rootLayout, this);
        super.onResume();
    }
}
