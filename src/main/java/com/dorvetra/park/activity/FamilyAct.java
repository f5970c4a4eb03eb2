/*
 * Builds and runs a profile screen for a parent account and its child. It shows rows for the
 * avatar, nickname, parent role, account, child avatar, child nickname, birthday and gender,
 * placed by hand with absolute coordinates inside a scroll view. Each row is a StyledLabelView
 * whose view id (1 to 10) picks the action in onClick: opening another activity, toggling one of
 * two two-way choice pairs, or showing a birthday picker. Role, gender and birthday changes are
 * submitted on DisplayProvider.EXECUTOR behind a progress dialog that can't be cancelled. userInfo
 * comes from AppManager.accountInfo, and some child-activity results set AppManager.debugMode,
 * which makes onResume repaint rows through refreshItems.
 */
package com.dorvetra.park.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.dorvetra.app.BaseActivity;
import com.dorvetra.model.BabyProfile;
import com.dorvetra.park.R;
import com.dorvetra.ui.StyledLabelView;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.ui.XbLayout;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.DisplayProvider;

import java.util.Calendar;

public class FamilyAct extends BaseActivity implements DatePickerDialog.OnDateSetListener, View.OnClickListener
{
	private static final int REQ_HEAD_PARENT_ALT	= 1;
	private static final int REQ_NICKNAME_PICK	= 2;
	private static final int REQ_ACCOUNT_EDIT_BIRTHDAY = 3;
	private static final int REQ_ACCOUNT_MANAGE	= 4;
	private static final int REQ_BABY_HEAD		= 5;
	private static final int REQ_BABY_NICKNAME = 	6;
	private static final int ACTION_ACCOUNT_EDIT_NAME = 7;
	private static final int ACTION_SUBMIT_PARENT = 8;
	private static final int ACTION_SUBMIT_BIRTHDAY = 9;
	private static final int ACTION_SUBMIT_GENDER = 10;
	/**
	 * Choice values for submitSelection. STATE_FATHER picks the first item of a pair (father or
	 * boy) and STATE_MOTHER the second (mother or girl). The value is also the role or gender code
	 * packed into the submitted parameter.
	 */
	private static final int STATE_FATHER	= 1;
	private static final int STATE_MOTHER	= 2;
	private static final int STATE_OTHER	= 3;
	
	private StyledLabelView avatarItem;
	private StyledLabelView relationItem;
	private StyledLabelView fatherItem;
	private StyledLabelView motherItem;
	private StyledLabelView boyItem;
	private StyledLabelView girlItem;
	private StyledLabelView nicknameItem;
	private StyledLabelView accountItem;
	private StyledLabelView babyAvatarItem;
	StyledLabelView babyBirthdayItem;
	private StyledLabelView babyGenderItem;
	private StyledLabelView babyNicknameItem;
	
    final FamilyLoadListener loadListener = new FamilyLoadListener(this);
    /**
     * Holds the same object as AppManager.accountInfo. refreshItems compares role and gender with
     * 1 and 2. birthday is a yyyymmdd int, and 0 makes the picker open on today.
     */
    BabyProfile userInfo;
    
    /**
     * Marks one item of a two-way choice as selected and submits the change in the background.
     * forParent picks the father/mother pair, otherwise the boy/girl pair, and option decides
     * which item of the pair is item1. The chosen item shows its right icon and stops taking
     * clicks, so it can't be resubmitted. The other item is reset and made clickable again, but
     * only if it was showing as selected.
     */
    private void submitSelection(int option, boolean forParent)
    {
    	StyledLabelView item1, item2;
    	
    	if(forParent)
    	{
    		if(option == STATE_FATHER)
    		{
    			item1 = fatherItem;
    			item2 = motherItem;
    		}
    		else
    		{
    			item1 = motherItem;
    			item2 = fatherItem;
    		}
    	}
    	else
    	{
    		if(option == STATE_FATHER)
    		{
    			item1 = boyItem;
    			item2 = girlItem;
    		}
    		else
    		{
    			item1 = girlItem;
    			item2 = boyItem;
    		}
    	}
    	
    	item1.rightIconEnabled = true;
    	item1.setClickable(false);
    	item1.invalidate();
    	
    	if(item2.rightIconEnabled)
    	{
    		item2.rightIconEnabled = false;
    		item2.setClickable(true);
    		item2.invalidate();
    	}
    	
    	// the role is packed above the two low bits that hold the gender
    	int param = forParent ? (option << 2 | userInfo.gender) : (userInfo.role << 2 | option);
    	
    	// The dialog can't be cancelled and is handed to the task along with param, so the screen
    	// stays blocked while the submit runs.
    	ProgressDialog pd = new ProgressDialog(this);
		pd.setCancelable(false);
		pd.setMessage("正在提交修改...");
		pd.show();
    	
    	DisplayProvider.EXECUTOR.execute(new SubmitSelectionTask(this, param, pd));
    }
    
    /**
     * Syncs the four choice items with userInfo.role and userInfo.gender, making the selected item
     * unclickable. With instantly false only the fields are set, which is what onCreate needs
     * before the first draw. With instantly true the items are also invalidated.
     */
    final void refreshItems(boolean instantly)
    {
    	fatherItem.rightIconEnabled = userInfo.role == 1;
    	fatherItem.setClickable(userInfo.role != 1);
		motherItem.rightIconEnabled = userInfo.role == 2;
		motherItem.setClickable(userInfo.role != 2);
		
		boyItem.rightIconEnabled = userInfo.gender == 1;
		boyItem.setClickable(userInfo.gender != 1);
		girlItem.rightIconEnabled = userInfo.gender == 2;
		girlItem.setClickable(userInfo.gender != 2);
		
		if(instantly)
		{
			fatherItem.invalidate();
			motherItem.invalidate();			
			boyItem.invalidate();
			girlItem.invalidate();
		
			// Without this flag the function stops here, and the avatar, nickname, account and
			// birthday rows keep what they already show.
			if(!AppManager.debugMode)
			{
				return;
			}
			Resources res = getResources();
		
			avatarItem.arrowIcon = userInfo.getParentHead(res);
			avatarItem.invalidate();
			
			if(userInfo.isMember())
			{
				// These lines repeat the nickname and account rules from onCreate, so both places
				// must be changed together.
				nicknameItem.subText = userInfo.isPhoneAccount() ? userInfo.getDisplayName() : "未设置";
				nicknameItem.arrowIcon = AppManager.decodeResource(res, R.drawable.user_edit);
				nicknameItem.setClickable(true);
			
				if(userInfo.isPhoneAccount())
					accountItem.subText = "已经登录";
				else
					accountItem.subText = userInfo.getDisplayName();
			}
			else
			{
				nicknameItem.subText = "登录后显示";
				nicknameItem.arrowIcon = null;
				nicknameItem.setClickable(false);
				accountItem.subText = "未登录";
			}
			nicknameItem.invalidate();
			accountItem.invalidate();
		
			babyAvatarItem.arrowIcon = userInfo.getChildHead(getResources());
			babyAvatarItem.invalidate();
			babyBirthdayItem.subText = userInfo.getBirthdayText();
			babyBirthdayItem.invalidate();
		}
    }
    
	@Override
	public String getPageName() 
	{
		return "我的信息";
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Request 0 comes from the avatar row (id 1), and result code 6 reloads the parent avatar.
		// Handled results set AppManager.debugMode, and since this callback runs before onResume,
		// onResume then does the full refresh.
		if(requestCode == 0)
		{
			if(resultCode == 6)
			{
				avatarItem.arrowIcon = userInfo.getParentHead(getResources());
				avatarItem.invalidate();
				AppManager.debugMode = true;
			}
		}
		else if(requestCode == REQ_HEAD_PARENT_ALT)
		{
			if(resultCode == 6)
			{
				babyAvatarItem.arrowIcon = userInfo.getChildHead(getResources());
				babyAvatarItem.invalidate();
				AppManager.debugMode = true;
			}
		}
		else if(requestCode == REQ_ACCOUNT_EDIT_BIRTHDAY)
		{
			if(resultCode == 1)
			{
				nicknameItem.subText = userInfo.getDisplayName();
				nicknameItem.setClickable(true);
				nicknameItem.invalidate();
				AppManager.debugMode = true;
			}
			else if(resultCode == 7)
			{
				// An empty nickname is shown as 星宝, as in onCreate and the picker title. This
				// branch doesn't set the flag, so onResume leaves the other rows as they are.
				babyNicknameItem.subText = "".equals(userInfo.nickname) ? "星宝" : userInfo.nickname;
				babyNicknameItem.invalidate();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View view) 
	{
		int viewID = view.getId();
		// Dispatches on the ids set in onCreate: 1 and 6 open avatar screens, 2 and 7 nickname
		// editors, 5 account or login, 3/4 and 9/10 the role and gender pairs, and 8 the birthday
		// picker.
		switch(viewID)
		{
		case 1:
			// The child extra tells HeadImageAct which avatar to edit. Using request 0 here and
			// request 1 below lets onActivityResult repaint the matching row.
			Intent intent4 = new Intent(this, HeadImageAct.class);
			intent4.putExtra("child", false);
			startActivityForResult(intent4, 0);
			break;
			
		case 6:
			Intent intent5 = new Intent(this, HeadImageAct.class);
			intent5.putExtra("child", true);
			startActivityForResult(intent5, 1);
			break;
		
		case 2:
			Intent intent = new Intent(this, AccountEditAct.class);
			intent.putExtra("com.dorvetra.intent.edittype", 1);
			startActivityForResult(intent, 3);
			overridePendingTransition(R.anim.slidein_rtl, R.anim.slideout_rtl);
			break;
			
		case 5:
			// Members go to account management and others to login. This screen is started without
			// a result, so the row text changes only through a later refreshItems call.
			Intent intent2 = userInfo.isMember() ? new Intent(this, AccountManagerAct.class) : new Intent(this, LoginAct.class);
			startActivity(intent2);
			overridePendingTransition(R.anim.slidein_rtl, R.anim.slideout_rtl);
			break;
			
		case 7:
			Intent intent6 = new Intent(this, AccountEditAct.class);
			intent6.putExtra("com.dorvetra.intent.edittype", 7);
			startActivityForResult(intent6, 3);
			overridePendingTransition(R.anim.slidein_rtl, R.anim.slideout_rtl);
			break;
			
		case 3:
		{
			submitSelection(STATE_FATHER, true);
			break;
		}
			
		case 4:
			submitSelection(STATE_MOTHER, true);
			break;
			
		case 9:
		{
			submitSelection(STATE_FATHER, false);
			break;
		}
			
		case 10:
			submitSelection(STATE_MOTHER, false);
			break;
			
		case 8:
		{
			Calendar now = Calendar.getInstance();
			int year, month, day;
			// A birthday of 0 opens the picker on today.
			if(userInfo.birthday == 0)
			{
				year = now.get(Calendar.YEAR);
				month = now.get(Calendar.MONTH);
				day = now.get(Calendar.DAY_OF_MONTH);
			}
			else
			{
				// Unpacks yyyymmdd. For example, 20190315 gives year 2019; the remainder 315 then
				// gives month 3 - 1 = 2, because Calendar months start at 0, and day 15.
				int tmp = userInfo.birthday;
				year = tmp / 10000;
				tmp %= 10000;
				month = tmp / 100 - 1;
				day = tmp % 100;
			}
			
			DatePickerDialog picker = new DatePickerDialog(this, this, year, month, day);

            picker.setTitle(new StringBuilder("".equals(userInfo.nickname) ? "星宝" : userInfo.nickname).append("的生日").toString());
           
            // getDatePicker and the min/max limits are used only on API 11 and later.
            int apiVer = Build.VERSION.SDK_INT;
           
            if (apiVer >= 11) 
            {
                DatePicker dp = picker.getDatePicker();
                try 
                {
                    // Limits the choice to the last 14 years up to today. The max is set before
                    // now is moved back, because both calls reuse the same Calendar. If either
                    // call throws IllegalArgumentException, the dialog still opens.
                    dp.setMaxDate(now.getTimeInMillis());
                    now.add(Calendar.YEAR, -14);
                    dp.setMinDate(now.getTimeInMillis());
                } 
                catch (IllegalArgumentException e) 
                {
                }
            }
            picker.show();
            break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// UI creation
		XbLayout layout = new XbLayout(this);
		layout.setBackgroundColor(0xFFEBEBEB);
		layout.setScrollContainer(true);
		layout.setVerticalScrollBarEnabled(true);
		
		AppManager.getInstance();
		// The profile object is shared with AppManager rather than loaded here.
		userInfo = AppManager.accountInfo;
		
		final int scrW = AppManager.getScreenWidth(this);
		final int scrH = AppManager.getScreenHeight(this);
		final float scale = AppManager.getScaleWidth(this);
		// create title bar
        TitleBar titleBar = new TitleBar(this, null);
        titleBar.title = "我的信息";
        
        titleBar.setBackgroundColor(0xFF19B3EE);
        // The title bar is laid out by hand, with TitleBar.titleBarWidth as its height, and the
        // scroll view starts right below it.
        titleBar.layout(0, 0, scrW, TitleBar.titleBarWidth);
        layout.addView(titleBar);
        
        XbLayout contentLayout = new XbLayout(this);
        contentLayout.setBackgroundColor(0xFFEBEBEB);
        contentLayout.scrollable = true;
        
        ScrollView scrollView = new ScrollView(this);
        scrollView.setBackgroundColor(0xFFEBEBEB);
        scrollView.setScrollContainer(true);
        
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
        -1,
        -2);
        
        scrollView.setLayoutParams(params);
        scrollView.layout(0, TitleBar.titleBarWidth, scrW, scrH);
        
        scrollView.addView(contentLayout);
        
        layout.addView(scrollView);
       
        // All sizes are design units times scale. x1 is the side margin, y1 the height of a
        // one-line row, and y the running top of the next row; y starts one gap of Y below the top
        // of the content.
        int x1 = Math.round(16 * scale), y1 = Math.round(132 * scale);
        final int Y = 34;
		int y = Math.round(Y * scale);
        int x2 = scrW - x1;

        final int PADDING = Math.round(20 * scale);
	
		Resources res = getResources();
		
		Bitmap bmmhead = userInfo.getParentHead(getResources());
		
		// An avatar row is the 164-unit head image plus PADDING above and below. With scale 0.5
		// that gives 10 * 2 + 82 = 102 px.
		int scaledChildHeadWidth = (int)(164 * scale);
		avatarItem = new StyledLabelView(this);
		avatarItem.setOnClickListener(this);
		avatarItem.setId(1);
		avatarItem.text = "头像";
		avatarItem.textSize = 46 * scale;
		avatarItem.textColor = -10066330;
		avatarItem.arrowWidth = scaledChildHeadWidth;
		avatarItem.arrowHeight = scaledChildHeadWidth;
		avatarItem.arrowIcon = bmmhead;
		avatarItem.backgroundColor = 0xFFFFFFFF;
		avatarItem.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		avatarItem.padding = PADDING;
		avatarItem.cornerRadius = 30.0F;
		avatarItem.cornerStyle = 1;
		avatarItem.setHilighted(0xFFD5D5D5);
		
		avatarItem.layout(x1, y, x2, y + PADDING * 2 + scaledChildHeadWidth);
        contentLayout.addView(avatarItem);
        y += PADDING * 2 + scaledChildHeadWidth;
        
		// Starts from a copy of the avatar row, then overrides the text, icon, corners and
		// borders.
		nicknameItem = avatarItem.copy();
		avatarItem.setLinked(false, nicknameItem);
        nicknameItem.setOnClickListener(this);
        nicknameItem.setId(2);
        nicknameItem.text = "昵称";
        nicknameItem.subTextColor = 0xFF5ABBF6;
        nicknameItem.subTextSize = 36 * scale;
        
        if(userInfo.isMember())
        {
        	nicknameItem.subText = userInfo.isPhoneAccount() ? userInfo.getDisplayName() : "未设置";
        	nicknameItem.arrowIcon = AppManager.decodeResource(res, R.drawable.user_edit);
        	nicknameItem.setClickable(true);
        }
        else
        {
        	nicknameItem.subText = "登录后显示";
        	nicknameItem.arrowIcon = null;
        	nicknameItem.setClickable(false);
        }
		nicknameItem.cornerRadius = 0.0F;
		nicknameItem.setBorders(0xFF888888, 0, 4, 0, 0);
		nicknameItem.layout(x1, y, x2, y + y1);
		contentLayout.addView(nicknameItem);
		y += y1;
		
		relationItem = nicknameItem.copy();
		nicknameItem.setLinked(true, relationItem);
		relationItem.text = "我是";
		relationItem.subText = null;
		relationItem.arrowIcon = null;
		relationItem.setBorders(0xFF888888, 0, 4, 0, 0);
		relationItem.setClickable(false);
		relationItem.layout(x1, y, x2, y + y1);
		contentLayout.addView(relationItem);
		y += y1;
		
		// The relation row's padding is the right inset used to place the choice items inside that
		// row.
		final int PADDING_2 = relationItem.padding;
		
		Bitmap bmBa = AppManager.decodeResource(res, R.drawable.info_ba);
		Bitmap bmMa = AppManager.decodeResource(res, R.drawable.info_ma);
		Bitmap bmUnselect = AppManager.decodeResource(res, R.drawable.info_unselect);
		Bitmap bmSelected = AppManager.decodeResource(res, R.drawable.info_selected);
		 
		fatherItem = new StyledLabelView(this);
		fatherItem.setId(3);
		fatherItem.setOnClickListener(this);
		fatherItem.leftIcon = bmUnselect;
		fatherItem.rightIcon = bmSelected;
		fatherItem.arrowIcon = bmBa;
		fatherItem.text = "星爸";
		fatherItem.textColor = -10066330;
		fatherItem.textSize = relationItem.textSize;
		fatherItem.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		fatherItem.enableHighlight(0, 0xFFFF992A);
		fatherItem.padding = Math.round(20 * scale);
		
		motherItem = fatherItem.copy();	
		motherItem.setId(4);
		motherItem.setOnClickListener(this);
		motherItem.arrowIcon = bmMa;
		motherItem.text = "星妈";
		// The mother item takes the last xx1-wide slot before the right inset, and the father item
		// the slot to its left. Both sit on the relation row, from y - y1 to y, because y has
		// already moved past it. With scale 0.5, x2 = 1072 and an inset of 10: xx1 = 130, mother
		// spans 932 to 1062 and father 802 to 932.
		int xx1 = Math.round(260 * scale);
		int xx2 = x2 - PADDING_2 - xx1;
		motherItem.layout(xx2, y - y1, xx2 + xx1, y);
		contentLayout.addView(motherItem);
		
		fatherItem.layout(xx2 - xx1, y - y1, xx2, y);
		contentLayout.addView(fatherItem);
		
		accountItem = relationItem.copy();
		relationItem.setLinked(true, accountItem);
		accountItem.setLinked(true, null);
		accountItem.setOnClickListener(this);
		accountItem.setId(5);
		accountItem.text = "账号管理";
		
		if(userInfo.isMember())
		{
			if(userInfo.isPhoneAccount())
				accountItem.subText = "已经登录";
			else
				accountItem.subText = userInfo.getDisplayName();
		}
		else
			accountItem.subText = "未登录";
		accountItem.setMark(0xFF9A9A9A, Math.round(26 * scale), Math.round(48 * scale), 2);
		accountItem.setBorders(0xFF888888, 0, 4, 0, 0);
		accountItem.cornerRadius = 30.0F;
		accountItem.cornerStyle = 2;
		accountItem.layout(x1, y, x2, y + y1);
		contentLayout.addView(accountItem);	
		y += y1;
		// An extra gap of Y separates the account block from the child block.
		y += Math.round(Y * scale);
		
			
		{
			// 宝宝信息
			Bitmap bmpChild = userInfo.getChildHead(getResources());
			babyAvatarItem = avatarItem.copy();
			babyAvatarItem.text = "宝宝头像";
			babyAvatarItem.arrowWidth = (int)(164 * scale);
			babyAvatarItem.arrowHeight = (int)(164 * scale);
			babyAvatarItem.arrowIcon = bmpChild;
			babyAvatarItem.setOnClickListener(this);
			babyAvatarItem.setId(6);
			
			babyAvatarItem.layout(x1, y, x2, y + PADDING * 2 + scaledChildHeadWidth);
			contentLayout.addView(babyAvatarItem);
			y += PADDING * 2 + scaledChildHeadWidth;
			
			babyNicknameItem = nicknameItem.copy();
			babyNicknameItem.text = "宝宝昵称";
			babyAvatarItem.setLinked(false, babyNicknameItem);
			babyNicknameItem.setOnClickListener(this);
			babyNicknameItem.setId(7);
			// The child nickname gets the edit icon even when the parent nickname row it was
			// copied from has none, as happens for non-members.
			if(nicknameItem.arrowIcon == null)
				babyNicknameItem.arrowIcon = AppManager.decodeResource(res, R.drawable.user_edit);
			babyNicknameItem.subText = "".equals(userInfo.nickname) ? "星宝" : userInfo.nickname;
			babyNicknameItem.layout(x1, y, x2, y + y1);
			contentLayout.addView(babyNicknameItem);
			y += y1;
			
			babyBirthdayItem = babyNicknameItem.copy();
			babyNicknameItem.setLinked(true, babyBirthdayItem);
			babyBirthdayItem.setOnClickListener(this);
			babyBirthdayItem.setId(8);
			babyBirthdayItem.text = "宝宝生日";
			babyBirthdayItem.subText = userInfo.getBirthdayText();
			babyBirthdayItem.layout(x1, y, x2, y + y1);
			contentLayout.addView(babyBirthdayItem);
			y += y1;
			
			// The gender row copies the relation row, so it has no icon or sub text. It takes the
			// same corner radius and style as the account row.
			babyGenderItem = relationItem.copy();
			babyBirthdayItem.setLinked(true, babyGenderItem);
			babyGenderItem.text = "宝宝性别";
			babyGenderItem.cornerRadius = 30.0F;
			babyGenderItem.cornerStyle = 2;
			babyGenderItem.layout(x1, y, x2, y + y1);
			contentLayout.addView(babyGenderItem);
			y += y1;
			
			Bitmap bmBoy = AppManager.decodeResource(res, R.drawable.info_boy);
			Bitmap bmGirl = AppManager.decodeResource(res, R.drawable.info_girl);
			// Boy and girl copy the father and mother items and sit in the same horizontal slots
			// on the gender row.
			boyItem = fatherItem.copy();
			boyItem.setId(9);
			boyItem.setOnClickListener(this);
			boyItem.arrowIcon = bmBoy;
			boyItem.text = "男孩";
			
			girlItem = motherItem.copy();
			girlItem.setId(10);
			girlItem.setOnClickListener(this);
			girlItem.arrowIcon = bmGirl;
			girlItem.text = "女孩";
			
			girlItem.layout(xx2, y - y1, xx2 + xx1, y);
			contentLayout.addView(girlItem);
			
			boyItem.layout(xx2 - xx1, y - y1, xx2, y);
			contentLayout.addView(boyItem);
		}
		
		// Sets the selection state without invalidating, since the views are first drawn after
		// setContentView.
		refreshItems(false);
		
		// The content height is the running y plus one more row of room.
		contentLayout.layout(0, 0, scrW, y + y1);
		
		setContentView(layout);
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) 
	{
		// Packs the picked date back into yyyymmdd. monthOfYear is zero-based, so 2019, 2, 15
		// gives 20190315. An unchanged date submits nothing.
		int bd = year * 10000 + (monthOfYear + 1) * 100 + dayOfMonth;
		if(bd != userInfo.birthday)
		{
    		ProgressDialog pd = new ProgressDialog(this);
    		pd.setCancelable(false);
    		pd.setMessage("正在提交修改...");
    		pd.show();
    	
    		DisplayProvider.EXECUTOR.execute(new SubmitBirthdayTask(this, bd, pd));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyevent)
	{
		
		// Back finishes the screen and consumes the key. Other keys return false without reaching
		// super.
		if(keyevent.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			finish();
			return true;
		}
		
		return false;
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// The full refresh happens only when the flag is set, for example after a child screen
		// returned one of the handled results.
		if(AppManager.debugMode)
		{
			refreshItems(true);
		}
	}
}
