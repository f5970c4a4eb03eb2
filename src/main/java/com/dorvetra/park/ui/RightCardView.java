/*
 * Vertical rounded card of up to four icon-and-label buttons (recommend, collect, download, buy)
 * for one MediaItem, placed at the right edge of a RelativeLayout. setVisibleButtons stores the
 * item, picks which buttons show and fills their labels from ParkConfig, CollectApi or the item
 * itself. While the card is attached, two receivers call refreshRecommendState and
 * refreshCollectState so the labels follow changes made anywhere. Clicks go first to the optional
 * ClickInterceptor. Recommend and collect then toggle through callbacks whose result text returns
 * as a toast through ToastHandler, and buy opens a purchase page.
 */
package com.dorvetra.park.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.audio.model.AudioContentItem;
import com.dorvetra.model.MediaItem;
import com.dorvetra.park.R;
import com.dorvetra.park.activity.WebAct;
import com.dorvetra.park.data.CollectApi;
import com.dorvetra.park.data.ParkConfig;
import com.dorvetra.park.receiver.CollectReceiver;
import com.dorvetra.park.receiver.RecommendReceiver;
import com.dorvetra.util.ResourceTypes;

public class RightCardView extends LinearLayout implements View.OnClickListener {

	/**
	 * These sizes are multiplied by density in the constructor, e.g. at density 1.5 the icon is 81
	 * px and the text 50.4 px.
	 */
	private static final int PADDING_V = 20;
	private static final int ICON_SIZE = 54;
	private static final int ICON_MARGIN = 24;
	private static final int MARGIN_SMALL = 16;
	private static final float TEXT_SIZE = 33.6f;
	private static final int COLOR_WHITE = 0xFFFFFFFF;
	private static final int SHADOW_COLOR = 0x4D000000;

	private LinearLayout recommendLayout;
	private View recommendIcon;
	private TextView recommendText;
	private LinearLayout collectLayout;
	private View collectIcon;
	private TextView collectText;
	private LinearLayout downloadLayout;
	private View downloadIcon;
	private TextView downloadText;
	private LinearLayout buyLayout;
	private View buyIcon;
	private TextView buyText;

	private RecommendReceiver recommendReceiver;
	private CollectReceiver collectReceiver;

	private MediaItem item;
	/**
	 * Created with the view, so toasts are posted to the looper of the thread that built the card;
	 * the add and remove callbacks post their result text here.
	 */
	ToastHandler handler = new ToastHandler(this);
	private ClickInterceptor clickInterceptor;


	/**
	 * Uses the default translucent SHADOW_COLOR for the background.
	 */
	public static RightCardView create(Context context, RelativeLayout parent, float density, ClickInterceptor clickInterceptor) {
		return createWithColor(context, parent, density, clickInterceptor, SHADOW_COLOR);
	}

	/**
	 * Builds the card and adds it to parent, aligned right and vertically centered with a right
	 * margin of 10 times density; the returned card is already attached.
	 */
	public static RightCardView createWithColor(Context context, RelativeLayout parent, float density, ClickInterceptor clickInterceptor, int shadow_color) {
		RightCardView card = new RightCardView(context, density, clickInterceptor, shadow_color);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.rightMargin = (int) (10 * density);
		card.setLayoutParams(layoutParams);

		parent.addView(card);
		return card;
	}

	@SuppressLint("NewApi")
	public RightCardView(Context context, float density, ClickInterceptor clickInterceptor, int shadow_color) {
		super(context);
		this.clickInterceptor = clickInterceptor;
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// The card itself is clickable too; its id is never set here, so it matches no case in
		// onClick and background taps reach only the ClickInterceptor.
		setOnClickListener(this);

		// setBackground exists only from API 16; older versions use the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			setBackground(ShapeDrawables.createRoundRect(0, 0xFFFFFF, (int)(10 * density), shadow_color));
		} else {
			setBackgroundDrawable(ShapeDrawables.createRoundRect(0, 0xFFFFFF, (int)(10 * density), shadow_color));
		}

		// Truncated to whole pixels, e.g. MARGIN_SMALL 16 at density 1.5 gives 24 px.
		int marginSmall = (int) (MARGIN_SMALL * density);
		int paddingV = (int) (PADDING_V * density);
		int iconMargin = (int) (ICON_MARGIN * density);
		int iconSize = (int) (ICON_SIZE * density);
		float textSize = TEXT_SIZE * density;

		recommendLayout = new LinearLayout(context);
		recommendLayout.setOrientation(LinearLayout.VERTICAL);
		recommendLayout.setGravity(Gravity.CENTER);
		recommendLayout.setPadding(0, paddingV, 0, paddingV);
		// This id routes clicks to the recommend case in onClick.
		recommendLayout.setId(R.id.rightcrdui_recommend);
		recommendLayout.setOnClickListener(this);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		recommendLayout.setLayoutParams(lParams);
		// Every button starts hidden; setVisibleButtons decides which appear.
		recommendLayout.setVisibility(View.GONE);
		addView(recommendLayout);

		recommendIcon = new View(context);
		lParams = new LinearLayout.LayoutParams(iconSize, iconSize);
		lParams.rightMargin = iconMargin;
		lParams.leftMargin = iconMargin;
		recommendIcon.setLayoutParams(lParams);
		recommendLayout.addView(recommendIcon);

		recommendText = new TextView(context);

		// State lists match in order, so the selected state must come before the empty set, which
		// matches anything: selected labels are grey and all others white.
		int[][] states = new int[][] {
				new int[]{ android.R.attr.state_selected},
				new int[]{}
		};
		final ColorStateList colorStateList = new ColorStateList(states,	new int[] {
				0xFFCCCCCC,
				COLOR_WHITE
		});
        recommendText.setTextColor(colorStateList);
		recommendText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		recommendText.setGravity(Gravity.CENTER);
		lParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		recommendText.setLayoutParams(lParams);
		recommendLayout.addView(recommendText);

		collectLayout = new LinearLayout(context);
		collectLayout.setOrientation(LinearLayout.VERTICAL);
		collectLayout.setGravity(Gravity.CENTER);
		collectLayout.setPadding(0, paddingV, 0, paddingV);
		collectLayout.setId(R.id.rightcrdui_collect);
		collectLayout.setOnClickListener(this);
		lParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Every button after recommend gets this small top margin to separate it from the one
		// above.
		lParams.topMargin = marginSmall;
		collectLayout.setLayoutParams(lParams);
		collectLayout.setVisibility(View.GONE);
		addView(collectLayout);

		collectIcon = new View(context);
		lParams = new LinearLayout.LayoutParams(iconSize, iconSize);
		lParams.rightMargin = iconMargin;
		lParams.leftMargin = iconMargin;
		collectIcon.setLayoutParams(lParams);
		collectLayout.addView(collectIcon);

		collectText = new TextView(context);
		collectText.setTextColor(colorStateList);
		collectText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		collectText.setGravity(Gravity.CENTER);
		lParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		collectText.setLayoutParams(lParams);
		collectLayout.addView(collectText);

		downloadLayout = new LinearLayout(context);
		downloadLayout.setOrientation(LinearLayout.VERTICAL);
		downloadLayout.setGravity(Gravity.CENTER);
		downloadLayout.setPadding(0, paddingV, 0, paddingV);
		downloadLayout.setId(R.id.rightcrdui_down);
		downloadLayout.setOnClickListener(this);
		lParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lParams.topMargin = marginSmall;
		downloadLayout.setLayoutParams(lParams);
		downloadLayout.setVisibility(View.GONE);
		addView(downloadLayout);

		downloadIcon = new View(context);
		lParams = new LinearLayout.LayoutParams(iconSize, iconSize);
		lParams.rightMargin = iconMargin;
		lParams.leftMargin = iconMargin;
		downloadIcon.setLayoutParams(lParams);
		downloadLayout.addView(downloadIcon);

		downloadText = new TextView(context);
		downloadText.setTextColor(colorStateList);
		downloadText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		downloadText.setGravity(Gravity.CENTER);
		lParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		downloadText.setLayoutParams(lParams);
		downloadLayout.addView(downloadText);


        buyLayout = new LinearLayout(context);
        buyLayout.setOrientation(LinearLayout.VERTICAL);
        buyLayout.setGravity(Gravity.CENTER);
        buyLayout.setPadding(0, paddingV, 0, paddingV);
        buyLayout.setId(R.id.rightcrdui_buy);
        buyLayout.setOnClickListener(this);
        lParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lParams.topMargin = marginSmall;
        buyLayout.setLayoutParams(lParams);
        buyLayout.setVisibility(View.GONE);
        addView(buyLayout);

        buyIcon = new View(context);
        lParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        lParams.rightMargin = iconMargin;
        lParams.leftMargin = iconMargin;
        buyIcon.setLayoutParams(lParams);
        // Only the buy button gets a fixed icon and label; the other buttons get theirs from the
        // refresh methods.
        buyIcon.setBackgroundResource(R.drawable.park_rightcrd_buy);
        buyLayout.addView(buyIcon);

        buyText = new TextView(context);
        buyText.setTextColor(colorStateList);
        buyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        buyText.setGravity(Gravity.CENTER);
        buyText.setText("购买");
        lParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buyText.setLayoutParams(lParams);
        buyLayout.addView(buyText);
	}

	/**
	 * Does nothing while the button is hidden or item is null, since receivers can call it at any
	 * time after attach.
	 */
	final void refreshRecommendState() {
		if (recommendLayout.getVisibility() == View.VISIBLE && item != null) {
			// The label follows ParkConfig rather than the click that caused the change, so it
			// also shows changes made elsewhere.
			if (ParkConfig.isRecommended(item.getCode())) {
				recommendIcon.setBackgroundResource(R.drawable.park_rightcrd_recommended);
				recommendText.setText("已推荐");
			} else {
				recommendIcon.setBackgroundResource(R.drawable.park_rightcrd_unrecommend);
				recommendText.setText("推荐");
			}
		}
	}

	/**
	 * Mirrors refreshRecommendState for the collect button, reading the state from CollectApi.
	 */
	final void refreshCollectState() {
		if (collectLayout.getVisibility() == View.VISIBLE && item != null) {
			if (CollectApi.isCollected(item.getCode())) {
				collectIcon.setBackgroundResource(R.drawable.park_rightcrd_collected);
				collectText.setText("已收藏");
			} else {
				collectIcon.setBackgroundResource(R.drawable.park_rightcrd_uncollect);
				collectText.setText("收藏");
			}
		}
	}

	/**
	 * Called only from setVisibleButtons after item has been checked for null.
	 */
	private void refreshDownloadState() {
		if (downloadLayout.getVisibility() == View.VISIBLE) {
			boolean downloaded = false;
			// Audio items report their own download flag; for other items any version other than
			// -1 and 0 counts as downloaded, e.g. version 3 shows the downloaded label.
			if (item instanceof AudioContentItem) {
				downloaded = ((AudioContentItem)item).isDownloaded();
			} else if (item.getVersion() != -1 && item.getVersion() != 0) {
				downloaded = true;
			}
			if (downloaded) {
				downloadIcon.setBackgroundResource(R.drawable.park_rightcrd_recommended);
				downloadText.setText("已下载");
			} else {
				downloadIcon.setBackgroundResource(R.drawable.park_rightcrd_unrecommend);
				downloadText.setText("下载");
			}
		}
	}

	/**
	 * The four-flag form always hides buy. The item is stored before the check, so a null item or
	 * all flags false hides the whole card but still replaces the item.
	 */
	public void setVisibleButtons(MediaItem item, boolean recommend, boolean collect, boolean download) {
		this.item = item;
		if ((!recommend && !collect && !download) || item == null) {
			setVisibility(View.GONE);
			return;
		}
		
		// The layout must be made visible first, because the refresh methods skip hidden buttons.
		if(recommend) {
			recommendLayout.setVisibility(View.VISIBLE);
			refreshRecommendState();
		} else {
			recommendLayout.setVisibility(View.GONE);
		}

		if(collect) {
			collectLayout.setVisibility(View.VISIBLE);
			refreshCollectState();
		} else {
			collectLayout.setVisibility(View.GONE);
		}

		if(download) {
			downloadLayout.setVisibility(View.VISIBLE);
			refreshDownloadState();
		} else {
			downloadLayout.setVisibility(View.GONE);
		}

        buyLayout.setVisibility(View.GONE);

		setVisibility(View.VISIBLE);
	}


    /**
     * Same as the four-flag form, with buy shown on request; buy has no state to refresh.
     */
    public void setVisibleButtons(MediaItem item, boolean recommend, boolean collect, boolean download, boolean buy) {
        this.item = item;
        if ((!recommend && !collect && !download && !buy) || item == null) {
            setVisibility(View.GONE);
            return;
        }

        if(recommend) {
            recommendLayout.setVisibility(View.VISIBLE);
            refreshRecommendState();
        } else {
            recommendLayout.setVisibility(View.GONE);
        }

        if(collect) {
            collectLayout.setVisibility(View.VISIBLE);
            refreshCollectState();
        } else {
            collectLayout.setVisibility(View.GONE);
        }

        if(download) {
            downloadLayout.setVisibility(View.VISIBLE);
            refreshDownloadState();
        } else {
            downloadLayout.setVisibility(View.GONE);
        }

        if(buy) {
            buyLayout.setVisibility(View.VISIBLE);
        } else {
            buyLayout.setVisibility(View.GONE);
        }

        setVisibility(View.VISIBLE);
    }
	
	/**
	 * Receivers are created once and registered again on each attach, paired with unregister on
	 * detach, so state events arrive only while the card is in a window.
	 */
	@Override
	protected void onAttachedToWindow() {
		if(recommendReceiver == null) {
			recommendReceiver = new RecommendReceiver(new RecommendStateListener(this));
		}
		recommendReceiver.register(getContext());
		
		if(collectReceiver == null) {
			collectReceiver = new CollectReceiver(new CollectStateListener(this));
		}
		collectReceiver.register(getContext());
		
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		if(recommendReceiver != null) {
			recommendReceiver.unregister(getContext());
		}
		if(collectReceiver != null) {
			collectReceiver.unregister(getContext());
		}
		super.onDetachedFromWindow();
	}

	/**
	 * The interceptor sees every click id first; returning true skips the actions below.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (clickInterceptor != null && clickInterceptor.onClickIntercepted(id)) {
			return;
		}
		
		switch (id) {
		case R.id.rightcrdui_recommend: {
			int type = item.getType();
			final String code = item.getCode();
			
			// Toggles from the current stored state. The label is not changed here but when the
			// receiver reports the change, and the callback only toasts its result text.
			if(ParkConfig.isRecommended(code)) {
				ParkConfig.unrecommend(type, code, new RecommendRemoveCallback(this));
			} else {
				ParkConfig.recommend(type, code, new RecommendAddCallback(this));
			}
			break;
		}

		case R.id.rightcrdui_collect: {
			int type = item.getType();
			final String code = item.getCode();
			
			// Same toggle pattern for collect, using CollectApi.
			if(CollectApi.isCollected(code)) {
				CollectApi.uncollect(type, code, new CollectRemoveCallback(this));
			} else {
				CollectApi.collect(type, code, new CollectAddCallback(this));
			}
			break;
		}
			
		case R.id.rightcrdui_down: {
			// Download has no action and only shows a fixed notice toast.
			handler.obtainMessage(ToastHandler.MSG_SHOW_TOAST, "暂未开放该功能！").sendToTarget();
			break;
		}

        case R.id.rightcrdui_buy: {
            // Buy acts only for item types in the picture-book category; other types do nothing.
            if (ResourceTypes.categoryOf(item.getType()) == ResourceTypes.TYPE_PICTURE_BOOK) {
                Context c = getContext();
                Intent intent = new Intent(c, WebAct.class);
                intent.putExtra("title", item.getUrl());
                intent.putExtra("jsEnabled", true);
                intent.putExtra("finishAni", 5);
                // The page address carries the item's type, mode and code as query parameters.
                intent.putExtra("url", "https://app2.shop.example/r/gm.do?from=1&resType=" +
                        item.getType() + "&price=" + item.getMode() + "&orfId=" + item.getCode());
                intent.putExtra("titleColor", 0xFF18B4ED);

                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
                // or startActivity throws.
                if (!(c instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                c.startActivity(intent);
            }
            break;
        }
		}
	}
	
}
