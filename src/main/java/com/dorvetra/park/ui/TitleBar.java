/*
 * Builds a coloured title bar in code, with every size taken from design units times scale. It has
 * a centred title, a back icon on the left, and on the right one of a search icon, an option text
 * or a download icon. The right-side views all align to the right edge in the same slot, so
 * setTitleWithOption and setDownloadIcon hide the others when they show one. onClick routes taps
 * on search, back, option and any icon added by setDownloadIcon to the TitleBarListener. In the
 * standalone app build, search is hidden and a store download icon may replace the back icon.
 */
package com.dorvetra.park.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.park.R;
import com.dorvetra.park.common.ApiUrls;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.UserPrefs;

public class TitleBar extends RelativeLayout implements View.OnClickListener {
    /**
     * Design units multiplied by scale; scale 1.5 gives a 165 px bar and 67.5 px title text.
     */
    private static final int TITLE_HEIGHT = 110;
    private static final int BAR_HEIGHT = 110;
    private static final int TITLE_TEXT_SIZE = 45;
    private static final int SEARCH_WIDTH = 117;
    private static final int BACK_WIDTH = 116;
    private static final int ICON_HEIGHT = 110;
    private static final int SEARCH_PADDING = 35;
    private static final int SEARCH_PADDING_V = 31;
    private static final int BACK_PADDING_H = 42;
    private static final int BACK_PADDING_V = 32;
    private static final int OPTION_TEXT_SIZE = 30;
    private static final int WHITE = 0xffffffff;
    private LinearLayout titleContainer;
    private float scale;
    private TextView titleText;
    private ImageView searchIcon;
    private ImageView backIcon;
    private ImageView downloadIcon;
    private TitleBarListener listener;
    private TextView optionText;
    /**
     * The scaled bar height in pixels, set once in the constructor. The local variable of the same
     * name in setDownloadIcon does not change it.
     */
    private int realHeight;

    public TitleBar(Activity context, float scale, TitleBarListener listener, boolean createBack, boolean createSearch, boolean createDownload) {
        // Views are built on the application context; the Activity itself is used only for the
        // download icon's click handler.
        super(context.getApplicationContext());
        Context ctx = context.getApplicationContext();
        realHeight = (int) (TITLE_HEIGHT * scale);
        this.listener = listener;
        this.scale = scale;
        setBackgroundColor(0xff18b4ed);
        LayoutParams params = new LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (TITLE_HEIGHT * scale));
        // Pins the bar to the top when the parent is a RelativeLayout.
        params.addRule(ALIGN_PARENT_TOP);

        setLayoutParams(params);
        titleContainer = new LinearLayout(ctx);
        titleContainer.setOnClickListener(this);
        titleContainer.setGravity(Gravity.CENTER);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        // Side padding equal to the back and search widths keeps the centred title from running
        // under the side icons.
        titleContainer.setPadding((int) (BACK_WIDTH * scale), 0, (int) (SEARCH_WIDTH * scale), 0);
        LayoutParams containerParams = new LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        containerParams.addRule(CENTER_IN_PARENT);
        titleContainer.setLayoutParams(containerParams);
        addView(titleContainer);

        titleText = new TextView(ctx);
        titleText.setTextColor(WHITE);
        titleText.setSingleLine();
        // A single line with an end ellipsis, so long titles are cut to fit between the paddings.
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TITLE_TEXT_SIZE * scale);
        titleText.setLayoutParams(new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));
        titleContainer.addView(titleText);

        searchIcon = new ImageView(ctx);
        searchIcon.setId(R.id.titleuisearch);
        searchIcon.setPadding((int) (SEARCH_PADDING * scale), (int) (SEARCH_PADDING_V * scale), (int) (SEARCH_PADDING * scale), (int) (SEARCH_PADDING_V * scale));
        LayoutParams searchParams = new LayoutParams((int) (SEARCH_WIDTH * scale), (int) (BAR_HEIGHT * scale));
        searchParams.addRule(ALIGN_PARENT_RIGHT);
        searchIcon.setImageResource(R.drawable.park_title_search);
        searchIcon.setLayoutParams(searchParams);
        searchIcon.setOnClickListener(this);
        // The icon is hidden rather than left out, so searchIcon stays non-null for later calls.
        if (!createSearch) {
            searchIcon.setVisibility(GONE);
        }
        addView(searchIcon);

        optionText = new TextView(ctx);
        optionText.setOnClickListener(this);
        optionText.setId(R.id.titleuioption);
        optionText.setGravity(Gravity.CENTER);
        optionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, OPTION_TEXT_SIZE * scale);
        optionText.setTextColor(0xffffffff);
        optionText.setPadding((int) (SEARCH_PADDING * scale), 0, (int) (SEARCH_PADDING * scale), 0);
        LayoutParams optionParams = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (TITLE_HEIGHT * scale));
        optionParams.addRule(ALIGN_PARENT_RIGHT);
        optionText.setLayoutParams(optionParams);
        addView(optionText);
        // The option text starts hidden and appears only through setTitleWithOption.
        optionText.setVisibility(GONE);

        backIcon = new ImageView(ctx);
        backIcon.setId(R.id.titleuiback);
        backIcon.setPadding((int) (BACK_PADDING_H * scale), (int) (BACK_PADDING_V * scale), (int) (BACK_PADDING_H * scale), (int) (BACK_PADDING_V * scale));
        LayoutParams backParams = new LayoutParams((int) (BACK_WIDTH * scale), (int) (BAR_HEIGHT * scale));
        backParams.addRule(ALIGN_PARENT_LEFT);
        backIcon.setLayoutParams(backParams);
        backIcon.setImageResource(R.drawable.park_title_back);
        backIcon.setOnClickListener(this);
        if (createBack) {
            backIcon.setVisibility(VISIBLE);
        } else {
            backIcon.setVisibility(GONE);
        }
        addView(backIcon);
        // In the standalone build, search is hidden whatever createSearch says.
        if (ApiUrls.isStandaloneApp()) {
            searchIcon.setVisibility(GONE);
        }
        // The store icon needs both the standalone build and createDownload. In that case the back
        // icon is hidden even if no icon ends up being added.
        if (ApiUrls.isStandaloneApp() && createDownload) {
            backIcon.setVisibility(View.GONE);
            UserPrefs sp = AppManager.getUserPrefs();
            boolean hasNewApp = false;
            // Without user prefs no icon is added; with them, getBuildDate() must exceed the fixed
            // threshold.
            if (sp != null) {
                long ver = sp.getVersionInfo().getBuildDate();
                hasNewApp = (ver > 20150720);
            }
            if (hasNewApp) {
                int padLR = (int) (28 * scale);
                int padUD = (int) (25 * scale);

                downloadIcon = new ImageView(ctx);
                // The "more" tag marks this store icon, so setDownloadIcon refuses to replace it.
                downloadIcon.setTag("more");
                downloadIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                downloadIcon.setPadding(padLR, padUD, padLR, padUD);
                LayoutParams iconParams = new LayoutParams((int) (SEARCH_WIDTH * scale), (int) (ICON_HEIGHT * scale));

                iconParams.addRule(ALIGN_PARENT_RIGHT);
                downloadIcon.setImageResource(R.drawable.park_title_downpark);

                downloadIcon.setLayoutParams(iconParams);
                // This icon's clicks go to MarketClickListener instead of onClick, so it never
                // triggers onOptionClick.
                downloadIcon.setOnClickListener(new MarketClickListener(this, context));
                addView(downloadIcon);
            }
        }
    }

    /** The same as createTitleBar(context, parent, scale, listener, createBack, createSearch). */
    public static TitleBar create(Activity context, ViewGroup parent, float scale, TitleBarListener listener, boolean createBack,
            boolean createSearch) {
        return createTitleBar(context, parent, scale, listener, createBack, createSearch);
    }

    /** The same as createTitleBar(context, parent, scale, listener, createBack). */
    public static TitleBar create(Activity context, ViewGroup parent, float scale, TitleBarListener listener, boolean createBack) {
        return createTitleBar(context, parent, scale, listener, createBack);
    }

    /**
     * Search is on and no download icon is added.
     */
    public static TitleBar createTitleBar(Activity context, ViewGroup parent, float scale, TitleBarListener listener, boolean createBack) {
        TitleBar titlebar = new TitleBar(context, scale, listener, createBack, true, false);
        parent.addView(titlebar);
        return titlebar;
    }

    /**
     * Only downloadMode 1 requests the download icon; any other value means none.
     */
    public static TitleBar createTitleBar(Activity context, ViewGroup parent, float scale, TitleBarListener listener, boolean createBack,
            int downloadMode) {
        TitleBar titlebar = new TitleBar(context, scale, listener, createBack, true, downloadMode == 1);
        parent.addView(titlebar);
        return titlebar;
    }

    public static TitleBar createTitleBar(Activity context, ViewGroup parent, float scale, TitleBarListener listener, boolean createBack,
            boolean createSearch) {
        TitleBar titlebar = new TitleBar(context, scale, listener, createBack, createSearch, false);
        parent.addView(titlebar);
        return titlebar;
    }

    public static TitleBar createTitleBar(Activity context, ViewGroup parent, float scale, TitleBarListener listener, boolean createBack,
            boolean createSearch, int downloadMode) {
        TitleBar titlebar = new TitleBar(context, scale, listener, createBack, createSearch, downloadMode == 1);
        parent.addView(titlebar);
        return titlebar;
    }

    /**
     * A null option only sets the title and leaves the right side as it is. A non-null option
     * hides search and any download icon and shows the option text in that slot.
     */
    public void setTitleWithOption(String title, String option) {
        titleText.setText(title);
        if (option != null) {
            if (searchIcon != null) {
                searchIcon.setVisibility(View.GONE);
            }
            if (downloadIcon != null) {
                downloadIcon.setVisibility(View.GONE);
            }
            optionText.setText(option);
            optionText.setVisibility(View.VISIBLE);
        }
    }

    public boolean setDownloadIcon(int drawableRsc, int iconWidth, int iconHeight) {
        // A store icon from the constructor blocks this call and false is returned; otherwise a
        // new icon is added and true is returned.
        if (downloadIcon != null && downloadIcon.getTag() != null && "more".equals(downloadIcon.getTag())) {
            return false;
        }
        if (searchIcon != null) {
            searchIcon.setVisibility(View.GONE);
        }
        if (optionText != null) {
            optionText.setVisibility(View.GONE);
        }
        // Heights are clamped to the 110-unit bar and the width is scaled in proportion with
        // integer division, so 200 x 220 becomes 100 x 110 before scaling.
        int maxHeight = ICON_HEIGHT;
        if (iconHeight > maxHeight) {
            iconWidth = iconWidth * maxHeight / iconHeight;
            iconHeight = maxHeight;
        }
        // Padding fills the rest of the bar height evenly. A 60 x 50 icon at scale 1.5 gets (110 -
        // 50) / 2 = 30, times 1.5 = 45 px, giving a 180 x 165 px view.
        int padding = (int) (((maxHeight - iconHeight) / 2) * scale);
        int realWidth = (int) (iconWidth * scale) + padding * 2;
        int realHeight = (int) (iconHeight * scale) + padding * 2;
        // The field now refers to this new view, which has no id, so onClick matches it by
        // reference.
        downloadIcon = new ImageView(getContext());
        downloadIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        downloadIcon.setPadding(padding, padding, padding, padding);
        downloadIcon.setImageResource(drawableRsc);
        LayoutParams iconParams = new LayoutParams(realWidth, realHeight);
        iconParams.addRule(ALIGN_PARENT_RIGHT);
        downloadIcon.setLayoutParams(iconParams);
        downloadIcon.setOnClickListener(this);
        this.addView(downloadIcon);
        return true;
    }

    public int getRealHeight() {
        return realHeight;
    }

    @Override
    public void onClick(View v) {
        // Ids identify search, back and option. The download icon is matched by reference instead
        // and reports as an option click.
        if (v.getId() == R.id.titleuisearch) {
            listener.onSearchClick();
        } else if (v.getId() == R.id.titleuiback) {
            listener.onBackClick();
        } else if (v.getId() == R.id.titleuioption) {
            listener.onOptionClick();
        } else if (v.equals(downloadIcon)) {
            listener.onOptionClick();
        }
    }

    /**
     * Hides the option text but does not bring back a hidden search or download icon.
     */
    public void setTitle(String title) {
        titleText.setText(title);
        optionText.setVisibility(View.GONE);
    }

    public void setUIBg(int color) {
        this.setBackgroundColor(color);
    }

}
