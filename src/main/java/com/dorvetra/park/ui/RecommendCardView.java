/*
 * A card that shows one recommended book from a display item: a cover image, a recommendation
 * badge, a title line and a download button whose label and background follow the book's download
 * task. bind hides the card unless the item is a book list with entries, stores the first book as
 * currentItem and calls refreshButton. refreshButton either replays the live task's state or maps
 * the book's stored category to a button state. The download callbacks update the button only for
 * currentItem's URL and, except removal, only while the tracker lists that URL; the click
 * listeners and the delayed handler read currentItem, downloadButton and scale directly.
 */
package com.dorvetra.park.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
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
import com.dorvetra.park.model.DisplayItem;
import com.dorvetra.park.data.DownloadStore;
import com.dorvetra.service.download.DownloadCallback2;
import com.dorvetra.service.download.DownloadTask2;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ImageLoader;
import com.dorvetra.dorvetra.model.PreviewBook;
import com.dorvetra.util.ResourceTypes;

public class RecommendCardView extends TodayItemView implements DownloadCallback2 
{
	private static final int BUTTON_WIDTH = 160;
	private static final int BUTTON_HEIGHT = 53;
	private static final int CORNER_RADIUS2 = 25;
	private static final int COLOR_WHITE2 = 0xffffffff;
	
	/**
	 * Set by bind; null until then, and read by the click listeners and refreshButton.
	 */
	PreviewBook currentItem;
	
	/**
	 * Package-visible so the click listener and DownloadButtonHandler can relabel it.
	 */
	TextView downloadButton;
	private TextView titleView3;
	private TextView recommendText;

	private ImageView coverImage;
	
	private DownloadStore downloadManager;
	
	/**
	 * Posts the delayed switch to the open label once a download reports state 5.
	 */
	private DownloadButtonHandler handler = new DownloadButtonHandler(this);
	
	public RecommendCardView(Context context, float scale, TodayItemListener listener) 
	{
		super(context, scale, listener);
		// Consulted in the callbacks through indexOf; a URL it does not list is ignored there.
		downloadManager = AppManager.getInstance().getTracker();
	}

	@SuppressLint("NewApi")
	@Override
	public void initViews() 
	{
		Context context = getContext();
		container = new RelativeLayout(context);
		// Taps anywhere on the card outside the download button reach CardClickListener, since the
		// other children take no clicks.
		container.setOnClickListener(new CardClickListener(this));
		
		// Design units times scale: the card is 732 by 450, the cover fills its top 367, leaving
		// an 83-unit band for the title and button.
		int coverWidth = (int) (732 * scale);
		int coverHeight = (int) (367 * scale);

		int radius = (int) (CORNER_RADIUS2 * scale);
		// Eight radii, two per corner, with only the first four entries non-zero.
		float[] r = {radius, radius, radius, radius, 0, 0, 0, 0};
		
		coverImage = new ImageView(context);
		coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			coverImage.setBackground(ShapeDrawables.createRoundRectWithRadii(0, 0xffffff, r, 0xffcccccc));
		else
			//noinspection deprecation
			coverImage.setBackgroundDrawable(ShapeDrawables.createRoundRectWithRadii(0, 0xffffff, r, 0xffcccccc));
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(coverWidth, coverHeight);
		coverImage.setLayoutParams(rllp);
		container.addView(coverImage);
		
		int recommendMargin = (int) (24 * scale);
		int rightMargin = (int) (12 * scale);
		int horizontalPadding = (int) (29 * scale);
		int verticalPadding = (int) (10 * scale);
		LinearLayout recommendContainer = new LinearLayout(context);
		recommendContainer.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
		recommendContainer.setOrientation(LinearLayout.HORIZONTAL);
		recommendContainer.setGravity(Gravity.CENTER);
		rllp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rllp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rllp.topMargin = recommendMargin;
		rllp.rightMargin = rightMargin;
		recommendContainer.setLayoutParams(rllp);
		int rr = (int) (50 * scale);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			recommendContainer.setBackground(ShapeDrawables.createRoundRect(0, 0xffffff, rr, 0xff18b4ed));
		else
			//noinspection deprecation
			recommendContainer.setBackgroundDrawable(ShapeDrawables.createRoundRect(0, 0xffffff, rr, 0xff18b4ed));
		container.addView(recommendContainer);
		{
			View imageView = new View(context);
			int l = (int) (28 * scale);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(l, l));
			imageView.setBackgroundResource(R.drawable.park_today_recommend_white);
			recommendContainer.addView(imageView);
			
			recommendText = new TextView(context);
			// Text size 23 scaled by a further 1.2: at scale 1 that is 27.6 pixels.
			recommendText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 23f * 1.2f * scale);
			recommendText.setTextColor(COLOR_WHITE2);
			recommendText.setPadding((int) (8 * scale), 0, 0, 0);
			recommendContainer.addView(recommendText);
		}
		
		int infoY = (int) (367 * scale);
		// Difference of two truncated values: at scale 1.5, 675 - 550 = 125 pixels.
		int infoHeight = (int) (450 * scale) - infoY;

		int infoLeftPadding = (int) (13 * scale);
		titleView3 = new TextView(context);
		titleView3.setGravity(Gravity.CENTER_VERTICAL);
		titleView3.setPadding(infoLeftPadding, 0, infoLeftPadding, 0);
		titleView3.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30f * scale);
		titleView3.setTextColor(0xff333333);
		titleView3.setSingleLine();
		titleView3.setEllipsize(TextUtils.TruncateAt.END);
		titleView3.setGravity(Gravity.CENTER_VERTICAL);
		rllp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, infoHeight);
 		rllp.topMargin = infoY;
 		// Leaves room on the right for the button, 160 wide plus a 12 margin, so the ellipsized
 		// title does not run under it.
 		rllp.rightMargin = (int) (180 * scale);
		titleView3.setLayoutParams(rllp);
		container.addView(titleView3);
		
		int buttonWidth = (int) (BUTTON_WIDTH * scale);
		int buttonHeight = (int) (BUTTON_HEIGHT * scale);
		// Top 382 plus height 53 puts the button's bottom at 435, inside the 450-unit card.
		int buttonTop = (int) (382 * scale);

		downloadButton = new TextView(context);
		downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25f * scale);
		downloadButton.setText("立即下载 ");
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			downloadButton.setBackground(ShapeDrawables.createDarkRound(scale));
		else
			//noinspection deprecation
			downloadButton.setBackgroundDrawable(ShapeDrawables.createDarkRound(scale));
		
		downloadButton.setTextColor(0xffffffff);
		downloadButton.setGravity(Gravity.CENTER);
		downloadButton.setOnClickListener(new DownloadButtonClickListener(this));
		
		rllp = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
		rllp.topMargin = buttonTop;
		rllp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rllp.rightMargin = (int) (12 * scale);
		downloadButton.setLayoutParams(rllp);
		container.addView(downloadButton);
		
		int margin = (int) (92 * scale);
		int cw = (int) (732 * scale);
		int ch = (int) (450 * scale);

		// The card is centered horizontally, 92 units below this view's top.
		rllp = new RelativeLayout.LayoutParams(cw, ch);
		rllp.topMargin = margin;
		rllp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		container.setLayoutParams(rllp);
		this.addView(container);
		
		int strokeWidth = getBorderWidth();
		int cornerRadius = (int) (CORNER_RADIUS2 * scale);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			container.setBackground(ShapeDrawables.createRoundRect(strokeWidth, 0xffcccccc, cornerRadius, 0xffffffff));
		else
			//noinspection deprecation
			container.setBackgroundDrawable(ShapeDrawables.createRoundRect(strokeWidth, 0xffcccccc, cornerRadius, 0xffffffff));
	}

	@Override
	public void bind(DisplayItem item, boolean open) 
	{
		// Only a book-type item with at least one entry is shown; any other item hides the whole
		// card and leaves currentItem as it was.
		if (item.getType() == ResourceTypes.TYPE_BOOK 
				&& item.getItems() != null && item.getItems().size() > 0)
		{
			setVisibility(VISIBLE);
			final PreviewBook book = (PreviewBook) item.getItems().get(0);
			
			setHeader(item.getType(), item.getTitle(), item.getSubtitle(), open);
			
			ImageLoader.loadImage(book.getCoverUrl(true), coverImage, -1, false, true, 0);
			titleView3.setText(book.getTitle());
			// The badge text is the book key followed by a fixed suffix.
			recommendText.setText(book.getBookKey() + "推荐");
			
			// currentItem must be set before refreshButton, which reads its URL and category.
			currentItem = book;
			refreshButton();
		} else {
			setVisibility(GONE);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onStateChanged(String url, int state) 
	{
		// Ignores callbacks for other URLs, and for this URL while the tracker does not list it;
		// refreshButton goes through here too, so an unlisted book gets no update from its mapped
		// states.
		if(url != null && currentItem != null && url.equals(currentItem.getDownloadUrl()) && downloadManager.indexOf(url) != -1)
		{
			DownloadTask2 dl = AppManager.getInstance().getDownloadManager().getTask(url);
			int percentage = 0;
			
			// The live task's state and progress override the passed state; with no task the
			// passed state is kept and progress stays 0.
			if(dl != null)
			{
				state = dl.getState();
				percentage = dl.getProgress();
			}
			
			// Records the resulting state on the book through setCategory2.
			currentItem.setCategory2(state);
			
			switch (state) 
			{
				case 0:	
				case 1:	
					downloadButton.setText("请稍等···");
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
						downloadButton.setBackground(ShapeDrawables.createDarkRound(scale));
					else
						//noinspection deprecation
						downloadButton.setBackgroundDrawable(ShapeDrawables.createDarkRound(scale));
					break;
					
				case 2:
					downloadButton.setText(R.string.connecting);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
						downloadButton.setBackground(ShapeDrawables.createDarkRound(scale));
					else
						//noinspection deprecation
						downloadButton.setBackgroundDrawable(ShapeDrawables.createDarkRound(scale));
					break;
					
				case 3:
					// Shows the percentage through onProgressChanged, which repeats the same URL
					// checks.
					onProgressChanged(url,percentage);
					break;
					
				case 4:
					downloadButton.setText(R.string.download_pause);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
						downloadButton.setBackground(ShapeDrawables.createDarkRound(scale));
					else
						//noinspection deprecation
						downloadButton.setBackgroundDrawable(ShapeDrawables.createDarkRound(scale));
					break;			
					
				case 5:
					downloadButton.setText(R.string.download_done);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
						downloadButton.setBackground(ShapeDrawables.createDarkRound(scale));
					else
						//noinspection deprecation
						downloadButton.setBackgroundDrawable(ShapeDrawables.createDarkRound(scale));
					
					// After 800 ms the handler replaces the done label with the open label on a
					// gray background.
					handler.sendEmptyMessageDelayed(DownloadButtonHandler.MSG_SHOW_OPEN, 800);
					break;
					
				case 6:
					downloadButton.setText(R.string.download_error);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
						downloadButton.setBackground(ShapeDrawables.createDarkRound(scale));
					else
						//noinspection deprecation
						downloadButton.setBackgroundDrawable(ShapeDrawables.createDarkRound(scale));
					break;
					
				// Unknown states are shown the same way as state 6.
				default:
					downloadButton.setText(R.string.download_error);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
						downloadButton.setBackground(ShapeDrawables.createDarkRound(scale));
					else
						//noinspection deprecation
						downloadButton.setBackgroundDrawable(ShapeDrawables.createDarkRound(scale));
					break;
			}
		}
	}

	@Override
	public void onTasksChanged() 
	{
	}

	@Override
	public void onTaskRemoved(String url) 
	{
		// No tracker check here: a removed task for this URL records 7 through setCategory2 and
		// then refreshes the button.
		if(url != null && currentItem != null && url.equals(currentItem.getDownloadUrl()))
		{
			currentItem.setCategory2(7);
			refreshButton();
		}
	}

	@Override
	public void onProgressChanged(String url, int percentage) 
	{
		if(url != null && currentItem != null && url.equals(currentItem.getDownloadUrl())
				&& downloadManager.indexOf(url) != -1)
		{
			// Shows, for example, 42% as the label; the background is left as it was.
			downloadButton.setText(percentage + "%");
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onCompleted(String url) 
	{
		if(url != null && currentItem != null && url.equals(currentItem.getDownloadUrl())
				&& downloadManager.indexOf(url) != -1)
		{
			// A completed download shows the waiting label; the done and open labels come through
			// onStateChanged with state 5.
			downloadButton.setText("请稍等···");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				downloadButton.setBackground(ShapeDrawables.createDarkRound(scale));
			else
				//noinspection deprecation
				downloadButton.setBackgroundDrawable(ShapeDrawables.createDarkRound(scale));
		}
	}
	
	/**
	 * 刷新按钮
	 */
	@SuppressLint("NewApi")
	public void refreshButton()
	{
		// A live task for currentItem's URL wins; with none, the stored category picks the button:
		// -1 shows the download label, 0 and 2 show state 4, 1 shows state 0 and resumes the task,
		// 3 shows state 6, 4 shows the open label, and other values leave the button as it is.
		DownloadTask2 dl = AppManager.getInstance().getDownloadManager().getTask(currentItem.getDownloadUrl());
		if(dl != null)
		{
			onStateChanged(currentItem.getDownloadUrl(), dl.getState());
		}
		else
		{
			int category = currentItem.getCategory();
			switch(category)
			{
	    		case -1:
	    		{
	    			downloadButton.setText("立即下载");
	    			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
	    				downloadButton.setBackground(ShapeDrawables.createDarkRound(scale));
	    			else
	    				//noinspection deprecation
	    				downloadButton.setBackgroundDrawable(ShapeDrawables.createDarkRound(scale));
	    			break;
	    		}
			
	    		case 0:
	    		case 2:
	    		{
	    			onStateChanged(currentItem.getDownloadUrl(), 4);
	    			break;
	    		}
			
	    		case 1:
	    		{
	    			onStateChanged(currentItem.getDownloadUrl(), 0);
	    			// Category 1 restarts the task by URL right after showing the waiting state.
	    			AppManager.getInstance().getDownloadManager().resumeTask(currentItem.getDownloadUrl());
	    			break;
	    		}
	    		
	    		case 4:
	    		{
	    			downloadButton.setText("立即打开");
	    			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
	    				downloadButton.setBackground(ShapeDrawables.createGrayRound(scale));
	    			else
	    				//noinspection deprecation
	    				downloadButton.setBackgroundDrawable(ShapeDrawables.createGrayRound(scale));
	    			break;
	    		}
			
	    		case 3:
	    		{
	    			onStateChanged(currentItem.getDownloadUrl(), 6);
	    			break;
	    		}
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onError(String url, int code) 
	{
		if(url != null && currentItem != null && url.equals(currentItem.getDownloadUrl())
				&& downloadManager.indexOf(url) != -1)
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				downloadButton.setBackground(ShapeDrawables.createDarkRound(scale));
			else
				//noinspection deprecation
				downloadButton.setBackgroundDrawable(ShapeDrawables.createDarkRound(scale));
			// Any error code gets the same error label as state 6.
			downloadButton.setText(R.string.download_error);
		}
	}
}
