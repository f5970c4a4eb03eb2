/*
 * Shows the store detail page for one picture book and runs its buy, download, open, membership
 * and share flows. onCreate reads the bookId extra, builds the views and starts a BookLoadTask on
 * a thread pool; bindBook, which needs the book field set, then fills every view and picks the
 * bottom button's mode. While the buy button is selected a click starts a purchase; once
 * unselected, its Integer tag is an action code passed to handleBottomAction. Download manager
 * callbacks whose file name equals bookId are forwarded as messages to actionHandler. Share
 * results go through shareDialog, and giftPending records whether the dialog is offering a free
 * claim.
 */
package com.dorvetra.park.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dorvetra.util.AppConstants;
import com.dorvetra.util.AppServices;
import com.dorvetra.util.ImageLoader;
import com.dorvetra.common.ShareContent;
import com.dorvetra.util.ThreadPools;
import com.dorvetra.model.BookInfo;
import com.dorvetra.park.R;
import com.dorvetra.dorvetra.model.LocalBook;
import com.dorvetra.park.helper.CatalogHelper;
import com.dorvetra.dorvetra.purchase.PurchaseCallback;
import com.dorvetra.dorvetra.purchase.PurchaseLauncher;
import com.dorvetra.dorvetra.purchase.PaidBookCache;
import com.dorvetra.service.download.DownloadCallback;
import com.dorvetra.service.download.DownloadCallback2;
import com.dorvetra.service.download.DownloadTask2;
import com.dorvetra.ui.ActionCallback;
import com.dorvetra.park.ui.LoadingView;
import com.dorvetra.ui.PlaceholderView;
import com.dorvetra.ui.PromptOverlay;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.park.ui.ShapeDrawables;

/**
 * Listens to its own clicks, title bar actions and overlay buttons (ActionCallback), purchase
 * download requests (DownloadCallback) and download manager events (DownloadCallback2).
 */
public class BookStoreBDetailAct extends BaseActivity implements View.OnClickListener, 
		DownloadCallback, ActionCallback, DownloadCallback2 {
	
	private RelativeLayout rootView;
	private TextView nameView;
	private TextView serialView;
	private TextView ageView;
	private TextView catalogView;
	private ImageView catalogImageView;
	private TextView priceView;
	private TextView priceTagView;
	private TextView ownerView;
	private TextView makerView;
	private TextView briefView;
	private TextView briefContentView;
	private LinearLayout imagesLayout;
	private LinearLayout tagsLayout;
	private View bottomButtonsView;
	private View contentView;
	private ImageView iconView;
	/**
	 * Five star views, filled in initViews in left-to-right order; bindBook selects a prefix of
	 * them to show the rating.
	 */
	public View[] starViews;
	private PlaceholderView placeholderView;
	LoadingView loadingView;
	TextView buyButton;
	View vipButton;
	View bottomSpaceView;
	
	private PromptOverlay shareDialog;
	/**
	 * Set to true by bindBook whenever the book is neither on the shelf nor in PaidBookCache;
	 * showShareResult reads it to decide whether a share can earn this book.
	 */
	boolean purchaseRequired = false;
	
	/**
	 * Taken from the "bookId" intent extra; download callbacks compare their file name against it,
	 * so the download key for this page is the book id.
	 */
	String bookId;
	BookInfo book;
	/**
	 * Cleared at each load and set when the share overlay offers the book for free.
	 */
	private boolean giftPending = false;
	
	/**
	 * These static wrappers are package-private, so other classes in the package can reach the
	 * private instance methods they forward to.
	 */
	static void showShareResult(BookStoreBDetailAct act, int result) {
		act.showShareResult(result);
	}
	
	static void showShareDialog(BookStoreBDetailAct act, String reward) {
		act.showShareDialog(reward);
	}
	
	static void showProgress(BookStoreBDetailAct act, String message, boolean indeterminate) {
		act.showProgress(message, indeterminate);
	}
	
	static void showLoadFailed(BookStoreBDetailAct act, String text, boolean hideProgress) {
		act.showLoadFailed(text, hideProgress);
	}
	
	/**
	 * Opens the membership page in WebAct, with the URL built from the first entry of
	 * AppConstants.MEMBER_TYPES and JavaScript enabled.
	 */
	private void openMembers() {
		Intent intent = new Intent(this, WebAct.class);
		intent.putExtra("title", "会员");
		StringBuilder sb = new StringBuilder();
		sb.append("http://app.picturebooks.example/").append("member/").append(AppConstants.MEMBER_TYPES[0]).append(".html");
		intent.putExtra("url", sb.toString());
		intent.putExtra("titleColor", 0xFFFF3333);
		intent.putExtra("jsEnabled", true);
		startActivity(intent);
	}
	
	/**
	 * Fills every view from book, so book must be loaded first; it ends by hiding the loading view
	 * and revealing the content and bottom bar that initViews left invisible.
	 */
	final void bindBook() {
		ImageLoader.load(book.getThumbUrl(false), iconView, R.drawable.default_book_thumb, false, false, 0);
		nameView.setText(book.getName());
		// A null or empty serial hides the serial view entirely rather than showing a blank label.
		if (book.getSerial() == null || "".equals(book.getSerial())) {
			serialView.setVisibility(View.GONE);
		} else {
			serialView.setVisibility(View.VISIBLE);
			serialView.setText(book.getSerial());
		}
		ageView.setText(new StringBuilder().append(book.getAge()).append("+").toString());
		catalogView.setText(CatalogHelper.getName(book.getCatalog()));
		bindTags(book.getTags());
		StringBuilder sb = new StringBuilder();
		// The price is divided by 100 for display, so a price of 1200 shows as 12; the member-free
		// note is added only for paid books that list member types.
		if (book.getPrice() > 0) {
			priceView.setText("￥" + book.getPrice() / 100);
			if (book.memberTypes != null && book.memberTypes.length > 0) {
				sb.append(" ☆会员免费");
			}
		} else {
			priceView.setText("免费");
		}
		priceTagView.setText(sb.toString());
		ownerView.setText(book.getOwner());
		makerView.setText(new StringBuilder().append(book.getMaker()).append("    精心制作").toString());
		briefView.setText(book.getBrief());
		briefContentView.setText(book.getBriefContent());
		// The rating counts half stars and rounds up: rating 7 gives (7+1)/2 = 4 selected stars, 0
		// gives none, and any rating of 9 or more fills all five.
		int xings = book.getRating();
		for (int index = 0; index < 5; index++) {
			if (index < (xings + 1) / 2) {
				starViews[index].setSelected(true);
			} else {
				starViews[index].setSelected(false);
			}
		}
		// Button mode is chosen in priority order: a shelf copy wins over a cached purchase, which
		// wins over the unpurchased price check.
		LocalBook bookInfo = AppServices.getInstance(this).getBookshelf().findBook(book.getId());
		if (bookInfo != null) {
			buyButton.setSelected(false);
			vipButton.setVisibility(View.GONE);
			bottomSpaceView.setVisibility(View.GONE);
			// A book already on the shelf: states 0 and 3 post action 3, state 1 re-posts action 0
			// only while its download task is in state 0, 1 or 2, and any other state turns the
			// button into an open button.
			// The shelf keeps the task's state beside the record; it is read as the book's version
			// code (setCategory2, as the newer book views do): 0 stored, 1 running, 2 stopped,
			// 3 failed, 4 done.
			int shelfState = AppServices.getInstance(this).getBookshelf().getState(bookInfo.getCode());
			if (shelfState != -1) {
				bookInfo.setCategory2(shelfState);
			}
			switch(bookInfo.getVersion()) {
			case 0:
			case 2:
			case 3:
				actionHandler.sendEmptyMessage(ActionHandler.MSG_PAUSED);
				break;
			case 1:
				DownloadTask2 task = AppServices.getInstance(this).getDownloadManager().findTask(bookId);
				// Task states 1-3 (queued, connecting, receiving) are a running download.
				if (task != null && (task.getState() == 3 || task.getState() == 2 || task.getState() == 1)) {
					actionHandler.sendEmptyMessage(ActionHandler.MSG_RUNNING);
				} else {
					actionHandler.sendEmptyMessage(ActionHandler.MSG_PAUSED);
				}
				break;
			default:
				buyButton.setText("打开");
				break;
			}
		} else if (PaidBookCache.isPurchased(book.getId())) {
			vipButton.setVisibility(View.GONE);
			bottomSpaceView.setVisibility(View.GONE);
			buyButton.setSelected(true);
			buyButton.setText("下载");
		} else {
			// The VIP button and its spacer are shown together, and only for paid books where
			// book.isVipAvailable() is true.
			if (book.getPrice() > 0) {
				if (book.isVipAvailable()) {
					vipButton.setVisibility(View.VISIBLE);
					bottomSpaceView.setVisibility(View.VISIBLE);
				} else {
					vipButton.setVisibility(View.GONE);
					bottomSpaceView.setVisibility(View.GONE);
				}
				buyButton.setSelected(true);
				buyButton.setText("￥" + book.getPrice() / 100 + " 购买");
				purchaseRequired = true;
			} else {
				vipButton.setVisibility(View.GONE);
				bottomSpaceView.setVisibility(View.GONE);
				buyButton.setSelected(true);
				buyButton.setText("免费下载");
				purchaseRequired = true;
			}
		}
		// Cleared first so a reload does not stack images; images are numbered from 1 to
		// getImageCount(), so a count of 0 adds none.
		imagesLayout.removeAllViews();
		for (int index = 1; index <= book.getImageCount(); index++) {
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setBackgroundColor(0xFFCCCCCC);
			ImageLoader.load(book.getImageUrl(index), imageView, -1, false, false, 0);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.coursecontentimgadapter_img_w), 
					getResources().getDimensionPixelSize(R.dimen.coursecontentimgadapter_img_h));
			// Only images after the first get a left margin, so the row starts flush with the
			// layout edge.
			if (index > 1) {
				lp.setMargins(getResources().getDimensionPixelSize(R.dimen.course_detail_description_image_hspacing), 0, 0, 0);
			}
			imageView.setLayoutParams(lp);
			imagesLayout.addView(imageView);
		}
		loadingView.hide();
		contentView.setVisibility(View.VISIBLE);
		bottomButtonsView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Looks up and styles the static views, wires click listeners, and hides the content and
	 * bottom bar until bindBook shows them.
	 */
	@SuppressLint("NewApi")
	private final void initViews() {
		nameView = (TextView)findViewById(R.id.dorvetra_store_bookdetail_tv_name);
		serialView = (TextView)findViewById(R.id.dorvetra_store_bookdetail_tv_serial);
		ageView = (TextView)findViewById(R.id.dorvetra_store_bookdetail_tv_age);
		final int tagPadding = getResources().getDimensionPixelSize(R.dimen.dorvetra_store_bookdetail_tag_padding);
		ageView.setPadding(tagPadding, 0, tagPadding, 0);
		Drawable tagDrawable = ShapeDrawables.createRoundRect(0, 0xFFFFFF, tagPadding, 0xFFFF3333);
		// setBackground exists only from API 16, so older devices use the deprecated
		// setBackgroundDrawable; bindTags repeats this check.
		if (Build.VERSION.SDK_INT >= 16) {
			ageView.setBackground(tagDrawable);
		} else {
			ageView.setBackgroundDrawable(tagDrawable);
		}
		catalogView = (TextView)findViewById(R.id.dorvetra_store_bookdetail_tv_catalog);
		catalogImageView = (ImageView)findViewById(R.id.dorvetra_store_bookdetail_img_catalog);
		priceView = (TextView)findViewById(R.id.dorvetra_store_bookdetail_tv_price);
		priceTagView = (TextView)findViewById(R.id.dorvetra_store_bookdetail_tv_pricetag);
		ownerView = (TextView)findViewById(R.id.dorvetra_store_bookdetail_tv_owner);
		makerView = (TextView)findViewById(R.id.dorvetra_store_bookdetail_tv_maker);
		briefView = (TextView)findViewById(R.id.dorvetra_store_bookdetail_tv_brief);
		briefContentView = (TextView)findViewById(R.id.dorvetra_store_bookdetail_tv_briefcontent);
		imagesLayout = (LinearLayout)findViewById(R.id.dorvetra_store_bookdetail_ll_images);
		tagsLayout = (LinearLayout)findViewById(R.id.dorvetra_store_bookdetail_ll_tags);
		bottomButtonsView = findViewById(R.id.dorvetra_store_bookdetail_bottom_btnview);
		bottomSpaceView = findViewById(R.id.dorvetra_store_bookdetail_bottom_space);
		vipButton = findViewById(R.id.dorvetra_store_bookdetail_btn_vip);
		buyButton = (TextView)findViewById(R.id.dorvetra_store_bookdetail_btn_buy);
		starViews = new View[5];
		starViews[0] = findViewById(R.id.dorvetra_store_bookdetail_xing1);
		starViews[1] = findViewById(R.id.dorvetra_store_bookdetail_xing2);
		starViews[2] = findViewById(R.id.dorvetra_store_bookdetail_xing3);
		starViews[3] = findViewById(R.id.dorvetra_store_bookdetail_xing4);
		starViews[4] = findViewById(R.id.dorvetra_store_bookdetail_xing5);
		iconView = (ImageView)findViewById(R.id.dorvetra_store_bookdetail_img_icon);
		contentView = findViewById(R.id.dorvetra_store_bookdetail_content);
		serialView.setOnClickListener(this);
		buyButton.setOnClickListener(this);
		vipButton.setOnClickListener(this);
		// The whole failure container acts as the retry button; onClick answers it with
		// loadBook(0).
		findViewById(R.id.dorvetra_store_bookdetail_ll_getfailed).setOnClickListener(this);
		
		contentView.setVisibility(View.INVISIBLE);
		bottomButtonsView.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Despite its name, hideProgress only hides the failure image; the container and its text are
	 * always shown with the given message.
	 */
	private final void showLoadFailed(String text, boolean hideProgress) {
		if(hideProgress)
		{
			rootView.findViewById(R.id.dorvetra_store_bookdetail_img_getfailed).setVisibility(View.GONE);
		}
		else
		{
			rootView.findViewById(R.id.dorvetra_store_bookdetail_img_getfailed).setVisibility(View.VISIBLE);
		}
		rootView.findViewById(R.id.dorvetra_store_bookdetail_ll_getfailed).setVisibility(View.VISIBLE);
		((TextView)rootView.findViewById(R.id.dorvetra_store_bookdetail_tv_getfailed)).setText(text);
	}
	
	/**
	 * Both handlers are created with this activity when it is constructed, before onCreate runs.
	 */
	LoadHandler loadHandler = new LoadHandler(this);
	ActionHandler actionHandler = new ActionHandler(this);

	/**
	 * millis is handed to BookLoadTask; onCreate passes 150 and a retry passes 0.
	 */
	private final void loadBook(final int millis) {
		giftPending = false;
		// The loading message is sent before the task is queued, so the loading state is posted
		// before any result from the task.
		loadHandler.sendEmptyMessage(LoadHandler.MSG_LOADING);
		ThreadPools.executor.execute(new BookLoadTask(this, millis));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		placeholderView = new PlaceholderView(this);
		placeholderView.setVisibility(View.GONE);
		// The placeholder is added after the inflated layout, so it sits above it and covers the
		// whole root when made visible.
		rootView = (RelativeLayout)View.inflate(this, R.layout.dorvetra_layout_store_bookdetail, null);
		rootView.addView(placeholderView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		TitleBar titleBar = new TitleBar(this, this);
		titleBar.title = "绘本乐园";
		titleBar.subtitle = "分享";
		titleBar.setBackgroundColor(0xFFFF3333);
		titleBar.setLayoutParams(new RelativeLayout.LayoutParams(AppServices.getScreenWidth(this), TitleBar.barHeight));
		((RelativeLayout)rootView.findViewById(R.id.dorvetra_store_bookdetail_rl_title)).addView(titleBar);
		setContentView(rootView);
		Bundle extras = getIntent().getExtras();
		// getExtras() is used without a null check, so this page must be started with a "bookId"
		// extra.
		bookId = extras.getString("bookId");
		initViews();
		// Registered before the first load so download events for this book are not missed while
		// the page is loading.
		AppServices.getInstance(this).getDownloadManager().addListener((DownloadCallback2)this);
		loadingView = LoadingView.attach(rootView, this);
		loadBook(150);
	}

	@Override
	protected void onResume() {
		// onResume reattaches the loading view and share overlay each time; shareDialog is first
		// created here, and onResume always runs after onCreate, before onKeyDown can use it.
		AppServices.getInstance(this).getDownloadManager().addListener((DownloadCallback2)this);
		loadingView = LoadingView.attach(rootView, this);
		shareDialog = PromptOverlay.show(rootView, this);
		super.onResume();
		StatService.onResume(this);
		com.a.a.g.a(getClass().getSimpleName());
		com.a.a.g.b(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		com.a.a.g.b(getClass().getSimpleName());
		com.a.a.g.a(this);
	}

	@Override
	protected void onDestroy() {
		// The progress dialog is dismissed before super.onDestroy so it is not left attached to a
		// destroyed window, and the download listener is removed.
		hideProgress();
		AppServices.getInstance(this).getDownloadManager().removeListener(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.dorvetra_store_bookdetail_ll_getfailed: //重试
			loadBook(0);
			break;
		case R.id.dorvetra_store_bookdetail_btn_buy: //购买
			// Selected means the book still has to be acquired; members who have not paid get a
			// notice that this purchase is free, then both cases start the same purchase at the
			// book's price.
			if (view.isSelected()) {
				if (AppServices.getAccount().hasMembership(AppConstants.MEMBER_TYPES) && !PaidBookCache.isPurchased(book.getId())) {
					Toast.makeText(BookStoreBDetailAct.this, "您是会员，本次购买免费！", Toast.LENGTH_LONG).show();
				}
				new PurchaseLauncher(BookStoreBDetailAct.this, book, BookStoreBDetailAct.this, downloadListener).startPurchaseFor(0, book.getPrice());
			} else {
				// A missing tag makes the Integer unboxing throw, which is caught, so action stays
				// -1 and handleBottomAction falls to its default of opening the book.
				int action = -1;
				try {
					action = (Integer)view.getTag();
				} catch (Exception e) {}
				handleBottomAction(action);
			}
			break;
		// Members go straight to the purchase flow; anyone else is sent to the membership page.
		case R.id.dorvetra_store_bookdetail_btn_vip:
			if (AppServices.getAccount().hasMembership(AppConstants.MEMBER_TYPES)) {
				new PurchaseLauncher(BookStoreBDetailAct.this, book, BookStoreBDetailAct.this, downloadListener).startPurchaseFor(0, book.getPrice());
			} else {
				openMembers();
			}
			break;
		}
	}

	@Override
	public void onCanceled() {
	}

	// 1 is the share button of the title bar, anything else closes the page
	@Override
	public void onAction(int action) {
		if (action == 1) {
			if (book != null) {
				// One builder is reused for two arguments; Java evaluates arguments left to right
				// and toString copies the text, so the title is fixed before the builder is
				// cleared for the link.
				StringBuilder sb = new StringBuilder();
				SNSShareActivity.share(this, new ShareContent(1, book.getId(), 
						sb.delete(0, sb.length()).append(book.getName()).append(':').append(book.getBrief()).toString(), 
						book.getBriefContent(), sb.delete(0, sb.length()).append("http://www.picturebooks.example/z/w/").append(book.getId()).append(".html").toString(), 
						book.getThumbUrl(false)), 
						null);
			}
		} else {
			finish();
		}
	}
	
	ProgressDialog progressDialog;
	
	/**
	 * One dialog is created lazily and reused; a second call only updates its message and mode,
	 * and it cannot be dismissed by the user.
	 */
	private final void showProgress(String message, boolean indeterminate) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(indeterminate);
		progressDialog.setCancelable(false);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}
	
	final void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	@Override
	public void onDownloadRequested(String filename, String bookId, String fullPath, int type) {
		AppServices.getInstance(this).getDownloadManager().requestDownload(filename, bookId, fullPath, type);
		loadingView.hide();
		buyButton.setSelected(false);
		vipButton.setVisibility(View.GONE);
		bottomSpaceView.setVisibility(View.GONE);
		buyButton.setText("打开");
		shareDialog.show(null, 
				"下载已开始，你可以从主界面进入『我的绘本乐园』即可找到这本书。", 
				"我知道了", null, null, null, true, true);
	}

	@Override
	public void onTasksChanged() {
		// The task list changed: the button state is read again, as after an add.
		actionHandler.sendEmptyMessageDelayed(ActionHandler.MSG_REFRESH, 1000);
	}

	@Override
	public void onTaskRemoved(String filename) {
		// Both removal and list changes refresh after one second, but removal reacts only to this
		// book.
		if (filename != null && filename.equals(bookId)) {
			actionHandler.sendEmptyMessageDelayed(ActionHandler.MSG_REFRESH, 1000);
		}
	}

	@Override
	public void onStateChanged(String filename, int state) {
		if (filename != null && filename.equals(bookId)) {
			// DownloadController's states: 0 new and 1 queued run, 2 connecting and 3 receiving
			// show progress, 4 stopped, 5 completed, 6 error.
			switch (state) {
			case 0:
				actionHandler.sendEmptyMessage(ActionHandler.MSG_RUNNING);
				break;
			case 1:
				actionHandler.sendEmptyMessage(ActionHandler.MSG_RUNNING);
				break;
			case 2:
			case 3: {
				int progress = 0;
				// If the task is already gone, findTask's result throws on getProgress, the
				// exception is caught, and progress 0 is posted.
				try {
					progress = AppServices.getInstance(this).getDownloadManager().findTask(bookId).getProgress();
				} catch (Exception e) {}
				// The percentage travels in arg1 of the message; onProgressChanged posts the same
				// message.
				actionHandler.obtainMessage(ActionHandler.MSG_PROGRESS, progress, 0).sendToTarget();
				break; }
			case 4:
				actionHandler.sendEmptyMessage(ActionHandler.MSG_PAUSED);
				break;
			case 5:
				// Completion is handled after a 100 ms delay as MSG_DONE.
				actionHandler.sendEmptyMessageDelayed(ActionHandler.MSG_DONE, 100);
				break;
			case 6:
				actionHandler.obtainMessage(ActionHandler.MSG_ERROR, "下载出错了").sendToTarget();
				break;
			default:
				actionHandler.obtainMessage(ActionHandler.MSG_ERROR, "未知错误").sendToTarget();
				break;
			}
		}
	}

	@Override
	public void onCompleted(String filename) {
		// Filtered by bookId like every other download callback on this page.
		if (filename != null && filename.equals(bookId))
		{
			actionHandler.sendEmptyMessage(ActionHandler.MSG_RUNNING);
		}
	}

	@Override
	public void onProgressChanged(String filename, int percentage) {
		if(filename != null && filename.equals(bookId)){
			actionHandler.obtainMessage(ActionHandler.MSG_PROGRESS, percentage, 0).sendToTarget();
		}
	}

	@Override
	public void onError(String filename, int errorCode) {
		if (filename != null && filename.equals(bookId)) {
			// Here the error code goes in arg1, while onStateChanged posts MSG_ERROR with a text
			// message as obj instead.
			actionHandler.obtainMessage(ActionHandler.MSG_ERROR, errorCode, 0).sendToTarget();
		}
	}

	@SuppressLint("NewApi")
	private void bindTags(String tag) {
		// Each comma-separated piece becomes one coloured chip; String.split returns one element
		// for an empty string, so an empty tag string still adds one empty chip.
		String[] tags = tag.split(",");
		int[] colors = new int[] {0xFFFF3333, 0xFF0099FF, 0xFFFF6600, 0xFFFF66CC, 0xFF33CC6E};
		int tagPadding = getResources().getDimensionPixelSize(R.dimen.dorvetra_store_bookdetail_tag_padding);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(tagPadding, 0, 0, 0);
		int index = 0;
		for (String tagString : tags) {
			TextView tagView = new TextView(this);
			tagView.setText(tagString);
			// Colours cycle through the five entries: the sixth tag reuses the first colour.
			Drawable tagDrawable = ShapeDrawables.createRoundRect(0, 0xFFFFFF, tagPadding, colors[index++ % 5]);
			if (Build.VERSION.SDK_INT >= 16) {
				tagView.setBackground(tagDrawable);
			} else {
				tagView.setBackgroundDrawable(tagDrawable);
			}
			tagView.setPadding(tagPadding, tagPadding, tagPadding, tagPadding);
			tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
					getResources().getDimensionPixelSize(R.dimen.dorvetra_store_bookdetail_serial_textsize));
			tagView.setTextColor(0xFFFFFFFF);
			tagsLayout.addView(tagView, lp);
		}
		// The catalog badge uses three times the tag padding for both its padding and corner
		// radius.
		catalogImageView.setImageResource(CatalogHelper.getIconRes(book.getCatalog()));
		View catalogLayout = findViewById(R.id.dorvetra_store_bookdetail_ll_catalog);
		catalogLayout.setPadding(tagPadding * 3, tagPadding * 3, tagPadding * 3, tagPadding * 3);
		Drawable catalogDrawable = ShapeDrawables.createRoundRect(0, 0xFFFFFF, tagPadding * 3, 0xFFFF9900);
		if (Build.VERSION.SDK_INT >= 16) {
			catalogLayout.setBackground(catalogDrawable);
		} else {
			catalogLayout.setBackgroundDrawable(catalogDrawable);
		}
	}
	
	/**
	 * Passed to every PurchaseLauncher on this page as the purchase callback.
	 */
	private PurchaseCallback downloadListener = new BookDownloadListener(this);
	
	/**
	 * Action codes: 0 and 1 pause a running task (state 2 or 3), 2 does nothing, 3 and 4 start the
	 * flow when no task exists or resume one in state 4 (stopped) or 6 (error), and any other code
	 * opens the book and closes this page.
	 */
	private void handleBottomAction(int action) {
		switch(action) {
		case 0:
		case 1: {
			DownloadTask2 task = AppServices.getInstance(this).getDownloadManager().findTask(bookId);
			if (task != null) {
				if (task.getState() == 2 || task.getState() == 3) {
					AppServices.getInstance(this).getDownloadManager().pauseDownload(task.getId());
				}
			}
			break; }
		case 2:
			break;
		case 3:
		case 4: {
			DownloadTask2 task = AppServices.getInstance(this).getDownloadManager().findTask(bookId);
			// With no task the purchase flow starts again through startPurchase(0); only a stopped
			// or failed task is resumed, and other task states are left alone.
			if (task == null) {
				new PurchaseLauncher(BookStoreBDetailAct.this, 
						book, BookStoreBDetailAct.this, downloadListener).startPurchase(0);
			} else {
				int state = task.getState();
				switch (state) {
				case 4:
				case 6:
					AppServices.getInstance(this).getDownloadManager().resumeDownload(task.getId());
					break;
				}
			}
			break; }
		default:
			// FLAG_ACTIVITY_NEW_TASK is added before starting OpenBookAct, and the detail page
			// then finishes.
			Intent intent = new Intent(this, OpenBookAct.class);
			intent.putExtra("com.dorvetra.park.BOOK_ID", book.getId());
			intent.putExtra("com.dorvetra.park.TO_STORE", true);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
			break;
		}
	}

	// 0: shared, -2: cancelled, -4: failed
	private void showShareResult(int result) {
		switch (result) {
		case -4:
			shareDialog.show("爱心传递", "抱歉，本次没能分享成功，请稍后再试！", 
					"我知道了", null, null, null, false, true);
			break;
		case -2:
			shareDialog.show("爱心传递", "您取消了本次分享，之后您可以随时再进行分享！", 
					"我知道了", null, null, null, false, true);
			break;
		case 0:
			// A successful share of a book still to be acquired: paid books check the reward on a
			// background ShareRewardTask, while free books are offered at once without using a
			// reward slot.
			if (purchaseRequired) {
				if (book.getPrice() > 0) {
					ThreadPools.executor.execute(new ShareRewardTask(this));
				} else {
					// The overlay buttons report back to this activity through its ActionCallback,
					// so giftPending is set before the dialog appears.
					giftPending = true;
					shareDialog.show("爱心传递", 
							"<p><font color=\"#ffffff\">空格</font>感谢您的爱心传递，会有更多的孩子和家长因您分享的<font color=\"#ff0000\">《" + 
							book.getName() + "》</font>而受益！</p><span><font color=\"#ffffff\">空格</font>这本书现在是免费的，您可以立即领取这本书而不占用爱心传递奖励名额，是否立即领取？</span>", 
							"暂不领取", 
							"立即领取", null, this, false, false);
				}
			} else {
				shareDialog.show("爱心传递", 
						"<span>感谢您的爱心传递，会有更多的孩子和家长因您分享的<font color=\"#ff0000\">《" + 
						book.getName() + "》</font>而受益！</span>", 
						"继续加油", null, null, null, true, true);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds an HTML message whose opening thanks the user and names the book; the ending depends
	 * on the reward string, and an empty or null reward means the reward request did not succeed.
	 */
	private void showShareDialog(String reward) {
		final StringBuilder sb = new StringBuilder("<p><font color=\"#ffffff\">空格</font>感谢您的爱心传递，会有更多的孩子和家长因您分享的<font color=\"#ff0000\">《")
			.append(book.getName()).append("》</font>而受益！</p><span><font color=\"#ffffff\">空格</font>");
		if (reward == null || "".equals(reward)) {
			sb.append("由于网络原因，本次爱心传递没能给您发送奖励，非常抱歉，您可以随后再试。</span>");
			shareDialog.show("爱心传递", sb, "继续加油", null, null, null, false, false);
		} else {
			// Split into at most four parts; the first, second and fourth are read as max, used
			// and leftToday, and the third is not used.
			String[] rewards = reward.split(";", 4);
			int max = cn.talrolor.common.data.CodecUtils.parseInt(rewards[0], 0);
			int used = cn.talrolor.common.data.CodecUtils.parseInt(rewards[1], 0);
			int leftToday = cn.talrolor.common.data.CodecUtils.parseInt(rewards[3], 0);
			giftPending = false;
			// Limits are checked in order: "3;3;x;1" hits the total limit, "5;2;x;0" the daily
			// limit, and "5;2;x;1" offers the free book.
			if (used >= max) {
				sb.append("虽然您已经用完了领取奖励的次数(最多可领取<font color=\"#ff0000\">").append(max).append("</font>次奖励)，但我们仍欢迎你一如既往支持爱心传递活动。</span>");
			} else if (leftToday == 0) {
				sb.append("您今天已经领取过奖励了(<font color=\"#ff0000\">每天1次</font>)，明天爱心传递可继续领取奖励。</span>");
			} else {
				giftPending = true;
				sb.append("作为奖励，您可以免费领取这本书，是否立即领取？</span>");
			}
			// Only a pending gift gets the second claim button wired to this activity; the other
			// endings show a single button.
			if (giftPending) {
				shareDialog.show("爱心传递", sb, "放弃领奖", "立即领取", null, this, false, false);
			} else {
				shareDialog.show("爱心传递", sb, "继续加油", null, null, null, false, false);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The share overlay gets the key first, so back closes an open overlay before it can close
		// the page.
		if (shareDialog.handleBackKey(keyCode, event)) {
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes through onAction with code 0, which finishes the activity just like the
			// title bar's close action.
			onAction(0);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
