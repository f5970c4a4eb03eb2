/*
 * Implements a post-composing form as a RelativeLayout: title and content inputs, a paged emoji
 * picker, a strip of up to three chosen images, a grid of tags and a grid of visibility limits.
 * After inflation, onFinishInflate loads the emoji pages from EmojiManager and initLayout sizes
 * and wires every child, scaling fixed base sizes by the factor from AppManager. onClick toggles
 * the four panels: opening one hides the others, resets their buttons and the keyboard, and shows
 * the close button. The selected tag, the selected limit, the chosen image paths and the current
 * emoji page are shared state that the helper listeners and public methods read and update.
 */
package com.dorvetra.group.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.group.adapter.FacePageAdapter;
import com.dorvetra.group.adapter.ViewPagerAdapter;
import com.dorvetra.group.post.FaceEntry;
import com.dorvetra.group.post.Topic;
import com.dorvetra.group.util.BitmapUtils;
import com.dorvetra.group.constants.EmojiManager;
import com.dorvetra.park.R;
import com.dorvetra.util.AppManager;

import java.util.ArrayList;
import java.util.List;

public class PublishRelativeLayout extends RelativeLayout implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener{

	/**
	 * Base sizes in unscaled units; each use multiplies by scale and casts to int pixels, e.g.
	 * TEXT_SIZE at scale 1.5 gives 52.5 px text.
	 */
	private static final int TEXT_SIZE = 35;
	private static final int MIN_HEIGHT = 75;
	private static final int IMAGE_SIZE = 220;
	private static final int DELETE_SIZE = 40;
	private static final int TAG_WIDTH = 65;
	private static final int PANEL_HEIGHT = 290;
	private static final int MARGIN_LEFT = 22;
	private static final int RADIUS = 10;
	private static final int POINT_SIZE = 12;
	
	/**最大图片数量*/
	private static final int MAX_IMAGE_COUNT = 3;
	/**
	 * Emoji spans are drawn at the content text size times this factor, so 35 px text gives (int)
	 * 45.5 = 45 px spans.
	 */
	public static final float TEXT_SCALE = 1.3f;
	
	private EditText etTitle;
	private EditText etContent;
	/**
	 * Pager pages: a blank view first, one GridView per emoji group, then a blank view last.
	 */
	private ArrayList pageViews;
	/**
	 * One indicator point per entry of pageViews, in the same order, so pager positions index it
	 * directly.
	 */
	ArrayList pointViews;
	private LinearLayout llPoint;
	/**
	 * One FacePageAdapter per emoji group; index i here belongs to pager position i + 1 because of
	 * the leading blank page.
	 */
	private List gvAdapters;
	/**
	 * Emoji groups from EmojiManager; each entry is passed to a FacePageAdapter as its list of
	 * faces.
	 */
	private List faceGroups;
	
	View btnFace;
	View btnImage;
	ImageView tagLeft;
	ImageView tagRight;
	TextView tvTag;
	private ImageView limitLeft;
	private ImageView limitRight;
	private TextView tvLimit;
	View btnClose;
	ViewPager pagerFace;
 	View panelFace;
 	PublishCallback callback;
 	/**
 	 * Index into gvAdapters (pager position minus one), read by onItemClick to find the tapped
 	 * face.
 	 */
 	int currentPage = 0;
 	/**
 	 * Tag id currently highlighted; the value 0 is treated by setTagSelected and setTagList as no
 	 * tag chosen.
 	 */
 	public int selectedTagId = 100;
 	/**
 	 * Visibility limit currently chosen; setLimitId gives ids 0, 1 and 2 their own icon and label.
 	 */
 	public int selectedLimitId = 0;
	ImageView addImageButton;
	LinearLayout imageChooseLayout;
	FixGridLayout tagGrid;
	FixGridLayout limitGrid;
	/**
	 * Paths in the order they were added, capped at MAX_IMAGE_COUNT by addImage; each path is also
	 * the tag of its delete button.
	 */
	public ArrayList imagePaths;//保存这个topic 选择的图片本地路径
	/**
	 * Set once in initLayout; every pixel size in this class is a base constant times this value.
	 */
	float scale;
	private Context context;
	/**
	 * Set only by the Activity constructor; the XML constructors leave it null, which
	 * initFacePages checks before picking a context.
	 */
	private Activity activity;
	private PublishActionListener corpusListener;
	private OnTouchListener touchListener = new PublishTouchListener(this);
	private OnClickListener deleteListener = new PublishTagRemoveListener(this);
	
	public PublishRelativeLayout(Activity activity)
	{
		// The view is built on the application context while the activity itself is kept for scale
		// lookup and the emoji adapters.
		super(activity.getApplicationContext());
		context = activity.getApplicationContext();
		this.activity = activity;
	}
	
	public PublishRelativeLayout(Context context, AttributeSet attributeset)
	{
		super(context, attributeset);
		this.context = context;
	}
	
	public PublishRelativeLayout(Context context, AttributeSet attributeset, int defStyle)
	{
		super(context, attributeset, defStyle);
		this.context = context;
	}

	/**
	 * 选中标签，设置标签加亮
	 */
	final void selectTag(int tagId) {
		// Walks every tag view and compares its Integer tag first with the old selection, greying
		// it, then with the new id, whitening it; views matching neither are left as they are.
		// Every child must carry an Integer tag, as setTagList sets, or the unboxing throws.
		int count = tagGrid.getChildCount();
		for(int i=0; i<count; i++){
			TextView view = (TextView) tagGrid.getChildAt(i);
			if(selectedTagId==(Integer) view.getTag()){
				view.setTextColor(0xff999999);
				view.setSelected(false);
				continue;
			}
			if(tagId==(Integer) view.getTag()){
				view.setTextColor(0xffffffff);
				view.setSelected(true);
				continue;
			}
		}
		selectedTagId = tagId;
	}
	
	private void initLayout(){
		// Runs from onFinishInflate, so every findViewById below sees the inflated children; scale
		// has to be set first because all the init steps size views with it.
		scale = AppManager.getScale(activity);
		imagePaths = new ArrayList(3);
		
		// Order matters: input views find llPoint, pagerFace and imageChooseLayout, the page
		// indicator needs pageViews from initFacePages, and the pager needs both.
		initInputViews();
		initFacePages();
		initPageIndicator();
		initViewPager();
		initAddButton();
		initLimitList();
	}
	
	private void initAddButton() {
		// Corner offset for the delete icon overlap; at scale 1 it is 40 * 3 / 5 = 24, making the
		// button 196 px square with 24 px top and right margins, the same frame addImage gives
		// each picture.
		int cornerSize = (int) (DELETE_SIZE * scale) * 3 / 5;
		addImageButton = new ImageView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(int) (scale * IMAGE_SIZE) - cornerSize,
				(int) (scale *IMAGE_SIZE) - cornerSize);
		
		params.setMargins((int) (MARGIN_LEFT * scale), cornerSize, cornerSize, 0);
		addImageButton.setLayoutParams(params);
		addImageButton.setScaleType(ImageView.ScaleType.FIT_XY);
		addImageButton.setImageResource(R.drawable.group_topic_img_add);
		addImageButton.setOnClickListener(new PublishConfirmClickListener(this));
		// The add button starts as the only child of the strip; addImage inserts pictures before
		// it.
		imageChooseLayout.addView(addImageButton);
	}

	/**
	 * Finds each inflated child, scales its padding, margins, text size and size, and registers
	 * this class as click or focus listener. The LayoutParams casts require each child to sit in a
	 * RelativeLayout, else a ClassCastException is thrown. The params are edited in place without
	 * setLayoutParams, which works because this runs before the first layout pass. With scale 1.5,
	 * padding is 15 px and the square button size is (int) 112.5 = 112 px.
	 */
	@SuppressLint("NewApi")
	private void initInputViews(){
		//标题
		int padding = (int) (scale * RADIUS);
		View base = findViewById(R.id.leyuan_topic_detail_replay_rl_input);
		base.setPadding(padding, padding, padding, padding);
		pagerFace = (ViewPager)findViewById(R.id.leyuan_topic_detail_replay_vp_face);
		etTitle = (EditText)findViewById(R.id.leyuan_topic_publish_et_title);
		etTitle.setPadding(padding, padding, padding, padding);
		etTitle.setMinHeight((int) (MIN_HEIGHT * scale));
		etTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE * scale);
		RelativeLayout.LayoutParams lp = (LayoutParams) etTitle.getLayoutParams();
		lp.setMargins(0, padding, 0, 0);
		etTitle.setOnFocusChangeListener(this);
		etTitle.setOnTouchListener(touchListener);
		// Title and content get different text watchers; only the content box receives emoji
		// through onItemClick.
		etTitle.addTextChangedListener(new PublishEmojiFilter(this));
		
		//正文
		etContent = (EditText)findViewById(R.id.leyuan_topic_publish_et_content);
		etContent.setPadding(padding, padding, padding, padding);
		etContent.setMinHeight((int) (MIN_HEIGHT * scale));
		etContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE * scale);
		lp = (LayoutParams) etContent.getLayoutParams();
		lp.setMargins(0, padding, 0, padding);
		etContent.setOnFocusChangeListener(this);
		etContent.setOnTouchListener(touchListener);
		etContent.addTextChangedListener(new PublishEmojiWatcher(this));
		
		//表情
		int size = (int) (MIN_HEIGHT * scale);
		btnFace = findViewById(R.id.leyuan_topic_publish_img_face);
		lp = (LayoutParams) btnFace.getLayoutParams();
		lp.width = size;
		lp.height = size;
		btnFace.setOnClickListener(this);
		
		//配图
		btnImage = findViewById(R.id.leyuan_topic_publish_img_img);
		lp = (LayoutParams) btnImage.getLayoutParams();
		lp.width = size;
		lp.height = size;
		lp.setMargins(padding, 0, 0, 0);
		btnImage.setOnClickListener(this);
		
		//标签
		tagLeft = (ImageView)findViewById(R.id.leyuan_topic_publish_img_tag_left);
		lp = (LayoutParams) tagLeft.getLayoutParams();
		lp.width = (int) (TAG_WIDTH * scale);
		lp.height = size;
		lp.setMargins(padding, 0, 0, 0);
		tagLeft.setImageResource(R.drawable.group_topic_tag_btn_normal_l);
		tagLeft.setOnClickListener(this);
		tagRight = (ImageView)findViewById(R.id.leyuan_topic_publish_img_tag_right);
		lp = (LayoutParams) tagRight.getLayoutParams();
		lp.width = (int) (RADIUS * scale);
		lp.height = size;
		tagRight.setImageResource(R.drawable.group_topic_tag_btn_normal_r);
		tagRight.setOnClickListener(this);
		tvTag = (TextView)findViewById(R.id.leyuan_topic_publish_tv_tag);
		tvTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE * scale);
		lp = (LayoutParams) tvTag.getLayoutParams();
		lp.height = size;
		tvTag.setOnClickListener(this);
		
		//发布权限
		limitLeft = (ImageView)findViewById(R.id.leyuan_topic_publish_img_limit_left);
		lp = (LayoutParams) limitLeft.getLayoutParams();
		lp.width = (int) (TAG_WIDTH * scale);
		lp.height = size;
		lp.setMargins(padding, 0, 0, 0);
		limitLeft.setImageResource(R.drawable.group_topic_tag_btn_normal_l);
		limitLeft.setOnClickListener(this);
		limitRight = (ImageView)findViewById(R.id.leyuan_topic_publish_img_limit_right);
		lp = (LayoutParams) limitRight.getLayoutParams();
		lp.width = (int) (RADIUS * scale);
		lp.height = size;
		limitRight.setImageResource(R.drawable.group_topic_limit_btn_r);
		limitRight.setOnClickListener(this);
		tvLimit = (TextView)findViewById(R.id.leyuan_topic_publish_tv_limit);
		tvLimit.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE * scale);
		lp = (LayoutParams) tvLimit.getLayoutParams();
		lp.height = size;
		tvLimit.setOnClickListener(this);
		
		//关闭
		btnClose = findViewById(R.id.leyuan_topic_publish_img_close);
		lp = (LayoutParams) btnClose.getLayoutParams();
		lp.width = size;
		lp.height = size;
		lp.setMargins(padding, 0, 0, 0);
		btnClose.setOnClickListener(this);
		//页码相关
		llPoint = (LinearLayout)findViewById(R.id.leyuan_topic_publish_ll_point);
		lp = (LayoutParams) llPoint.getLayoutParams();
		lp.bottomMargin = padding;
		//面板
		panelFace = findViewById(R.id.leyuan_topic_publish_facechoose);
		// The face, image, tag and limit panels all share the same scaled height, so switching
		// panels keeps the form height steady.
		panelFace.getLayoutParams().height = (int) (PANEL_HEIGHT * scale);
		panelFace.setPadding(padding, padding, padding, padding/2);
		imageChooseLayout = (LinearLayout)findViewById(R.id.leyuan_topic_publish_imgchoose);
		imageChooseLayout.getLayoutParams().height = (int) (PANEL_HEIGHT * scale);
		imageChooseLayout.setPadding(padding, padding, padding, padding);
		tagGrid = (FixGridLayout)findViewById(R.id.leyuan_topic_publish_tagview);
		tagGrid.getLayoutParams().height = (int) (PANEL_HEIGHT * scale);
		tagGrid.setPadding(padding, padding, padding, padding);
		limitGrid = (FixGridLayout)findViewById(R.id.leyuan_topic_publish_limitview);
		limitGrid.getLayoutParams().height = (int) (PANEL_HEIGHT * scale);
		limitGrid.setPadding(padding, padding, padding, padding);
	}
	
	/**
	 * Builds the pager pages: blank views at both ends with one emoji grid per face group between
	 * them. Each grid has 7 columns, stretches column width (mode 2), uses a transparent selector
	 * and cache hint, and sends item taps to onItemClick. With two groups the list holds four
	 * pages, and the grids sit at positions 1 and 2.
	 */
	private void initFacePages(){
		
		pageViews = new ArrayList();
		View first = new View(context);
		first.setBackgroundColor(0x00000000);
		pageViews.add(first);
		gvAdapters = new ArrayList();
		for(int i=0; i<faceGroups.size(); i++){
			GridView view = new GridView(context);
			
			FacePageAdapter adapter = new FacePageAdapter(
					activity==null? context: activity,
					(List) faceGroups.get(i));
			view.setAdapter(adapter);
			gvAdapters.add(adapter);
			view.setOnItemClickListener(this);
			view.setNumColumns(7);
			view.setBackgroundColor(Color.TRANSPARENT);
			view.setHorizontalSpacing(1);
			view.setVerticalSpacing(1);
			view.setStretchMode(2);
			view.setCacheColorHint(0);
			// Side padding of half the radius, e.g. (int) (1 * 10 / 2) = 5 px at scale 1.
			int size = (int) (scale * RADIUS/2);
			
			view.setPadding(size, 0, size, 0);
			view.setSelector(new ColorDrawable(Color.TRANSPARENT));
	 
			view.setLayoutParams(new LayoutParams(
					LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));
			view.setGravity(Gravity.CENTER);
			pageViews.add(view);
		}
		
		View last = new View(context);
		last.setBackgroundColor(0x00000000);
		pageViews.add(last);
	}
	
	/**
	 * Adds one point per page, including the blanks, so point index equals pager position; the
	 * blank pages' points are GONE and point 1 starts selected to match the pager's initial item.
	 */
	private void initPageIndicator(){
		
		pointViews = new ArrayList();
		for(int i=0; i<pageViews.size(); i++){
			ImageView iv = new ImageView(context);
			iv.setBackgroundResource(R.drawable.leyuan_face_point_normal);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(
							android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
							android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
			int size = (int) (RADIUS * scale);
			int pointSize = (int) (POINT_SIZE * scale);
			lp.leftMargin = size;
			lp.rightMargin = size;
			lp.width = pointSize;
			lp.height = pointSize;
			llPoint.addView(iv, lp);
			if(i==0 || i==pageViews.size()-1){
				iv.setVisibility(View.GONE);
			}
			if(i==1){
				iv.setBackgroundResource(R.drawable.leyuan_face_point_selected);
			}
			pointViews.add(iv);
		}
	}
	
	private void initViewPager(){
		pagerFace.setAdapter(new ViewPagerAdapter(pageViews));
		// Starts on the first real emoji grid, skipping the leading blank; currentPage 0 names the
		// same grid in gvAdapters.
		pagerFace.setCurrentItem(1);
		currentPage = 0;
		pagerFace.setOnPageChangeListener(new PublishPageChangeListener(this));
	}
	
	/**
	 * Restores the strip to just the add button, which addImage removes when the third picture
	 * goes in; with no paths nothing is touched.
	 */
	private void clearImages(){
		if(imagePaths.size()>0){
			imagePaths.clear();
			imageChooseLayout.removeAllViews();
			imageChooseLayout.addView(addImageButton);
		}
	}
	
	/**
	 * 设置标签选中和取消
	 */
	final void setTagSelected(boolean selected) {
		// Only swaps the button images while no tag is chosen; once a tag is chosen, setTagList
		// has set the has-tag images and this leaves them.
		if(selectedTagId == 0){
			if(selected){
				tagLeft.setImageResource(R.drawable.group_topic_tag_btn_selected_l);
				tagRight.setImageResource(R.drawable.group_topic_tag_btn_selected_r);
			} else {
				tagLeft.setImageResource(R.drawable.group_topic_tag_btn_normal_l);
				tagRight.setImageResource(R.drawable.group_topic_tag_btn_normal_r);
			}
		}
	}
	
	/** 显示软键盘**/
	public void showKeyboard()
	{
		// getFocusedChild returns the direct child holding focus, which can be a container. The
		// keyboard is forced open only when the input method is not already active and some child
		// has focus.
		View v = getFocusedChild();
		InputMethodManager manager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (!manager.isActive() && null != v)
		{
			//无论如何都显示
			manager.showSoftInput(v, InputMethodManager.SHOW_FORCED);
		}
	}
	
	/**
	 * 改变当前点
	 */
	public void selectPoint(int which) {
		// which is a pager position; starting at 1 skips the leading blank point, and the trailing
		// blank's point is reset too but stays GONE.
		for(int i=1; i<pointViews.size(); i++){
			if(which==i){
				((ImageView)pointViews.get(i)).setBackgroundResource(R.drawable.leyuan_face_point_selected);
			} else {
				((ImageView)pointViews.get(i)).setBackgroundResource(R.drawable.leyuan_face_point_normal);
			}
		}
	}
	
	/**
	 * Rebuilds the tag grid from a SparseArray of id to label: three columns, 15 base units of
	 * spacing and padding, each view tagged with its id. A null array leaves the grid empty. The
	 * view whose id equals selectedTagId is drawn white and selected.
	 */
	public void setTagList(SparseArray data) {
		//填充标签
		tagGrid.removeAllViews();
		int padding = (int) (15 * scale);
		tagGrid.horizontalSpacing = padding;
		tagGrid.verticalSpacing = padding;
		tagGrid.gravity = Gravity.TOP;
		tagGrid.columnCount = 3;
		OnClickListener clickListener = new PublishTagClickListener(this, data);
		int size = data!=null? data.size(): 0;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		float textSize = TEXT_SIZE*scale;
		for(int i=0; i<size; i++){
			int key = data.keyAt(i);
			TextView tView = new TextView(context);
			tView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tView.setGravity(Gravity.CENTER);
			tView.setPadding(padding, padding, padding, padding);
			tView.setText((CharSequence) data.get(key));
			tView.setTag(key);
			tView.setLayoutParams(i==0? lp: lp2);
			tView.setOnClickListener(clickListener);
			tView.invalidate();
			tView.setBackgroundResource(R.drawable.group_tag_bg_selector);
			if(key==selectedTagId){
				tView.setTextColor(0xffffffff);
				tView.setSelected(true);
			}
			else{
				tView.setTextColor(0xff999999);
				tView.setSelected(false);
			}
			tagGrid.addView(tView);
		}
		// Stops when no tag is chosen or the chosen id is absent from the data; otherwise the tag
		// button shows the chosen label, e.g. id 5 with label "News" shows "News".
		if (selectedTagId==0 || data==null || data.get(selectedTagId)==null) return;
		//已选标签时显示标签名
		tagLeft.setImageResource(R.drawable.group_topic_tag_btn_hastag_l);
		tagRight.setImageResource(R.drawable.group_topic_tag_btn_hastag_r);
		tvTag.setPadding((int) (RADIUS*scale), 0, 0, 0);
		tvTag.setText((CharSequence) data.get(selectedTagId));
	}
	
	public String getTitle(){
		return etTitle.getText().toString();
	}
	
	public String getContent(){
		return etContent.getText().toString();
	}
	
	/**
	 * Adds a picture frame holding a scaled bitmap and a delete button at its top right. Extra
	 * calls beyond three paths are ignored before any view is built, so imagePaths and the strip
	 * stay in step.
	 */
	public void addImage(String path) {
		if(imagePaths.size()>=MAX_IMAGE_COUNT) return;
		
		imagePaths.add(path);
		//布局内容
		int imageSize = (int) (IMAGE_SIZE*scale);
		int deleteSize = (int) (DELETE_SIZE*scale);
		int radiusSize = (int) (RADIUS*scale);
		int cornerSize = deleteSize*3/5;
		// At scale 1: frame 220, delete 40, radius 10, corner 24, picture 196 px, offset 24 px
		// down and in from the right so the delete icon overlaps its corner.
		int size = imageSize - cornerSize;
		
		//外容器
		RelativeLayout iLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams oParams = new LinearLayout.LayoutParams(imageSize, imageSize);
		oParams.setMargins((int) (MARGIN_LEFT*scale), 0, 0, 0);
		iLayout.setLayoutParams(oParams);
		//图片
		ImageView iView = new ImageView(context);
		RelativeLayout.LayoutParams iParams = new RelativeLayout.LayoutParams(size, size);
		iParams.setMargins(0, cornerSize, cornerSize, 0);
		iView.setLayoutParams(iParams);
		iView.setScaleType(ImageView.ScaleType.CENTER);
		iView.setImageBitmap(BitmapUtils.loadScaledBitmap(path, size));
		iLayout.addView(iView);
		//删除按钮
		ImageView dView = new ImageView(context);
		dView.setScaleType(ImageView.ScaleType.FIT_XY);
		// The delete view is 50 px at scale 1 with 10 px left and bottom padding, leaving a 40 px
		// icon in the top-right corner of the frame.
		RelativeLayout.LayoutParams dParams = new RelativeLayout.LayoutParams(deleteSize+radiusSize, deleteSize+radiusSize);
		dParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		dView.setPadding(radiusSize, 0, 0, radiusSize);
		dView.setImageResource(R.drawable.leyuan_topic_img_del);
		// The path is the tag so the remove listener can tell which picture to drop.
		dView.setTag(path);
		dView.setLayoutParams(dParams);
		dView.setOnClickListener(deleteListener);
		iLayout.addView(dView);
		
		// The strip holds pictures followed by the add button. With one child (button only) the
		// picture goes at index 0; with two it goes at index 1, before the button; with three (two
		// pictures and the button) the button at index 2 is removed and the third picture is
		// appended, so a full strip has no add button.
		int count = imageChooseLayout.getChildCount();
		//最多三张图片
		if(imageChooseLayout.getChildCount()<3)
			imageChooseLayout.addView(iLayout, count-1);
		else if(imageChooseLayout.getChildCount()==3){
			imageChooseLayout.removeViewAt(2);
			imageChooseLayout.addView(iLayout);
		}
	}
	
	/** 隐藏软键盘**/
	public void hideKeyboard()
	{
		// Hides the keyboard using the window token of this view, and only while the input method
		// reports active.
		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive())
		{
			imm.hideSoftInputFromWindow(getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * Highlights the child whose tag equals selectedLimitId, so that field has to be set before
	 * the call, as setLimitId does; every child needs an Integer tag.
	 */
	public void updateLimitSelection(int limitId) {
		int count = limitGrid.getChildCount();
		for(int i=0; i<count; i++){
			TextView view = (TextView) limitGrid.getChildAt(i);
			if(selectedLimitId==(Integer) view.getTag()){
				view.setTextColor(0xffffffff);
				view.setSelected(true);
			}
			else {
				view.setTextColor(0xff999999);
				view.setSelected(false);
			}
		}
	}

	/**
	 * Empties both inputs and drops the chosen pictures; the title argument is not read.
	 */
	public void clearInput(String title) {
		etTitle.clearFocus();
		etTitle.setText("");
		etContent.clearFocus();
		etContent.setText("");
		clearImages();
	}

	/**
	 * Shows the limit button and stores the id. Ids 0, 1 and 2 set their icon and label; any other
	 * id is stored and highlighted but keeps the previous icon and text.
	 */
	public void setLimitId(int limitId) {
		//展示数据
		limitLeft.setVisibility(VISIBLE);
		limitRight.setVisibility(VISIBLE);
		tvLimit.setVisibility(VISIBLE);
		
		selectedLimitId = limitId;
		if(limitId==0){
			limitLeft.setImageResource(R.drawable.group_topic_limit_btn_l_open);
			tvLimit.setText(Topic.visibilityLabel(limitId));
		}else if(limitId==1){
			limitLeft.setImageResource(R.drawable.group_topic_limit_btn_l_only);
			tvLimit.setText(Topic.visibilityLabel(limitId));
		}else if(limitId==2){
			limitLeft.setImageResource(R.drawable.group_topic_limit_btn_l_closepost);
			tvLimit.setText(Topic.visibilityLabel(limitId));
		}
		updateLimitSelection(selectedLimitId);
	}

	/**
	 * Returns true only when it hid an open face panel, letting a caller tell whether a panel was
	 * open.
	 */
	public boolean hideFacePanel() {
		if(panelFace.getVisibility()==VISIBLE){
			panelFace.setVisibility(GONE);
			return true;
		}
		return false;
	}
	
	/**
	 * Returns true only when the image strip was visible and is now hidden.
	 */
	public boolean hideImagePanel(){
		if(imageChooseLayout.getVisibility()==VISIBLE){
			imageChooseLayout.setVisibility(GONE);
			return true;
		}
		return false;
	}
	
	/**
	 * Fills the limit grid the same way setTagList fills the tag grid, but from
	 * Topic.visibilityValues, labelled by Topic.visibilityLabel. A null array leaves the grid
	 * empty. Called during initLayout, when selectedLimitId is still 0.
	 */
	public void initLimitList() {
		//填充权限
		limitGrid.removeAllViews();
		int padding = (int) (15 * scale);
		limitGrid.horizontalSpacing = padding;
		limitGrid.verticalSpacing = padding;
		limitGrid.gravity = Gravity.TOP;
		limitGrid.columnCount = 3;
		OnClickListener clickListener = new PublishLimitClickListener(this);
		int[] values = Topic.visibilityValues();
		int size = values!=null? values.length: 0;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		float textSize = TEXT_SIZE*scale;
		for(int i=0; i<size; i++){
			int key = values[i];
			TextView tView = new TextView(context);
			tView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tView.setGravity(Gravity.CENTER);
			tView.setPadding(padding, padding, padding, padding);
			tView.setText(Topic.visibilityLabel(key));
			tView.setTag(key);
			tView.setLayoutParams(i==0? lp: lp2);
			tView.setOnClickListener(clickListener);
			tView.invalidate();
			tView.setBackgroundResource(R.drawable.group_tag_bg_selector);
			if(key==selectedLimitId){
				tView.setTextColor(0xffffffff);
				tView.setSelected(true);
			}
			else{
				tView.setTextColor(0xff999999);
				tView.setSelected(false);
			}
			limitGrid.addView(tView);
		}
	}
	
	public int getCurrentLimitId(){
		return selectedLimitId;
	}

	public int getMinHeight() {
		// Fixed scaled height, e.g. (int) (97 * 1.5) = 145 px.
		return (int) (97 * scale);
	}

	public void setCallback(PublishCallback callback) {
		this.callback = callback;
	}
	
	/**
	 * Each panel button toggles its panel. If the panel is open it closes with the close button
	 * and brings the keyboard back. Otherwise the keyboard is hidden, the other open panels are
	 * hidden and their buttons deselected, and the panel and close button are shown. The close
	 * button hides all panels and itself.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.leyuan_topic_publish_img_face:
			//弹出/收起表情菜单
			if(panelFace.getVisibility()==VISIBLE){
				v.setSelected(false);
				showKeyboard();
				panelFace.setVisibility(GONE);
				btnClose.setVisibility(GONE);
				return;
			}
			// The selected state marks the face button as open; other cases clear it when they
			// hide this panel.
			v.setSelected(true);
			hideKeyboard();
			if(imageChooseLayout.getVisibility()==VISIBLE){
				imageChooseLayout.setVisibility(GONE);
				btnImage.setSelected(false);
			}
			if(tagGrid.getVisibility()==VISIBLE){
				tagGrid.setVisibility(GONE);
				setTagSelected(false);
			}
			if(limitGrid.getVisibility()==VISIBLE)
				limitGrid.setVisibility(GONE);
			panelFace.setVisibility(VISIBLE);
			btnClose.setVisibility(VISIBLE);
			return;
		case R.id.leyuan_topic_publish_img_img:
			//弹出/收起相册选图菜单
			if(imageChooseLayout.getVisibility()==VISIBLE){
				v.setSelected(false);
				imageChooseLayout.setVisibility(GONE);
				btnClose.setVisibility(GONE);
				showKeyboard();
				return;
			}
			v.setSelected(true);
			hideKeyboard();
			if(panelFace.getVisibility()==VISIBLE){
				panelFace.setVisibility(GONE);
				btnFace.setSelected(false);
			}
			if(tagGrid.getVisibility()==VISIBLE){
				tagGrid.setVisibility(GONE);
				setTagSelected(false);
			}
			// The chooser callback fires only while no image is chosen, so later openings just
			// show the existing strip.
			if(callback!=null && imagePaths.size()==0)
				callback.onChooseImage();
			if(limitGrid.getVisibility()==VISIBLE)
				limitGrid.setVisibility(GONE);
			imageChooseLayout.setVisibility(VISIBLE);
			btnClose.setVisibility(VISIBLE);
			return;
		case R.id.leyuan_topic_publish_img_tag_left:
		case R.id.leyuan_topic_publish_img_tag_right:
		case R.id.leyuan_topic_publish_tv_tag:
			//弹出/收起标签菜单
			if(tagGrid.getVisibility()==VISIBLE){
				setTagSelected(false);
				tagGrid.setVisibility(GONE);
				btnClose.setVisibility(GONE);
				showKeyboard();
				return;
			}
			hideKeyboard();
			// The tag button is marked open through setTagSelected, which changes its images only
			// when no tag is chosen.
			setTagSelected(true);
			if(panelFace.getVisibility()==VISIBLE){
				panelFace.setVisibility(GONE);
				btnFace.setSelected(false);
			}
			if(imageChooseLayout.getVisibility()==VISIBLE){
				imageChooseLayout.setVisibility(GONE);
				btnImage.setSelected(false);
			}
			if(limitGrid.getVisibility()==VISIBLE)
				limitGrid.setVisibility(GONE);
			tagGrid.setVisibility(VISIBLE);
			btnClose.setVisibility(VISIBLE);
			return;
		case R.id.leyuan_topic_publish_img_limit_left:
		case R.id.leyuan_topic_publish_img_limit_right:
		case R.id.leyuan_topic_publish_tv_limit:
			//弹出/收起权限菜单
			if(limitGrid.getVisibility()==VISIBLE){
				limitGrid.setVisibility(GONE);
				btnClose.setVisibility(GONE);
				showKeyboard();
				return;
			}
			// The limit button has no selected state, so opening this panel only hides the others.
			hideKeyboard();
			if(panelFace.getVisibility()==VISIBLE){
				panelFace.setVisibility(GONE);
				btnFace.setSelected(false);
			}
			if(imageChooseLayout.getVisibility()==VISIBLE){
				imageChooseLayout.setVisibility(GONE);
				btnImage.setSelected(false);
			}
			if(tagGrid.getVisibility()==VISIBLE){
				tagGrid.setVisibility(GONE);
				setTagSelected(false);
			}
			limitGrid.setVisibility(VISIBLE);
			btnClose.setVisibility(VISIBLE);
			return;
		case R.id.leyuan_topic_publish_img_close:
			if(panelFace.getVisibility()==VISIBLE){
				panelFace.setVisibility(GONE);
				btnFace.setSelected(false);
			}
			if(imageChooseLayout.getVisibility()==VISIBLE){
				imageChooseLayout.setVisibility(GONE);
				btnImage.setSelected(false);
			}
			if(tagGrid.getVisibility()==VISIBLE){
				tagGrid.setVisibility(GONE);
				setTagSelected(false);
			}
			if(limitGrid.getVisibility()==VISIBLE)
				limitGrid.setVisibility(GONE);
			// v is the close button itself, hidden once every panel is closed.
			v.setVisibility(GONE);
			showKeyboard();
			return;
		}
	}
	
	/**
	 * Inflated children only exist from here, so the emoji pages are loaded and the whole layout
	 * set up at this point.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		faceGroups = EmojiManager.getInstance(context).pages;
		initLayout();
	}

	/**
	 * Face and image buttons are disabled while the title has focus and enabled when the content
	 * gets it, so emoji and pictures only go with the content; losing focus changes nothing.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus){
			if(v.getId()==R.id.leyuan_topic_publish_et_title){
				btnFace.setEnabled(false);
				btnImage.setEnabled(false);
			}else if(v.getId()==R.id.leyuan_topic_publish_et_content){
				btnFace.setEnabled(true);
				btnImage.setEnabled(true);
			}
		}
	}

	/**
	 * The face is looked up in gvAdapters by currentPage rather than through parent, so
	 * currentPage has to track the pager. The delete face removes a whole emoji token ending at
	 * the cursor, else one character. Example: "hi[smile]" with the cursor at 9 has "]" before it
	 * and "[" at 2, so 2 to 9 is deleted leaving "hi"; "hi" with the cursor at 2 loses only "i". A
	 * cursor at 0 deletes nothing.
	 */
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		FaceEntry item = (FaceEntry) ((FacePageAdapter)
						gvAdapters.get(currentPage))
							 .getItem(position);
		//判断是否删除
		if(item.code == R.drawable.group_topic_face_del){
	        int selection = etContent.getSelectionStart();
	        String text = etContent.getText().toString();
	        if(selection > 0){
	            String sEnd = text.substring(selection-1, selection);// 获取光标前的最后一个字符
	            int start = text.lastIndexOf("[", selection-1);// 获取光标前最后一个"["
	            if("]".equals(sEnd) && start >= 0){
	                etContent.getText().delete(start, selection);
	                return;
	            }else{
	            	etContent.getText().delete(selection-1, selection);
	            }
	        }
		}
		//插入表情文字
		if(!TextUtils.isEmpty(item.label)){
			if(corpusListener!=null)
				corpusListener.onFaceSelected(item);
			//设置spannableString
			SpannableString ss = EmojiManager.getInstance(context).createEmojiSpan(
					getContext(), item.code, item.label,
					(int)(etContent.getTextSize()*TEXT_SCALE));
			etContent.append(ss);
		}
	}

	/**
	 * The listener is notified in onItemClick before each labelled face is appended; a null
	 * listener is skipped.
	 */
	public void setOnCorpusSelectedListener(PublishActionListener listener) {
		this.corpusListener = listener;
	}
}
