/*
 * Star-coin screen: it builds reward and membership-exchange rows at hand-computed positions, then
 * loads counters in the background. Clicks queue claim, share-rate or exchange tasks on
 * DisplayProvider.EXECUTOR behind an overlay or dialog, and showRewardResult and updateStarUi
 * redraw the views from a result or from loaded counters. Some view ids cache numbers:
 * starBalanceView's holds the displayed balance and each exchange label's holds its price. Updates
 * redraw only on change, and an exchange button is enabled once the balance reaches its label's
 * price.
 */
package com.dorvetra.park.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import cn.talrolor.common.data.CodecUtils;

import com.dorvetra.app.BaseActivity;
import com.dorvetra.model.BabyProfile;
import com.dorvetra.model.Counters;
import com.dorvetra.park.R;
import com.dorvetra.ui.BarActionListener;
import com.dorvetra.ui.PromptOverlay;
import com.dorvetra.ui.StyledLabelView;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.ui.XbLayout;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.DisplayProvider;
import com.dorvetra.util.ShareLink;

public class XingbiAct extends BaseActivity implements View.OnClickListener, BarActionListener {
	public static final int ACTION_REFRESH = 1;
	private static final int ACTION_LOAD = 1;
	private static final int SHARE_BUTTON_ID = 2;
	private static final int RATE_BUTTON_ID = 3;
	private static final int EXCHANGE_500_BUTTON_ID = 4;
	private static final int EXCHANGE_50_BUTTON_ID = 5;
	/**
	 * onActivityResult reloads the balance only for this request code with result code 1.
	 */
	private static final int REQUEST_LOGIN = 2001;
	private static final int ACTION_CLAIM = 1;
	private static final int ACTION_EXCHANGE = 2;
	private static final int ACTION_SHARE = 3;
	/**
	 * Reward types passed to claimReward, getRewardTitle and showRewardResult; any value other
	 * than 0 or 1 is treated as share.
	 */
	private static final int REWARD_DAILY_LOGIN = 0;
	private static final int REWARD_RATE = 1;
	private static final int REWARD_SHARE = 2;
	private static final int COLOR_ACCENT = 0xff18b4ed;
	/**
	 * Starting prices only; updateStarUi replaces them with loaded values kept in the exchange
	 * labels' ids.
	 */
	private static final int EXCHANGE_COST_50 = 50;
	private static final int EXCHANGE_COST_500 = 500;
	/**
	 * Set before loads, exchanges and the resume-time rate claim; while true, onAction does not
	 * finish the activity.
	 */
	boolean loading = false;
	private XbLayout rootLayout;
	private StyledLabelView starBalanceView;
	private StyledLabelView claimButton;
	private PromptOverlay alertDialog = null;
	private StyledLabelView rateButton;
	private StyledLabelView checkinButton;
	private StyledLabelView dailyLoginButton;
	private StyledLabelView exchange50Button;
	private StyledLabelView exchange500Button;
	private StyledLabelView exchange50Label;
	private StyledLabelView exchange500Label;
	XingbiHandler handler = new XingbiHandler(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Id 1 is the claim button's id ACTION_CLAIM, so it claims the daily login reward.
		case 1:
			claimReward(REWARD_DAILY_LOGIN);
			break;
		case SHARE_BUTTON_ID:
			SNSShareActivity.start(this, new ShareLink(-1, "00000000000000000000000000000000", "星宝乐园", "国内最大教育资源库,80%中国家庭的选择。注册就送3000星币，付费资源免费用！", "http://www.kidspark.example/icon.png"),
					new XingbiShareListener(this));
			break;
		// Rating first asks for confirmation; the overlay itself is handed to XingbiRateListener
		// along with this activity.
		case RATE_BUTTON_ID: {
			PromptOverlay api = getAlertDialog();
			String title = "五星好评领星币";
			api.show(title, "亲，点击确定打开应用商店赏五星好评，即可获得100星币哦~", "取消", "确定", null, new XingbiRateListener(this, api), true, true);
			break;
		}
		// The 500-coin button passes exchange type 1 and the 50-coin button type 0.
		case EXCHANGE_500_BUTTON_ID:
			exchangeMember(1);
			break;
		case EXCHANGE_50_BUTTON_ID:
			exchangeMember(0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int width = AppManager.getScreenWidth(this), height = AppManager.getScreenHeight(this);

		// Every view is placed with explicit layout() coordinates, so all positions below are
		// computed by hand from the screen size.
		rootLayout = new XbLayout(this);
		rootLayout.setBackgroundColor(0xffebebeb);
		rootLayout.layout(0, 0, width, height);
		TitleBar titleBar = new TitleBar(this, this);
		titleBar.title = "我的星币";
		titleBar.subtitle = "刷新";
		titleBar.setBackgroundColor(0xff19b3ee);
		titleBar.layout(0, 0, width, TitleBar.titleBarWidth);
		rootLayout.addView(titleBar);
		XbLayout contentLayout = new XbLayout(this);
		contentLayout.setBackgroundColor(0xffebebeb);
		contentLayout.wrapHeight = true;
		ScrollView scrollView = new ScrollView(this);
		scrollView.setBackgroundColor(0xffebebeb);
		scrollView.setScrollContainer(true);
		scrollView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		// The scroll view fills the area under the title bar; contentLayout inside it gets its
		// full height only at the end of onCreate.
		scrollView.layout(0, TitleBar.titleBarWidth, width, height);
		scrollView.addView(contentLayout);
		rootLayout.addView(scrollView);
		// Sizes are design values times the width scale. At scale 1 the balance row spans y 0-166,
		// the divider 166-296, and 200-high rows follow from 296.
		float scale = AppManager.getScaleWidth(this);
		int itemHeight = Math.round(200 * scale);
		final int PADDING = Math.round(40 * scale), MARGIN = Math.round(16 * scale);
		Resources resources = getResources();
		float rewardSize = 40 * scale;
		StringBuilder builder = new StringBuilder();
		// The profile is shared through AppManager.accountInfo; it supplies the initial balance,
		// and later results write it back.
		BabyProfile babyProfile = AppManager.accountInfo;
		starBalanceView = new StyledLabelView(this);
		// The id caches the balance on screen, so later updates compare numbers instead of parsing
		// subText.
		starBalanceView.setId(babyProfile.balance);
		starBalanceView.backgroundColor = 0xffffffff;
		starBalanceView.text = "我的星币";
		starBalanceView.textColor = 0xff656565;
		starBalanceView.textSize = rewardSize;
		starBalanceView.subText = builder.append(babyProfile.balance).toString();
		starBalanceView.subTextSize = rewardSize;
		starBalanceView.subTextColor = 0xffff992a;
		starBalanceView.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		starBalanceView.padding = PADDING;
		int balanceBottom = Math.round(166 * scale);
		starBalanceView.layout(0, 0, width, balanceBottom);
		contentLayout.addView(starBalanceView);
		StyledLabelView dividerLabelView = new StyledLabelView(this);
		dividerLabelView.text = "免费获得星币";
		dividerLabelView.textColor = 0xff656565;
		dividerLabelView.textSize = rewardSize;
		dividerLabelView.subText = "更多>>";
		dividerLabelView.subTextColor = 0xff5abbf6;
		dividerLabelView.subTextSize = 32 * scale;
		dividerLabelView.padding = starBalanceView.padding;
		dividerLabelView.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		int dividerBottom = Math.round(130 * scale) + balanceBottom;
		dividerLabelView.layout(0, balanceBottom, width, dividerBottom);
		dividerLabelView.setOnClickListener(new XingbiMoreClickListener(this));
		contentLayout.addView(dividerLabelView);
		// This white row is the first reward row's background and icon; later rows start from its
		// copy() and change only the icon, corners and borders.
		StyledLabelView rewardTemplate = new StyledLabelView(this);
		rewardTemplate.backgroundColor = 0xffffffff;
		rewardTemplate.leftIcon = AppManager.decodeResource(resources, R.drawable.xingbi_by_checkin);
		rewardTemplate.cornerRadius = 30;
		rewardTemplate.cornerStyle = 1;
		rewardTemplate.padding = PADDING;
		int checkinBottom = dividerBottom + itemHeight;
		rewardTemplate.layout(MARGIN, dividerBottom, width - MARGIN, checkinBottom);
		contentLayout.addView(rewardTemplate);
		int buttonWidth = Math.round(226 * scale);
		int buttonHeight = Math.round(78 * scale);
		int buttonRight = width - MARGIN - Math.round(16 * scale);
		int buttonLeft = buttonRight - buttonWidth;
		// Buttons sit 16 scaled units inside the right margin and are centered vertically. With
		// width 1080, scale 1 and row bottom 496, a button spans x 822-1048 and y 357-435.
		int buttonBottom = checkinBottom - (itemHeight - buttonHeight) / 2;
		claimButton = new StyledLabelView(this);
		claimButton.setId(ACTION_CLAIM);
		claimButton.setOnClickListener(this);
		claimButton.backgroundColor = 0xffff992a;
		claimButton.text = "立即领取";
		claimButton.textColor = 0xffffffff;
		claimButton.textSize = rewardSize;
		claimButton.cornerRadius = 30;
		claimButton.setHilighted(0xff0066cc);
		claimButton.layout(buttonLeft, buttonBottom - buttonHeight, buttonRight, buttonBottom);
		contentLayout.addView(claimButton);
		// Row text runs from the icon's right edge to the button's left. At scale 1 it is 126 high
		// and centered: for row bottom 496 it spans y 333-459.
		int labelLeft = MARGIN + PADDING + rewardTemplate.leftIcon.getWidth();
		int labelHeight = Math.round(126 * scale);
		int labelBottom = checkinBottom - (itemHeight - labelHeight) / 2;
		dailyLoginButton = new StyledLabelView(this);
		dailyLoginButton.text = "每日登录";
		dailyLoginButton.textSize = 40 * scale;
		dailyLoginButton.textColor = 0xff9a9a9a;
		dailyLoginButton.subText = "10星币";
		dailyLoginButton.subTextSize = dailyLoginButton.textSize;
		dailyLoginButton.subTextColor = 0xffff992a;
		dailyLoginButton.centered = true;
		dailyLoginButton.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		dailyLoginButton.padding = Math.round(12 * scale);
		dailyLoginButton.layout(labelLeft, labelBottom - labelHeight, buttonLeft, labelBottom);
		contentLayout.addView(dailyLoginButton);
		StyledLabelView rewardTemplate2 = rewardTemplate.copy();
		rewardTemplate2.leftIcon = AppManager.decodeResource(resources, R.drawable.xingbi_by_share);
		rewardTemplate2.cornerRadius = 0;
		int lineWidth = Math.round(2 * scale);
		rewardTemplate2.setBordersWithStrokeWidth(0xffebebeb, lineWidth, 0, 4, 0, 0);
		int shareBottom = checkinBottom + itemHeight;
		rewardTemplate2.layout(MARGIN, checkinBottom, width - MARGIN, shareBottom);
		contentLayout.addView(rewardTemplate2);
		buttonBottom = shareBottom - (itemHeight - buttonHeight) / 2;
		// The share, rate and exchange buttons are copied from claimButton while it still shows
		// the orange claim text; only claimButton is greyed out further down.
		checkinButton = claimButton.copy();
		checkinButton.setId(SHARE_BUTTON_ID);
		checkinButton.setOnClickListener(this);
		checkinButton.layout(buttonLeft, buttonBottom - buttonHeight, buttonRight, buttonBottom);
		contentLayout.addView(checkinButton);
		labelBottom = shareBottom - (itemHeight - labelHeight) / 2;
		StyledLabelView shareLabel = dailyLoginButton.copy();
		shareLabel.text = "分享领星币";
		shareLabel.subText = "20星币";
		shareLabel.layout(labelLeft, labelBottom - labelHeight, buttonLeft, labelBottom);
		contentLayout.addView(shareLabel);
		StyledLabelView rewardTemplate3 = rewardTemplate.copy();
		rewardTemplate3.leftIcon = AppManager.decodeResource(resources, R.drawable.xingbi_by_comment);
		rewardTemplate3.cornerStyle = 2;
		rewardTemplate3.setBordersWithStrokeWidth(0xffebebeb, lineWidth, 0, 4, 0, 0);
		int rateBottom = shareBottom + itemHeight;
		rewardTemplate3.layout(MARGIN, shareBottom, width - MARGIN, rateBottom);
		contentLayout.addView(rewardTemplate3);
		buttonBottom = rateBottom - (itemHeight - buttonHeight) / 2;
		rateButton = claimButton.copy();
		rateButton.setId(RATE_BUTTON_ID);
		rateButton.setOnClickListener(this);
		rateButton.layout(buttonLeft, buttonBottom - buttonHeight, buttonRight, buttonBottom);
		contentLayout.addView(rateButton);
		labelBottom = rateBottom - (itemHeight - labelHeight) / 2;
		StyledLabelView rateLabel = dailyLoginButton.copy();
		rateLabel.text = "五星好评领星币";
		rateLabel.subText = "100星币";
		rateLabel.layout(labelLeft, labelBottom - labelHeight, buttonLeft, labelBottom);
		contentLayout.addView(rateLabel);
		StyledLabelView dividerTemplate = dividerLabelView.copy();
		dividerTemplate.text = "星币兑换会员";
		dividerTemplate.subText = "";
		int exchangeDividerBottom = Math.round(130 * scale) + rateBottom;
		dividerTemplate.layout(0, rateBottom, width, exchangeDividerBottom);
		contentLayout.addView(dividerTemplate);
		// the label's id holds the exchange price
		exchange50Label = rewardTemplate.copy();
		exchange50Label.setId(EXCHANGE_COST_50);
		exchange50Label.leftIcon = AppManager.decodeResource(resources, R.drawable.vip_1);
		// The shared builder is cleared first because it still holds the balance text.
		exchange50Label.text = builder.delete(0, builder.length()).append(EXCHANGE_COST_50).append("星币").toString();
		exchange50Label.textColor = 0xff18b4ed;
		exchange50Label.textSize = rewardSize;
		exchange50Label.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		int exchange50Bottom = exchangeDividerBottom + itemHeight;
		exchange50Label.layout(MARGIN, exchangeDividerBottom, width - MARGIN, exchange50Bottom);
		contentLayout.addView(exchange50Label);
		buttonBottom = exchange50Bottom - (itemHeight - buttonHeight) / 2;
		exchange50Button = claimButton.copy();
		exchange50Button.setId(EXCHANGE_50_BUTTON_ID);
		exchange50Button.setOnClickListener(this);
		exchange50Button.backgroundColor = 0xff18b4ed;
		exchange50Button.text = "立即兑换";
		exchange50Button.layout(buttonLeft, buttonBottom - buttonHeight, buttonRight, buttonBottom);
		contentLayout.addView(exchange50Button);
		Bitmap bitmap = AppManager.decodeResource(resources, R.drawable.xingbi_hot);
		ImageView imageView = new ImageView(this);
		imageView.setImageBitmap(bitmap);
		int hotLeft = MARGIN + PADDING + exchange50Label.leftIcon.getWidth();
		// The hot badge sits 25 scaled units below the top of the 50-coin row, just right of its
		// icon.
		int hotTop = exchange50Bottom - itemHeight + Math.round(25 * scale);
		imageView.layout(hotLeft, hotTop, bitmap.getWidth() + hotLeft, bitmap.getHeight() + hotTop);
		contentLayout.addView(imageView);
		exchange500Label = exchange50Label.copy();
		exchange500Label.setId(EXCHANGE_COST_500);
		exchange500Label.leftIcon = AppManager.decodeResource(resources, R.drawable.vip_12);
		exchange500Label.text = builder.delete(0, builder.length()).append(EXCHANGE_COST_500).append("星币").toString();
		exchange500Label.cornerStyle = 2;
		exchange500Label.setBordersWithStrokeWidth(0xffebebeb, lineWidth, 0, 4, 0, 0);
		int exchange500Bottom = exchange50Bottom + itemHeight;
		exchange500Label.layout(MARGIN, exchange50Bottom, width - MARGIN, exchange500Bottom);
		contentLayout.addView(exchange500Label);
		buttonBottom = exchange500Bottom - (itemHeight - buttonHeight) / 2;
		exchange500Button = exchange50Button.copy();
		exchange500Button.setId(EXCHANGE_500_BUTTON_ID);
		exchange500Button.setOnClickListener(this);
		exchange500Button.text = "立即兑换";
		exchange500Button.layout(buttonLeft, buttonBottom - buttonHeight, buttonRight, buttonBottom);
		contentLayout.addView(exchange500Button);
		// Content height is the last row's bottom plus 130 scaled units; at scale 1, 1426 + 130 =
		// 1556.
		contentLayout.layout(0, 0, width, exchange500Bottom + Math.round(130 * scale));
		// The daily claim shows as taken until counters arrive; updateStarUi re-enables it when
		// counters.finished is false.
		String text = "已经领取";
		claimButton.text = text;
		int color = 0xff999999;
		claimButton.backgroundColor = color;
		claimButton.setClickable(false);
		// The initial check uses the cached profile balance against the fixed prices: a balance of
		// 120 leaves only the 50-coin exchange enabled.
		if (babyProfile.balance < EXCHANGE_COST_50) {
			exchange50Button.setClickable(false);
			exchange50Button.text = "星币不足";
			exchange50Button.backgroundColor = color;
		}
		if (babyProfile.balance < EXCHANGE_COST_500) {
			exchange500Button.setClickable(false);
			exchange500Button.text = "星币不足";
			exchange500Button.backgroundColor = color;
		}
		setContentView(rootLayout);
		// The initial load starts only once every view it updates exists and the layout is shown.
		loadStarInfo();
	}

	/**
	 * Shows a progress message in the shared overlay, titled by getRewardTitle, then queues
	 * XingbiClaimTask with the type. It does not set loading itself.
	 */
	final void claimReward(final int type) {
		PromptOverlay alertDialog = getAlertDialog();
		final String title = getRewardTitle(type);
		alertDialog.show(title, "正在领取星币奖励...", null, null, null, null, false, false);
		DisplayProvider.EXECUTOR.execute(new XingbiClaimTask(this, type));
	}

	/**
	 * Sets loading so onAction cannot finish the activity while the exchange task runs.
	 */
	private void exchangeMember(int type) {
		loading = true;
		PromptOverlay alertDialog = getAlertDialog();
		alertDialog.show("兑换会员", "正在兑换会员...", null, null, null, null, false, false);
		DisplayProvider.EXECUTOR.execute(new XingbiExchangeTask(this, type));
	}

	/**
	 * Called from onCreate, the reload action and a successful login result; each call opens its
	 * own non-cancelable dialog and passes it to XingbiLoadTask.
	 */
	private void loadStarInfo() {
		loading = true;
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setCancelable(false);
		dialog.setMessage("正在加载星币信息...");
		dialog.show();
		DisplayProvider.EXECUTOR.execute(new XingbiLoadTask(this, dialog));
	}

	@Override
	public void onAction(int actionId) {
		// Action id 1 reloads; any other id finishes the activity unless loading is set.
		if (actionId == ACTION_LOAD) {
			loadStarInfo();
		} else if (!loading)
			finish();
	}

	@Override
	public String getPageName() {
		return "我的星币";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_LOGIN && resultCode == 1) {
			loadStarInfo();
		}
		// The superclass still receives every result, whether or not a reload ran.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		long stamp = AppManager.getInstance().getCommentStamp();
		// When the low 56 bits of the comment stamp equal exactly 1, the rate reward is claimed on
		// resume and loading is set first.
		if ((stamp & 0xFFFFFFFFFFFFFFL) == 1) {
			loading = true;
			claimReward(REWARD_RATE);
		}
	}

	final String getRewardTitle(int type) {
		String title;
		switch (type) {
		case REWARD_DAILY_LOGIN:
			title = "每日登录领星币";
			break;
		case REWARD_RATE:
			title = "五星好评领星币";
			break;
		default:
			title = "分享应用领星币";
			break;
		}
		return title;
	}

	/**
	 * Picks the button state from the stored comment stamp: a count of 100 or more shows the limit
	 * text whatever the time, and otherwise the button is enabled only if the stored time is
	 * before today's start.
	 */
	private void refreshRateButton() {
		// the top byte holds a count, the low 56 bits a time
		long stamp = AppManager.getInstance().getCommentStamp();
		boolean enabled = false;
		String text;
		if ((int) (stamp >> 56) < 100) {
			if ((stamp & 0xFFFFFFFFFFFFFFL) < AppManager.getTodayStart()) {
				enabled = true;
				text = "立即领取";
			} else {
				text = "明日再来";
			}
		} else {
			text = "达到上限";
		}
		// Views change only when the computed state differs from the button's current
		// clickability, so repeated calls with no change redraw nothing.
		if (enabled != rateButton.isClickable()) {
			rateButton.text = text;
			int color = enabled ? 0xffff992a : 0xff999999;
			rateButton.backgroundColor = color;
			rateButton.setClickable(enabled);
			rateButton.invalidate();
		}
	}

	private void refreshCheckinButton() {
		// The enabled state follows AppManager.isShareExpired, and the button is redrawn only when
		// that differs from its clickability.
		boolean enabled = AppManager.getInstance().isShareExpired();
		boolean change = enabled != checkinButton.isClickable();
		if (change) {
			String text = enabled ? "立即领取" : "明日再来";
			checkinButton.text = text;
			int color = enabled ? 0xffff992a : 0xff999999;
			checkinButton.backgroundColor = color;
			checkinButton.setClickable(enabled);
			checkinButton.invalidate();
		}
	}

	void showRewardResult(int type, int delta, int balance) {
		final PromptOverlay alertDialog = getAlertDialog();
		StringBuilder sb = new StringBuilder();
		// A delta of 0 shows the claim-limit message instead of an amount; a delta of 10 reports
		// 10 coins claimed.
		if (delta == 0) {
			sb.append("您已达到领取星币次数上限，请明天再试！");
		} else {
			sb.append("您已成功领取").append(delta).append("星币");
		}
		final String title = getRewardTitle(type), cancel = "我知道了";
		alertDialog.show(title, sb.toString(), cancel, null, null, null, true, true);
		// The cached id is compared, and the builder is reused for the new subText only after the
		// dialog text has been taken from it.
		if (balance != starBalanceView.getId()) {
			starBalanceView.setId(balance);
			starBalanceView.subText = sb.delete(0, sb.length()).append(balance).toString();
			starBalanceView.invalidate();
		}
		// Rate and share results record their claim state in AppManager before their buttons are
		// recomputed from it; the daily login result greys out claimButton directly.
		if (type == REWARD_RATE) {
			AppManager.getInstance().saveCommentStamp(System.currentTimeMillis());
			refreshRateButton();
		} else if (type == REWARD_SHARE) {
			AppManager.getInstance().recordShare();
			refreshCheckinButton();
		} else if (type == REWARD_DAILY_LOGIN) {
			claimButton.text = "已经领取";
			int color = 0xff999999;
			claimButton.backgroundColor = color;
			claimButton.setClickable(false);
			claimButton.invalidate();
		}
		BabyProfile babyProfile = AppManager.accountInfo;
		// The shared profile balance is written only when it differs, and AppManager.debugMode is
		// set true alongside it.
		if (babyProfile.balance != balance) {
			babyProfile.balance = balance;
			AppManager.debugMode = true;
		}
	}

	void updateStarUi(Counters counters) {
		BabyProfile babyProfile = AppManager.accountInfo;
		StringBuilder builder = new StringBuilder();
		int balance;
		// A null counters argument means the after-exchange path: the balance comes from the
		// profile, counter rows stay as they are, and a success dialog ends the method.
		if (counters == null) {
			balance = babyProfile.balance;
		} else {
			balance = counters.count;
		}
		if (balance != starBalanceView.getId()) {
			starBalanceView.setId(balance);
			starBalanceView.subText = builder.append(balance).toString();
			starBalanceView.invalidate();
		}
		if (counters != null) {
			// A change is needed exactly when finished equals clickability: finished but still
			// clickable, or unfinished but still disabled.
			if (counters.finished == claimButton.isClickable()) {
				String text;
				int color;
				if (counters.finished) {
					text = "已经领取";
					color = 0xff999999;
				} else {
					text = "立即领取";
					color = 0xffff992a;
				}
				claimButton.text = text;
				claimButton.backgroundColor = color;
				claimButton.setClickable(!counters.finished);
				claimButton.invalidate();
			}
			builder.delete(0, builder.length());
			// errorCount is shown as today's daily-login amount, marked 已 or 可 according to
			// finished.
			builder.append("今日").append(counters.finished ? "已" : "可").append("领").append(counters.errorCount).append("星币");
			dailyLoginButton.subText = builder.toString();
			dailyLoginButton.invalidate();
			refreshRateButton();
			refreshCheckinButton();
			// skipCount and retryCount replace the two prices and are stored in the label ids that
			// the button checks below read.
			if (counters.skipCount != exchange50Label.getId()) {
				exchange50Label.setId(counters.skipCount);
				exchange50Label.text = builder.delete(0, builder.length()).append(counters.skipCount).append("星币").toString();
				exchange50Label.invalidate();
			}
			if (counters.retryCount != exchange500Label.getId()) {
				exchange500Label.setId(counters.retryCount);
				exchange500Label.text = builder.delete(0, builder.length()).append(counters.retryCount).append("星币").toString();
				exchange500Label.invalidate();
			}
		}
		// With balance 480 and prices 50 and 500, only the 50-coin button is enabled.
		boolean clickable = balance >= exchange50Label.getId();
		if (clickable != exchange50Button.isClickable()) {
			exchange50Button.setClickable(clickable);
			String text = clickable ? "立即兑换" : "星币不足";
			exchange50Button.text = text;
			int color = clickable ? 0xff18b4ed : 0xff999999;
			exchange50Button.backgroundColor = color;
			exchange50Button.invalidate();
		}
		clickable = balance >= exchange500Label.getId();
		if (clickable != exchange500Button.isClickable()) {
			exchange500Button.setClickable(clickable);
			String text = clickable ? "立即兑换" : "星币不足";
			exchange500Button.text = text;
			int color = clickable ? 0xff18b4ed : 0xff999999;
			exchange500Button.backgroundColor = color;
			exchange500Button.invalidate();
		}
		if (counters == null) {
			String title = "星币兑换会员", cancel = "我知道了";
			PromptOverlay alertDialog = getAlertDialog();
			// The expiry shown is babyProfile.lastLoginTime formatted by CodecUtils.formatDate.
			alertDialog.show(title, builder.delete(0, builder.length()).append("星币兑换会员成功，您的会员有效期至").append(CodecUtils.formatDate(babyProfile.lastLoginTime)).toString(), cancel, null, null, null, true, true);
			AppManager.debugMode = true;
		} else if (babyProfile.balance != balance) {
			babyProfile.balance = balance;
			AppManager.debugMode = true;
		}
	}

	/**
	 * Creates the overlay on rootLayout on first use and reuses it afterward, so it must not be
	 * called before onCreate has built rootLayout.
	 */
	final PromptOverlay getAlertDialog() {
		if (alertDialog == null)
			alertDialog = PromptOverlay.show(rootLayout, this);
		return alertDialog;
	}
}
