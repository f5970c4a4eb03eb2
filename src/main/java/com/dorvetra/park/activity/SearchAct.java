/*
 * Runs the search results screen: a title bar with a keyword field, clear and search buttons, a
 * horizontally scrolling row of eight category tags with a colored indicator, and a result list
 * with error and loading overlays, all built in code from scaled pixel sizes. The start helper
 * packs a keyword, a media type and a flag into the intent. onCreate reads them into a SearchModel
 * and pendingKeyword and builds the views, and onPostResume runs the first search. Searches and
 * page loads run on ThreadPools.EXECUTOR through SearchTask and NextPageTask, with messages sent
 * to SearchHandler first. typeNames, typeValues, tagColors and tagOffsets are parallel arrays
 * indexed by the selected tag.
 */
package com.dorvetra.park.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvetra.app.BaseActivity;
import com.dorvetra.app.BaseFragmentActivity;
import com.dorvetra.audio.series.AudioStateListener;
import com.dorvetra.park.R;
import com.dorvetra.park.adapter.XbDrawProvider;
import com.dorvetra.park.model.SearchModel;
import com.dorvetra.park.ui.HotWordView;
import com.dorvetra.park.ui.PlayingHintView;
import com.dorvetra.park.ui.PlayingStateListener;
import com.dorvetra.park.ui.ShapeDrawables;
import com.dorvetra.service.download.DownloadCallback;
import com.dorvetra.ui.BarActionListener;
import com.dorvetra.ui.ConfirmPopupView;
import com.dorvetra.ui.LoadingOverlay;
import com.dorvetra.ui.PromptOverlay;
import com.dorvetra.ui.StyledLabelView;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.ui.XbLayout;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ThreadPools;
import com.dorvetra.dorvetra.data.DetailDataListener;
import com.dorvetra.dorvetra.detail.ItemActionListener;

import java.util.ArrayList;

/**
 * 搜索结果交互页面
 */


public class SearchAct extends BaseActivity implements View.OnClickListener,
		DownloadCallback, BarActionListener {

    /**
     * Intent extra keys written by start and read back in onCreate; the resource type extra is
     * read as an int and matched against typeValues to pick the starting tag.
     */
    private static final String KEY_RESOURCE_TYPE_UNUSED = "com.dorvetra.park.activity.EXTRA_RESOURCE_TYPE";
	private static final String KEY_SEARCH_KEY = "com.dorvetra.park.activity.EXTRA_SEARCH_KEY";
    private static final String KEY_MULTI_INTEL = "com.dorvetra.park.activity.EXTRA_ISMULTINTEL";
    private static final int COMMAND_REFRESH_LISTVIEW = 1;
    private static final int COMMAND_CLEAR_LISTVIEW = 2;
    private static final int COMMAND_ERROR = 3;
    // 分类标签按钮的 id 从这里开始编号
    private static final int TAG_ID_BASE = 100;
    /**
     * Index of the active category tag into typeNames, typeValues, tagColors and tagOffsets; 0
     * until onCreate or a tag tap changes it.
     */
    int selectedType = 0;

    /**
     * The keyword is stored only when non-empty, and the media type only alongside a keyword and
     * only when it is zero or more, so launching without a key leaves onCreate on tag 0.
     */
    public static void start(Context context, int mediaType, String key, boolean ismultintel) {
        Intent intent = new Intent(context, SearchAct.class);
        if (key != null && !"".equals(key)) {
            intent.putExtra(KEY_SEARCH_KEY, key);
            if (mediaType >= 0) {
                intent.putExtra(KEY_RESOURCE_TYPE_UNUSED, mediaType);
            }


        }
        intent.putExtra(KEY_MULTI_INTEL, ismultintel);

        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Base activities launch with transition code 6; any other context starts the intent
        // plainly.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).startWithTransition(intent,
                    6);
        } else if (context instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) context).startWithTransition(intent,
                    6);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Tag labels; their length drives the tag-building loop and the bounds check in onClick, so
     * typeValues and tagColors need at least as many entries and tagOffsets holds exactly eight.
     */
    private String[] typeNames = new String[]{"全部", "星宝书", "绘本", "听听", "儿歌",
            "影院", "话题", "百科"};

    /**
     * Records the tag index and pushes its media value into the model; the adapter null check
     * matters because onCreate calls this before resultAdapter exists, and clearing drops results
     * from the previous category.
     */
    final void selectType(int t) {
        this.selectedType = t;
        this.searchModel.setMediaType(typeValues[t]);
        if (resultAdapter != null)
            this.resultAdapter.setData(null);
    }

    /**
     * Media value sent to SearchModel for each tag, in typeNames order; entry 0 is also the
     * default when the intent carries no type.
     */
    int[] typeValues = new int[]{Integer.MAX_VALUE, 48, 112, 80, 64, 96, 192, 208};

    private RelativeLayout rootLayout;
    private LinearLayout contentLayout;
    ListView listView;
    private ConfirmPopupView confirmPopup;
    LoadingOverlay loadingOverlay; //加载中。。
    LinearLayout errorLayout; //布局加载失败
    private ImageView errorIcon;
    TextView errorText;
    private RelativeLayout listContainer;

    EditText searchInput;

    TagIndicatorView tagBar;
    /**
     * Background color of each tag, passed to setBackgroundColor as color ints; the selected tag's
     * color is copied to the indicator and the divider.
     */
    int tagColors[] = new int[]{-765379, -8930049, -27705, -8854938, -11460, -4737033, -13312, -11020330};
    /**
     * Left x of the indicator under each tag, filled by buildLayout so the indicator sits centered
     * under its button.
     */
    int tagOffsets[] = new int[8];
    /**
     * Y where the tag buttons end and the indicator starts; shared by buildLayout, onCreate and
     * onClick when positioning the indicator.
     */
    int tagBottom;
    View divider;

    public PromptOverlay rootOverlay;

    /**
     * Creates every view by hand and places most of them with explicit layout calls in scaled
     * pixels. It reads pendingKeyword, resultAdapter and tagBar, so onCreate sets those up first.
     * errorLayout, listContainer and confirmPopup are added to rootLayout after the content
     * column, so each draws over the ones added before it.
     */
    @SuppressLint("NewApi")
    private void buildLayout() {
        rootLayout = new RelativeLayout(this);
        rootLayout.setBackgroundColor(0xFFFFFFFF);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));

        contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        rootLayout.addView(contentLayout);

        XbLayout topXbLayout = new XbLayout(this);

        // fScale turns design pixels into screen pixels; at 0.5 the 20 px margin becomes 10 and
        // the 126 px button width 63.
        float fScale = AppManager.getScaleWidth(this);
        int margin = Math.round(20 * fScale);
        int btn_width = Math.round(126 * fScale);
        int width = AppManager.getScreenWidth(SearchAct.this);
        TitleBar titleBar = new TitleBar(this, this);
        titleBar.setTitle(null);
        titleBar.backgroundColor = 0xFF18B4ED;
        titleBar.textColor = 0xFFd5d5d5;
        titleBar.layout(0, 0, width, TitleBar.titleBarWidth);

        topXbLayout.addView(titleBar);

        {
            int color = Color.argb(0xff, 0x48, 0xce, 0xff);
            float textSize = 30.86f * fScale;
            int pddingPx = margin;
            searchInput = new EditText(this);
            searchInput.setFocusable(true);
            searchInput.setFocusableInTouchMode(true);
            searchInput.setSingleLine();
            searchInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            searchInput.setTextColor(Color.argb(0xff, 0, 0, 0));
            searchInput.setHint("搜索星宝乐园");
            // Prefills the field with the keyword passed in the intent, which onPostResume later
            // reads back to run the first search.
            if (pendingKeyword != null && !"".equals(pendingKeyword))
                searchInput.setText(pendingKeyword);
            Paint.FontMetrics fm = searchInput.getPaint().getFontMetrics();
            // Vertical padding centers the text in the bar: with a bar height of 100, padding 20,
            // ascent -28 and descent 7, the text area is 100-40-7=53 and each side gets
            // round((-28+53)/2)=13 px.
            float textAreaHeight = TitleBar.titleBarWidth - (pddingPx * 2) - fm.descent;
            int pddingTopBottom = Math.round((fm.ascent + textAreaHeight) / 2);
            searchInput.setPadding(pddingPx, pddingTopBottom, pddingPx, pddingTopBottom);

            // The default EditText background is cleared before the rounded one is set; API 16 and
            // later use setBackground, older devices the older setter.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                searchInput.setBackground(null);
            }
            else {
                searchInput.setBackgroundDrawable(null);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                searchInput.setBackground(ShapeDrawables.createRoundRect(0, 0xFFFFFF, (int) (10 * fScale), 0xFFFFFFFF));
            } else {
                searchInput.setBackgroundDrawable(ShapeDrawables.createRoundRect(0, 0xFFFFFF, (int) (10 * fScale), 0xFFFFFFFF));
            }
            // The field runs from x = TitleBar.titleBarHeight to two margins plus the button width
            // short of the right edge.
            searchInput.layout(TitleBar.titleBarHeight, pddingPx, width - margin * 2 - btn_width, TitleBar.titleBarWidth - pddingPx);
            topXbLayout.addView(searchInput);
            // The clear icon is a square of bar height minus two margins, laid over the right end
            // of the text field.
            int clearViewWidth = TitleBar.titleBarWidth - margin * 2;

            View clearView = new View(this);
            // Ids 1, 2 and 3 (search button, clear icon, error layout) are the cases of onClick's
            // switch; the icon starts hidden and is handed to ClearButtonWatcher.
            clearView.setId(2);
            clearView.setClickable(true);
            clearView.setOnClickListener(this);
            clearView.setVisibility(View.GONE);
            clearView.setBackgroundResource(R.drawable.park_search_clear);
            // layout of clearview
            clearView.layout(width - margin * 2 - btn_width - clearViewWidth, pddingPx, width - margin * 2 - btn_width, TitleBar.titleBarWidth - pddingPx);

            topXbLayout.addView(clearView);

            searchInput.addTextChangedListener(new ClearButtonWatcher(this, clearView));

            StyledLabelView btn = new StyledLabelView(this);
            btn.setId(1);
            btn.setClickable(true);
            btn.setOnClickListener(this);
            btn.text = "搜索";
            btn.textColor = 0xFFFFFFFF;
            btn.textSize = textSize;
            btn.backgroundColor = color;
            btn.cornerRadius = 20 * fScale;
            btn.setHilighted(0xFFD5D5D5);
            // The button sits one margin from the right edge, leaving one margin of space between
            // it and the clear icon.
            btn.layout(width - margin - btn_width, pddingPx, width - margin, TitleBar.titleBarWidth - pddingPx);
            topXbLayout.addView(btn);

        }

        tagBar = new TagIndicatorView(this, this, fScale);

        int tagCount = this.typeNames.length;
        int btnWidth = Math.round(120 * fScale);
        // Gap between tags, sized so five buttons and seven gaps span the screen and the remaining
        // tags scroll into view; at width 720 and scale 1, (720-600)/7 = 17 by integer division.
        int space = (Math.round((width - btnWidth * 5) / (5 + 2)));
        // Centers the buttons in a band 176 scaled pixels high: at scale 1, (176-120)/2 = 28, so
        // buttons run from y 28 to 148.
        int tagTop = (Math.round(176 * fScale) - btnWidth) / 2;

        XbLayout tagContainer = new XbLayout(this);
        int x = 0;
        tagBottom = tagTop + btnWidth;
        for (int ix = 0; ix < tagCount; ++ix) {
            StyledLabelView tagButton = new StyledLabelView(this);
            tagButton.setId(TAG_ID_BASE + ix);
            tagButton.setClickable(true);
            tagButton.setOnClickListener(this);
            tagButton.backgroundColor = this.tagColors[ix];
            tagButton.text = this.typeNames[ix];
            tagButton.textColor = 0xFFFFFFFF;
            tagButton.textSize = 35 * fScale;
            tagButton.gravity = Gravity.CENTER_HORIZONTAL;
            tagButton.cornerRadius = btnWidth / 2f;
            // x carries the previous tag's right edge, so with space 17 and width 120 tag 0 spans
            // 17..137 and tag 1 spans 154..274.
            int left = x + space;
            x = left + btnWidth;
            tagButton.layout(left, tagTop, x, tagBottom);
            tagContainer.addView(tagButton);

            // Right edge minus half of button plus indicator centers the indicator: with x 137,
            // button 120 and an indicator width of 40 it starts at 57, centered at 77 like the
            // button.
            tagOffsets[ix] = Math.round(x - (tagBar.indicatorWidth + btnWidth) / 2f);
        }

        int dividerY = Math.round(3 * fScale);
        // Lifts the divider above the bottom of the tag row by offsets[6] of the indicator plus
        // half the divider's thickness.
        int dividerOffset = -(tagBar.offsets[6] + dividerY / 2);

        divider = new View(this);
        divider.setBackgroundColor(0xFFCC0014);
        tagContainer.addView(divider);

        // Puts the indicator under the currently selected tag using the offsets just computed.
        tagBar.setBackgroundColor(this.tagColors[this.selectedType]);
        tagBar.layout(this.tagOffsets[this.selectedType], tagBottom, this.tagOffsets[this.selectedType] + tagBar.indicatorWidth, tagBottom + tagBar.indicatorHeight);

        tagContainer.addView(tagBar);

        int tagContainerHeight = tagBottom + tagBar.indicatorHeight;

        // Full width of the tag row including the trailing gap: at scale 1 and width 720, 8*120 +
        // 9*17 = 1113, wider than the screen, so the HorizontalScrollView scrolls it.
        int dividerRight = (btnWidth * tagCount) + (space * (tagCount + 1));
        divider.layout(0, tagContainerHeight + dividerOffset, dividerRight, tagContainerHeight + dividerOffset + dividerY);

        HorizontalScrollView tagScroller = new HorizontalScrollView(this);
        tagScroller.setHorizontalScrollBarEnabled(false);
        tagScroller.addView(tagContainer);
        topXbLayout.addView(tagScroller);
        // layout of scroller
        tagScroller.layout(0, TitleBar.titleBarWidth, width, TitleBar.titleBarWidth + tagContainerHeight);
        // layout container on scroller
        tagContainer.layout(0, 0, dividerRight, tagContainerHeight);

        // The header is the title bar plus the tag row; the list, the error view and the list
        // container all measure their position or height from this sum.
        contentLayout.addView(topXbLayout, width, TitleBar.titleBarWidth + tagContainerHeight);


        listView = new ListView(this);

        listView.setCacheColorHint(0);
        // A transparent selector and a zero cache color hint keep the list from painting a press
        // highlight or a solid background while scrolling.
        listView.setSelector(R.color.transparent);
        listView.setOnScrollListener(null);
        listView.setDividerHeight(0);

        // resultAdapter must already exist here; onCreate creates it before calling buildLayout.
        listView.setAdapter(resultAdapter);
        ViewGroup.LayoutParams relativlayparams = new ViewGroup.LayoutParams(-1, -1);
        listView.setLayoutParams(relativlayparams);

        listView.setMinimumHeight(AppManager.getScreenHeight(this) - (TitleBar.titleBarWidth + tagContainerHeight));
        listView.setMinimumWidth(AppManager.getScreenWidth(this));
        listView.setOnScrollListener(new ResultScrollListener(this));

        contentLayout.addView(listView, AppManager.getScreenWidth(this), AppManager.getScreenHeight(this) - (TitleBar.titleBarWidth + tagContainerHeight));

        errorLayout = new LinearLayout(this);
        // Id 3 sends a tap on the failure message down the same path as the search button, so
        // tapping it searches again.
        errorLayout.setId(3);
        errorLayout.setVisibility(View.GONE);
        errorLayout.setOrientation(LinearLayout.HORIZONTAL);
        errorLayout.setOnClickListener(this);
        errorLayout.setGravity(Gravity.CENTER);

        RelativeLayout.LayoutParams errorLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The top margin keeps the error view below the header inside the full-screen root.
        errorLayoutParams.topMargin = TitleBar.titleBarWidth + tagContainerHeight;
        errorLayout.setLayoutParams(errorLayoutParams);
        rootLayout.addView(errorLayout);

        errorIcon = new ImageView(this);
        errorIcon.setScaleType(ImageView.ScaleType.FIT_XY);

        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                (int) (65 * fScale), (int) (69 * fScale));
        errorIcon
                .setLayoutParams(iconParams);
        errorIcon
                .setImageResource(R.drawable.net_failed_icon);
        errorLayout
                .addView(errorIcon);

        errorText = new TextView(this);

        errorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35 * fScale);
        errorText.setTextColor(0xff999999);
        LinearLayout.LayoutParams textparams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textparams.leftMargin = (int) (10 * fScale);
        errorText.setLayoutParams(textparams);
        errorText.setText("加载失败，轻触屏幕重新加载！");
        errorLayout.addView(errorText);

        // Host for the LoadingOverlay, covering the list area below the header.
        listContainer = new RelativeLayout(this);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(-1, -1);
        rlp.topMargin = TitleBar.titleBarWidth + tagContainerHeight;
        listContainer.setLayoutParams(rlp);
        rootLayout.addView(listContainer);

        // The popup fills the root and is added after the list and error views, so it draws above
        // them when shown.
        confirmPopup = new ConfirmPopupView(this);
        confirmPopup.setVisibility(View.GONE);
        rootLayout.addView(confirmPopup, new ViewGroup.LayoutParams(-1, -1));

        setContentView(rootLayout);
    }

    private HotWordView historyView;

    /**
     * Searches with the keyword already in the model, not the field text, so callers set it first.
     * Detaching the adapter empties the list at once; an empty keyword only shows a toast,
     * otherwise message 1 goes to SearchHandler and SearchTask runs on the pool.
     */
    final void search() {
        if (historyView != null)
            historyView.hide();
        listView.setAdapter(null);
        if (searchModel.getKeyword() == null
                || searchModel.getKeyword().equals("")) {
            Toast.makeText(this, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
        } else {
            handler.sendEmptyMessage(1);
            ThreadPools.EXECUTOR.execute(new SearchTask(this));
        }
    }

    /**
     * Title bar action 0 means back; other ids are ignored.
     */
    @Override
    public void onAction(int id) {
        if (id == 0)
            goBack();
    }

    /**
     * resultListener, audioListener and itemActionListener are handed to XbDrawProvider in
     * onCreate; each wraps this activity.
     */
    PlayingStateListener resultListener = new SearchPlayingListener(this);

    private AudioStateListener audioListener = new SearchAudioListener(this);

    private ItemActionListener itemActionListener = new SearchItemActionListener(this);
    DetailDataListener detailListener = new SearchDetailListener(this);

    ProgressDialog progressDialog = null;

    /**
     * Creates the dialog once and then only updates its message. The user cannot cancel it, so it
     * stays up until dismissProgress runs, which onDestroy also calls.
     */
    public void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Passes download requests unchanged to the app-wide download manager.
     */
    @Override
    public void onDownloadRequested(String tag, String albumName, String albumUrl, int albumType) {
        AppManager.getInstance().getDownloadManager().requestDownload(tag, albumName, albumUrl, albumType);
    }

    /**
     * True while a page load is in progress; loadNextPage starts nothing new while it is set.
     */
    private boolean searching = false;

    /**
     * Both accessors are synchronized, so a value written on one thread is seen by reads on
     * another.
     */
    public synchronized void setSearching(boolean searching) {
        this.searching = searching;
    }

    public synchronized boolean isSearching() {
        return searching;
    }

    /**
     * The flag is set before work goes to the pool, so repeated scroll callbacks do not queue a
     * second NextPageTask; nothing happens when the model reports no more pages. Message 6 goes to
     * SearchHandler first.
     */
    protected void loadNextPage() {
        if (!isSearching() && searchModel.hasMore()) {
            setSearching(true);
            handler.obtainMessage(6).sendToTarget();
            ThreadPools.EXECUTOR.execute(new NextPageTask(this));
        }
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    /**
     * Created in onCreate; search, loadNextPage and onClick use these without null checks, so they
     * must run after onCreate.
     */
    SearchModel searchModel;
    ArrayList pendingItems;
    XbDrawProvider resultAdapter;
    SearchHandler handler = new SearchHandler(this);

    /**
     * Finishes with transition code 5; both the back key and title bar action 0 come here.
     */
    public void goBack() {
        finishWithTransition(5);
    }

    @Override
    public String getPageName() {
        return "搜索";
    }

    /**
     * Ids of TAG_ID_BASE (100) and up are tag buttons and return before the switch, so the button,
     * clear icon and error view must keep ids below 100.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the active tag again does nothing; another tag clears results, moves and
        // recolors the indicator, recolors the divider and selects the new type.
        if (id >= TAG_ID_BASE) {
            id -= TAG_ID_BASE;
            if (id >= 0 && id < this.typeNames.length) {
                if (id != this.selectedType) {
                    AppManager.hideKeyboard(this);
                    this.resultAdapter.setData(null);
                    tagBar.setBackgroundColor(tagColors[id]);
                    tagBar.layout(tagOffsets[id], tagBottom, this.tagOffsets[id] + tagBar.indicatorWidth, tagBottom + tagBar.indicatorHeight);
                    divider.setBackgroundColor(tagColors[id]);
                    selectType(id);
                    Editable ble = searchInput.getText();
                    // After a tag change, only non-blank text triggers a new search;
                    // whitespace-only text is erased along with the model keyword, and an empty
                    // field just switches the tag.
                    if (ble.length() > 0) {

                        String str = ble.toString().trim();
                        if (str.length() == 0) {
                            searchInput.setText("");
                            searchModel.setKeyword("");
                        } else {
                            searchModel.setKeyword(str);
                            this.search();
                        }
                    }
                }
            }
            return;
        }
        // Id 2 is the clear icon; ids 1 and 3 are the search button and the error view.
        switch (id) {
            case 2:
                // Clearing the field also empties the results and shows the history list again.
                searchInput.setText("");
                resultAdapter.setData(null);
                if (historyView != null) {
                    historyView.show();
                    AppManager.hideKeyboard(this);
                }
                break;
            case 1:
            case 3:
                AppManager.hideKeyboard(this);
                Editable ble = searchInput.getText();
                // Whitespace-only text gets its own toast and is erased; trimmed text becomes the
                // model keyword before search reads it. Either way the history list is hidden
                // afterwards.
                if (ble.length() > 0) {
                    String str = ble.toString().trim();
                    if (str.length() == 0) {
                        Toast.makeText(this, "请输入有效关键词", Toast.LENGTH_SHORT).show();
                        searchInput.setText("");
                        searchModel.setKeyword("");
                    } else {
                        searchModel.setKeyword(str);
                        this.search();
                    }
                } else {
                    Toast.makeText(this, "请输入关键词", Toast.LENGTH_SHORT).show();
                }
                if (historyView != null)
                    historyView.hide();
                break;
        }
    }

    /**
     * Reads the extras, picks the tag, and creates the history view and the adapter before
     * buildLayout, which needs pendingKeyword and resultAdapter. The first search is not started
     * here; onPostResume runs it.
     */
    @Override
    protected void onCreate(Bundle arg0) {

        Bundle data = getIntent().getExtras();
        int mediaType = typeValues[0];
        searchModel = new SearchModel();
        pendingItems = new ArrayList<>();
        if (data != null) {
            mediaType = data.getInt(KEY_RESOURCE_TYPE_UNUSED, typeValues[0]);
            pendingKeyword = data.getString(KEY_SEARCH_KEY);
            // Scans from the end for the tag whose value equals the requested type; with no match
            // selectType is skipped and selectedType keeps its initial 0.
            for (int i = typeValues.length - 1; i >= 0; --i) {
                if (typeValues[i] == mediaType) {
                    this.selectType(i);
                    break;
                }
            }
        } else {
            this.selectType(0);
        }

        // Keeps the soft keyboard closed on entry even though the field is focusable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        historyView = new HotWordView(this, AppManager.getScale(this), new HistoryWordListener(this));
        if (pendingKeyword == null || pendingKeyword.equals("")) {
            historyView.hide();
        } else {
            // The raw keyword goes into the model now; onPostResume overwrites it with the trimmed
            // field text before searching.
            searchModel.setKeyword(pendingKeyword
            );
        }
        resultAdapter = new XbDrawProvider(this, new ResultItemInflater(this),
                audioListener, itemActionListener, resultListener);

        buildLayout();
        tagBar.setBackgroundColor(tagColors[selectedType]);
        tagBar.layout(tagOffsets[selectedType], tagBottom, tagOffsets[selectedType] + tagBar.indicatorWidth, tagBottom + tagBar.indicatorHeight);
        divider.setBackgroundColor(tagColors[selectedType]);

        // Needs listContainer, which exists only after buildLayout.
        loadingOverlay = LoadingOverlay.show(listContainer, this);

        // super.onCreate runs after the content view has been set.
        super.onCreate(arg0);
        // Registers the adapter for download updates; onDestroy removes it again.
        AppManager.getInstance().getDownloadManager().addListener(resultAdapter);
        PlayingHintView.attachTo(this, rootLayout, AppManager.getScale(this), 0, 0, 0, 0);

        if (historyView != null) {
            // The history view starts just below the title bar, so while visible it covers the tag
            // row and the list.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
            layoutParams.topMargin = TitleBar.titleBarWidth ;
            historyView.setLayoutParams(layoutParams);
            rootLayout.addView(historyView);
            historyView.show();
        }

        // The multi-intel flag is applied only when the launch intent carried a keyword.
        if (data != null && pendingKeyword != null && !"".equals(pendingKeyword)) {
            searchModel.setMultiIntel(data.getBoolean(KEY_MULTI_INTEL, false));
        }

    }

    /**
     * The dialog is dismissed while the window still exists, and the adapter registered in
     * onCreate is removed so the download manager no longer calls into it.
     */
    @Override
    protected void onDestroy() {
        dismissProgress();
        AppManager.getInstance().getDownloadManager().removeListener(resultAdapter);
        super.onDestroy();
    }

    /**
     * Back runs goBack with its exit transition; every other key returns false without going to
     * super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return false;
    }

    /**
     * Keyword from the launch intent, kept until onPostResume runs the first search and then
     * cleared.
     */
    private String pendingKeyword = null;

    /**
     * Clearing pendingKeyword first makes this run once: later resumes find it null and do not
     * search again. The search reads the field, which buildLayout filled from that same keyword.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (pendingKeyword != null && !"".equals(pendingKeyword)) {
            pendingKeyword = null;
            AppManager.hideKeyboard(this);
            Editable ble = searchInput.getText();
            if (ble.length() > 0) {
                String str = ble.toString().trim();
                if (str.length() == 0) {
                    Toast.makeText(this, "请输入有效关键词", Toast.LENGTH_SHORT).show();
                    searchInput.setText("");
                    searchModel.setKeyword("");
                } else {
                    searchModel.setKeyword(str);
                    this.search();
                }
            } else {
                Toast.makeText(this, "请输入关键词", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Every resume shows a new LoadingOverlay and PromptOverlay, replacing the references in
     * loadingOverlay and rootOverlay, and redraws the rows from the adapter's current data.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadingOverlay = LoadingOverlay.show(listContainer, this);
        resultAdapter.notifyDataSetChanged();
        rootOverlay = PromptOverlay.show(rootLayout, this);
    }

}
