/*
 * Shows the membership campaign page: a hand-positioned list of tasks (register, follow, share,
 * invite friends), a details entry, and a bottom progress row that also acts as the claim button.
 * MemberTasks holds the task flags parsed from AppServices.memberInfo.taskState. refreshViews
 * rebuilds every row's label, color and click listener from that state and the member's own
 * status. Taps go through onClick by view id. Share and invite build a web page message for the
 * chat SDK and record which one is in flight in pendingAction, so onShareDialogResult can word its
 * dialog and mark the share task done.
 */
package com.dorvetra.park.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.analytics.agent.StatsAgent;
import com.baidu.mobstat.StatService;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.k;
import com.dorvetra.model.BabyProfile;
import com.dorvetra.util.AppServices;
import com.dorvetra.util.ThreadPools;
import com.dorvetra.park.R;
import com.dorvetra.park.wxapi.WXEntryActivity;
import com.dorvetra.ui.DialogListener;
import com.dorvetra.ui.MenuItem;
import com.dorvetra.ui.PromptOverlay;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.ui.XbLayout;
import com.dorvetra.ui.XbTextView;

public class WinMemberAct extends BaseActivity implements View.OnClickListener, DialogListener {

	/**
	 * Task flags and counts parsed from the member's taskState string; refreshViews reloads it
	 * before every redraw.
	 */
	MemberTasks memberTasks;

	/**
	 * Rows whose labels and listeners refreshViews rewrites; in order they carry view ids 1, 2, 3,
	 * 4 and 5.
	 */
	private MenuItem registerItem, followItem, shareItem, inviteItem, progressItem;

	/**
	 * Created in onResume on top of layout; every dialog in this class goes through it.
	 */
	PromptOverlay dialogHelper;
	private XbLayout layout;
	/**
	 * View id of the row whose send is in flight: 3 for share, 4 for invite, 0 for none. Cleared
	 * at the end of onShareDialogResult.
	 */
	private int pendingAction = 0;

	/**
	 * Only a finished, unclaimed task set starts the claim. The other two cases post a what=1
	 * message carrying a hint text to handler instead.
	 */
	private void claimMembership() {
		if (!memberTasks.isComplete()) {
			handler.obtainMessage(1, "赶快完成任务，可以在这里领取会员哦~").sendToTarget();
		} else if (memberTasks.claimed) {
			handler.obtainMessage(1, "您已领取过，赶快让小伙伴也来参加吧~").sendToTarget();
		} else {
			// Non-cancelable and handed to GetMemberTask along with this activity, so the user
			// can't dismiss it while the claim runs.
			ProgressDialog loadingDlg = new ProgressDialog(this);
			loadingDlg.setCancelable(false);
			loadingDlg.setMessage("请稍等...");
			loadingDlg.show();
			ThreadPools.executor.execute(new GetMemberTask(this, loadingDlg));
		}
	}

	/**
	 * Marks the share task done locally at once, while MemberShareTask runs on the pool; the flag
	 * does not wait for that task.
	 */
	private void completeShare(boolean success) {
		ThreadPools.executor.execute(new MemberShareTask(this, success));
		memberTasks.shared = true;
		// refreshViews reloads memberTasks from memberInfo.taskState, so the updated flags must be
		// written back into that string first, or the redraw would read the old state.
		AppServices.memberInfo.taskState = memberTasks.toString();
		refreshViews();
	}

	// 0: close the page, 1: reload the account info
	@Override
	public void onDialogButton(int buttonIndex) {
		// Any other index is ignored.
		if (buttonIndex == 0) {
			finish();
		} else if (buttonIndex == 1) {
			loadAccount();
		}
	}

	/**
	 * Bound to this activity; claimMembership posts message 1 with a hint text to it.
	 */
	final TaskHandler handler = new TaskHandler(this);

	/**
	 * Same blocking-dialog pattern as the claim; dialog button 1 leads here.
	 */
	private void loadAccount() {
		ProgressDialog loadingDlg = new ProgressDialog(this);
		loadingDlg.setCancelable(false);
		loadingDlg.setMessage("正在加载账号信息...");
		loadingDlg.show();
		ThreadPools.executor.execute(new LoadAccountTask(this, loadingDlg));
	}

	public void onClick(View v) {
		// Ids are the ones set in onCreate: 1 register, 2 follow help, 3 share, 4 invite, 5
		// progress/claim, 6 details.
		switch (v.getId()) {
			case 1:
				// Account type 1 goes straight to account management. Anyone else logs in first,
				// with an extra flag naming the account manager as the next stop. Both use request
				// code 1.
				if (AppServices.memberInfo != null && AppServices.memberInfo.accountType == 1) {
					Intent i = new Intent(this, AccountManagerAct.class);
					startActivityForResult(i, 1);
				} else {
					Intent i = new Intent(this, LoginAct.class);
					i.putExtra(LoginAct.class.getName() + "_TOACCOUNTMANAGERACT", true);
					startActivityForResult(i, 1);
				}
				break;
			case 2: {
				Intent it = new Intent(this, WebAct.class);
				it.putExtra("title", "关于赢取会员活动");
				it.putExtra("url", "http://app2.kidspark.example//template/wx/am.html#a2");
				it.putExtra("titleColor", 0xffcc0014);
				this.startActivity(it);
				break;
			}
			case 3: {
				// Without the chat API object nothing can be sent, so the user gets an install
				// hint instead.
				if (AppServices.wxApi != null) {

					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = "http://app2.kidspark.example//template/wx/am.html#a0";
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = "攻略：如何免费获得童趣天地会员资格（限时，快快行动）";
					msg.description = "只要完成以下任务，即可赢取1年童趣天地会员资格，全部童趣书免费下载，童趣商城购物享受特价，参与活动或讲座同样享受会员价。会员得到的不仅仅是省钱（能省千元甚至万元以上），更是孩子的快乐和成长！";
					Bitmap thumb = null;
					if (thumb == null) {
						thumb = BitmapFactory.decodeStream(getResources().openRawResource(
								R.drawable.main_logo));
					}
					msg.setThumbImage(thumb);

					// The current time in milliseconds becomes the request id; a tap at 1,000,000
					// ms sends "1000000".
					String req_id = String.valueOf(System.currentTimeMillis());
					k req = new k();
					req.a = req_id;
					req.b = msg;
					req.c_3 = 1;

					// The send result comes back through a static handler on WXEntryActivity, so
					// it is replaced with a callback bound to this activity. pendingAction is set
					// before sending so the result can be told apart as share (3) or invite (4).
					WXEntryActivity.handler = new InviteCallback(this);
					pendingAction = 3;
					// A false return means the send did not start, and only the failure dialog is
					// shown.
					if (!AppServices.wxApi.a(req)) {
						dialogHelper.show("活动分享", "抱歉，本次没能分享成功，请稍后再试！", "我知道了", null,
								null, null, false, true);
					}
				} else {
					dialogHelper.show("活动分享",
							"您没有安装微信或者微信版本太低，安装微信后再分享吧！", "我知道了", null, null, null,
							false, true);
				}
				break;
			}
			case 4: {
				if (AppServices.wxApi != null) {

					WXWebpageObject webpage = new WXWebpageObject();
					// Link and description both embed getStarId() of the current member, which the
					// message asks the friend to set as their inviter.
					webpage.webpageUrl = "http://app2.kidspark.example//template/wx/inviated.html?uid="
							+ AppServices.memberInfo.getStarId();
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = "帮帮忙，我正在赢取童趣天地会员资格，就差你一个了";
					msg.description = "你只要使用童趣天地客户端，将我设置为你的邀请人（我的童趣ID："
							+ AppServices.memberInfo.getStarId() + "），我就算成功邀请了一个好友，原价240的童趣天地会员资格很快就能到手了。";
					Bitmap thumb = null;
					if (thumb == null) {
						thumb = BitmapFactory.decodeStream(getResources().openRawResource(
								R.drawable.main_logo));
					}
					msg.setThumbImage(thumb);

					String req_id = String.valueOf(System.currentTimeMillis());
					k req = new k();
					req.a = req_id;
					req.b = msg;
					req.c_3 = 0;

					WXEntryActivity.handler = new InviteCallback(this);
					pendingAction = 4;
					if (!AppServices.wxApi.a(req)) {
						dialogHelper.show("邀请好友", "抱歉，本次没能邀请成功，请稍后再试！", "我知道了", null,
								null, null, false, true);
					}
				} else {
					dialogHelper.show("邀请好友", "您没有安装微信或者微信版本太低，安装微信后再邀请吧！", "我知道了",
							null, null, null, false, true);
				}
				break;
			}
			case 5: {
				// The progress row doubles as the claim button; claimMembership decides whether a
				// claim actually starts.
				claimMembership();
				break;
			}
			case 6: {
				Intent it = new Intent(this, WebAct.class);
				it.putExtra("title", "关于赢取会员活动");
				it.putExtra("url", "http://app2.kidspark.example//template/wx/am.html#a0");
				it.putExtra("titleColor", 0xffcc0014);
				this.startActivity(it);
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must exist before any row is built, since refreshViews at the end of onCreate reads it.
		memberTasks = new MemberTasks(this);

		// Children are placed with absolute layout() calls. top is the running y position,
		// advanced by each row's height plus vmargin.
		layout = new XbLayout(this);
		layout.setBackgroundColor(0xfff5f5f5);
		layout.setScrollContainer(true);
		layout.setVerticalScrollBarEnabled(true);

		TitleBar titleBar = new TitleBar(this, this);
		titleBar.title = "赢取会员";
		titleBar.subtitle = "刷新";
		titleBar.backgroundColor = 0xffcc0014;
		titleBar.layout(0, 0, AppServices.screenWidth(this), TitleBar.titleBarWidth);
		layout.addView(titleBar);

		float density = AppServices.density(this);
		int hmargin = Math.round(20 * density);
		int vmargin = Math.round(20 * density);
		// 100 is in density-independent units; at density 2.0 a row is 200 px tall and each margin
		// is 40 px.
		int itemHeight = 100;
		itemHeight = Math.round(itemHeight * density);
		int top = TitleBar.titleBarWidth + vmargin;
		int right = AppServices.screenWidth(this) - hmargin;
		int padding = Math.round(20 * density);
		{
			XbTextView tv = new XbTextView(this);
			tv.setPadding(0, 0, 0, 0);
			tv.textSize = 23 * 2 * density;
			tv.textColor = 0xff666666;
			tv.text = "只要完成下列任务，即可赢取1年会员资格，全部童趣书免费下载，快快行动吧！";
			int textWidth = right - hmargin;
			tv.setWidth(textWidth);
			// The height is measured after the width is set, so the intro can wrap to several
			// lines and the rows below move down with it.
			int height = tv.getTextHeight();
			tv.layout(hmargin, top, right, top + height);
			layout.addView(tv);

			top += height + vmargin;
		}

			registerItem = new MenuItem(this);
			registerItem.setOnClickListener(this);
			registerItem.setId(1);
			registerItem.description = "注册账号并完善资料";
			registerItem.descriptionSize = 23 * 2 * density;
			registerItem.backgroundColor = 0xff5abbf6;
			registerItem.actionText = "去完善";
			registerItem.actionTextColor = 0xffcc6666;
			registerItem.actionTextSize = 18 * 2 * density;
			registerItem.textColor = 0xffffffff;
			registerItem.cornerRadius = 10;
			registerItem.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			registerItem.setShape(0xff9a9a9a, Math.round(26 * density),
					Math.round(48 * density), 1);
			registerItem.setBorder(0xff888888, 1, 1, 1, 1);
			registerItem.spacing = padding;
			registerItem.setHilighted(0xffd5d5d5);
			registerItem.layout(hmargin, top, right, top + itemHeight);
			layout.addView(registerItem);
		
			top += itemHeight + vmargin;

			// The later rows start from registerItem.createItem() and override only id, listener
			// and texts.
			followItem = registerItem.createItem();
			followItem.setId(2);
			followItem.setOnClickListener(this);
			followItem.description = "关注官方微信";
			followItem.actionText = "如何关注?";
			followItem.layout(hmargin, top, right, top + itemHeight);
			layout.addView(followItem);
		
			top += itemHeight + vmargin;
		
			shareItem = registerItem.createItem();
			shareItem.setId(3);
			shareItem.setOnClickListener(this);
			shareItem.description = "分享本活动信息给好友";
			shareItem.actionText = "去分享";
			shareItem.layout(hmargin, top, right, top + itemHeight);
			layout.addView(shareItem);
		
			top += itemHeight + vmargin;
		
			inviteItem = registerItem.createItem();
			inviteItem.setId(4);
			inviteItem.setOnClickListener(this);
			inviteItem.description = "邀请7位好友";
			inviteItem.actionText = "0/7去邀请";
			inviteItem.layout(hmargin, top, right, top + itemHeight);
			layout.addView(inviteItem);
		
			top += itemHeight + vmargin;
		
			{
				// The details row keeps no field and has no action text, so refreshViews never
				// changes it.
				MenuItem item = registerItem.createItem();
				item.setId(6);
				item.setOnClickListener(this);
				item.description = "活动详情";
				item.actionText = null;
				item.layout(hmargin, top, right, top + itemHeight);
				layout.addView(item);
			}
			
			// Anchored to the screen bottom, itemHeight plus vmargin above screenHeight, rather
			// than following top.
			top = AppServices.screenHeight(this) - itemHeight - vmargin;
			progressItem = new MenuItem(this);
			progressItem.setId(5);
			progressItem.setOnClickListener(this);
			progressItem.cornerRadius = 10;
			progressItem.description = "您还没有开始任务，加油！";
			progressItem.descriptionSize = 23 * 2 * density;
			progressItem.backgroundColor = 0xffffffff;
			progressItem.textColor = 0xffcc0014;
			progressItem.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
			progressItem.setBorder(0, 1, 1, 1, 1);
			progressItem.spacing = 0;
			progressItem.setHilighted(0xff0066cc);
			progressItem.layout(hmargin, top, right, top + itemHeight);
			layout.addView(progressItem);
		
		setContentView(layout);

		refreshViews();
	}

	/**
	 * Finished tasks get a green done label and a null listener so they can't be tapped again.
	 * Unfinished ones get red text and this activity as listener.
	 */
	final void refreshViews() {
		BabyProfile info = AppServices.memberInfo;
		memberTasks.load(info.taskState);

		// total counts three single tasks plus one step per required invite. count adds one for
		// each finished single task plus the invites, capped at inviteTarget.
		int count = 0, total = 3;
		if (info.isMember()) {
			count++;
			registerItem.actionText = "已完成";
			registerItem.actionTextColor = 0xff66cc99;
			registerItem.setOnClickListener(null);
		} else {
			registerItem.actionText = "去完善";
			registerItem.actionTextColor = 0xffcc6666;
			registerItem.setOnClickListener(this);
		}
		registerItem.invalidate();
		
		if (memberTasks.followed) {
			count++;
			followItem.actionText = "已完成";
			followItem.actionTextColor = 0xff66cc99;
			followItem.setOnClickListener(null);
		} else {
			followItem.actionText = "如何关注?";
			followItem.actionTextColor = 0xffcc6666;
			followItem.setOnClickListener(this);
		}
		followItem.invalidate();
		
		if (memberTasks.shared) {
			count++;
			shareItem.actionText = "已完成";
			shareItem.actionTextColor = 0xff66cc99;
			shareItem.setOnClickListener(null);
		} else {
			shareItem.actionText = "分享";
			shareItem.actionTextColor = 0xffcc6666;
			shareItem.setOnClickListener(this);
		}
		shareItem.invalidate();
		
		total += memberTasks.inviteTarget;
		// The cap keeps count within total: 9 invites against a target of 7 adds 7.
		count += memberTasks.invitedCount > memberTasks.inviteTarget ? memberTasks.inviteTarget : memberTasks.invitedCount;
			// The label shows the raw invite count, for example "已完成(9/7)", and a dash replaces
			// the target when it is 0.
			if (memberTasks.inviteTarget > 0 && memberTasks.invitedCount >= memberTasks.inviteTarget) {
				inviteItem.actionText = "已完成(" + memberTasks.invitedCount + '/'
						+ (memberTasks.inviteTarget == 0 ? "-" : String.valueOf(memberTasks.inviteTarget)) + ')';
				inviteItem.actionTextColor = 0xff66cc99;
			} else {
				inviteItem.actionText = memberTasks.invitedCount + "/"
						+ (memberTasks.inviteTarget == 0 ? "-" : String.valueOf(memberTasks.inviteTarget));
				inviteItem.actionTextColor = 0xffcc6666;
			}
		inviteItem.invalidate();
		
		// With a target of 7, a registered and followed member with 2 invites gets 4/10 = 0.4,
		// shown as "已经完成4项". All three single tasks plus 5 invites gives 8/10 = 0.8, shown as
		// "就剩2项". A full 10/10 shows the claim text unless already claimed.
		float completion = ((float) count) / ((float) total);
		// The completion ratio is stored on the view as a Float tag.
		progressItem.setTag(completion);
		if (completion == 0) {
			progressItem.description = "您还没有开始任务，加油！";
		} else if (completion <= 0.5) {
			progressItem.description = "已经完成" + count + "项任务了，加油！";
		} else if (completion < 1) {
			progressItem.description = "就剩" + (total - count) + "项任务了，加油！";
		} else if (completion == 1) {
			if (memberTasks.claimed) {
				progressItem.description = "已领取会员";
			} else {
				progressItem.description = "已完成，点击领取会员";
			}
		}
		progressItem.invalidate();
	}
	
//===========================================================
//                       回调相关
//===========================================================
	
	final void onShareDialogResult(int result) {
		// Result 0 shows the success wording and, only for a share, completes the share task. -2
		// and -4 show cancel and network messages, and any other code shows nothing.
		String title, content;
		if (pendingAction == 3) {
			title = "分享活动信息";
			content = "<span>任务『<font color=\"#ff0000\">分享本活动信息给好友</font>』已经完成，离赢取会员越来越近了！</span>";
		} else {
			title = "邀请好友";
			content = "<p><font color=\"#ffffff\">空格</font>您已发送邀请信息给好友，只要他/她在童趣天地里把您<font color=\"#ff0000\">设置为邀请人</font>，您就成功邀请一位好友。</p>"
				+ "<span><font color=\"#ffffff\">空格</font>设置邀请人的方法请查看『活动详情』。</span>";
		}
		switch(result) {
			case 0:
				dialogHelper.show(title, content, "我知道了", null, null, null, false, true);
				if (pendingAction == 3) {
					completeShare(true);
				}
				break;
			case -2:
				dialogHelper.show(title, "您取消了发送信息，之后您可以随时再进行发送！", "我知道了", null, null,
						null, true, true);
				break;
			case -4:
				dialogHelper.show(title, "由于网络原因发送信息失败，您可以稍后再试！", "我知道了", null, null, null, false, false);
				break;
		}
		// Cleared whatever the result, so a later callback is not taken for the same action.
		pendingAction = 0;
	}
	
	@Override
	protected void onPause() {
		// Analytics page timing here is paired with the calls in onResume.
		super.onPause();
		/**
		 * 在onPause方法中打 点
		 */
		StatService.onPause(this);

		/**
		 * 页面时长统计
		 */
		StatsAgent.onPageEnd(this.getClass().getSimpleName());
		StatsAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		// A fresh overlay is made on each resume. The rows are refreshed here too, so state
		// changed while the page was hidden, such as after login or account editing, shows on
		// return.
		dialogHelper = PromptOverlay.show(layout, this);
		refreshViews();
		super.onResume();
		/**
		 * 在onResume方法中打 点
		 */
		StatService.onResume(this);

		/**
		 * 页面时长统计
		 */
		StatsAgent.onPageStart(this.getClass().getSimpleName());
		StatsAgent.onResume(this);
	}

}
