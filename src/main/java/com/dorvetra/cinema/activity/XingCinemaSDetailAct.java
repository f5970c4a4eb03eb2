/*
 * Shows a series' detail page, with a list header holding the cover, owner, publish time, page
 * count, brief, title and a buy button above the episode list. loadDetail posts MSG_LOADING to
 * SDetailHandler and runs a DetailLoadTask on ThreadPools.executor; the retry view calls it again
 * with no delay. refreshBuyState sets the buy button text and the episode adapter's purchase state
 * from membership, a local purchase record keyed by serialId, and the loaded price. The buy button
 * opens XCineConfirmPay with an SDetailPayListener, and the brief opens XingCinemaBriefAct.
 */
package com.dorvetra.cinema.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.g;
import com.baidu.mobstat.StatService;
import com.dorvetra.cinema.adapter.EpisodeAdapter;
import com.dorvetra.cinema.model.CinemaInfo;
import com.dorvetra.cinema.purchase.CinemaListener;
import com.dorvetra.cinema.purchase.OnPayListener;
import com.dorvetra.cinema.purchase.XCineConfirmPay;
import com.dorvetra.cinema.purchase.XCineSQLiteHelper;
import com.dorvetra.park.R;
import com.dorvetra.park.activity.BaseActivity;
import com.dorvetra.ting.model.UserRights;
import com.dorvetra.park.ui.LoadingView;
import com.dorvetra.ui.PlaceholderView;
import com.dorvetra.ui.PromptOverlay;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.util.AppServices;
import com.dorvetra.util.ThreadPools;

public class XingCinemaSDetailAct extends BaseActivity implements View.OnClickListener{
	private RelativeLayout rootLayout;	
	TitleBar titleBar;
	ListView episodeList;
	EpisodeAdapter  episodeAdapter;
	ImageView coverImage;
	TextView ownerText;
	TextView publishTimeText;
	TextView pageCountText;
	TextView briefText;
	TextView titleText;
	private TextView buyButton;
	CinemaInfo cinemaInfo;
	LoadingView statusHelper;
	PlaceholderView loadingView;
	/**
	 * Recreated by PromptOverlay.show in every onResume and consulted first for key presses in
	 * onKeyDown.
	 */
	public PromptOverlay layoutHelper;
	String serialId;
	
	
	private OnPayListener payListener=new SDetailPayListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootLayout=(RelativeLayout) RelativeLayout.inflate(this, R.layout.xingcinema_layout_detail, null);
		setContentView(rootLayout);
		int width=AppServices.getScreenWidth(this);
		loadingView=new PlaceholderView(this);
		loadingView.setVisibility(View.GONE);
		// Covers the whole root layout and starts hidden.
		rootLayout.addView(loadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		serialId=getIntent().getStringExtra("com.dorvetra.video.serailid");
		titleBar=new TitleBar(this, new SDetailTitleListener(this));
		titleBar.title=getIntent().getStringExtra("com.dorvetra.video.serailname");
		titleBar.setBackgroundColor(0xFFFF992A);
		titleBar.setLayoutParams(new RelativeLayout.LayoutParams(width,TitleBar.titleBarWidth));
		((RelativeLayout)findViewById(R.id.xingcinema_detail_rl_title)).addView(titleBar);
		
		episodeAdapter=new EpisodeAdapter(this, null, new EpisodeItemListener(this));
		episodeList=(ListView)findViewById(R.id.xingcinema_detail_lv_cinemas);
		View listHeader=View.inflate(this, R.layout.xingcinema_detail_listheader, null);
		coverImage=(ImageView)listHeader.findViewById(R.id.xingcinema_detail_listheader_img);
		coverImage.setBackgroundColor(0xFFCCCCCC);
		ownerText=(TextView)listHeader.findViewById(R.id.xingcinema_detail_listheader_owner);
		publishTimeText=(TextView)listHeader.findViewById(R.id.xingcinema_detail_listheader_ptime);
		pageCountText=(TextView)listHeader.findViewById(R.id.xingcinema_detail_listheader_pcount);
		briefText=(TextView)listHeader.findViewById(R.id.xingcinema_detail_listheader_brief);
		briefText.setOnClickListener(this);
		titleText=(TextView)listHeader.findViewById(R.id.xingcinema_detail_listheader_title);
		buyButton=(TextView)listHeader.findViewById(R.id.xingcinema_detail_listheader_buy);
		buyButton.setOnClickListener(this);
		
		episodeList.addHeaderView(listHeader);
		episodeList.setAdapter(episodeAdapter);
		// The list, header included, starts invisible while the detail loads.
		episodeList.setVisibility(View.INVISIBLE);
		
		coverImage.getLayoutParams().width=width;
		// The cover keeps a 640:360 shape at screen width: a 1080 px screen gives 1080*360/640 =
		// 607 px after integer division.
		coverImage.getLayoutParams().height=width*360/640;
		
		findViewById(R.id.xingcinema_detail_ll_getfailed).setOnClickListener(this);
		// An empty CinemaInfo lets refreshBuyState and the click handlers read a non-null object
		// before any detail has loaded.
		cinemaInfo=new CinemaInfo();
		statusHelper=LoadingView.attach(rootLayout, this);
		// The first load waits 150; a retry from the failed view passes 0.
		loadDetail(150);
	}

	private void loadDetail(final int delay) {
		// handler is declared further down, but as a field initializer it is already set when
		// onCreate calls this.
		handler.sendEmptyMessage(SDetailHandler.MSG_LOADING);
		ThreadPools.executor.execute(new DetailLoadTask(this,delay));
	}
	
	void showFailedMessage(String message){
		((TextView)findViewById(R.id.xingcinema_detail_tv_getfailed)).setText(message);
		findViewById(R.id.xingcinema_detail_ll_getfailed).setVisibility(View.VISIBLE);
	}
	
	Handler handler=new SDetailHandler(this);
	CinemaListener cinemaListener=new SDetailCinemaListener(this);
	/**
	 * The checks run in order, so membership wins over a stored purchase, which wins over the
	 * price. Purchase state 0 is set only when a positive price is due, and that branch leaves the
	 * button's enabled state as it is.
	 */
	public void refreshBuyState() {
			// 判断状态
			if (AppServices.getUser().isMember(UserRights.MEMBER)) {
				buyButton.setText("会员免费");
				buyButton.setEnabled(false);
				episodeAdapter.setPurchaseState(1);
			} else if (XCineSQLiteHelper.isPurchased(serialId)) {
				buyButton.setText("剧集已购");
				buyButton.setEnabled(false);
				episodeAdapter.setPurchaseState(1);
			} else if (cinemaInfo.price > 0) {
				buyButton.setText("￥"+cn.base.util.NumberFormatter.formatPrice(cinemaInfo.price)+" 购买剧集");// 需要购买
				episodeAdapter.setPurchaseState(0);
			} else {
				buyButton.setText("剧集免费");
				buyButton.setEnabled(false);
				episodeAdapter.setPurchaseState(1);
			}
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		if (id==R.id.xingcinema_detail_ll_getfailed) {
			loadDetail(0);
		} else if (id==R.id.xingcinema_detail_listheader_buy) {
			// Checked by serialId as refreshBuyState does (was cinemaInfo.id, unset before a load).
			if (!XCineSQLiteHelper.isPurchased(serialId)) {
				new XCineConfirmPay(this, cinemaInfo,payListener).show(0);
			}else {
				Toast.makeText(this, "您已购买过该剧集", Toast.LENGTH_SHORT).show();
			}
		} else if (id==R.id.xingcinema_detail_listheader_brief) {
			Intent intent=new Intent(this, XingCinemaBriefAct.class);
			// The two extras use the keys XingCinemaBriefAct reads for its text and its title.
			intent.putExtra("com.dorvetra.cinema.brief", cinemaInfo.brief);
			intent.putExtra("com.dorvetra.cinema.name", cinemaInfo.name);
			startActivity(intent);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back key consumed by the overlay stops here; everything else gets the default
		// handling.
		if (layoutHelper.handleBackKey(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
		
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		g.b(getClass().getSimpleName()); 
		g.a(this); 
	}
	
	@Override
	protected void onResume() {
		// Both helpers are attached before super.onResume and replaced on every resume, so each
		// return rebuilds the loading view and the prompt overlay.
		statusHelper=LoadingView.attach(rootLayout,this);
		layoutHelper=PromptOverlay.show(rootLayout,this);
		super.onResume();
		StatService.onResume(this);
		g.a(getClass().getSimpleName()); 
		g.b(this);  
	}
}
