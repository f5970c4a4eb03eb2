/*
 * Builds one course item card in code and keeps its look in step with a bound content item and its
 * download task. The constructor scales every base size by a single factor and stacks cover,
 * title, action button, download layer, lock overlay and tap areas; refresh then sets visibility,
 * text and tags from the item's lock, download and completion state. Download callbacks update the
 * progress bar and button for the matching item id only, and a finished download schedules a
 * delayed refresh through BookItemHandler. onClick reads the button's selected state and tag to
 * decide which listener method to call.
 */
package com.dorvetra.ecloud.lesson;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvetra.ecloud.model.BookInfo;
import com.dorvetra.ecloud.model.ContentItem;
import com.dorvetra.park.R;
import com.dorvetra.service.download.DownloadController;
import com.dorvetra.service.download.DownloadTask2;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ImageLoader;

/**
 * 课程节目项 
 *
 */
public class BookItemView extends RelativeLayout implements OnClickListener, ProgressCallback {

	
	//封面
	private ImageView cover;
	//完成标志
	private View  markIcon;
	//上期下期标志
	private View  prevNextTag;
	
	//锁图标
	private ImageView lockIcon;
	//右上角按钮
	private View  lessonButton;
	//标题
	private TextView title;
	
	//按钮
	private Button actionButton;
	//下载进度层
	private RelativeLayout downloadLayout;
	//进度条
	private View progressTrack, progressView;
	//进度文字
	private TextView statusText;
	
	/**
	 * View ids that onClick switches on to tell the three tappable children apart.
	 */
	private static final int ID_LESSON_BUTTON = 1;
	private static final int ID_MARK_BUTTON = 2;
	private static final int ID_ACTION_BUTTON = 3;
	private static final int PROGRESS_HEIGHT = 40;
	
	/**
	 * Values stored as the action button's tag; onClick compares against them to choose open,
	 * start download or pause.
	 */
	private static final String TAG_OPEN = "open";
	private static final String TAG_START_DOWNLOAD = "startdown";
	private static final String TAG_PAUSE_DOWNLOAD = "pausedown";
	
	/**
	 * Created at field init, so it is bound to the looper of the thread constructing this view;
	 * used only for the delayed refresh after a download completes.
	 */
	private BookItemHandler handler = new BookItemHandler(this);
	
	/**
	 * Where the card sits relative to the current course; refresh uses it for the empty-card text
	 * and the previous/next tag.
	 */
	public static final int STATE_CURRENT = 0;
	public static final int STATE_PREVIOUS = 1;
	public static final int STATE_NEXT = 2;
	
	private int position = STATE_CURRENT;
	/**
	 * Every pixel size is a base value times this factor, e.g. at 0.5 the card is 180 x 167.
	 */
	private float scale;
	private CourseActionListener listener;
	private ContentItem book;
	private boolean isLesson;
	
	private static final int BASE_WIDTH = 360;
	private static final int BASE_HEIGHT = 334;
	private static final int MARGIN = 10;
	
	private static final int COVER_BASE_WIDTH = 340;
	private static final int COVER_BASE_HEIGHT = 220;

	private static final int MARK_BASE_WIDTH = 75;
	private static final int MARK_BASE_HEIGHT = 94;
	
	private static final int LESSON_BUTTON_BASE_WIDTH = 168;
	private static final int LESSON_BUTTON_BASE_HEIGHT = 53;
	
	private static final int LOCK_ICON_BASE_SIZE = 49;
	private static final int STATUS_TEXT_BASE_SIZE = 60;
	private static final int ACTION_BUTTON_BASE_WIDTH = 122;
	private static final int ACTION_BUTTON_BASE_HEIGHT = 58;
	
	private static final int PREV_TAG_BASE_WIDTH = 139;
	private static final int PREV_TAG_BASE_HEIGHT = 38;
	private static final int PREV_TAG_BASE_TOP = 19;
	private static final int PREV_TAG_BASE_LEFT = 6;
	private static final int TITLE_BASE_WIDTH = 210;
	private static final int ACTION_BUTTON_BASE_TOP = 250;
	private static final int TITLE_TEXT_BASE_SIZE = 24;
	private static final int TITLE_TEXT_COLOR = 0xff666666;
	private static final int ACTION_TEXT_BASE_SIZE = 30;
	private static final int OVERLAY_COLOR = 0x54000000;	
	
	/**
	 * Card size in pixels, derived once in the constructor; getters expose it so a container can
	 * lay cards out.
	 */
	private int realWidth, realHeight;

	public BookItemView(Context context) {
		super(context);
	}

	/**
	 * The scaling constructor is the one that builds children; the single-argument one leaves
	 * every child null, so refresh or clicks on such an instance would fail.
	 */
	public BookItemView(Context context, float scale, CourseActionListener listener) { 
		super(context);
		this.scale = scale;
		this.listener = listener;
		this.setBackgroundResource(R.drawable.ecloud_bookitem_bg);
		// Truncates toward zero, e.g. 334 * 0.75 = 250.5 becomes 250.
		realWidth = (int) (BASE_WIDTH * this.scale);
		realHeight = (int) (BASE_HEIGHT * this.scale);
		
		//初始化界面
		initViews();
		
	}
	
	//初始化界面
	private void initViews(){
		
		// Children are added back to front, so later ones draw on top: the lock overlay covers the
		// download layer, which covers the cover, and the lesson and mark tap areas sit above all
		// so they still receive clicks.
		Context ctx = getContext();
		int margin = (int) (MARGIN * scale);
			
		//封面
		cover = new ImageView(ctx);
		cover.setBackgroundColor(Color.LTGRAY);
		cover.setScaleType(ScaleType.FIT_XY);
		RelativeLayout.LayoutParams pm = new RelativeLayout.LayoutParams(
				(int)(COVER_BASE_WIDTH * scale),
				(int)(COVER_BASE_HEIGHT * scale));
		// Cover, download layer and lock overlay share the same size and margins so they overlap
		// exactly.
		pm.setMargins(margin, margin, margin, margin);
		cover.setLayoutParams(pm);
		
		this.addView(cover); 
		
		//标题	
		title = new TextView(ctx);
		title.setTextColor(TITLE_TEXT_COLOR);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, TITLE_TEXT_BASE_SIZE * scale);
		title.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		title.setLines(2);
		title.setEllipsize(TruncateAt.END);
		pm = new RelativeLayout.LayoutParams(
				(int)(TITLE_BASE_WIDTH * scale),
				LayoutParams.WRAP_CONTENT);
		// Places the title just below the 220-high cover plus its margins, level with the action
		// button at 250.
		pm.topMargin = (int)(247 * scale);
		pm.leftMargin = margin;
		title.setLayoutParams(pm);	
		this.addView(title);
		
		//按钮 			
		int top = (int)(ACTION_BUTTON_BASE_TOP * scale);
		actionButton = new Button(ctx);
		actionButton.setPadding(0, 0, 0, 0);
		actionButton.setId(ID_ACTION_BUTTON);				
		actionButton.setOnClickListener(this);
		actionButton.setBackgroundResource(R.drawable.ecloud_bookitem_operate_btn_selector);
		actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ACTION_TEXT_BASE_SIZE * scale);
		actionButton.setTextColor(Color.WHITE);
		pm = new RelativeLayout.LayoutParams(
				(int)(ACTION_BUTTON_BASE_WIDTH * scale),
				(int)(ACTION_BUTTON_BASE_HEIGHT * scale));
		// Right-aligned so the button sits beside the 210-wide title rather than over it.
		pm.addRule(ALIGN_PARENT_RIGHT);
		pm.rightMargin = margin;
		pm.topMargin = top;
		actionButton.setLayoutParams(pm);
		this.addView(actionButton);
		
		/******下载进度层*****/
		downloadLayout = new RelativeLayout(ctx);
		RelativeLayout.LayoutParams pm5 = new RelativeLayout.LayoutParams((int)(COVER_BASE_WIDTH * scale),
				(int)(COVER_BASE_HEIGHT * scale));
		pm5.setMargins(margin, margin, margin, margin);
		downloadLayout.setLayoutParams(pm5);
		this.addView(downloadLayout);
		
		//进度条背景
		progressTrack = new View(ctx);
		progressTrack.setBackgroundColor(OVERLAY_COLOR);
		pm5 = new RelativeLayout.LayoutParams(
				(int)(COVER_BASE_WIDTH * scale),
				(int)(PROGRESS_HEIGHT * scale));
		// Track, bar and status text are all bottom-aligned in the download layer, forming one
		// strip over the cover's lower edge.
		pm5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		progressTrack.setLayoutParams(pm5);
		downloadLayout.addView(progressTrack);
			
		//进度条
		progressView = new View(ctx);
		progressView.setBackgroundColor(0xff8fa1c7);
		pm5 = new RelativeLayout.LayoutParams(
				(int)(0 * scale),
				(int)(PROGRESS_HEIGHT * scale));
		pm5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		progressView.setLayoutParams(pm5);
		downloadLayout.addView(progressView);
		
		//进度文字
		statusText = new TextView(ctx);
		statusText.setTextColor(Color.WHITE);
		statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24 * scale);
		statusText.setGravity(Gravity.CENTER);
		pm5 = new RelativeLayout.LayoutParams((int)(COVER_BASE_WIDTH * scale),
				(int)(PROGRESS_HEIGHT * scale));
		pm5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		statusText.setLayoutParams(pm5);
		downloadLayout.addView(statusText);
		
			
		//锁
		lockIcon = new ImageView(ctx);
		lockIcon.setBackgroundColor(OVERLAY_COLOR);
		lockIcon.setScaleType(ScaleType.FIT_XY);
		lockIcon.setImageResource(R.drawable.ecloud_bookitem_lock_icon);
		// Padding centres the icon: at scale 1, (340 - 49) / 2 = 145 by integer division and (220
		// - 60) / 2 = 80, leaving a 50 x 60 area.
		int paddingX = (int)((COVER_BASE_WIDTH - LOCK_ICON_BASE_SIZE) / 2 * scale);
		int paddingY = (int)((COVER_BASE_HEIGHT - STATUS_TEXT_BASE_SIZE) / 2 * scale);
		lockIcon.setPadding(paddingX, paddingY, paddingX, paddingY);
		pm = new RelativeLayout.LayoutParams(
				(int)(COVER_BASE_WIDTH * scale),
				(int)(COVER_BASE_HEIGHT * scale));
		pm.setMargins(margin, margin, margin, margin);
		lockIcon.setLayoutParams(pm);
		this.addView(lockIcon);
		
		//右上角按钮 
		lessonButton = new View(ctx);
		lessonButton.setId(ID_LESSON_BUTTON);
		lessonButton.setOnClickListener(this);
		pm = new RelativeLayout.LayoutParams(
				(int)(LESSON_BUTTON_BASE_WIDTH * scale),
				(int)(LESSON_BUTTON_BASE_HEIGHT * scale));
		pm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		pm.setMargins(margin, margin, margin, margin);
		lessonButton.setLayoutParams(pm);
		this.addView(lessonButton);
		
		//完成标志
		markIcon = new View(ctx);
		markIcon.setId(ID_MARK_BUTTON);
		markIcon.setOnClickListener(this);
		pm = new RelativeLayout.LayoutParams(
				(int)(MARK_BASE_WIDTH * scale),
				(int)(MARK_BASE_HEIGHT * scale));
		pm.setMargins(margin, margin, margin, margin);
		markIcon.setLayoutParams(pm);
		this.addView(markIcon);
		
		//上一期下一期标志
		prevNextTag = new View(ctx);
		pm = new RelativeLayout.LayoutParams(
				(int)(PREV_TAG_BASE_WIDTH * scale),
				(int)(PREV_TAG_BASE_HEIGHT * scale));
		pm.leftMargin = (int)(PREV_TAG_BASE_LEFT * scale);
		pm.topMargin = (int)(PREV_TAG_BASE_TOP * scale);
		prevNextTag.setLayoutParams(pm);
		this.addView(prevNextTag);
		
	}
	
	//刷新
	public void refresh() {
		// Only used by the no-item branch to pick the placeholder title.
		String text2;
		boolean locked;
		
		if(book != null){
			locked = book.isLocked(isLesson);
			// A not-downloaded item shows the download layer and a start button, then asks
			// onItemProgress to overlay any existing task's live status.
			boolean notDownload = !book.getBook().isDownloaded();
			
			if(notDownload){
				downloadLayout.setVisibility(VISIBLE);
				actionButton.setText("下载");
				actionButton.setTag(TAG_START_DOWNLOAD);
				actionButton.setSelected(true);
				// Passing -1 means that if no task exists, onItemProgress resets to the
				// not-downloaded look and hides the layer.
				onItemProgress(book.getId(), -1);
			}
			else{
				downloadLayout.setVisibility(GONE);
				actionButton.setText("打开");
				actionButton.setTag(TAG_OPEN);
				actionButton.setSelected(true);
			}
			
			// Checked after the download branch so a locked item always hides the download layer
			// and deselects the button, whatever that branch set.
			if(locked){
				lockIcon.setVisibility(VISIBLE);	
				downloadLayout.setVisibility(GONE);
				actionButton.setSelected(false);
			}
			else{
				lockIcon.setVisibility(GONE);
			}
			
			// Lesson items always show a mark, either done or not-done; other items show it only
			// once completed.
			if(isLesson){
				
				if(book.isCompleted()){
					markIcon.setBackgroundResource(R.drawable.ecloud_bookitem_complete);	
					markIcon.setVisibility(VISIBLE);
				}
				else{
					markIcon.setBackgroundResource(R.drawable.ecloud_bookitem_mark);
					markIcon.setVisibility(VISIBLE);
				}
				
				lessonButton.setBackgroundResource(R.drawable.ecloud_bookitem_btn_lesson);
				
			}
			else{
				
				if(book.isCompleted()){
					markIcon.setBackgroundResource(R.drawable.ecloud_bookitem_complete);	
					markIcon.setVisibility(VISIBLE);
				}
				else{
					markIcon.setBackgroundResource(R.drawable.ecloud_bookitem_mark);
					markIcon.setVisibility(GONE);
				}
				
				lessonButton.setBackgroundResource(R.drawable.ecloud_bookitem_btn_yuer);
				
			}
			
			lessonButton.setVisibility(VISIBLE);
			BookInfo book_ = book.getBook();
			
			title.setText(book_.getTitle());
			ImageLoader.load(book.getCoverUrl(), cover, -1, false, true, 0);
		}
		else{
			// With no item bound, all overlays are hidden and the button is deselected, so taps on
			// it only reach the null-item toast in onClick.
			downloadLayout.setVisibility(GONE);
			lockIcon.setVisibility(GONE);
			markIcon.setVisibility(GONE);
			lessonButton.setVisibility(GONE);
			
			actionButton.setSelected(false);
			actionButton.setText("下载");
			
			if(position == STATE_PREVIOUS){
				text2 = "您还没有上期课程";
				cover.setImageResource(R.drawable.ecloud_bookitem_noprev_thume);
			}
			else if(position == STATE_NEXT){
				text2 = "已经没有下期课程";
				cover.setImageResource(R.drawable.ecloud_bookitem_nonext_thume);
			}
			else{
				text2 = "暂无课程信息";
				ImageLoader.load("null", cover, -1, false, true, 0);
			}
			
			title.setText(text2);
		}
		

		// Runs last so a previous or next card hides the mark even if the branches above made it
		// visible.
		if(position != STATE_CURRENT){
			
			if(position == STATE_PREVIOUS){
				markIcon.setVisibility(GONE);
				prevNextTag.setVisibility(VISIBLE);
				prevNextTag.setBackgroundResource(R.drawable.ecloud_bookitem_tag_prev);
			}
			else if(position == STATE_NEXT){
				markIcon.setVisibility(GONE);
				prevNextTag.setVisibility(VISIBLE);
				prevNextTag.setBackgroundResource(R.drawable.ecloud_bookitem_tag_next);
			}
			
		}
	}
	
	
	public void bind(ContentItem book_, boolean isLesson_) {
		bindAtPosition(book_, isLesson_, STATE_CURRENT);
	}
	
	/**
	 * Stores all three values before refresh, which reads them; bind is the same with
	 * STATE_CURRENT.
	 */
	public void bindAtPosition(ContentItem book_, boolean isLesson_, int position){
		
		this.position = position;
		this.book = book_;
		this.isLesson = isLesson_;
		
		refresh();
	}
	

	/**
	 * 任务状态消息
	 * @param msg
	 */
	@Override
	public void onMessage(String msg) {

		// Ignores messages for other items; the view is only changed when the download manager
		// already has a task for this item.
		if( book != null && msg != null && msg.equals(book.getId()) ){
			
			DownloadTask2 task = AppManager.getInstance().getDownloadManager()
							.getTask( book.getBook().getDownloadId() );

			if(task != null){		    		
				onItemStatus(msg, 0);	
				
				actionButton.setSelected(false);
				actionButton.setText("暂停");
				actionButton.setTag(TAG_PAUSE_DOWNLOAD);

				statusText.setText(R.string.waiting);
			}			
		}
	}
	
	/**
	 * 任务进度消息
	 * @param msg
	 * @param returnCode
	 */
	@Override
	public void onItemProgress(String msg, int returnCode) {

		if( book != null && msg != null && msg.equals(book.getId()) ){

			// Without a task, the caller's code is used as the view status directly; with a task
			// it is replaced by the task's mapped state.
			int status = returnCode, value = 0;
			
			DownloadTask2 task = AppManager.getInstance().getDownloadManager()
							.getTask( book.getBook().getDownloadId() );
			
			if(task == null){
				// Only -1 is treated as "not downloaded"; any other code with no task still falls
				// through to the switch below.
				if(status == -1){
					
					actionButton.setSelected(true); 
					actionButton.setText("下载");
					statusText.setText("未下载");
					actionButton.setTag(TAG_START_DOWNLOAD);
					
					downloadLayout.setVisibility(GONE);
					downloadLayout.invalidate();
				
					return;
				}
			}
			else{
				// Converts the controller state into the 0-6 codes the switch below expects, e.g.
				// STATE_PAUSED gives 4.
				status = viewState(task.getStatus());
				value = task.getProgress();
			}
			
			// The button stays deselected while waiting, connecting or finishing, so onClick
			// answers taps with a wait toast until the state moves on.
			switch(status){
			//等待
			case 0:
			case 1:
				showProgress(msg, 0);
				actionButton.setSelected(false);
				actionButton.setText("暂停");
				actionButton.setTag(TAG_PAUSE_DOWNLOAD);
				statusText.setText(R.string.waiting);
				break;
				
			//连接中
			case 2:
				showProgress(msg, value);
				actionButton.setSelected(false);
				actionButton.setText("暂停");
				statusText.setText(R.string.connecting);
				actionButton.setTag(TAG_PAUSE_DOWNLOAD);
				break;	

			//下载中
			case 3:
				showProgress(msg, value);
				actionButton.setSelected(true);
				actionButton.setText("暂停");
				actionButton.setTag(TAG_PAUSE_DOWNLOAD);
				break;
				
			//已暂停
			case 4:
				showProgress(msg, value);
				actionButton.setSelected(true);
				actionButton.setText("下载");
				statusText.setText(R.string.download_pause);
				actionButton.setTag(TAG_START_DOWNLOAD);
				break;

			//下载完成
			case 5:
				// The bar is forced to full, and the 200 ms delayed refresh lets refresh re-read
				// the downloaded flag and switch the button to open.
				showProgress(msg, 100);

				actionButton.setSelected(false);
				actionButton.setText("请稍等");
				statusText.setText(R.string.download_done);
				actionButton.setTag("open");
				
				handler.sendEmptyMessageDelayed(BookItemHandler.MSG_REFRESH, 200);
				
				break;

			//下载出错
			case 6:
				showProgress(msg, value);
				actionButton.setSelected(true);
				actionButton.setText("下载");
				statusText.setText(R.string.download_error);
				actionButton.setTag(TAG_START_DOWNLOAD);
				break;

			default:
				
				showProgress(msg, 0);
				actionButton.setSelected(true);
				actionButton.setText("下载");
				statusText.setText(R.string.unknown_error);
				actionButton.setTag(TAG_START_DOWNLOAD);
				break;
			}
			
			// Reached for every status except the early return, so the layer is shown whenever a
			// task or a non -1 code is reported.
			downloadLayout.setVisibility(VISIBLE);
			downloadLayout.invalidate();
			
		}
	}
	
	/**
	 * Call only after a non-null item is bound, since book is dereferenced without a check;
	 * mirrors the mark rules in refresh.
	 */
	public void updateMarkIcon(){
		if(isLesson){
			if(book.isCompleted()){
				markIcon.setBackgroundResource(R.drawable.ecloud_bookitem_complete);	
				markIcon.setVisibility(VISIBLE);
			}
			else{
				markIcon.setBackgroundResource(R.drawable.ecloud_bookitem_mark);
				markIcon.setVisibility(VISIBLE);
			}
		}
		else{
			if(book.isCompleted()){
				markIcon.setBackgroundResource(R.drawable.ecloud_bookitem_complete);	
				markIcon.setVisibility(VISIBLE);
			}
			else{
				markIcon.setVisibility(GONE);
			}
		}
	}

	/**
	 * 显示进度
	 * @param id
	 * @param progress
	 */
	public void showProgress(String id, int progress){
		// Width scales with progress, e.g. scale 0.5 and 40 gives 340 * 0.5 * 40 / 100 = 68 px;
		// progress is not clamped.
		if( book != null && id != null && id.equals(book.getId()) ){
			statusText.setText(String.valueOf( progress )+"%"); 

			RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
					(int) (COVER_BASE_WIDTH * scale * progress / 100),
					(int) (PROGRESS_HEIGHT * scale));
			lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			progressView.setLayoutParams(lps);

		}
	}
	
	/**
	 * 显示进度消息
	 * @param id
	 * @param progress
	 */
	@Override
	public void onItemStatus(String id, int progress){
		// Same bar update as showProgress, but also makes the download layer visible.
		if( book != null && id != null && id.equals(book.getId()) ){

			statusText.setText(String.valueOf( progress ) + "%"); 

			RelativeLayout.LayoutParams lps;
			lps = new RelativeLayout.LayoutParams(
					(int) (COVER_BASE_WIDTH * scale * progress / 100),
					(int) (PROGRESS_HEIGHT * scale)
			);
			lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			progressView.setLayoutParams(lps);
			
			downloadLayout.setVisibility(VISIBLE);
			downloadLayout.invalidate();

		}
	}

	public int getRealHeight() {  
		return realHeight;
	}

	public int getRealWidth() {
		return realWidth;
	}

	@Override
	public void onClick(View v) {
		
		// Handled before the id switch, so every child tap on an empty card only shows this toast.
		if(book == null){
			Toast.makeText(getContext(), "暂无课程信息！", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Lock is checked before the id switch, so a locked item blocks all three tap targets
		// alike.
		boolean locked = book.isLocked(isLesson);
		
		if(locked){
			String msg;
			if(isLesson){
				msg = "当前课还未解锁，请先学习其他课~";	
			}
			else{
				msg = "当前课还未解锁，请先学习其他课~";
			}
			Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
			return;
		}
		
		switch(v.getId()){
		case ID_LESSON_BUTTON:
			
			// Lesson items pass the lesson target, others the yuer target.
			String yuerId = isLesson? book.getLessonTarget() : book.getYuerTarget();
			listener.onResult(isLesson, yuerId, book.getExtraInfo());
			
			break;
		case ID_MARK_BUTTON:
			
			// Taps on the mark area do nothing for non-lesson items.
			if(isLesson)
				listener.onCourseAction(book, this);
			
			break;
		case ID_ACTION_BUTTON:
			
			// The selected state acts as the button's enabled flag; refresh and onItemProgress
			// clear it while a step is in progress.
			if(!v.isSelected()){
				Toast.makeText(getContext(), "请稍等···", Toast.LENGTH_SHORT).show();
				return;
			}
			
			Object tag = v.getTag();
			if(tag == null)
				return;
			if(TAG_OPEN.equals(tag)){
				listener.onCourseToggle(book, isLesson);
			}
			else if(TAG_START_DOWNLOAD.equals(tag)){
				listener.onCourseClick(book);
			}
			else if(TAG_PAUSE_DOWNLOAD.equals(tag)){
				// Deselected at once so repeated taps get the wait toast until a progress update
				// re-enables the button.
				actionButton.setSelected(false);
				listener.onGroupClick(book.getBook().getDownloadId());
			}
			
			break;
		default:
			break;
		}
		
	}


	/**
	 * The view's status codes (0/1 waiting, 2 connecting, 3 downloading, 4 paused, 5 done, 6 error)
	 * for a download task's DownloadController state.
	 */
	static int viewState(int taskState) {
		switch (taskState) {
		case DownloadController.STATE_NEW:
			return 0;
		case DownloadController.STATE_WAITING:
			return 1;
		case DownloadController.STATE_DOWNLOADING:
			return 3;
		case DownloadController.STATE_PAUSED:
		case DownloadController.STATE_STOPPED:
			return 4;
		case DownloadController.STATE_COMPLETED:
			return 5;
		case DownloadController.STATE_ERROR:
			return 6;
		default:
			// Unknown states pass through unchanged, so onItemProgress matches them by raw value
			// or shows the unknown-error look.
			return taskState;
		}
	}
}
