package com.dorvetra.dorvetra.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dorvetra.app.BaseActivity;
import com.dorvetra.park.R;
import com.dorvetra.park.ui.LoadingView;
import com.dorvetra.park.ui.ParkEditBar;
import com.dorvetra.park.ui.RetryListener;
import com.dorvetra.park.ui.TitleBar;
import com.dorvetra.park.ui.TitleBarListener;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.DisplayProvider;

import java.util.ArrayList;

/**
 * "我下载的星宝书": the books in the local tracker as BookItemView2 rows. A row opens, pauses or
 * resumes its book; the edit bar selects books and deletes them with their downloads
 * (MyDownEditListener). MyDownLoadTask reads (and deletes) off the UI thread.
 */
public class MyDownDorveTraActivity extends BaseActivity implements TitleBarListener, RetryListener {

	ListView listView;
	LoadingView statusView;
	ParkEditBar editBar;
	BookStoreAdapter adapter;
	MyDownEditListener editListener = new MyDownEditListener(this);
	MyDownHandler handler = new MyDownHandler(this);

	@Override
	public String getPageName() {
		return "我下载的星宝书";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context context = getApplicationContext();
		float scale = AppManager.getScale(this);
		RelativeLayout root = new RelativeLayout(context);
		root.setBackgroundColor(0xffffffff);
		setContentView(root);

		TitleBar titleBar = TitleBar.createTitleBar(this, root, scale, this, true, true);
		titleBar.setId(R.id.hometitleui);
		titleBar.setTitle("我下载的星宝书");

		editBar = new ParkEditBar(context, scale, editListener, true);
		editBar.setId(R.id.parkeditlayout);
		RelativeLayout.LayoutParams barLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		barLp.addRule(RelativeLayout.BELOW, R.id.hometitleui);
		editBar.setLayoutParams(barLp);
		root.addView(editBar);

		listView = new ListView(context);
		listView.setCacheColorHint(0x00ffffff);
		listView.setSelector(R.color.transparent);
		listView.setDividerHeight(0);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.BELOW, R.id.parkeditlayout);
		listView.setLayoutParams(lp);
		root.addView(listView);

		statusView = LoadingView.create(this, root, scale, this);
		statusView.setLayoutParams(lp);

		StoreBookActionListener actionListener = new StoreBookActionListener(this);
		adapter = new BookStoreAdapter(this, null, BookStoreAdapter.ROWS, actionListener, editListener);
		actionListener.callback = new StorePurchaseCallback(this, adapter);
		// Paired with the removal in onDestroy.
		AppManager.getInstance().getDownloadManager().addListener(adapter);
		load(null);
	}

	@Override
	protected void onDestroy() {
		AppManager.getInstance().getDownloadManager().removeListener(adapter);
		super.onDestroy();
	}

	/** Reads the books again; with codes, those books are deleted first. */
	void load(ArrayList<String> deleteCodes) {
		statusView.showLoading(null);
		DisplayProvider.EXECUTOR.execute(new MyDownLoadTask(this, deleteCodes));
	}

	/** Redraws the rows and the edit bar after the selection or the mode changed. */
	void refreshEditState() {
		adapter.notifyDataSetChanged();
		editBar.setEditMode(false);
	}

	@Override
	public void onRetry() {
		load(null);
	}

	@Override
	public void onSearchClick() {
		com.dorvetra.park.activity.SearchAct.start(this, 48, null, false);
	}

	/** No option text is set on this bar; an option tap searches as the search icon does. */
	@Override
	public void onOptionClick() {
		onSearchClick();
	}

	@Override
	public void onBackClick() {
		finish();
	}
}
