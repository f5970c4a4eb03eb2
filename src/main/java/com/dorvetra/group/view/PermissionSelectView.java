/*
 * Builds, entirely in code, a picker for the reply reading permission: a translucent backdrop that
 * centres a white card holding a title, a divider, three radio rows and a footer with cancel and
 * confirm buttons. Sizes are design values multiplied by the scale passed to the constructor.
 * show(index) marks one row and makes the view visible. Row taps go to a separate option listener,
 * while onClick handles confirm, cancel and backdrop taps. Confirm passes selectedIndex (0 to 2)
 * to the PermissionSelectListener and then hides the view; cancel and backdrop taps only hide it.
 */
package com.dorvetra.group.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvetra.park.R;
import com.dorvetra.ui.StyledLabelView;
import com.dorvetra.ui.XbLayout;

/**
 * Acts as the click listener for the backdrop, the card and both footer buttons, and tells them
 * apart by view id in onClick.
 */
public class PermissionSelectView extends LinearLayout implements android.view.View.OnClickListener {

	private ImageView fullOpenRadio;
	private ImageView privateRadio;
	private ImageView denyRadio;

	/**
	 * Offset of the marked row from OPTION_ID_BASE, so 0, 1 or 2; it is reported on confirm.
	 */
	private int selectedIndex;
	private PermissionSelectListener listener;
	
	/**
	 * The row ids must stay consecutive, because selectOption derives the index as id minus
	 * OPTION_ID_BASE and show adds it back.
	 */
	private static final int OPTION_ID_OPEN		= 1300;
	private static final int OPTION_ID_PRIVATE	= 1301;
	private static final int OPTION_ID_DENY		= 1302;

	private static final int OPTION_ID_BASE		= OPTION_ID_OPEN;
	private static final int CONFIRM_BUTTON_ID	= 1303;
	private static final int CONTAINER_ID		= 1304;

	/**
	 * Design sizes in pixels at scale 1; each is multiplied by scale and truncated by the int
	 * cast.
	 */
	private static final int DIALOG_WIDTH		= 695;
	private static final int OPTION_PADDING_LEFT= 35;

	private static final int FOOTER_HEIGHT		= 115;
	private static final int BUTTON_MARGIN_X	= 50;
	private static final int BUTTON_MARGIN_Y	= 16;
	private static final int BUTTON_WIDTH		= 230;
	private static final int BUTTON_HEIGHT		= 80;

	private static final int TEXT_COLOR_DARK	= 0xff333333;
	private static final int TITLE_TEXT_SIZE	= 40;
	private static final int TITLE_HEIGHT		= 74;
	private static final int DIVIDER_MARGIN		= 18;

	private static final int OPTION_TEXT_SIZE	= 36;
	private static final int OPTION_HEIGHT		= 78;
	private static final int OPTION_ICON_SIZE	= 36;

	private static final int OPTION_TOP_MARGIN	= 10;
	private static final int OPTION_BOTTOM_MARGIN = 20;

	/**
	 * The rows use this listener rather than onClick, so row taps never reach the hide logic
	 * below.
	 */
	private OnClickListener optionClickListener = new PermissionOptionClickListener(this);

	/**
	 * Sets only selectedIndex; it builds no children and sets no listener.
	 */
	public PermissionSelectView(Context context) {
		super(context);
		this.selectedIndex = 0;
	}

	/**
	 * listener may be null, in which case confirm just hides the view.
	 */
	public PermissionSelectView(Context context, float scale, PermissionSelectListener listener) {
		super(context);

		this.listener = listener;
		
		// Alpha 0x4c black dims whatever lies behind the view, which stays GONE until show(). Its
		// own click listener makes a tap on the dimmed area close the view.
		setBackgroundColor(0x4c000000);
		setGravity(Gravity.CENTER);
		setVisibility(View.GONE);
		setOnClickListener(this);
		final LinearLayout container = new LinearLayout(context);
		container.setId(CONTAINER_ID);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setBackgroundColor(Color.WHITE);
		// Taps inside the card are handled here and ignored by the CONTAINER_ID check in onClick,
		// so they do not fall through to the backdrop and close the view.
		container.setOnClickListener(this);
		// For example, at scale 1.5 the card is (int)(695 * 1.5) = 1042 px wide, and its height
		// follows its content.
		LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
				(int)(DIALOG_WIDTH * scale), ViewGroup.LayoutParams.WRAP_CONTENT);
		container.setLayoutParams(containerParams);
		addView(container);
		
		TextView titleView = new TextView(context);
		titleView.setTextColor(TEXT_COLOR_DARK);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TITLE_TEXT_SIZE * scale);
		titleView.setGravity(Gravity.CENTER);
		titleView.setText("设置回复阅读权限");
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(TITLE_HEIGHT * scale));
		titleView.setLayoutParams(titleParams);
		container.addView(titleView);
		
		View dividerView = new View(context);
		dividerView.setBackgroundColor(Color.LTGRAY);
		// The divider is 1 px tall at every scale; only its side margins scale.
		LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
		container.addView(dividerView);
		int dividerMargin = (int)(DIVIDER_MARGIN * scale);
		dividerParams.leftMargin = dividerParams.rightMargin = dividerMargin;
		dividerView.setLayoutParams(dividerParams);
		
		
		int optionIconSize = (int)(OPTION_ICON_SIZE * scale);
		float optionTextSize = OPTION_TEXT_SIZE * scale;
		int optionPaddingLeft = (int)(OPTION_PADDING_LEFT * scale);
		// Gap between a radio icon and its label; it is not a named constant.
		int leftMargin = (int)(5 * scale);
		int topMargin = (int)(OPTION_TOP_MARGIN * scale);
		int bottomMargin = (int)(OPTION_BOTTOM_MARGIN * scale);
		
		// Rows map to selectedIndex 0, 1 and 2 in the order open, private, deny.
		final LinearLayout option1 = new LinearLayout(context);
		option1.setId(OPTION_ID_OPEN);
		option1.setOnClickListener(optionClickListener);
		option1.setPadding(optionPaddingLeft, 0, 0, 0);
		option1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		option1.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams option1Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(OPTION_HEIGHT * scale));
		// Only the first row gets a top margin and only the last row a bottom margin, which spaces
		// the group as a whole rather than each row.
		option1Params.topMargin = topMargin;
		option1.setLayoutParams(option1Params);
		container.addView(option1);
		fullOpenRadio = new ImageView(context);
		fullOpenRadio.setScaleType(ScaleType.FIT_XY);
		// All three radios share one drawable; which one looks chosen depends only on the
		// setSelected calls in selectOption.
		fullOpenRadio.setImageResource(R.drawable.group_radio_selector);
		fullOpenRadio.setLayoutParams(new LinearLayout.LayoutParams(optionIconSize, optionIconSize));
		option1.addView(fullOpenRadio);
		TextView option1Text = new TextView(context);
		option1Text.setTextColor(0xff666666);
		option1Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, optionTextSize);
		option1Text.setText("完全开放");
		LinearLayout.LayoutParams option1TextParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		option1TextParams.leftMargin = leftMargin;
		option1Text.setLayoutParams(option1TextParams);
		option1.addView(option1Text);
		
		final LinearLayout option2 = new LinearLayout(context);
		option2.setId(OPTION_ID_PRIVATE);
		option2.setOnClickListener(optionClickListener);
		option2.setPadding(optionPaddingLeft, 0, 0, 0);
		option2.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		option2.setOrientation(LinearLayout.HORIZONTAL);
		// The layout params go straight into addView, because this middle row needs no margin.
		container.addView(option2, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(OPTION_HEIGHT * scale)));
		privateRadio = new ImageView(context);
		privateRadio.setScaleType(ScaleType.FIT_XY);
		privateRadio.setImageResource(R.drawable.group_radio_selector);
		privateRadio.setLayoutParams(new LinearLayout.LayoutParams(optionIconSize, optionIconSize));
		option2.addView(privateRadio);
		TextView option2Text = new TextView(context);
		option2Text.setTextColor(0xff666666);
		option2Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, optionTextSize);
		option2Text.setText("允许发言，但只有我能看到");
		LinearLayout.LayoutParams option2TextParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		option2TextParams.leftMargin = leftMargin;
		option2Text.setLayoutParams(option2TextParams);
		option2.addView(option2Text);
		
		final LinearLayout option3 = new LinearLayout(context);
		option3.setId(OPTION_ID_DENY);
		option3.setOnClickListener(optionClickListener);
		option3.setPadding(optionPaddingLeft, 0, 0, 0);
		option3.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		option3.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams option3Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(OPTION_HEIGHT * scale));
		option3Params.bottomMargin = bottomMargin;
		option3.setLayoutParams(option3Params);
		container.addView(option3);
		denyRadio = new ImageView(context);
		denyRadio.setScaleType(ScaleType.FIT_XY);
		denyRadio.setImageResource(R.drawable.group_radio_selector);
		denyRadio.setLayoutParams(new LinearLayout.LayoutParams(optionIconSize, optionIconSize));
		option3.addView(denyRadio);
		TextView option3Text = new TextView(context);
		option3Text.setTextColor(0xff666666);
		option3Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, optionTextSize);
		option3Text.setText("不允许发言");
		LinearLayout.LayoutParams option3TextParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		option3TextParams.leftMargin = leftMargin;
		option3Text.setLayoutParams(option3TextParams);
		option3.addView(option3Text);
		
		XbLayout footerView = new XbLayout(context);
		footerView.setBackgroundColor(0xffeaeaea);
		footerView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(FOOTER_HEIGHT * scale)));
		container.addView(footerView);
		
		// Footer button geometry at scale 1: top 16, height 80, width 230, left margin 50, inside
		// a footer 115 tall.
		int top = (int)(BUTTON_MARGIN_Y * scale);
		int margin = (int)(BUTTON_MARGIN_X * scale);
		int w = (int)(BUTTON_WIDTH * scale);
		int h = (int)(BUTTON_HEIGHT * scale);
		StyledLabelView cancelView = new StyledLabelView(context);
		cancelView.backgroundColor = 0xffc5c5c5;
		cancelView.setOnClickListener(this);
		cancelView.cornerRadius = 10;
		cancelView.text = "取消";
		cancelView.gravity = Gravity.CENTER;
		// 80 * 0.4875 gives 39 px of text per unit of scale.
		cancelView.textSize = (BUTTON_HEIGHT * .4875f) * scale;
		cancelView.textColor = Color.WHITE;
		cancelView.setHilighted(0xffaaaaaa);
		// Buttons are placed with explicit layout() bounds inside the footer. At scale 1 the
		// cancel button spans x 50 to 280 and y 16 to 96.
		cancelView.layout(margin , top , margin + w , top + h);
		footerView.addView(cancelView);
		// The confirm button's right edge is fixed at 645 design px, so at scale 1 it spans x 415
		// to 645, leaving 50 px before the card's 695 px edge.
		final int right = (int)(645 * scale);
		StyledLabelView confirmView = new StyledLabelView(context);
		// This id is how onClick recognises confirm. The cancel button sets no id, so its clicks
		// take the closing branch.
		confirmView.setId(CONFIRM_BUTTON_ID)	;
		confirmView.text ="确定";
		confirmView.backgroundColor = 0xff3ca0ec;
		confirmView.setOnClickListener(this);
		confirmView.cornerRadius = 10;
		confirmView.gravity = Gravity.CENTER;
		confirmView.textSize = (BUTTON_HEIGHT * .4875f) * scale;
		confirmView.textColor = Color.WHITE;
		confirmView.setHilighted(0xffaaaaaa);
		confirmView.layout(right - w, top,right,  top + h);
		footerView.addView(confirmView);
	}
	
	/**
	 * 选择发言权限
	 */
	final void selectOption(int id){
		// Each branch selects exactly one radio. Ids outside the three option ids change nothing,
		// leaving the radios and selectedIndex as they were.
		if(id==OPTION_ID_OPEN){
			fullOpenRadio.setSelected(true);
			privateRadio.setSelected(false);
			denyRadio.setSelected(false);
			// For example, id 1300 gives selectedIndex 0.
			selectedIndex = id - OPTION_ID_BASE;
		}else if(id==OPTION_ID_PRIVATE){
			fullOpenRadio.setSelected(false);
			privateRadio.setSelected(true);
			denyRadio.setSelected(false);
			selectedIndex = id - OPTION_ID_BASE;
		}else if(id==OPTION_ID_DENY){
			fullOpenRadio.setSelected(false);
			privateRadio.setSelected(false);
			denyRadio.setSelected(true);
			selectedIndex = id - OPTION_ID_BASE;
		}
	}
	
	/**
	 * 选中指定选项并显示窗口
	 */
	public void show(int index){
		// For example, show(2) selects id 1302, the deny row. An index outside 0 to 2 leaves the
		// previous selection but still shows the view.
		selectOption(index + OPTION_ID_BASE);
		setVisibility(View.VISIBLE);
	}

	/**
	 * Returns true only when this call actually hid a visible view, so callers can tell whether
	 * the picker was open.
	 */
	public boolean hide() {
		if (getVisibility() == View.VISIBLE) {
			setVisibility(View.GONE);
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// The listener is notified before the view hides, with the index last set through
		// selectOption.
		if(v.getId() == CONFIRM_BUTTON_ID){
			if (listener != null) {
				listener.onPermissionSelected(selectedIndex);
			}
			setVisibility(View.GONE);
		}else if(v.getId() != CONTAINER_ID){
			// 点击内容区域以外或取消按钮时关闭
			setVisibility(View.GONE);
		}
	}
}
