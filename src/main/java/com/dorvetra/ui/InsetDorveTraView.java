/*
 * Builds a white card laid out from a reference design 742 units wide: a grey title bar with an
 * enter button at its right end, a horizontally scrolling strip of page images, a loading label
 * and a tappable error panel in one slot, all framed by four one-pixel divider lines. bind creates
 * every child with scale = width / 742 and starts loading the ImageResource. onSizeChanged later
 * recomputes scale from the real width, and applyScale resizes the children in place, so bind must
 * run before the view is laid out at any width other than 742. The resource's start, loaded and
 * error callbacks go to the handler as message codes 1, 2 and 3. addPageViews fills the strip with
 * one image per page.
 */
package com.dorvetra.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvetra.model.ImageResource;
import com.dorvetra.model.LoadCallback;
import com.dorvetra.park.R;
import com.dorvetra.util.ImageLoader;
import com.dorvetra.util.ResourceTypes;

public class InsetDorveTraView extends RelativeLayout implements View.OnClickListener,LoadCallback{
	/**
	 * Colours are ARGB ints. The sizes below are reference-design units, multiplied by scale
	 * wherever they are used, except the divider thickness, which stays one pixel at every scale.
	 */
	private static final int TITLE_BG_COLOR = 0xffefefef;
	private static final int TEXT_COLOR = 0xff666666;
	private static final int DIVIDER_COLOR = 0xffe7e7e7;
	private static final float WIDTH_STD = 742f; 
	private static final int HEIGHT_STD = 348;
	private static final int HEIGHT_TITLE = 66;
	private static final int TOP_STD = 66;
	private static final int TEXT_SIZE_TITLE = 35;
	private static final int LOADING_TEXT_COLOR = 0xff666666;
	private static final int LOADING_TEXT_SIZE = 35; 
	private static final int ERROR_TEXT_SIZE = 27;
	/**
	 * Page images are 477 by 280 units with a 10-unit gap. At a card width of 371 px (scale 0.5),
	 * each image is 238 by 140 px after int truncation, and the gap is 5 px.
	 */
	private static final int PIC_WIDTH_STD = 477;
	private static final int PIC_HEIGHT_STD = 280;
	private static final int PIC_GAP_STD = 10;
	private static final int PAD_WIDTH_STD = 44;
	private static final int PAD_WIDTH_STD2 = 40;
	private static final int ERROR_ICON_WIDTH_STD = 65;
	private static final int ERROR_ICON_HEIGHT_STD = 69;
	private static final int TEXT_PADDING_STD = 22;
	/**
	 * The enter button is 88 units wide (PAD_WIDTH_STD * 2) and starts at 654, so its right edge
	 * lands at 742, flush with the card's right side.
	 */
	private static final int ENTER_LEFT_STD = 654;
	private static final int ENTER_TOP_STD = 10;
	private static final int WIDTH_DIVIDER_STD = 1;
	private static final int WIDTH_ADJUST = 2;//留出左右两条边线的宽度
	
	private ImageView enterButton;
	private TextView titleView;

	/**
	 * These four are package-visible, unlike the other children. scrollView, loadingView and
	 * errorView occupy the same area below the title bar, and of them only loadingView starts
	 * visible.
	 */
	HorizontalScrollView scrollView;
	private LinearLayout pageContainer;
	TextView loadingView;
	LinearLayout errorView;
	TextView errorText;
	private ImageView errorIcon;
	
	private View leftDivider;
	private View topDivider;
	private View rightDivider;
	private View bottomDivider;
	
	/**
	 * May be null. In that case bind starts no load and the enter button does nothing.
	 */
	private ImageResource source;
	/**
	 * Current factor from reference units to pixels. applyScale compares against it, so a resize
	 * that yields the same factor changes nothing.
	 */
	private float scale = 1;
	
	/**
	 * Receives the message codes posted by the loading callbacks below.
	 */
	private InsetDorveTraHandler handler = new InsetDorveTraHandler(this);
	
	public InsetDorveTraView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public InsetDorveTraView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InsetDorveTraView(Context context) {
		super(context);
	}

	/**
	 * Recomputes every child's size and margins for a new factor s, mirroring the values bind
	 * chose, by mutating the existing LayoutParams rather than creating new ones. It dereferences
	 * the children bind creates, so it must not run with a changed factor before bind.
	 */
	private void applyScale(float s){
		if(scale != s){
			scale = s;
			
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_TITLE * s);
			// The right padding is six times the left: 132 units against 22 at scale 1.
			titleView.setPadding((int)(TEXT_PADDING_STD * s),0, (int)(TEXT_PADDING_STD * s * 6),0);
			RelativeLayout.LayoutParams lp1 = (LayoutParams) titleView.getLayoutParams();
			lp1.width = (int) (WIDTH_STD * s);
			lp1.height = (int) (HEIGHT_TITLE * s);

			enterButton.setPadding((int) (TEXT_PADDING_STD  * s), (int) (ENTER_TOP_STD * s), (int) (TEXT_PADDING_STD  * s), (int) (16  * s));
			LayoutParams lp0 = (LayoutParams) enterButton.getLayoutParams();
			lp0.width = (int) ((PAD_WIDTH_STD * 2) * s);
			lp0.height = (int) (HEIGHT_TITLE * s);
			lp0.leftMargin = (int) (ENTER_LEFT_STD * s);
			
			LayoutParams lp2 = (LayoutParams) scrollView.getLayoutParams();
			// The strip starts at x = 1 (the left margin set in bind) and ends one pixel short of
			// the card's right edge at every scale.
			lp2.width = (int) (WIDTH_STD * s) - WIDTH_ADJUST;
			lp2.height = (int) (PIC_HEIGHT_STD * s);
			// The top margin equals the title height, so the strip sits directly below the title
			// bar. At scale 1 it covers rows 66 to 345, and the bottom divider is row 347.
			lp2.topMargin = (int) (TOP_STD * s);
			
			LayoutParams lp3 = (LayoutParams) pageContainer.getLayoutParams();
			lp3.width = LayoutParams.WRAP_CONTENT;
			lp3.height = (int) (PIC_HEIGHT_STD * s);

			loadingView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LOADING_TEXT_SIZE * s);
			loadingView.setPadding((int)(TEXT_PADDING_STD * s),0, (int)(TEXT_PADDING_STD * s),0);
			RelativeLayout.LayoutParams lp4 = (LayoutParams) loadingView.getLayoutParams();
			lp4.width = (int) (WIDTH_STD * s) - WIDTH_ADJUST;
			lp4.height = (int) (PIC_HEIGHT_STD * s);
			lp4.topMargin = (int) (TOP_STD * s);
			
			loadingView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LOADING_TEXT_SIZE * s);
			loadingView.setPadding((int)(TEXT_PADDING_STD * s),0, (int)(TEXT_PADDING_STD * s),0);
			RelativeLayout.LayoutParams lp5 = (LayoutParams) loadingView.getLayoutParams();
			lp5.width = (int) (WIDTH_STD * s - WIDTH_ADJUST);
			lp5.height = (int) (HEIGHT_TITLE * s);
			lp5.topMargin = (int) (HEIGHT_STD * s - HEIGHT_TITLE * s) - WIDTH_DIVIDER_STD;
			
			RelativeLayout.LayoutParams lp6 = (LayoutParams) errorView.getLayoutParams();
			lp6.width = (int) (WIDTH_STD * s);
			// The error panel is 282 units tall, two more than the strip, and spans the full card
			// width.
			lp6.height = (int) ((PIC_HEIGHT_STD + WIDTH_ADJUST) * s);
			lp6.topMargin = (int) (TOP_STD * s);

			LinearLayout.LayoutParams lp7 = (android.widget.LinearLayout.LayoutParams) errorIcon.getLayoutParams();
			lp7.width = (int) (ERROR_ICON_WIDTH_STD * s);
			lp7.height = (int) (ERROR_ICON_HEIGHT_STD * s);
			
			errorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ERROR_TEXT_SIZE * s);

			
			RelativeLayout.LayoutParams lp9 = (LayoutParams) leftDivider.getLayoutParams();
			// Divider thickness is not scaled. The right and bottom lines are placed at the scaled
			// size minus one, so they occupy the card's last column and row; at scale 0.5 the
			// right line sits at x = 370.
			lp9.width = WIDTH_DIVIDER_STD;
			lp9.height = (int) (HEIGHT_STD * s);
			
			RelativeLayout.LayoutParams lp10 = (LayoutParams) topDivider.getLayoutParams();
			lp10.width = (int) (WIDTH_STD * s);
			lp10.height = WIDTH_DIVIDER_STD;
			
			RelativeLayout.LayoutParams lp11 = (LayoutParams) rightDivider.getLayoutParams();
			lp11.width = WIDTH_DIVIDER_STD;
			lp11.height = (int) (HEIGHT_STD * s);
			lp11.leftMargin = (int) (WIDTH_STD * s - WIDTH_DIVIDER_STD);

			RelativeLayout.LayoutParams lp12 = (LayoutParams) bottomDivider.getLayoutParams();
			lp12.width = (int) (WIDTH_STD * s);
			lp12.height = WIDTH_DIVIDER_STD;
			lp12.topMargin = (int) (HEIGHT_STD * s - WIDTH_DIVIDER_STD);
			
			// Resizes any page images already added, so a resize after addPageViews keeps them
			// matched. The first image keeps no left margin, so gaps fall only between images.
			try{
				int n = pageContainer.getChildCount();
				for(int i = 0;i < n;i++){
					View image = pageContainer.getChildAt(i);
					LinearLayout.LayoutParams lp8 = (android.widget.LinearLayout.LayoutParams) image.getLayoutParams();
					lp8.width = (int) (PIC_WIDTH_STD * s);
					lp8.height = (int) (PIC_HEIGHT_STD * s);
					if(i > 0)lp8.leftMargin = (int) (PIC_GAP_STD * s);
				}
			}catch(Exception e){}
		}
	}
	/**
	 * Replaces the strip's content with one image per page, numbered 1 through source.quality2
	 * inclusive. Each image gets its path from buildImagePath and is handed to ImageLoader.
	 * Removing all views first keeps repeated calls from stacking duplicates, and a quality2 of
	 * zero or less leaves the strip empty. Sizes use the current scale, matching what applyScale
	 * sets. It reads source without a null check, so it needs a bound resource.
	 */
	final void addPageViews(){
		pageContainer.removeAllViews();
		for(int i = 1;i <= source.quality2;i++){
			ImageView image = new ImageView(getContext());
			image.setScaleType(ScaleType.FIT_XY);
			image.setBackgroundColor(Color.LTGRAY);
			
			String page = source.buildImagePath(i);
			ImageLoader.loadImage(page,image,-1,false,false,0);
			
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams((int) (PIC_WIDTH_STD * scale), (int) (PIC_HEIGHT_STD * scale));
			if(i > 1)lp1.leftMargin = (int) (PIC_GAP_STD * scale);
			image.setLayoutParams(lp1);
			pageContainer.addView(image);
		}
	}
	
	/**
	 * Loaded callback becomes message code 2.
	 */
	@Override
	public void onLoaded() {
		handler.sendEmptyMessage(2);
	}
	/**
	 * Forwards its arguments to bind unchanged.
	 */
	public void bindData(ImageResource source, int width) {
		bind(source, width);
	}

	/**
	 * Builds the children for the given resource and pixel width, with scale = width / 742; a
	 * width of 1484 gives 2.0 and doubles every reference size. Children are added in drawing
	 * order, with the dividers last so they draw over the strip and the error panel. Loading
	 * starts only at the end, after every view exists.
	 */
	public void bind(ImageResource source,int width) {
		this.source = source;
		this.scale = width / WIDTH_STD;
		
		setBackgroundColor(Color.WHITE);
		Context c = getContext();
		
		titleView = new TextView(c);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_TITLE * scale);
		titleView.setTextColor(TEXT_COLOR);
		titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		titleView.setPadding((int)(TEXT_PADDING_STD * scale),0, (int)(TEXT_PADDING_STD * scale * 6),0);
		titleView.setBackgroundColor(TITLE_BG_COLOR);
		titleView.setText("星宝书");
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams((int) (WIDTH_STD * scale), (int) (HEIGHT_TITLE * scale));
		titleView.setLayoutParams(lp1);
		addView(titleView);

		enterButton = new ImageView(c);
		enterButton.setScaleType(ScaleType.FIT_XY);
		// The ids 1 and 2 are what onClick switches on to tell the enter button from the error
		// panel.
		enterButton.setId(1);
		enterButton.setOnClickListener(this);
		enterButton.setPadding((int) (TEXT_PADDING_STD * scale), (int) (ENTER_TOP_STD * scale), (int) (TEXT_PADDING_STD * scale), (int) (16 * scale));
		LayoutParams lp0 = new LayoutParams((int) ((PAD_WIDTH_STD * 2) * scale), (int) (HEIGHT_TITLE * scale));
		lp0.leftMargin = (int) (ENTER_LEFT_STD * scale);
		enterButton.setLayoutParams(lp0);
		enterButton.setImageResource(R.drawable.inset_media_enter);
		addView(enterButton);
		
		scrollView = new HorizontalScrollView(c);
		scrollView.setVerticalScrollBarEnabled(true);
		// The strip starts hidden, so after bind the loading label is the only content shown below
		// the title.
		LayoutParams lp2 = new LayoutParams((int) (WIDTH_STD * scale) - WIDTH_ADJUST,(int) (PIC_HEIGHT_STD * scale));
		lp2.topMargin = (int) (TOP_STD * scale);
		// Offsets the strip past the one-pixel left divider.
		lp2.leftMargin = WIDTH_DIVIDER_STD;
		scrollView.setVisibility(View.GONE);
		scrollView.setLayoutParams(lp2);
		addView(scrollView);
		
		pageContainer = new LinearLayout(c);
		pageContainer.setOrientation(LinearLayout.HORIZONTAL);
		// Wrap-content width lets the row grow with the page count, while the scroll view keeps it
		// within the card.
		LayoutParams lp3 = new LayoutParams(LayoutParams.WRAP_CONTENT,(int) (PIC_HEIGHT_STD * scale));
		pageContainer.setLayoutParams(lp3);
		scrollView.addView(pageContainer);

		loadingView = new TextView(c);
		loadingView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LOADING_TEXT_SIZE * scale);
		loadingView.setTextColor(LOADING_TEXT_COLOR);
		loadingView.setGravity(Gravity.CENTER);
		loadingView.setPadding((int)(TEXT_PADDING_STD * scale),0, (int)(TEXT_PADDING_STD * scale),0);
		RelativeLayout.LayoutParams lp4 = new LayoutParams((int) (WIDTH_STD * scale) - WIDTH_ADJUST,(int) (PIC_HEIGHT_STD * scale));
		lp4.topMargin = (int) (TOP_STD * scale);
		lp4.leftMargin = WIDTH_DIVIDER_STD;
		loadingView.setLayoutParams(lp4);
		loadingView.setText("正在加载···");
		addView(loadingView);

		errorView = new LinearLayout(c);
		errorView.setBackgroundColor(Color.WHITE);
		errorView.setOnClickListener(this);
		errorView.setId(2);
		errorView.setGravity(Gravity.CENTER);
		errorView.setOrientation(LinearLayout.HORIZONTAL);
		// Starts hidden. A tap anywhere on it restarts loading through onClick.
		errorView.setVisibility(View.GONE);
		RelativeLayout.LayoutParams lp6 = new LayoutParams((int) (WIDTH_STD * scale),(int) ((PIC_HEIGHT_STD + WIDTH_ADJUST) * scale));
		lp6.topMargin = (int) (TOP_STD * scale);
		errorView.setLayoutParams(lp6);
		addView(errorView);

		errorIcon = new ImageView(c);
		errorIcon.setScaleType(ScaleType.FIT_XY);
		LinearLayout.LayoutParams lp7 = new LinearLayout.LayoutParams((int) (ERROR_ICON_WIDTH_STD * scale), (int) (ERROR_ICON_HEIGHT_STD * scale));
		errorIcon.setLayoutParams(lp7);
		errorIcon.setImageResource(R.drawable.net_failed_icon);
		errorView.addView(errorIcon);
		
		errorText = new TextView(c);
		errorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ERROR_TEXT_SIZE * scale);
		errorText.setTextColor(LOADING_TEXT_COLOR);
		LinearLayout.LayoutParams lp8 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		errorText.setLayoutParams(lp8);
		errorText.setText("资源加载失败，点击重新加载");
		errorView.addView(errorText);

		leftDivider = new View(c);
		leftDivider.setBackgroundColor(DIVIDER_COLOR);
		RelativeLayout.LayoutParams lp9 = new LayoutParams(WIDTH_DIVIDER_STD,(int) (HEIGHT_STD * scale));
		leftDivider.setLayoutParams(lp9);
		addView(leftDivider);
		
		topDivider = new View(c);
		topDivider.setBackgroundColor(DIVIDER_COLOR);
		RelativeLayout.LayoutParams lp10 = new LayoutParams((int) (WIDTH_STD * scale),WIDTH_DIVIDER_STD);
		topDivider.setLayoutParams(lp10);
		addView(topDivider);
		
		rightDivider = new View(c);
		rightDivider.setBackgroundColor(DIVIDER_COLOR);
		RelativeLayout.LayoutParams lp11 = new LayoutParams(WIDTH_DIVIDER_STD,(int) (HEIGHT_STD * scale));
		lp11.leftMargin = (int) (WIDTH_STD * scale - WIDTH_DIVIDER_STD);
		rightDivider.setLayoutParams(lp11);
		addView(rightDivider);
		
		bottomDivider = new View(c);
		bottomDivider.setBackgroundColor(DIVIDER_COLOR);
		RelativeLayout.LayoutParams lp12 = new LayoutParams((int) (WIDTH_STD * scale),WIDTH_DIVIDER_STD);
		lp12.topMargin = (int) (HEIGHT_STD * scale - WIDTH_DIVIDER_STD);
		bottomDivider.setLayoutParams(lp12);
		addView(bottomDivider);
		
		// The listener is registered before startLoad, so callbacks from this load reach this
		// view.
		if(source != null){
			source.setListener(this);
			source.startLoad();
		}
	}

	/**
	 * Error callback becomes message code 3, carrying the error text as the message object.
	 */
	@Override
	public void onError(String msg) {
		handler.obtainMessage(3,msg).sendToTarget();
	}

	/**
	 * Start callback becomes message code 1.
	 */
	@Override
	public void onStart() {
		handler.sendEmptyMessage(1);
	}

	/**
	 * Id 1 (enter button) opens the detail screen once the resource reports loaded; otherwise it
	 * shows a toast and calls startLoad again, and it does nothing without a resource. Id 2 (error
	 * panel) restarts loading.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case 1:
			if(source == null)break;
			if(source.loaded){
				ResourceTypes.openDetail(getContext(),source);
			}else{
				Toast.makeText(getContext(),"正在加载数据···",Toast.LENGTH_SHORT).show();
				source.startLoad();
			}
			break;
		case 2:
			source.startLoad();
			break;
		}
	}

	/**
	 * A width change drives rescaling; a view 1113 px wide gives s = 1.5. Children's params are
	 * updated before the superclass call.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		float s = w / WIDTH_STD;
		applyScale(s);
		super.onSizeChanged(w, h, oldw, oldh);
	}
}
