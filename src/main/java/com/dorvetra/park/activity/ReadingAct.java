/*
 * Runs the full-screen page reader and its overlay controls. onCreate takes the shared
 * BookSettings from AppManager, puts a BookReaderView (used as the PageController) under an
 * inflated control overlay, and opens the page named in the launching Intent. Touches reach
 * onTouchEvent, which first offers them to the current page's own drag listener or flip page and
 * otherwise passes them to a GestureDetector. The gesture callbacks map ScreenInfo touch zones to
 * the back, settings, cover-flow, previous and next buttons. pageType decides which features
 * exist: cover flow for page books, an audio playlist for types 4 and 7, and no overlay for types
 * 6 and 8.
 */
package com.dorvetra.park.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvetra.app.BaseActivity;
import com.dorvetra.park.R;
import com.dorvetra.reader.AudioListAdapter;
import com.dorvetra.park.ui.RightCardView;
import com.dorvetra.park.view.SettingView;
import com.dorvetra.reader.BookSettings;
import com.dorvetra.reader.ControlListener;
import com.dorvetra.reader.PageController;
import com.dorvetra.ui.overclass.TouchListener;
import com.dorvetra.ui.page.FlipPageView;
import com.dorvetra.ui.page.PageItemView;
import com.dorvetra.ui.reader.BookReaderView;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.AudioPlayer;
import com.dorvetra.util.Constants2;
import com.dorvetra.util.ScreenInfo;
import com.dorvetra.dorvetra.model.Book;
import com.dorvetra.model.IntOption;

import cn.media.audio.data.AudioItem;
import cn.talrolor.book.PagePosition;

public class ReadingAct extends BaseActivity implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener, View.OnClickListener, AdapterView.OnItemClickListener, ControlListener {
	/**
	 * Intent extra key holding the page to open; onCreate falls back to page 0 when it is absent.
	 */
	public static final String PAGE_ID_EXTRA = "com.dorvetra.park.PAGE_ID";
	/**
	 * Alpha levels for the overlay buttons: 0 while controls are hidden, 150 while they are shown,
	 * and 255 only while a finger is down on the button's zone (onDown). The buttons stay
	 * clickable even at alpha 0.
	 */
	public static final int ALPHA_HIDDEN = 0;
	public static final int ALPHA_DIM = 150;
	public static final int ALPHA_FULL = 255;
	/**
	 * Request code for the cover-flow screen; onActivityResult reads that screen's result code as
	 * a page index, or resumes when it is negative.
	 */
	public static final int REQUEST_COVER_FLOW = 1;
	public static final int STATE_TWO = 2;
	private ImageView backButton, coverFlowButton, controlButton, preButton, nextButton;
	/**
	 * Set in onCreate and cleared on exit, so other code can reach the reader that is open.
	 */
	private static ReadingAct instance = null;
	private AppManager appManager;
	private BookSettings bookSettings;
	private PageController pageController;
	private RelativeLayout rootLayout;
	private SettingView settingView;
	private RightCardView rightCard;
	/**
	 * Flipped only by a tap outside all button zones (onSingleTapUp) and cleared by hideControls;
	 * after a press it decides whether a button returns to dim or to hidden.
	 */
	private boolean controlsVisible = false;
	/**
	 * Set just before cover flow starts; onActivityResult runs before onResume, so the jump or
	 * resume happens there and onResume must skip its own resume once.
	 */
	private boolean returningFromCoverFlow = false;
	private int pageType;
	/**
	 * Starts at -1, so the first applyScale call applies any setting except -1.
	 */
	private int lastSetting = -1;
	private GestureDetector gestureDetector;
	private AudioPlayer audioPlayer;
	private View audioListPanel;
	private RelativeLayout audioTitleLayout;
	private LinearLayout audioListContainer;
	private ImageView audioArrow;
	private TextView audioTitleText;
	private AudioItem[] audioItems;
	private ListView audioListView;
	private AudioListAdapter audioListAdapter;
	private ScreenInfo screenHelper;
	private ReadingHandler handler = new ReadingHandler(this);
	/**
	 * Screen mode from the book's read config, passed to every ScreenInfo lookup and to
	 * Constants2.applySetting.
	 */
	private int screenMode;

	public static ReadingAct getInstance() {
		return instance;
	}

	@SuppressLint("NewApi")
	private void initControls(RelativeLayout parent) {
		// Inflated without a parent, then added with match-parent params; because onCreate added
		// the reader view first, this overlay draws above the pages.
		RelativeLayout settingLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.readingctrl, null);
		parent.addView(settingLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		backButton = (ImageView) settingLayout.findViewById(R.id.reading_set_img_back);
		controlButton = (ImageView) settingLayout.findViewById(R.id.reading_set_img_control);
		coverFlowButton = (ImageView) settingLayout.findViewById(R.id.reading_set_img_coverflow);
		nextButton = (ImageView) settingLayout.findViewById(R.id.reading_set_img_next);
		preButton = (ImageView) settingLayout.findViewById(R.id.reading_set_img_pre);
		audioListPanel = settingLayout.findViewById(R.id.reading_set_audio_list);
		Constants2.setAlpha(backButton, ALPHA_HIDDEN);
		Constants2.setAlpha(controlButton, ALPHA_HIDDEN);
		Constants2.setAlpha(coverFlowButton, ALPHA_HIDDEN);
		Constants2.setAlpha(nextButton, ALPHA_HIDDEN);
		Constants2.setAlpha(preButton, ALPHA_HIDDEN);
		backButton.setOnClickListener(this);
		controlButton.setOnClickListener(this);
		coverFlowButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		preButton.setOnClickListener(this);
		// Needs pageController and bookSettings, so initControls can only run after onCreate has
		// set both.
		settingView = new SettingView(this, pageController, bookSettings);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.BELOW, R.id.reading_set_img_control);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		settingView.setVisibility(View.GONE);// 最初不显示
		settingLayout.addView(settingView, lp);
		rightCard = RightCardView.create(this, settingLayout, AppManager.getScale(this), new ReadingListener(this));
		// A throwaway Book, used only to carry the category and completion status into
		// setVisibleButtons.
		Book book = new Book();
		book.setCategory2(bookSettings.getCategory());
		book.isCompletedStatus(bookSettings.getBookInfo().getCompletedStatus());
		rightCard.setVisibleButtons(book, true, false, false);
		if (bookSettings.getBookType() == 1)
			controlButton.setVisibility(View.GONE);
		// Page types 1, 2, 3 and 5 get no playlist; 4 and 7 get the audio playlist and lose cover
		// flow; 6 and 8 hide the whole overlay. Any other type keeps the panel as inflated, with
		// none of the audio fields set.
		if (pageType == 1 || pageType == 5 || pageType == 2 || pageType == 3) {
			audioListPanel.setVisibility(View.GONE);// 隐藏列表播放
		} else if (pageType == 4 || pageType == 7) {
			// One audio item per page: the current page index selects the title, so page 2 shows
			// audioItems[2], and the index must lie inside the array.
			audioItems = bookSettings.getBookInfo().getAudioItems();
			coverFlowButton.setVisibility(View.GONE);
			audioTitleLayout = (RelativeLayout) audioListPanel.findViewById(R.id.audio_relative_title);
			audioTitleLayout.setOnClickListener(this);
			audioListContainer = (LinearLayout) audioListPanel.findViewById(R.id.audio_linear_list);
			// Made INVISIBLE rather than GONE, so it keeps its space; the title click and a zone-3
			// tap toggle it.
			audioListContainer.setVisibility(View.INVISIBLE);
			audioTitleText = (TextView) audioTitleLayout.findViewById(R.id.audio_tv_title);
			audioTitleText.setText(audioItems[pageController.getCurrentPage()].getTitle());
			audioArrow = (ImageView) audioTitleLayout.findViewById(R.id.audio_jiantou);
			audioListView = (ListView) audioListContainer.findViewById(R.id.audio_listview);
			audioListAdapter = new AudioListAdapter(this, R.layout.audio_list_item, audioItems);
			audioListView.setAdapter(audioListAdapter);
			audioListView.setOnItemClickListener(this);
		} else if (pageType == 8 || pageType == 6) {
			audioListPanel.setVisibility(View.GONE);// 隐藏列表播放
			// Hiding the root overlay removes every button; the gesture handlers also return early
			// for these two types.
			settingLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 关闭阅读器
	 */
	private void closeReader() {
		// Only when the task is an IntOption is the book written to the tracker before closing.
		// finish() only schedules teardown, so the controller is released while the activity is
		// still there.
		if (bookSettings.getTask() instanceof IntOption)
			AppManager.getInstance().getTracker().insert(bookSettings.getLocalBook(), false);
		finish();
		pageController.release();
	}

	/**
	 * Closes the reader from outside (another book is opening), with this result.
	 */
	public void closeReader(int result) {
		// The result is set before finish(), so the caller receives it.
		setResult(result);
		instance = null;
		closeReader();
	}

	/**
	 * The settings panel closed while the controls are hidden: its button goes back to hidden.
	 */
	public void onSettingClosed() {
		// When the controls are shown, the button keeps its dim level instead.
		if (!controlsVisible)
			Constants2.setAlpha(controlButton, ALPHA_HIDDEN);
	}

	/**
	 * 阅读器控制监听
	 */
	@Override
	public void onReaderAction(int action) {
		// Action 0 exits, closing FCViewAct as well if one is open. Action 1 restarts at page 0
		// under loop reading and otherwise goes to the back cover. Any other action is ignored.
		if (action == 0) {
			// 退出阅读器
			if (FCViewAct.getInstance() != null)
				FCViewAct.getInstance().closeView();
			instance = null;
			closeReader();
		} else if (action == 1) {
			if (bookSettings.isLoopReading()) {
				pageController.gotoPage(0, true, -1);
			} else {
				if (pageType == 1 || pageType == 5 || pageType == 2 || pageType == 3) {
					if (bookSettings.getBookInfo().getReadConfig().hasBackCover()) {
						// Playback stops and the shared settings are set to the END position and
						// index 0 before the back-cover screen starts and this reader closes.
						pageController.stopPlay();
						bookSettings.setPagePosition(PagePosition.END);
						bookSettings.setPageIndex(0);
						Intent intent = new Intent(this, BCViewAct.class);
						// Only these page types pass the settings panel's music state on to the
						// back cover.
						intent.putExtra("music", settingView.getMusic());
						startActivity(intent);
						closeReader();
					} else {
						// Without a back cover, these page books stay on the last page with a
						// toast, while types 4, 6, 7 and 8 wrap to page 0.
						Toast.makeText(this, R.string.end_page, Toast.LENGTH_SHORT).show();
						pageController.getCurrentPageView().onEndReached();
					}
				} else if (pageType == 7 || pageType == 4 || pageType == 6 || pageType == 8) {
					if (bookSettings.getBookInfo().getReadConfig().hasBackCover()) {
						pageController.stopPlay();
						bookSettings.setPagePosition(PagePosition.END);
						bookSettings.setPageIndex(0);
						startActivity(new Intent(this, BCViewAct.class));
						closeReader();
					} else
						pageController.gotoPage(0, true, -1);
				}
			}
		}
	}

	/**
	 * Acts only while the controls are shown, putting the settings button back to hidden.
	 */
	public void refreshControlButton() {
		if (controlsVisible) {
			Constants2.setAlpha(controlButton, ALPHA_HIDDEN);
		}
	}

	/**
	 * 隐藏所有阅读控件
	 */
	public void hideControls() {
		// Unlike the tap toggle in onSingleTapUp, this neither hides the audio panel nor calls
		// settingView.setFromReader.
		controlsVisible = false;
		Constants2.setAlpha(backButton, ALPHA_HIDDEN);
		if (coverFlowButton != null) {
			Constants2.setAlpha(coverFlowButton, ALPHA_HIDDEN);
		}
		Constants2.setAlpha(controlButton, ALPHA_HIDDEN);
		Constants2.setAlpha(preButton, ALPHA_HIDDEN);
		Constants2.setAlpha(nextButton, ALPHA_HIDDEN);
		rightCard.setVisibility(View.GONE);
		if (settingView.getVisibility() == View.VISIBLE) {
			settingView.setVisibility(View.GONE);
		}
	}

	/**
	 * 更新列表播放音频的标题与选中项
	 * @param i
	 */
	public void updateAudioTitle(int i) {
		// Only the audio types have a playlist; i must be a valid audioItems index.
		// notifyDataSetChanged redraws the highlight, and setSelection scrolls the list to it.
		if (pageType == 4 || pageType == 7) {
			String title = audioItems[i].getTitle();
			audioTitleText.setText(title);
			if (audioListAdapter != null) {
				audioListAdapter.setSelectedPosition(i);
				audioListAdapter.notifyDataSetChanged();
				if (audioListView != null)
					audioListView.setSelection(i);
			}
		}
	}

	public ScreenInfo getScreenHelper() {
		return screenHelper;
	}

	/**
	 * Skips a repeat of the last applied setting, so Constants2.applySetting runs only on a
	 * change.
	 */
	public void applyScale(int setting) {
		if (setting != lastSetting) {
			Constants2.applySetting(this, setting, screenMode);
			lastSetting = setting;
		}
	}

	@Override
	public String getPageName() {
		return "示例应用-阅读正文";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A non-negative result code is a page index (3 jumps to page 3); a negative one resumes
		// on the current page.
		switch (requestCode) {
		case REQUEST_COVER_FLOW:
			if (resultCode >= 0)
				pageController.gotoPage(resultCode, false, -1);
			else
				pageController.resume();
		}
	}

	@Override
	public void onClick(View v) {
		if (pageType != 6 || pageType != 8) {
			// Every click plays the click sound before it is handled.
			audioPlayer.playSound(0);
			if (v == backButton) {
				onReaderAction(0);
			} else if (v == controlButton) {
				// With controls hidden, the button toggles the settings panel: opening it dims the
				// button and closing it hides the button again. With controls shown, the panel and
				// the right card swap places.
				if (!controlsVisible) {
					Constants2.setAlpha(controlButton, ALPHA_DIM);
					// 当设置面板已经显示时，点击设置按钮
					if (settingView.getVisibility() == View.VISIBLE) {
						settingView.setVisibility(View.GONE);
						Constants2.setAlpha(controlButton, ALPHA_HIDDEN);
					} else
						settingView.setVisibility(View.VISIBLE);
				} else {
					if (settingView.getVisibility() == View.VISIBLE) {
						settingView.setVisibility(View.GONE);
						rightCard.setVisibility(View.VISIBLE);
					} else {
						settingView.setVisibility(View.VISIBLE);
						rightCard.setVisibility(View.GONE);
					}
				}
			} else if (v == coverFlowButton) {
				// Only types 1, 3 and 5 open cover flow; the current page goes along as the
				// "current" extra.
				if (pageType == 1 || pageType == 5 || pageType == 3) {
					Intent intent = new Intent(this, CoverFlowAct.class);
					intent.putExtra("current", pageController.getCurrentPage());
					returningFromCoverFlow = true;
					startActivityForResult(intent, REQUEST_COVER_FLOW);
				}
			} else if (v == audioTitleLayout) {
				if (pageType == 4 || pageType == 7) {
					// The arrow follows the list: up while the list is hidden, down while it is
					// shown.
					if (audioListContainer.getVisibility() == View.VISIBLE) {
						audioListContainer.setVisibility(View.INVISIBLE);
						audioArrow.setBackgroundResource(R.drawable.audio_up);
					} else {
						audioListContainer.setVisibility(View.VISIBLE);
						audioArrow.setBackgroundResource(R.drawable.audio_down);
					}
				}
			} else if (v == preButton) {
				pageController.prevPage();
			} else if (v == nextButton) {
				pageController.nextPage();
			}
		}

	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		// Orientation 1 (portrait) uses state STATE_TWO and 2 (landscape) uses state 1; any other
		// value keeps the old screenHelper. The pages then relayout to the new size.
		if (config.orientation == 1)
			screenHelper = appManager.getScreenInfo(this, STATE_TWO, screenMode);
		else if (config.orientation == 2)
			screenHelper = appManager.getScreenInfo(this, 1, screenMode);
		rootLayout.postInvalidate();
		pageController.relayout();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen from sleeping while this reader is in front.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		instance = this;
		appManager = AppManager.getInstance();
		audioPlayer = AudioPlayer.getInstance();
		bookSettings = appManager.getDataStore();
		// A first ScreenInfo for the touch zones; onConfigurationChanged replaces it on rotation.
		screenHelper = appManager.getScreenInfoSimple(this);
		screenMode = bookSettings.getBookInfo().getReadConfig().getScreenMode();
		rootLayout = new RelativeLayout(this);
		pageType = bookSettings.getBookInfo().getPageConfig().getPageType();
		rootLayout.setBackgroundColor(Color.WHITE);
		int pageId = getIntent().getIntExtra(PAGE_ID_EXTRA, 0);
		// BookReaderView is both the page view and the PageController; it is added before
		// initControls so the overlay sits on top.
		pageController = new BookReaderView(this, appManager);
		rootLayout.addView((BookReaderView) pageController);
		pageController.setBookSettings(bookSettings);
		// Order matters: pageType, bookSettings and pageController must all be set before
		// initControls reads them, and the first page opens only once the content view is in
		// place.
		initControls(rootLayout);
		setContentView(rootLayout);
		pageController.gotoPage(pageId, true, -1);
		gestureDetector = new GestureDetector(this, this);
		gestureDetector.setOnDoubleTapListener(this);
	}

	@Override
	protected void onDestroy() {
		// The current page view is destroyed before the activity's own teardown.
		this.pageController.getCurrentPageView().destroy();
		super.onDestroy();
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent event) {
		// Pressing a zone brightens its button to full alpha; onSingleTapUp later drops it back to
		// dim or hidden.
		if (pageType == 6 || pageType == 8) {
			return false;
		} else {
			float x = event.getX();
			float y = event.getY();
			// Zones from ScreenInfo: 1 back, 2 settings, 3 cover flow or playlist, 4 previous, 5
			// next; any other value is open page area.
			switch (screenHelper.getTouchZone(x, y)) {
			case 1:
				Constants2.setAlpha(backButton, ALPHA_FULL);
				break;
			case 2:
				Constants2.setAlpha(controlButton, ALPHA_FULL);
				break;
			case 3:
				// Only the page-book types show a cover-flow button to brighten.
				if (pageType == 1 || pageType == 5 || pageType == 2 || pageType == 3)
					Constants2.setAlpha(coverFlowButton, ALPHA_FULL);
				break;
			case 4:
				Constants2.setAlpha(preButton, ALPHA_FULL);
				break;
			case 5:
				Constants2.setAlpha(nextButton, ALPHA_FULL);
				break;
			default:
				break;
			}
			return true;
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (pageType == 6 || pageType == 8)
			return false;
		try {
			// A fling that drifts more than 250 px vertically is ignored. A leftward swipe longer
			// than dimens[6], faster than 200 px/s and starting in the right half turns forward;
			// the mirror case turns back. On a 1080-wide screen, a forward swipe must start at x ≥
			// 540.
			if (Math.abs(e1.getY() - e2.getY()) > 250) // 方向不正
				return false;
			if ((e1.getX() - e2.getX()) > Constants2.dimens[6] && Math.abs(velocityX) > 200
					&& e1.getX() >= screenHelper.getScreenWidth() / 2) {// 滑动手势的发生区域
				this.pageController.nextPage();
			} else if ((e2.getX() - e1.getX()) > Constants2.dimens[6] && Math.abs(velocityX) > 200
					&& e1.getX() <= screenHelper.getScreenWidth() / 2) {
				this.pageController.prevPage();
			}
		} catch (Exception e) {
			// Any exception is only printed, and the fling is still reported as handled.
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		// The list position is the page index, so tapping the current page only closes the list.
		audioPlayer.playSound(0);
		// 点击隐藏播放列表
		if (audioListContainer.getVisibility() == View.VISIBLE) {
			audioListContainer.setVisibility(View.INVISIBLE);
			audioArrow.setBackgroundResource(R.drawable.audio_up);
		}
		if (position != pageController.getCurrentPage()) {
			pageController.gotoPage(position, true, -1);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the same exit path as the back button and is consumed.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			onReaderAction(0);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing here is matched by onResume, unless the reader is coming back from cover flow.
		pageController.pause();
		System.gc();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared here, so only one resume is skipped.
		if (returningFromCoverFlow) {
			returningFromCoverFlow = false;
		} else
			pageController.resume();
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	/**
	 * Actions run here, after the double-tap timeout confirms a single tap; onSingleTapUp fires
	 * earlier and only resets button alpha.
	 */
	@Override
	public boolean onSingleTapConfirmed(MotionEvent event) {
		if (pageType == 6 || pageType == 8) {
			return false;
		} else {
			float x = event.getX();
			float y = event.getY();
			switch (screenHelper.getTouchZone(x, y)) {
			case 1:
				audioPlayer.playSound(0);
				onReaderAction(0);
				break;
			case 2:
				audioPlayer.playSound(0);
				// The same toggle as the settings button click, except that with controls shown
				// the right card is not swapped.
				if (!controlsVisible) {
					Constants2.setAlpha(controlButton, ALPHA_DIM);
					if (settingView.getVisibility() == View.VISIBLE) {
						settingView.setVisibility(View.GONE);
						Constants2.setAlpha(controlButton, ALPHA_HIDDEN);
					} else
						settingView.setVisibility(View.VISIBLE);
				} else {
					if (settingView.getVisibility() == View.VISIBLE) {
						settingView.setVisibility(View.GONE);
					} else
						settingView.setVisibility(View.VISIBLE);
				}
				break;
			case 3:
				audioPlayer.playSound(0);
				if (pageType == 1 || pageType == 5 || pageType == 3) {
					Intent intent = new Intent(this, CoverFlowAct.class);
					intent.putExtra("current", pageController.getCurrentPage());
					returningFromCoverFlow = true;
					startActivityForResult(intent, REQUEST_COVER_FLOW);
				} else if (pageType == 4 || pageType == 7) {
					if (audioListContainer.getVisibility() == View.VISIBLE) {
						audioListContainer.setVisibility(View.INVISIBLE);
						audioArrow.setBackgroundResource(R.drawable.audio_up);
					} else {
						audioListContainer.setVisibility(View.VISIBLE);
						audioArrow.setBackgroundResource(R.drawable.audio_down);
					}
				}
				break;
			case 4:
				pageController.prevPage();
				break;
			case 5:
				pageController.nextPage();
				break;
			default:
				break;
			}
			return true;
		}
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		if (pageType == 6 || pageType == 8) {
			return false;
		} else {
			float x = event.getX();
			float y = event.getY();
			switch (screenHelper.getTouchZone(x, y)) {
			case 1:
				// After a press, a button returns to dim if the controls are shown or hidden if
				// not; the settings button always returns to dim.
				if (controlsVisible) {
					Constants2.setAlpha(backButton, ALPHA_DIM);
				} else {
					Constants2.setAlpha(backButton, ALPHA_HIDDEN);
				}
				break;
			case 2:
				Constants2.setAlpha(controlButton, ALPHA_DIM);
				break;
			case 3:
				if (pageType == 1 || pageType == 5 || pageType == 2 || pageType == 3) {
					if (controlsVisible) {
						Constants2.setAlpha(coverFlowButton, ALPHA_DIM);
					} else {
						Constants2.setAlpha(coverFlowButton, ALPHA_HIDDEN);
					}
				}
				break;
			case 4:
				if (controlsVisible) {
					Constants2.setAlpha(preButton, ALPHA_DIM);
				} else {
					Constants2.setAlpha(preButton, ALPHA_HIDDEN);
				}
				break;
			case 5:
				if (controlsVisible) {
					Constants2.setAlpha(nextButton, ALPHA_DIM);
				} else {
					Constants2.setAlpha(nextButton, ALPHA_HIDDEN);
				}
				break;
			// A tap outside every zone toggles the whole overlay. Hiding also closes the settings
			// panel and, for audio types, the playlist panel, and the panel is told the new state.
			default: { // 屏幕其他地方,切换显示/隐藏按钮
				if (controlsVisible) {
					Constants2.setAlpha(backButton, ALPHA_HIDDEN);
					rightCard.setVisibility(View.GONE);
					if (pageType == 1 || pageType == 5 || pageType == 2 || pageType == 3)
						Constants2.setAlpha(coverFlowButton, ALPHA_HIDDEN);
					else if (pageType == 4 || pageType == 7)
						audioListPanel.setVisibility(View.INVISIBLE);
					Constants2.setAlpha(controlButton, ALPHA_HIDDEN);
					Constants2.setAlpha(preButton, ALPHA_HIDDEN);
					Constants2.setAlpha(nextButton, ALPHA_HIDDEN);
					if (settingView.getVisibility() == View.VISIBLE) {
						settingView.setVisibility(View.GONE);
					}
					controlsVisible = false;
				} else {
					rightCard.setVisibility(View.VISIBLE);
					Constants2.setAlpha(backButton, ALPHA_DIM);
					if (pageType == 1 || pageType == 5 || pageType == 2 || pageType == 3)
						Constants2.setAlpha(coverFlowButton, ALPHA_DIM);
					else if (pageType == 4 || pageType == 7)
						audioListPanel.setVisibility(View.VISIBLE);
					Constants2.setAlpha(controlButton, ALPHA_DIM);
					Constants2.setAlpha(preButton, ALPHA_DIM);
					Constants2.setAlpha(nextButton, ALPHA_DIM);
					controlsVisible = true;
				}
				settingView.setFromReader(controlsVisible);
			}
				break;
			}
			return true;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The current page's own drag listener sees the raw coordinates first. UP releases it and
		// consumes the event, so the gesture detector never sees that UP.
		PageItemView pv = pageController.getCurrentPageView();
		TouchListener movingBound = pv.getActivityTouchListener();
		if (movingBound != null) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				movingBound.onRelease((int) event.getRawX(), (int) event.getRawY(), true);
				return true;
			} else {
				// On each move event, noMove is reset, onStart runs once when no drag is under
				// way, and then onMove follows.
				movingBound.setNoMove(false);
				if (!movingBound.getMovingState())
					movingBound.onStart((int) event.getRawX(), (int) event.getRawY());
				movingBound.onMove((int) event.getRawX(), (int) event.getRawY());
			}
		}
		// A page of type 7 is cast to FlipPageView, which may consume the event; during a page
		// turn every event is swallowed, and the rest go to the gesture detector.
		if (pv.getPageType() == 7) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (((FlipPageView) pv).onTouchUp(event))
					return true;
			} else {
				if (((FlipPageView) pv).onTouchMove(event))
					return true;
			}
		}
		if (pageController.isTurning())
			return true;
		else
			return gestureDetector.onTouchEvent(event);
	}
}
