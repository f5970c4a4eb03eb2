/*
 * Lists the user's collected stories or songs; an intent extra picks music mode, which changes the
 * title, the titleStyle/collectType codes and the fixed album identity. onCreate builds a title
 * bar, a list, a loading bar and a playing hint, creates both adapters, and starts loading through
 * loadCollects. Loading posts message 0 to the handler and runs LoadCollectTask on
 * ThreadPools.executor. The audio adapter listens to the download manager from onCreate until
 * onDestroy, and both receivers are registered only between onResume and onPause. Download
 * requests from this screen are passed on unchanged to the shared download manager.
 */
package com.dorvetra.park.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.a.a.g;
import com.baidu.mobstat.StatService;
import com.dorvetra.util.AppServices;
import com.dorvetra.util.ThreadPools;
import com.dorvetra.model.audio.AlbumInfo;
import com.dorvetra.park.R;
import com.dorvetra.park.adapter.CollectAudioAdapter;
import com.dorvetra.park.adapter.CollectSongAdapter;
import com.dorvetra.park.collect.CollectHelper;
import com.dorvetra.park.collect.ItemClickListener;
import com.dorvetra.park.receiver.CollectReceiver;
import com.dorvetra.park.ui.LoadingView;
import com.dorvetra.park.ui.PlayingHintView;
import com.dorvetra.park.ui.RetryListener;
import com.dorvetra.park.ui.TitleBar;
import com.dorvetra.park.ui.ListItemListener;
import com.dorvetra.park.ui.ListItemLongListener;
import com.dorvetra.park.ui.ListScrollListener;
import com.dorvetra.park.ui.TitleBarListener;
import com.dorvetra.service.download.DownloadCallback;
import com.dorvetra.ting.receiver.TingRetrieverReceiver;

import java.util.ArrayList;

public class CollectAudioActivity extends BaseActivity implements
		DownloadCallback {

	/**
	 * 17 and 19 are the story-mode defaults; music mode switches them to 16 and 18 in onCreate.
	 */
	int titleStyle = 17;
	int collectType = 19;
	AlbumInfo collectBook;
	ArrayList items;

	ListView listView;
	LoadingView bottomBar;
	boolean loading = false;
	CollectAudioAdapter audioAdapter;
	CollectSongAdapter songAdapter;
	private RelativeLayout rootLayout;
	private TitleBar titleBar;

	CollectHandler handler = new CollectHandler(this);
	TitleBarListener titleListener = new CollectTitleListener(this);
	RetryListener bottomListener = new BottomListenerImpl(this);
	private ListItemListener itemListener = new ItemListenerImpl(this);
	private ListItemLongListener playListener = new PlayListenerImpl(this);
	private ListScrollListener listListener = new ListListenerImpl(this);
	private CollectReceiver collectReceiver = new CollectReceiver(
			new CollectReceiverListener(this));
	private TingRetrieverReceiver retrieverReceiver = new TingRetrieverReceiver(
			new RetrieverReceiverListener(this));
	ItemClickListener collectItemListener = new CollectItemClickListener(this);

	/**
	 * Message 0 is posted to the handler before the task is queued; onCreate calls this with 150.
	 */
	void loadCollects(int id) {
		CollectHelper helper = AppServices.getInstance(this).getCollectHelper();
		handler.sendEmptyMessage(0);
		ThreadPools.executor.execute(new LoadCollectTask(this, id, helper));
	}

	@Override
	public void onDownloadRequested(String s, String s1, String s2, int i) {
		AppServices.getInstance(this).getDownloadManager()
				.requestDownload(s, s1, s2, i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Bundle extras = getIntent().getExtras();
		boolean isMusic = false;
		// With no extras or no key present, the screen stays in story mode.
		if ((extras != null)
				&& extras
						.containsKey("com.dorvetra.park.activity.CollectAudioActivity.INTENT_ISMUSIC")) {
			isMusic = extras
					.getBoolean("com.dorvetra.park.activity.CollectAudioActivity.INTENT_ISMUSIC");
			if (isMusic) {
				titleStyle = 16;
				collectType = 18;
			}
		}
		Context context = this.getApplicationContext();
		rootLayout = new RelativeLayout(context);
		rootLayout.setBackgroundColor(0xffffffff);
		setContentView(rootLayout);
		titleBar = TitleBar.create(this, rootLayout,
				AppServices.getUiScale(this), titleListener, true,
				false);
		titleBar.setId(R.id.hometitleui);
		titleBar.setTitle(isMusic ? "我收藏的唱儿歌" : "我收藏的听故事");
		listView = new ListView(context);
		listView.setCacheColorHint(0x00ffffff);
		listView.setSelector(R.color.transparent);
		listView.setDividerHeight(0);
		// One LayoutParams object serves both the list and the loading bar, so both fill the area
		// below the title bar.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		lp.addRule(RelativeLayout.BELOW, titleBar.getId());
		listView.setLayoutParams(lp);
		rootLayout.addView(listView);
		bottomBar = LoadingView.create(this, rootLayout,
				AppServices.getUiScale(this), bottomListener);
		bottomBar.setLayoutParams(lp);
		PlayingHintView.attachTo(this, rootLayout,
				AppServices.getUiScale(this), 0, 0, 0, 0);
		collectBook = new AlbumInfo(collectType);
		// The album's id and name are fixed values chosen by the collect type.
		if (collectType == 18) {
			collectBook.setId("8b684e5070d041a68cd25fd8225d70fa");
			collectBook.setName("唱儿歌收藏单曲");
		} else {
			collectBook.setId("3f3ba4a7b2b34b2d8f8827f9807a3ec1");
			collectBook.setName("听故事收藏单曲");
		}
		items = new ArrayList();
		audioAdapter = new CollectAudioAdapter(this, collectBook,
				itemListener, playListener, new AdapterCallbackImpl(this));
		songAdapter = new CollectSongAdapter(this, itemListener,
				listListener, new ToolbarCallbackImpl(this));
		super.onCreate(savedInstanceState);
		// Paired with removeListener in onDestroy so the manager stops calling the adapter after
		// the screen is gone.
		AppServices.getInstance(this).getDownloadManager().addListener(audioAdapter);
		loadCollects(150);
	}

	@Override
	public void onDestroy() {
		// Closes any open dialog before the window goes away.
		dismissProgress();
		AppServices.getInstance(this).getDownloadManager()
				.removeListener(audioAdapter);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Both receivers are unregistered here and registered again in onResume, so broadcasts
		// reach this screen only while it is in the foreground.
		collectReceiver.unregister(this);
		retrieverReceiver.unregister(this);
		super.onPause();
		StatService.onPause(this);
		g.b(this.getClass()
				.getSimpleName());
		g.a(this);
	}

	@Override
	public void onResume() {
		// Both adapters are refreshed on resume so changes made while paused show up.
		songAdapter.notifyDataSetChanged();
		audioAdapter.notifyDataSetChanged();
		collectReceiver.register(this);
		retrieverReceiver.register(this);
		super.onResume();
		StatService.onResume(this);
		g.a(this.getClass()
				.getSimpleName());
		g.b(this);
	}

	private ProgressDialog progressDialog = null;

	public void dismissProgress() {
		if ((progressDialog != null) && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * The dialog is created once and can be closed neither by the back key nor by an outside
	 * touch; a second call while it is showing only replaces the message.
	 */
	public void showProgress(String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
		}
		progressDialog.setMessage(message);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

}
