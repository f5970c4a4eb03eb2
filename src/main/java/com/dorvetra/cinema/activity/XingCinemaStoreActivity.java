/*
 * Runs a store screen with three tabs: a featured page of banners and per-catalog video grids, a
 * filterable paged video list, and a cinema list. switchTab restyles the navigation labels and
 * underlines for the chosen tab. If that tab already has content, switchTab shows it; otherwise it
 * posts a loading message to uiHandler and starts a loader task on ThreadPools.executor. The
 * loaders, listeners, callback and handler are each constructed with this activity. The video
 * filter dropdown is driven by selectOption, clearSelection and applyFilter, where applying a
 * filter resets paging and reloads. onCreate must wire every view before its closing switchTab
 * call, and onResume redraws whichever tab is current.
 */
package com.dorvetra.cinema.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.base.util.NumberFormatter;
import cn.trinea.android.view.autoscrolladapter.AutoViewPagerAdapter;
import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.track.agent.PageTracker;
import com.baidu.mobstat.StatService;
import com.dorvetra.model.FilterOption;
import com.dorvetra.cinema.adapter.CinemaAdapter;
import com.dorvetra.cinema.adapter.VideoAdapter;
import com.dorvetra.cinema.adapter.VideoCallback;
import com.dorvetra.cinema.logic.DataListener;
import com.dorvetra.cinema.logic.PurchaseUtils;
import com.dorvetra.cinema.model.CinemaInfo;
import com.dorvetra.cinema.model.DataSet;
import com.dorvetra.cinema.model.FilterParams;
import com.dorvetra.cinema.model.VideoInfo;
import com.dorvetra.park.R;
import com.dorvetra.park.activity.BaseActivity;
import com.dorvetra.park.adapter.OptionsAdapter;
import com.dorvetra.park.ui.PlayingHintView;
import com.dorvetra.park.util.CatalogNames;
import com.dorvetra.ui.GridViewNoScroll;
import com.dorvetra.park.ui.LoadingView;
import com.dorvetra.ui.PlaceholderView;
import com.dorvetra.ui.PromptOverlay;
import com.dorvetra.ui.BarActionListener;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.park.ui.ShapeDrawables;
import com.dorvetra.util.AppServices;
import com.dorvetra.util.ImageLoader;
import com.dorvetra.util.ThreadPools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class XingCinemaStoreActivity extends BaseActivity implements OnClickListener, OnItemClickListener{
	
	/**
	 * Tab ids held in currentTab; TAB_CUSTOM is the featured page shown in choicesScroll, the
	 * other two show videoListView and cinemaListView.
	 */
	private static final int TAB_CUSTOM = 0;
	private static final int TAB_VIDEOS = 1;
	private static final int TAB_CINEMAS = 2;
	
	/**
	 * Page number of the video list, mirrored into filterParams through setPage; applyFilter
	 * resets it to 0 and onDataLoaded steps it back by one.
	 */
	int pageIndex;
	PlaceholderView loadingView;
	TextView tvPrompt;
	ArrayList cinemaList;
	CinemaAdapter cinemaAdapter;
	ListView cinemaListView;
	ArrayList videoList;
	VideoAdapter videoAdapter;
	ListView videoListView;
	/**
	 * Starts as TAB_CUSTOM, but onCreate switches to TAB_CINEMAS straight away.
	 */
	int currentTab = TAB_CUSTOM;
	FilterParams filterParams;
	/**
	 * This listener, and the handler, search listener, video callback, scroll listener and click
	 * listener below, are each built with this activity.
	 */
	DataListener dataListener = new StoreDataListener(this);
	DataSet dataSet;
	boolean refreshing = false;
	boolean needsReload = false;
	boolean firstLoad = true;
	Handler uiHandler = new UiHandler(this); 
	
	private RelativeLayout rootLayout;
	private TitleBar titleBar;
	LoadingView contentHelper;
	public PromptOverlay backHandler;
	
	private OptionsAdapter optionsAdapter;
	private GridViewNoScroll optionsGrid;
	private LinearLayout choicesContainer;
	private View cinemaLine;
	private View catalogLine;
	private View ageLine;
	private View orderLine;
	private View choicesLine;
	private TextView tvCinema;
	private TextView tvCatalog;
	private TextView tvAge;
	private TextView tvOrder;
	private TextView tvChoices;
	private View optionsPanel;
	/**
	 * -1 means no dropdown is open; otherwise it holds the open option type 3, 4 or 5, so a second
	 * tap on the same label can close it.
	 */
	private int selectedOption = -1;
	
	private AutoScrollViewPager bannerPager;
	private AutoViewPagerAdapter bannerAdapter;
	private TextView bannerTitle;
	private LinearLayout bannerIndicator;
	ScrollView choicesScroll;
	
	private BarActionListener searchListener = new StoreSearchListener(this);
	
	VideoCallback videoCallback = new StoreVideoCallback(this);
	
	AbsListView.OnScrollListener scrollListener = new StoreScrollListener(this);
	
	/**
	 * clearSelection runs first and always leaves the three filter labels blue with their
	 * underlines visible, so each branch must recolor all labels and set the underlines again.
	 * delayTime is passed unchanged to the loader that starts when the target tab has nothing to
	 * show.
	 */
	private void switchTab(int tabIndex, int delayTime) {
		// Hides a failure panel that may be left over from a failed load on another tab.
		findViewById(R.id.xingcinema_store_ll_getfailed).setVisibility(View.GONE);
		clearSelection();
		currentTab = tabIndex;
		ageLine.setVisibility(View.GONE);
		catalogLine.setVisibility(View.GONE);
		choicesLine.setVisibility(View.GONE);
		cinemaLine.setVisibility(View.GONE);
		orderLine.setVisibility(View.GONE);
		if(tabIndex == TAB_CUSTOM){//choices
			tvAge.setTextColor(0xff333333);
			tvCatalog.setTextColor(0xff333333);
			tvOrder.setTextColor(0xff333333);
			tvCinema.setTextColor(0xff333333);
			tvChoices.setTextColor(0xff3399ff);
			choicesLine.setVisibility(View.VISIBLE);
			videoListView.setVisibility(View.GONE);
			cinemaListView.setVisibility(View.GONE);
			// Featured content counts as present only once dataSet.loaded is set; until then the
			// scroll view stays hidden and a load starts instead.
			if(dataSet.loaded){
				choicesScroll.setVisibility(View.VISIBLE);
				bannerPager.startAutoScroll();

			}else{
				loadChoices(delayTime);
			}
		}else if(tabIndex == TAB_VIDEOS){//videos
			// The banner stops paging while the featured page is hidden; onPause relies on this,
			// since it only stops auto-scroll on the featured tab.
			bannerPager.stopAutoScroll();
			// On the videos tab all three filter labels are blue, because together they form that
			// tab's header.
			tvAge.setTextColor(0xff3399ff);
			tvCatalog.setTextColor(0xff3399ff);
			tvOrder.setTextColor(0xff3399ff);
			tvChoices.setTextColor(0xff333333);
			tvCinema.setTextColor(0xff333333);
			ageLine.setVisibility(View.VISIBLE);
			catalogLine.setVisibility(View.VISIBLE);
			orderLine.setVisibility(View.VISIBLE);
			cinemaListView.setVisibility(View.GONE);
			choicesScroll.setVisibility(View.GONE);
			// A non-empty list is shown as is, so videos loaded under the current filter are kept
			// across tab changes; only an empty list triggers a load.
			if(videoList.size() > 0){
				videoListView.setVisibility(View.VISIBLE);
			}else{
				loadVideos(delayTime);	
			}
		}else if(tabIndex == TAB_CINEMAS){//cinemas
			bannerPager.stopAutoScroll();
			tvAge.setTextColor(0xff333333);
			tvCatalog.setTextColor(0xff333333);
			tvOrder.setTextColor(0xff333333);
			tvChoices.setTextColor(0xff333333);
			tvCinema.setTextColor(0xff3399ff);
			cinemaLine.setVisibility(View.VISIBLE);
			choicesScroll.setVisibility(View.GONE);
			videoListView.setVisibility(View.GONE);
			if(cinemaList.size() > 0){
				cinemaListView.setVisibility(View.VISIBLE);
			}else{
				loadCinemas(delayTime);	
			}
		}
	}
	
	/**
	 * Shows the failure panel with the given text; a tap on that panel is routed by onClick to
	 * reload the current tab.
	 */
	void showError(String reason){
		findViewById(R.id.xingcinema_store_ll_getfailed).setVisibility(View.VISIBLE);
		TextView tvAge = (TextView)findViewById(R.id.xingcinema_store_tv_getfailed);
		tvAge.setText(reason);
	}
	
	/**
	 * MSG_LOADING is posted before the task is queued, so the loading state is requested before
	 * any result can arrive; the task receives delayTime.
	 */
	private void loadChoices(int delayTime){
		uiHandler.sendEmptyMessage(UiHandler.MSG_LOADING);
		ChoicesLoader task = new ChoicesLoader(XingCinemaStoreActivity.this, delayTime);
		ThreadPools.executor.execute(task);
	}
	
	/**
	 * Steps pageIndex back by one but never below 0 (3 becomes 2, 0 stays 0), and sets
	 * needsReload.
	 */
	final void onDataLoaded(){
		if(pageIndex > 0){
			pageIndex--;
		}
		needsReload = true;
	}
	
	/**
	 * Builds the banner block in code. It holds the pager (id 10401) and a translucent caption bar
	 * aligned to the pager's bottom. The bar carries a page indicator (id 10402) on the right and
	 * a single-line title to its left. The root gets id 10403, which renderChoices uses to keep
	 * this block when it clears the featured list.
	 */
	private View createBannerView(){
		float density = AppServices.getDensity(this);
		RelativeLayout rootLayout = new RelativeLayout(this);
		rootLayout.setId(10403);
		bannerPager = new AutoScrollViewPager(this);
		bannerPager.setId(10401);
		// Height keeps a 300:768 ratio to screen width; for example, a 1080 px wide screen gives
		// 1080*300/768 = 421 px after integer division.
		LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, 
				AppServices.getScreenWidth(this) * 300/768);
		bannerPager.setLayoutParams(lp);
		bannerPager.setAdapter(bannerAdapter);
		rootLayout.addView(bannerPager);
		
		// 13 density units in pixels; the caption bar uses half of it as vertical padding.
		int padding = (int)(13 * density);
		RelativeLayout bannerBar = new RelativeLayout(this);
		// Alpha 0x4d is 77 of 255, so the bar is roughly 30% opaque black over the pager.
		bannerBar.setBackgroundColor(0x4d000000);
		lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, 
				LayoutParams.WRAP_CONTENT);
		bannerBar.setPadding(padding, padding/2, padding, padding/2);
		lp.addRule(RelativeLayout.ALIGN_BOTTOM, 10401);
		bannerBar.setLayoutParams(lp);
		rootLayout.addView(bannerBar);
		
		bannerIndicator = new LinearLayout(this);
		bannerIndicator.setId(10402);
		bannerIndicator.setOrientation(LinearLayout.HORIZONTAL);
		bannerIndicator.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		lp = new LayoutParams(
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		bannerIndicator.setLayoutParams(lp);
		bannerBar.addView(bannerIndicator);
		
		bannerTitle = new TextView(this);
		bannerTitle.setTextColor(0xffffffff);
		bannerTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32 * density);
		bannerTitle.setSingleLine(true);
		bannerTitle.setEllipsize(TruncateAt.END);
		// The wide right padding keeps the title text clear of the indicator dots.
		bannerTitle.setPadding(0, 0, padding * 5, 0);
		lp = new LayoutParams(
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.LEFT_OF, 10402);
		// Width is fixed at half the screen, so long titles end in an ellipsis.
		lp.width = AppServices.getScreenWidth(this)/2;
		bannerTitle.setLayoutParams(lp);
		bannerBar.addView(bannerTitle);
		
		// The adapter takes the indicator and title views. It is set on the pager in infinite-loop
		// mode and also registered as the page change listener, with 7000 ms between automatic
		// pages.
		bannerAdapter = new AutoViewPagerAdapter(this, 
				null, bannerIndicator, bannerTitle);
		bannerPager.setAdapter(bannerAdapter.setInfiniteLoop(true));
		bannerPager.setOnPageChangeListener(bannerAdapter);
		bannerPager.setInterval(7000);
		return rootLayout;
	}
	
	private void loadCinemas(int delayTime){
		uiHandler.sendEmptyMessage(UiHandler.MSG_LOADING);
		CinemasLoader task = new CinemasLoader(XingCinemaStoreActivity.this, delayTime);
		ThreadPools.executor.execute(task);
	}
	
	final void loadVideos(int delayTime){
		uiHandler.sendEmptyMessage(UiHandler.MSG_LOADING);
		VideosLoader task = new VideosLoader(XingCinemaStoreActivity.this, delayTime);
		ThreadPools.executor.execute(task);
	}
	
	/**
	 * Closes the dropdown and returns the three filter labels to unselected blue with underlines
	 * shown. It always restores these videos-tab styles, so switchTab recolors the labels after
	 * calling it.
	 */
	public void clearSelection(){
		selectedOption = -1;
		optionsPanel.setVisibility(View.GONE);
		tvAge.setSelected(false);
		tvCatalog.setSelected(false);
		tvOrder.setSelected(false);
		tvAge.setTextColor(0xff3399ff);
		tvCatalog.setTextColor(0xff3399ff);
		tvOrder.setTextColor(0xff3399ff);
		ageLine.setVisibility(View.VISIBLE);
		catalogLine.setVisibility(View.VISIBLE);
		orderLine.setVisibility(View.VISIBLE);
	}
	
	// optionType: 3 = catalog, 4 = age, 5 = order
	public void selectOption(int optionType){
		// Tapping the label whose dropdown is already open closes it.
		if(selectedOption == optionType){
			clearSelection();
		}else{
			selectedOption = optionType;
			// The same type is read back through optionsAdapter.getType() when an option is tapped
			// in onItemClick.
			optionsAdapter.setType(optionType);
			if(optionType == 3){
				tvCatalog.setSelected(true);
				tvCatalog.setTextColor(0xffffffff);
				tvAge.setSelected(false);
				tvAge.setTextColor(0xff3399ff);
				tvOrder.setSelected(false);
				tvOrder.setTextColor(0xff3399ff);
			}else if(optionType == 4){
				tvAge.setSelected(true);
				tvAge.setTextColor(0xffffffff);
				tvCatalog.setSelected(false);
				tvCatalog.setTextColor(0xff3399ff);
				tvOrder.setSelected(false);
				tvOrder.setTextColor(0xff3399ff);
			}else if(optionType == 5){
				tvOrder.setSelected(true);
				tvOrder.setTextColor(0xffffffff);
				tvAge.setSelected(false);
				tvAge.setTextColor(0xff3399ff);
				tvCatalog.setSelected(false);
				tvCatalog.setTextColor(0xff3399ff);
			}
			// Underlines are hidden while the panel is open. A type other than 3, 4 or 5 still
			// opens the panel but leaves the label styles as they were.
			ageLine.setVisibility(View.GONE);
			catalogLine.setVisibility(View.GONE);
			orderLine.setVisibility(View.GONE);
			optionsPanel.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Writes the chosen option's name to its label and its id into filterParams. Catalog and order
	 * also update a second copy of their label, and order is passed on to videoAdapter. option
	 * must be a FilterOption or the cast throws.
	 */
	public void applyFilter(int optionType, Object option){
		clearSelection();
		FilterOption opt = (FilterOption)option;
		if(optionType == 3){
			tvCatalog.setText(opt.name);
			TextView tvCetalogBar = (TextView)findViewById(R.id.xingcinema_store_navigation_tv_catalog_copy);
			tvCetalogBar.setText(opt.name);
			filterParams.setCatalog(opt.id);
		}else if(optionType == 4){
			tvAge.setText(opt.name);
			filterParams.setAge(opt.id);
		}else if(optionType == 5){
			tvOrder.setText(opt.name);
			TextView tvOrderBar = (TextView)findViewById(R.id.xingcinema_store_navigation_tv_order_copy);
			tvOrderBar.setText(opt.name);
			filterParams.setOrder(opt.id);
			videoAdapter.setOrder(opt.id);
		}
		// Loaded videos are discarded and the adapter notified before the reload, so rows from the
		// old filter vanish at once and paging restarts from 0 with no delay.
		videoList.clear();
		pageIndex = 0;
		filterParams.setPage(pageIndex);
		videoAdapter.notifyDataSetChanged();
		loadVideos(0);
	}
	
	@SuppressLint("NewApi")
	public void renderChoices(){
		// Banners are replaced only when the data set has some; otherwise the pager keeps its
		// earlier pages. Auto-scroll is started in either case.
		if(dataSet.banners.size() > 0){
			bannerAdapter.setData(dataSet.banners);
			bannerPager.startAutoScroll();
		}
		bannerPager.startAutoScroll();
		// Removes every earlier section except the banner block (id 10403). Walking from the last
		// child down keeps the indices of unvisited children unchanged as views are removed.
		for(int i = choicesContainer.getChildCount()-1; i >= 0; i--){
			View v = choicesContainer.getChildAt(i);
			if(v.getId() != 10403)
				choicesContainer.removeView(v);
		}
		// Sections follow the HashMap's key order, which is unspecified. Each key is cast to an
		// Integer catalog id and its value to an ArrayList of VideoInfo.
		HashMap dict = dataSet.catalogVideos;
		Set keys = dict.keySet();
		int padding = getResources().getDimensionPixelSize(R.dimen.xingcinema_detail_padding);
		// Two cells per row, each with a padding to its left, and one padding left over on the
		// right. With a 1080 px screen and 30 px padding, a cell is (1080-90)/2 = 495 px.
		int cellWidth = (AppServices.getScreenWidth(this)-padding*3)/2;
		int defaultTextSize = getResources().getDimensionPixelSize(R.dimen.xingcinema_item_video_tv_title_textsize);
		LinearLayout.LayoutParams lpMP = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams lpMP1 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 1);
		LinearLayout rowView = null;
		LinearLayout container = choicesContainer;
		int pricePadding = getResources().getDimensionPixelSize(R.dimen.xingcinema_item_video_tv_price_padding);
		// Two rounded backgrounds built once and shared by all price tags: red for paid items,
		// green for bought or free ones.
		Drawable priceBgd = ShapeDrawables.createRoundRect(0, 0xffffff, pricePadding, 0xffff313b);
		Drawable freeBgd = ShapeDrawables.createRoundRect(0, 0xffffff, pricePadding, 0xff15cc10);
		for(Object key : keys){
			int catalog = (Integer)key;
			TextView tvTitle = new TextView(this);
			tvTitle.setLayoutParams(lpMP);
			tvTitle.setPadding(padding, padding, padding, 0);
			tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
			tvTitle.setTextColor(0xff3399ff);
			tvTitle.setSingleLine();
			tvTitle.setEllipsize(TruncateAt.END);
			tvTitle.setText("☆" + CatalogNames.getName(catalog));
			container.addView(tvTitle);
			View separator = new View(this);
			separator.setLayoutParams(lpMP1);
			separator.setBackgroundColor(0xffaaaaaa);
			container.addView(separator);
			// Created once per section and shared by its cells; inflated.getLayoutParams() returns
			// this same object, so setMargins writes the same values to it each time.
			LinearLayout.LayoutParams lpCell = new LinearLayout.LayoutParams(
					cellWidth, LayoutParams.WRAP_CONTENT);
			ArrayList videos = (ArrayList)dict.get(catalog);
			int size = videos.size();
			for(int i = 0; i < size; i++){
				// An even index starts a new horizontal row and the odd index after it joins that
				// row, so an odd count leaves the last row with one cell.
				if(i % 2 == 0){
					rowView = new LinearLayout(this);
					rowView.setOrientation(LinearLayout.HORIZONTAL);
					rowView.setLayoutParams(lpMP);
					container.addView(rowView);
				}
				VideoInfo entry = (VideoInfo)videos.get(i);
				View inflated = LayoutInflater.from(this).inflate(R.layout.xingcinema_item_video, null);
				// Each cell carries its VideoInfo as its tag and shares one click listener.
				inflated.setTag(entry);
				inflated.setOnClickListener(videoClickListener);
				TextView tvName = (TextView)inflated.findViewById(R.id.xingcinema_item_video_tv_title);
				TextView tvBriefDesc = (TextView)inflated.findViewById(R.id.xingcinema_item_video_tv_brief);
				TextView tvPlayNum = (TextView)inflated.findViewById(R.id.xingcinema_item_video_tv_playnum);
				TextView tvPrice = (TextView)inflated.findViewById(R.id.xingcinema_item_video_tv_price);
				ImageView imgPoster = (ImageView)inflated.findViewById(R.id.xingcinema_item_video_img_thumb);
				imgPoster.setBackgroundColor(0xffcccccc);
				inflated.setLayoutParams(lpCell);
				LinearLayout.LayoutParams selfLp = 
						(LinearLayout.LayoutParams)inflated.getLayoutParams();
				selfLp.setMargins(padding, padding, 0, 0);
				LayoutParams lpImg = (LayoutParams)imgPoster.getLayoutParams();
				lpImg.width = cellWidth;
				// The poster keeps a 48:27 shape: a 495 px cell gives 495*27/48 = 278 px high.
				lpImg.height = cellWidth * 27/48;
				rowView.addView(inflated);
				tvName.setText(entry.title);
				tvBriefDesc.setText(entry.brief);
				tvPlayNum.setText("播放：" + NumberFormatter.formatCount(entry.playCount));
				tvPrice.setVisibility(View.VISIBLE);
				// Purchase state is checked first, so a bought paid video shows the bought label
				// on green rather than its price. Otherwise a price above 0 shows the formatted
				// price on red, and 0 or less shows the free label on green.
				boolean hasBought = PurchaseUtils.isPurchased(entry.id);
				if(hasBought){
					tvPrice.setPadding(pricePadding*2, 0, pricePadding*2, 0);
					// setBackground exists only from API 16; older versions fall back to
					// setBackgroundDrawable.
					if(Build.VERSION.SDK_INT >= 16)
						tvPrice.setBackground(freeBgd);
					else
						tvPrice.setBackgroundDrawable(freeBgd);
					tvPrice.setText("已购");
				}else if(entry.price > 0){
					tvPrice.setPadding(pricePadding*2, 0, pricePadding*2, 0);
					if(Build.VERSION.SDK_INT >= 16)
						tvPrice.setBackground(priceBgd);
					else
						tvPrice.setBackgroundDrawable(priceBgd);
					tvPrice.setText("￥" + NumberFormatter.formatPrice(entry.price));
				}else{
					tvPrice.setPadding(pricePadding*2, 0, pricePadding*2, 0);
					if(Build.VERSION.SDK_INT >= 16)
						tvPrice.setBackground(freeBgd);
					else
						tvPrice.setBackgroundDrawable(freeBgd);
					tvPrice.setText("免费");
				}
				imgPoster.setScaleType(ScaleType.FIT_XY);
				ImageLoader.display(entry.getThumbUrl(), imgPoster, -1, true, true, 0f);
			}
		}
	}
	
	
	/**
	 * Shared by every video cell that renderChoices builds.
	 */
	private OnClickListener videoClickListener = new StoreVideoClickListener(this);
	
	
	@Override
	public void onClick(View v) {
		// The catalog, age and order labels open their dropdown only when already on the videos
		// tab; from any other tab, a tap just switches to it with no delay.
		int vid = v.getId();
		if(vid == R.id.xingcinema_store_navigation_catalog){
			if(currentTab == TAB_VIDEOS)
				selectOption(3);
			else
				switchTab(TAB_VIDEOS, 0);
		}
		else if(vid == R.id.xingcinema_store_navigation_age){
			if(currentTab == TAB_VIDEOS)
				selectOption(4);
			else
				switchTab(TAB_VIDEOS, 0);
		}
		else if(vid == R.id.xingcinema_store_navigation_order){
			if(currentTab == TAB_VIDEOS)
				selectOption(5);
			else
				switchTab(TAB_VIDEOS, 0);
		}	
		else if(vid == R.id.xingcinema_store_navigation_choices){
			if(currentTab != TAB_CUSTOM)
				switchTab(TAB_CUSTOM, 0);
		}	
		else if(vid == R.id.xingcinema_store_ll_getfailed){
			// Tapping the failure panel retries the current tab's load at once.
			if(currentTab == TAB_CUSTOM)
				loadChoices(0);
			else if(currentTab == TAB_VIDEOS)
				loadVideos(0);
			else if(currentTab == TAB_CINEMAS)
				loadCinemas(0);
		}	
		else if(vid == R.id.xingcinema_store_navigation_cinema){
			if(currentTab != TAB_CINEMAS)
				switchTab(TAB_CINEMAS, 0);
		}
		else if(vid == R.id.xingcinema_store_sl_navigation_options){
			// A tap on the options panel outside a grid item closes the dropdown; grid items go to
			// onItemClick instead.
			clearSelection();
		}
	}
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every view, list and adapter that switchTab touches is set up before the closing
		// switchTab call.
		rootLayout = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.xingcinema_layout_store, null);
		setContentView(rootLayout);
		titleBar = new TitleBar(this, searchListener);
		titleBar.title = "童趣影院";
		titleBar.subtitle = "搜索"; // the right-hand label
		titleBar.setBackgroundColor(0xff3399ff);
		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
				AppServices.getScreenWidth(this), TitleBar.titleBarWidth);
		titleBar.setLayoutParams(rlParams);
		((RelativeLayout)findViewById(R.id.xingcinema_store_rl_title)).addView(titleBar);
		// A full-size placeholder is added hidden on top of the inflated layout.
		loadingView = new PlaceholderView(this);
		loadingView.setVisibility(View.GONE);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		rootLayout.addView(loadingView, lp);
		tvPrompt = (TextView)findViewById(R.id.xingcinema_store_tv_prompt);
		findViewById(R.id.xingcinema_store_ll_getfailed).setOnClickListener(this);
		
		cinemaList = new ArrayList();
		cinemaAdapter = new CinemaAdapter(this, cinemaList);
		cinemaListView = (ListView)findViewById(R.id.xingcinema_store_lv_cinema);
		cinemaListView.setAdapter(cinemaAdapter);
		cinemaListView.setOnItemClickListener(this);
		cinemaLine = findViewById(R.id.xingcinema_store_navigation_cinema_line);
		tvCinema = (TextView)findViewById(R.id.xingcinema_store_navigation_tv_cinema);
		findViewById(R.id.xingcinema_store_navigation_cinema).setOnClickListener(this);
		
		videoList = new ArrayList();
		videoAdapter = new VideoAdapter(this, videoList, videoCallback);
		videoAdapter.setOrder(0);
		videoListView = (ListView)findViewById(R.id.xingcinema_store_lv_videos);
		videoListView.setAdapter(videoAdapter);
		videoListView.setOnScrollListener(scrollListener);
		
		optionsAdapter = new OptionsAdapter(this);
		optionsGrid = (GridViewNoScroll)findViewById(R.id.xingcinema_store_gv_navigation_options);
		optionsGrid.setAdapter(optionsAdapter);
		filterParams = new FilterParams();
		// filterParams starts on the same page 0 as pageIndex.
		pageIndex = 0;
		filterParams.setPage(pageIndex);
		
		catalogLine = findViewById(R.id.xingcinema_store_navigation_catalog_line);
		ageLine = findViewById(R.id.xingcinema_store_navigation_age_line);
		orderLine = findViewById(R.id.xingcinema_store_navigation_order_line);
		tvCatalog = (TextView)findViewById(R.id.xingcinema_store_navigation_tv_catalog);
		tvAge = (TextView)findViewById(R.id.xingcinema_store_navigation_tv_age);
		tvOrder = (TextView)findViewById(R.id.xingcinema_store_navigation_tv_order);
		optionsPanel = findViewById(R.id.xingcinema_store_sl_navigation_options);
		findViewById(R.id.xingcinema_store_navigation_catalog).setOnClickListener(this);
		findViewById(R.id.xingcinema_store_navigation_age).setOnClickListener(this);
		findViewById(R.id.xingcinema_store_navigation_order).setOnClickListener(this);
		optionsGrid.setOnItemClickListener(this);
		optionsPanel.setOnClickListener(this);

		// Must exist before switchTab, which reads dataSet.loaded when the featured tab is chosen.
		dataSet = new DataSet();
		
		choicesScroll = (ScrollView)findViewById(R.id.xingcinema_store_sv_choices);
		// The banner block is added below as this container's first child, and renderChoices keeps
		// it by its id 10403 when it rebuilds the sections.
		choicesContainer = (LinearLayout)findViewById(R.id.xingcinema_store_ll_choices);
		((ViewGroup)findViewById(R.id.xingcinema_store_ll_choices)).addView(
				createBannerView(), new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, 
						LayoutParams.WRAP_CONTENT));
		tvChoices = (TextView)findViewById(R.id.xingcinema_store_navigation_tv_choices);
		findViewById(R.id.xingcinema_store_navigation_choices).setOnClickListener(this);
		choicesLine = findViewById(R.id.xingcinema_store_navigation_choices_line);
		
		// Attached here and again on every onResume.
		contentHelper = LoadingView.attach((RelativeLayout)findViewById(R.id.xingcinema_store_rl_content), this);
		PlayingHintView.attachTo(this, rootLayout, AppServices.getDensity(this), 0, 0, 0, 0);
		// Opens on the cinemas tab. The cinema list is still empty here, so this starts the cinema
		// loader with a delay value of 150.
		switchTab(TAB_CINEMAS, 150);
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int pos,
			long id) {
		// The cinema list and the options grid both report here, and are told apart by view id.
		if(adapterView.getId() == R.id.xingcinema_store_lv_cinema){
			Intent intent = new Intent(this, XingCinemaSDetailAct.class);
			// pos indexes cinemaList directly, since that list backs cinemaAdapter; the tapped
			// cinema's id and name go to the detail screen as extras.
			intent.putExtra("com.dorvetra.video.serailid", ((CinemaInfo)cinemaList.get(pos)).id);
			intent.putExtra("com.dorvetra.video.serailname", ((CinemaInfo)cinemaList.get(pos)).name);
			startActivity(intent);
		}else if(adapterView.getId() == R.id.xingcinema_store_gv_navigation_options){
			// The adapter's current type tells applyFilter which filter the tapped option sets.
			applyFilter(optionsAdapter.getType(), optionsAdapter.getItem(pos));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// backHandler is assigned in onResume, so the overlay gets the first chance at every key.
		// Only if it declines does the back key finish the screen, and other keys return false
		// unconsumed.
		if(backHandler.handleBackKey(keyCode, event))
			return true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finishWithTransition(5);
			return true;
		}
		return false;
	}

	@Override
	protected void onPause() {
		// Only the featured tab can have auto-scroll running, since switchTab stops it when moving
		// to either other tab.
		if(currentTab == TAB_CUSTOM)
			bannerPager.stopAutoScroll();
		super.onPause();
		StatService.onPause(this);
		PageTracker.onPageEnd(getClass().getSimpleName());
		PageTracker.onPause(this);
	}

	@Override
	protected void onResume() {
		// The overlay and content helper are recreated on each resume. renderChoices rebuilds
		// every featured cell, re-reading purchase state, while the two list tabs just get
		// notifyDataSetChanged.
		optionsAdapter.refresh();
		backHandler = PromptOverlay.show(rootLayout, this);
		contentHelper = LoadingView.attach((RelativeLayout)findViewById(R.id.xingcinema_store_rl_content), this);
		if(currentTab == TAB_CUSTOM)
			renderChoices();
		else if(currentTab == TAB_VIDEOS)
			videoAdapter.notifyDataSetChanged();
		else if(currentTab == TAB_CINEMAS)
			cinemaAdapter.notifyDataSetChanged();
		super.onResume();
		StatService.onResume(this);
		PageTracker.onPageStart(getClass().getSimpleName());
		PageTracker.onResume(this);
	}

}
