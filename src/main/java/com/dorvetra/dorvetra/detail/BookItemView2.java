/*
 * Builds, in code, one list row for a book: a cover with a rounded background, a title, a
 * subtitle, a tag and size row, an optional count badge or selector on the left, and an action
 * button on the right whose label follows the book's download state. The constructor creates every
 * child once, sizing each from a design-unit constant times scale. bindItemDetails fills the
 * children for a Book and, outside edit mode, calls refreshState. refreshState either forwards the
 * live download task's state to onStateChanged or maps book.getVersion() to a label. Download
 * callbacks redraw only the row whose book code matches the key, and taps go to ItemClickListener
 * and OptionClickListener.
 */
package com.dorvetra.dorvetra.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.model.MediaItem;
import com.dorvetra.park.R;
import com.dorvetra.park.data.DownloadStore;
import com.dorvetra.park.support.BindableItem;
import com.dorvetra.park.ui.EditBarListener;
import com.dorvetra.park.ui.ShapeDrawables;
import com.dorvetra.service.download.DownloadCallback2;
import com.dorvetra.service.download.DownloadTask2;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ImageLoader;
import com.dorvetra.dorvetra.model.Book;
import com.dorvetra.dorvetra.model.PreviewBook;

/**
 * dorvetra ui item
 */
public class BookItemView2 extends RelativeLayout implements BindableItem, DownloadCallback2 {	
	//layout parameter
	private static final int MATCH_PARENT = LayoutParams.MATCH_PARENT;
	/**
	 * Sizes here are design units; each use multiplies by scale and truncates to int.
	 * NO_SELECTOR_LEFT_MARGIN is 202 - 138 = 64 units, so at scale 1.5 it becomes 96 px.
	 */
	private static final int ITEM_HEIGHT = 202;
	private static final int NO_SELECTOR_LEFT_MARGIN = ITEM_HEIGHT - 138;

	//selector
	private static final int SELECTOR_SIZE = 42;
	private static final int SELECTOR_MARGIN = 26;

	//book badge
	private static final int DEFAULT_ICON_SIZE = 28;
	private static final int BADGE_COLOR = 0xFF58B2FF;

	//book icon
	private static final int ICON_SIZE = 150;
	private static final int STAR_ICON_WIDTH = 29;
	private static final int STAR_ICON_HEIGHT = 28;
	private static final int TAG_ICON_SIZE = DEFAULT_ICON_SIZE;

	//vip
	private static final int VIP_BADGE_SIZE = 68;
	
	// book title
	private static final float TAG_TEXT_SIZE = 25F;
	private static final int TITLE_COLOR = 0xFF333333;
	private static final int SUBTITLE_COLOR = 0xFF666666;
	private static final int TAG_COLOR = 0xFF999999;
	private static final int STAR_COLOR = 0xFFFF7937;

	/**
	 * Text sizes are applied with COMPLEX_UNIT_PX after scaling, so they end up as raw pixels; for
	 * example, the title at scale 1.5 is 33.6 * 1.5 = 50.4 px.
	 */
	private static final float TITLE_TEXT_SIZE = 33.6F;
	private static final float SUBTITLE_TEXT_SIZE = 28.8F;
	private static final float MIN_TAG_WIDTH = 210F;
	private static final int TEXT_TOP_MARGIN = 15;
	
	//right button
	private static final int OPTION_BUTTON_WIDTH = 119;
	private static final int OPTION_BUTTON_HEIGHT = 62;
	private static final float BUTTON_TEXT_SIZE = 28.8F;
	private static final int WHITE_COLOR = 0xFFFFFFFF;
	
	//left state view
	private static final float STATUS_TEXT_SIZE = 40F;
	private static final float PROGRESS_TEXT_SIZE = 24F;
	private static final int PROGRESS_WIDTH = 142;
	
	//android views
	private ImageView iconView;
	private TextView badgeText;
	/**
	 * The fields that are not private (statusText, optionButton, selectorView, progressContainer,
	 * scale, editBarListener, book, actionListener) are read directly by ItemHandler and the two
	 * click listeners in this package.
	 */
	TextView statusText;
	private TextView titleText;
	private TextView subtitleText;
	private TextView tagText;
	private TextView starText;
	private LinearLayout tagLayout;
	Button optionButton;
	View selectorView;
	private View vipBadge;
	private View progressOverlay;
	RelativeLayout progressContainer;	
	private View divider;
	
	//other fields
	float scale;
	/**
	 * A null listener means the row never takes the edit-mode branch; every edit-mode check treats
	 * null as not editing.
	 */
	EditBarListener editBarListener = null;
	/**
	 * Holds this view only weakly, so a pending MSG_SHOW_OPEN posted from onStateChanged does
	 * nothing once the view is gone.
	 */
	private ItemHandler handler = new ItemHandler(this);
	/**
	 * Set by bindItemDetails; it is null when the bound data is null or not a Book, and in that
	 * case the download callbacks and both click listeners return early.
	 */
	Book book;
	private DownloadStore downloadManager;
	ItemActionListener actionListener;
	
	/**
	 * constructor
	 */
	@SuppressLint("NewApi")
	public BookItemView2(Context context, float scale, ItemActionListener actionListener,
			EditBarListener editBarListener) {
		super(context);
		this.scale = scale;
		// Used only for indexOf, to skip callbacks for keys this store does not hold; task lookups
		// and starts go through getDownloadManager() instead.
		this.downloadManager = AppManager.getInstance().getTracker();
		this.actionListener = actionListener;
		this.editBarListener = editBarListener;
		
		//main layout
		RelativeLayout mainLayout = new RelativeLayout(context);
		{
			// Row height is fixed; at scale 1.5, 202 units give (int)303.0 = 303 px.
			LayoutParams lp = new LayoutParams(MATCH_PARENT, (int)(ITEM_HEIGHT * scale));
			mainLayout.setLayoutParams(lp);
		}
		addView(mainLayout);
		
		//option button
		{
			optionButton = new Button(context);
			optionButton.setOnClickListener(new OptionClickListener(this));
			// coverClick and textLayout position themselves LEFT_OF this id, so it must stay
			// unique within mainLayout.
			optionButton.setId(R.id.xingbookitemui_optionbtn);
			optionButton.setPadding(0, 0, 0, 0);			
			optionButton.setGravity(Gravity.CENTER);
			optionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (BUTTON_TEXT_SIZE * scale));
			optionButton.setTextColor(WHITE_COLOR);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					(int)((OPTION_BUTTON_WIDTH * scale)), (int)((OPTION_BUTTON_HEIGHT * scale)));
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.rightMargin = (int)(SELECTOR_MARGIN * scale);
			optionButton.setLayoutParams(lp);
			mainLayout.addView(optionButton);
		}

		//left selector
		int iconLeftMargin;
		// The left margin is fixed at construction by whether an edit bar exists: 26 units with
		// one, 64 without. It also becomes badgeText's width, so the badge fills the gap to the
		// left of the cover.
		if(editBarListener != null){
			iconLeftMargin = (int)(SELECTOR_MARGIN * scale);
		}else{
			iconLeftMargin = (int)(NO_SELECTOR_LEFT_MARGIN * scale);
		}
		{
			selectorView = new View(context);
			selectorView.setId(R.id.xingbookitemui_selector);
			selectorView.setBackgroundResource(R.drawable.park_mydownload_selector_icon);
			int selectorSize = (int)(SELECTOR_SIZE * scale);
			final RelativeLayout.LayoutParams selectorLP = new RelativeLayout.LayoutParams(selectorSize, selectorSize);
			selectorLP.addRule(RelativeLayout.CENTER_VERTICAL);
			selectorLP.leftMargin = iconLeftMargin;
			selectorView.setLayoutParams(selectorLP);
			mainLayout.addView(selectorView);
		}
		
		//cover click area
		{
			// A transparent tap area runs from the left edge to two selector margins short of the
			// option button. It is added before the icon and texts, so they draw above it, and its
			// taps go to ItemClickListener.
			View coverClick = new View(context);
			coverClick.setOnClickListener(new ItemClickListener(this));
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
			lp.addRule(RelativeLayout.LEFT_OF, R.id.xingbookitemui_optionbtn);
			lp.rightMargin = ((int)(SELECTOR_MARGIN * scale)) * 2;
			coverClick.setLayoutParams(lp);
			mainLayout.addView(coverClick);
		}		
		
		//badge text
		{
			badgeText = new TextView(context);
			badgeText.setPadding(0, 0, 0, 0);
			badgeText.setTextColor(BADGE_COLOR);
			badgeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, STATUS_TEXT_SIZE * scale);
			badgeText.setGravity(Gravity.CENTER);
			
			// The width equals iconLeftMargin and the badge is RIGHT_OF the selector, the same
			// anchor the cover uses with that margin, so the centered count sits in the space
			// before the cover.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(iconLeftMargin, LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			lp.addRule(RelativeLayout.RIGHT_OF, R.id.xingbookitemui_selector);
			badgeText.setLayoutParams(lp);
			mainLayout.addView(badgeText);
		}
		
		//icon
		{
			iconView = new ImageView(context);
			iconView.setId(R.id.xingbookitemui_iconview);
			iconView.setScaleType(ScaleType.FIT_XY);
			// setBackground exists from API 16, and older devices fall back to
			// setBackgroundDrawable. The same check recurs wherever a background is set below.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				iconView.setBackground(ShapeDrawables.createDefaultRound(scale));
			}else{
				iconView.setBackgroundDrawable(ShapeDrawables.createDefaultRound(scale));
			}

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					(int)(ICON_SIZE * scale), (int)(ICON_SIZE * scale));
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			lp.addRule(RelativeLayout.RIGHT_OF, R.id.xingbookitemui_selector);
			lp.leftMargin = iconLeftMargin;
			iconView.setLayoutParams(lp);
			mainLayout.addView(iconView);
		}

		//vip badge
		{
			vipBadge = new View(context);
			vipBadge.setBackgroundResource(R.drawable.park_book_vip);
			
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					(int)(VIP_BADGE_SIZE * scale), (int)(VIP_BADGE_SIZE * scale));
			// Pinned to the cover's top-right corner, overlapping it.
			lp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.xingbookitemui_iconview);
			lp.addRule(RelativeLayout.ALIGN_TOP, R.id.xingbookitemui_iconview);
			vipBadge.setLayoutParams(lp);
			mainLayout.addView(vipBadge);
		}
		
		//progress container
		{
			// Starts at the cover's full size, aligned to its bottom-left corner;
			// updateProgressOverlay later shrinks its height so only the unfinished part stays
			// covered.
			progressContainer = new RelativeLayout(context);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					(int)(ICON_SIZE * scale), (int)(ICON_SIZE * scale));
			lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.xingbookitemui_iconview);
			lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.xingbookitemui_iconview);
			progressContainer.setLayoutParams(lp);
			mainLayout.addView(progressContainer);
		}
		//progress overlay
		{
			progressOverlay = new View(context);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				progressOverlay.setBackground(ShapeDrawables.createOverlayRound(scale));
			}else{
				progressOverlay.setBackgroundDrawable(ShapeDrawables.createOverlayRound(scale));
			}
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					(int)(ICON_SIZE * scale), (int)(ICON_SIZE * scale));
			// These params are replaced by updateProgressOverlay on the first progress update.
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			progressOverlay.setLayoutParams(lp);
			progressContainer.addView(progressOverlay);
		}
		//status text
		{
			statusText = new TextView(context);
			statusText.setTextColor(WHITE_COLOR);
			statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (PROGRESS_TEXT_SIZE * scale));
			statusText.setGravity(Gravity.CENTER);
			
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				statusText.setBackground(ShapeDrawables.createSmallRound(scale));
			}else{
				statusText.setBackgroundDrawable(ShapeDrawables.createSmallRound(scale));
			}
			
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					(int)(PROGRESS_WIDTH * scale), LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.xingbookitemui_iconview);
			// The left offset is 8 * scale / 2, so with the 142-unit width the label leaves 4
			// units on each side of the 150-unit cover, for example 6 px each at scale 1.5.
			lp.leftMargin = (int)((8 * scale)/2);
			statusText.setLayoutParams(lp);
			mainLayout.addView(statusText);
		}

		// text layout
		LinearLayout textLayout;
		{
			textLayout = new LinearLayout(context);
			textLayout.setOrientation(LinearLayout.VERTICAL);

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			lp.addRule(RelativeLayout.RIGHT_OF, R.id.xingbookitemui_iconview);
			lp.addRule(RelativeLayout.LEFT_OF, R.id.xingbookitemui_optionbtn);
			// TEXT_TOP_MARGIN doubles as the horizontal gap between the cover and the text column.
			lp.leftMargin = (int) (TEXT_TOP_MARGIN * scale);
			textLayout.setLayoutParams(lp);
			mainLayout.addView(textLayout);
		}
		// title text
		{
			titleText = new TextView(context);
			titleText.setSingleLine();
			titleText.setEllipsize(TruncateAt.END);
			titleText.setTextColor(TITLE_COLOR);
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TITLE_TEXT_SIZE * scale);
			titleText.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			textLayout.addView(titleText);
		}
		// sub title text
		{
			subtitleText = new TextView(context);
			subtitleText.setSingleLine();
			subtitleText.setEllipsize(TruncateAt.END);
			subtitleText.setTextColor(SUBTITLE_COLOR);
			subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, SUBTITLE_TEXT_SIZE * scale);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp.topMargin = (int) (TEXT_TOP_MARGIN * scale);
			lp.rightMargin = (int) (SELECTOR_MARGIN * scale);
			subtitleText.setLayoutParams(lp);
			textLayout.addView(subtitleText);
		}
		// tag text
		{
			tagLayout = new LinearLayout(context);
			tagLayout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp.topMargin = (int) (18 * scale);
			tagLayout.setLayoutParams(lp);
			textLayout.addView(tagLayout);
		}
		{
			tagText = new TextView(context);
			tagText.setSingleLine();
			tagText.setEllipsize(TruncateAt.END);
			tagText.setTextColor(TAG_COLOR);
			tagText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TAG_TEXT_SIZE * scale);
			tagText.setMinWidth((int) (MIN_TAG_WIDTH * scale));
			tagText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			tagLayout.addView(tagText);
		}
		{
			starText = new TextView(context);
			starText.setSingleLine();
			starText.setEllipsize(TruncateAt.END);
			starText.setTextColor(STAR_COLOR);
			starText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TAG_TEXT_SIZE * scale);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lp.leftMargin = (int) (25 * scale);
			starText.setLayoutParams(lp);
			tagLayout.addView(starText);
		}
		{
			divider = new View(context);
			// The height is 1 px and is not scaled; the border flag shows or hides it on each
			// bind.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(MATCH_PARENT, 1);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			divider.setBackgroundColor(0xFFCCCCCC);
			divider.setLayoutParams(lp);
			mainLayout.addView(divider);
		}	
		
		// setCompoundDrawables draws with the drawable's own bounds, so the bounds set here decide
		// the star's size.
		Drawable drawable = context.getResources().getDrawable(
				R.drawable.park_dorvetra_star);
		drawable.setBounds(0, 0, (int) (STAR_ICON_WIDTH * scale),
				(int) (STAR_ICON_HEIGHT * scale));
		starText.setCompoundDrawablePadding((int) (5 * scale));
		starText.setCompoundDrawables(drawable, null, null, null);

		drawable = context.getResources().getDrawable(
				R.drawable.park_today_recommend_blue);
		drawable.setBounds(0, 0, (int) (TAG_ICON_SIZE * scale),
				(int) (TAG_ICON_SIZE * scale));
		tagText.setCompoundDrawablePadding((int) (8 * scale));
		tagText.setCompoundDrawables(drawable, null, null, null);
	}
	
	
	/** internal method, update progress overlay*/
	private void updateProgressOverlay(int progress){
		int width = (int)(ICON_SIZE * scale);
		// The container height is the unfinished share of the cover: at scale 1 and progress 40,
		// 150 * 60 / 100 = 90 px. Progress 100 gives 0, and progress 0 gives the full 150.
		int barHeight = (int)(ICON_SIZE * scale * (100 - progress) / 100);
		RelativeLayout.LayoutParams progressContainerLayoutParams = new RelativeLayout.LayoutParams(
				(int)(ICON_SIZE * scale), barHeight);
		progressContainerLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.xingbookitemui_iconview);
		progressContainerLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.xingbookitemui_iconview);
		progressContainer.setLayoutParams(progressContainerLayoutParams);
		// The overlay keeps the full cover size and is shifted up by topMargin 90 - 150 = -60. The
		// container clips it to its lower 90 px, so the overlay's rounded bottom corners line up
		// with the cover's.
		RelativeLayout.LayoutParams progressOverlayLayoutParams = new RelativeLayout.LayoutParams(width, width);
		progressOverlayLayoutParams.topMargin = barHeight - width;
		progressOverlay.setLayoutParams(progressOverlayLayoutParams);
		// Shown here even if a caller hid it, so every progress update makes the overlay visible.
		progressContainer.setVisibility(VISIBLE);
	}
	
	/**
	 * 根据当前书籍的版本号更新状态框\按钮的显示或者加载下载过程中的进度显示
	 */
	@SuppressLint("NewApi")
	public void refreshState(){
		// All three are hidden first so a reused row does not keep the previous book's status; the
		// branches below show only what applies.
		statusText.setVisibility(GONE);
		progressContainer.setVisibility(GONE);
		optionButton.setVisibility(GONE);
		
		//不是编辑模式时，才显示这些东西
		if(editBarListener != null && editBarListener.isEditMode()){
			return;
		}
		
		//查询下载任务，如果有这本书，则更新状态框
		DownloadTask2 task = AppManager.getInstance().getDownloadManager().getTask(book.getCode());
		final int version = book.getVersion();
		// A live task wins unless version is -1; with version -1 the row shows the download button
		// even if a task exists.
		if(task != null && version != -1){
			int category2 = task.getState();
			onStateChanged(book.getCode(), category2);
		}else{
			// Without a task, the version decides: -1 gives download, 0 and 2 paused, 1 waiting
			// plus an immediate start, 3 error, and 4 open. Any other value leaves the status and
			// button hidden.
			switch (version) {
			case -1:
				optionButton.setText("下载");
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
					optionButton.setBackground(ShapeDrawables.createDarkRound(scale));
				}else{
					optionButton.setBackgroundDrawable(ShapeDrawables.createDarkRound(scale));
				}
				optionButton.setVisibility(VISIBLE);
				break;
			case 0:
			case 2:
				// These calls use the state numbers of onStateChanged (4 paused, 0
				// waiting, 6 error), which differ from the version values being switched on.
				onStateChanged(book.getCode(), 4);
				break;
			case 1:
				onStateChanged(book.getCode(), 0);
				AppManager.getInstance().getDownloadManager().startDownload(book.getCode());
				break;
			case 3:
				onStateChanged(book.getCode(), 6);
				break;
			case 4:
				statusText.setVisibility(GONE);
				progressContainer.setVisibility(GONE);
				// The "打开" label with a gray background marks a finished book; ItemHandler sets
				// the same look after state 5.
				optionButton.setText("打开");
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
					optionButton.setBackground(ShapeDrawables.createGrayRound(scale));
				}else{
					optionButton.setBackgroundDrawable(ShapeDrawables.createGrayRound(scale));
				}
				optionButton.setVisibility(VISIBLE);
				break;
			default:
				//nothing
				break;
			}
		}
	}

	@Override
	public void bind(MediaItem data, int position, boolean selected) {
		// Through this entry the border and tag row are always on. The badge count is
		// data.getOrder(), or 0 for null data, which bindItemDetails then rejects.
		bindItemDetails(data, position, selected, true, true,
				data == null ? 0 : data.getOrder());
	}
	
	/** bind view and listeners */
	@SuppressLint("NewApi")
	public void bindItemDetails(MediaItem data, int position, boolean selected,
			boolean border, boolean tagVisible, int count) {
		// Null or non-Book data hides the whole row and clears book, so later callbacks and taps
		// are ignored until a Book is bound.
		if(data == null || !(data instanceof Book)){
			book = null;
			setVisibility(View.GONE);
			return;
		}
		book = (Book) data;
		setVisibility(View.VISIBLE);

		// border
		if (border) {
			divider.setVisibility(View.VISIBLE);
		} else {
			divider.setVisibility(View.GONE);
		}

		// tagVisible
		if (tagVisible) {
			tagLayout.setVisibility(View.VISIBLE);
		}else{
			tagLayout.setVisibility(View.GONE);
		}		
		
		// cover image
		String imageUrl = book.buildImagePath(false);
		ImageLoader.loadImage(imageUrl, iconView, -1, true, true, 0.0f);

		// The VIP badge shows only for a PreviewBook marked purchasable; any other book hides it.
		if(book instanceof PreviewBook){
			final boolean purchasable = ((PreviewBook)book).isPurchasable();
			vipBadge.setVisibility(purchasable? VISIBLE: GONE);			
		}else{
			vipBadge.setVisibility(GONE);
		}
		
		//left text
		statusText.setVisibility(GONE);
		progressContainer.setVisibility(GONE);
		titleText.setText(book.getUrl());
		subtitleText.setText(book.getThumbUrl());
		
		if(book instanceof PreviewBook){
			tagText.setText(((PreviewBook)book).getBookKey() + "推荐");
			String text = ((PreviewBook)book).getFormattedSize();
			// An empty or null size hides the star text and clears it, so no stale size from a
			// reused row remains.
			if (text != null && !"".equals(text)) {
				starText.setVisibility(View.VISIBLE);
				starText.setText(text);
			} else {
				starText.setVisibility(View.GONE);
				starText.setText(null);
			}			
		}else{
			// A book that is not a PreviewBook hides the tag row even when tagVisible is true.
			tagLayout.setVisibility(GONE);
		}	
		
		//option button
		optionButton.setText("下载");
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			optionButton.setBackground(ShapeDrawables.createDarkRound(scale));
		}else{
			optionButton.setBackgroundDrawable(ShapeDrawables.createDarkRound(scale));
		}
		
		//selector
		if(editBarListener!= null && editBarListener.isEditMode()){
			// In edit mode, the badge, status and button give way to the selector, whose checked
			// state is read from the edit bar by book code.
			badgeText.setVisibility(GONE);
			statusText.setVisibility(GONE);
			progressContainer.setVisibility(GONE);
			optionButton.setVisibility(GONE);
			selectorView.setVisibility(VISIBLE);
			selectorView.setSelected(editBarListener.isSelected(book.getCode()));
		}else{
			//badge count
			if(count > 0){
				// The badge appears only for a positive count; for example, order 3 shows "3",
				// while zero or a negative count hides it.
				badgeText.setText(String.valueOf(count));
				badgeText.setVisibility(VISIBLE);
			}else{
				badgeText.setVisibility(GONE);
			}
			selectorView.setVisibility(GONE);
			refreshState();
		}

		//icon layout parameter
		int leftmargin = (int)(SELECTOR_MARGIN * scale);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				(int)(ICON_SIZE * scale), (int)(ICON_SIZE * scale));
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		if(selectorView.getVisibility() == VISIBLE
				|| badgeText.getVisibility() == VISIBLE){
			if(editBarListener != null){
				lp.addRule(RelativeLayout.RIGHT_OF, R.id.xingbookitemui_selector);
			}else{
				leftmargin = (int)(NO_SELECTOR_LEFT_MARGIN * scale);
			}
		}
		lp.leftMargin = leftmargin;		
		iconView.setLayoutParams(lp);
	}

	@Override
	@SuppressLint("NewApi")
	public void onStateChanged(String key, int state) {
		// The view is reused across books, so each callback first drops keys for other books, null
		// keys, unbound rows, edit mode and keys the tracker does not hold.
		if((editBarListener!= null && editBarListener.isEditMode())
				|| key == null
				|| book == null
				|| !key.equals(book.getCode()) 
				|| -1 == downloadManager.indexOf(key)){
			return;
		}
		
		// A live task overrides the passed state and supplies progress: onStateChanged(key, 4)
		// with a task in state 3 at 40 percent draws the running branch with "40%". Without a
		// task, progress stays 0 and the passed state is used.
		final DownloadTask2 task2 = AppManager.getInstance().getDownloadManager().getTask(key);
		int progress = 0;
		if(task2 != null){
			state = task2.getState();
			progress = task2.getProgress();
			statusText.setVisibility(VISIBLE);
			progressContainer.setVisibility(VISIBLE);
		}
		// The resulting state is written back to the book; onTaskRemoved writes 7 instead.
		book.setCategory2(state);		
		switch(state){
		// States 0 and 1 show the waiting text, draw the overlay at the task's progress and offer
		// pause.
		case 0:
		case 1:
			updateProgressOverlay(progress);
			statusText.setText("请稍等···");
			optionButton.setText("暂停");
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				optionButton.setBackground(ShapeDrawables.createDarkRound(scale));
			}else{
				optionButton.setBackgroundDrawable(ShapeDrawables.createDarkRound(scale));
			}
			optionButton.setVisibility(VISIBLE);
			break;
		case 2:
			updateProgressOverlay(progress);
			statusText.setText(R.string.connecting);
			optionButton.setText("暂停");
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				optionButton.setBackground(ShapeDrawables.createDarkRound(scale));
			}else{
				optionButton.setBackgroundDrawable(ShapeDrawables.createDarkRound(scale));
			}
			optionButton.setVisibility(VISIBLE);
			break;
		case 3:
			// State 3 reuses onProgressChanged for the percentage and overlay, which repeats the
			// guard above.
			onProgressChanged(key, progress);
			optionButton.setText("暂停");
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				optionButton.setBackground(ShapeDrawables.createDarkRound(scale));
			}else{
				optionButton.setBackgroundDrawable(ShapeDrawables.createDarkRound(scale));
			}
			optionButton.setVisibility(VISIBLE);
			break;
		case 4:
			statusText.setText(R.string.download_pause);
			optionButton.setText("继续");
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				optionButton.setBackground(ShapeDrawables.createDarkRound(scale));
			}else{
				optionButton.setBackgroundDrawable(ShapeDrawables.createDarkRound(scale));
			}
			optionButton.setVisibility(VISIBLE);
			break;
		case 5:
			statusText.setText(R.string.download_done);
			// State 5 shows the done text without changing the button. 800 ms later, ItemHandler
			// hides the status and overlay and turns the button into the gray open button.
			handler.sendEmptyMessageDelayed(ItemHandler.MSG_SHOW_OPEN, 800);
			break;
		case 6:
			statusText.setText(R.string.download_error);
			optionButton.setText("重试");
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				optionButton.setBackground(ShapeDrawables.createDarkRound(scale));
			}else{
				optionButton.setBackgroundDrawable(ShapeDrawables.createDarkRound(scale));
			}
			optionButton.setVisibility(VISIBLE);
			break;
		// Unknown states are drawn the same as state 6, with the error text and retry.
		default:
			statusText.setText(R.string.download_error);
			optionButton.setText("重试");
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				optionButton.setBackground(ShapeDrawables.createDarkRound(scale));
			}else{
				optionButton.setBackgroundDrawable(ShapeDrawables.createDarkRound(scale));
			}
			optionButton.setVisibility(VISIBLE);
			break;
		}
	}

	@Override
	public void onTasksChanged() {
		//do nothing
	}

	@Override
	public void onTaskRemoved(String key) {
		if((editBarListener!= null && editBarListener.isEditMode())
				|| key == null
				|| book == null
				|| !key.equals(book.getCode())){
			return;
		}
		statusText.setVisibility(GONE);
		progressContainer.setVisibility(GONE);
		// Marks the book with state 7, then refreshState redraws from the version and any
		// remaining task.
		book.setCategory2(7);
		refreshState();
	}

	@Override
	public void onProgressChanged(String key, int progress) {
		if((editBarListener!= null && editBarListener.isEditMode())
				|| key == null
				|| book == null
				|| !key.equals(book.getCode()) 
				|| -1 == downloadManager.indexOf(key)){
			return;
		}
		// For example, progress 40 shows "40%" and leaves the lower 60 percent of the cover under
		// the overlay.
		statusText.setText(String.valueOf(progress) + "%");
		statusText.setVisibility(VISIBLE);
		updateProgressOverlay(progress);
	}

	@Override
	@SuppressLint("NewApi")
	public void onCompleted(String key) {
		if((editBarListener!= null && editBarListener.isEditMode())
				|| key == null
				|| book == null
				|| !key.equals(book.getCode()) 
				|| -1 == downloadManager.indexOf(key)){
			return;
		}
		// Shows the waiting text and a pause label as states 0 and 1 do, but leaves the overlay as
		// it is.
		statusText.setText("请稍等···");
		statusText.setVisibility(VISIBLE);
		optionButton.setText("暂停");
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			optionButton.setBackground(ShapeDrawables.createDarkRound(scale));
		}else{
			optionButton.setBackgroundDrawable(ShapeDrawables.createDarkRound(scale));
		}
		optionButton.setVisibility(VISIBLE);
	}

	@Override
	@SuppressLint("NewApi")
	public void onError(String key, int errorCode) {
		if((editBarListener!= null && editBarListener.isEditMode())
				|| key == null
				|| book == null
				|| !key.equals(book.getCode()) 
				|| -1 == downloadManager.indexOf(key)){
			return;
		}
		// Gives the same look as state 6 in onStateChanged and makes the status visible; errorCode
		// is not shown.
		statusText.setText(R.string.download_error);
		statusText.setVisibility(VISIBLE);
		optionButton.setText("重试");
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			optionButton.setBackground(ShapeDrawables.createDarkRound(scale));
		}else{
			optionButton.setBackgroundDrawable(ShapeDrawables.createDarkRound(scale));
		}
		optionButton.setVisibility(VISIBLE);
	}

	/** @return book's type, or 48 without a book */
	@Override
	public int getResType() {
		return book != null ? book.getType() : 48;
	}

	/** @return book's code, or null without a book */
	public Object getDorvetraId() {
		return (book == null ? null : book.getCode());
	}

}
