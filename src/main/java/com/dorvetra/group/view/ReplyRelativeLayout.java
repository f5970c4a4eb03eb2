package com.dorvetra.group.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvetra.group.adapter.FacePageAdapter;
import com.dorvetra.group.adapter.ViewPagerAdapter;
import com.dorvetra.group.util.BitmapUtils;
import com.dorvetra.group.constants.EmojiManager;
import com.dorvetra.group.post.FaceEntry;
import com.dorvetra.park.R;
import com.dorvetra.util.AppManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 回复内容输入下面的区域（输入框，表情，图片）
 *
 */
public class ReplyRelativeLayout extends RelativeLayout implements View.OnClickListener,AdapterView.OnItemClickListener {
	private static final int PADDING = 10;
	private static final int ICON_SIZE = 75;
	private static final int TEXT_SIZE = 35;
	private static final int BUTTON_WIDTH = 100;

	private static final int PANEL_HEIGHT = 290;
	private static final int IMAGE_SIZE = 220;
	private static final int MARGIN = 22;
	private static final int THUMB_SIZE = 40;
	private static final int DOT_SIZE = 12;
	private static final int MAX_IMAGES = 3;
	

	private float density;
	private Activity activity = null;
	private Context context;
	
	private EditText editText;
	private View faceButton;
	private View imageButton;

	private List faceGroups;
	private List faceAdapters;
	int currentPage = 0;
	ViewPager facePager;
	ArrayList pointViews;
	private ArrayList pages;
	private LinearLayout pointLayout;

	ImageView imageAddButton;
	LinearLayout imagePanel;
	public ArrayList imagePaths;

	ReplyCallback callback;
	private View facePanel;
	private boolean postEnabled = true;
	
	public static final float TEXT_SCALE = 1.3f;
	private View.OnClickListener imageDeleteListener = new ReplyTagRemoveListener(this);
	private ReplyActionListener corpusListener;
	
	public ReplyRelativeLayout(Activity activity) {
		super(activity.getApplicationContext()); // 使用整个app的context
		this.context = activity.getApplicationContext(); // 使用整个app的context
		this.activity = activity;
	}
	public ReplyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	public ReplyRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	private void initViews() {
		density = AppManager.getScale(activity);
		imagePaths = new ArrayList(MAX_IMAGES);
		initInput();
		initFacePanel();
		initPointIndicators();
		initFacePager();
		initImageAddButton();
	}
	private void initImageAddButton() {
		int imgDel = (int) (THUMB_SIZE * density)*3/5;
		imageAddButton = new ImageView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (IMAGE_SIZE * density) - imgDel,(int) (IMAGE_SIZE * density) - imgDel);
		params.setMargins((int) (MARGIN * density), imgDel	, imgDel, 0);
		imageAddButton.setLayoutParams(params);
		imageAddButton.setScaleType(ScaleType.FIT_XY);
		imageAddButton.setImageResource(R.drawable.group_topic_img_add);
		imageAddButton.setOnClickListener(new ReplyConfirmClickListener(this));
		
		imagePanel.addView(imageAddButton);
	}

	private void initInput() {
		View input = findViewById(R.id.leyuan_topic_detail_replay_rl_input);
		int padding = (int) (PADDING * density);
		input.setPadding(padding, padding, padding, padding);
		facePager = (ViewPager) findViewById(R.id.leyuan_topic_detail_replay_vp_face);
		editText = (EditText) findViewById(R.id.leyuan_topic_detail_reply_edit);
		editText.setPadding(padding, padding, padding, padding);
		editText.setMinHeight((int) (ICON_SIZE * density));
		editText.setTextSize(TypedValue.COMPLEX_UNIT_PX,TEXT_SIZE * density);
		LayoutParams editparams = (LayoutParams) editText
				.getLayoutParams();
		editparams.setMargins(padding, 0, padding, 0);
		editText.setOnClickListener(this);
		editText.addTextChangedListener(new ReplyEmojiFilter(this));

		TextView sendButton = (TextView) findViewById(R.id.group_topic_detail_reply_send);
		sendButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,TEXT_SIZE * density);
		sendButton.setTextColor(0xff8fa1c7);
		ViewGroup.LayoutParams params = sendButton.getLayoutParams();
		params.width = (int) (BUTTON_WIDTH * density);

		int faceIconSize = (int) (ICON_SIZE * density);
		faceButton = findViewById(R.id.leyuan_topic_detail_reply_img_face);
		LayoutParams face_params = (LayoutParams) faceButton.getLayoutParams();
		face_params.width = faceIconSize;
		face_params.height = faceIconSize;
		faceButton.setOnClickListener(this);
		
		imageButton = findViewById(R.id.leyuan_topic_detail_reply_img_img);
		LayoutParams img_params = (LayoutParams) imageButton.getLayoutParams();
		img_params.width = faceIconSize;
		img_params.height = faceIconSize;
		img_params.setMargins(padding, 0, 0, 0);
		imageButton.setOnClickListener(this);

		pointLayout = (LinearLayout) findViewById(R.id.leyuan_topic_detail_reply_ll_point);
		LayoutParams point_params = (LayoutParams) pointLayout.getLayoutParams();
		point_params.bottomMargin = padding;

		facePanel = findViewById(R.id.leyuan_topic_detail_reply_facechoose);
		ViewGroup.LayoutParams panel_params = facePanel.getLayoutParams();
		panel_params.height = (int) (PANEL_HEIGHT * density);
		facePanel.setPadding(padding, padding, padding, padding / 2);

		imagePanel = (LinearLayout) findViewById(R.id.leyuan_topic_detail_reply_imgchoose);
		ViewGroup.LayoutParams image_params = imagePanel.getLayoutParams();
		image_params.height = (int) (PANEL_HEIGHT * density);
		imagePanel.setPadding(padding, padding, padding, padding);
	}

	private void initFacePanel() {
		pages = new ArrayList();
		View view_back = new View(context);
		view_back.setBackgroundColor(Color.TRANSPARENT);
		pages.add(view_back);

		faceAdapters = new ArrayList();

		for (int i = 0; i < faceGroups.size(); i++) {
			GridView gridview = new GridView(context);
			FacePageAdapter adapter = new FacePageAdapter(activity != null ? activity : context, (List) faceGroups.get(i));
			gridview.setAdapter(adapter);
			faceAdapters.add(adapter);
			gridview.setOnItemClickListener(this);
			gridview.setNumColumns(7);
			gridview.setBackgroundColor(Color.TRANSPARENT);
			gridview.setHorizontalSpacing(1);
			gridview.setVerticalSpacing(1);
			gridview.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gridview.setCacheColorHint(0);
			int padding = (int) (PADDING * density / 2);
			gridview.setPadding(padding, 0, padding, 0);
			gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
			gridview.setLayoutParams(new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			gridview.setGravity(Gravity.CENTER);
			pages.add(gridview);
		}
//		 pages add a blank view for showing the display when scroll to edge
		
		View view = new View(context);
		view.setBackgroundColor(Color.TRANSPARENT);
		pages.add(view);

	}
	private void initPointIndicators() {
		pointViews = new ArrayList();
		ImageView imageView;
		for (int i = 0; i < pages.size(); i++) {
			imageView = new ImageView(context);
			imageView.setBackgroundResource(R.drawable.leyuan_face_point_normal);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			int padding = (int) (PADDING * density);
			int point = (int) (DOT_SIZE * density);
			layoutParams.leftMargin = padding;
			layoutParams.rightMargin = padding;
			layoutParams.width = point;
			layoutParams.height = point;
			pointLayout.addView(imageView, layoutParams);
			if (i == 0 || i == (pages.size() - 1)) {
				imageView.setVisibility(View.GONE);
			}
			if (i == 1) {
				imageView.setBackgroundResource(R.drawable.leyuan_face_point_selected);
			}
			pointViews.add(imageView);
		}
	}

	private void initFacePager() {
		facePager.setAdapter(new ViewPagerAdapter(pages));
		facePager.setCurrentItem(1);
		currentPage = 0;
		facePager.setOnPageChangeListener(new ReplyPageChangeListener(this));
	}
	
	private void clearImages() {
		if(imagePaths.size()>0) {
			imagePaths.clear();
			imagePanel.removeAllViews();
			imagePanel.addView(imageAddButton);// imageAddButton 重新使用时，所以无需重新create
		}
	}

	public void showKeyboard() {
		editText.requestFocus();
		View focused = this.getFocusedChild();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (!imm.isActive()&&focused!=null) {
			imm.showSoftInput(focused,0);
		} 
	}
	public void selectPoint(int i) {
		for (int j = 1; j < pointViews.size();) {
			if (i == j) {
				((ImageView) pointViews.get(j)).setBackgroundResource(R.drawable.leyuan_face_point_selected);
			} else {
				((ImageView) pointViews.get(j)).setBackgroundResource(R.drawable.leyuan_face_point_normal);
			}
			j++;
		}
	}
	public void addImage(String path) {
		if(imagePaths.size()<MAX_IMAGES) {
			imagePaths.add(path);
			
			int imgBox = (int) (IMAGE_SIZE * density);
			int imgSize = (int) (THUMB_SIZE * density);
			int img_margin = (int) (PADDING * density);
			int imgDel = imgSize*3/5;
			int edgeSize = imgBox - imgDel;
			
			RelativeLayout imageContainer = new RelativeLayout(context);
			LinearLayout.LayoutParams container_params = new LinearLayout.LayoutParams(imgBox, imgBox);
			container_params.setMargins((int) (MARGIN * density), 0, 0, 0);
			imageContainer.setLayoutParams(container_params);
			
			ImageView image = new ImageView(context);
			
			RelativeLayout.LayoutParams image_params = new RelativeLayout.LayoutParams(edgeSize, edgeSize);
			image_params.setMargins(0, imgDel, imgDel, 0);
			image.setLayoutParams(image_params);
			image.setScaleType(ScaleType.CENTER);
			Bitmap bitmap = BitmapUtils.decodeThumbnail(path, edgeSize);
			image.setImageBitmap(bitmap);
			imageContainer.addView(image);
			
			ImageView imageRemove = new ImageView(context);
			imageRemove.setScaleType(ScaleType.FIT_XY);
			
			RelativeLayout.LayoutParams remove_params = new RelativeLayout.LayoutParams(imgSize + img_margin, imgSize + img_margin);
			remove_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			imageRemove.setPadding(img_margin, 0, 0, img_margin);
			imageRemove.setImageResource(R.drawable.leyuan_topic_img_del);
			imageRemove.setTag(path);
			imageRemove.setLayoutParams(remove_params);
			imageRemove.setOnClickListener(imageDeleteListener);

			imageContainer.addView(imageRemove);
			
			int cnt = imagePanel.getChildCount();
			if(imagePanel.getChildCount() < MAX_IMAGES) {
				imagePanel.addView(imageContainer,cnt-1);
			}
			else if(imagePanel.getChildCount() == MAX_IMAGES) {
				imagePanel.removeViewAt(imagePanel.getChildCount()-1);
				imagePanel.addView(imageContainer);
			}
		}
	}
	
	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) context
		.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(
					this.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} 
	}
	public void resetInput(String name) {
		editText.clearFocus();
		editText.setText("");
		if(name==null) name = "回复楼主";
		editText.setHint(name);
		clearImages(); // 清理输入的附件
	}
	public void setHint(String name) {
		editText.setHint(name);
	}
	public boolean hideFacePanel() {
		boolean result = false;
		if (facePanel.getVisibility() == View.VISIBLE) {
			facePanel.setVisibility(View.GONE);
			result = true;
		}
		return result;
	}
	public boolean hideImagePanel() {
		boolean result = false;
		if (imagePanel.getVisibility() == View.VISIBLE) {
			imagePanel.setVisibility(View.GONE);
			result = true;
		}
		return result;
	}
	public void requestInputFocus() {
		editText.requestFocus();
	}
	public boolean isPostEnabled() {
		return postEnabled;
	}
	public String getContent() {
		return editText.getText().toString();
	}
	public int getMinHeight() {
		return (int) (97 * density);
	}
	@Override
	public void onClick(View v) {
		if(postEnabled == Boolean.FALSE){
			Toast.makeText(context, "该话题禁止回复", Toast.LENGTH_LONG).show();
		}
		else{
			switch (v.getId()) {
			case R.id.leyuan_topic_detail_reply_img_face:
				if (facePanel.getVisibility() == View.VISIBLE) {
					v.setSelected(false);
					showKeyboard();
					facePanel.setVisibility(View.GONE);
				} else {
					v.setSelected(true);
					hideKeyboard();
					if(imagePanel.getVisibility() == View.VISIBLE) {
						imagePanel.setVisibility(View.GONE);
						imageButton.setSelected(false);

					}
					facePanel.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.leyuan_topic_detail_reply_img_img:
				if (imagePanel.getVisibility() == View.VISIBLE) {
					v.setSelected(false);
					imagePanel.setVisibility(View.GONE);
					showKeyboard();
				} else {
					v.setSelected(true);
					hideKeyboard();
					if(facePanel.getVisibility() == View.VISIBLE) {
						facePanel.setVisibility(View.GONE);
						faceButton.setSelected(false);
					}
					if(null != callback && imagePaths.size()==0) {
						callback.onImageRequested();
					}
					imagePanel.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.leyuan_topic_detail_reply_edit:
				if (facePanel.getVisibility() == View.VISIBLE) {
					facePanel.setVisibility(View.GONE);
					faceButton.setSelected(false);
				}
				if(imagePanel.getVisibility() == View.VISIBLE) {
					imagePanel.setVisibility(View.GONE);
					imageButton.setSelected(false);
				}
				break;
	
			}
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		faceGroups = EmojiManager.getInstance(context).pages;
		initViews();
	}
	@Override
	public void onItemClick(AdapterView arg0, View arg1, int position, long arg3) {
		FacePageAdapter adapter = (FacePageAdapter) faceAdapters.get(currentPage);
		FaceEntry entity = (FaceEntry) adapter.getItem(position);
		if (entity.code == R.drawable.group_topic_face_del) {
			int selection = editText.getSelectionStart();
			String text = editText.getText().toString(); // 删除光标以前字符
			if (selection > 0) {
				String text2 = text.substring(selection - 1, selection);
				if ("]".equals(text2)) {
					int start = text.lastIndexOf("[", selection - 1);
					if (start >= 0) {
						editText.getText().delete(start, selection);
						return;
					}
				}
				editText.getText().delete(selection - 1, selection);
			}
		}
		if (!TextUtils.isEmpty(entity.label)) { // 在光标位置添加
			if(corpusListener!=null) { // outer listener
				corpusListener.onFaceSelected(entity);
			}
			SpannableString faceSpan = EmojiManager.getInstance(context).createEmojiSpan(getContext(), entity.code, entity.label, (int) (editText.getTextSize() * TEXT_SCALE));
			int index = editText.getSelectionStart();// 获取光标所在位置
			Editable edit = editText.getEditableText();// 获取EditText的文字
			if (index < 0 || index >= edit.length()) {
				edit.append(faceSpan);
			} else {
				edit.insert(index, faceSpan);
			}
		}
	
	}
	public void setCallback(ReplyCallback callback) {
		this.callback = callback;
	}
	public void setOnCorpusSelectedListener(ReplyActionListener listener) {
		this.corpusListener = listener;
	}
	
	public void setPostEnabled(boolean post) {
		this.postEnabled = post;
		editText.setEnabled(post);
	}}
