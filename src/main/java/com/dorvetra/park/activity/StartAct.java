/*
 * Shows the launch screen while a background check-in loads the account, then moves on to the next
 * screen. onCreate hands run() to an executor. run() stores the check-in results in the session,
 * the HTTP client parameters and the constants, then posts MSG_INFO_LOADED with a result code;
 * before the check-in it schedules MSG_TIMEOUT for 7 seconds later. onResume posts MSG_RESUMED,
 * and the handler passes all three messages to onLoadFinished, which navigates once the info is
 * loaded or the timeout has fired, and the activity is resumed. onWindowFocusChanged builds the
 * views on first focus, and onDestroy recycles the bitmaps kept in fields.
 */
package com.dorvetra.park.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.umeng.message.PushAgent;
import com.dorvetra.app.BaseActivity;
import com.dorvetra.model.CheckinTask;
import com.dorvetra.park.R;
import com.dorvetra.park.data.DownloadStore;
import com.dorvetra.park.data.ParkCache;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.ui.StyledLabelView;
import com.dorvetra.ui.XbLayout;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.AppUtil;
import com.dorvetra.util.Constants;
import com.dorvetra.util.DisplayProvider;
import com.dorvetra.util.ThemeUtils;
import com.dorvetra.util.UserPrefs;

/**
 * 闪屏界面。
 * 主要功能：
 * 1. 闪屏界面。
 * 2. 检测版本、解绑信息。
 */
public class StartAct extends BaseActivity implements Runnable {

	/**
	 * Message codes read by the handler: MSG_RESUMED comes from onResume, and the other two come
	 * from run().
	 */
	private static final int MSG_RESUMED = 0;
	private static final int MSG_INFO_LOADED = 1;
	private static final int MSG_TIMEOUT = 3;

	private static final int TEXT_SIZE_DP = 32;				// 间距文本的大小
	private static final int BOTTOM_MARGIN_DP = 80;			// 间距文本的底部间距 

	/** 背景图片 */
	private Bitmap backgroundBitmap;
	/** logo图片 */
	private Bitmap logoBitmap;
	/** 标题图片 */
	private Bitmap titleBitmap;
	/** 已经创建布局 */
	private boolean layoutBuilt = false;
	/**
	 * Set in onResume and cleared in onPause, so navigation only happens while the activity is in
	 * the foreground.
	 */
	private boolean resumed = false;
	/**
	 * Set when MSG_INFO_LOADED arrives; together with resumed it triggers the navigation based on
	 * the check-in.
	 */
	private boolean userInfoLoaded = false;
	/**
	 * Set when the delayed MSG_TIMEOUT arrives, which lets the app go home without check-in
	 * results.
	 */
	private boolean timedOut = false;
	/**
	 * Guards onLoadFinished so that only the first qualifying message starts another activity;
	 * later messages, such as a timeout after a successful load, do nothing.
	 */
	private boolean navigated = false;
	/**
	 * Created in run() on the worker thread and read by onLoadFinished, where its unbind,
	 * needUpdate and sign-in fields decide the target screen.
	 */
	private CheckinTask loginRequest;
	private XbLayout rootLayout;
	AppManager appContext;

	
	/**
	 * Runs for each of the three messages. errorCode is the arg1 from run(): 0, 1 or MSG_ERROR
	 * (2), and it only matters for MSG_INFO_LOADED, since the other messages carry 0. Example:
	 * info arrives with 2 while paused, so the network toast shows and userInfoLoaded is set, but
	 * navigation waits for the next MSG_RESUMED.
	 */
	private synchronized void onLoadFinished(int msg, int errorCode) {
		// 0：成功，1：检测用户信息失败，2：网络错误
		if (msg == MSG_INFO_LOADED) {
			if (errorCode == 2)
				Toast.makeText(this, R.string.net_connect_error, Toast.LENGTH_SHORT).show();
			else if (errorCode == 1)
				Toast.makeText(this, "检测用户信息失败", Toast.LENGTH_SHORT).show();
		}

		if (msg == MSG_INFO_LOADED)
			userInfoLoaded = true;
		if (msg == MSG_TIMEOUT)
			timedOut = true;
		// The flags above are still recorded, but once a screen has been started no second one is.
		if (navigated)
			return;

		// A loaded result wins over the timeout: if both flags are set, this branch runs and
		// loginRequest decides the target.
		if (userInfoLoaded && resumed) {
			navigated = true;

			// Checks run in order: unbind first, then a forced update (needUpdate 2), then a
			// locked session, else home. Sign-in golds are handed to appContext only when
			// positive, whatever the target.
			Intent intent = null;
			
			// unbind and relogin
			if (loginRequest != null && loginRequest.unbind) {
				intent = new Intent(getApplicationContext(), UnbindAct.class);
				// memberId and resourceTime go to UnbindAct, which writes them into the session as
				// level and user id.
				intent.putExtra(UnbindAct.EXTRA_MID, loginRequest.memberId);
				intent.putExtra(UnbindAct.EXTRA_UID, loginRequest.resourceTime);
			} else if (loginRequest != null && loginRequest.needUpdate == 2) {
				intent = new Intent(getApplicationContext(), UpdateAct.class);
				intent.putExtra("versionName",
						loginRequest.updateInfo.getVersionName());
				intent.putExtra("packageUrl",
						loginRequest.packageName);
				intent.putExtra("info",
						loginRequest.infoText);
			} else if (AppManager.getSession().isLocked()) {
				intent = new Intent(getApplicationContext(), GuideAct.class);
			} else {
				intent = new Intent(getApplicationContext(), HomeActivity.class);
			}

			// 传入签到金币和提示
			if (loginRequest != null && loginRequest.signInGolds > 0)
				appContext.setLastResult(loginRequest.signInGolds,
						loginRequest.signInGoldPrompt);

			// finish() takes the splash off the back stack, and the animation override follows
			// startActivity so that it applies to this switch.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.animation_in,
					R.anim.animation_out);
		} else if (timedOut && resumed) {
			// Timeout path: goes straight to HomeActivity without consulting loginRequest or the
			// session lock, since the check-in has not reported yet.
			navigated = true;
			Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.animation_in,
					R.anim.animation_out);
		}
	}

	/**
	 * 如果启用闪屏，添加闪屏界面
	 */
	private void addSplashViews(int left, int top, int right, int bottom) {

		// Adds a drawable named img_pid_ plus channelId, centred in the given box, with an
		// optional caption under it. Nothing is added when splash is off or no such drawable
		// exists, because getIdentifier then returns 0.
		if (Constants.splashEnabled) {
			String packageName = getApplication().getPackageName();

			int resourceID = getResources().getIdentifier(
					"img_pid_" + Constants.channelId, "drawable",
					packageName);

			if (resourceID != 0) {
				Bitmap bm = AppManager.decodeResource(getResources(),
						resourceID);

				ImageView view = new ImageView(this);
				view.setScaleType(ImageView.ScaleType.FIT_XY);

				int w = bm.getWidth();
				int h = bm.getHeight();
				int textHeight = 0;

				if (Constants.defaultString != null) {
					textHeight = (int) (TEXT_SIZE_DP * AppManager
							.getScaleWidth(this));
				}

				// Centres the image in the box above the caption height. Example: box 0..1080 by
				// 0..1920, image 600x400, scaleWidth 1.5 giving textHeight 48: x = 240, y =
				// (1920-48-400)/2 = 736.
				int x = left + (right - left - w) / 2;
				int y = top + (bottom - top - textHeight - h) / 2;
				view.layout(x, y, x + w, y + h);

				view.setImageBitmap(bm);
				rootLayout.addView(view);

				if (Constants.defaultString != null) {
					StyledLabelView textView = new StyledLabelView(this);
					textView.text = Constants.defaultString;
					textView.textSize = textHeight;
					textView.textColor = 0xFFFFFFFF;
					textView.gravity = Gravity.CENTER_HORIZONTAL
							| Gravity.CENTER_VERTICAL;
					// The caption spans the full screen width directly below the image, not just
					// the given box.
					textView.layout(0, y + h, AppManager.getScreenWidth(this),
							y + h + textHeight);
					rootLayout.addView(textView);
				}
			}
		}
	}

	@Override
	public String getPageName() {
		return "闪屏";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// channelId must be set before the app id lookup below and before the splash and version
		// text read it.
		Constants.channelId = AppUtil.getXbpVersion(this);
		String key = Constants.getAppIdByChannel(100);
		
		com.umeng.a.g.e(false);
		com.umeng.a.g.d(false);
		com.umeng.a.g.a(10 * 60 * 1000L);
		com.umeng.a.g.d(this);
		com.umeng.a.a_2.a(key);
		com.umeng.a.a_2.b(String.valueOf(Constants.channelId));

		PushAgent.getInstance(this).enable();

		appContext = AppManager.getInstance();

		// Only this background colour shows until onWindowFocusChanged adds the images.
		rootLayout = new XbLayout(this);
		rootLayout.setBackgroundColor(0xFF46AFFE);
		// Once the content view is set, run() starts on the shared executor, so the check-in
		// overlaps the first layout.
		setContentView(rootLayout);

		// initialize current account information
		DisplayProvider.EXECUTOR.execute(this);
	}

	@Override
	protected void onDestroy() {

		// Recycles only the three bitmaps kept in fields, each after a null and recycled check.
		// Any exception is ignored, so super.onDestroy is still reached.
		try {
			if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
				backgroundBitmap.recycle();
				backgroundBitmap = null;
			}
			if (logoBitmap != null && !logoBitmap.isRecycled()) {
				logoBitmap.recycle();
				logoBitmap = null;
			}
			if (titleBitmap != null && !titleBitmap.isRecycled()) {
				titleBitmap.recycle();
				titleBitmap = null;
			}
		} catch (Exception e) {
		}

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so the splash cannot be left before navigation.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared so that a result arriving in the background waits for the next MSG_RESUMED.
		resumed = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		// Needed because a result or timeout may already have arrived while the activity was not
		// resumed.
		handler.sendEmptyMessage(MSG_RESUMED);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Views are built only on the first focus gain, after initScreenMetrics records the window
		// metrics that the positions below use.
		if (hasFocus && !layoutBuilt) {
			Resources resources = this.getResources();
			appContext.initScreenMetrics(getWindow(),
					resources.getConfiguration().orientation);

			float scale = AppManager.getScale(this);
			int screenWidth = AppManager.getScreenWidth(this);
			int screenHeight = AppManager.getScreenHeight(this);

			// initialize background view
			backgroundBitmap = AppManager.decodeResource(resources,
					R.drawable.start_bg);
			ImageView bgView = new ImageView(this);
			bgView.setImageBitmap(backgroundBitmap);
			bgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			bgView.layout(0, 0, screenWidth, screenHeight);
			rootLayout.addView(bgView);

			// initialize title view
			if (Constants.isDebugEnabled()) {
				// 标题
				ImageView iconView = new ImageView(this);
				titleBitmap = AppManager.decodeResource(resources,
						Constants.getTitleIconRes(100));
				// Debug layout: the title sits 100*scale above the vertical centre, and the logo
				// ends 50*scale above the title's top. Example: height 1920 and scale 1.5 give a
				// title top of 810 and a logo bottom of 735.
				int left = (screenWidth - titleBitmap.getWidth()) / 2;
				int top = screenHeight / 2 - Math.round(100 * scale);
				int right = screenWidth - left;
				int bottom = top + titleBitmap.getHeight();
				iconView.layout(left, top, right, bottom);
				iconView.setImageBitmap(titleBitmap);
				rootLayout.addView(iconView);

				// logo
				ImageView logoView = new ImageView(this);
				logoBitmap = AppManager.decodeResource(resources,
						R.drawable.main_logo);
				bottom = top - Math.round(50 * scale);
				top = bottom - logoBitmap.getHeight();
				left = (screenWidth - logoBitmap.getWidth()) / 2;
				right = screenWidth - left;
				logoView.layout(left, top, right, bottom);
				logoView.setImageBitmap(logoBitmap);
				rootLayout.addView(logoView);
			} else {
				ImageView titleView = new ImageView(this);
				titleBitmap = AppManager.decodeResource(resources,
						R.drawable.start_title);
				int left = (screenWidth - titleBitmap.getWidth()) / 2;
				// The non-debug layout places the title 280*scale from the top, centred
				// horizontally.
				int top = (int) (280 * scale);
				int right = screenWidth - left;
				int bottom = top + titleBitmap.getHeight();
				titleView.layout(left, top, right, bottom);
				titleView.setImageBitmap(titleBitmap);
				rootLayout.addView(titleView);
			}

			// add version info
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder
					.append(Constants.channelId == -1 ? "测试客户端，只限于公司内网使用！"
							: "©2015 示例工作室");
			// If the package lookup fails, the text simply has no version suffix.
			try {
				PackageInfo pi = getPackageManager().getPackageInfo(
						getPackageName(), 0);
				stringBuilder.append(' ').append('v').append(pi.versionName);
			} catch (PackageManager.NameNotFoundException e) {
			}

			StyledLabelView textView = new StyledLabelView(this);
			textView.text = stringBuilder.toString();
			textView.textShadow = true;
			textView.textSize = TEXT_SIZE_DP * AppManager.getScaleWidth(this);
			textView.textColor = 0xFFFFFFFF;
			textView.gravity = Gravity.CENTER_HORIZONTAL
					| Gravity.CENTER_VERTICAL;
			// The text band runs from BOTTOM_MARGIN_DP*scaleWidth above the bottom down to the
			// bottom; with height 1920 and scaleWidth 1.5 it spans 1800 to 1920.
			textView.layout(
					0,
					Math.round(AppManager.getScreenHeight(this) - BOTTOM_MARGIN_DP
							* AppManager.getScaleWidth(this)),
					AppManager.getScreenWidth(this),
					AppManager.getScreenHeight(this));
			rootLayout.addView(textView);

			layoutBuilt = true;
		}
	}

	@Override
	public void run() {
		// Runs on the executor thread; an existing request object is reused.
		if (loginRequest == null)
			loginRequest = new CheckinTask();

		// The timeout is scheduled before the blocking checkin() call, so the splash can move on
		// after 7 seconds even while the call is still running.
		handler.sendEmptyMessageDelayed(MSG_TIMEOUT, 7000);
		int result;
		boolean versionUpdated = false;
		ApiResponse userInfo = loginRequest.checkin();

		// load results into in-memory variables
		if (userInfo == null || userInfo.getStatusCode() != 200) {
			// A null response or a non-200 HTTP status counts as a network error, which
			// onLoadFinished reports with the network toast.
			result = MSG_ERROR;
		} else if (userInfo.getResultCode() == 0) {
			// Result code 0 is success: the session and the HTTP client parameters are brought in
			// line with the response.
			result = 0;
			UserPrefs session = AppManager.getSession();
			session.setChannel(userInfo.getSid());
			AppManager.getHttpClient().setParam("sid", session.getChannel());

			// When unbinding, the ids are left alone here, and UnbindAct writes them after the
			// user confirms. Otherwise each id is stored, and sent as a client parameter, only
			// when it differs from the stored value.
			if (!loginRequest.unbind) {
				if (loginRequest.memberId != session.getLevel()) {
					session.setLevel(loginRequest.memberId);
					AppManager.getHttpClient().setParam("mid",
							String.valueOf(loginRequest.memberId));
				}
				if (loginRequest.resourceTime != session.getUserId()) {
					session.setUserId(loginRequest.resourceTime);
					AppManager.getHttpClient().setParam("uid",
							String.valueOf(loginRequest.resourceTime));
				}
			}

			if (loginRequest.needUpdate == 1) {
				// The update record carries the new version floor (versionMini) in startTime.
				session.setVersionMini(loginRequest.updateInfo.getStartTime());
				AppManager.getHttpClient().setParam("ver",
						session.getVersionInfo().getVersion());
				versionUpdated = true;
			}

			AppManager.getInstance().pendingCount = loginRequest.noticeId;
			// The check-in price replaces the stored one only when they differ, which keeps
			// Constants.price and the session in step.
			Constants.price = session.getPrice();
			int price = loginRequest.price;
			if (Constants.price != price) {
				session.setPrice(price);
				Constants.price = price;
			}

			this.appContext.saveAccount(loginRequest.gift > 0);

			ThemeUtils.preload(true, getResources());
			ThemeUtils.preload(false, getResources());
		} else {
			// Any other result code is reported as a failed user-info check (1).
			result = 1;
		}

		// Steps from here run whatever the result: filters load with versionUpdated, the tracker
		// starts with statMode 1 as its first flag, and MSG_INFO_LOADED then carries the result in
		// arg1.
		ParkCache.loadFilters(versionUpdated);

		DownloadStore tracker = this.appContext.getTracker();
		tracker.init(Constants.statMode == 1, null, null);
		tracker.start();

		// update views
		handler.obtainMessage(MSG_INFO_LOADED, result, 0).sendToTarget();
	}
	
	/**
	 * Result code for a null or non-200 response; onLoadFinished matches it as 2.
	 */
	private static final int MSG_ERROR = 2;
	
	// 更新界面的Handler
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			// arg1 holds the result from run(); MSG_RESUMED and MSG_TIMEOUT carry 0.
			int cur = msg.arg1;
			if (what == MSG_RESUMED || what == MSG_INFO_LOADED
					|| what == MSG_TIMEOUT) {
				onLoadFinished(what, cur);
			}
		}
	};
}
