/*
 * Shows the detail page for one entry, in one of three layouts picked by an integer type in the
 * launching Intent along with an entry id. onCreate reads the extras, inflates and styles the
 * layout through initViews, adds a footer and a loading overlay, then calls loadDetail, which
 * hands the fetch to a background executor. bindDetail then fills the title, like button, picture,
 * expert card, expert idea, note and recommendation sections from the shared `detail` field.
 * initViews must run before bindDetail because it assigns the view fields that bindDetail writes
 * to. noteRadius must be read before initViews because initViews pads the note box with it.
 */
package com.dorvetra.baike.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.app.BaseActivity;
import com.dorvetra.baike.config.BaikeConfig;
import com.dorvetra.baike.model.BaikeEntry;
import com.dorvetra.baike.model.ExpertInfo;
import com.dorvetra.baike.speech.ExpertPopup;
import com.dorvetra.group.helper.XbResOutlinkReceiver;
import com.dorvetra.park.R;
import com.dorvetra.park.activity.SNSShareActivity;
import com.dorvetra.park.ui.TitleBar;
import com.dorvetra.ui.InsetTingTingViews;
import com.dorvetra.ui.InsetTopicsView;
import com.dorvetra.ui.InsetVideoView;
import com.dorvetra.ui.InsetDorveTraView;
import com.dorvetra.ui.LoadingOverlay;
import com.dorvetra.ui.ReadPromptPopup;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.DisplayProvider;
import com.dorvetra.util.ImageLoader;
import com.dorvetra.util.ShareLink;

/**
 * Also acts as the click listener for the share, comment and like buttons, the expert card and the
 * failure view. onClick tells them apart by view id.
 */
public class BaikeDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Intent extra key for the layout type. If the extra is absent, baikeType stays 0 and the
	 * encyclopedia layout is used.
	 */
	public static final String INTENT_BAIKETYPE = "com.dorvetra.baike.acticity.BaikeDetailActivity.INTENT_BAIKETYPE";
	// 1: lesson plan, 2: parenting article, anything else: encyclopedia entry
	private int baikeType = 0;

	/**
	 * Intent extra key for the entry id. If it is missing or empty, onCreate calls finish().
	 */
	public static final String INTENT_BAIKEID = "com.dorvetra.baike.acticity.BaikeDetailActivity.INTENT_BAIKEID";
	private String courseId;
	/**
	 * Package-private, like detail, loading, handler and likeButton, so helper classes in the same
	 * package that are handed this activity can read and write it.
	 */
	String baikeId;

	public static final String INTENT_COURSEID = "com.dorvetra.baike.acticity.BaikeDetailActivity.INTENT_COURSEID";

	private RelativeLayout rootLayout;

	private TextView shareButton;
	private TextView postButton;
	TextView likeButton;
	private ImageView expertIcon;
	private TextView expertNameView;
	private TextView expertBriefView;
	private ImageView expertIdeaTitle;
	private LinearLayout expertIdeaLayout;
	private ImageView noteTitle;
	private LinearLayout noteLayout;
	private ImageView recommendTitle;
	private LinearLayout recommendLayout;

	private ImageView detailImage;
	private TextView titleView;

	/**
	 * Holds the loaded entry. bindDetail, addInsetViews and onClick dereference it without a null
	 * check, so they rely on a load having succeeded first.
	 */
	BaikeEntry detail;

	/**
	 * Both paddings are 30 px times the screen scale, set in initViews. bindDetail and
	 * addInsetViews reuse them for margins and to derive content widths.
	 */
	int verticalPadding;
	int horizontalPadding;

	private View noteTopSpacer;
	private View recommendTopSpacer;

	/**
	 * Two like icons with bounds fixed to their bitmap size. bindDetail swaps between them
	 * according to detail.isLiked().
	 */
	Drawable likeDrawableNormal;
	Drawable likeDrawableSelected;

	LoadingOverlay pageHelper;
	/**
	 * Created in onResume, not onCreate, so onKeyDown and the expert-card click depend on onResume
	 * having already run.
	 */
	private ExpertPopup speechHelper;
	ReadPromptPopup keyHelper;
	XbResOutlinkReceiver outlinkReceiver;

	View failedView;
	private TextView failedText;
	private ProgressDialog progressDialog;

	/**
	 * Set to true only inside loadDetail. While it stays true, every further loadDetail call,
	 * including a retry tap, does nothing.
	 */
	boolean loading = false;
	/**
	 * Built during field initialisation and given this activity. loadDetail posts MSG_START to it.
	 */
	UiHandler handler = new UiHandler(this);

	/**
	 * The loading flag and the synchronized method together keep a second load from starting while
	 * one is in flight; a retry tap on the failure view while loading does nothing. MSG_START goes
	 * to the UI handler before the background task is queued, and the delay is handed to the task
	 * itself.
	 */
	private synchronized void loadDetail(int delay) {
		if (!loading) {
			loading = true;
			handler.sendEmptyMessage(UiHandler.MSG_START);
			DisplayProvider.EXECUTOR.execute(new LoadDetailTask(this, delay));
		}
	}

	/**
	 * Shows the failure panel with a message. Tapping that panel routes through onClick to
	 * loadDetail(0).
	 */
	void showFailedMessage(String message) {
		failedView.setVisibility(View.VISIBLE);
		failedText.setText(message);
	}

	/**
	 * The dialog is created once, made non-cancelable at that point, and reused. The cancelable
	 * argument is passed to setIndeterminate, not to setCancelable.
	 */
	private void showProgress(String message, boolean cancelable) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
		}
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(cancelable);
		// Calling this while the dialog is already showing only changes its message.
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * Shows a blocking wait dialog, then queues LikeTask with the requested state. onClick always
	 * asks for the opposite of the current liked state.
	 */
	private void toggleLike(boolean like) {
		showProgress("请稍等···", false);
		DisplayProvider.EXECUTOR.execute(new LikeTask(this, like));
	}

	/**
	 * Draws an age badge. Equal bounds give "3", low above high gives "6+", otherwise "3-6". The
	 * text is drawn in white bold 18 px onto a copy of the badge background, then the result is
	 * scaled so its height is 40 px times the screen scale.
	 */
	private Drawable createAgeDrawable(int low, int high) {
		String txt;
		if (low == high) {
			txt = "" + low;
		} else if (low > high) {
			txt = "" + low + "+";
		} else
			txt = "" + low + "-" + high;

		Bitmap ageBg = BitmapFactory.decodeStream(this.getResources()
				.openRawResource(R.drawable.baike_list_age_bg));
		int m = ageBg.getWidth();
		int n = ageBg.getHeight();

		Bitmap ageIcon = Bitmap.createBitmap(m, n, Bitmap.Config.ARGB_8888);
		Canvas ageIconCanvas = new Canvas(ageIcon);

		Paint p = new Paint();
		p.setDither(true);
		p.setFilterBitmap(true);
		ageIconCanvas.drawBitmap(ageBg, new Rect(0, 0, m, n), new Rect(0, 0, m,
				n), p);
		p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		p.setTextSize((float) 18);
		p.setTypeface(Typeface.DEFAULT_BOLD);
		p.setColor(Color.WHITE);
		// The x offset roughly centres the text by its length: 4 characters → 21, 3 → 25, 2 → 29,
		// 1 → 34, and anything longer keeps 21. For example, "3-6" has length 3 and is drawn at x
		// 25, baseline 19.
		int dslyIndex = 21;
		if (txt.length() == 4) {
			dslyIndex = 21;
		} else if (txt.length() == 3) {
			dslyIndex = 25;
		} else if (txt.length() == 2) {
			dslyIndex = 29;
		} else if (txt.length() == 1) {
			dslyIndex = 34;
		}
		ageIconCanvas.drawText(txt, dslyIndex, (float) 19, p);
		ageIconCanvas.save(Canvas.ALL_SAVE_FLAG);
		ageIconCanvas.restore();

		Drawable ageDrawable = new BitmapDrawable(this.getResources(), ageIcon);
		// z scales the badge so its height becomes 40 px times the screen scale. For example, with
		// scale 1.5 and a 60×40 background, z = 1.5 and the bounds become 90×60.
		float z = AppManager.getScale(this) * 40F / n;
		ageDrawable.setBounds(0, 0, (int) (z * m), (int) (z * n));
		return ageDrawable;
	}

	/**
	 * Base sizes in pixels at scale 1. Where they are used, they are multiplied by
	 * AppManager.getScale.
	 */
	private static final int TITLE_TEXT_SIZE = 40;
	private static final int AGE_TEXT_SIZE = 18;
	private static final int NAME_TEXT_SIZE = 35;
	private static final int BRIEF_TEXT_SIZE = 32;
	private static final int ACTION_TEXT_SIZE = 35;
	private static final int CONTENT_TEXT_SIZE = 32;
	private static final int EXPERT_ICON_SIZE = 105;
	private static final int IDEA_TEXT_SIZE = 35;

	/**
	 * Looks up the views and applies scaled paddings, margins, colours, text sizes and compound
	 * icons. It then picks the section title images by type. It must run after setContentView and
	 * after noteRadius has been read.
	 */
	private void initViews() {

		// The bottom bar with share, comment and like is hidden for types 1 and 2. bindDetail
		// makes the same choice again when data arrives.
		if (baikeType == 1
				|| baikeType == 2) {
			findViewById(R.id.baike_detail_bottom).setVisibility(View.GONE);
		} else {
			findViewById(R.id.baike_detail_bottom).setVisibility(View.VISIBLE);
		}

		float scale = AppManager.getScale(this);
		verticalPadding = (int) (30F * scale);
		horizontalPadding = (int) (30F * scale);
		// The wider 43 px padding is used on the outer edges of the share and like buttons and on
		// the section title images.
		int secondHorizontalPadding = (int) (43F * scale);

		titleView = (TextView) findViewById(R.id.baike_detail_tv_title);
		titleView.setTextColor(0xFF333333);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale * TITLE_TEXT_SIZE);
		titleView.setPadding(horizontalPadding, verticalPadding,
				horizontalPadding, verticalPadding / 2);

		detailImage = (ImageView) findViewById(R.id.baike_detail_img_detail);
		detailImage.setBackgroundColor(0xFFCCCCCC);
		LinearLayout.LayoutParams detailImageLp = (LinearLayout.LayoutParams) detailImage
				.getLayoutParams();
		// The picture spans the screen width minus both side paddings.
		int detailImageWith = AppManager.getScreenWidth(this)
				- horizontalPadding * 2;
		detailImageLp.width = detailImageWith;
		// Keeps a 708:400 width-to-height ratio. For example, a 720 px screen at scale 1 gives
		// width 660 and height 660*400/708 = 372 after integer division.
		detailImageLp.height = detailImageWith * 400 / 708 ;
		detailImageLp.leftMargin = horizontalPadding;
		detailImageLp.rightMargin = horizontalPadding;

		expertIdeaTitle = (ImageView) findViewById(R.id.baike_detail_img_expertidea_title);
		expertIdeaTitle.setPadding(secondHorizontalPadding, (int) (36F * scale), 0, (int) (26F * scale));

		View expertview = findViewById(R.id.baike_detail_rl_expertview);
		expertview.setPadding(horizontalPadding / 2, verticalPadding / 2,
				horizontalPadding / 2, verticalPadding / 2);
		((LinearLayout.LayoutParams) expertview.getLayoutParams()).setMargins(
				horizontalPadding, 0, horizontalPadding, 0);
		expertview.setOnClickListener(this);

		expertIcon = (ImageView) findViewById(R.id.baike_detail_img_experticon);
		int expertIconSize = (int) (EXPERT_ICON_SIZE * scale);
		expertIcon.getLayoutParams().width = expertIconSize;
		expertIcon.getLayoutParams().height = expertIconSize;

		expertNameView = (TextView) findViewById(R.id.baike_detail_tv_expertname);
		expertNameView.setTextColor(0xFF333333);
		expertNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, NAME_TEXT_SIZE * scale);
		expertNameView.setPadding(horizontalPadding / 2, 0,
				horizontalPadding / 2, 0);

		expertBriefView = (TextView) findViewById(R.id.baike_detail_tv_expertbrief);
		expertBriefView.setTextColor(0xff666666);
		expertBriefView.setTextSize(TypedValue.COMPLEX_UNIT_PX, BRIEF_TEXT_SIZE * scale);
		expertBriefView.setPadding(horizontalPadding / 2, verticalPadding / 2,
				horizontalPadding / 2, 0);

		expertIdeaLayout = (LinearLayout) findViewById(R.id.baike_detail_ll_expertidea);
		((LinearLayout.LayoutParams) expertIdeaLayout.getLayoutParams())
				.setMargins(horizontalPadding, verticalPadding,
						horizontalPadding, verticalPadding);

		noteTopSpacer = findViewById(R.id.baike_detail_pview_note);
		((LinearLayout.LayoutParams) noteTopSpacer.getLayoutParams()).topMargin = verticalPadding / 5;

		noteTitle = (ImageView) findViewById(R.id.baike_detail_img_note_title);
		noteTitle.setPadding(secondHorizontalPadding, (int) (13F * scale), 0, (int) (10F * scale));

		noteLayout = (LinearLayout) findViewById(R.id.baike_detail_ll_note);
		noteLayout
				.setBackgroundResource(R.drawable.baike_detail_note_bg);
		// The note box is padded by noteRadius on every side. bindDetail subtracts this padding
		// twice when it computes the width for the note content.
		noteLayout.setPadding(noteRadius, noteRadius, noteRadius, noteRadius);
		LinearLayout.LayoutParams noteLp = (LinearLayout.LayoutParams) noteLayout
				.getLayoutParams();
		noteLp.setMargins(horizontalPadding, 0, horizontalPadding, (int)(20F*scale));

		recommendTopSpacer = findViewById(R.id.baike_detail_pview_recommend);
		((LinearLayout.LayoutParams) recommendTopSpacer.getLayoutParams()).topMargin = verticalPadding / 5;

		recommendTitle = (ImageView) findViewById(R.id.baike_detail_img_recommend_title);
		recommendTitle.setPadding(secondHorizontalPadding, (int) (10F * scale), 0, (int) (27F * scale));

		recommendLayout = (LinearLayout) findViewById(R.id.baike_detail_ll_recommend);
		LinearLayout.LayoutParams recommendLp = (LinearLayout.LayoutParams) recommendLayout
				.getLayoutParams();
		recommendLp.setMargins(horizontalPadding, 0, horizontalPadding,
				(int)(20F*scale));

		shareButton = (TextView) findViewById(R.id.baike_detail_tv_share);
		shareButton.setPadding(secondHorizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
		shareButton.setTextColor(0xFFCCCCCC);
		shareButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ACTION_TEXT_SIZE * scale);
		shareButton.setText("分享");
		shareButton.setOnClickListener(this);

		Resources r = this.getResources();
		Bitmap b = AppManager.decodeResource(r, R.drawable.baike_share);
		Drawable d = new BitmapDrawable(r, b);
		d.setBounds(0, 0, b.getWidth(), b.getHeight());
		shareButton.setCompoundDrawablePadding((int) (scale * 7));
		shareButton.setCompoundDrawables(d, null, null, null);

		postButton = (TextView) findViewById(R.id.baike_detail_tv_post);
		postButton.setPadding(horizontalPadding, verticalPadding,horizontalPadding, verticalPadding);
		postButton.setTextColor(0xFFCCCCCC);
		postButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ACTION_TEXT_SIZE * scale);
		postButton.setText("评论");
		postButton.setOnClickListener(this);

		b = AppManager.decodeResource(r, R.drawable.baike_post);
		d = new BitmapDrawable(r, b);
		d.setBounds(0, 0, b.getWidth(), b.getHeight());
		postButton.setCompoundDrawablePadding((int) (scale * 7));
		postButton.setCompoundDrawables(d, null, null, null);

		// The comment button disappears entirely when comments are disabled in BaikeConfig.
		if (BaikeConfig.isCommentDisabled()) {
			postButton.setVisibility(View.GONE);
		}

		likeButton = (TextView) findViewById(R.id.baike_detail_tv_like);
		likeButton.setPadding(horizontalPadding, verticalPadding, secondHorizontalPadding, verticalPadding);
		likeButton.setTextColor(0xFFCCCCCC);
		likeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ACTION_TEXT_SIZE * scale);
		likeButton.setOnClickListener(this);

		b = AppManager.decodeResource(r, R.drawable.baike_like_normal);
		likeDrawableNormal = new BitmapDrawable(r, b);
		likeDrawableNormal.setBounds(0, 0, b.getWidth(), b.getHeight());

		b = AppManager.decodeResource(r, R.drawable.baike_like_selected);
		likeDrawableSelected = new BitmapDrawable(r, b);
		likeDrawableSelected.setBounds(0, 0, b.getWidth(), b.getHeight());
		likeButton.setCompoundDrawablePadding((int) (scale * 7));
		// Starts with the un-liked icon until bindDetail knows the real state.
		likeButton.setCompoundDrawables(likeDrawableNormal, null, null, null);

		failedView = findViewById(R.id.baike_detail_ll_getfailed);
		failedView.setOnClickListener(this);
		failedText = (TextView) findViewById(R.id.baike_detail_tv_getfailed);
		
		// Type 1 uses the lesson variants of all three section titles. Type 2 and every other type
		// share the same default set.
		if (baikeType == 1) {
			expertIdeaTitle.setImageBitmap(AppManager.decodeResource(
					this.getResources(), R.drawable.baike_detail_title_expertidea_lesson));
			noteTitle.setImageBitmap(AppManager.decodeResource(
					this.getResources(), R.drawable.baike_detail_title_note_lessom));
			recommendTitle.setImageBitmap(AppManager.decodeResource(
					this.getResources(), R.drawable.baike_detail_title_recommend_lesson));
		} else if (baikeType == 2) {
			expertIdeaTitle.setImageBitmap(AppManager.decodeResource(
					this.getResources(), R.drawable.baike_detail_title_expertidea));
			noteTitle.setImageBitmap(AppManager.decodeResource(
					this.getResources(), R.drawable.baike_detail_title_note));
			recommendTitle.setImageBitmap(AppManager.decodeResource(
					this.getResources(), R.drawable.baike_detail_title_recommend));
		} else {
			expertIdeaTitle.setImageBitmap(AppManager.decodeResource(
					this.getResources(), R.drawable.baike_detail_title_expertidea));
			noteTitle.setImageBitmap(AppManager.decodeResource(
					this.getResources(),
					R.drawable.baike_detail_title_note));
			recommendTitle.setImageBitmap(AppManager.decodeResource(
					this.getResources(), R.drawable.baike_detail_title_recommend));
		}

	}
	
	/**
	 * Does nothing if the dialog was never created or is not showing. It is package-private so
	 * helpers in the package can close the wait dialog.
	 */
	final void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	/**
	 * Rebuilds the recommendation area from scratch. Clearing it first keeps repeated binds from
	 * stacking duplicate views. Up to four blocks are added in a fixed order: header item, item
	 * list, extra item, extra item list. Only blocks that follow an earlier added block get a top
	 * gap. For example, with only the list and the extra item present, the list gets no gap and
	 * the video view gets the inset.
	 */
	private void addInsetViews() {
		// Despite its name, margin holds the content width (screen minus both side paddings), and
		// each inset view is given this width.
		int margin = AppManager.getScreenWidth(this) - horizontalPadding * 2;
		int inset = (int) (20F * AppManager.getScale(this));

		recommendLayout.removeAllViews();
		boolean needTopMargin = false;

		if (detail.getHeaderItem() != null) {
			InsetDorveTraView libraryView = new InsetDorveTraView(this);
			libraryView.bindData(detail.getHeaderItem(), margin);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					margin, LinearLayout.LayoutParams.WRAP_CONTENT);
			libraryView.setLayoutParams(llp);
			recommendLayout.addView(libraryView);
			needTopMargin = true;
		}

		if (detail.getItems() != null && detail.getItems().size() > 0) {
			InsetTingTingViews seedView = new InsetTingTingViews(this);
			seedView.bindData(detail.getItems(), margin);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					margin, LinearLayout.LayoutParams.WRAP_CONTENT);
			if (needTopMargin)
				llp.topMargin = inset;
			seedView.setLayoutParams(llp);
			recommendLayout.addView(seedView);
			needTopMargin = true;
		}

		if (detail.getExtraItem() != null) {
			InsetVideoView videoView = new InsetVideoView(this);
			videoView.bindData(detail.getExtraItem(), margin);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					margin, LinearLayout.LayoutParams.WRAP_CONTENT);
			if (needTopMargin)
				llp.topMargin = inset;
			videoView.setLayoutParams(llp);

			recommendLayout.addView(videoView);
			needTopMargin = true;
		}

		if (detail.getExtraItems() != null
				&& detail.getExtraItems().size() > 0) {
			InsetTopicsView seedView = new InsetTopicsView(this);
			seedView.bindData(detail.getExtraItems(), margin);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					margin, LinearLayout.LayoutParams.WRAP_CONTENT);
			if (needTopMargin)
				llp.topMargin = inset;
			seedView.setLayoutParams(llp);
			recommendLayout.addView(seedView);
		}
	}

	protected int getStatPageId() {
		return 208;
	}

	/**
	 * Levels 1 to 5 map to their own icons, and any other value falls back to the unknown-level
	 * icon. The bitmap keeps its aspect ratio at the requested height: for example, a 60×30 icon
	 * at height 45 gives scale 1.5 and bounds 90×45.
	 */
	public Drawable getExpertLevelDrawable(int level, int height) {
		Drawable levelDrawable;
		int icon;
		switch (level) {
		case 1:
			icon = R.drawable.baike_expert_level_1;
			break;
		case 2:
			icon = R.drawable.baike_expert_level_2;
			break;
		case 3:
			icon = R.drawable.baike_expert_level_3;
			break;
		case 4:
			icon = R.drawable.baike_expert_level_4;
			break;
		case 5:
			icon = R.drawable.baike_expert_level_5;
			break;
		default:
			icon = R.drawable.baike_expert_level_unkown;
			break;
		}
		Bitmap b = BitmapFactory.decodeStream(this.getResources()
				.openRawResource(icon));
		float scale = (float) height / b.getHeight();
		levelDrawable = new BitmapDrawable(this.getResources(), b);
		levelDrawable.setBounds(0, 0, (int) (b.getWidth() * scale), height);
		return levelDrawable;
	}

	/**
	 * Fills every section from detail. Text placeholders in the title and expert name are replaced
	 * by image spans, and each optional section is shown or hidden by its has* check. It can run
	 * more than once, because the recommendation area is cleared before it is refilled.
	 */
	public void bindDetail() {
		float scale = AppManager.getScale(this);

		int scaleWidth = AppManager.getScreenWidth(this);

		if (baikeType == 1
				|| baikeType == 2) {
			findViewById(R.id.baike_detail_bottom).setVisibility(View.GONE);
		} else {
			findViewById(R.id.baike_detail_bottom).setVisibility(View.VISIBLE);
		}

		findViewById(R.id.baike_detail_sv_content).setVisibility(View.VISIBLE);

		// A value of -1 means a span range has not been set.
		int start_age = -1;
		int end_age = -1;
		int start_recommed = -1;
		int end_recommed = -1;
		SpannableStringBuilder titleBuilder = new SpannableStringBuilder();
		if (detail.isRecommended()) {
			start_recommed = 0;
			titleBuilder.append("[推荐]");
			end_recommed = titleBuilder.length();
		}
		titleBuilder.append(detail.getTitle());
		start_age = titleBuilder.length();
		// The age placeholder is added only for encyclopedia entries. For types 1 and 2, start_age
		// equals end_age, so the age span covers no characters.
		if (baikeType != 1
				&& baikeType != 2) {
			titleBuilder.append("[age_" + detail.getMinAge() + "-" + detail.getMaxAge() + "]");
		}
		end_age = titleBuilder.length();
		if (start_recommed != -1 && end_recommed != -1) {
			Drawable dr = this.getResources().getDrawable(
					R.drawable.baike_list_recomment);
			int height = titleView.getLineHeight();
			// The icon width follows its intrinsic ratio at the title's line height. For example,
			// an 80×40 icon with a 30 px line height gets width 60.
			int width = height * dr.getIntrinsicWidth()
					/ dr.getIntrinsicHeight();
			dr.setBounds(0, 0, width, height);
			titleBuilder.setSpan(new ImageSpan(dr, ImageSpan.ALIGN_BOTTOM),
					start_recommed, end_recommed, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (start_age != -1 && end_age != -1) {
			titleBuilder.setSpan(new ImageSpan(
					createAgeDrawable(detail.getMinAge(), detail.getMaxAge()),
					ImageSpan.ALIGN_BASELINE), start_age, end_age, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		titleView.setText(titleBuilder);
		
		likeButton.setText(detail.getLikeCount());
		if (detail.isLiked()) {
			likeButton.setCompoundDrawables(likeDrawableSelected, null, null,
					null);
		} else {
			likeButton.setCompoundDrawables(likeDrawableNormal, null, null,
					null);
		}

		if (detail.hasImage()) {
			detailImage.setVisibility(View.VISIBLE);
			// FIT_XY stretches the picture to the fixed 708:400 box that initViews set up.
			detailImage.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageLoader.displayImage(detail.getImageUrl(true), detailImage, -1, false, false, 0F);
		} else {
			detailImage.setVisibility(View.GONE);
		}

		if (detail.hasExpert()) {
			ExpertInfo expert = detail.getExpert();
			findViewById(R.id.baike_detail_rl_expertview).setVisibility(
					View.VISIBLE);
			SpannableStringBuilder nameBuilder = new SpannableStringBuilder(
					expert.getName());
			// The recommend range variables are reused here to mark the "[level:n]" placeholder
			// after the expert name, which is replaced by the level icon at the name's line
			// height.
			start_recommed = nameBuilder.length();
			nameBuilder.append("[level:" + expert.getLevel() + "]");
			end_recommed = nameBuilder.length();
			int height = expertNameView.getLineHeight();
			nameBuilder.setSpan(new ImageSpan(
					getExpertLevelDrawable(expert.getLevel(), height),
					ImageSpan.ALIGN_BOTTOM), start_recommed, end_recommed, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			expertNameView.setText(nameBuilder);
			expertBriefView.setText(expert.getBrief());
			ImageLoader.displayImage(expert.getIconUrl(), expertIcon,
					R.drawable.default_baike_experticon, true, false, 0F);
		} else {
			findViewById(R.id.baike_detail_rl_expertview).setVisibility(
					View.GONE);
		}
		if (detail.hasExpertIdea()) {
			LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) expertIdeaLayout
					.getLayoutParams();
			// The expert idea box gets a top margin only when the expert card is shown above it.
			if (detail.hasExpert())
				llp.setMargins(horizontalPadding, verticalPadding,
					horizontalPadding, verticalPadding);
			else 
				llp.setMargins(horizontalPadding, 0,
						horizontalPadding, verticalPadding);
			expertIdeaTitle.setVisibility(View.VISIBLE);
			expertIdeaLayout.setVisibility(View.VISIBLE);
			// Renders at 35 px times scale into the content width, which is the screen width minus
			// both side paddings.
			detail.getExpertIdea().render(expertIdeaLayout, this,
					scale * 35F, -1,
					scaleWidth - horizontalPadding * 2);
		} else {
			expertIdeaTitle.setVisibility(View.GONE);
			expertIdeaLayout.setVisibility(View.GONE);
		}

		if (detail.hasNote()) {
			findViewById(R.id.baike_detail_pview_note).setVisibility(
					View.VISIBLE);
			// The width also removes the note box's own padding. For example, a 720 px screen,
			// padding 30 and noteRadius 10 give 720 - 80 = 640.
			detail.getNote().render(
					noteLayout,
					this,
					scale * 32F,
					-1,
					scaleWidth - (horizontalPadding + noteRadius) * 2);

		} else {
			findViewById(R.id.baike_detail_pview_note).setVisibility(View.GONE);
		}
		if (detail.hasRecommend()) {
			recommendTopSpacer.setVisibility(View.VISIBLE);
			addInsetViews();
		} else {
			// Clearing here removes blocks left over from an earlier bind that did have
			// recommendations.
			recommendTopSpacer.setVisibility(View.GONE);
			recommendLayout.removeAllViews();
		}
	}

	/**
	 * Builds the fixed footer line. onCreate appends it once to the content column.
	 */
	public View createFooterView() {
		float scale = AppManager.getScale(this);
		TextView tv = new TextView(this);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale * 32F);
		tv.setTextColor(0xff666666);
		tv.setText("☆ 家庭教育从小树屋开始 ☆");
		tv.setGravity(Gravity.CENTER);
		int gap = (int) (scale * 22F);
		tv.setPadding(gap, gap, gap, gap);
		return tv;
	}
	
	private int noteRadius;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.baike_detail_tv_share:
			// The share text adds expert and expert idea only when they are present. The share
			// button only appears when the bottom bar is visible, which is not the case for types
			// 1 and 2.
			StringBuilder sb = new StringBuilder(detail.getTitle());
			ExpertInfo shareExpert = detail.getExpert();
			if (shareExpert != null)
				sb.append(":").append(shareExpert.getName()).append("(").append(shareExpert.getBrief()).append(")");
			if (detail.getExpertIdea() != null)
				sb.append("\n").append(detail.getExpertIdea().getText());
			ShareLink shareLink = new ShareLink(detail.getShareUrl(),detail.getTopicId(),detail.getTitle(),
					sb.toString(), detail.getImageUrl(false));

			SNSShareActivity.start(this, shareLink, null);
			break;
		case R.id.baike_detail_tv_post:
			// Opens the comment screen for this entry's topic id, passed under that screen's
			// literal extra key.
			Intent intent = new Intent(this, BaikeCommentActivity.class);
			intent.putExtra("com.dorvetra.baike.activity.BaikeCommentActivity.INTENT_TOPICID",
					detail.getTopicId());
			startActivity(intent);
			break;
		case R.id.baike_detail_tv_like:
			toggleLike(!detail.isLiked());
			break;
		case R.id.baike_detail_rl_expertview:
			// Types 1 and 2 both show the expert popup with the same label. Other types use the
			// popup's default form.
			if (baikeType == 1) {
				speechHelper.showExpert(detail.getExpert(), "课程简介");
			}else if (baikeType == 2) {
				speechHelper.showExpert(detail.getExpert(), "课程简介");
			}else {
				speechHelper.showExpert(detail.getExpert());
			}
			break;
		case R.id.baike_detail_ll_getfailed:
			// A retry with no delay. It is ignored if a load is already running.
			loadDetail(0);
			break;
		}
	}

	/**
	 * Order matters here: extras first, then the layout, title bar, noteRadius, initViews, footer
	 * and overlay. super.onCreate comes only after the content view exists, and the first load is
	 * queued last.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null && extras.containsKey(INTENT_BAIKEID)) {
			baikeId = extras.getString(INTENT_BAIKEID);
		}
		if (extras != null && extras.containsKey(INTENT_BAIKETYPE)) {
			baikeType = extras.getInt(INTENT_BAIKETYPE);
		}
		if (extras != null && extras.containsKey(INTENT_COURSEID)) {
			courseId = extras.getString(INTENT_COURSEID);
		}
		// finish() does not return early, so the rest of onCreate still runs for a missing id.
		if (baikeId == null || "".equals(baikeId)) {
			finish();
		}
		rootLayout = (RelativeLayout) View.inflate(this,
				R.layout.baike_layout_detail, null);
		rootLayout.setBackgroundColor(0xFFF0F0F0);
		setContentView(rootLayout);
		
		RelativeLayout titleBarContainer = (RelativeLayout) findViewById(R.id.baike_detail_rl_title);
		TitleBar titleBar = TitleBar.createTitleBar(this, titleBarContainer,
				AppManager.getScale(this), new TitleBackListener(this), true,
				false);
		if (baikeType == 1) {
			titleBar.setTitle("教  案");
		} else if (baikeType == 2) {
			titleBar.setTitle("育儿经");
		} else {
			titleBar.setTitle("百科详情");
		}
		titleBar.setId(R.id.hometitleui);
		// The share-style title icon is added for every type except 1, so type 2 also gets it.
		if (baikeType != 1) {
			titleBar.setDownloadIcon(R.drawable.park_dorvetra_detail_share, 55,50);
		}
		
		// Read before initViews because initViews pads the note box with it.
		noteRadius = getResources().getDimensionPixelSize(R.dimen.baike_detail_note_bg_radius);
		
		initViews();
		ViewGroup ll = (ViewGroup) findViewById(R.id.baike_detail_ll_content);
		ll.addView(createFooterView(), new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		pageHelper = LoadingOverlay.show(rootLayout, this);
		super.onCreate(arg0);
		// The 150 ms delay is passed into the background task. The failure-view retry uses 0.
		loadDetail(150);
	}

	@Override
	protected void onDestroy() {
		// Dismissing a showing dialog before the activity is destroyed keeps Android from
		// reporting a leaked window.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		super.onDestroy();
	}

	/**
	 * The expert popup gets the key first, then the read prompt. Only if neither consumes it does
	 * default handling such as closing the screen run.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (speechHelper.handleBackKey(keyCode, event))
			return true;

		if (keyHelper.handleBackKey(keyCode, event))
			return true;

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// Pairs with registerOutlink in onResume, so the receiver is active only while the page is
		// in the foreground.
		unregisterOutlink();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The popups and the loading overlay are obtained again on every resume, replacing the
		// earlier references.
		speechHelper = ExpertPopup.show(rootLayout, this);
		pageHelper = LoadingOverlay.show(rootLayout, this);
		keyHelper = ReadPromptPopup.show(rootLayout, this);
		registerOutlink();
		super.onResume();
	}

	public void registerOutlink() {
		// The receiver is created on the first registration and reused on later resumes.
		if (outlinkReceiver == null)
			outlinkReceiver = new XbResOutlinkReceiver(new OutlinkListener(this));
		outlinkReceiver.register(this);
	}

	public void unregisterOutlink() {
		// Relies on registerOutlink having set the receiver, which onResume always does before any
		// onPause.
		outlinkReceiver.unregister(this);
	}

	@Override
	public String getPageName() {
		return "百科-详情";
	}

}
