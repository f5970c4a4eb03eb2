/*
 * Builds, in code, a bordered video card sized from a 742 by 483 design times a scale factor. It
 * has a grey header with title text and an enter button, and a black video area covered by a cover
 * image and a centred play button. A loading bar runs along the bottom of that area and an error
 * panel starts hidden. setData must run first: it adds the children in drawing order, so later
 * ones paint over earlier ones, then registers this view as the topic's LoadCallback and starts
 * the load. The callbacks only post message codes 1, 2 and 3 to a VideoHandler bound to this view.
 * Taps on the enter button, play button or error panel reach onClick, which opens the topic once
 * it is loaded and otherwise restarts its load, while onSizeChanged rescales the existing children
 * through applyScale.
 */
package com.dorvetra.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvetra.model.ImageResource;
import com.dorvetra.model.LoadCallback;
import com.dorvetra.park.R;
import com.dorvetra.ui.overclass.VideoView;
import com.dorvetra.util.ImageLoader;
import com.dorvetra.util.ResourceTypes;

public class InsetVideoView extends RelativeLayout implements View.OnClickListener, LoadCallback {
	private static final int DIVIDER_COLOR = 0xFFE7E7E7;
	private static final int TEXT_COLOR = 0xFF666666;
	private static final int TITLE_BG_COLOR = 0xFFEFEFEF;
	private static final int WHITE = 0xFFFFFFFF;
	private static final int OVERLAY_COLOR = 0x66000000;
	private static final int HINT_COLOR= 0xFF666666;

	/**
	 * Design units across the card; scale is the pixel width divided by this, and
	 * DESIGN_VIDEO_HEIGHT is the card's full height in the same units.
	 */
	private static final float DESIGN_WIDTH=742;//设计图大小
	private static final int DESIGN_VIDEO_HEIGHT = 483;
	private static final int TITLE_HEIGHT = 66;
	private static final int TOP_MARGIN = 66;
	private static final int TEXT_SIZE = 35;
	private static final int LOADING_TEXT_SIZE = 35;
	private static final int ERROR_TEXT_SIZE = 27;
	private static final int ICON_GAP = 44;
	private static final int ICON_PADDING = 40;
	/**
	 * Used as the size of the play icon's box in design units: the play button pads itself until
	 * only this much is left for the image.
	 */
	private static final int ENTER_BUTTON_OFFSET = 166;
	private static final int ERROR_ICON_WIDTH = 65;
	private static final int ERROR_ICON_HEIGHT = 69;
	private static final int PADDING_LEFT = 22;
	/**
	 * Left edge of the enter button in design units; the button runs from here to the card's right
	 * edge, 88 units wide.
	 */
	private static final int ENTER_BUTTON_LEFT = 654;
	private static final int PADDING_TOP = 10;
	
	/**
	 * Ids that onClick switches on; the video container's id matches no case, so taps on it reach
	 * default and do nothing.
	 */
	private static final int ID_PLAY_ROW = 2;
	private static final int ID_ENTER = 3;
	private static final int ID_ERROR = 4;
	private static final int ID_VIDEO = 5;
	
	private View leftBorder;
	private View topBorder;
	private View rightBorder;
	private View bottomBorder;
	private RelativeLayout videoContainer;
	private ImageView enterButton;
	private TextView titleView;
	private VideoView videoView;
	ImageResource topic;
	ImageView coverImage;
	ImageView playButton;
	TextView loadingText;
	LinearLayout errorLayout;
	private ImageView errorIcon;
	TextView errorText;
	/**
	 * Pixels per design unit; 1 until setData or applyScale sets it.
	 */
	private float scale = 1;
	
	public InsetVideoView(Context context) {
		super(context);
	}
	public InsetVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public InsetVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Rewrites the size and margins of each child in place with the same arithmetic as setData, so
	 * it needs setData to have run first. It returns early if the scale is unchanged, as on the
	 * first size change when the card is laid out at the width passed to setData.
	 */
	private void applyScale(float scale){
		if(this.scale == scale)
			return;
		this.scale = scale;
		RelativeLayout.LayoutParams params;
		LinearLayout.LayoutParams params2;
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE * scale);
		// A right padding of six times the left padding (132 units) keeps the title text clear of
		// the 88-unit enter button.
		titleView.setPadding((int)(PADDING_LEFT * scale), 0, (int)(PADDING_LEFT * scale * 6), 0);
		params = (RelativeLayout.LayoutParams)titleView.getLayoutParams();
		params.width = (int)(DESIGN_WIDTH * scale);
		params.height = (int)(TITLE_HEIGHT * scale);

		enterButton.setPadding((int)(PADDING_LEFT * scale), (int)(PADDING_TOP * scale)
				, (int)(PADDING_LEFT * scale), (int)((PADDING_TOP + 6) * scale));
		params = (RelativeLayout.LayoutParams)enterButton.getLayoutParams();
		params.width = (int)((DESIGN_WIDTH -ENTER_BUTTON_LEFT) * scale);
		params.height = (int)(TITLE_HEIGHT * scale);
		params.leftMargin = (int)(ENTER_BUTTON_LEFT * scale);
		
		params = (RelativeLayout.LayoutParams)videoContainer.getLayoutParams();
		// Width minus 2 with a left margin of 1 fits the video area between the two 1-px side
		// borders, and height minus 1 keeps it above the bottom border. At scale 1 it spans x
		// 1..740 and y 66..481, with the bottom border at y 482.
		params.width = (int)(DESIGN_WIDTH * scale) - 2;
		params.height = (int)((DESIGN_VIDEO_HEIGHT - TITLE_HEIGHT) * scale) - 1;
		params.topMargin = (int)(TITLE_HEIGHT * scale);
		params.leftMargin = 1;

		params = (RelativeLayout.LayoutParams)coverImage.getLayoutParams();
		params.width = (int)(DESIGN_WIDTH * scale) - 2;
		params.height = (int)((DESIGN_VIDEO_HEIGHT - TITLE_HEIGHT) * scale) - 1;
		params.topMargin = (int)(TITLE_HEIGHT * scale);
		params.leftMargin = 1;

		// Pads the full video area down to a box of ENTER_BUTTON_OFFSET units, which centres the
		// play icon. At scale 1 each side gets (742-166)/2 = 288 px, and top and bottom get
		// (417-166)/2 = 125.5, cut to 125, leaving a 166 by 167 px image area.
		playButton.setPadding((int)((DESIGN_WIDTH - ENTER_BUTTON_OFFSET) * scale / 2),
				(int)((DESIGN_VIDEO_HEIGHT - TITLE_HEIGHT - ENTER_BUTTON_OFFSET) * scale / 2),
				(int)((DESIGN_WIDTH - ENTER_BUTTON_OFFSET) * scale / 2),
				(int)((DESIGN_VIDEO_HEIGHT - TITLE_HEIGHT - ENTER_BUTTON_OFFSET) * scale / 2));
		params = (RelativeLayout.LayoutParams)playButton.getLayoutParams();
		params.topMargin=(int)(TITLE_HEIGHT * scale);
		params.width = (int)(DESIGN_WIDTH * scale);
		params.height = (int)((DESIGN_VIDEO_HEIGHT - TITLE_HEIGHT) * scale);

		loadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, LOADING_TEXT_SIZE * scale);
		loadingText.setPadding((int)(PADDING_LEFT * scale), 0
				, (int)(PADDING_LEFT * scale), 0);
		params = (RelativeLayout.LayoutParams)loadingText.getLayoutParams();
		params.width = (int)(DESIGN_WIDTH * scale - 2);
		params.height = (int)(TITLE_HEIGHT * scale);
		// A top margin of (483-66)*scale - 1 puts the 66-unit bar flush with the bottom of the
		// video area; at scale 1 it covers y 416..481.
		params.topMargin = (int)(DESIGN_VIDEO_HEIGHT * scale -
				TITLE_HEIGHT * scale) - 1;

		// The error panel covers the same region as the play button, so when visible it hides the
		// cover, the play icon and the loading bar, which were all added before it.
		params = (RelativeLayout.LayoutParams)errorLayout.getLayoutParams();
		params.width = (int)(DESIGN_WIDTH * scale);
		params.height = (int)((DESIGN_VIDEO_HEIGHT - TITLE_HEIGHT) * scale);
		params.topMargin = (int)(TITLE_HEIGHT * scale);

		params2 = (LinearLayout.LayoutParams)errorIcon.getLayoutParams();
		params2.width = (int)(ERROR_ICON_WIDTH * scale);
		params2.height = (int)(ERROR_ICON_HEIGHT * scale);
		errorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ERROR_TEXT_SIZE * scale);

		// The side borders span the card's whole 483-unit height, and nothing else sizes them, so
		// their heights are set here explicitly.
		params = (RelativeLayout.LayoutParams)leftBorder.getLayoutParams();
		params.width = 1;
		params.height = (int)(DESIGN_VIDEO_HEIGHT * scale);

		params = (RelativeLayout.LayoutParams)topBorder.getLayoutParams();
		params.width = (int)(DESIGN_WIDTH * scale);
		params.height = 1;

		params = (RelativeLayout.LayoutParams)rightBorder.getLayoutParams();
		params.width = 1;
		params.height = (int)(DESIGN_VIDEO_HEIGHT * scale);
		params.leftMargin = (int)(DESIGN_WIDTH * scale - 1);

		params = (RelativeLayout.LayoutParams)bottomBorder.getLayoutParams();
		params.width = (int)(DESIGN_WIDTH * scale);
		params.height = 1;
		// Last pixel row of the card, e.g. 483 * 0.5 - 1 = 240.5, cut to 240.
		params.topMargin = (int)(DESIGN_VIDEO_HEIGHT * scale - 1);
	}

	/** setData under the name the encyclopedia detail uses. */
	public void bindData(ImageResource topic, int totalWidth) {
		setData(topic, totalWidth);
	}

	/**
	 * Builds every child from the given width: totalWidth 371 gives scale 0.5, so the header is 33
	 * px high and the side borders 241 px, 483 * 0.5 cut down.
	 */
	public void setData(ImageResource topic, int totalWidth){
		this.topic = topic;
		this.scale = totalWidth / DESIGN_WIDTH;
		RelativeLayout.LayoutParams params;
		LinearLayout.LayoutParams params2;
		setBackgroundColor(WHITE);
		Context context = getContext();
		
		titleView = new TextView(context);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE * scale);
		titleView.setTextColor(TEXT_COLOR);
		titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		titleView.setPadding((int)(PADDING_LEFT * scale), 0, (int)(PADDING_LEFT * scale * 6), 0);
		titleView.setBackgroundColor(TITLE_BG_COLOR);
		
        titleView.setText("星宝影院");

        params = new RelativeLayout.LayoutParams((int)(DESIGN_WIDTH * scale), (int)(TITLE_HEIGHT * scale));
		titleView.setLayoutParams(params);
		addView(titleView);
		
		// Sits over the right end of the header: at scale 1 its 88 px width starts at x 654 and
		// ends at the card's right edge.
		enterButton = new ImageView(context);
		enterButton.setScaleType(ImageView.ScaleType.FIT_XY);
		enterButton.setId(ID_ENTER);
		enterButton.setOnClickListener(this);
		enterButton.setPadding((int)(PADDING_LEFT * scale), (int)(PADDING_TOP * scale)
				, (int)(PADDING_LEFT * scale), (int)((PADDING_TOP + 6) * scale));
		params = new RelativeLayout.LayoutParams(
				(int)((DESIGN_WIDTH -ENTER_BUTTON_LEFT) * scale), (int)(TITLE_HEIGHT * scale));
		params.leftMargin = (int)(ENTER_BUTTON_LEFT * scale);
		enterButton.setLayoutParams(params);
		enterButton.setImageResource(R.drawable.inset_media_enter);
		addView(enterButton);

		videoContainer = new RelativeLayout(context);
		videoContainer.setId(ID_VIDEO);
		videoContainer.setOnClickListener(this);
		videoContainer.setBackgroundColor(0xFF000000);
		params = new RelativeLayout.LayoutParams((int)(DESIGN_WIDTH * scale) - 2
				, (int)((DESIGN_VIDEO_HEIGHT - TITLE_HEIGHT) * scale) - 1);
		params.topMargin = (int)(TITLE_HEIGHT * scale);
		params.leftMargin = 1;
		videoContainer.setLayoutParams(params);
		addView(videoContainer);

		// Same rectangle as the video container and added after it, so it paints over the
		// container.
		coverImage = new ImageView(context);
		coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
		coverImage.setBackgroundColor(0xFFCCCCCC);
        ImageLoader.display(null, coverImage, -1,
                false, false, 0);
		params = new RelativeLayout.LayoutParams((int)(DESIGN_WIDTH * scale) - 2
				, (int)((DESIGN_VIDEO_HEIGHT - TITLE_HEIGHT) * scale) - 1);
		params.topMargin = (int)(TITLE_HEIGHT * scale);
		params.leftMargin = 1;
		coverImage.setLayoutParams(params);
		addView(coverImage);

		// Spans the whole video area, so all of it is a tap target, while the padding shrinks the
		// drawn icon.
		playButton = new ImageView(context);
		playButton.setScaleType(ImageView.ScaleType.FIT_XY);
		playButton.setId(ID_PLAY_ROW);
		playButton.setOnClickListener(this);
		playButton.setPadding((int)((DESIGN_WIDTH - ENTER_BUTTON_OFFSET) * scale / 2),
				(int)((DESIGN_VIDEO_HEIGHT - TITLE_HEIGHT - ENTER_BUTTON_OFFSET) * scale / 2),
				(int)((DESIGN_WIDTH - ENTER_BUTTON_OFFSET) * scale / 2),
				(int)((DESIGN_VIDEO_HEIGHT - TITLE_HEIGHT - ENTER_BUTTON_OFFSET) * scale / 2));
		params = new RelativeLayout.LayoutParams(
				(int)(DESIGN_WIDTH * scale), (int)((DESIGN_VIDEO_HEIGHT - TITLE_HEIGHT) * scale));
		params.topMargin=(int)(TITLE_HEIGHT * scale);
		playButton.setLayoutParams(params);
		playButton.setImageResource(R.drawable.inset_media_playctrl_selector);
		addView(playButton);

		// A dark bar at alpha 0x66 with white text, drawn over the bottom strip of the cover
		// image.
		loadingText = new TextView(context);
		loadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, LOADING_TEXT_SIZE * scale);
		loadingText.setTextColor(WHITE);
		loadingText.setBackgroundColor(OVERLAY_COLOR);
		loadingText.setGravity(Gravity.CENTER_VERTICAL);
		loadingText.setPadding((int)(PADDING_LEFT * scale), 0
				, (int)(PADDING_LEFT * scale), 0);
		params = new RelativeLayout.LayoutParams((int)(DESIGN_WIDTH * scale - 2)
				, (int)(TITLE_HEIGHT * scale));
		params.topMargin = (int)(DESIGN_VIDEO_HEIGHT * scale -
				TITLE_HEIGHT * scale) - 1;
		params.leftMargin = 1;
		loadingText.setLayoutParams(params);
		loadingText.setText("正在加载···");
		addView(loadingText);

		// Starts GONE; it is added after the play button and loading bar so it paints above them
		// when shown, and taps on it reach onClick as ID_ERROR.
		errorLayout = new LinearLayout(context);
		errorLayout.setBackgroundColor(WHITE);
		errorLayout.setOnClickListener(this);
		errorLayout.setId(ID_ERROR);
		errorLayout.setGravity(Gravity.CENTER);
		errorLayout.setOrientation(LinearLayout.HORIZONTAL);
		errorLayout.setVisibility(View.GONE);
		params = new RelativeLayout.LayoutParams(
                (int)(DESIGN_WIDTH * scale), (int)((DESIGN_VIDEO_HEIGHT - TITLE_HEIGHT) * scale));
        params.topMargin = (int)(TITLE_HEIGHT * scale);
		errorLayout.setLayoutParams(params);
		addView(errorLayout);
		
        errorIcon = new ImageView(context);
        errorIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        params2 = new LinearLayout.LayoutParams(
                (int)(ERROR_ICON_WIDTH * scale), (int)(ERROR_ICON_HEIGHT *scale));
        errorIcon.setLayoutParams(params2);
        errorIcon.setImageResource(R.drawable.net_failed_icon);
        errorLayout.addView(errorIcon);
        
        errorText = new TextView(context);
        errorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ERROR_TEXT_SIZE * scale);
        errorText.setTextColor(HINT_COLOR);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        errorText.setLayoutParams(params3);
        errorText.setText("资源加载失败，点击重新加载");
        errorLayout.addView(errorText);

		// The four 1-px borders are added last, so they paint above every other child.
		leftBorder = new View(context);
		leftBorder.setBackgroundColor(DIVIDER_COLOR);
		params =new RelativeLayout.LayoutParams(1, (int)(DESIGN_VIDEO_HEIGHT * scale));
		leftBorder.setLayoutParams(params);
		addView(leftBorder);

		topBorder = new View(context);
		topBorder.setBackgroundColor(DIVIDER_COLOR);
		params =new RelativeLayout.LayoutParams((int)(DESIGN_WIDTH * scale), 1);
		topBorder.setLayoutParams(params);
		addView(topBorder);

		rightBorder = new View(context);
		rightBorder.setBackgroundColor(DIVIDER_COLOR);
		params =new RelativeLayout.LayoutParams(1, (int)(DESIGN_VIDEO_HEIGHT * scale));
		params.leftMargin = (int)(DESIGN_WIDTH * scale - 1);
		rightBorder.setLayoutParams(params);
		addView(rightBorder);

		bottomBorder = new View(context);
		bottomBorder.setBackgroundColor(DIVIDER_COLOR);
		params =new RelativeLayout.LayoutParams((int)(DESIGN_WIDTH * scale), 1);
		params.topMargin = (int)(DESIGN_VIDEO_HEIGHT * scale - 1);
		bottomBorder.setLayoutParams(params);
		addView(bottomBorder);

        // A null topic leaves the card showing its loading state. onClick ignores taps while
        // topic is null.
        if (topic != null){
            topic.setListener(this);
            topic.startLoad();
        }
	}	 
	
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (titleView != null)
            applyScale( w / DESIGN_WIDTH);
        super.onSizeChanged(w, h, oldw, oldh);
    }

	@Override
	public void onStart() {
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onLoaded() {
		handler.sendEmptyMessage(2);
	}

	@Override
	public void onError(String message) {
		handler.obtainMessage(3, message).sendToTarget();
	}

    public void release(){
        if(videoView != null)
            videoView.release();
    }
    
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}	 
	
    @Override
    protected void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    }
        
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (topic == null)
            return;
        switch (id) {
        case ID_ENTER:
        case ID_PLAY_ROW:
        	if(topic.loaded)
        		ResourceTypes.openDetail(getContext(), topic);
        	else {
        		Toast.makeText(getContext(), "正在加载数据···", Toast.LENGTH_SHORT).show();
        		topic.startLoad();
        	}
            break;
        case ID_ERROR:
        	topic.startLoad();
        	break;
        default:
            break;
        }
    }

    /**
     * Created as a field initializer for every instance, so it exists before setData can register
     * this view as a listener and before any callback posts to it.
     */
    private VideoHandler handler = new VideoHandler(this);
    
}
