/*
 * Builds a scaled course card from these parts: a cover image, a two-line title, an action button,
 * a lock cover, a top-right badge, and a bottom overlay with a progress bar and status text.
 * bindCourse stores the course and mode and calls refresh, which sets the button's label, tag and
 * selected flag from the lock and download state. onItemProgress then reads the live download task
 * for the book and rewrites the same button and overlay for each task state. When a click lands,
 * the button's tag decides what it does, and the selected flag decides whether it acts at all. A
 * finished download posts a delayed refresh through BookItemHandler2, which re-reads the book's
 * downloaded flag.
 */
package com.dorvetra.ecloud.lesson;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvetra.ecloud.model.BookInfo;
import com.dorvetra.ecloud.model.ContentItem;
import com.dorvetra.park.R;
import com.dorvetra.service.download.DownloadTask2;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ImageLoader;

public class BookItemView2 extends RelativeLayout implements View.OnClickListener, ProgressCallback {

	/**
	 * These are the action button tags, and onClick compares them with equals to choose open,
	 * start download or pause.
	 */
	private static final String TAG_OPEN = "open";
	private static final String TAG_START_DOWNLOAD = "startdown";
	private static final String TAG_PAUSE_DOWNLOAD = "pausedown";

	// Base dimensions
	private static final int BOOK_WIDTH_DP = 738;
	private static final int BOOK_HEIGHT_DP = 456;
	private static final int COVER_MARGIN_DP = 10;
	private static final int COVER_WIDTH_DP = 718;
	private static final int COVER_HEIGHT_DP = 342;
	private static final int BADGE_WIDTH_DP = 168;
	private static final int BADGE_HEIGHT_DP = 53;
	private static final int BADGE_TOP_MARGIN_DP = 20;
	private static final int BADGE_RIGHT_MARGIN_DP = 18;
	private static final int LESSON_TEXT_SIZE_DP = 49;
	/**
	 * The overlay strip and the progress bar share the same 60-unit height, so the bar fills in
	 * behind the status text.
	 */
	private static final int OVERLAY_HEIGHT_DP = 60;
	private static final int ACTION_BUTTON_WIDTH_DP = 122;
	private static final int ACTION_BUTTON_HEIGHT_DP = 58;
	private static final int CORNER_WIDTH_DP = 193;
	private static final int CORNER_HEIGHT_DP = 65;
	private static final int CORNER_TOP_MARGIN_DP = 16;
	private static final int CORNER_LEFT_MARGIN_DP = 12;
	private static final int TITLE_WIDTH_DP = 578;
	/**
	 * The cover ends at 10 + 342 = 352 units, so both the button (top 374) and the title (top 371)
	 * sit just below it inside the 456-unit card.
	 */
	private static final int ACTION_TOP_MARGIN_DP = 374;
	private static final int TITLE_TEXT_SIZE_DP = 24;
	private static final int TEXT_GRAY_COLOR = 0xFF666666;
	private static final int ACTION_TEXT_SIZE_DP = 30;
	/**
	 * This is translucent black in ARGB, with an alpha of 0x54 out of 0xFF; it is used behind the
	 * status text and the lock icon.
	 */
	private static final int OVERLAY_COLOR = 0x54000000;
	private static final int PROGRESS_HEIGHT_DP = 60;

	// 锁定图标
	private ImageView mLockIcon;
	// 课程图片
	private ImageView mCover;
	// 操作按钮（打开、下载、暂停）
	private Button mActionButton;
	// 下载进度遮罩层
	private RelativeLayout mOverlay;
	// 标题文本
	private TextView mTitle;
	// 课程数据
	private ContentItem mCourse;
	// 遮罩层标题
	private TextView mStatusText;
	// 进度条
	private View mProgressBar;
	// 右上角按钮
	private View mBadge;
	// 左上角标记
	private View mCornerMark;
	// 遮罩层背景
	private View mOverlayBackground;
	// 屏幕比例
	private float mScale;
	// 真机宽度
	private int mRealWidth;
	// 是否为课程模式
	private boolean mLessonMode;
	// 真机高度
	private int mRealHeight;
	private CourseActionListener mListener;
	/**
	 * Each card gets its own handler, which only keeps a weak reference back to the card.
	 */
	private BookItemHandler2 mHandler = new BookItemHandler2(this);

	public BookItemView2(Context context) {
		super(context);
	}

	/**
	 * Every child size is a base unit times scale, truncated to int; for example, scale 0.5 gives
	 * a 369x228 pixel card.
	 */
	public BookItemView2(Context context, float scale, CourseActionListener listener) {
		super(context);
		mScale = scale;
		mListener = listener;
		setBackgroundResource(R.drawable.ecloud_bookitem_bg);
		mRealWidth = (int) ((float) BOOK_WIDTH_DP * scale);
		mRealHeight = (int) ((float) BOOK_HEIGHT_DP * scale);
		initViews();
	}

	/**
	 * Children are added in drawing order (cover, title, button, overlay, lock cover, badge,
	 * corner mark), and later ones draw on top. This means the lock cover hides the overlay, and
	 * the badge sits above the lock cover.
	 */
	private void initViews() {
		Context ctx = this.getContext();
		// p is the pixel margin around the cover, and it is also the side margin for the title and
		// the button.
		int p = (int) (COVER_MARGIN_DP * mScale);
		mCover = new ImageView(ctx);
		mCover.setBackgroundColor(Color.LTGRAY);
		mCover.setScaleType(ScaleType.FIT_XY);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				(int) (COVER_WIDTH_DP * mScale),(int) (COVER_HEIGHT_DP * mScale));
		rlp.setMargins(p, p, p, p);
		mCover.setLayoutParams(rlp);
		this.addView(mCover);
		
		mTitle = new TextView(ctx);
		mTitle.setTextColor(TEXT_GRAY_COLOR);
		mTitle.setTextSize(0, (float) TITLE_TEXT_SIZE_DP * mScale);
		mTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		mTitle.setLines(2);
		mTitle.setEllipsize(TextUtils.TruncateAt.END);
		rlp = new RelativeLayout.LayoutParams(
				(int) (TITLE_WIDTH_DP * mScale),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.topMargin = (int) (371 * mScale);
		rlp.leftMargin = p;
		mTitle.setLayoutParams(rlp);
		this.addView(mTitle);
		
		int tp = (int) (ACTION_TOP_MARGIN_DP * mScale);
		mActionButton = new Button(ctx);
		mActionButton.setPadding(0, 0, 0, 0);
		// onClick switches on ids 1 and 2; the badge uses 1 and this button uses 2.
		mActionButton.setId(2);
		mActionButton.setOnClickListener(this);
		mActionButton.setBackgroundResource(R.drawable.ecloud_bookitem_operate_btn_selector);
		mActionButton.setTextSize(0, (float) ACTION_TEXT_SIZE_DP * mScale);
		mActionButton.setTextColor(Color.WHITE);
		rlp = new RelativeLayout.LayoutParams((int) (ACTION_BUTTON_WIDTH_DP * mScale),(int) (ACTION_BUTTON_HEIGHT_DP * mScale));
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlp.rightMargin = p;
		rlp.topMargin = tp;
		mActionButton.setLayoutParams(rlp);
		this.addView(mActionButton);

		// The overlay covers exactly the cover rectangle, and each of its children aligns to its
		// bottom to form a 60-unit strip.
		mOverlay = new RelativeLayout(ctx);
		rlp = new RelativeLayout.LayoutParams(
				(int) (COVER_WIDTH_DP * mScale),
				(int) (COVER_HEIGHT_DP * mScale));
		rlp.setMargins(p, p, p, p);
		mOverlay.setLayoutParams(rlp);
		this.addView(mOverlay);
		mOverlayBackground = new View(ctx);
		mOverlayBackground.setBackgroundColor(OVERLAY_COLOR);
		rlp = new RelativeLayout.LayoutParams(
				(int) (COVER_WIDTH_DP * mScale),
				(int) (OVERLAY_HEIGHT_DP * mScale));
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mOverlayBackground.setLayoutParams(rlp);
		mOverlay.addView(mOverlayBackground);
		mProgressBar = new View(ctx);
		mProgressBar.setBackgroundColor(0xFF8FA1C7);
		// The progress bar starts at zero width; updateProgress and onItemStatus replace its
		// layout params with a width proportional to the percentage.
		rlp = new RelativeLayout.LayoutParams((int) (0 * mScale),
				(int) (PROGRESS_HEIGHT_DP * mScale));
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mProgressBar.setLayoutParams(rlp);
		mOverlay.addView(mProgressBar);
		mStatusText = new TextView(ctx);
		mStatusText.setTextColor(Color.WHITE);
		mStatusText.setTextSize(0, (float) TITLE_TEXT_SIZE_DP * mScale);
		mStatusText.setGravity(Gravity.CENTER);
		rlp = new RelativeLayout.LayoutParams(
				(int) (COVER_WIDTH_DP * mScale),
				(int) (OVERLAY_HEIGHT_DP * mScale));
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mStatusText.setLayoutParams(rlp);
		mOverlay.addView(mStatusText);
		
		mLockIcon = new ImageView(ctx);
		mLockIcon.setBackgroundColor(OVERLAY_COLOR);
		mLockIcon.setScaleType(ScaleType.FIT_XY);
		mLockIcon.setImageResource(R.drawable.ecloud_bookitem_lock_icon);
		// The padding shrinks the lock image into the centre, leaving 718 - 2*334 = 50 units wide
		// and 342 - 2*141 = 60 units tall. The translucent background still covers the whole
		// cover.
		int lockPad_H = (int) (334f * mScale);
		int lockPad_V = (int) (141f * mScale);
		mLockIcon.setPadding(lockPad_H, lockPad_V, lockPad_H, lockPad_V);
		rlp = new RelativeLayout.LayoutParams(
				(int) (COVER_WIDTH_DP * mScale),
				(int) (COVER_HEIGHT_DP * mScale));
		rlp.setMargins(p, p, p, p);
		mLockIcon.setLayoutParams(rlp);
		this.addView(mLockIcon);
		
		// The badge has no content of its own; refresh sets its background according to the mode,
		// and its margins place it 20 units from the top and 18 from the right.
		mBadge = new View(ctx);
		mBadge.setId(1);
		mBadge.setOnClickListener(this);
		rlp = new RelativeLayout.LayoutParams(
				(int) (BADGE_WIDTH_DP * mScale),
				(int) (BADGE_HEIGHT_DP * mScale));
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlp.setMargins(
				p,
				(int) (BADGE_TOP_MARGIN_DP * mScale),
				(int) (BADGE_RIGHT_MARGIN_DP * mScale),
				p);
		mBadge.setLayoutParams(rlp);
		this.addView(mBadge);
		
		// Only the corner mark's size and position are set here; no background is assigned to it
		// in this class.
		mCornerMark = new View(ctx);
		rlp = new RelativeLayout.LayoutParams(
				(int) (CORNER_WIDTH_DP * mScale),
				(int) (CORNER_HEIGHT_DP * mScale));
		rlp.leftMargin = (int) (CORNER_LEFT_MARGIN_DP * mScale);
		rlp.topMargin = (int) (CORNER_TOP_MARGIN_DP * mScale);
		mCornerMark.setLayoutParams(rlp);
		this.addView(mCornerMark);
	}
	
	/**
	 * With a course, the download branch runs first and the lock branch then overrides it. A
	 * locked course hides the overlay and deselects the button even if the book is not yet
	 * downloaded. With no course, the card shows a placeholder title and hides the overlay, the
	 * lock cover and the badge.
	 */
	public void refresh() {
		if (mCourse != null) {
			boolean showLock = mCourse.isLocked(mLessonMode);
			// download is the negation of the book's isDownloaded flag.
			boolean download = !mCourse.getBook().isDownloaded();
			if (download) {
				mOverlay.setVisibility(VISIBLE);
				mActionButton.setText("下载");
				mActionButton.setTag(TAG_START_DOWNLOAD);
				mActionButton.setSelected(true);
				// Passing -1 makes onItemProgress look up the live task. If there is no task, it
				// shows the start-download state and hides the overlay again; if there is one, it
				// shows that task's state and the overlay instead.
				onItemProgress(mCourse.getId(), -1);
			} else {
				mOverlay.setVisibility(GONE);
				mActionButton.setText("打开");
				mActionButton.setTag(TAG_OPEN);
				mActionButton.setSelected(true);
			}
			// This runs after the download branch so that the lock state wins over it.
			if (showLock) {
				mLockIcon.setVisibility(VISIBLE);
				mOverlay.setVisibility(GONE);
				mActionButton.setSelected(false);
			} else {
				mLockIcon.setVisibility(GONE);
			}
			if(this.mLessonMode){
				mBadge.setBackgroundResource(R.drawable.ecloud_bookitem_btn_lesson);
			}else{
				mBadge.setBackgroundResource(R.drawable.ecloud_bookitem_btn_yuer);
			}
			BookInfo book = this.mCourse.getBook();
			this.mTitle.setText(book.getTitle());
			ImageLoader.loadImage(mCourse.getCoverUrl(), mCover, -1, false, true, 0.0F);
		} else {
			mOverlay.setVisibility(GONE);
			mLockIcon.setVisibility(GONE);
			mBadge.setVisibility(GONE);
			mActionButton.setSelected(false);
			mActionButton.setText("下载");
			mTitle.setText("暂无课程信息");
			ImageLoader.loadImage("null", mCover, -1, false, true, 0.0F);
		}
	}
	
	/**
	 * Until this is called, mCourse is null, so clicks only show a toast and progress callbacks
	 * return without doing anything.
	 */
	public void bindCourse(ContentItem course, boolean lesson) {
		mCourse = course;
		this.mLessonMode = lesson;
		refresh();
	}
	
	public int getRealHeight() {
		return this.mRealHeight;
	}

	public int getRealWidth() {
		return this.mRealWidth;
	}

	/**
	 * The checks run in order: no course, then locked, then the view id. The badge (id 1) hands
	 * the lesson url or parenting url to the listener, depending on mode, whatever the button
	 * state is. The action button (id 2) acts only while it is selected.
	 */
	@Override
	public void onClick(View clkv) {
		if (mCourse == null)
			Toast.makeText(this.getContext(), "暂无课程信息！", Toast.LENGTH_SHORT).show();
		else {
			if (mCourse.isLocked(this.mLessonMode)) {
				String err = "当前课还未解锁，请先学习其他课~";
				Toast.makeText(this.getContext(), err, Toast.LENGTH_SHORT).show();
			} else {
				boolean selected = clkv.isSelected();
				int vid = clkv.getId();
				switch (vid) {
				case 1:// 右上角按钮
					String url = mLessonMode?mCourse.getLessonUrl():mCourse.getParentingUrl();
					mListener.onResult(mLessonMode, url, mCourse.getCourseId());
					break;
				case 2:// 操作按钮
					// The button is unselected while waiting, while connecting, during the short
					// wait after a finished download, and right after a pause tap; a click in
					// these states only shows a toast.
					if (!selected) {
						Toast.makeText(this.getContext(), "请稍等···", Toast.LENGTH_SHORT).show();
					} else {
						Object tag = clkv.getTag();
						if (tag != null) {
							if (TAG_OPEN.equals(tag)) {
								mListener.onCourseToggle(mCourse, mLessonMode);
							} else if(TAG_START_DOWNLOAD.equals(tag)){
								mListener.onCourseClick(mCourse);
							}else if(TAG_PAUSE_DOWNLOAD.equals(tag)){
								// Deselecting at once makes further taps show a toast instead of
								// pausing again, until the next progress callback sets the state.
								mActionButton.setSelected(false);
								mListener.onGroupClick(mCourse.getBook().getBookId());
							}
						}
					}

				}
			}
		}
	}
	
	/**
	 * This ignores any id other than the bound course's id. When the download manager has a task
	 * for the book, the incoming progress is replaced by BookItemView.viewState of the task's
	 * status, and k takes the task's own percentage. With no task, -1 shows the start-download
	 * state and returns early. Any other value falls through to the switch with k still 0, so for
	 * example 3 shows the downloading state at 0%.
	 */
	@Override
	public void onItemProgress(String id, int progress) {
		if (mCourse!=null && id!=null && id.equals(mCourse.getId())) {
			int k = 0;
			DownloadTask2 task = AppManager.getInstance().getDownloadManager().getTask(mCourse.getBook().getBookId());
			if (task == null) {
				switch (progress) {
				case -1: {
					mActionButton.setSelected(true);
					mActionButton.setText("下载");
					mStatusText.setText("未下载");
					mActionButton.setTag(TAG_START_DOWNLOAD);
					mOverlay.setVisibility(GONE);
					mOverlay.invalidate();
					return;
				}
				}
			} else {
				progress = BookItemView.viewState(task.getStatus());
				k = task.getProgress();
			}
			switch (progress) {
			case 0:
			case 1: { // 等待中
				updateProgress(id, 0);
				mActionButton.setSelected(false);
				mActionButton.setText("暂停");
				mActionButton.setTag(TAG_PAUSE_DOWNLOAD);
				mStatusText.setText(R.string.waiting);
				break;
			}
			case 2: { // 连接中
				updateProgress(id, k);
				mActionButton.setSelected(false);
				mActionButton.setText("暂停");
				mActionButton.setTag(TAG_PAUSE_DOWNLOAD);
				mStatusText.setText(R.string.connecting);
				break;
			}
			// No status text is set here, so the "N%" written by updateProgress stays visible.
			case 3: { // 下载中
				updateProgress(id, k);
				mActionButton.setSelected(true);
				mActionButton.setText("暂停");
				mActionButton.setTag(TAG_PAUSE_DOWNLOAD);
				break;
			}
			case 4: { // 已暂停
				updateProgress(id, k);
				mActionButton.setSelected(true);
				mActionButton.setText("下载");
				mStatusText.setText(R.string.download_pause);
				mActionButton.setTag(TAG_START_DOWNLOAD);
				break;
			}
			case 5: { // 下载完成
				updateProgress(id, 100);
				// Deselecting the button and labelling it as a wait means taps during the 200 ms
				// before refresh only show a toast.
				mActionButton.setSelected(false);
				mActionButton.setText("请稍等");
				mStatusText.setText(R.string.download_done);
				mActionButton.setTag(TAG_OPEN);
				// 延迟刷新，缓解卡顿
				mHandler.sendEmptyMessageDelayed(BookItemHandler2.MSG_REFRESH,200);
				break;
			}
			case 6: { // 下载出错
				updateProgress(id, k);
				mActionButton.setSelected(true);
				mActionButton.setText("下载");
				mStatusText.setText(R.string.download_error);
				mActionButton.setTag(TAG_START_DOWNLOAD);
				break;
			}
			default: {
				updateProgress(id, 0);
				mActionButton.setSelected(true);
				mActionButton.setText("下载");
				mStatusText.setText(R.string.unknown_error);
				mActionButton.setTag(TAG_START_DOWNLOAD);
			}
			}
			// Every path that reaches this point shows the overlay; only the no-task -1 path above
			// leaves it hidden.
			mOverlay.setVisibility(VISIBLE);
			mOverlay.invalidate();
		}
	}
	
	/**
	 * This works like updateProgress but also shows the overlay. For example, at scale 1.0 and
	 * progress 40 the bar width is (int)(718 * 1.0 * 40 / 100) = 287 px; the arithmetic is done in
	 * float before the cast.
	 */
	@Override
	public void onItemStatus(String id, int progress) {
		if (mCourse!=null && id!=null && id.equals(mCourse.getId())) {
			mStatusText.setText(String.valueOf(progress) + "%");
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
					(int) (COVER_WIDTH_DP * mScale * progress / 100),
					(int) (OVERLAY_HEIGHT_DP * mScale));
			rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			mProgressBar.setLayoutParams(rlp);
			mOverlay.setVisibility(VISIBLE);
			mOverlay.invalidate();
		}
	}
	
	/**
	 * This writes the "N%" text and resizes the bar but leaves overlay visibility alone; the
	 * callers in onItemProgress show the overlay afterwards. A value above 100 gives a bar wider
	 * than the cover.
	 */
	public void updateProgress(String id,int progress){
		if (mCourse!=null && id!=null && id.equals(mCourse.getId())) {
			mStatusText.setText(String.valueOf(progress) + "%");
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
					(int) (COVER_WIDTH_DP * mScale * progress / 100),
					(int) (OVERLAY_HEIGHT_DP * mScale));
			rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			mProgressBar.setLayoutParams(rlp);
		}
	}

	/**
	 * msg is compared as a course id. When a task exists for the book, the bar is reset to 0% and
	 * the card shows the waiting label with a pause button, the same as states 0 and 1 of
	 * onItemProgress.
	 */
	@Override
	public void onMessage(String msg) {
		if (mCourse!=null && msg!=null && msg.equals(mCourse.getId())) {
			if(AppManager.getInstance().getDownloadManager().getTask(mCourse.getBook().getBookId())!=null){
				onItemStatus(msg, 0);
				mActionButton.setSelected(false);
				mActionButton.setText("暂停");
				mActionButton.setTag(TAG_PAUSE_DOWNLOAD);
				// This overwrites the "0%" text that onItemStatus has just written.
				mStatusText.setText(R.string.waiting);
			}
		}
	}

}
