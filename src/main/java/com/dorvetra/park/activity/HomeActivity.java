/*
 * Builds the home screen in code: a title bar, a baby info banner, a fragment frame between the
 * title and a five-icon bottom menu, plus overlays for loading, playing hints, the exit bar and a
 * floating prompt. onIndexChanged swaps the TabPage held in currentFragment, and updateContent
 * puts it into the frame, showing the title and banner only for the today tab. Tabs report back
 * through onFragmentAttached, onFragmentDetached, onFragmentTitle and setCurrentPage, and the
 * three callbacks touch the loading panel only when the reporting fragment equals currentFragment.
 * The activity registers itself with XbApplication in onCreate and clears that in onDestroy.
 */
package com.dorvetra.park.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dorvetra.app.BaseFragmentActivity;
import com.dorvetra.app.XbApplication;
import com.dorvetra.audio.activity.XingAudioMainActivity;
import com.dorvetra.baike.activity.XingBaikeMainActivity;
import com.dorvetra.cinema.activity.XingVideoMainActivity;
import com.dorvetra.huiben.activity.HuibenMainActivity;
import com.dorvetra.model.BabyProfile;
import com.dorvetra.park.R;
import com.dorvetra.park.fragment.HomeGroupFragment;
import com.dorvetra.park.fragment.HomeLeyuanFragment;
import com.dorvetra.park.fragment.HomeMineFragment;
import com.dorvetra.park.fragment.HomeTab;
import com.dorvetra.park.fragment.Refreshable;
import com.dorvetra.park.fragment.HomeTodayFragment;
import com.dorvetra.park.fragment.TabPage;
import com.dorvetra.park.ui.BabyAgeBanner;
import com.dorvetra.park.ui.ExitConfirmLayout;
import com.dorvetra.park.ui.TitleBar;
import com.dorvetra.park.ui.LoadingView;
import com.dorvetra.park.ui.LoginIncentiveView;
import com.dorvetra.park.ui.PlayingHintView;
import com.dorvetra.park.ui.TitleBarListener;
import com.dorvetra.park.ui.RetryListener;
import com.dorvetra.ting.play.PlayerManager;
import com.dorvetra.ting.service.PlayState;
import com.dorvetra.ui.IndexListener;
import com.dorvetra.ui.MenuBarView;
import com.dorvetra.ui.PromptOverlay;
import com.dorvetra.ui.ScreenUtil;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.Constants;
import com.dorvetra.dorvetra.activity.DorveTraMainActivity;

public class HomeActivity extends BaseFragmentActivity 
implements IndexListener  {
	/**
	 * Used as the switch value in the debug branch of onCreate.
	 */
	public static final int REQUEST_MENU_ACTION = 100;
	private ProgressDialog progressDialog;
	private RelativeLayout rootLayout;
	private MenuBarView bottomBar;
	private TitleBar titleBar;
	private LoadingView homePanel;
	private FrameLayout contentFrame;
	private BabyAgeBanner babyInfoView;
	/**
	 * The page shown in the content frame. It is set by onIndexChanged and by tabs through
	 * setCurrentPage, and the fragment callbacks compare against it with equals.
	 */
	TabPage currentFragment;
	private PromptOverlay floatingPlayer;
	/**
	 * Created and hidden in onCreate; handleBack dereferences it, so back handling relies on
	 * onCreate having run.
	 */
	private ExitConfirmLayout playerBar = null;
	
	private TitleBarListener titleListener = new HomeTitleListener(this);
	
	private RetryListener panelListener = new HomeActivityCallback(this);
	
	/**
	 * Only the today tab shows the title bar and the banner, and its banner is refreshed first.
	 * Any error left on the loading panel is cleared before the new fragment replaces the old one;
	 * commitAllowingStateLoss lets the swap run even after state has been saved.
	 */
	private void updateContent() {
		if(currentFragment instanceof HomeTodayFragment) {
			updateBabyInfo();
			babyInfoView.setVisibility(View.VISIBLE);
			titleBar.setVisibility(View.VISIBLE);
		} else {
			titleBar.setVisibility(View.GONE);
			babyInfoView.setVisibility(View.GONE);
		}
		homePanel.hideError();
		// currentFragment is cast to Fragment here, so every TabPage placed in it must also be a
		// Fragment.
		this.getSupportFragmentManager()
			.beginTransaction().replace(R.id.homecontentview,(Fragment) currentFragment)
			.commitAllowingStateLoss();
	}
	
	private void handleBack() {
		// Back first hides a visible exit bar. Otherwise it shows the bar, with the hide button
		// shown only while the player is Playing.
		if(playerBar.getVisibility() == View.VISIBLE) {
			playerBar.hide();
		} else {
			PlayerManager pm = PlayerManager.getInstance();
			playerBar.setHideButtonVisible(pm != null 
					&& pm.playState == PlayState.Playing);
		}
	}

	@Override
	public String getPageName() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Keep-screen-on is added to the window before anything else and stays for the window's
		// life.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		XbApplication.setHomeActivity(this);
		Context context = this.getApplicationContext();
		// Views are built on the application context and given ids so that RelativeLayout rules
		// can refer to them.
		rootLayout = new RelativeLayout(context);
		rootLayout.setBackgroundColor(Color.WHITE);
		this.setContentView(rootLayout);
		titleBar = TitleBar.createTitleBar(this, rootLayout, 
				AppManager.getScale(this), titleListener, false, false);
		titleBar.setId(R.id.hometitleui);
		
		//底部工具条
		bottomBar = new MenuBarView(this);
		bottomBar.setNormalIcons(R.drawable.main_menu_normal0,
				R.drawable.main_menu_normal1,
				R.drawable.main_menu_normal2,
				R.drawable.main_menu_normal3,
				R.drawable.main_menu_normal4)
		.setSelectedIcons(R.drawable.main_menu_select0,
				R.drawable.main_menu_select1,
				R.drawable.main_menu_select2,
				R.drawable.main_menu_select3,
				R.drawable.main_menu_select4)
		.setIconMargins(ScreenUtil.toScreenX(20), ScreenUtil.toScreenX(160))
		.setIconSize(ScreenUtil.toScreenX(132));
		// The bottom id goes on the view returned by build(); PlayingHintView.attachTo later
		// receives this id.
		bottomBar.build().setId(R.id.homebottomui);
		
		contentFrame = new FrameLayout(context);
		contentFrame.setId(R.id.homecontentview);
		android.widget.RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.BELOW, titleBar.getId());
		contentFrame.setLayoutParams(lp);		
		// The explicit bounds run from the title's real height down to the menu bar's top, pushed
		// 20 scaled Y units lower into the bar area; the BELOW rule places the frame's top the
		// same way once layout runs.
		contentFrame.layout(0, titleBar.getRealHeight(), 
				ScreenUtil.screenWidth, ScreenUtil.screenHeight - MenuBarView.getBarHeight() + ScreenUtil.toScreenY(20));
		rootLayout.addView(contentFrame);
		
		lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				MenuBarView.getBarHeight());
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomBar.setLayoutParams(lp);
		rootLayout.addView(bottomBar);
		homePanel = LoadingView.create(this, rootLayout, AppManager.getScale(this), panelListener);
		babyInfoView = new BabyAgeBanner(context, AppManager.getScale(this), new HomeMenuListener(this), false);
		babyInfoView.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, babyInfoView.getRealHeight()));
		// Added after the content frame and the bottom bar, so the banner draws over them.
		rootLayout.addView(babyInfoView);
		PlayingHintView.attachTo(this.getApplicationContext(), rootLayout, 
				AppManager.getScale(this), 0, 0, 0, R.id.homebottomui);
		playerBar = ExitConfirmLayout.attachTo(rootLayout, this, AppManager.getScale(this),
				Constants.createExitListener(this));
		playerBar.hide();
		floatingPlayer = PromptOverlay.show(rootLayout, this);
		// The today tab is chosen here, but the frame is filled only by updateContent, which runs
		// after super.onCreate.
		currentFragment = new HomeTodayFragment();
		super.onCreate(savedInstanceState);
		
		// In debug builds the constant REQUEST_MENU_ACTION picks a module screen to open at start.
		// The two audio cases differ only in the resource type extra.
		if(Constants.isDebugEnabled()) {
			Intent intent = null;
			switch (REQUEST_MENU_ACTION) {
			case 109:
				intent = new Intent(context, XingAudioMainActivity.class);
				intent.putExtra("com.dorvetra.audio.activity.XingAudioMainActivity.EXTRA_RESTYPE", 
						64);
				break;
			case 110:
				intent = new Intent(context, XingAudioMainActivity.class);
				intent.putExtra("com.dorvetra.audio.activity.XingAudioMainActivity.EXTRA_RESTYPE",
						80);
				break;
			case 106:
				intent = new Intent(context, XingBaikeMainActivity.class);
				break;
			case 108:
				intent = new Intent(context, DorveTraMainActivity.class);
				break;
			case 107:
				intent = new Intent(context, XingVideoMainActivity.class);
				break;
			case 111:
				intent = new Intent(context, HuibenMainActivity.class);
				break;
			}
			if(intent != null)
				startActivity(intent);
			else
				// REQUEST_MENU_ACTION names no module screen: the home shows its own first tab.
				updateContent();
		} else {
			updateContent();
		}
	}

	@Override
	protected void onDestroy() {
		// A dialog that is still showing is dismissed so it does not outlive the window.
		if(progressDialog != null) {
			if (progressDialog.isShowing())
				progressDialog.dismiss();
		}
		// Shared overlays and AppManager are released, and the application's home reference is
		// cleared, before the superclass tears down.
		PromptOverlay.dismissInstance();
		floatingPlayer = null;
		AppManager.getInstance().release();
		XbApplication.setHomeActivity(null);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here and routed to the exit bar logic; it never finishes the
		// activity directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		// Outside debug builds, a positive last code from AppManager is shown as a coin reward
		// together with its last message.
		if(Constants.isDebugEnabled() == false) {
			int points = AppManager.getInstance().getLastCode();
			// A positive code is reset to 0 once the reward view shows, so it appears once per
			// result.
			if(points > 0) {
				LoginIncentiveView.show(this, rootLayout, AppManager.getScaleWidth(this), 
					null, points, "星币", AppManager.getInstance().getLastMessage());
				AppManager.getInstance().setLastResult(0, null);
			}
		}		
		super.onResume();
		// An error still shown on the panel when returning triggers the same retry that the
		// panel's listener would run.
		if(homePanel.isErrorShown()) {
			panelListener.onRetry();
		}
	}

	@Override
	public void onIndexChanged(int index) {
		// Index 1 opens the search screen and keeps the current tab. Indexes 0, 2, 3 and 4 each
		// build a new tab fragment; any other index keeps the current fragment, which
		// updateContent still puts back into the frame.
		if(index == 1) {
			SearchAct.start(this, -1, null, false);
			return;
		}
		switch (index) {
		case 0:
			currentFragment = new HomeTodayFragment();
			break;
		case 2:
			currentFragment = new HomeLeyuanFragment();
			break;
		case 3:
			currentFragment = new HomeGroupFragment();
			break;
		case 4:
			currentFragment = new HomeMineFragment();
			break;
		}
		updateContent();	
	}

	public void onFragmentAttached(TabPage fragment) {
		// Callbacks from a fragment that is no longer current are ignored, so a stale tab cannot
		// drive the shared loading panel.
		if(fragment.equals(currentFragment))
			homePanel.showLoading(null);
	}
	
	public void onFragmentDetached(TabPage fragment) {
		if(fragment.equals(currentFragment)) {
			homePanel.stopLoading();
		}
	}
	
	public void updateBabyInfo() {
		BabyProfile info = AppManager.accountInfo;
		String title = "未登录";
		String subTitle = "宝宝-未设置年龄";
		String url = "";
		// Without an account, the banner shows fixed not-logged-in texts and an empty icon url.
		// With one, the uid replaces the ${orid} placeholder in the icon url template.
		if (info != null) {
			title = info.getDisplayName();
			subTitle = info.getAgeText();
			url = "http://app2.storybook.example/sto/icon/c/${orid}.jpg".replace("${orid}", String.valueOf(info.getUid()));
		}
		babyInfoView.setContent(title, subTitle, url);
	}

	public void onFragmentTitle(TabPage fragment, String error) {
		if(fragment.equals(currentFragment))
			homePanel.showError(error);
	}
	
	/** A tab tells that it is the page shown now; the retry panel reloads it. */
	public void setCurrentPage(HomeTab page) {
		currentFragment = page;
	}

	/** The older home tabs tell that they are the page shown now, as setCurrentPage. */
	public void setCurrentRefreshable(Refreshable page) {
		// A Refreshable is passed on as a HomeTab, so this call compiles only because Refreshable
		// is a HomeTab subtype.
		setCurrentPage(page);
	}

	public void updateTitle(String title) {
		titleBar.setTitle(title);
	}

	public void resetTitle() {
		titleBar.setTitle("");
	}

	public void showProgress(String prompt) {
		// One dialog is created on first use and then reused; each call only changes its message
		// and shows it if hidden. Neither touch nor back can dismiss it.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
		}
		progressDialog.setMessage(prompt);
		if (!progressDialog.isShowing())
			progressDialog.show();
	}
	
	public void dismissProgress() {
		// Does nothing if showProgress has never run or if the dialog is already hidden.
		if(progressDialog != null) {
			if (progressDialog.isShowing())
				progressDialog.dismiss();
		}
	}
}
