package com.dorvetra.park.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.dorvetra.app.BaseFragment;
import com.dorvetra.audio.activity.MyAudioActivity;
import com.dorvetra.model.BabyProfile;
import com.dorvetra.group.activity.GroupTopicDetail;
import com.dorvetra.huiben.activity.MyHuibenActivity;
import com.dorvetra.park.R;
import com.dorvetra.park.activity.FamilyAct;
import com.dorvetra.park.activity.HomeActivity;
import com.dorvetra.park.activity.LoginAct;
import com.dorvetra.park.activity.MutilIntelActivity;
import com.dorvetra.park.activity.UpdateAct;
import com.dorvetra.park.activity.VIPAct;
import com.dorvetra.park.activity.XingbiAct;
import com.dorvetra.ui.MenuBarView;
import com.dorvetra.ui.ScreenUtil;
import com.dorvetra.ui.StyledLabelView;
import com.dorvetra.ui.PromptOverlay;
import com.dorvetra.ui.XbLayout;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.Constants;
import com.dorvetra.util.DisplayProvider;
import com.dorvetra.util.ResourceTypes;
import com.dorvetra.util.UserPrefs;
import com.dorvetra.cinema.activity.MyVideoActivity;
import com.dorvetra.dorvetra.activity.MyDownDorveTraActivity;

import java.io.File;

/**
 * The "mine" tab page. Every child is placed with explicit pixel layout() calls, and each
 * clickable item's view id is one of the menu constants below, which onClick switches on.
 */
public class HomeMineFragment extends BaseFragment implements View.OnClickListener, TabPage {
	/**
	 * These values are used as view ids and as the case labels in onClick, so each must stay
	 * unique among the clickable items.
	 */
	private static final int menuFamily = 1;
	private static final int menuLogin = 2;
	private static final int menuVip = 3;
	private static final int menuXingbi = 4;
	private static final int menuMiLearning = 5;
	private static final int menuDownloadedBooks = 6;
	private static final int menuListen = 7;
	private static final int menuSongs = 8;
	private static final int menuHuiben = 9;
	private static final int menuVideo = 10;
	@SuppressWarnings("unused")
	private static final int menuSpareEleven = 11;
	private static final int menuTopicOne = 12;
	private static final int menuTopicTwo = 13;

	private static final int menuClearCache = 14;
	private static final int menuVersion = 15;
	private static final int menuXingbiAlt = 16;

	private static final String groupTopicIdOne = "21480e4a7453423389728a6618c8d7a8";
	private static final String groupTopicIdTwo = "5797a2e8e09a46fdaa101aa10d32f6e1";

	private StyledLabelView loginItem;
	private StyledLabelView vipItem;
	private StyledLabelView xingbiItem;
	private StyledLabelView miItem;
	private StyledLabelView dorvetraItem;
	private StyledLabelView listenItem;
	private StyledLabelView spareItemOne;
	private StyledLabelView spareItemTwo;
	private StyledLabelView spareItemThree;
	private StyledLabelView aboutItem;
	private StyledLabelView clearCacheItem;
	private StyledLabelView profileItem;
	
	/**
	 * While loading is set, loadAccount does nothing, so only one account load is queued at a
	 * time.
	 */
	boolean loading = false;
	private void loadAccount() {
		if(!loading) {
			loading = true;
			((HomeActivity)getActivity()).showProgress("正在加载账号信息...");
			DisplayProvider.EXECUTOR.execute(new MineLoadTask(this));
		}
	}
	
	final MineHandler handler = new MineHandler(this);
	
	/**
	 * Depth-first walk that deletes only files; directories are walked but left in place. A null
	 * listing is treated as empty. The first file that fails to delete stops the walk and returns
	 * false. Each deleted file posts message 2 with its name.
	 */
	final boolean deleteRecursive(File dir) {
		if(dir.isDirectory()) {
			String[] children = dir.list();
			if(children != null) {
				for(int i = 0; i< children.length; i++) {
					if(!deleteRecursive(new File(dir, children[i]))) return false;
				}
			}
		} else {
			if(!dir.delete()) return false;
			handler.obtainMessage(MineHandler.MSG_PROGRESS, "删除文件："+dir.getName()).sendToTarget();
		}
		return true;
	}

	/**
	 * Rewrites the header labels from AppManager.accountInfo. This touches views, so it needs
	 * onCreateView to have run and must be called on the UI thread.
	 */
	final void refreshProfile() {
		BabyProfile profile = AppManager.accountInfo;

		profileItem.text = profile.isMember() ? profile.getDisplayName() : "未登录";
		profileItem.subText = profile.getAgeText();
		profileItem.leftIcon = profile.getParentHead(getResources());
		profileItem.invalidate();
		
		// The login button shows only when accountType is 0.
		if(profile.accountType == 0) {
			loginItem.setVisibility(View.VISIBLE);
		} else {
			loginItem.setVisibility(View.GONE);
		}
		
		// The caption depends only on whether the session holds any of Constants.DEFAULT_CODES.
		if(AppManager.getSession().containsAny(Constants.DEFAULT_CODES)) {
			vipItem.text = "我是会员";
		} else {
			vipItem.text = "不是会员";
		}
		vipItem.invalidate();
		
		// Balances of 10000 or more are shortened to whole 万. For example, 25300 gives "2万+" and
		// 20000 gives "2万". Above 1000万 (1,000,0000 or more past 10,010,000), "大量" is shown
		// instead.
		if(profile.balance >= 10000) {
			int s = profile.balance/ 10000;
			StringBuilder sb = new StringBuilder().append("星币： ");
			if(s > 1000) sb.append("大量");
			else if(s > 0) {
				sb.append(s).append("万");
				if((profile.balance % 10000 > 0))
					sb.append('+');
			} else sb.append(profile.balance);
			xingbiItem.text = sb.toString();
		} else {
			xingbiItem.text = "星币: "+profile.balance;
		}
		
		// The caption width may have changed, so the xingbi item is centred again in the bar. For
		// example, a screen 1080 wide with a width of 300 gives left 390 and right 690.
		int screenWidth = AppManager.getScreenWidth(getActivity());
		float width = xingbiItem.getViewMinWidth();
		float left = ((float)screenWidth - width) / 2;
		xingbiItem.layout(Math.round( left ), 0, Math.round(left + width), xingbiItem.getBottom());
	}
	
	@Override
	public void refreshOnSelect() {
	}

	@Override
	public String getPageName() {
		return "主界面-我的";
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs before super; getActivity() is already set at this point, so the HomeActivity cast
		// in loadAccount can succeed.
		loadAccount();
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		final android.support.v4.app.FragmentActivity activity = getActivity();
		// A detached fragment has no context to build Intents from, so the click is dropped.
		if(activity == null) return;
		switch (v.getId()) {
		case menuFamily:
			intent = new Intent(activity, FamilyAct.class);
			break;
		case menuLogin:
			intent = new Intent(activity, LoginAct.class);
			break;
		case menuVip:
			intent = new Intent(activity, VIPAct.class);
			break;
		case menuXingbi:
			intent = new Intent(activity, XingbiAct.class);
			break;
		case menuMiLearning:
			intent = new Intent(activity, MutilIntelActivity.class);
			
			break;
		case menuDownloadedBooks:
			intent = new Intent(activity, MyDownDorveTraActivity.class);
			break;
		case menuListen:
			intent = new Intent(activity, MyAudioActivity.class);
			// The restype extra picks which list MyAudioActivity shows: the stories here and the
			// songs below. MyLeyuanFragment passes the same pair to XingAudioMainActivity.start.
			intent.putExtra("com.dorvetra.audio.activity.MyDownAudioActivity.INTENT_RESTYPE", ResourceTypes.TYPE_LISTEN_ALBUM);
			break;
		case menuSongs:
			intent = new Intent(activity, MyAudioActivity.class);
			intent.putExtra("com.dorvetra.audio.activity.MyDownAudioActivity.INTENT_RESTYPE", ResourceTypes.TYPE_SONG);
			break;
		case menuHuiben:
			intent = new Intent(activity, MyHuibenActivity.class);
			break;
		case menuVideo:
			intent = new Intent(activity, MyVideoActivity.class);
			break;
		case menuTopicOne:
			intent = new Intent(activity, GroupTopicDetail.class);
			intent.putExtra("com.dorvetra.group.activity.GroupTopicDetail.INTENT_TOPICID", groupTopicIdOne);
			break;
		case menuTopicTwo:
			intent = new Intent(activity, GroupTopicDetail.class);
			intent.putExtra("com.dorvetra.group.activity.GroupTopicDetail.INTENT_TOPICID", groupTopicIdTwo);
			break;
		case menuClearCache:
			// The status message is posted first; the deletion itself runs on the executor, off
			// the UI thread.
			handler.obtainMessage(MineHandler.MSG_PROGRESS, "清除缓存数据").sendToTarget();
			DisplayProvider.EXECUTOR.execute(new ClearCacheTask(this));
			break;
		case menuVersion:
			AppManager.getInstance();
			// This branch must match the description chosen in onCreateView: "有新版本" when
			// isAllowed, "去评分" otherwise.
			if(AppManager.getSession().isAllowed()) {
				intent = new Intent(activity, UpdateAct.class);
			} else {
				// no update pending: send the user to the market page to rate the app
				try{
					// A market: link fails with ActivityNotFoundException when no store app is
					// installed, and a toast is shown instead.
					Intent goMarket = new Intent(Intent.ACTION_VIEW, 
				              Uri.parse("market://details?id="+activity.getPackageName()));
					goMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				    activity.startActivity(goMarket);
				    activity.overridePendingTransition(R.anim.slidein_rtl, R.anim.slideout_rtl);
				} catch(ActivityNotFoundException e) {
					Toast.makeText(activity, "请安装应用商店（如：应用宝、360手机助手等）后再进行点评。", Toast.LENGTH_LONG).show();
				}
			}
			break;
		case menuXingbiAlt:
			intent = new Intent(activity, XingbiAct.class);
			break;
		default:
			break;
		}
		// Only cases that built an intent reach this point; clear cache and the market path start
		// nothing here.
		if(intent != null) {
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.slidein_rtl, R.anim.slideout_rtl);
		}
	}

	/**
	 * Sizes are design units multiplied by scale. For example, at scale 1.5 each menu row is 210
	 * px high and the margins are 30 px.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		final android.support.v4.app.FragmentActivity activity = getActivity();

		XbLayout root = new XbLayout(activity);
		root.setBackgroundColor(0xFFEBEBEB);

		float scale = AppManager.getScaleWidth(getActivity());
		int screenWidth = AppManager.getScreenWidth(getActivity());

		int itemHeight = Math.round(140 * scale);
		int margin = Math.round(20 * scale);
		int heightIdle = Math.round(20 * scale);
		int xgMenuRight = screenWidth - margin;
		int padding = Math.round(20 * scale);
		int barHeight = Math.round(72 * scale);
		
		Resources r = getResources();
		Bitmap bitmap = AppManager.decodeResource(r, R.drawable.me_bg);

		ImageView bgView = new ImageView(activity);
		bgView.setScaleType(ImageView.ScaleType.FIT_XY);
		bgView.setImageBitmap(bitmap);
		// The header keeps the bitmap's aspect ratio at full screen width. For example, a 720×400
		// bitmap on a 1080 screen gives sX 1.5 and headerHeight 600.
		float sX = (float)screenWidth / bitmap.getWidth();
		int headerHeight = Math.round(bitmap.getHeight() * sX);
		bgView.layout(0, 0, screenWidth, headerHeight);

		root.addView(bgView);

		// the profile area sits above the translucent bar at the bottom of the header
		int profileHeight = headerHeight - barHeight;
		
		// This is read once at build time; refreshProfile replaces it after the account loads.
		Bitmap profileBitmap = AppManager.accountInfo.getParentHead(getResources());
		
		int profileWidth = (int) (164f * scale);
		profileItem = new StyledLabelView(activity);
		profileItem.setId(menuFamily);
		profileItem.setOnClickListener(this);
		profileItem.rightIconWidth = profileWidth;
		profileItem.rightIconHeight = profileWidth;
		profileItem.leftIcon = profileBitmap;
		profileItem.text = "星爸星妈";
		profileItem.textSize = 38f * scale;
		profileItem.textColor = Color.WHITE;
		profileItem.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		profileItem.subText = "宝宝年龄未知";
		profileItem.subTextSize = 26f * scale;
		profileItem.subTextColor = Color.WHITE;
		profileItem.typeface = android.graphics.Typeface.DEFAULT_BOLD;
		profileItem.backgroundColor = Color.TRANSPARENT;
		profileItem.centered = true;
		profileItem.padding = Math.round(10 * scale);
		profileItem.enableHighlight(Color.TRANSPARENT, 0xFFFF992A);

		// The profile item spans the middle half of the screen, for example 270 to 810 on a 1080
		// screen.
		int profileLeft = (int)Math.round(((double)screenWidth * 0.25));
		int profileTop = 0;
		int profileRight = (int)Math.round(((double)screenWidth * 0.75));
		int profileBottom = profileHeight;
		profileItem.layout(profileLeft, profileTop, profileRight, profileBottom);
		root.addView(profileItem);

		loginItem = new StyledLabelView(activity);
		loginItem.setId(menuLogin);
		loginItem.setOnClickListener(this);
		loginItem.text = "登录/注册";
		loginItem.textSize = 34f*scale;
		loginItem.textColor = Color.WHITE;
		loginItem.gravity = Gravity.CENTER;
		loginItem.cornerRadius = 10f * scale;
		loginItem.backgroundColor = 0x7F000000;
		loginItem.enableHighlight(loginItem.backgroundColor, 0xFFFF992A);

		float loginButtonWidth = 182 * scale;
		float loginButtonHeight = 62 * scale;
		float loginPadding = 14 * scale;
		// The login button is right-aligned with loginPadding and vertically centred in the
		// profile area above the bar.
		int loginLeft = Math.round(screenWidth - loginButtonWidth - loginPadding);
		int loginTop = Math.round((profileHeight - loginButtonHeight)/2);
		loginItem.layout(loginLeft, loginTop, 
				Math.round(loginButtonWidth + loginLeft), 
				Math.round(loginButtonHeight + loginTop));
		root.addView(loginItem);


		XbLayout profileBar = new XbLayout(activity);
		// The bar fills the bottom barHeight of the header, and its children are laid out in
		// bar-relative coordinates.
		profileBar.layout(0, profileHeight, screenWidth, headerHeight);
		profileBar.setBackgroundColor(0x7F000000);
		root.addView(profileBar);

		vipItem = new StyledLabelView(activity);
		vipItem.setId(menuVip);
		vipItem.setOnClickListener(this);
		vipItem.leftIcon = AppManager.decodeResource(r, R.drawable.me_icon_vip);
		vipItem.text = "我是会员";
		vipItem.textSize = 32f * scale;
		vipItem.textColor = Color.WHITE;
		vipItem.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		vipItem.padding = Math.round(10 * scale);
		vipItem.enableHighlight(vipItem.backgroundColor, 0xFFFF992A);
		int barMargin = Math.round(20 * scale);
		// The image and caption must be set before getViewMinWidth, since the width is measured
		// from them.
		vipItem.layout(barMargin, 0, Math.round(vipItem.getViewMinWidth()) + barMargin, barHeight);
		profileBar.addView(vipItem);

		// The copy supplies the bar style; each copy then gets its own id, listener, image and
		// caption.
		miItem = vipItem.copy();
		miItem.setId(menuMiLearning);
		miItem.setOnClickListener(this);
		miItem.leftIcon = AppManager.decodeResource(r, R.drawable.me_icon_mi);
		miItem.text = "学习成果";
		// This item is right-aligned, mirroring vipItem's left margin.
		int mLeft = screenWidth - barMargin - Math.round(miItem.getViewMinWidth());
		int mRight = screenWidth - barMargin;
		miItem.layout(mLeft, 0, mRight, barHeight);
		profileBar.addView(miItem);

		xingbiItem = vipItem.copy();
		xingbiItem.setId(menuXingbi);
		xingbiItem.setOnClickListener(this);
		xingbiItem.leftIcon = AppManager.decodeResource(r, R.drawable.me_icon_xingbi);
		xingbiItem.text = "星币: 0";
		// The placeholder caption gives the initial width; refreshProfile centres it again once
		// the real balance is known.
		float w = xingbiItem.getViewMinWidth();
		int left = Math.round((screenWidth - w) / 2);
		int right = Math.round(w) + left;
		xingbiItem.layout(left, 0, right, barHeight);
		profileBar.addView(xingbiItem);

		// The first menu group starts heightIdle below the header, and the rows are stacked with
		// no gap between them.
		int xgMenuTop = headerHeight + heightIdle;
		int xgMenuBottom = xgMenuTop + itemHeight;

		dorvetraItem = new StyledLabelView(activity);
		dorvetraItem.setOnClickListener(this);
		dorvetraItem.setId(menuDownloadedBooks);
		dorvetraItem.text = "我的星宝书";
		dorvetraItem.textSize = 40 * scale;
		dorvetraItem.textColor = 0xFF666666;
		dorvetraItem.leftIcon = AppManager.decodeResource(r, R.drawable.me_menu_dorvetra);
		dorvetraItem.backgroundColor = Color.WHITE;
		dorvetraItem.cornerRadius = 30f;
		dorvetraItem.cornerStyle = 1;
		dorvetraItem.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		dorvetraItem.setMark(0xFF9A9A9A, Math.round(26 * scale), Math.round(48 * scale), 1);
		dorvetraItem.padding = padding;
		dorvetraItem.setHilighted(0xFFD5D5D5);
		dorvetraItem.layout(margin, xgMenuTop, xgMenuRight, xgMenuBottom);
		root.addView(dorvetraItem);

		int xTop = xgMenuBottom;
		int xBottom = xTop + itemHeight;
		listenItem = dorvetraItem.copy();
		listenItem.setOnClickListener(this);
		listenItem.setId(menuListen);
		listenItem.text = "我的听听";
		listenItem.leftIcon = AppManager.decodeResource(r, R.drawable.me_menu_ting);
		listenItem.cornerRadius = 0f;
		listenItem.setBordersWithStrokeWidth(0xFFEBEBEB, Math.round(2 * scale), 
				0, 4, 0, 0);
		// Each row is linked to the row below it, and the last row of a chain is linked to null.
		dorvetraItem.setLinked(false, listenItem);
		listenItem.layout(margin, xTop, xgMenuRight, xBottom);
		root.addView(listenItem);

		xTop = xBottom;
		xBottom = xTop + itemHeight;
		StyledLabelView ergeItem = listenItem.copy();
		ergeItem.setOnClickListener(this);
		ergeItem.setId(menuSongs);
		ergeItem.text = "我的儿歌";
		ergeItem.leftIcon = AppManager.decodeResource(r, R.drawable.me_menu_erge);
		ergeItem.setBordersWithStrokeWidth(0xFFEBEBEB, Math.round(2 * scale), 
				0, 4, 0, 0);
		listenItem.setLinked(true, ergeItem);
		ergeItem.layout(margin, xTop, xgMenuRight, xBottom);
		root.addView(ergeItem);

		xTop = xBottom;
		xBottom = xTop + itemHeight;
		StyledLabelView huibenItem = ergeItem.copy();
		huibenItem.setOnClickListener(this);
		huibenItem.setId(menuHuiben);
		huibenItem.text = "我的绘本";
		huibenItem.leftIcon = AppManager.decodeResource(r, R.drawable.me_menu_huiben);
		huibenItem.cornerStyle = 2;
		huibenItem.setBordersWithStrokeWidth(0xFFEBEBEB, Math.round(2 * scale),
				0, 4, 0, 0);
		ergeItem.setLinked(true, huibenItem);
		huibenItem.setLinked(true, null);
		huibenItem.layout(margin, xTop, xgMenuRight, xBottom);
		root.addView(huibenItem);

		xTop = xBottom;
		xBottom = xTop + itemHeight;
		// This row copies the first row's style rather than its neighbour's, then overrides the
		// corners and borders.
		StyledLabelView movieItem = dorvetraItem.copy();
		movieItem.setOnClickListener(this);
		movieItem.setId(menuVideo);
		movieItem.text = "我的影院";
		movieItem.leftIcon = AppManager.decodeResource(r, R.drawable.me_menu_movie);
		movieItem.cornerStyle = 2;
		movieItem.setBordersWithStrokeWidth(0xFFEBEBEB, Math.round(2 * scale), 
				0, 4, 0, 0);
		huibenItem.setLinked(true, movieItem);
		movieItem.setLinked(true, null);
		movieItem.layout(margin, xTop, xgMenuRight, xBottom);
		root.addView(movieItem);

		// second group starts after a gap
		xTop = xBottom + heightIdle;
		xBottom = xTop + itemHeight;
		aboutItem = dorvetraItem.copy();
		aboutItem.setOnClickListener(this);
		// This row carries menuTopicOne, so tapping it opens the group topic groupTopicIdOne.
		aboutItem.setId(menuTopicOne);
		aboutItem.text = "关于星宝乐园";
		aboutItem.leftIcon = AppManager.decodeResource(r, R.drawable.me_menu_about);
		aboutItem.layout(margin, xTop, xgMenuRight, xBottom);
		root.addView(aboutItem);

		xTop = xBottom;
		xBottom = xTop + itemHeight;
		clearCacheItem = listenItem.copy();
		clearCacheItem.setOnClickListener(this);
		clearCacheItem.setId(menuClearCache);
		clearCacheItem.text = "清除缓存";
		clearCacheItem.leftIcon = AppManager.decodeResource(r, R.drawable.me_menu_clear);
		aboutItem.setLinked(true, clearCacheItem);
		clearCacheItem.layout(margin, xTop, xgMenuRight, xBottom);
		root.addView(clearCacheItem);

		xTop = xBottom;
		xBottom = xTop + itemHeight;
		StyledLabelView versionItem = dorvetraItem.copy();
		versionItem.setOnClickListener(this);
		versionItem.setId(menuVersion);
		UserPrefs session = AppManager.getSession();
		// The caption reads like "星宝乐园 v<versionName>(<VERSION_TAG>)".
		versionItem.text = "星宝乐园 v"+session.getVersionInfo().getVersionName()+"("+Constants.VERSION_TAG+")";
		versionItem.subTextSize = 38 * scale;
		// isAllowed is read once here, so the description does not change until the view is
		// rebuilt, even though onClick checks it again on every tap.
		if(session.isAllowed()) {
			versionItem.subText = "有新版本";
			versionItem.subTextColor = Color.RED;
		} else {
			versionItem.subText = "去评分";
			versionItem.subTextColor = 0xFF5ABBF6;
		}
		versionItem.leftIcon = AppManager.decodeResource(r, R.drawable.me_menu_version);
		clearCacheItem.setLinked(true, versionItem);
		versionItem.setLinked(true, null);
		versionItem.cornerStyle = 2;
		versionItem.setBordersWithStrokeWidth(0xFFEBEBEB, Math.round(2 * scale),
				0, 4, 0, 0);
		versionItem.layout(margin, xTop, xgMenuRight, xBottom);
		root.addView(versionItem);

		StyledLabelView labelView = new StyledLabelView(activity);
		labelView.text = "☆ 家庭教育从星宝乐园开始 ☆";
		labelView.textColor = 0xFF666666;
		labelView.textSize = ScreenUtil.toPixelsFloat(32);
		labelView.gravity = Gravity.CENTER;
		// The footer is sized with ScreenUtil rather than scale and sits directly below the last
		// row.
		int allHieht = ScreenUtil.toPixels(120) + xBottom;
		labelView.layout(0, xBottom, screenWidth, allHieht);
		root.addView(labelView);

		// The root is taller than the content by the menu bar height, so the footer can scroll
		// clear of the bottom menu bar.
		root.layout(0, 0, screenWidth, MenuBarView.getBarHeight() + allHieht);
		root.needsListener = true;
		
        // The ScrollView supplies scrolling over the fixed-height root.
        ScrollView sView = new ScrollView(activity);
        sView.setBackgroundColor(0xFFEBEBEB);
        sView.setScrollContainer(true);
        sView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        sView.addView(root);
        
		return sView;
	}

	@Override
	public void onDestroy() {
		// This dismisses the progress shown by loadAccount. Any exception is swallowed so
		// super.onDestroy always runs.
		try {
			Activity activity = getActivity();
			if(activity != null) {
				((HomeActivity)activity).dismissProgress();
			}
			PromptOverlay.dismissInstance();
		} catch(Exception e) {}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// The flag is cleared before refreshing, so each time it is set yields one refresh.
		if(AppManager.debugMode) {
			AppManager.debugMode = false;
			refreshProfile();
		}
		super.onResume();
	}
}
