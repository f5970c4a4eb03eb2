package com.dorvetra.park.support;

import java.util.ArrayList;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.park.R;
import com.dorvetra.park.activity.SearchAct;
import com.dorvetra.park.support.view.TabListener;

/**
 * The blue title bar of the resource main screens: back on the left, the title, a row of tabs
 * in the middle of which one is selected, and search (unless hidden) or added option views on
 * the right. Picking a tab selects it and tells the listener its index; back does what the
 * back key does on the screen; search opens the search screen over all kinds.
 */
public class CommonMainTitleView extends RelativeLayout implements View.OnClickListener {
	private static final int BAR_HEIGHT = 110;
	private static final int TITLE_TEXT_SIZE = 40;
	private static final int TAB_TEXT_SIZE = 30;
	private static final int TAB_PADDING_H = 26;
	private static final int TAB_PADDING_V = 10;
	private static final int ICON_WIDTH = 116;
	private static final int ICON_PADDING = 32;
	private static final int COLOR_BAR = 0xff18b4ed;
	private static final int COLOR_WHITE = 0xffffffff;

	private final Activity activity;
	private final float scale;
	private final TabListener listener;
	private final TextView titleText;
	private final LinearLayout tabRow;
	private final LinearLayout optionRow;
	private final ImageView searchIcon;
	private final ArrayList<TextView> tabs = new ArrayList<TextView>();
	private int selectedIndex = 0;

	private CommonMainTitleView(Activity activity, float scale, TabListener listener, boolean hideSearch) {
		super(activity);
		this.activity = activity;
		this.scale = scale;
		this.listener = listener;
		setBackgroundColor(COLOR_BAR);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (BAR_HEIGHT * scale));
		params.addRule(ALIGN_PARENT_TOP);
		setLayoutParams(params);

		int iconWidth = (int) (ICON_WIDTH * scale);
		int iconPadding = (int) (ICON_PADDING * scale);
		ImageView back = new ImageView(activity);
		back.setId(R.id.titleuiback);
		back.setImageResource(R.drawable.park_title_back);
		back.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
		LayoutParams backParams = new LayoutParams(iconWidth, LayoutParams.MATCH_PARENT);
		backParams.addRule(ALIGN_PARENT_LEFT);
		back.setLayoutParams(backParams);
		back.setOnClickListener(this);
		addView(back);

		titleText = new TextView(activity);
		titleText.setTextColor(COLOR_WHITE);
		titleText.setSingleLine();
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TITLE_TEXT_SIZE * scale);
		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RIGHT_OF, R.id.titleuiback);
		titleParams.addRule(CENTER_VERTICAL);
		titleText.setLayoutParams(titleParams);
		addView(titleText);

		tabRow = new LinearLayout(activity);
		tabRow.setOrientation(LinearLayout.HORIZONTAL);
		tabRow.setGravity(Gravity.CENTER);
		LayoutParams tabParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tabParams.addRule(CENTER_IN_PARENT);
		tabRow.setLayoutParams(tabParams);
		addView(tabRow);

		optionRow = new LinearLayout(activity);
		optionRow.setOrientation(LinearLayout.HORIZONTAL);
		optionRow.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams optionParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		optionParams.addRule(ALIGN_PARENT_RIGHT);
		optionRow.setLayoutParams(optionParams);
		addView(optionRow);

		searchIcon = new ImageView(activity);
		searchIcon.setId(R.id.titleuisearch);
		searchIcon.setImageResource(R.drawable.park_title_search);
		searchIcon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
		searchIcon.setLayoutParams(new LinearLayout.LayoutParams(iconWidth, LinearLayout.LayoutParams.MATCH_PARENT));
		searchIcon.setOnClickListener(this);
		if (!hideSearch)
			optionRow.addView(searchIcon);
	}

	public static CommonMainTitleView create(Activity activity, ViewGroup parent, float scale, TabListener listener) {
		return createWithHideSearch(activity, parent, scale, listener, false);
	}

	public static CommonMainTitleView createWithHideSearch(Activity activity, ViewGroup parent, float scale,
			TabListener listener, boolean hideSearch) {
		CommonMainTitleView view = new CommonMainTitleView(activity, scale, listener, hideSearch);
		parent.addView(view);
		return view;
	}

	/**
	 * Shows the title and one tab per name, the one at selected marked. The listener is told of
	 * the selected tab once the bar is on screen (the screens set the tabs while still building
	 * the views the tab's list goes in), so the first tab's list loads as the screen opens.
	 */
	public void setTitleAndTabs(String title, int selected, String... names) {
		titleText.setText(title);
		tabRow.removeAllViews();
		tabs.clear();
		int padH = (int) (TAB_PADDING_H * scale);
		int padV = (int) (TAB_PADDING_V * scale);
		for (int i = 0; i < names.length; i++) {
			TextView tab = new TextView(activity);
			tab.setText(names[i]);
			tab.setTag(Integer.valueOf(i));
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, TAB_TEXT_SIZE * scale);
			tab.setPadding(padH, padV, padH, padV);
			tab.setOnClickListener(this);
			tabRow.addView(tab);
			tabs.add(tab);
		}
		select(selected);
		if (listener != null) {
			final int shown = selected;
			post(new Runnable() {
				@Override
				public void run() {
					listener.onTabSelected(shown);
				}
			});
		}
	}

	/** The same as setTitleAndTabs. */
	public void setTabs(String title, int selected, String... names) {
		setTitleAndTabs(title, selected, names);
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	/** Adds a view (e.g. an edit button) to the right end of the bar. */
	public void addOptionView(View view) {
		optionRow.addView(view);
	}

	private void select(int index) {
		selectedIndex = index;
		for (int i = 0; i < tabs.size(); i++) {
			TextView tab = tabs.get(i);
			boolean on = i == index;
			tab.setBackgroundColor(on ? COLOR_WHITE : COLOR_BAR);
			tab.setTextColor(on ? COLOR_BAR : COLOR_WHITE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.titleuiback) {
			KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
			if (!activity.onKeyDown(KeyEvent.KEYCODE_BACK, down))
				activity.finish();
			else if ((down.getFlags() & KeyEvent.FLAG_START_TRACKING) != 0)
				activity.onKeyUp(KeyEvent.KEYCODE_BACK, KeyEvent.changeFlags(
						new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK), KeyEvent.FLAG_TRACKING));
		} else if (v.getId() == R.id.titleuisearch) {
			SearchAct.start(activity, -1, null, false);
		} else if (v.getTag() instanceof Integer) {
			int index = ((Integer) v.getTag()).intValue();
			if (index != selectedIndex) {
				select(index);
				if (listener != null)
					listener.onTabSelected(index);
			}
		}
	}
}
