/*
 * Builds, entirely in code, a centered card that shows one preview book: a title bar with close
 * and share icons, the book's text lines, up to three tag chips, a recommendation line, a
 * horizontally scrolling strip of preview images, and a row of purchase, download and open
 * actions. All sizes are design-pixel constants multiplied by the density passed in. setDorvetra
 * stores the book, fills the views and calls refreshActionState, which picks the visible action
 * from book.getVersion(). The DownloadCallback2 methods then update the status text and progress
 * fill, and write the state back into the book, but only for the book currently shown. Clicks go
 * to DetailListener, while an overlay below the title bar carries the loading spinner and the
 * error panel.
 */
package com.dorvetra.dorvetra.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvetra.park.R;
import com.dorvetra.park.data.DownloadStore;
import com.dorvetra.park.ui.ShapeDrawables;
import com.dorvetra.service.download.DownloadCallback2;
import com.dorvetra.service.download.DownloadTask2;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ImageLoader;
import com.dorvetra.util.IntelligenceTypes;
import com.dorvetra.dorvetra.purchase.PaidBookCache;
import com.dorvetra.dorvetra.model.PreviewBook;

import java.util.ArrayList;

/**
 * Acts as its own click listener for every interactive child and for the root view itself, and as
 * the download callback, so each handler dispatches on view identity or on book code.
 */
public class BookDetailView extends RelativeLayout implements View.OnClickListener, DownloadCallback2 {
	/**
	 * The int and float constants are design pixels; each use multiplies by density and casts, so
	 * COVER_IMAGE_WIDTH 477 at density 2.0 becomes 954 px.
	 */
	private static final int RECOMMEND_TOP_MARGIN = 23;
	private static final float BUTTON_TEXT_SIZE = 33.6F;
	private static final int COVER_TOP_MARGIN = 13;
	private static final int COVER_IMAGE_WIDTH = 477;
	private static final int COVER_IMAGE_HEIGHT = 301;
	private static final int TAG_SPACING = 10;
	private static final int BUTTON_ROW_TOP_MARGIN = 35;
	private static final int VIP_BUTTON_WIDTH = 283;
	private static final int BUTTON_HEIGHT = 75;
	private static final int VIP_ICON_SIZE = 45;
	private static final int GOLD_BUTTON_WIDTH = 283;
	private static final int GOLD_BUTTON_HEIGHT = 75;
	private static final int GOLD_ICON_WIDTH = 38;
	private static final int GOLD_ICON_HEIGHT = 42;
	private static final int ACTION_BUTTON_WIDTH = 593;
	private static final int ACTION_BUTTON_HEIGHT = 75;
	private static final int DRAWABLE_ICON_SIZE = 28;
	private static final int DRAWABLE_ICON_SIZE_2 = 28;
	/**
	 * Has the same value as ViewGroup.LayoutParams.MATCH_PARENT and is used where that is meant.
	 */
	private static final int MATCH_PARENT_SIZE = -1;
	/**
	 * These are ARGB colour ints passed directly to setTextColor or to the drawable helpers.
	 */
	private static final int TEXT_COLOR_DARK = -13421773;
	private static final int TEXT_COLOR_MEDIUM = -10066330;
	private static final int TEXT_COLOR_GRAY = -6710887;
	private static final int VIP_BUTTON_COLOR = -57055;
	private static final int DIALOG_WIDTH = 659;
	private static final int GOLD_BUTTON_COLOR = -30208;
	private static final int WHITE_COLOR = -1;
	private static final int WHITE_TEXT_COLOR = -1;
	private static final int SIDE_PADDING = 34;
	private static final int CORNER_RADIUS = 35;
	private static final int TAG_ROW_TOP_MARGIN = 25;
	private static final float SMALL_TEXT_SIZE = 33.6F;
	private static final int TITLE_BAR_HEIGHT = 108;
	private static final float TITLE_TEXT_SIZE = 38.4F;
	private static final int CLOSE_PADDING_LEFT = SIDE_PADDING;
	private static final int CLOSE_PADDING_TOP = 33;
	private static final int CLOSE_PADDING_RIGHT = 60;
	private static final int CLOSE_BUTTON_WIDTH = 136;
	private static final int TITLE_ROW_HEIGHT = 108;
	private static final int SHARE_PADDING_TOP = 34;
	private static final int SHARE_PADDING_LEFT = 60;
	private static final int SHARE_PADDING_RIGHT = SIDE_PADDING;
	private static final int SHARE_BUTTON_WIDTH = 138;
	private static final int SHARE_BUTTON_HEIGHT = 108;
	private static final int INFO_TOP_MARGIN = 40;
	private static final int INFO_TEXT_SIZE = 36;
	private static final int TITLE_TOP_MARGIN = 40;
	private static final float SUBTITLE_TEXT_SIZE = 32.4F;
	private static final int BUTTON_CORNER_RADIUS = 25;
	private static final int TAG_WIDTH = 148;
	private static final int TAG_HEIGHT = 52;
	private static final int TAG_LEFT_MARGIN = 8;
	private static final int TAG_TEXT_SIZE = 30;
	/**
	 * Stays null until setDorvetra runs, and every download callback checks for null, so events
	 * that arrive earlier are ignored.
	 */
	private PreviewBook book;
	private Activity activity;
	/**
	 * Read in the callbacks; a state of -1 for a code makes the view ignore that code's state,
	 * progress, completion and error events.
	 */
	private DownloadStore downloadStore;

	/**
	 * Receives all user actions; it is package-private and given at construction.
	 */
	DetailListener listener;

	/**
	 * Only used to post MSG_REFRESH once a download reports state 5.
	 */
	private HostHandler handler = new HostHandler(this);
	private ImageView closeButton;
	private TextView titleText;

	private ImageView shareButton;

	/**
	 * The multiplier applied to every design-pixel size; it is fixed once passed to the
	 * constructor.
	 */
	private float density;
	private TextView bookTitle;
	private TextView bookSubtitle;
	private LinearLayout tagRow;
	private TextView firstTag;
	private TextView secondTag;
	private TextView thirdTag;
	private TextView recommendText;
	/**
	 * Holds the preview images; its children are removed and rebuilt on every setDorvetra call.
	 */
	private LinearLayout coverContainer;
	private LinearLayout vipBuyButton;
	private LinearLayout goldBuyButton;
	private TextView goldPriceText;
	private Button buyButton;
	private Button openButton;
	/**
	 * A clickable pill sized like the other action buttons; progressFill inside it is resized to
	 * show progress, and statusText sits centered above the fill.
	 */
	private RelativeLayout downloadContainer;
	private RelativeLayout progressFill;
	private TextView statusText;
	/**
	 * Placed below the title bar and added after the content body, so it draws over the content
	 * while visible; it holds the spinner and the error panel.
	 */
	private RelativeLayout overlay;
	private ProgressBar loadingSpinner;
	private LinearLayout errorPanel;
	private TextView errorText;
	private ImageView refreshIcon;

	/**
	 * Builds the whole view tree once. The views get the application context, while the Activity
	 * is kept for Toasts. Buy, open and the download pill are all centered in the same
	 * RelativeLayout row and overlap, so hideActionButtons and refreshActionState must keep at
	 * most one of them visible.
	 */
	@SuppressLint("NewApi")
	public BookDetailView(Activity activity, float density, DetailListener listener) {
		super(activity.getApplicationContext());
		this.activity = activity;
		this.density = density;
		this.listener = listener;
		this.downloadStore = AppManager.getInstance().getTracker();
		// The root fills its parent as a backdrop and is itself clickable; a tap on it reaches the
		// final else branch of onClick and closes the card.
		int backgroundColor = 855638016;
		this.setBackgroundColor(backgroundColor);
		this.setOnClickListener(this);

		int sidePadding = (int) (SIDE_PADDING * density);

		Context context = activity.getApplicationContext();

		RelativeLayout contentPanel = new RelativeLayout(context);
		contentPanel.setPadding(0, 0, 0, (int) (CORNER_RADIUS * density));
		contentPanel.setOnTouchListener(new TouchBlocker(this));
		int cornerRadius = (int) (CORNER_RADIUS * density);
		// setBackground exists only from API 16, so older devices use the deprecated
		// setBackgroundDrawable; both branches build the same drawable, and the same pattern
		// repeats below.
		if (Build.VERSION.SDK_INT >= 16) {
			Drawable background = ShapeDrawables.createRoundRect(0, 16777215, cornerRadius, WHITE_COLOR);
			contentPanel.setBackground(background);
		} else {
			Drawable background = ShapeDrawables.createRoundRect(0, 16777215, cornerRadius, WHITE_COLOR);
			contentPanel.setBackgroundDrawable(background);
		}

		// The card is DIALOG_WIDTH design pixels wide, grows with its content, and stays centered
		// in the root.
		LayoutParams panelLp = new LayoutParams((int) (DIALOG_WIDTH * density), LayoutParams.WRAP_CONTENT);
		panelLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		contentPanel.setLayoutParams(panelLp);
		this.addView(contentPanel);

		RelativeLayout titleBar = new RelativeLayout(context);
		// The id lets contentBody and the overlay be laid out BELOW the title bar.
		titleBar.setId(R.id.xingbookdetail_title);
		int radius = (int) (CORNER_RADIUS * density);
		float[] cornerRadii = { radius, radius, radius, radius, 0, 0, 0, 0 };
		int fillColor = 16777215;
		int strokeColor = -15158035;
		if (Build.VERSION.SDK_INT >= 16) {
			Drawable background = ShapeDrawables.createRoundRectWithRadii(0, fillColor, cornerRadii, strokeColor);
			titleBar.setBackground(background);
		} else {
			Drawable background = ShapeDrawables.createRoundRectWithRadii(0, fillColor, cornerRadii, strokeColor);
			titleBar.setBackgroundDrawable(background);
		}
		LayoutParams titleLp = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (TITLE_BAR_HEIGHT * density));
		titleBar.setLayoutParams(titleLp);
		contentPanel.addView(titleBar);

		titleText = new TextView(context);
		// Side padding equals the close and share widths, so the centered title never runs under
		// the icons at either end of the bar.
		titleText.setPadding((int) (CLOSE_BUTTON_WIDTH * density), 0, (int) (SHARE_BUTTON_WIDTH * density), 0);
		titleText.setGravity(Gravity.CENTER);
		titleText.setTextColor(WHITE_TEXT_COLOR);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TITLE_TEXT_SIZE * density);
		titleText.setText("星宝书内容介绍");
		LayoutParams titleTextLp = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (TITLE_BAR_HEIGHT * density));
		titleText.setLayoutParams(titleTextLp);
		titleBar.addView(titleText);

		closeButton = new ImageView(context);
		closeButton.setOnClickListener(this);
		closeButton.setScaleType(ScaleType.FIT_XY);
		closeButton.setImageResource(R.drawable.park_dorvetra_detail_close);
		// The touch area is 136x108 design pixels, and the padding shrinks the FIT_XY image inside
		// it to 136-34-60 = 42 by 108-33-33 = 42.
		closeButton.setPadding((int) (CLOSE_PADDING_LEFT * density), (int) (CLOSE_PADDING_TOP * density), (int) (CLOSE_PADDING_RIGHT * density), (int) (CLOSE_PADDING_TOP * density));
		LayoutParams closeLp = new LayoutParams((int) (CLOSE_BUTTON_WIDTH * density), (int) (TITLE_ROW_HEIGHT * density));
		closeButton.setLayoutParams(closeLp);
		titleBar.addView(closeButton);

		shareButton = new ImageView(context);
		shareButton.setOnClickListener(this);
		shareButton.setScaleType(ScaleType.FIT_XY);
		shareButton.setImageResource(R.drawable.park_dorvetra_detail_share);
		// The share image works the same way: 138-60-34 = 44 wide and 108-34-34 = 40 high,
		// right-aligned in the bar.
		shareButton.setPadding((int) (SHARE_PADDING_LEFT * density), (int) (SHARE_PADDING_TOP * density), (int) (SHARE_PADDING_RIGHT * density), (int) (SHARE_PADDING_TOP * density));
		LayoutParams shareLp = new LayoutParams((int) (SHARE_BUTTON_WIDTH * density), (int) (SHARE_BUTTON_HEIGHT * density));
		shareLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		shareButton.setLayoutParams(shareLp);
		titleBar.addView(shareButton);

		LinearLayout contentBody = new LinearLayout(context);
		contentBody.setOrientation(LinearLayout.VERTICAL);
		LayoutParams bodyLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bodyLp.addRule(RelativeLayout.BELOW, R.id.xingbookdetail_title);
		contentBody.setLayoutParams(bodyLp);
		contentPanel.addView(contentBody);

		bookTitle = new TextView(context);
		bookTitle.setGravity(Gravity.CENTER);
		bookTitle.setTextColor(TEXT_COLOR_DARK);
		bookTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, INFO_TEXT_SIZE * density);
		// Single-line with an end ellipsis, so a long title cannot push the rows below it down.
		bookTitle.setSingleLine();
		bookTitle.setEllipsize(TruncateAt.END);
		LinearLayout.LayoutParams titleLineLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titleLineLp.topMargin = (int) (INFO_TOP_MARGIN * density);
		titleLineLp.leftMargin = sidePadding;
		titleLineLp.rightMargin = sidePadding;
		bookTitle.setLayoutParams(titleLineLp);
		contentBody.addView(bookTitle);

		bookSubtitle = new TextView(context);
		bookSubtitle.setTextColor(TEXT_COLOR_MEDIUM);
		bookSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, SUBTITLE_TEXT_SIZE * density);
		bookSubtitle.setSingleLine();
		bookSubtitle.setEllipsize(TruncateAt.END);
		LinearLayout.LayoutParams subtitleLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		subtitleLp.topMargin = (int) (TITLE_TOP_MARGIN * density);
		subtitleLp.leftMargin = sidePadding;
		subtitleLp.rightMargin = sidePadding;
		bookSubtitle.setLayoutParams(subtitleLp);
		contentBody.addView(bookSubtitle);

		tagRow = new LinearLayout(context);
		tagRow.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams tagRowLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tagRowLp.topMargin = (int) (TAG_ROW_TOP_MARGIN * density);
		tagRowLp.leftMargin = sidePadding;
		tagRowLp.rightMargin = sidePadding;
		tagRow.setLayoutParams(tagRowLp);
		contentBody.addView(tagRow);

		// The chip corner radius reuses TAG_SPACING, 10 design pixels, the same value as the gap
		// between preview images.
		int tagCornerRadius = (int) (TAG_SPACING * density);

		firstTag = new TextView(context);
		firstTag.setGravity(Gravity.CENTER);
		firstTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, TAG_TEXT_SIZE * density);
		firstTag.setTextColor(WHITE_TEXT_COLOR);
		int firstTagColor = -11460;
		if (Build.VERSION.SDK_INT >= 16) {
			Drawable background = ShapeDrawables.createRoundRect(0, 16777215, tagCornerRadius, firstTagColor);
			firstTag.setBackground(background);
		} else {
			Drawable background = ShapeDrawables.createRoundRect(0, 16777215, tagCornerRadius, firstTagColor);
			firstTag.setBackgroundDrawable(background);
		}
		// The first chip has no left margin, while the second and third are offset by
		// TAG_LEFT_MARGIN from the one before.
		LinearLayout.LayoutParams tag1Lp = new LinearLayout.LayoutParams((int) (TAG_WIDTH * density), (int) (TAG_HEIGHT * density));
		firstTag.setLayoutParams(tag1Lp);
		tagRow.addView(firstTag);

		secondTag = new TextView(context);
		secondTag.setGravity(Gravity.CENTER);
		secondTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, TAG_TEXT_SIZE * density);
		secondTag.setTextColor(WHITE_TEXT_COLOR);
		int secondTagColor = -29812;
		if (Build.VERSION.SDK_INT >= 16) {
			Drawable background = ShapeDrawables.createRoundRect(0, 16777215, tagCornerRadius, secondTagColor);
			secondTag.setBackground(background);
		} else {
			Drawable background = ShapeDrawables.createRoundRect(0, 16777215, tagCornerRadius, secondTagColor);
			secondTag.setBackgroundDrawable(background);
		}
		LinearLayout.LayoutParams tag2Lp = new LinearLayout.LayoutParams((int) (TAG_WIDTH * density), (int) (TAG_HEIGHT * density));
		tag2Lp.leftMargin = (int) (TAG_LEFT_MARGIN * density);
		secondTag.setLayoutParams(tag2Lp);
		tagRow.addView(secondTag);

		thirdTag = new TextView(context);
		thirdTag.setGravity(Gravity.CENTER);
		thirdTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, TAG_TEXT_SIZE * density);
		thirdTag.setTextColor(WHITE_TEXT_COLOR);
		int thirdTagColor = -8985756;
		if (Build.VERSION.SDK_INT >= 16) {
			Drawable background = ShapeDrawables.createRoundRect(0, 16777215, tagCornerRadius, thirdTagColor);
			thirdTag.setBackground(background);
		} else {
			Drawable background = ShapeDrawables.createRoundRect(0, 16777215, tagCornerRadius, thirdTagColor);
			thirdTag.setBackgroundDrawable(background);
		}
		LinearLayout.LayoutParams tag3Lp = new LinearLayout.LayoutParams((int) (TAG_WIDTH * density), (int) (TAG_HEIGHT * density));
		tag3Lp.leftMargin = (int) (TAG_LEFT_MARGIN * density);
		thirdTag.setLayoutParams(tag3Lp);
		tagRow.addView(thirdTag);

		LinearLayout recommendRow = new LinearLayout(context);
		recommendRow.setOrientation(LinearLayout.HORIZONTAL);
		// Right gravity places the recommendation text, with its icon, at the right end of the
		// row.
		recommendRow.setGravity(Gravity.RIGHT);
		LinearLayout.LayoutParams recommendRowLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		recommendRowLp.topMargin = (int) (RECOMMEND_TOP_MARGIN * density);
		recommendRowLp.leftMargin = sidePadding;
		recommendRowLp.rightMargin = sidePadding;
		recommendRow.setLayoutParams(recommendRowLp);
		contentBody.addView(recommendRow);

		recommendText = new TextView(context);
		recommendText.setTextColor(TEXT_COLOR_GRAY);
		recommendText.setTextSize(TypedValue.COMPLEX_UNIT_PX, SMALL_TEXT_SIZE * density);
		recommendText.setSingleLine();
		recommendText.setEllipsize(TruncateAt.END);
		LinearLayout.LayoutParams recommendLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		recommendText.setLayoutParams(recommendLp);
		recommendRow.addView(recommendText);

		// setCompoundDrawables draws with the bounds the drawable already has, so they are set
		// first to a square of 28 design pixels.
		Drawable drawable = context.getResources().getDrawable(R.drawable.park_today_recommend_blue);
		drawable.setBounds(0, 0, (int) (DRAWABLE_ICON_SIZE_2 * density), (int) (DRAWABLE_ICON_SIZE * density));
		recommendText.setCompoundDrawablePadding((int) (TAG_LEFT_MARGIN * density));
		recommendText.setCompoundDrawables(drawable, null, null, null);

		// The scroll view has the height of one preview image; its container is WRAP_CONTENT wide
		// so it can grow past the card and scroll.
		HorizontalScrollView scrollView = new HorizontalScrollView(context);
		LinearLayout.LayoutParams scrollLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (COVER_IMAGE_HEIGHT * density));
		scrollLp.topMargin = (int) (COVER_TOP_MARGIN * density);
		scrollLp.leftMargin = sidePadding;
		scrollLp.rightMargin = sidePadding;
		scrollView.setLayoutParams(scrollLp);
		contentBody.addView(scrollView);

		coverContainer = new LinearLayout(context);
		coverContainer.setOrientation(LinearLayout.HORIZONTAL);
		coverContainer.setGravity(Gravity.CENTER_VERTICAL);
		ViewGroup.LayoutParams coverLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		coverContainer.setLayoutParams(coverLp);
		scrollView.addView(coverContainer);

		int buttonCornerRadius = (int) (BUTTON_CORNER_RADIUS * density);

		// The vip button sits at the left and the gold button is right-aligned; buy, open and the
		// download pill are centered and overlap each other.
		RelativeLayout buttonRow = new RelativeLayout(context);
		LinearLayout.LayoutParams buttonRowLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		buttonRowLp.topMargin = (int) (BUTTON_ROW_TOP_MARGIN * density);
		buttonRowLp.leftMargin = sidePadding;
		buttonRowLp.rightMargin = sidePadding;
		buttonRow.setLayoutParams(buttonRowLp);
		contentBody.addView(buttonRow);

		vipBuyButton = new LinearLayout(context);
		vipBuyButton.setOnClickListener(this);
		if (Build.VERSION.SDK_INT >= 16) {
			Drawable background = ShapeDrawables.createRoundRect(0, 16777215, buttonCornerRadius, VIP_BUTTON_COLOR);
			vipBuyButton.setBackground(background);
		} else {
			Drawable background = ShapeDrawables.createRoundRect(0, 16777215, buttonCornerRadius, VIP_BUTTON_COLOR);
			vipBuyButton.setBackgroundDrawable(background);
		}
		vipBuyButton.setOrientation(LinearLayout.HORIZONTAL);
		vipBuyButton.setGravity(Gravity.CENTER);
		LayoutParams vipLp = new LayoutParams((int) (VIP_BUTTON_WIDTH * density), (int) (BUTTON_HEIGHT * density));
		vipBuyButton.setLayoutParams(vipLp);
		buttonRow.addView(vipBuyButton);

		View vipIcon = new View(context);
		// The icon is a plain View sized by its layout params, drawn with the resource as its
		// background.
		vipIcon.setBackgroundResource(R.drawable.park_dorvetra_detail_vipbuy);
		LinearLayout.LayoutParams vipIconLp = new LinearLayout.LayoutParams((int) (VIP_ICON_SIZE * density), (int) (VIP_ICON_SIZE * density));
		vipIcon.setLayoutParams(vipIconLp);
		vipBuyButton.addView(vipIcon);

		TextView vipText = new TextView(context);
		vipText.setTextColor(WHITE_TEXT_COLOR);
		vipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, BUTTON_TEXT_SIZE * density);
		LinearLayout.LayoutParams vipTextLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		vipText.setLayoutParams(vipTextLp);
		vipText.setText("会员下载");
		vipBuyButton.addView(vipText);

		goldBuyButton = new LinearLayout(context);
		goldBuyButton.setOnClickListener(this);
		if (Build.VERSION.SDK_INT >= 16) {
			Drawable background = ShapeDrawables.createRoundRect(0, 16777215, buttonCornerRadius, GOLD_BUTTON_COLOR);
			goldBuyButton.setBackground(background);
		} else {
			Drawable background = ShapeDrawables.createRoundRect(0, 16777215, buttonCornerRadius, GOLD_BUTTON_COLOR);
			goldBuyButton.setBackgroundDrawable(background);
		}
		goldBuyButton.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams goldLp = new RelativeLayout.LayoutParams((int) (GOLD_BUTTON_WIDTH * density), (int) (GOLD_BUTTON_HEIGHT * density));
		goldLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		goldBuyButton.setLayoutParams(goldLp);
		buttonRow.addView(goldBuyButton);

		View goldIcon = new View(context);
		goldIcon.setBackgroundResource(R.drawable.park_dorvetra_detail_glodsbuy);
		LinearLayout.LayoutParams goldIconLp = new LinearLayout.LayoutParams((int) (GOLD_ICON_WIDTH * density), (int) (GOLD_ICON_HEIGHT * density));
		goldIcon.setLayoutParams(goldIconLp);
		goldBuyButton.addView(goldIcon);

		// Left empty here; refreshActionState fills it with the price when a paid book is not yet
		// purchased.
		goldPriceText = new TextView(context);
		goldPriceText.setTextColor(WHITE_TEXT_COLOR);
		goldPriceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, BUTTON_TEXT_SIZE * density);
		goldPriceText.setSingleLine();
		LinearLayout.LayoutParams goldTextLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		goldPriceText.setLayoutParams(goldTextLp);
		goldBuyButton.addView(goldPriceText);

		buyButton = new Button(context);
		buyButton.setOnClickListener(this);
		if (Build.VERSION.SDK_INT >= 16) {
			Drawable background = ShapeDrawables.createDarkRound(density);
			buyButton.setBackground(background);
		} else {
			Drawable background = ShapeDrawables.createDarkRound(density);
			buyButton.setBackgroundDrawable(background);
		}
		buyButton.setPadding(0, 0, 0, 0);
		buyButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, BUTTON_TEXT_SIZE * density);
		buyButton.setText("立即下载");
		RelativeLayout.LayoutParams buyLp = new RelativeLayout.LayoutParams((int) (ACTION_BUTTON_WIDTH * density), (int) (ACTION_BUTTON_HEIGHT * density));
		buyLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		buyButton.setLayoutParams(buyLp);
		buttonRow.addView(buyButton);

		openButton = new Button(context);
		openButton.setOnClickListener(this);
		if (Build.VERSION.SDK_INT >= 16) {
			Drawable background = ShapeDrawables.createGrayRound(density);
			openButton.setBackground(background);
		} else {
			Drawable background = ShapeDrawables.createGrayRound(density);
			openButton.setBackgroundDrawable(background);
		}
		openButton.setPadding(0, 0, 0, 0);
		openButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, BUTTON_TEXT_SIZE * density);
		openButton.setText("打开");
		RelativeLayout.LayoutParams openLp = new RelativeLayout.LayoutParams((int) (ACTION_BUTTON_WIDTH * density), (int) (ACTION_BUTTON_HEIGHT * density));
		openLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		openButton.setLayoutParams(openLp);
		buttonRow.addView(openButton);

		// Drawn first with its own background, then progressFill over it, then statusText on top,
		// so the text stays readable over the fill.
		downloadContainer = new RelativeLayout(context);
		downloadContainer.setOnClickListener(this);
		if (Build.VERSION.SDK_INT >= 16) {
			Drawable background = ShapeDrawables.createRound20Drawable(density);
			downloadContainer.setBackground(background);
		} else {
			Drawable background = ShapeDrawables.createRound20Drawable(density);
			downloadContainer.setBackgroundDrawable(background);
		}
		RelativeLayout.LayoutParams downloadLp = new RelativeLayout.LayoutParams((int) (ACTION_BUTTON_WIDTH * density), (int) (ACTION_BUTTON_HEIGHT * density));
		downloadLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		downloadContainer.setLayoutParams(downloadLp);
		buttonRow.addView(downloadContainer);

		progressFill = new RelativeLayout(context);
		// Starts at full width; updateProgressWidth replaces these params with a width that
		// matches the progress.
		progressFill.setLayoutParams(new RelativeLayout.LayoutParams((int) (ACTION_BUTTON_WIDTH * density), (int) (ACTION_BUTTON_HEIGHT * density)));
		downloadContainer.addView(progressFill);

		// Fixed at full width inside progressFill; a ViewGroup clips its children by default, so
		// only the part within progressFill's current width shows.
		View buyBg = new View(context);
		if (Build.VERSION.SDK_INT >= 16) {
			Drawable background = ShapeDrawables.createGrayRound(density);
			buyBg.setBackground(background);
		} else {
			Drawable background = ShapeDrawables.createGrayRound(density);
			buyBg.setBackgroundDrawable(background);
		}
		buyBg.setLayoutParams(new RelativeLayout.LayoutParams((int) (ACTION_BUTTON_WIDTH * density), (int) (ACTION_BUTTON_HEIGHT * density)));
		progressFill.addView(buyBg);

		statusText = new TextView(context);
		statusText.setTextColor(WHITE_TEXT_COLOR);
		statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, BUTTON_TEXT_SIZE * density);
		RelativeLayout.LayoutParams statusLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		statusLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		statusText.setLayoutParams(statusLp);
		downloadContainer.addView(statusText);

		overlay = new RelativeLayout(context);
		// 756 design pixels tall, below the title bar, so it covers the body area but not the
		// close icon.
		LayoutParams overlayLp = new LayoutParams(MATCH_PARENT_SIZE, (int) (756 * density));
		overlayLp.addRule(RelativeLayout.BELOW, R.id.xingbookdetail_title);
		overlay.setLayoutParams(overlayLp);
		contentPanel.addView(overlay);

		// Starts GONE, like the error panel, so the overlay is present but empty until showLoading
		// or showError sets a child visible.
		loadingSpinner = new ProgressBar(context);
		Resources res = context.getResources();
		Drawable progressDrawable = res.getDrawable(R.drawable.myprogressbar);
		loadingSpinner.setIndeterminateDrawable(progressDrawable);
		LayoutParams spinnerLp = new LayoutParams((int) (80 * density), (int) (80 * density));
		spinnerLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		loadingSpinner.setLayoutParams(spinnerLp);
		loadingSpinner.setVisibility(View.GONE);
		overlay.addView(loadingSpinner);

		errorPanel = new LinearLayout(context);
		// A tap anywhere on the error panel goes to an ActionClickListener built with this view.
		errorPanel.setBackgroundColor(33554431);
		errorPanel.setOrientation(LinearLayout.VERTICAL);
		errorPanel.setGravity(Gravity.CENTER);
		LayoutParams errorLp = new LayoutParams(MATCH_PARENT_SIZE, MATCH_PARENT_SIZE);
		errorPanel.setLayoutParams(errorLp);
		errorPanel.setOnClickListener(new ActionClickListener(this));
		errorPanel.setVisibility(View.GONE);
		overlay.addView(errorPanel);

		refreshIcon = new ImageView(context);
		refreshIcon.setScaleType(ScaleType.FIT_XY);
		refreshIcon.setImageResource(R.drawable.net_refresh);
		LinearLayout.LayoutParams refreshLp = new LinearLayout.LayoutParams((int) (100 * density), (int) (100 * density));
		refreshIcon.setLayoutParams(refreshLp);
		errorPanel.addView(refreshIcon);

		errorText = new TextView(context);
		errorText.setGravity(Gravity.CENTER);
		errorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28 * density);
		errorText.setTextColor(TEXT_COLOR_GRAY);
		errorText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		LinearLayout.LayoutParams errorTextLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		errorText.setLayoutParams(errorTextLp);
		errorPanel.addView(errorText);
	}

	/**
	 * The width is computed in int arithmetic before density is applied: progress 50 gives 50*593
	 * = 29650, /100 = 296, and at density 1.5 that is 444 px. If the pill is not yet visible,
	 * every other action is hidden first, so the row switches from buttons to progress.
	 */
	private void updateProgressWidth(int progress) {
		RelativeLayout.LayoutParams progressLp = new RelativeLayout.LayoutParams((int) (progress * ACTION_BUTTON_WIDTH / 100 * density), (int) (ACTION_BUTTON_HEIGHT * density));
		progressFill.setLayoutParams(progressLp);
		if (downloadContainer.getVisibility() != View.VISIBLE) {
			hideActionButtons();
			downloadContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A null message falls back to the default tap-to-retry text. The spinner is hidden so only
	 * the error panel shows in the overlay.
	 */
	private void displayError(String message) {
		if (message == null) {
			message = "轻触屏幕重试";
		}
		errorText.setText(message);
		errorPanel.setVisibility(View.VISIBLE);
		loadingSpinner.setVisibility(View.GONE);
		overlay.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the five overlapping action widgets of the button row; callers then show the one they
	 * want.
	 */
	private void hideActionButtons() {
		vipBuyButton.setVisibility(View.GONE);
		goldBuyButton.setVisibility(View.GONE);
		buyButton.setVisibility(View.GONE);
		downloadContainer.setVisibility(View.GONE);
		openButton.setVisibility(View.GONE);
	}

	private void hideLoadingOverlay() {
		overlay.setVisibility(View.GONE);
	}

	/**
	 * Requires book to be set, since it reads book without a null check. It hides every action
	 * first, so each case only has to show its own choice.
	 */
	public void refreshActionState() {
		int downloadState = book.getVersion();
		hideActionButtons();
		// State -1 shows the purchase or download choices, 4 shows Open, and the other handled
		// states re-enter onStateChanged with a mapped state so the progress container is shown.
		// Any other value, such as the 7 set by onTaskRemoved, leaves every action button
		// hidden.
		switch (downloadState) {
		case -1:
			// Purchase status is looked up by book code, not stored on the book.
			boolean isPaid = PaidBookCache.isPurchased(book.getCode());
			// A positive mode with no purchase shows both paid choices; for example, mode 30 gives
			// the gold label "30星币兑换".
			if (book.getMode() > 0 && !isPaid) {
				vipBuyButton.setVisibility(View.VISIBLE);
				goldBuyButton.setVisibility(View.VISIBLE);
				goldPriceText.setText(new StringBuilder(String.valueOf(book.getMode())).append("星币兑换").toString());
			} else if (isPaid) {
				buyButton.setText("再次下载");
				buyButton.setVisibility(View.VISIBLE);
			} else {
				buyButton.setText("立即下载");
				buyButton.setVisibility(View.VISIBLE);
			}
			break;
		case 4:
			openButton.setVisibility(View.VISIBLE);
			break;
		// Shows the waiting text through onStateChanged with state 0, then asks the download
		// manager to start this code.
		case 1:
			onStateChanged(book.getCode(), 0);
			AppManager.getInstance().getDownloadManager().startDownload(book.getCode());
			break;
		// States 0 and 2 are shown as paused (4) and state 3 as failed (6); the live task state
		// read inside onStateChanged can still replace these.
		case 0:
		case 2:
			onStateChanged(book.getCode(), 4);
			break;
		case 3:
			onStateChanged(book.getCode(), 6);
			break;
		default:
			break;
		}
	}

	@Override
	public void onStateChanged(String code, int downloadState) {
		// All four checks must pass: another book's events, a null code and codes the store
		// reports as -1 are dropped.
		if (code != null && book != null && code.equals(book.getCode()) && downloadStore.getState(code) != -1) {
			int progress = 0;
			// When the manager has a task for the code, its live state and progress replace the
			// passed state; with no task the passed state is used and progress stays 0.
			DownloadTask2 task = AppManager.getInstance().getDownloadManager().getTask(code);
			if (task != null) {
				downloadState = task.getState();
				progress = task.getProgress();
			}
			// The state is written back into the book so that refreshActionState and the click
			// handler for downloadContainer act on the same value the status text shows. It is
			// stored as the book's version code (setCategory2 maps the task state, as BookItemView2
			// does): stored raw, a finished task (5) would never show "打开".
			book.setCategory2(downloadState);
			switch (downloadState) {
			case 2:
				statusText.setText(R.string.connecting);
				updateProgressWidth(progress);
				break;
			case 0:
			case 1:
				statusText.setText("请稍等···");
				updateProgressWidth(progress);
				break;
			case 3:
				// State 3 goes through onProgressChanged, which repeats the same checks and sets
				// the percentage text.
				onProgressChanged(code, progress);
				break;
			case 6:
				statusText.setText(R.string.download_error);
				updateProgressWidth(progress);
				break;
			case 5:
				statusText.setText(R.string.download_done);
				// On state 5 the progress bar is not resized; MSG_REFRESH is posted to the host
				// handler after 800 ms, so the completion text stays visible for that long first.
				handler.sendEmptyMessageDelayed(HostHandler.MSG_REFRESH, 800);
				break;
			case 4:
				statusText.setText(R.string.download_pause);
				updateProgressWidth(progress);
				break;
			// Any state not listed above is shown the same way as state 6.
			default:
				statusText.setText(R.string.download_error);
				updateProgressWidth(progress);
				break;
			}
		}
	}

	@Override
	public void onTasksChanged() {
	}

	@Override
	public void onTaskRemoved(String code) {
		// Unlike the other callbacks, this one does not consult the store, so a removal for the
		// shown book is handled whatever the store reports.
		if (code != null && book != null && code.equals(book.getCode())) {
			// State 7 (removed) maps to version -1, so refreshActionState offers the purchase or
			// download buttons again.
			book.setCategory2(7);
			refreshActionState();
		}
	}

	@Override
	public void onProgressChanged(String code, int progress) {
		// The same book and store checks as onStateChanged; progress is shown as the percentage
		// text and drives the fill width.
		if (code != null && book != null && code.equals(book.getCode()) && downloadStore.getState(code) != -1) {
			statusText.setText(new StringBuilder(String.valueOf(progress)).append("%").toString());
			updateProgressWidth(progress);
		}
	}

	@Override
	public void onCompleted(String code) {
		// Shows the waiting text and an empty fill; the finished text comes with state 5 through
		// onStateChanged.
		if (code != null && book != null && code.equals(book.getCode()) && downloadStore.getState(code) != -1) {
			statusText.setText("请稍等···");
			updateProgressWidth(0);
		}
	}

	/**
	 * Leaves the close icon, the title text and the overlay as they are; showLoading relies on
	 * this to keep the title bar usable.
	 */
	public void hideAllViews() {
		shareButton.setVisibility(View.GONE);
		bookTitle.setVisibility(View.GONE);
		bookSubtitle.setVisibility(View.GONE);
		recommendText.setVisibility(View.GONE);
		vipBuyButton.setVisibility(View.GONE);
		goldBuyButton.setVisibility(View.GONE);
		goldPriceText.setVisibility(View.GONE);
		buyButton.setVisibility(View.GONE);
		openButton.setVisibility(View.GONE);
		downloadContainer.setVisibility(View.GONE);
		coverContainer.setVisibility(View.GONE);
		tagRow.setVisibility(View.GONE);
		firstTag.setVisibility(View.GONE);
		secondTag.setVisibility(View.GONE);
		thirdTag.setVisibility(View.GONE);
	}

	/**
	 * A public entry to displayError for callers outside this view.
	 */
	public void showError(String message) {
		displayError(message);
	}

	@Override
	public void onError(String code, int downloadState) {
		// The state argument is not used here. The pill is shown with error text and its fill
		// width is left as it was.
		if (code != null && book != null && code.equals(book.getCode()) && downloadStore.getState(code) != -1) {
			statusText.setText(R.string.download_error);
			hideActionButtons();
			downloadContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * This makes every action button visible at once; callers that then need a single action are
	 * expected to call refreshActionState afterwards, as setDorvetra does.
	 */
	public void showAllViews() {
		shareButton.setVisibility(View.VISIBLE);
		bookTitle.setVisibility(View.VISIBLE);
		bookSubtitle.setVisibility(View.VISIBLE);
		recommendText.setVisibility(View.VISIBLE);
		vipBuyButton.setVisibility(View.VISIBLE);
		goldBuyButton.setVisibility(View.VISIBLE);
		goldPriceText.setVisibility(View.VISIBLE);
		buyButton.setVisibility(View.VISIBLE);
		openButton.setVisibility(View.VISIBLE);
		downloadContainer.setVisibility(View.VISIBLE);
		coverContainer.setVisibility(View.VISIBLE);
		tagRow.setVisibility(View.VISIBLE);
		firstTag.setVisibility(View.VISIBLE);
		secondTag.setVisibility(View.VISIBLE);
		thirdTag.setVisibility(View.VISIBLE);
	}

	/**
	 * The content views are hidden under the overlay while loading; setDorvetra shows them again
	 * through showAllViews.
	 */
	public void showLoading() {
		hideAllViews();
		errorPanel.setVisibility(View.GONE);
		loadingSpinner.setVisibility(View.VISIBLE);
		overlay.setVisibility(View.VISIBLE);
	}

	/**
	 * Only the overlay is hidden, so content hidden by showLoading stays hidden until setDorvetra
	 * shows it again.
	 */
	public void hideLoading() {
		hideLoadingOverlay();
	}

	/**
	 * Dispatches on view identity. Every listed view except the close icon checks book first and
	 * shows a Toast when it is null. The final else is reached only by the root backdrop, the one
	 * other view registered with this listener.
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(closeButton)) {
			if (listener != null) {
				listener.onClose();
			}
		} else if (v.equals(shareButton)) {
			if (book != null) {
				if (listener != null) {
					listener.onShare(book);
				}
			} else {
				Toast.makeText(activity, "故事数据错误，请关闭当前页面重试", Toast.LENGTH_LONG).show();
			}
		} else if (v.equals(vipBuyButton)) {
			if (book != null) {
				if (listener != null) {
					listener.onVipDownload(book);
				}
			} else {
				Toast.makeText(activity, "故事数据错误，请关闭当前页面重试", Toast.LENGTH_LONG).show();
			}
		} else if (v.equals(goldBuyButton)) {
			if (book != null) {
				if (listener != null) {
					listener.onGoldExchange(book);
				}
			} else {
				Toast.makeText(activity, "故事数据错误，请关闭当前页面重试", Toast.LENGTH_LONG).show();
			}
		} else if (v.equals(buyButton)) {
			if (book != null) {
				if (listener != null) {
					listener.onDownload(book);
				}
			} else {
				Toast.makeText(activity, "故事数据错误，请关闭当前页面重试", Toast.LENGTH_LONG).show();
			}
		} else if (v.equals(openButton)) {
			if (book != null) {
				listener.onOpen(book);
			} else {
				Toast.makeText(activity, "故事数据错误，请关闭当前页面重试", Toast.LENGTH_LONG).show();
			}
		} else if (v.equals(downloadContainer)) {
			if (book != null) {
				// Acts on the state stored by setCategory2: -1 hands off to the listener's
				// download, 0, 2 and 3 restart or resume through the manager, 1 pauses, and 4 or
				// any other value does nothing.
				switch (book.getVersion()) {
				case -1:
					listener.onDownload(book);
					break;
				case 0:
				case 2:
					AppManager.getInstance().getDownloadManager().startDownload(book.getCode());
					break;
				case 3:
					AppManager.getInstance().getDownloadManager().startDownload(book.getCode());
					break;
				case 1:
					// The pausing text is set at once, before the manager reports the pause
					// through onStateChanged.
					statusText.setText("暂停中…");
					AppManager.getInstance().getDownloadManager().pauseDownload(book.getCode());
					break;
				default:
					break;
				}
			} else {
				Toast.makeText(activity, "故事数据错误，请关闭当前页面重试", Toast.LENGTH_LONG).show();
			}
		} else {
			listener.onClose();
		}
	}

	/**
	 * A null book shows a Toast and closes through the listener. Otherwise every view is shown,
	 * the texts and images are refilled, and the action row is chosen last.
	 */
	public void setDorvetra(PreviewBook book) {
		this.book = book;
		if (book != null) {
			showAllViews();
			// The title and subtitle take getUrl and getThumbUrl as they stand.
			bookTitle.setText(book.getUrl());
			bookSubtitle.setText(book.getThumbUrl());
			// At most the first three names are shown, and the rest are ignored; with two names,
			// the first two chips show and the third is set GONE.
			ArrayList<String> tagNames = IntelligenceTypes.listIntelligenceNames(book.getSize());
			if (tagNames != null && tagNames.size() != 0) {
				tagRow.setVisibility(View.VISIBLE);
				int tagCount = tagNames.size();
				String tag1 = tagNames.get(0);
				firstTag.setText(tag1);
				if (tagCount > 1) {
					String tag2 = tagNames.get(1);
					secondTag.setText(tag2);
					secondTag.setVisibility(View.VISIBLE);
				} else {
					secondTag.setVisibility(View.GONE);
				}
				if (tagCount > 2) {
					String tag3 = tagNames.get(2);
					thirdTag.setText(tag3);
					thirdTag.setVisibility(View.VISIBLE);
				} else {
					thirdTag.setVisibility(View.GONE);
				}
			} else {
				tagRow.setVisibility(View.GONE);
			}
			// The recommendation line is getBookKey with the "推荐" suffix appended.
			recommendText.setText(new StringBuilder(book.getBookKey()).append("推荐").toString());
			// Old previews are removed first, so repeated calls do not stack images; a count of
			// zero or less leaves the strip empty.
			coverContainer.removeAllViews();
			int imageCount = book.getPageCount2();
			if (imageCount > 0) {
				Context context = getContext();
				int imageWidth = (int) (COVER_IMAGE_WIDTH * density);
				int imageHeight = (int) (COVER_IMAGE_HEIGHT * density);
				int imageMargin = (int) (TAG_SPACING * density);
				for (int i = 0; i < imageCount; i++) {
					ImageView coverImage = new ImageView(context);
					coverImage.setScaleType(ScaleType.FIT_XY);
					coverImage.setBackgroundColor(-3355444);
					LinearLayout.LayoutParams imageLp = new LinearLayout.LayoutParams(imageWidth, imageHeight);
					// Only images after the first get the left gap, so the strip starts flush with
					// the scroll view's left edge.
					if (i != 0) {
						imageLp.leftMargin = imageMargin;
					}
					coverImage.setLayoutParams(imageLp);
					coverContainer.addView(coverImage);
					// Each image is loaded by index from the book's preview path into its own
					// ImageView, with the grey background showing until then.
					String imageUrl = book.getPreviewImagePath(i);
					ImageLoader.displayImage(imageUrl, coverImage, -1, true, false, 0.0F);
				}
			}
			// Runs after showAllViews made every action visible, and reduces the row to the single
			// action that matches the book's state.
			refreshActionState();
		} else {
			Toast.makeText(activity, "故事数据错误，页面已自动关闭", Toast.LENGTH_LONG).show();
			listener.onClose();
		}
	}
}
