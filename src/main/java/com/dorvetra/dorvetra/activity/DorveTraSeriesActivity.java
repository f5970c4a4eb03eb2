package com.dorvetra.dorvetra.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dorvetra.app.BaseActivity;
import com.dorvetra.dorvetra.model.BookList;
import com.dorvetra.dorvetra.purchase.PurchaseCallback;
import com.dorvetra.park.R;
import com.dorvetra.park.ui.LoadingView;
import com.dorvetra.park.ui.PlayingHintView;
import com.dorvetra.park.ui.RetryListener;
import com.dorvetra.park.ui.TitleBar;
import com.dorvetra.service.download.DownloadCallback;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.DisplayProvider;

/**
 * A book series: the books of a BookList as BookItemView2 rows, each with its buy, download or
 * open state. Row actions go through SeriesBookActionListener, the title bar through
 * SeriesNavListener; SeriesLoadTask loads the series and SeriesHandler shows it.
 */
public class DorveTraSeriesActivity extends BaseActivity implements DownloadCallback, RetryListener {
	public static final String EXTRA_SERIESID = "com.dorvetra.park.activity.DorvetraSeriesActivity.INTENT_SERIESID";
	public static final String EXTRA_SERIESNAME = "com.dorvetra.park.activity.DorvetraSeriesActivity.INTENT_SERIESNAME";

	String seriesId;
	TitleBar titleBar;
	ListView listView;
	LoadingView statusView;
	BookStoreAdapter adapter;
	BookList series;
	SeriesHandler handler = new SeriesHandler(this);
	PurchaseCallback purchaseCallback;

	@Override
	public String getPageName() {
		return "星宝书-系列";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		seriesId = getIntent().getStringExtra(EXTRA_SERIESID);
		String name = getIntent().getStringExtra(EXTRA_SERIESNAME);
		Context context = getApplicationContext();
		float scale = AppManager.getScale(this);
		RelativeLayout root = new RelativeLayout(context);
		root.setBackgroundColor(0xffffffff);
		setContentView(root);

		titleBar = TitleBar.createTitleBar(this, root, scale, new SeriesNavListener(this), true, true);
		titleBar.setId(R.id.hometitleui);
		titleBar.setTitle(name == null || "".equals(name) ? "星宝书系列" : name);

		listView = new ListView(context);
		listView.setCacheColorHint(0x00ffffff);
		listView.setSelector(R.color.transparent);
		listView.setDividerHeight(0);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.BELOW, titleBar.getId());
		listView.setLayoutParams(lp);
		root.addView(listView);

		statusView = LoadingView.create(this, root, scale, this);
		statusView.setLayoutParams(lp);
		PlayingHintView.attachTo(context, root, scale, 0, 0, 0, 0);

		adapter = new BookStoreAdapter(this, null, BookStoreAdapter.ROWS, new SeriesBookActionListener(this), null);
		purchaseCallback = new StorePurchaseCallback(this, adapter);
		// Paired with the removal in onDestroy.
		AppManager.getInstance().getDownloadManager().addListener(adapter);
		loadSeries(150);
	}

	@Override
	protected void onResume() {
		super.onResume();
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		AppManager.getInstance().getDownloadManager().removeListener(adapter);
		super.onDestroy();
	}

	void loadSeries(int delayMillis) {
		statusView.showLoading(null);
		DisplayProvider.EXECUTOR.execute(new SeriesLoadTask(this, seriesId, delayMillis));
	}

	@Override
	public void onRetry() {
		loadSeries(0);
	}

	/** A bought book's file goes to the app's download manager. */
	@Override
	public void onDownloadRequested(String id, String name, String saveUrl, int type) {
		AppManager.getInstance().onDownloadRequested(id, name, saveUrl, type);
	}
}
