/*
 * Shows a paged list of encyclopedia entries filtered by catalog, age and order, with one options
 * grid serving all three filter tabs. A tab click opens the panel through selectOption. A grid
 * pick goes to handleResult, which writes the choice into the shared BaikeQuery, clears the rows
 * and calls reload. Reaching the list's end calls onLoadMore. Both loading paths post a message to
 * BaikeListHandler, then run a task on ThreadPools.executor.
 */
package com.dorvetra.baike.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.a.g;
import com.baidu.mobstat.StatService;
import com.dorvetra.baike.adapter.BaikeListAdapter;
import com.dorvetra.baike.adapter.LoadMoreCallback;
import com.dorvetra.baike.model.BaikeItem;
import com.dorvetra.baike.model.BaikeQuery;
import com.dorvetra.model.FilterOption;
import com.dorvetra.park.R;
import com.dorvetra.park.activity.BaseActivity;
import com.dorvetra.park.adapter.OptionsAdapter;
import com.dorvetra.park.ui.PlayingHintView;
import com.dorvetra.park.util.AgeFilter;
import com.dorvetra.ui.GridViewNoScroll;
import com.dorvetra.park.ui.LoadingView;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.util.AppServices;
import com.dorvetra.util.ThreadPools;

import java.util.ArrayList;

public class BaikeListActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, LoadMoreCallback {
	private TextView catalogText;
	private TextView ageText;
	private TextView orderText;

	ListView listView;
	private GridViewNoScroll navigationGrid;
	private View optionsPanel;
	/**
	 * Option type open in the panel, or -1 when closed; tapping the type that is already open
	 * closes the panel.
	 */
	private int selectedOption = -1;

	BaikeListHandler handler = new BaikeListHandler(this);

	BaikeListAdapter listAdapter;
	private OptionsAdapter optionsAdapter;

	BaikeQuery filter;

	LoadingView statusHelper;

	/**
	 * Set by onLoadMore before it starts a LoadMoreTask; while it is true, further end-of-list
	 * scrolls start nothing.
	 */
	boolean loading = false;

	// 滚动到底部时加载更多
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScroll(AbsListView view, int arg1, int arg2, int total) {
			// The arguments are the first visible position, the visible count and the total count;
			// when nothing is visible yet, the check is skipped.
			if (arg2 <= 0)
				return;
			// With 12 first, 8 visible and 20 total, 20 <= 20 calls onLoadMore, and this repeats
			// on every scroll event while the list sits at its end.
			if (total <= arg1 + arg2) {
				BaikeListActivity.this.onLoadMore();
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int state) {
		}
	};

	void showFailedMessage(String message) {
		failedView.setVisibility(View.VISIBLE);
		failedText.setText(message);
	}

	@Override
	public void onLoadMore() {
		// The offset is one less than the adapter's row count, so 21 rows give offset 20.
		filter.offset = listAdapter.getCount() - 1;
		if (!loading) {
			loading = true;
			// The offset is set even while a load is running, but only a new request posts
			// MSG_LOAD_MORE and starts a task.
			handler.sendEmptyMessage(BaikeListHandler.MSG_LOAD_MORE);
			ThreadPools.executor.execute(new LoadMoreTask(this));
		}
	}

	/**
	 * Starts again at offset 0 and runs a ReloadTask with the given delay; unlike onLoadMore, it
	 * neither checks nor sets loading.
	 */
	public void reload(final int delay) {
		filter.offset = 0;
		handler.sendEmptyMessage(BaikeListHandler.MSG_RELOAD);
		ThreadPools.executor.execute(new ReloadTask(this, delay));
	}

	public void handleResult(int id, Object item) {
		hideOptions();
		// id is the option type that was open when the item was tapped, and the item must be a
		// FilterOption.
		FilterOption i = (FilterOption) item;
		if (id == 7) {// 分类
			catalogText.setText(i.name);
			filter.catalog = i.id;
		} else if (id == 6) {
			ageText.setText(i.name);
			filter.age = i.id;
			// The new age is stored first, so isCatalogAvailable judges the current catalog
			// against it.
			AgeFilter.setAge(i.id);
			if (!AgeFilter.isCatalogAvailable(filter.catalog)) {
				catalogText.setText("分类");// 分类不适用于所选年龄段时，分类还原为原始状态
				filter.catalog = 0;
			}
		} else if (id == 8) {
			orderText.setText(i.name);
			filter.order = i.id;
		}
		// Every pick, even one whose id matches no branch, clears the rows and reloads from offset
		// 0, so the list is refilled for the new filter.
		listAdapter.clear();// 清空
		reload(0);
	}

	public void hideOptions() {
		selectedOption = -1;
		optionsPanel.setVisibility(View.GONE);
		ageText.setSelected(false);
		catalogText.setSelected(false);
		orderText.setSelected(false);
	}

	public void selectOption(int id) {
		if (selectedOption == id) {// 重复点击隐藏
			hideOptions();
		} else {
			selectedOption = id;
			// Switching the adapter's type changes which options the shared grid lists.
			optionsAdapter.setOptionType(id);
			if (id == 7) {// 分类
				catalogText.setSelected(true);
				ageText.setSelected(false);
				orderText.setSelected(false);
			} else if (id == 6) {// 年龄
				ageText.setSelected(true);
				catalogText.setSelected(false);
				orderText.setSelected(false);
			} else if (id == 8) {// 顺序
				orderText.setSelected(true);
				ageText.setSelected(false);
				catalogText.setSelected(false);
			} else {
				hideOptions();// 出错
				return;
			}
			optionsPanel.setVisibility(View.VISIBLE);

		}
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		if (id==R.id.baike_list_navigation_catalog) {
			selectOption(7);
		} else if (id==R.id.baike_list_navigation_age) {
			selectOption(6);
		} else if (id==R.id.baike_list_navigation_order) {
			selectOption(8);
		} else if (id==R.id.baike_list_sl_navigation_options) {
			hideOptions();
		} else if (id==R.id.baike_list_ll_getfailed) {
			reload(0);
		}
	}

	View failedView;
	private TextView failedText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 参数
		filter = new BaikeQuery();
		filter.pageSize = 20;
		items = new ArrayList<BaikeItem>();
		listAdapter = new BaikeListAdapter(this, this);
		optionsAdapter = new OptionsAdapter(this);
		// 界面
		RelativeLayout rl = (RelativeLayout) RelativeLayout.inflate(this,
				R.layout.baike_layout_list, null);
		
		rl.setBackgroundColor(0xFFF0F0F0);

		this.listView = (ListView) rl.findViewById(R.id.baike_list_lv_content);
		this.navigationGrid = (GridViewNoScroll) rl.findViewById(R.id.baike_list_gv_navigation_options);
		this.catalogText = (TextView) rl.findViewById(R.id.baike_list_navigation_catalog);
		this.ageText = (TextView) rl.findViewById(R.id.baike_list_navigation_age);
		this.orderText = (TextView) rl.findViewById(R.id.baike_list_navigation_order);
		this.failedView = rl.findViewById(R.id.baike_list_ll_getfailed);
		this.failedText = (TextView) rl.findViewById(R.id.baike_list_tv_getfailed);
		catalogText.setOnClickListener(this);
		ageText.setOnClickListener(this);
		orderText.setOnClickListener(this);
		listView.setAdapter(listAdapter);
		navigationGrid.setAdapter(optionsAdapter);
		listView.setOnScrollListener(scrollListener);
		listView.setOnItemClickListener(this);
		navigationGrid.setOnItemClickListener(this);
		optionsPanel = rl.findViewById(R.id.baike_list_sl_navigation_options);
		optionsPanel.setOnClickListener(this);
		rl.findViewById(R.id.baike_list_ll_getfailed)
				.setOnClickListener(this);
		PlayingHintView.attachTo(this, rl, AppServices.getDensity(this), 0, 0, 0, 0);

		setContentView(rl);

		// The bar is added after setContentView, because findViewById on the activity only
		// searches the content already set.
		TitleBar tb = new TitleBar(this, new BaikeTitleListener(this));
		tb.title = "小熊百科";
		tb.subtitle = "搜索";
		tb.barColor = 0xFF2ED482;
		tb.setLayoutParams(new RelativeLayout.LayoutParams(AppServices
				.getScreenWidth(this), TitleBar.barHeight));
		((ViewGroup) findViewById(R.id.baike_list_rl_title)).addView(tb);
		statusHelper = LoadingView.attach((RelativeLayout) findViewById(R.id.baike_list_rl_content),this);
		super.onCreate(savedInstanceState);
		// The first load waits 150; filter changes and the retry view reload with 0.
		reload(150);
	}

	ArrayList items;

	@Override
	public void onItemClick(AdapterView adapter, View view, int position,
			long id) {
		// The list and the options grid share this listener, so the view id decides between
		// opening a detail and applying a filter.
		if (adapter.getId() == R.id.baike_list_lv_content) {
			Intent intent = new Intent(this, BaikeDetailActivity.class);
			// The entry id is read from the list's adapter at the tapped position and passed under
			// this key.
			intent.putExtra("com.dorvetra.baike.acticity.BaikeDetailActivity.INTENT_BAIKEID",
					((BaikeItem) adapter
							.getAdapter().getItem(position)).id);
			startActivity(intent);
		} else if (adapter.getId() == R.id.baike_list_gv_navigation_options) {
			// The current option type tells handleResult which filter the chosen item belongs to.
			handleResult(optionsAdapter.getOptionType(), optionsAdapter.getItem(position));
		}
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
		// On every return the options are refreshed and the LoadingView is reattached, both before
		// super.onResume.
		optionsAdapter.refresh();
		statusHelper = LoadingView.attach((RelativeLayout) findViewById(R.id.baike_list_rl_content),this);
		super.onResume();
		StatService.onResume(this);
		g.a(getClass().getSimpleName()); 
		g.b(this);  
	}
}
