/*
 * Shows an audio recommendation card of up to three tracks side by side and mirrors the shared
 * player's state on them. bind stores the DisplayItem, tags each visible slot with its AudioTrack
 * and selects the slot matching the player's current track. PlayerStateCallback and
 * TingRetrieverCallback are registered while the view is attached, and they update the same
 * itemContainers and playButtons arrays as playback changes. A tap on a slot reads that selected
 * flag: a selected slot sends a pause request, and any other starts playback of the whole list at
 * the tapped track.
 */
package com.dorvetra.park.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvetra.audio.model.AudioContentItem;
import com.dorvetra.audio.model.AudioTrack;
import com.dorvetra.model.MediaItem;
import com.dorvetra.park.R;
import com.dorvetra.park.model.DisplayItem;
import com.dorvetra.ting.activity.TingPlayAct;
import com.dorvetra.ting.play.PlayerManager;
import com.dorvetra.ting.receiver.PlayerStateReceiver;
import com.dorvetra.ting.receiver.TingRetrieverReceiver;
import com.dorvetra.util.ImageLoader;
import com.dorvetra.util.ResourceTypes;

public class TodayAudioView extends TodayItemView implements View.OnClickListener{

	/**
	 * Package-private so the two player callbacks can read each slot's tag and set its selection.
	 * Both arrays are created in initViews with length 3, and index i is the same slot in each.
	 */
	RelativeLayout[] itemContainers;
	View[] playButtons;

	private ImageView[] coverViews;
	private TextView[] titleViews;
	private TextView[] subtitleViews;
	
	private DisplayItem data;
	/**
	 * Created on the first attach and reused afterwards. Each attach registers it and each detach
	 * unregisters it.
	 */
	private PlayerStateReceiver playerReceiver = null;
	private TingRetrieverReceiver retrieverReceiver = null;
	
	/**
	 * Layout constants are design units that initViews multiplies by scale.
	 */
	private static final float TITLE_TEXT_SIZE2 = 31.2f;
	private static final int RECOMMEND_ICON_SIZE = 28;
	private static final float SUBTITLE_TEXT_SIZE2 = 27.6f;
	private static final int COVER_SIZE = 163;
	private static final int COVER_MARGIN_TOP = 46;
	private static final int TITLE_MARGIN_TOP2 = 240;
	private static final int SUBTITLE_MARGIN_TOP = 338;
	/**
	 * Three items of 244 fill the 732-unit CARD_WIDTH exactly, because each slot's left margin
	 * grows by this width.
	 */
	private static final int ITEM_WIDTH = 244;
	
	private static final int PLAY_ICON_SIZE = 57;
	/**
	 * The cover spans 46 to 209 and the 57-unit button spans 99 to 156, so both centres sit at
	 * 127.5 and the button is centred on the cover.
	 */
	private static final int PLAY_BUTTON_MARGIN_TOP = 99;
	
	private static final int TEXT_COLOR_DARK = 0xFF333333;
	private static final int TEXT_COLOR_GRAY = 0xFF999999;
	
	public TodayAudioView(Context context, float scale,
			TodayItemListener listener) {
		super(context, scale, listener);
	}
	

	/**
	 * Called from onAttachedToWindow and paired with the unregister calls in onDetachedFromWindow.
	 * The player receiver is built only once, while a new retriever receiver is made on every
	 * call.
	 */
	private void registerReceivers(){
		if(playerReceiver == null)playerReceiver = new PlayerStateReceiver(new PlayerStateCallback(this));
		playerReceiver.register(getContext());
		retrieverReceiver = new TingRetrieverReceiver(new TingRetrieverCallback(this));
		retrieverReceiver.register(getContext());
	}

	/**
	 * Runs from the TodayItemView constructor, before this class's constructor body, so fields
	 * assigned here must have no initializers or they would be reset after super() returns. Builds
	 * three equal slots left to right inside container, each with a cover, a play button over it,
	 * a two-line title and a subtitle with the recommend icon.
	 */
	@Override
	@SuppressLint("NewApi") @SuppressWarnings("deprecation")
	public void initViews() {
		Context context = getContext();
		
		container = new RelativeLayout(getContext());

		itemContainers = new RelativeLayout[3];

		coverViews = new ImageView[3];
		titleViews = new TextView[3];
		subtitleViews = new TextView[3];
		playButtons = new View[3];
		int left = 0;

		// Sizes are design units times scale, truncated to int. At scale 0.5 an item is 122 pixels
		// wide.
		int itemWidth = (int) (ITEM_WIDTH * scale);
		int coverSize = (int) (COVER_SIZE * scale);
		int coverMarginTop = (int) (COVER_MARGIN_TOP * scale);
		int titleMarginTop = (int) (TITLE_MARGIN_TOP2 * scale);
		int subtitleMarginTop = (int) (SUBTITLE_MARGIN_TOP * scale);
		
		int recommendIconSize = (int) (RECOMMEND_ICON_SIZE * scale);
		
		int playIconSize = (int)(PLAY_ICON_SIZE * scale); 
		int playButtonMarginTop = (int)(PLAY_BUTTON_MARGIN_TOP * scale); 
		
		Drawable recommendIcon = context.getResources().getDrawable(R.drawable.park_today_recommend_blue);
		// setCompoundDrawables uses the drawable's current bounds, so without this call the icon
		// would have zero size. One drawable instance is shared by all three subtitles.
		recommendIcon.setBounds(0, 0, recommendIconSize, recommendIconSize);
		
		RelativeLayout.LayoutParams containerParams, coverParams, playParams2, titleParams, subtitleParams;
		
		for (int i = 0; i < 3; i++) {
			itemContainers[i] = new RelativeLayout(context);
			// Clicks land on the slot container, whose tag bind sets to the slot's AudioTrack.
			itemContainers[i].setOnClickListener(this);
			
			// Full parent height makes each slot span the card, and the growing left margin places
			// the slots side by side.
			containerParams = new RelativeLayout.LayoutParams(itemWidth, RelativeLayout.LayoutParams.FILL_PARENT);
			containerParams.leftMargin = left;
			itemContainers[i].setLayoutParams(containerParams);
			container.addView(itemContainers[i]);

			coverViews[i] = new ImageView(context);
			coverViews[i].setScaleType(ImageView.ScaleType.FIT_XY);
			coverViews[i].setBackgroundColor(COLOR_GRAY);

			coverParams = new RelativeLayout.LayoutParams(coverSize, coverSize);
			coverParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			coverParams.topMargin = coverMarginTop;

			coverViews[i].setLayoutParams(coverParams);
			itemContainers[i].addView(coverViews[i]);
			
			playButtons[i] = new View(context);
			playButtons[i].setBackgroundResource(R.drawable.park_today_audio_play_selector);
			playParams2 = new RelativeLayout.LayoutParams(playIconSize, playIconSize);
			playParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
			playParams2.topMargin = playButtonMarginTop;
			playButtons[i].setLayoutParams(playParams2);
			itemContainers[i].addView(playButtons[i]);
			
			titleViews[i] = new TextView(context);
			titleViews[i].setTextColor(TEXT_COLOR_DARK);
			// Pixel units keep text scaled by the same factor as the layout.
			titleViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, TITLE_TEXT_SIZE2 * scale);
			titleViews[i].setGravity(Gravity.CENTER);
			titleViews[i].setMaxLines(2);
			titleViews[i].setEllipsize(TextUtils.TruncateAt.END);
			
			titleParams = new RelativeLayout.LayoutParams(coverSize, RelativeLayout.LayoutParams.WRAP_CONTENT);
			titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			titleParams.topMargin = titleMarginTop;

			titleViews[i].setLayoutParams(titleParams);
			itemContainers[i].addView(titleViews[i]);
			
			subtitleViews[i] = new TextView(context);
			subtitleViews[i].setTextColor(TEXT_COLOR_GRAY);
			subtitleViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, SUBTITLE_TEXT_SIZE2 * scale);
			subtitleViews[i].setCompoundDrawablePadding((int)(5 * scale));
			subtitleViews[i].setCompoundDrawables(recommendIcon, null, null, null);

			subtitleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			subtitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			subtitleParams.topMargin = subtitleMarginTop;

			subtitleViews[i].setLayoutParams(subtitleParams);
			itemContainers[i].addView(subtitleViews[i]);
			

			left += itemWidth;
		}
		
		int topMargin = (int) (CONTENT_TOP_MARGIN * scale);
		int cardWidth = (int) (CARD_WIDTH * scale);
		// the audio card is lower than the other cards
		int cardHeight = (int) (408 * scale);
		
		RelativeLayout.LayoutParams containerParams2 = new RelativeLayout.LayoutParams(cardWidth, cardHeight);
		containerParams2.topMargin = topMargin;
		containerParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		container.setLayoutParams(containerParams2);
		addView(container);
		
		
		
		// View.setBackground exists only from API 16 (JELLY_BEAN), so older devices use the
		// deprecated setBackgroundDrawable with the same shape.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			container.setBackground(ShapeDrawables.createRoundRect(getBorderWidth(),
					COLOR_GRAY, (int) (CORNER_RADIUS * scale),
					COLOR_WHITE));
		} else {
			container.setBackgroundDrawable(ShapeDrawables.createRoundRect(getBorderWidth(),
					COLOR_GRAY, (int) (CORNER_RADIUS * scale),
					COLOR_WHITE));
		}
	}
	
	/**
	 * Queues every track of the bound data, not only the three shown, into a new AudioContentItem
	 * and starts at the tapped track. Every item is cast to AudioTrack, so data must hold only
	 * tracks and bind must have run first. trackIndex is the last item whose code equals the
	 * tapped code, or 0 if none match. For example, with codes a, b, c, d and c tapped, it becomes
	 * 2.
	 */
	public void playAudio(AudioTrack track){
		int trackIndex = 0;
		int categoryId = track.getCategoryId();
		AudioContentItem playingItem = new AudioContentItem(categoryId );
		// The id is a fixed prefix plus the current time in milliseconds, so each play request
		// gets a new id.
		playingItem.setId("CCCCCCCCCCCCCCCCCCC" + System.currentTimeMillis());
		
		for(int j = 0; j < data.getItems().size(); j++){		
			playingItem.addTrack((AudioTrack)data.getItems().get(j));
			if(track.getCode() != null && track.getCode().equals(((MediaItem)data.getItems().get(j)).getCode())){
				trackIndex = j;
			}
		}
		playingItem.setTitle("今日推荐");
		
		// A short toast is shown before the player activity is launched.
		Toast.makeText(getContext(), "即将播放，请稍候···", Toast.LENGTH_SHORT).show();
		TingPlayAct.startPlay(playingItem, trackIndex, getContext(), false, false);
	}
	
	@Override
	public void bind(DisplayItem data, boolean isFirst) {
		// The item is stored even when the card ends up hidden, so playAudio always uses the
		// latest bind.
		this.data = data;
		// The card shows only for album or song data with at least one item. Otherwise the whole
		// view is GONE.
		if(data != null && (data.getCategory() == ResourceTypes.TYPE_LISTEN_ALBUM || data.getCategory() == ResourceTypes.TYPE_SONG) && data.getItems() != null && data.getItems().size() > 0){
			setVisibility(VISIBLE);
			setHeader(data.getCategory(), data.getTitle(), data.getSubtitle(), isFirst);
			int k = data.getItems().size();
			for(int i = 0; i < 3; i++){
				if(i < k){
					final AudioTrack track = (AudioTrack)data.getItems().get(i);
					itemContainers[i].setVisibility(VISIBLE);
					// This tag is what the click handler and both player callbacks compare with
					// the player's current track.
					itemContainers[i].setTag(data.getItems().get(i));
					ImageLoader.displayImage(track.getCoverUrl(false), coverViews[i], -1, false, true, 0);
					titleViews[i].setText(track.getTitle());
					subtitleViews[i].setText(track.getRecommendText());
					
				}else{
					// With a null tag, an unused slot never matches, so the playing and retrieved
					// events always deselect it.
					itemContainers[i].setTag(null);
					itemContainers[i].setVisibility(GONE);
				}
			}
			
			AudioTrack track = PlayerManager.getInstance(getContext()).getCurrentTrack();
			// With no current track, the selection flags stay as they were.
			if(track == null)return;
			for(int i = 0; i < 3; i++){
				Object obj = itemContainers[i].getTag();
				if(obj != null && obj instanceof AudioTrack && ((AudioTrack)obj).getCode() != null
						&& (((AudioTrack)obj).getCode().equals(track.getCode()))){
					playButtons[i].setSelected(true);
					itemContainers[i].setSelected(true);
				}else{
					playButtons[i].setSelected(false);
					itemContainers[i].setSelected(false);
				}
			}
		}else{
			setVisibility(GONE);
		}
	}

	/**
	 * Asks the app's own music service to pause by its action string. setPackage limits the intent
	 * to this package, which Android 5.0 and later require for startService.
	 */
	public void pausePlayback(){
		Intent pauseIntent = new Intent("com.dorvetra.musicservice.action.PAUSE");
		Context context = getContext();
		pauseIntent.setPackage(context.getPackageName());              
		context.startService(pauseIntent); 
	}
	
	@Override
	protected void onAttachedToWindow() {
		// Receivers are registered before the super call, so player events reach the card from the
		// moment it is attached.
		registerReceivers();
		super.onAttachedToWindow();
	}
	
	@Override
	public void onClick(View v) {
		// Clicks do nothing unless a listener was supplied, though the listener itself is not
		// called here. The slot's selected flag, kept in step with the player, decides between
		// pausing and playing.
		if(listener != null){
			Object tag = v.getTag();
			if(tag != null){
				if(tag instanceof AudioTrack){
					if(v.isSelected()){
						pausePlayback();
					}else{
						playAudio((AudioTrack)tag);
					}	
				}
			}
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Relies on onAttachedToWindow having run, since both receivers are created there.
		playerReceiver.unregister(getContext());
		retrieverReceiver.unregister(getContext());
		super.onDetachedFromWindow();
	}
}
