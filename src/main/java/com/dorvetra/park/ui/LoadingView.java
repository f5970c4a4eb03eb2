/*
 * A full-area overlay that shows either a spinning loading icon with a caption or a tap-to-retry
 * error panel, built in code with every size multiplied by a caller-supplied scale. Both panels
 * are full-size children stacked in this RelativeLayout. showLoading, showError, stopLoading and
 * hideError switch their visibility, so that showLoading hides the error panel and showError hides
 * the loading panel. A tap on the error panel goes through RetryClickListener to the RetryListener
 * passed in. create and attach add the view to a parent, and hide removes it again.
 */
package com.dorvetra.park.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.park.R;
import com.dorvetra.util.AppManager;

public class LoadingView extends RelativeLayout {
    /**
     * Design sizes in unscaled units. Each is multiplied by scale and truncated to whole pixels,
     * so a 180 icon at scale 1.5 becomes 270 px square.
     */
    private static final int LOADING_ICON_SIZE = 180;
    private static final int HINT_COLOR = 0xFF999999;
    private static final int TEXT_COLOR = 0xFF18B0FF;
    private static final int HINT_TEXT_SIZE = 35;
    private static final int PADDING = 30;
    private static final int ERROR_ICON_SIZE = 108;
    private static final int ERROR_TEXT_SIZE = 35;

    public LoadingView(Context context, float scale, RetryListener retryListener) {
        super(context);
        this.retryListener = retryListener;
    	// Equal inset on all four sides, for example 60 px at scale 2.0, so both panels sit inside
    	// it.
    	int gap = (int) (PADDING * scale);
    	setPadding(gap, gap, gap, gap);
    	loadingLayout = new LinearLayout(context);

    	loadingLayout.setOrientation(LinearLayout.VERTICAL);
    	loadingLayout.setGravity(Gravity.CENTER);
    	// The same params object is given to loadingLayout and errorLayout, so both fill the view
    	// and overlap exactly, and only visibility decides which one is seen.
    	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

    	loadingLayout.setLayoutParams(layoutParams);
    	// Both panels start hidden, and nothing shows until showLoading or showError is called.
    	loadingLayout.setVisibility(GONE);
    	this.addView(loadingLayout);
    	loadingIcon = new ImageView(context);

    	// Set as the background, not the image, because showLoading and stopLoading read
    	// getBackground() and cast it to AnimationDrawable. This resource must therefore be an
    	// animation drawable, or those casts throw ClassCastException.
    	loadingIcon.setBackgroundResource(R.drawable.loading_pb_drawable);
    	loadingIcon.setLayoutParams(new LinearLayout.LayoutParams((int) (LOADING_ICON_SIZE * scale),
    	    (int) (LOADING_ICON_SIZE * scale)));

    	loadingLayout.addView(loadingIcon);

    	loadingText = new TextView(context);
    	loadingText.setTextColor(TEXT_COLOR);
    	// The size is in raw pixels (COMPLEX_UNIT_PX), so it follows the same scale factor as the
    	// layout rather than the system font setting.
    	loadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, HINT_TEXT_SIZE * scale);
    	loadingText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

    	loadingLayout.addView(loadingText);

        errorLayout = new LinearLayout(context);
        errorLayout.setBackgroundColor(0x01ffffff);
        errorLayout.setOrientation(LinearLayout.VERTICAL);
        errorLayout.setGravity(Gravity.CENTER);
        errorLayout.setLayoutParams(layoutParams);
        // The whole error panel is the tap target, and each tap is forwarded to
        // retryListener.onRetry().
        errorLayout.setOnClickListener(new RetryClickListener(this));
        errorLayout.setVisibility(GONE);
        this.addView(errorLayout);

        errorIcon = new ImageView(context);
        // FIT_XY stretches the refresh image to fill the exact scaled square.
        errorIcon.setScaleType(ScaleType.FIT_XY);
        errorIcon.setImageResource(R.drawable.net_refresh);
        errorIcon.setLayoutParams(new LinearLayout.LayoutParams((int) (ERROR_ICON_SIZE * scale),
                (int) (ERROR_ICON_SIZE * scale)));
        errorLayout.addView(errorIcon);

        errorText = new TextView(context);
        errorText.setGravity(Gravity.CENTER);
        errorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ERROR_TEXT_SIZE * scale);
        errorText.setTextColor(HINT_COLOR);
        errorText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        errorText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        errorLayout.addView(errorText);
    }
    
    /**
     * Builds the view and adds it to parent, filling both dimensions. The parent's type is not
     * checked, and the returned view still has both panels hidden.
     */
    public static LoadingView create(Activity context, ViewGroup parent, float scale,RetryListener retryListener) {
    	LoadingView loadingView =new LoadingView(context, scale,retryListener); 
        loadingView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        parent.addView(loadingView);
        return loadingView;
    }

    /**
     * Covers parent with a loading overlay at the activity's scale, already animating; hide
     * takes it away again. No retry: the error state is not used this way. An overlay parent
     * already holds is handed back as it is (the screens attach again on each resume).
     */
    public static LoadingView attach(ViewGroup parent, Activity activity) {
        // Only direct children are checked, so an overlay nested deeper inside parent is not found
        // and a second one is added.
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof LoadingView)
                return (LoadingView) parent.getChildAt(i);
        }
        // showLoading(null) leaves the caption empty.
        LoadingView loadingView = create(activity, parent, AppManager.getScale(activity), null);
        loadingView.showLoading(null);
        return loadingView;
    }

    public void hide() {
        // Stops the animation and hides both panels before detaching, so a later attach on the
        // same parent finds nothing and builds a fresh overlay.
        hideError();
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    public void showLoading(String loadingString) {
        // A null caption becomes empty text instead of keeping the previous caption.
        loadingText.setText(loadingString == null ? "" : loadingString);
        if (loadingLayout.getVisibility() != View.VISIBLE) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        if (errorLayout.getVisibility() == View.VISIBLE) {
            errorLayout.setVisibility(View.GONE);
        }
        // The frame animation is started only when it is stopped, so repeated calls leave a
        // running animation alone.
        AnimationDrawable anim = (AnimationDrawable) loadingIcon.getBackground();
        if (!anim.isRunning()) {
            anim.start();
        }
    }

    /**
     * Reports only the error panel; stopLoading does not change it.
     */
    public boolean isErrorShown() {
        return errorLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Hides the loading panel and halts its animation but leaves the error panel as it is, so
     * after this call neither panel may be visible.
     */
    public void stopLoading() {
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            loadingLayout.setVisibility(View.GONE);
        }
        AnimationDrawable anim = (AnimationDrawable) loadingIcon.getBackground();
        if (anim.isRunning()) {
            anim.stop();
        }
    }

    public void showError(String errorString) {
        // Loading is stopped first, so the loading panel and its animation are off before the
        // error panel appears.
        stopLoading();
        // A null message falls back to a fixed default hint.
        errorText.setText(errorString == null ? "轻触屏幕重试" : errorString);
        errorLayout.setVisibility(View.VISIBLE);
    }

    public void hideError() {
        // Also stops loading, so after this call both panels are hidden.
        stopLoading();
        errorLayout.setVisibility(GONE);
    }

    private LinearLayout loadingLayout = null;
    private ImageView loadingIcon = null;
    private TextView loadingText = null;
    private LinearLayout errorLayout = null;
    private ImageView errorIcon = null;
    private TextView errorText = null;

    /**
     * Package-private so RetryClickListener can read it when the error panel is tapped. It may be
     * null, since attach passes none.
     */
    RetryListener retryListener = null;

}
