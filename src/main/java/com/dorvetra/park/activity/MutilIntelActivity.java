/*
 * Shows a screen of eight scored areas: an overall circular gauge, one percent bar per area, eight
 * colored tags that open a search for an area's name, and two links that open fixed group topics.
 * onCreate allocates the bar array, builds every view in code under a title bar, then calls
 * onAction. onAction sends message 0 to the handler and runs a MutilIntelLoadTask on the shared
 * executor. refreshProgress turns the 24-character dataCode into gauge and bar values, so
 * buildContent must have run before it is called. A progress dialog that cannot be cancelled is
 * created on first use, reused, and dismissed in onDestroy.
 */
package com.dorvetra.park.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvetra.app.BaseActivity;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.DisplayProvider;
import com.dorvetra.group.activity.GroupTopicDetail;
import com.dorvetra.park.R;
import com.dorvetra.park.ui.ShapeDrawables;
import com.dorvetra.park.ui.TitleBar;
import com.dorvetra.park.ui.TitleBarListener;
import com.dorvetra.park.view.CircleProgressView;
import com.dorvetra.park.view.PercentBarView;

public class MutilIntelActivity extends BaseActivity implements OnClickListener {
    private TitleBar titleBar;
    private ProgressDialog progressDialog = null;
    private CircleProgressView circleView;
    /**
     * Filled in index order by buildContent, so entry i belongs to names[i]; the array must
     * already exist when buildContent runs, which onCreate ensures by allocating it first.
     */
    private PercentBarView[] barViews;
    /**
     * Read only by refreshProgress: exactly 24 characters gives eight three-digit hex scores, and
     * anything else, null included, zeroes every view and shows an error toast.
     */
    String dataCode;
    MutilIntelHandler handler = new MutilIntelHandler(this);
    /**
     * Passed to TitleBar.createTitleBar in onCreate, so it is built as a field initializer and is
     * ready before onCreate runs.
     */
    TitleBarListener titleListener = new MutilIntelListener(this);

    /**
     * Posts message 0 to the handler on the calling thread first, then hands a load task holding
     * this activity and the given delay to the shared executor, so the loading work runs off the
     * calling thread; onCreate calls this with 150.
     */
    void onAction(int delay) {
        this.handler.sendEmptyMessage(0);
        DisplayProvider.EXECUTOR.execute(new MutilIntelLoadTask(this, delay));
    }

    /**
     * Lint's NewApi check is silenced because the one newer-API call below, setBackground, only
     * runs behind an SDK_INT check.
     */
    @SuppressLint("NewApi")
    private void buildContent(LinearLayout parent) {
        // Every size below is a design value multiplied by this scale factor and truncated to
        // whole pixels; text sizes use COMPLEX_UNIT_PX, so the scaled value is taken as raw pixels
        // with no further density scaling.
        float dpi = AppManager.getScale(this);
        Context context = getApplicationContext();
        int margin_content_lr = (int) (54 * dpi);
        int margin_content_top = (int) (30 * dpi);

        LayoutParams params;
        LayoutParams params1;
        // Header row: caption text, the gauge, then a second caption, laid out horizontally and
        // vertically centered, with scaled 54 side margins and a scaled 30 top margin.
        params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout middle = new LinearLayout(context);
        middle.setGravity(Gravity.CENTER_VERTICAL);
        middle.setOrientation(LinearLayout.HORIZONTAL);
        params.setMargins(margin_content_lr, margin_content_top, margin_content_lr, 0);
        middle.setLayoutParams(params);
        parent.addView(middle);

        params1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        float dpi2 = 36 * dpi;
        TextView txt = new TextView(context);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpi2);
        txt.setTextColor(Color.BLACK);
        txt.setLayoutParams(params1);
        txt.setText("\u622a\u81f3\u6628\u65e5\n\u60a8\u80b2\u513f\u6210\u679c\u8d85\u8fc7");
        middle.addView(txt);

        // Kept in a field so refreshProgress can drive it; built with a scaled 12, the same text
        // size as the captions and three ARGB colors, and sized to 133 scaled pixels square.
        circleView = new CircleProgressView(context, (int) (12 * dpi), dpi2, 0xFFFFA454, 0xFFF0F0F0, 0xFF57D7D6);
        params1 = new LinearLayout.LayoutParams((int) (133 * dpi), (int) (133 * dpi));
        circleView.setLayoutParams(params1);
        middle.addView(circleView);

        params1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        TextView txt1 = new TextView(context);
        txt1.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpi2);
        txt1.setTextColor(Color.BLACK);
        txt1.setLayoutParams(params1);
        txt1.setText("\n\u7684\u7236\u6bcd");
        middle.addView(txt1);

        // Metrics shared by the eight bar rows: vertical row margin, label text size, gap before
        // the bar, bar height and bar thickness.
        int margin_middle_top = (int) (22 * dpi);
        float cellGyth = 30 * dpi;
        int mh10 = (int) (20 * dpi);
        int cellHeight = (int) (36 * dpi);
        int thickness = (int) (7 * dpi);
        // The thickness is never below 2 pixels: at a scale of 0.25, 7 * 0.25 = 1.75 truncates to
        // 1 and is raised to 2.
        if (thickness < 2) {
            thickness = 2;
        }
        // Their order ties together the bar, the tag and the hex group in dataCode: index i is the
        // i-th three-digit group.
        String[] names = {"\u81ea\u6211\u8ba4\u77e5", "\u4eba\u9645\u4ea4\u5f80", "\u8eab\u4f53\u8fd0\u52a8",
                "\u8bed\u8a00\u80fd\u529b", "\u6570\u5b66\u903b\u8f91", "\u97f3\u4e50\u667a\u80fd",
                "\u827a\u672f\u7a7a\u95f4", "\u81ea\u7136\u63a2\u7d22"};
        // One row per area: the label on the left, then a bar that fills the remaining width after
        // a scaled 20 left margin.
        for (int i = 0; i < 8; i++) {
            params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(margin_content_lr, margin_middle_top, margin_content_lr, margin_middle_top);
            LinearLayout linear = new LinearLayout(context);
            linear.setGravity(Gravity.CENTER_VERTICAL);
            linear.setOrientation(LinearLayout.HORIZONTAL);
            linear.setLayoutParams(params);
            parent.addView(linear);

            TextView txtNames = new TextView(context);
            txtNames.setTextSize(TypedValue.COMPLEX_UNIT_PX, cellGyth);
            txtNames.setTextColor(0xFF333333);
            txtNames.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            txtNames.setText(names[i]);
            linear.addView(txtNames);

            LinearLayout.LayoutParams paramssv = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, cellHeight);
            PercentBarView pv = new PercentBarView(context, thickness, 0xFFF0F0F0, 0xFF57D7D6);
            paramssv.leftMargin = mh10;
            pv.setLayoutParams(paramssv);
            linear.addView(pv);
            // The only place the bars are stored; refreshProgress finds them here.
            barViews[i] = pv;
        }
        // A row 90 scaled pixels high holding an icon and a short caption, with scaled 34 side
        // margins shared by the rows below.
        int mh20 = (int) (34 * dpi);
        LayoutParams paramsDD = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) (90 * dpi));
        LinearLayout contentDD = new LinearLayout(context);
        contentDD.setGravity(Gravity.CENTER_VERTICAL);
        contentDD.setOrientation(LinearLayout.HORIZONTAL);
        paramsDD.setMargins(mh20, 0, mh20, 0);
        contentDD.setLayoutParams(paramsDD);
        parent.addView(contentDD);

        ImageView im = new ImageView(context);
        im.setScaleType(ScaleType.FIT_XY);
        im.setImageResource(R.drawable.park_mutilintel_up_icon);
        LinearLayout.LayoutParams imParams = new LinearLayout.LayoutParams((int) (69 * dpi), (int) (70 * dpi));
        im.setLayoutParams(imParams);
        contentDD.addView(im);

        TextView txtDDs = new TextView(context);
        txtDDs.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26 * dpi);
        txtDDs.setTextColor(0xFF000000);
        LinearLayout.LayoutParams paramsDdSub = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramsDdSub.leftMargin = (int) (10 * dpi);
        txtDDs.setLayoutParams(paramsDdSub);
        txtDDs.setText("\u8fc5\u901f\u63d0\u5347");
        contentDD.addView(txtDDs);

        int ms = (int) (13 * dpi);
        int tabHight = (int) (86 * dpi);
        int tabRound = (int) (20 * dpi);

        // First tag row: a weight sum of 4 with four tags each weighted 1, so the tags split the
        // row's width equally after margins.
        LinearLayout content = new LinearLayout(context);
        content.setWeightSum(4);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams paramscc = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        paramscc.setMargins(mh20, ms, mh20, ms);
        content.setLayoutParams(paramscc);
        parent.addView(content);

        float bottomText = 30 * dpi;
        // One background color per tag, indexed by the same i - 1 as names, so the first row uses
        // colors 0 to 3 and the second row 4 to 7.
        int[] flowColors = {0xFF76BCFF, 0xFF77E265, 0xFF57D7D6, 0xFFB7B7F6, 0xFFFE8B8B, 0xFFFFD33C, 0xFFFFA454, 0xFFBEDB4C};
        for (int i = 1; i <= 4; i++) {
            TextView txtBottom = new TextView(context);
            txtBottom.setTextSize(TypedValue.COMPLEX_UNIT_PX, bottomText);
            txtBottom.setGravity(Gravity.CENTER);
            txtBottom.setTextColor(Color.WHITE);
            // The area name is stored as the tag so onClick can tell these views apart from the
            // Integer-tagged links and use the text as the search word.
            txtBottom.setTag(names[i - 1]);
            txtBottom.setOnClickListener(this);
            LinearLayout.LayoutParams paramsSub = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, tabHight);
            paramsSub.weight = 1.0f;
            // Only tags after the first get a left gap, so the row's outer edges stay on the
            // margins.
            if (i != 1) {
                paramsSub.leftMargin = ms;
            }
            txtBottom.setLayoutParams(paramsSub);
            txtBottom.setText(names[i - 1]);
            // setBackground exists from API 16 (Jelly Bean); older systems fall back to
            // setBackgroundDrawable with the same rounded shape.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                txtBottom.setBackground(ShapeDrawables.createRoundRect(0, 0x00FFFFFF, tabRound, flowColors[i - 1]));
            } else {
                txtBottom.setBackgroundDrawable(ShapeDrawables.createRoundRect(0, 0x00FFFFFF, tabRound, flowColors[i - 1]));
            }
            content.addView(txtBottom);
        }
        LinearLayout content2 = new LinearLayout(context);
        content2.setWeightSum(4);
        content2.setGravity(Gravity.CENTER_VERTICAL);
        content2.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams paramscc2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        paramscc2.setMargins(mh20, ms, mh20, ms);
        content2.setLayoutParams(paramscc2);
        parent.addView(content2);

        // Second tag row, built the same way for areas 5 to 8; the first tag in this row is the
        // one with no left gap.
        for (int i = 5; i <= 8; i++) {
            TextView txtBottom = new TextView(context);
            txtBottom.setTextSize(TypedValue.COMPLEX_UNIT_PX, bottomText);
            txtBottom.setGravity(Gravity.CENTER);
            txtBottom.setTextColor(Color.WHITE);
            txtBottom.setTag(names[i - 1]);
            txtBottom.setOnClickListener(this);
            LinearLayout.LayoutParams paramsSub = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, tabHight);
            paramsSub.weight = 1.0f;
            if (i != 5) {
                paramsSub.leftMargin = ms;
            }
            txtBottom.setLayoutParams(paramsSub);
            txtBottom.setText(names[i - 1]);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                txtBottom.setBackground(ShapeDrawables.createRoundRect(0, 0x00FFFFFF, tabRound, flowColors[i - 1]));
            } else {
                txtBottom.setBackgroundDrawable(ShapeDrawables.createRoundRect(0, 0x00FFFFFF, tabRound, flowColors[i - 1]));
            }
            content2.addView(txtBottom);
        }

        // Right-aligned link row; its top margin adds a scaled 20 to the usual gap to set it apart
        // from the tags.
        int orderJieGuan = (int) (50 * dpi);
        LinearLayout contentJieGuan = new LinearLayout(context);
        contentJieGuan.setWeightSum(4);
        contentJieGuan.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        contentJieGuan.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams paramscc3 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, orderJieGuan);
        paramscc3.setMargins(mh20, (int) (ms + 20 * dpi), mh20, ms);
        contentJieGuan.setLayoutParams(paramscc3);
        parent.addView(contentJieGuan);

        TextView txtJieGuan = new TextView(context);
        txtJieGuan.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26.4f * dpi);
        txtJieGuan.setGravity(Gravity.CENTER);
        txtJieGuan.setTextColor(0xFF666666);
        // Integer tag -1 makes onClick open the first fixed group topic.
        txtJieGuan.setTag(-1);
        txtJieGuan.setOnClickListener(this);
        LinearLayout.LayoutParams paramsJieGuan = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, orderJieGuan);
        txtJieGuan.setLayoutParams(paramsJieGuan);
        txtJieGuan.setText("\u5173\u4e8e\u7f8e\u56fd\u54c8\u4f5b\u591a\u5143\u667a\u80fd >");
        contentJieGuan.addView(txtJieGuan);

        int orderHight = (int) (50 * dpi);
        LinearLayout contentDuiJi = new LinearLayout(context);
        contentDuiJi.setWeightSum(4);
        contentDuiJi.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        contentDuiJi.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams paramscc4 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, orderHight);
        paramscc4.setMargins(mh20, ms, mh20, ms);
        contentDuiJi.setLayoutParams(paramscc4);
        parent.addView(contentDuiJi);

        TextView txtDuiJi = new TextView(context);
        txtDuiJi.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26.4f * dpi);
        txtDuiJi.setGravity(Gravity.CENTER);
        txtDuiJi.setTextColor(0xFF666666);
        // Integer tag -2 makes onClick open the second fixed group topic.
        txtDuiJi.setTag(-2);
        txtDuiJi.setOnClickListener(this);
        LinearLayout.LayoutParams paramsDuiJi = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, orderHight);
        txtDuiJi.setLayoutParams(paramsDuiJi);
        txtDuiJi.setText("\u591a\u5143\u667a\u80fd\u8bc4\u6d4b\u7cfb\u7edf\u4ecb\u7ecd >");
        contentDuiJi.addView(txtDuiJi);
    }

    /**
     * Parses the eight groups as hex, averages them with integer division, and shows a tenth of
     * each value. Example: eight "1F4" groups give 500 each, a total of 4000 and an average of
     * 500, so the gauge animates to 50 and every bar is set to 50; a group of "3E8" (1000) would
     * put its bar at 100.
     */
    final void refreshProgress() {
        // dataCode holds eight scores, each written as three hex digits
        if (this.dataCode != null && this.dataCode.length() == 24) {
            int line = 8;
            int line1 = 3;
            int tt = 0;
            int[] lines = new int[line];
            for (int i = 0; i < line; ++i) {
                try {
                    // A group that fails to parse counts as 0 but still takes part in the average,
                    // lowering the gauge rather than being skipped.
                    lines[i] = Integer.valueOf(this.dataCode.substring(i * line1, (i + 1) * line1), 16);
                } catch (Exception e) {
                    lines[i] = 0;
                }
                tt += lines[i];
            }
            // Integer division truncates twice: a total of 4007 averages to 500, then shows as 50
            // on the gauge.
            tt = tt / line;
            circleView.fillThenAnimateTo(tt / 10);
            for (int i = 0; i < 8; ++i) {
                // The null check only matters if this runs before buildContent has filled the
                // array.
                if (barViews[i] != null) {
                    barViews[i].fillThenSetPercent(lines[i] / 10);
                }
            }
        } else {
            // Any other dataCode sets the gauge and every bar to 0 without the fill animation and
            // shows an error toast.
            circleView.setPercent(0);
            for (int i = 0; i < 8; ++i) {
                if (barViews[i] != null) {
                    barViews[i].setPercent(0);
                }
            }
            Toast.makeText(MutilIntelActivity.this, "信息错误，请刷新重试！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing when no dialog was ever created or it is already hidden, so onDestroy can call
     * it unconditionally.
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The dialog ignores outside touches and the back key, so only dismissProgress hides it; a
     * call while it is already showing just swaps the message.
     */
    public void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public String getPageName() {
        return "哈佛多元智能育儿成果";
    }

    /**
     * Dispatches on the view's tag: a String opens the search with that text, and Integer -1 or -2
     * each opens GroupTopicDetail with its own fixed topic ID under a fully qualified extra key;
     * views with no tag or another value do nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getTag() != null) {
            if (v.getTag() instanceof String) {
                String word = (String) v.getTag();
                SearchAct.start(this, -1, word, true);
            } else if (v.getTag() instanceof Integer && (Integer) v.getTag() == -1) {
                Intent intent = new Intent(this, GroupTopicDetail.class);
                intent.putExtra("com.dorvetra.group.activity.GroupTopicDetail.INTENT_TOPICID",
                        "e084d7a116c94aaea60f043d2b1969af");
                this.startActivity(intent);
            } else if (v.getTag() instanceof Integer && (Integer) v.getTag() == -2) {
                Intent intent = new Intent(this, GroupTopicDetail.class);
                intent.putExtra("com.dorvetra.group.activity.GroupTopicDetail.INTENT_TOPICID",
                        "e5c9ddb5dad64097ba31c1218bc1e4c6");
                this.startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = this.getApplicationContext();
        // Allocated before buildContent, which stores into it; moving this line later would break
        // the bar loop.
        this.barViews = new PercentBarView[8];
        RelativeLayout main = new RelativeLayout(context);
        main.setBackgroundColor(0xFFFFFFFF);
        this.setContentView(main);
        titleBar = TitleBar.createTitleBar(this, main, AppManager.getScale(this), this.titleListener, true, false);
        // This ID is what the ScrollView's BELOW rule refers to, so the scrolling content starts
        // under the title bar instead of behind it.
        titleBar.setId(com.dorvetra.park.R.id.hometitleui);
        titleBar.setTitleWithOption("哈佛多元智能育儿成果","刷新");
        ScrollView content = new ScrollView(this);
        RelativeLayout.LayoutParams paramsc = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        paramsc.addRule(RelativeLayout.BELOW, R.id.hometitleui);
        content.setLayoutParams(paramsc);
        main.addView(content);
        LinearLayout parent = new LinearLayout(context);
        parent.setOrientation(LinearLayout.VERTICAL);
        parent.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        content.addView(parent);
        this.buildContent(parent);
        // The first load starts as soon as the views exist, with 150 passed as the task's delay.
        this.onAction(150);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the activity is torn down so the dialog's window is not left attached
        // to it.
        dismissProgress();
        super.onDestroy();
    }

}
