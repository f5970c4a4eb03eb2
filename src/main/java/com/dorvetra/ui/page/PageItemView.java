package com.dorvetra.ui.page;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

import cn.a.a.model.BaseRecord;
import cn.a.a.model.GlyphRecord;
import cn.a.a.model.LabelRecord;
import cn.a.a.model.TextRecord;
import cn.a.a.reader.FileSegment;
import cn.data.file.Attributes;
import cn.data.file.element.Entry;
import cn.talrolor.audio.AudioInfo;
import cn.talrolor.common.data.AnimationSpec;
import cn.talrolor.common.data.Flags;
import cn.talrolor.common.data.Rect;
import cn.talrolor.page.AudioItem;

import com.dorvetra.park.R;
import com.dorvetra.reader.BookSettings;
import com.dorvetra.ui.overclass.TouchListener;
import com.dorvetra.ui.reader.BookReaderView;
import com.dorvetra.util.AudioPlayer;
import com.dorvetra.util.Constants2;
import com.dorvetra.util.DisplayProvider;

/**
 * One page of a book on screen: the page's background picture, then each visible record of the
 * page (pictures, texts, labels) at its box, scaled from the book's screen size to this screen,
 * with the record's animations started when the page has been shown. A page of a book bought in
 * parts whose part is not paid shows only its background and a lock notice, plays nothing and
 * stops auto-turn (isLocked).
 *
 * A record's sub entries of type ENTRY_READ_ALOUD name the page's read-aloud clip (resource id)
 * and those of type ENTRY_SOUND the clip the element plays when tapped.
 */
public abstract class PageItemView extends ViewGroup {
	public static final int ENTRY_READ_ALOUD = 1;
	public static final int ENTRY_SOUND = 2;

	protected final Activity mActivity;
	protected final DisplayProvider mProvider;
	protected final BookReaderView mReader;
	protected final BookSettings mBook;
	protected AudioItem mPage;
	private Bitmap mBackground;
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	protected final ArrayList<View> mElementViews = new ArrayList<View>();
	protected final ArrayList<BaseRecord> mElementRecords = new ArrayList<BaseRecord>();
	private final ArrayList<Bitmap> mBitmaps = new ArrayList<Bitmap>();
	private final ArrayList<Rect> mBoxes = new ArrayList<Rect>();
	private boolean mRecycled = false;
	private boolean mLocked = false;
	private boolean mEnded = false;
	private int mRunningAnimations = 0;
	private MediaPlayer mClipPlayer;
	private AudioInfo mClip;
	private int mClipDuration = -1;
	private MediaPlayer mSoundPlayer;
	private AudioInfo mSound;
	private float mScaleX = 1f;
	private float mScaleY = 1f;

	public PageItemView(Activity activity, DisplayProvider provider, BookReaderView reader) {
		super(activity);
		mActivity = activity;
		mProvider = provider;
		mReader = reader;
		mBook = provider.getDataStore();
		setWillNotDraw(false);
		// The reader never lays its pages out, so each page takes the screen size itself.
		layout(0, 0, Constants2.SCREEN_WIDTH, Constants2.SCREEN_HEIGHT);
	}

	/**
	 * A view for a page of this type (as the reader's slots choose it; types without their own
	 * view are shown as content pages).
	 */
	public static PageItemView create(int pageType, Activity activity, DisplayProvider provider,
			BookReaderView reader) {
		switch (pageType) {
		case HomeworkPageView.TYPE:
			return new HomeworkPageView(activity, provider, reader);
		case GamePageView.TYPE_DIFF:
		case GamePageView.TYPE_PUZZLE:
			return new GamePageView(activity, provider, reader);
		case AnimatePageView.TYPE:
			return new AnimatePageView(activity, provider, reader);
		case PausePageView.TYPE:
			return new PausePageView(activity, provider, reader);
		case FlipPageView.TYPE:
			return new FlipPageView(activity, provider, reader);
		case CommentPageView.TYPE:
			return new CommentPageView(activity, provider, reader);
		case SoundPageView.TYPE:
			return new SoundPageView(activity, provider, reader);
		default:
			return new ContentPageView(activity, provider, reader);
		}
	}

	/**
	 * The page type (AudioItem.getPageType) this view shows.
	 */
	public abstract int getPageType();

	public AudioItem getPage() {
		return mPage;
	}

	public void setPage(AudioItem page) {
		clear();
		releaseContent();
		mPage = page;
		mEnded = false;
		buildContent();
	}

	private void buildContent() {
		mRecycled = false;
		int pw = mBook.getPageWidth();
		int ph = mBook.getPageHeight();
		mScaleX = pw > 0 ? (float) Constants2.SCREEN_WIDTH / pw : 1f;
		mScaleY = ph > 0 ? (float) Constants2.SCREEN_HEIGHT / ph : 1f;
		mBackground = mBook.getBitmap(mPage.getBackgroundIndex());
		int index = mBook.indexOfPage(mPage);
		mLocked = index >= 0 && mBook.isPageLocked(index);
		if (mLocked) {
			TextView notice = new TextView(mActivity);
			notice.setText(R.string.page_locked);
			notice.setTextColor(Color.WHITE);
			notice.setBackgroundColor(0x99000000);
			notice.setGravity(Gravity.CENTER);
			notice.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * Math.min(mScaleX, mScaleY));
			addElement(notice, null, new Rect(0, 0, pw > 0 ? pw : Constants2.SCREEN_WIDTH,
					ph > 0 ? ph : Constants2.SCREEN_HEIGHT));
			return;
		}
		for (Object item : mPage.getItems()) {
			if (!(item instanceof BaseRecord))
				continue;
			BaseRecord record = (BaseRecord) item;
			Flags flags = record.getTable();
			if (flags != null && !flags.getVisible())
				continue;
			if (record.getInfo() == null || record.getInfo().getRect() == null)
				continue;
			View v = createElementView(record);
			if (v != null)
				addElement(v, record, record.getInfo().getRect());
			int clip = findEntry(record, ENTRY_READ_ALOUD);
			if (clip >= 0 && mClip == null)
				mClip = mBook.getAudio(clip);
		}
	}

	/**
	 * A view for a picture, text or label record; null for records that draw nothing.
	 */
	protected View createElementView(BaseRecord record) {
		if (record instanceof GlyphRecord) {
			Bitmap bm = mBook.getBitmap(((GlyphRecord) record).getOffset());
			if (bm == null)
				return null;
			mBitmaps.add(bm);
			ImageView iv = new ImageView(mActivity);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageBitmap(bm);
			return iv;
		}
		if (record instanceof TextRecord)
			return createText(((TextRecord) record).getText(), null);
		if (record instanceof LabelRecord) {
			LabelRecord label = (LabelRecord) record;
			if (!label.isVisible())
				return null;
			return createText(label.getText(), label.getStyle());
		}
		return null;
	}

	private TextView createText(String text, Attributes style) {
		TextView tv = new TextView(mActivity);
		tv.setText(text);
		float scale = Math.min(mScaleX, mScaleY);
		if (style != null) {
			tv.setTextColor(0xFF000000 | style.getColor());
			if (style.getSize() > 0)
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getSize() * scale);
			int face = (style.isBold() ? Typeface.BOLD : 0) | (style.isItalic() ? Typeface.ITALIC : 0);
			tv.setTypeface(Typeface.DEFAULT, face);
			tv.setGravity(style.getAlign() == 1 ? Gravity.CENTER_HORIZONTAL
					: style.getAlign() == 2 ? Gravity.RIGHT : Gravity.LEFT);
		} else {
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32 * scale);
		}
		return tv;
	}

	private void addElement(View v, BaseRecord record, Rect box) {
		mElementViews.add(v);
		mElementRecords.add(record);
		mBoxes.add(box);
		addView(v);
		layoutElement(v, box);
		if (record != null && isTappable(record)) {
			final BaseRecord tapped = record;
			final View view = v;
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View clicked) {
					onElementTapped(tapped, view);
				}
			});
		}
	}

	private void layoutElement(View v, Rect box) {
		int l = Math.round(box.left * mScaleX);
		int t = Math.round(box.top * mScaleY);
		int w = Math.round(box.width * mScaleX);
		int h = Math.round(box.height * mScaleY);
		v.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		v.layout(l, t, l + w, t + h);
	}

	/**
	 * Value of the record's first sub entry of this type, or -1.
	 */
	protected static int findEntry(BaseRecord record, int type) {
		Entry[] subs = record.getSubs();
		if (subs != null)
			for (Entry e : subs)
				if (e != null && e.getType() == type)
					return e.getValue();
		return -1;
	}

	/**
	 * Whether a tap on the record's element reaches onElementTapped: here, when it has a sound.
	 */
	protected boolean isTappable(BaseRecord record) {
		return findEntry(record, ENTRY_SOUND) >= 0;
	}

	/**
	 * A tapped element plays its own sound.
	 */
	protected void onElementTapped(BaseRecord record, View view) {
		playSoundClip(findEntry(record, ENTRY_SOUND));
	}

	protected void playSoundClip(int id) {
		stopSoundClip();
		mSound = mBook.getAudio(id);
		if (mSound == null)
			return;
		mSoundPlayer = startPlayer(mSound);
	}

	private void stopSoundClip() {
		if (mSoundPlayer != null) {
			mSoundPlayer.release();
			mSoundPlayer = null;
		}
		if (mSound instanceof FileSegment)
			((FileSegment) mSound).close();
		mSound = null;
	}

	private MediaPlayer startPlayer(AudioInfo clip) {
		MediaPlayer mp = new MediaPlayer();
		try {
			mp.setDataSource(clip.getFile(), clip.getStart(), clip.getEnd());
			mp.prepare();
			mp.start();
			return mp;
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			mp.release();
			return null;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < mElementViews.size(); i++)
			layoutElement(mElementViews.get(i), mBoxes.get(i));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		if (mBackground != null && !mBackground.isRecycled()) {
			RectF dst;
			if (mPage != null && mPage.getBackgroundOption() == AudioItem.BG_OPTION_FIT) {
				float s = Math.min((float) getWidth() / mBackground.getWidth(),
						(float) getHeight() / mBackground.getHeight());
				float w = mBackground.getWidth() * s;
				float h = mBackground.getHeight() * s;
				dst = new RectF((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2,
						(getHeight() + h) / 2);
			} else
				dst = new RectF(0, 0, getWidth(), getHeight());
			canvas.drawBitmap(mBackground, null, dst, mPaint);
		}
	}

	/**
	 * Stops the page's sounds and animations before the slot is filled again.
	 */
	public void reset() {
		clear();
	}

	/**
	 * Frees the pictures of a page that went off screen; beforeShow() reads them again.
	 */
	public void recycle() {
		clear();
		releaseContent();
		mRecycled = true;
	}

	private void releaseContent() {
		removeAllViews();
		mElementViews.clear();
		mElementRecords.clear();
		mBoxes.clear();
		for (Bitmap bm : mBitmaps)
			bm.recycle();
		mBitmaps.clear();
		if (mBackground != null)
			mBackground.recycle();
		mBackground = null;
		releaseClip();
	}

	public void beforeShow() {
		if (mRecycled && mPage != null)
			buildContent();
		mEnded = false;
		for (View v : mElementViews)
			v.clearAnimation();
		invalidate();
	}

	/**
	 * Starts each element's animation (the first one its record names) after its delay.
	 */
	public void afterShow() {
		if (mLocked)
			return;
		mRunningAnimations = 0;
		for (int i = 0; i < mElementViews.size(); i++) {
			BaseRecord record = mElementRecords.get(i);
			if (record == null || record.getLinks() == null)
				continue;
			for (AnimationSpec spec : record.getLinks()) {
				Animation anim = spec == null ? null : spec.getAnimation();
				if (anim == null)
					continue;
				anim.setStartOffset(spec.getDelay());
				if (anim.getRepeatCount() >= 0)
					mRunningAnimations++;
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation a) {
					}

					@Override
					public void onAnimationRepeat(Animation a) {
					}

					@Override
					public void onAnimationEnd(Animation a) {
						if (a.getRepeatCount() >= 0 && mRunningAnimations > 0)
							mRunningAnimations--;
					}
				});
				mElementViews.get(i).startAnimation(anim);
				break;
			}
		}
	}

	public void pause() {
		for (View v : mElementViews)
			v.clearAnimation();
		mRunningAnimations = 0;
		if (mClipPlayer != null && mClipPlayer.isPlaying())
			mClipPlayer.pause();
		stopSoundClip();
	}

	public void resume() {
		afterShow();
	}

	/**
	 * Stops what the page is doing (read-aloud, sounds, animations).
	 */
	public void clear() {
		for (View v : mElementViews)
			v.clearAnimation();
		mRunningAnimations = 0;
		stopClip();
		stopSoundClip();
	}

	public void refresh() {
		invalidate();
		for (View v : mElementViews)
			v.invalidate();
	}

	public void destroy() {
		clear();
		releaseContent();
		mPage = null;
	}

	public boolean isLocked() {
		return mLocked;
	}

	/**
	 * True while the read-aloud clip plays or an element's animation runs.
	 */
	public boolean isBusy() {
		return (mClipPlayer != null && mClipPlayer.isPlaying()) || mRunningAnimations > 0;
	}

	/**
	 * 1 landscape, 2 portrait (as ReadingAct.applyScale takes it): the page's own screen
	 * direction, else the screen's.
	 */
	public int getPageOrientation() {
		if (mPage != null && (mPage.getScreenDirection() == AudioItem.DIRECTION_HORIZONTAL
				|| mPage.getScreenDirection() == AudioItem.DIRECTION_VERTICAL))
			return mPage.getScreenDirection();
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 2;
	}

	/**
	 * A screen-sized picture of the page drawn into the box (l, t, w, h), given as fractions of
	 * the screen; with full the rest of the picture is white, else transparent.
	 */
	public Bitmap capture(boolean full, float l, float t, float w, float h) {
		int sw = Constants2.SCREEN_WIDTH;
		int sh = Constants2.SCREEN_HEIGHT;
		Bitmap bm;
		try {
			bm = Bitmap.createBitmap(sw, sh, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			return null;
		}
		Canvas canvas = new Canvas(bm);
		if (full)
			canvas.drawColor(Color.WHITE);
		canvas.translate(l * sw, t * sh);
		canvas.scale(w, h);
		draw(canvas);
		return bm;
	}

	/**
	 * The reader reached the last page of a book without back cover: the page stops.
	 */
	public void onEndReached() {
		mEnded = true;
		clear();
	}

	public boolean isEnded() {
		return mEnded;
	}

	/**
	 * A listener for pages whose pieces follow the finger; none for a plain page.
	 */
	public TouchListener getActivityTouchListener() {
		return null;
	}

	private boolean prepareClip() {
		if (mClip == null || mLocked)
			return false;
		if (mClipPlayer == null) {
			mClipPlayer = new MediaPlayer();
			try {
				mClipPlayer.setDataSource(mClip.getFile(), mClip.getStart(), mClip.getEnd());
				mClipPlayer.prepare();
				mClipDuration = mClipPlayer.getDuration();
			} catch (IOException | RuntimeException e) {
				e.printStackTrace();
				mClipPlayer.release();
				mClipPlayer = null;
				mClipDuration = 0;
				return false;
			}
		}
		return true;
	}

	/**
	 * Plays the page's read-aloud clip from the start.
	 */
	protected void playClip() {
		if (!prepareClip())
			return;
		mClipPlayer.seekTo(0);
		mClipPlayer.start();
	}

	protected void stopClip() {
		if (mClipPlayer != null && mClipPlayer.isPlaying()) {
			mClipPlayer.pause();
			mClipPlayer.seekTo(0);
		}
	}

	/**
	 * Length of the read-aloud clip in ms, 0 without one.
	 */
	protected int clipDuration() {
		return prepareClip() ? Math.max(mClipDuration, 0) : 0;
	}

	private void releaseClip() {
		if (mClipPlayer != null) {
			mClipPlayer.release();
			mClipPlayer = null;
		}
		if (mClip instanceof FileSegment)
			((FileSegment) mClip).close();
		mClip = null;
		mClipDuration = -1;
	}

	/**
	 * Plays one of the reader's short sounds (AudioPlayer.loadSounds order).
	 */
	protected void playSound(int index) {
		AudioPlayer.getInstance().playSound(index);
	}
}
