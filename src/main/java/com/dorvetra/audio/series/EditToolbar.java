/*
 * An edit bar with a select-all text, a thin divider and a delete text, laid out left to right.
 * refresh pulls its state from the EditBarListener: visibility from isEditing, enabled states from
 * canSelectAll and canDelete, and the select-all label and selected state from isAllSelected.
 * Clicks go back to the listener as selectAll, deselectAll or deleteSelected.
 */
package com.dorvetra.audio.series;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.park.R;
import com.dorvetra.park.ui.EditBarListener;

public class EditToolbar extends RelativeLayout implements View.OnClickListener {
	/**
	 * These sizes are multiplied by scale and used as pixels.
	 */
	private static final int HEIGHT_DP = 66;
	private static final int PADDING_DP = 34;
	private static final int TEXT_SIZE_DP = 32;
	private static final int SPLIT_HEIGHT_DP = 50;
	private static final int PADDING_SMALL_DP = 28;
	
	private static final int BACKGROUND_COLOR = 0xFFF7F7F7;
	
	private static final int TEXT_COLOR_ON = 0xFF666666;
	private static final int TEXT_COLOR_OFF = 0xFFCCCCCC;
	private EditBarListener listener;
	private RelativeLayout container;
	private TextView selectAllView;
	private TextView deleteView;

	public EditToolbar(Context context, float scale, EditBarListener listener) {
		super(context);
		this.listener = listener;
		setBackgroundColor(BACKGROUND_COLOR);
		buildViews(context, scale);
	}

	private void buildViews(Context context, float scale) {
		int barHeight = (int) (HEIGHT_DP * scale);
		container = new RelativeLayout(context);
		LayoutParams cl = new LayoutParams(LayoutParams.MATCH_PARENT, barHeight);
		container.setLayoutParams(cl);
		addView(container);
		
		// A ColorStateList uses the first state set that matches. The empty set matches any view,
		// so it must stay last. Enabled text is 0xFF666666 and disabled text 0xFFCCCCCC.
		int[][] states = new int[][] { new int[] { android.R.attr.state_enabled}, new int[]{} };
		int[] colors = new int[] { TEXT_COLOR_ON,TEXT_COLOR_OFF};
		ColorStateList colorList = new ColorStateList(states, colors);
		int small = (int) (PADDING_SMALL_DP * scale);
		int large = (int) (PADDING_DP * scale);
		selectAllView = new TextView(context);
		selectAllView.setId(R.id.parkeditlayout_allselect);
		selectAllView.setOnClickListener(this);
        selectAllView.setGravity(Gravity.CENTER);
        // Each text has large outer and small inner padding, so the pair sits evenly around the
        // divider.
        selectAllView.setPadding(large, 0, small, 0); 
        selectAllView.setTextColor(colorList);
        selectAllView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_DP * scale);
        LayoutParams ll = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
        selectAllView.setLayoutParams(ll);
        container.addView(selectAllView);
        
        View splitLine = new View(context);
        splitLine.setId(R.id.parkeditlayout_splitline);
        splitLine.setBackgroundColor(TEXT_COLOR_OFF);
        LayoutParams sl = new LayoutParams(2, (int) (SPLIT_HEIGHT_DP * scale));
        sl.addRule(RelativeLayout.CENTER_VERTICAL);
        // RIGHT_OF needs the select-all id here, and the delete view needs the divider's id.
        sl.addRule(RelativeLayout.RIGHT_OF, R.id.parkeditlayout_allselect);
        splitLine.setLayoutParams(sl);
        container.addView(splitLine);
        
        deleteView = new TextView(context);
        deleteView.setId(R.id.parkeditlayout_delete);
        deleteView.setOnClickListener(this);
        deleteView.setGravity(Gravity.CENTER);
        deleteView.setText("删除");
        deleteView.setPadding(small, 0, large, 0); 
        deleteView.setTextColor(colorList);
        deleteView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_DP * scale);
        LayoutParams dl = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
        dl.addRule(RelativeLayout.RIGHT_OF, R.id.parkeditlayout_splitline);
        deleteView.setLayoutParams(dl);
        container.addView(deleteView);
	}



	public void refresh() {
		// When not editing, the bar is hidden, but its enabled and label states are still updated.
		if (listener.isEditing()){
			deleteView.setVisibility(View.VISIBLE);
			selectAllView.setVisibility(View.VISIBLE);
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
		}
		selectAllView.setEnabled(listener.canSelectAll());
		deleteView.setEnabled(listener.canDelete());
		// The selected flag set here decides what the next click does, so refresh must run after
		// every selection change.
		boolean isSelected = listener.isAllSelected();
		selectAllView.setSelected(isSelected);
		if (isSelected)
			selectAllView.setText("取消全选");
		else
			selectAllView.setText("全选");
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.parkeditlayout_allselect){
			// A selected select-all means everything is already selected, so this click deselects
			// all.
			if (view.isSelected()) {
				if (listener != null)
					listener.deselectAll();
			} else {
				if (listener != null)
					listener.selectAll();
			}
		} else if (view.getId() == R.id.parkeditlayout_delete){
			if (listener != null)
				listener.deleteSelected();
		}
	}

}
