/*
 * A bottom bar for a list screen with two overlapping rows. One is a play-mode row showing the
 * current cycle mode from PlayerManager; the other is an optional edit row with select-all,
 * delete, an edit icon and cancel. Both rows are children of this RelativeLayout with no placement
 * rules, so they occupy the same space and visibility decides which one shows. setEditMode asks
 * the EditBarListener about items, selection and the editing flag to set visibility, enabled state
 * and labels. onClick routes taps by view id to the listener, any tap on a view without an id
 * switches the play mode, and a CancelInterceptor may veto the cancel tap.
 */
package com.dorvetra.park.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.park.R;
import com.dorvetra.ting.play.PlayerManager;

public class ParkEditBar extends RelativeLayout implements View.OnClickListener {
    /**
     * Design units multiplied by scale; at scale 1.5 the bar is (int)(66 * 1.5) = 99 px high.
     */
    private static final int BAR_HEIGHT = 66;
    private static final int TEXT_SIZE = 32;
    private static final int MARGIN_30 = 30;
    private static final int TEXT_LEFT_PADDING = 15;
    private static final int ICON_LEFT_MARGIN = 34;
    private static final int ICON_WIDTH = 41;
    private static final int EDIT_ICON_SIZE = 39;
    private static final int EDIT_ICON_BASE_WIDTH = 42;
    private static final int SPLIT_LINE_HEIGHT = 50;
    private static final int TEXT_RIGHT_PADDING = 28;
    private static final int BG_COLOR = 0xFFF7F7F7;
    private static final int TEXT_COLOR = 0xFF666666;
    private static final int LINE_COLOR = 0xFFCCCCCC;

    private LinearLayout cycleLayout;
    private RelativeLayout editLayout;
    private TextView selectAllText;
    private TextView deleteText;
    private TextView cancelText;
    private ImageView editIcon;
    private EditBarListener editListener;
    private CancelInterceptor cancelInterceptor;
    private ImageView cycleIcon;
    private TextView cycleText;

    /**
     * Whether the cycle row is wanted. Only setEditMode sets it, and cancel reads it to decide
     * whether to bring the cycle row back.
     */
    private boolean editMode = false;

    public ParkEditBar(Context context, float scale, EditBarListener editListener, boolean buildEditLayout) {
        super(context);
        this.editListener = editListener;
        setBackgroundColor(BG_COLOR);
        buildCycleViews(context, scale);
        // Without the edit row, editLayout and its views stay null. setEditMode checks editLayout
        // first, and the edit-row ids never reach onClick.
        if (buildEditLayout) {
            buildEditViews(context, scale);
        }
    }

    /**
     * Same as the other constructor, plus an interceptor that is consulted before cancel takes
     * effect.
     */
    public ParkEditBar(Context context, float scale, EditBarListener editListener, boolean buildEditLayout, CancelInterceptor cancelInterceptor) {
        super(context);
        this.editListener = editListener;
        this.cancelInterceptor = cancelInterceptor;
        setBackgroundColor(BG_COLOR);
        buildCycleViews(context, scale);
        if (buildEditLayout) {
            buildEditViews(context, scale);
        }
    }

    private void buildEditViews(Context context, float scale) {
        int barHeight = (int) (BAR_HEIGHT * scale);
        editLayout = new RelativeLayout(context);
        LayoutParams editLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, barHeight);
        editLayout.setLayoutParams(editLayoutParams);
        // Added after cycleLayout, so it is drawn on top of the cycle row when both are visible.
        addView(editLayout);
        // States are matched in order. Enabled views get TEXT_COLOR, and the empty set matches
        // every other state, so a disabled select-all or delete turns grey.
        int[][] colorStates = new int[][]{
                new int[]{android.R.attr.state_enabled},
                new int[0]
        };
        ColorStateList textColor = new ColorStateList(colorStates, new int[]{TEXT_COLOR, LINE_COLOR});
        int rightPadding = (int) (TEXT_RIGHT_PADDING * scale);
        int textPadding = (int) (ICON_LEFT_MARGIN * scale);
        selectAllText = new TextView(context);
        selectAllText.setId(R.id.parkeditlayout_allselect);
        selectAllText.setOnClickListener(this);
        selectAllText.setGravity(Gravity.CENTER);
        selectAllText.setPadding(textPadding, 0, rightPadding, 0);
        selectAllText.setTextColor(textColor);
        selectAllText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE * scale);
        // With no rule, select-all sits at the left edge, and the split line and delete are
        // chained to its right by id.
        LayoutParams selectAllParams = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
        selectAllText.setLayoutParams(selectAllParams);
        editLayout.addView(selectAllText);

        View splitLine = new View(context);
        splitLine.setId(R.id.parkeditlayout_splitline);
        splitLine.setBackgroundColor(LINE_COLOR);
        // A 2 px divider (width not scaled), centred vertically.
        LayoutParams lineParams = new LayoutParams(2, (int) (SPLIT_LINE_HEIGHT * scale));
        lineParams.addRule(RelativeLayout.CENTER_VERTICAL);
        lineParams.addRule(RelativeLayout.RIGHT_OF, R.id.parkeditlayout_allselect);
        splitLine.setLayoutParams(lineParams);
        editLayout.addView(splitLine);

        deleteText = new TextView(context);
        deleteText.setId(R.id.parkeditlayout_delete);
        deleteText.setOnClickListener(this);
        deleteText.setGravity(Gravity.CENTER);
        deleteText.setText("删除");
        // The padding mirrors select-all (the smaller value on the inner side), so the two labels
        // sit symmetrically about the divider.
        deleteText.setPadding(rightPadding, 0, textPadding, 0);
        deleteText.setTextColor(textColor);
        deleteText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE * scale);
        LayoutParams deleteParams = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
        deleteParams.addRule(RelativeLayout.RIGHT_OF, R.id.parkeditlayout_splitline);
        deleteText.setLayoutParams(deleteParams);
        editLayout.addView(deleteText);

        editIcon = new ImageView(context);
        editIcon.setId(R.id.parkeditlayout_edit);
        editIcon.setOnClickListener(this);
        editIcon.setImageResource(R.drawable.park_mydownload_edit);
        // The vertical padding centres the icon in the bar. At scale 1 that is (66 - 39) / 2 = 13
        // px top and bottom after truncation, and the 42 + 2*34 = 110 px width leaves 34 px on
        // each side.
        editIcon.setPadding(textPadding, (int) ((barHeight - (EDIT_ICON_SIZE * scale)) / 2), textPadding, (int) ((barHeight - (EDIT_ICON_SIZE * scale)) / 2));
        LayoutParams editIconParams = new LayoutParams((int) (EDIT_ICON_BASE_WIDTH * scale + textPadding * 2), barHeight);
        // The edit icon and cancel share the right edge, and onClick and setEditMode switch
        // between showing one or the other.
        editIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        editIcon.setLayoutParams(editIconParams);
        editLayout.addView(editIcon);

        cancelText = new TextView(context);
        cancelText.setId(R.id.parkeditlayout_cancle);
        cancelText.setOnClickListener(this);
        cancelText.setGravity(Gravity.CENTER);
        cancelText.setPadding(textPadding, 0, textPadding, 0);
        // Uses a plain colour instead of the state list, so cancel does not grey out.
        cancelText.setTextColor(TEXT_COLOR);
        cancelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE * scale);
        cancelText.setText("取消");
        LayoutParams cancelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
        cancelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cancelText.setLayoutParams(cancelParams);
        editLayout.addView(cancelText);
    }

    private void buildCycleViews(Context context, float scale) {
        int barHeight = (int) (BAR_HEIGHT * scale);
        cycleLayout = new LinearLayout(context);
        cycleLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, barHeight);
        cycleLayout.setLayoutParams(params);
        addView(cycleLayout);

        cycleIcon = new ImageView(context);
        cycleIcon.setScaleType(ScaleType.FIT_XY);
        // Leaves 18*scale top and bottom, so FIT_XY stretches the image into the remaining
        // 30*scale of the 66*scale height, for example 41 x 30 px at scale 1.
        cycleIcon.setPadding(0, (int) (36.0F * scale / 2.0F), 0, (int) (36.0F * scale / 2.0F));
        LinearLayout.LayoutParams cycleIconParams = new LinearLayout.LayoutParams((int) (ICON_WIDTH * scale), (int) (BAR_HEIGHT * scale));
        cycleIconParams.leftMargin = (int) (ICON_LEFT_MARGIN * scale);
        cycleIcon.setLayoutParams(cycleIconParams);
        cycleIcon.setOnClickListener(this);
        cycleLayout.addView(cycleIcon);

        cycleText = new TextView(context);
        cycleText.setGravity(Gravity.CENTER_VERTICAL);
        cycleText.setPadding((int) (TEXT_LEFT_PADDING * scale), 0, 0, 0);
        cycleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE * scale);
        cycleText.setTextColor(TEXT_COLOR);
        LinearLayout.LayoutParams cycleTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) (BAR_HEIGHT * scale));
        cycleText.setLayoutParams(cycleTextParams);
        cycleText.setOnClickListener(this);
        cycleLayout.addView(cycleText);

        // The initial label and icon come from the player's current mode. A mode other than the
        // three known ones still shows its name but leaves the icon unset.
        int cycleType = PlayerManager.getInstance(context).getCycleMode();
        cycleText.setText(PlayerManager.getCycleModeName(cycleType));
        if (cycleType == PlayerManager.CYCLE_LIST) {
            cycleIcon.setImageResource(R.drawable.park_hotaudio_cycle_list);
        } else if (cycleType == PlayerManager.CYCLE_SINGLE) {
            cycleIcon.setImageResource(R.drawable.park_hotaudio_cycle_single);
        } else if (cycleType == PlayerManager.CYCLE_ORDER) {
            cycleIcon.setImageResource(R.drawable.park_hotaudio_cycle_order);
        }
    }

    /**
     * Shows the bar and sets the cycle row from editMode. If the edit row exists and a listener is
     * set, the listener's editing flag then overrides that.
     */
    public void setEditMode(boolean editMode) {
        setVisibility(View.VISIBLE);
        this.editMode = editMode;
        if (editMode) {
            cycleLayout.setVisibility(VISIBLE);
            // Re-reads the mode, so a change made elsewhere since construction is shown.
            int cycleType = PlayerManager.getInstance(this.getContext()).getCycleMode();
            cycleText.setText(PlayerManager.getCycleModeName(cycleType));
            if (cycleType == PlayerManager.CYCLE_LIST) {
                cycleIcon.setImageResource(R.drawable.park_hotaudio_cycle_list);
            } else if (cycleType == PlayerManager.CYCLE_SINGLE) {
                cycleIcon.setImageResource(R.drawable.park_hotaudio_cycle_single);
            } else if (cycleType == PlayerManager.CYCLE_ORDER) {
                cycleIcon.setImageResource(R.drawable.park_hotaudio_cycle_order);
            }
        } else {
            cycleLayout.setVisibility(GONE);
            // With editMode off and an empty list the whole bar is hidden; with editMode on it
            // stays visible even when empty.
            if (editListener != null && !editListener.hasItems()) {
                this.setVisibility(GONE);
            }
        }
        if (editLayout != null && editListener != null) {
            // While editing, the cycle row is hidden even when editMode is true.
            if (editListener.isEditing()) {
                deleteText.setVisibility(VISIBLE);
                selectAllText.setVisibility(VISIBLE);
                cancelText.setVisibility(VISIBLE);
                editIcon.setVisibility(GONE);
                cycleLayout.setVisibility(GONE);
            } else {
                deleteText.setVisibility(GONE);
                selectAllText.setVisibility(GONE);
                cancelText.setVisibility(GONE);
                editIcon.setVisibility(VISIBLE);
                // Leaving editing restores the cycle row only when editMode allows it.
                if (editMode) {
                    cycleLayout.setVisibility(VISIBLE);
                }
            }
            // Select-all is enabled only when there are items, and delete only when something is
            // selected. The colour state list greys out whichever is disabled.
            selectAllText.setEnabled(editListener.hasItems());
            deleteText.setEnabled(editListener.hasSelection());
            boolean allSelected = editListener.isAllSelected();
            // onClick reads this selected flag to choose between selectAll and unselectAll, so it
            // has to follow isAllSelected.
            selectAllText.setSelected(allSelected);
            if (allSelected) {
                selectAllText.setText("取消全选");
            } else {
                selectAllText.setText("全选");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the four edit-row views carry ids. The cycle icon and text have none and fall
        // through to the last branch.
        if (v.getId() == R.id.parkeditlayout_allselect) {
            // Labels and selected state are not updated here; they change on the next setEditMode
            // call.
            if (v.isSelected()) {
                if (editListener != null) {
                    editListener.unselectAll();
                }
            } else {
                if (editListener != null) {
                    editListener.selectAll();
                }
            }
        } else if (v.getId() == R.id.parkeditlayout_cancle) {
            // If interceptCancel returns true, the cancel stops completely and the edit row and
            // listener are left untouched.
            if (cancelInterceptor != null) {
                if (cancelInterceptor.interceptCancel()) {
                    return;
                }
            }
            if (editMode) {
                cycleLayout.setVisibility(View.VISIBLE);
            }
            editIcon.setVisibility(View.VISIBLE);
            cancelText.setVisibility(View.GONE);
            selectAllText.setVisibility(View.GONE);
            deleteText.setVisibility(View.GONE);
            // Like the other branches, this one checks editListener for null first.
            if (editListener != null) {
                editListener.setEditing(false);
            }
        } else if (v.getId() == R.id.parkeditlayout_delete) {
            if (editListener != null) {
                editListener.deleteSelected();
            }
        } else if (v.getId() == R.id.parkeditlayout_edit) {
            // Entering edit mode hides the cycle row and edit icon and shows the edit controls
            // before the listener is told.
            cycleLayout.setVisibility(View.GONE);
            editIcon.setVisibility(View.GONE);
            cancelText.setVisibility(View.VISIBLE);
            selectAllText.setVisibility(View.VISIBLE);
            deleteText.setVisibility(View.VISIBLE);
            if (editListener != null) {
                editListener.setEditing(true);
            }
        } else if (cycleLayout != null) {
            // switchCycleMode returns the new mode, which sets the label and icon the same way
            // construction does.
            int cycleType = PlayerManager.getInstance(this.getContext()).switchCycleMode();
            cycleText.setText(PlayerManager.getCycleModeName(cycleType));
            if (cycleType == PlayerManager.CYCLE_LIST) {
                cycleIcon.setImageResource(R.drawable.park_hotaudio_cycle_list);
            } else if (cycleType == PlayerManager.CYCLE_SINGLE) {
                cycleIcon.setImageResource(R.drawable.park_hotaudio_cycle_single);
            } else if (cycleType == PlayerManager.CYCLE_ORDER) {
                cycleIcon.setImageResource(R.drawable.park_hotaudio_cycle_order);
            }
        }
    }
}
