/*
 * Shows a book one page at a time in a view group that keeps three page views as a ring buffer,
 * where a page's slot is its id mod 3, so the current page and its two neighbours always sit in
 * different slots. Navigation goes through gotoPage, which either shows a ready slot or marks the
 * page as waiting, shows a loading dialog and has a background executor call loadPageAt.
 * loadPageAt posts to PageInitHandler, which builds or reuses a view of the page's type and, if
 * that page is still awaited, calls showPageAt. showPageAt runs the out and in animations or a
 * page curl, and notifyPageShown then posts a delayed message that FlipHandler uses to start page
 * audio, music and auto-turn timers. setBook and setReadSetting must be called before any
 * navigation, because mBookData, mBook and mReadSetting are only set there.
 */
package com.dorvetra.ui.reader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

import cn.talrolor.BookData;
import cn.talrolor.PageKind;
import cn.talrolor.audio.AudioInfo;
import cn.talrolor.page.AudioItem;

import com.dorvetra.anima.AnimationLoader;
import com.dorvetra.model.IntOption;
import com.dorvetra.model.Task;
import com.dorvetra.park.R;
import com.dorvetra.park.activity.FCViewAct;
import com.dorvetra.park.activity.ReadingAct;
import com.dorvetra.park.view.PageTurnHelper;
import com.dorvetra.reader.AudioPage;
import com.dorvetra.reader.BookSettings;
import com.dorvetra.reader.ControlListener;
import com.dorvetra.reader.PageController;
import com.dorvetra.reader.SettingListener;
import com.dorvetra.ui.page.AnimatePageView;
import com.dorvetra.ui.page.CommentPageView;
import com.dorvetra.ui.page.ContentPageView;
import com.dorvetra.ui.page.FlipPageView;
import com.dorvetra.ui.page.GamePageView;
import com.dorvetra.ui.page.HomeworkPageView;
import com.dorvetra.ui.page.PageItemView;
import com.dorvetra.ui.page.PausePageView;
import com.dorvetra.ui.page.SoundPageView;
import com.dorvetra.util.AudioPlayer;
import com.dorvetra.util.Constants2;
import com.dorvetra.util.DisplayProvider;

/**
 * 图书阅读界面类
 */
@SuppressLint("ViewConstructor")
public class BookReaderView extends ViewGroup implements PageController,
		Animation.AnimationListener {
	/** 页面缓冲区大小 */
	protected static final int PAGE_BUFFER_SIZE = 3;
	
	private static final int MAX_PAGE_COUNT_PREV = 1;
	/**
	 * Flip directions passed to gotoPage and the animation loader; -1 means a jump with no turn
	 * effect.
	 */
	protected static final int DIRECTION_NEXT = 0;
	protected static final int DIRECTION_PREV = 1;
	
	private static final int MSG_AUTO_TURN = 2;
	
	protected static final int FLIP_BACKWARD = 0;
	
	protected static final int FLIP_NONE = 1;
	
	protected static final int FLIP_FORWARD = 2;
    
    
    
	/**
	 * Slot states: NO_PAGE while a load is pending or after the cache is cleared, STATE_READY once
	 * replacePageView has installed the slot's view.
	 */
	protected static final int STATE_READY = 1;
	
	private static final int NO_PAGE = 0;
	
	protected ProgressDialog mLoadingDialog;
	
	protected int mCurrentPage;
	
	protected BookData mBookData;
	
	protected DisplayProvider mReader;
	
	protected Activity mActivity;
	
	/**
	 * Slot shown before the latest gotoPage, or -1 when nothing was shown yet; the outgoing
	 * animation and recycling act on this slot.
	 */
	protected int mPrevIndex = -1;
	
	/**
	 * The three arrays are indexed by slot; mPageIndexes holds the page id loaded into each slot,
	 * or -1 when the slot holds nothing usable.
	 */
	protected PageItemView[] mPageViews;
	
	protected int[] mPageStates;
	
	protected int[] mPageIndexes;
	
	/**
	 * Slot of the page on screen, -1 until the first gotoPage; every method that reads the current
	 * view needs it to be a valid slot.
	 */
	protected int mCurIndex;
	
	protected SettingListener mReadSetting;
	
	/**
	 * Page id gotoPage is waiting to load, -1 for none; mWaitingArg keeps the flip direction to
	 * use once it arrives.
	 */
	protected int mWaitingPage = -1;
	
	protected boolean mPendingFlag = false;
	
	protected int mWaitingArg = 0;
	
	protected BookSettings mBook;
	
	/**
	 * Set by nextPage on the last page so that FlipHandler drops the next page-shown message
	 * instead of restarting audio or timers.
	 */
	boolean mReachedEnd = false;
	
	boolean mPaused = false;
	
	boolean mAudioEnabled = true;
	
	/**
	 * Read mode from the book; mode 1 uses mTurnHelper for turning and skips read-aloud and
	 * auto-turn on content pages.
	 */
	int mReadMode;
	
	/**
	 * True from nextPage or prevPage until notifyPageShown; while set, further turn requests are
	 * ignored.
	 */
	private boolean mFlipping = false;

	AudioPlayer mAudioPlayer;
	
	protected PageTurnHelper mTurnHelper;
	
	/**
	 * Both handlers hold the view only weakly, so queued messages do not keep a closed reader
	 * alive.
	 */
	private Handler mUiHandler = new FlipHandler(this);

	private Handler mPageHandler = new PageInitHandler(this);

	PageCurl mPageCurl;
	/**
	 * 构造函数，初始化三个页面视图
	 */
	public BookReaderView(Activity activity, DisplayProvider reader) {
		super(activity);
		mActivity = activity;
		mReader = reader;
		this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		mPageViews = new PageItemView[PAGE_BUFFER_SIZE];
		mPageStates = new int[PAGE_BUFFER_SIZE];
		mPageIndexes = new int[PAGE_BUFFER_SIZE];
		for (int i = 0; i < PAGE_BUFFER_SIZE; i++) {
			mPageIndexes[i] = -1;
		}
		mCurIndex = -1;
		for (int i = 0; i < PAGE_BUFFER_SIZE; i++) {
			mPageStates[i] = NO_PAGE;
			// Every slot starts as a content view; PageInitHandler replaces a slot's view when the
			// loaded page has another type.
			mPageViews[i] = new ContentPageView(
					mActivity, reader, this);
			mPageViews[i].setVisibility(View.INVISIBLE);
			// Children are laid out here and in relayout to the full screen size, because onLayout
			// does nothing.
			mPageViews[i].layout(0, 0, Constants2.SCREEN_WIDTH, Constants2.SCREEN_HEIGHT);			
			this.addView(mPageViews[i]);
		}
		mAudioPlayer = AudioPlayer.getInstance();
		mTurnHelper = new PageTurnHelper(activity, this);
	}

	@Override
	public int getCurrentPage() {
		return mCurrentPage;
	}

	@Override
	public void setReadSetting(SettingListener rs) {
		mReadSetting = rs;
	}
	
	@Override
	public SettingListener getReadSetting(){
		return mReadSetting;
	}
	
	/**
	 * Needs a shown page: with mCurIndex still -1 the array access throws.
	 */
	@Override
	public PageItemView getCurrentPageView(){
		return mPageViews[mCurIndex];
	}

	@Override
	public int getCurrentPageType(){
		return mPageViews[mCurIndex].getPageType();
	}

	/**
	 * Reads mCurIndex and mCurrentPage when it runs, not when submitted, so a later navigation
	 * changes which page it loads.
	 */
	class PageLoadTask implements Runnable {

		@Override
		public void run() {
			loadPageAt(mCurIndex, mCurrentPage);
		}
	}
	
	/**
	 * Message codes: 0 means the page has finished showing, 1 means a page curl has ended,
	 * MSG_AUTO_TURN turns to the next page.
	 */
	private static class FlipHandler extends Handler {
		private WeakReference readerRef;
		
		FlipHandler(BookReaderView reader) {
			readerRef = new WeakReference(reader);
		}
		
		@Override
		public void handleMessage(Message msg) {
			BookReaderView reader = (BookReaderView) readerRef.get();
			if (reader == null)
				return;
			switch(msg.what){
			case MSG_AUTO_TURN://自动翻页
				// The setting is checked again because auto-turn may have been switched off after
				// the message was queued.
				if (reader.mReadSetting.isAutoTurn())
					reader.nextPage();
				return;
			}
			// After the last page the first non-auto-turn message is consumed just to clear the
			// end flag.
			if (reader.mReachedEnd) {
				reader.mReachedEnd = false;
				return;
			}
			switch (msg.what) {
			case 0:
				if (reader.mPaused)
					break;
				// Page types follow the view classes in PageInitHandler: 1 homework, 2 content, 3
				// and 4 game, 8 comment.
				int type = reader.mPageViews[reader.mCurIndex].getPageType();				
				reader.mPageViews[reader.mCurIndex].afterShow();				
				if(type == 2){
					// Background music is only touched when setBackgroundMusic found a track for
					// the book.
					if (reader.mAudioEnabled) {
						if (reader.mReadSetting.isMusicOn()) {
							reader.mAudioPlayer.resumePlayback();
						} else {
							reader.mAudioPlayer.stopPlayback();
						}
					}
					// In read mode 0 a content page either reads aloud, which also schedules a
					// turn after the audio, or schedules an auto-turn using only the configured
					// delay.
					if(reader.mReadMode==0){
						if (reader.mReadSetting.isReadAloud()) {
							reader.playPageAudio(true);
						} else {
							reader.scheduleAutoTurn(true, true);
						}
					}else if(reader.mReadMode==1){
						
					}
				}else if(type == 1){
					reader.scheduleAutoTurn(false, true);
				}else if(type==3 || type==4){
					reader.playPageAudio(false);
				}else if(type==8){
					reader.scheduleAutoTurn(false, true);					
				}
				break;
			// Posted by showPageAt 1500 ms into the curl; arg2 carries the turn mode, and mode 1
			// (equal to DIRECTION_PREV) starts the incoming page only now.
			case 1://Page Curl
				reader.mPageCurl.stop();
				if (msg.arg2 == DIRECTION_PREV)
					reader.startPageAnimation(msg.arg1);
				break;
			}
		}
	}
	
	/**
	 * Runs the second half of a load: turns a page id into a view for one slot and shows it if
	 * gotoPage is waiting for it.
	 */
	private static class PageInitHandler extends Handler {
		private WeakReference readerRef;
		
		PageInitHandler(BookReaderView reader) {
			readerRef = new WeakReference(reader);
		}
		
		@Override
		public void handleMessage(Message msg) {
			BookReaderView reader = (BookReaderView) readerRef.get();
			int pos = msg.arg1;
			int pageId = msg.arg2;
			// A slot can be reassigned while its message is queued; the message is dropped when
			// the slot now holds another page.
			if (reader.mPageIndexes[pos] != pageId)
				return;
			AudioItem page = reader.mBookData.getPage(pageId);
			int pageType = page.getPageType();
			reader.mPageViews[pos].reset();
			PageItemView pv;
			// The slot's view is reused when its type already matches; otherwise a new view of the
			// page's type is built and later swapped in.
			if(reader.mPageViews[pos].getPageType()==pageType)
				pv = reader.mPageViews[pos];
			else{
				switch(pageType){
				case 1:
					pv = new HomeworkPageView(reader.mActivity, reader.mReader, reader);
					break;
				case 2:
					pv = new ContentPageView(reader.mActivity, reader.mReader, reader);
					break;
				case 3:
				case 4:	
					pv = new GamePageView(reader.mActivity, reader.mReader, reader);
					break;
				case 5:
					pv = new AnimatePageView(reader.mActivity, reader.mReader, reader);
					break;
				case 6:					
					pv = new PausePageView(reader.mActivity, reader.mReader, reader);
					break;
				case 7:					
					pv = new FlipPageView(reader.mActivity, reader.mReader, reader);
					break;
				case 8:
					pv = new CommentPageView(reader.mActivity, reader.mReader, reader);
					break;
				case 9:
					pv = new SoundPageView(reader.mActivity, reader.mReader, reader);
					break;
				default:					
					pv = null;
					break;
				}
			}
			pv.setPage(page);			
			// Pages more than one away from the current page are prepared but not installed, so a
			// fast run of jumps does not fill slots with stale pages.
			if (Math.abs(reader.mCurrentPage-pageId) > 1) 				
				return;
			reader.replacePageView(pos, pv);
			// Only the page gotoPage is waiting for is shown, using the flip direction saved with
			// it.
			if (reader.getWaiting() == pageId)
				reader.showPageAt(pos, reader.mWaitingArg);
		}
	}

	/**
	 * Makes the current slot visible, recycles the previous slot's view when it is a different
	 * slot, and runs the page's in animation; notifyPageShown follows at its end or at once when
	 * there is none.
	 */
	private void startPageAnimation(int flip) {
		mPageViews[mCurIndex].setVisibility(View.VISIBLE);
		if (mPrevIndex > -1) {
			if (mPrevIndex != mCurIndex)
				mPageViews[mPrevIndex].recycle();
		} else {
			// With no previous slot, as on the first page, the view still shown by that activity
			// is recycled.
			FCViewAct act = FCViewAct.getInstance();
			if (act != null)
				act.getCurrentView().recycle();
		}
		Animation anim = AnimationLoader.load(
				mPageViews[mCurIndex].getPage().getInAnimation(), flip);
		if (anim != null) {
			anim.setAnimationListener(this);
			mPageViews[mCurIndex].startAnimation(anim);
		} else
			notifyPageShown();
	}
	
	/**
	 * Listener for the outgoing page's animation; flag is the turn mode, and mode 1 (equal to
	 * DIRECTION_PREV) delays the incoming animation until the outgoing one ends.
	 */
	private class PageAnimationListener implements Animation.AnimationListener {
		private final int flag;

		private final int arg;
		
		PageAnimationListener(int flag, int arg) {
			this.flag = flag;
			this.arg = arg;
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			mPageViews[mPrevIndex].setVisibility(View.INVISIBLE);
			if (flag == DIRECTION_PREV) {
				startPageAnimation(arg);
			}
			animation.setAnimationListener(null);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}

		@Override
		public void onAnimationStart(Animation animation) {
			
		}		
	}
	
	/**
	 * Makes slot pos the shown page, then plays the turn, records progress and prefetches both
	 * neighbours.
	 */
	private void showPageAt(int pos, int flipDirection) {
		mPaused = false;
		mCurIndex = pos;
		setWaiting(-1, 0);
		mPageViews[mCurIndex].beforeShow();
		hideLoading();
		((ReadingAct) mActivity).updateAudioTitle(mCurrentPage);
		((ReadingAct) mActivity).refreshControlButton();
		if(mReadMode==1){
			mTurnHelper.reset();
		}
		// With a turn and a previous page, the previous page's turn mode decides the order: 0 runs
		// the in animation at once alongside the out animation or curl, 1 runs it after the out
		// effect ends.
		if (flipDirection != -1) {//页面转向
			if (mPrevIndex > -1) {
				mAudioPlayer.playSound(8);
				mPageViews[mPrevIndex].bringToFront();
				int mode = mPageViews[mPrevIndex].getPage().getTurnMode();
				if(mReadMode==1){
					mTurnHelper.setTurnEnabled(false);
				}
				if (mode == 0)
					startPageAnimation(flipDirection);
				// Out animation 21 selects the page curl, drawn from bitmaps of the old page and a
				// centre part of the new one.
				if(mPageViews[mPrevIndex].getPage().getOutAnimation() == 21) {
					if(mPageCurl == null)
						mPageCurl = new PageCurl(this, Constants2.SCREEN_WIDTH, Constants2.SCREEN_HEIGHT);
					mPageCurl.setDirection(flipDirection);
					Bitmap before = null;
					if(mPrevIndex> -1)
					  before = mPageViews[mPrevIndex].capture(false, 0, 0, 1, 1);
					Bitmap after = mPageViews[mCurIndex].capture(true, 1/6f, 1/6f, 2/3f, 2/3f);
					mPageCurl.setBitmaps(before, after);
					mPageViews[mPrevIndex].setVisibility(View.INVISIBLE);
					mPageCurl.start();
					mPageCurl.animate(2500);
					postInvalidate();
					Message msg = Message.obtain();
					msg.what = 1;
					msg.arg1 = flipDirection;
					msg.arg2 = mode;
					// Ends the curl after 1500 ms while animate was given 2500 ms; FlipHandler
					// case 1 then stops it.
					mUiHandler.sendMessageDelayed(msg, 1500);					
				} else {
					Animation anim = AnimationLoader.load(
							mPageViews[mPrevIndex].getPage().getOutAnimation(), 
							flipDirection);
					if (anim != null) {
						anim.setAnimationListener(new PageAnimationListener(mode, flipDirection));
						mPageViews[mPrevIndex].startAnimation(anim);
					} else {
						mPageViews[mPrevIndex].setVisibility(View.INVISIBLE);
						if (mode == 1)//不走翻页动画，立即显示
							startPageAnimation(flipDirection);
					}
				}
			} else {
				startPageAnimation(flipDirection);
			}
		} else {//跳页，无效果
			if (mPrevIndex > -1)
				mPageViews[mPrevIndex].setVisibility(View.INVISIBLE);
			mPageViews[mCurIndex].setVisibility(View.VISIBLE);
			if (mPrevIndex > -1 && mPrevIndex != mCurIndex)
				mPageViews[mPrevIndex].recycle();
			notifyPageShown();
		}
		
		// In play mode 1 a default-kind page stores the page id in the book's task when that task
		// is an IntOption.
		if(mBook.getBookData().getPlaySetting().getMode()==1){
			if (mPageViews[mCurIndex].getPage().getKind()==PageKind.DEFAULT
			){
				Task mTask =mBook.getTask();
				if(mTask!=null && mTask instanceof IntOption){
					((IntOption)mTask).setValue(mCurrentPage);
				}
			}
		}else{
			mBook.getBookData().getPlaySetting().getMode();
		}
		// Neighbours are loaded ahead so the next turn in either direction can usually show a
		// ready slot without the loading dialog.
		prefetchPage(mCurrentPage - 1);
		prefetchPage(mCurrentPage + 1);
	}
	
	/**
	 * Marks slot pos as loading pageId and posts the build to PageInitHandler; it does nothing
	 * when the slot already holds that page or the id is outside 0 to page count minus 1.
	 */
	final synchronized void loadPageAt(int pos, int pageId) {
		if (mPageIndexes[pos] == pageId || pageId < 0 || pageId >= mBookData.getPageCount())
			return;
		// Keeps the slot in 0 to 2 even for a negative pos: -1 % 3 is -1 in Java, plus 3 gives
		// slot 2.
		int index = pos % PAGE_BUFFER_SIZE;
		if (index < 0)
			index += PAGE_BUFFER_SIZE;
		mPageIndexes[index] = pageId;
		mPageStates[index] = NO_PAGE;
		Message msg = Message.obtain(null, 0, index, pageId);//加载第pageId页，pos是指代的第几个值
		mPageHandler.sendMessage(msg);
	}
	
	/**
	 * Synchronized with getWaiting and loadPageAt because loads are started from executor threads.
	 */
	private synchronized void setWaiting(int pageId, int args) {
		mWaitingPage = pageId;
		mWaitingArg = args;
	}
	
	final synchronized int getWaiting() {
		return mWaitingPage;
	}

	/**
	 * Ends the turn and, 800 ms later, sends message 0 so FlipHandler starts the page's audio or
	 * timers.
	 */
	private void notifyPageShown() {
		mFlipping = false;
		((ReadingAct) mActivity).applyScale(mPageViews[mCurIndex].getPageOrientation());
		if (mUiHandler != null)
			mUiHandler.sendEmptyMessageDelayed(0, 800);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children are measured with zero specs because their size comes from the direct layout
		// calls.
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(0, 0);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * End of an in animation started by startPageAnimation.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		notifyPageShown();
		animation.setAnimationListener(null);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	private void showLoading() {
		if (mLoadingDialog == null) {
			mLoadingDialog = new ProgressDialog(mActivity);
		}
		if (!mLoadingDialog.isShowing()) {
			mLoadingDialog.setMessage(mActivity.getString(R.string.read_loading));
			mLoadingDialog.show();
		}
	}
	
	private void hideLoading() {
		if (mLoadingDialog.isShowing())
			mLoadingDialog.dismiss();
	}

	@Override
	public boolean isCurrentPageBusy() {
		return this.getCurrentPageView().isBusy();
	}
	
	/**
	 * Moves to pageId, which must be between 0 and page count minus 1; the current page is stopped
	 * and mPrevIndex updated even when the id is rejected.
	 */
	@Override
	public void gotoPage(int pageId, boolean clearCache, int flipDirection) {
		// Only the slot bookkeeping is reset, so every slot reloads its page on next use.
		if (clearCache) {
			for (int i = 0; i < PAGE_BUFFER_SIZE; i++) {
				mPageIndexes[i] = -1;
				mPageStates[i] = NO_PAGE;
				
			}
		}
		if(mCurIndex>-1)
			stopCurrentPage();
		mPrevIndex = mCurIndex;
		if (pageId < 0 || pageId >= mBookData.getPageCount())
			return;
		mBook.setCurrentPage(pageId);
		// For example page 4 uses slot 1, its neighbours 3 and 5 slots 0 and 2.
		mCurIndex = pageId % PAGE_BUFFER_SIZE;//第几个Page占位图
		mCurrentPage = pageId;
		// A slot without this page starts a background load; the page is shown later by
		// PageInitHandler.
		if (mPageViews[mCurIndex].getPage() == null || mPageIndexes[mCurIndex] != mCurrentPage) {
			setWaiting(mCurrentPage, flipDirection);
			showLoading();
			DisplayProvider.EXECUTOR.execute(new PageLoadTask());
		} else {
			switch (mPageStates[mCurIndex]) {
			// A load for this slot is already queued, so only the waiting mark is set.
			case NO_PAGE:
				setWaiting(mCurrentPage, flipDirection);
				showLoading();
				break;
			case STATE_READY:
				showPageAt(mCurIndex, flipDirection);
				break;
			}
		}
	}

	private void prefetchPage(int pageId) {//Page缓冲
		// Same slot rule as gotoPage; adding 3 maps page -1 to slot 2.
		int pos = (pageId + 3) % 3;                                                     
		if(mPageViews[pos].getPage() == null || mPageIndexes[pos]!= pageId)
			DisplayProvider.EXECUTOR.execute(new PrefetchTask(this, pos, pageId));
	}
	
	/**
	 * Swaps the built view into the slot's child list when it is new, hidden until shown, and
	 * marks the slot ready.
	 */
	private void replacePageView(int pos, PageItemView pv) {//replace PageView
		if(mPageViews[pos] != pv){
			removeView(mPageViews[pos]);
			mPageViews[pos] = pv;			
			mPageViews[pos].setVisibility(View.INVISIBLE);
			addView(mPageViews[pos]);			
		}		
		mPageStates[pos] = STATE_READY;
	}

	/**
	 * Applies changed music, read-aloud or auto-turn settings to the current page at once, with
	 * the same type rules as the page-shown message.
	 */
	@Override
	public void onSettingChanged() {
		int type = getCurrentPageType();
		if(mAudioEnabled){
			if (mReadSetting.isMusicOn())
			{
				mAudioPlayer.resumePlayback();
			}else{
				mAudioPlayer.stopPlayback();
			}
			
		}
		if(type==3 || type==4){
			playPageAudio(false);
		}else if(type==2){
			if(mReadMode == 0){
				if (mReadSetting.isReadAloud()) {
					playPageAudio(true);
				} else {
					stopPageAudio();
					if (mUiHandler != null)
						mUiHandler.removeMessages(MSG_AUTO_TURN);
					scheduleAutoTurn(true, true);
				}		
			}
		}
	}

	/**
	 * With clearPrevGame true any pending auto-turn is cancelled and rescheduled with the audio
	 * duration included, before audio pages start playing.
	 */
	@Override
	public void playPageAudio(boolean clearPrevGame) {		
		if(clearPrevGame){
			if (mUiHandler != null)
				mUiHandler.removeMessages(MSG_AUTO_TURN);
			scheduleAutoTurn(true, true);
		}
		if(mPageViews[mCurIndex] instanceof AudioPage){
			((AudioPage) mPageViews[mCurIndex]).playAudio();
		}
	}
	

	@Override
	public void nextPage() {
		// A turn is still running; this request is dropped.
		if (mFlipping)
			return;
		// On the last page the activity is told it hit the end edge (1) instead of turning.
		if (mCurrentPage == mBookData.getPageCount() - 1) {
			mReachedEnd = true;
			stopCurrentPage();
			((ControlListener)mActivity).onReachEdge(1);
		} else {
			mFlipping = true;
			mCurrentPage ++;
			gotoPage(mCurrentPage, false, DIRECTION_NEXT);
		}
	}

	@Override
	public void prevPage() {
		if (mFlipping)
			return;
		// On the first page the activity is told it hit the start edge (0).
		if (mCurrentPage == 0) {
			stopCurrentPage();
			((ControlListener)mActivity).onReachEdge(0);
		} else {
			mFlipping = true;
			mCurrentPage --;
			gotoPage(mCurrentPage, false, DIRECTION_PREV);
		}
	}

	@Override
	public void onPause() {
		// Blocks FlipHandler's page-shown handling until showPageAt or onResume clears the flag.
		mPaused = true;
		mPageViews[mCurIndex].clearAnimation();
		if (mPrevIndex > -1)
			mPageViews[mPrevIndex].clearAnimation();
		if (mPageCurl != null)
			mPageCurl.stop();
		mPageViews[mCurIndex].pause();
		mTurnHelper.stop();
		stopPageAudio();
		mAudioPlayer.pausePlayback();
		mPageViews[mCurIndex].clearAnimation();
		if (mUiHandler != null) {
			// DIRECTION_NEXT is 0, the same what as the page-shown message. Together with
			// MSG_AUTO_TURN, this clears the pending page-start messages. The curl-end message 1
			// is kept so that a turn in progress still completes.
			mUiHandler.removeMessages(DIRECTION_NEXT);
			mUiHandler.removeMessages(MSG_AUTO_TURN);
		}
	}

	@Override
	public void onResume() {
		
		mPaused = false;
		// Repeats the page-start rules of FlipHandler case 0 but without afterShow; a pending
		// auto-turn is removed first so it cannot fire twice.
		int type = getCurrentPageType();
		if (mUiHandler != null)
			mUiHandler.removeMessages(MSG_AUTO_TURN);
		//打开界面
		mPageViews[mCurIndex].resume();
		// Any exception while restoring music is ignored so the page audio below still starts.
		try {		
		if (mAudioEnabled) {
			if (mReadSetting.isMusicOn())
				mAudioPlayer.resumePlayback();
			else
				mAudioPlayer.stopPlayback();
		}
		} catch (Exception e) {}
		if(type==2){
			if(mReadMode==0){
				if (mReadSetting.isReadAloud()) {
					playPageAudio(true);
				} else {
					stopPageAudio();
					scheduleAutoTurn(true, true);
				}
			}
		}else if(type==1){
			scheduleAutoTurn(false, true);
		}else if(type==3 || type==4){
			playPageAudio(false);
		}else if(type==8){
			scheduleAutoTurn(false, true);					
		}
	}

	@Override
	public void stopCurrentPage() {
		mPageViews[mCurIndex].clearAnimation();		
		if (mUiHandler != null) {
			mUiHandler.removeMessages(1);
			mUiHandler.removeMessages(DIRECTION_NEXT);
			mUiHandler.removeMessages(MSG_AUTO_TURN);
		}
		if(mReadMode == 1){
			mTurnHelper.stop();
		}
		mPageViews[mCurIndex].clear();//清理数据
	}

	@Override
	public void setBackgroundMusic(boolean start) {
		if (start) {
			AudioInfo audio = mBook.getAudio(mBook.getBookData().getConfig().getMusicId());
			if (audio != null) {
				mAudioEnabled = true;
				mAudioPlayer.playFile(audio.getFile(),
						audio.getStart(), audio.getEnd(), true);
			} else {
				mAudioEnabled = false;
			}
		} else
			mAudioPlayer.stopPlayback();
	}

	public void setGameSelectedMark(int index) {
	}
	
	
	@Override
	public SettingListener getSetting() {
		return mReadSetting;
	}

	@Override
	public void continueAutoTurn() {
		if (mReadSetting.isAutoTurn())
			scheduleAutoTurn(false, true);
	}
	
	@Override
	public void stopPageAudio() {
		if(mPageViews[mCurIndex] instanceof AudioPage){
			((AudioPage) mPageViews[mCurIndex]).stopAudio();
		}
	}
	
	@Override
	public void release() {}
	
	@Override
	public void refreshPage() {
		mTurnHelper.refresh();
		mPageViews[mCurIndex].refresh();
	    postInvalidate();
	}
	
	@Override
	public void pauseMusic() {
		mAudioPlayer.pausePlayback();
	}

	@Override
	public void resumeMusic() {
		if (mReadSetting.isMusicOn())
			mAudioPlayer.resumePlayback();
	}

	/**
	 * Posts a single MSG_AUTO_TURN when auto-turn is on and, with checkPage, the page is not
	 * locked; with isAuto an audio page's foreground audio duration is added. Example: duration
	 * 4000 ms and turn delay 3 give 4000 + 3000 = 7000 ms.
	 */
	@Override
	public void scheduleAutoTurn(boolean isAuto, boolean checkPage) {
		if (mReadSetting.isAutoTurn()) {
			
			if(checkPage){
				if(mPageViews[mCurIndex].isLocked()){
					return;
				}
			}
			int delay = 0;
			int audioDelay = mBookData.getConfig().getTurnDelay();
			// The turn delay is counted in seconds; when it equals 0xFF no seconds are added.
			if (audioDelay != 0xFF) {
				if (isAuto && mPageViews[mCurIndex] instanceof AudioPage) {
					delay += ((AudioPage) mPageViews[mCurIndex]).getFgAudioDuration();
				}
				mUiHandler.sendEmptyMessageDelayed(
						MSG_AUTO_TURN, delay + audioDelay * 1000);
			}else{
				if (isAuto && mPageViews[mCurIndex] instanceof AudioPage) {
					delay += ((AudioPage) mPageViews[mCurIndex]).getFgAudioDuration();
				}
				mUiHandler.sendEmptyMessageDelayed(MSG_AUTO_TURN, delay);
			}
		}
	}

	@Override
	public boolean isTurning() {
		return mFlipping;
	}

	@Override
	public void relayout() {
		for (int i = 0; i < PAGE_BUFFER_SIZE; i++)
			mPageViews[i].layout(0, 0, Constants2.SCREEN_WIDTH, Constants2.SCREEN_HEIGHT);
		refreshPage();
	}

	@Override
	public void setBook(BookSettings book) {
		mBook = book;
		mBookData = book.getBookData();
		mTurnHelper.setStyle(book.getTurnStyle());
		mReadMode = book.getReadMode();
		if(mReadMode==1)
			mTurnHelper.setTurnEnabled(true);
	}
	
}
