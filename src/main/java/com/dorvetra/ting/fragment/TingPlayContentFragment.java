/*
 * Cover and lyric page of the player screen, which switches between the cover image and a lyric
 * view and offers recommend, collect and download actions for the current track. onCreateView
 * builds the lyric fetcher and source, binds the views and registers the player state receiver,
 * which stays registered until onDestroyView. The retriever, option, recommend and collect
 * receivers are registered in onResume and unregistered in onPause. Collect changes run on
 * DisplayProvider.EXECUTOR, and results come back through listener, handler and task objects built
 * with this fragment.
 */
package com.dorvetra.ting.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvetra.audio.model.AudioTrack;
import com.dorvetra.audio.save.TrackSaver;
import com.dorvetra.park.R;
import com.dorvetra.park.common.ApiUrls;
import com.dorvetra.park.data.CollectApi;
import com.dorvetra.park.data.ParkConfig;
import com.dorvetra.park.receiver.CollectReceiver;
import com.dorvetra.park.receiver.RecommendReceiver;
import com.dorvetra.service.download.DownloadCallback;
import com.dorvetra.ting.lyric.LyricFetcher;
import com.dorvetra.ting.lyric.LyricSource;
import com.dorvetra.ting.lyric.LyricView;
import com.dorvetra.ting.play.PlayerManager;
import com.dorvetra.ting.receiver.PlayerStateReceiver;
import com.dorvetra.ting.receiver.TingOptionReceiver;
import com.dorvetra.ting.receiver.TingRetrieverReceiver;
import com.dorvetra.ting.service.MusicService;
import com.dorvetra.ting.service.PlayState;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.BitmapListener;
import com.dorvetra.util.DisplayProvider;
import com.dorvetra.util.ImageLoader;
import cn.talrolor.common.data.CodecUtils;

import java.io.File;

public class TingPlayContentFragment extends TingPlayFlipFragment  implements View.OnClickListener, DownloadCallback{

	private static final long serialVersionUID = 8425545179707139931L;
	private ImageView coverImage;
	private View optionLayout;
	private View lyricLayout;
	/**
	 * Package-visible so the handler and listener classes in this package can update these views.
	 */
	View lyricPromptLayout;
	TextView lyricPromptText;
	ImageView recommendButton;
	ImageView collectButton;
	ImageView downloadButton;
	TextView albumText;
	LyricView lyricView;
	private LinearLayout tagLayout;
	
	LyricSource lyricSource;
	LyricFetcher lyricFetcher;
	
	private RecommendReceiver recommendReceiver;
	private TingRetrieverReceiver retrieverReceiver = null;
	private TingOptionReceiver optionReceiver = null;
	private PlayerStateReceiver playerStateReceiver = null;

	ContentHandler contentHandler=new ContentHandler(this);
	LyricHandler lyricHandler=new LyricHandler(this);
	
	/**
	 * Created along with the fragment, so the same receiver is registered and unregistered on
	 * every resume and pause.
	 */
	private CollectReceiver collectReceiver=new CollectReceiver(new ContentCollectListener(this));
	
	public TingPlayContentFragment(){
		super();
	}
	
	private void bindViews(View rootview,float scale){

		albumText=(TextView)rootview.findViewById(R.id.ting_fragment_play_content_tv_album);
		lyricView=(LyricView)rootview.findViewById(R.id.ting_fragment_play_content_tv_lyric);
		recommendButton=(ImageView)rootview.findViewById(R.id.ting_fragment_play_content_img_recommend);
		collectButton=(ImageView)rootview.findViewById(R.id.ting_fragment_play_content_img_collect);
		downloadButton=(ImageView)rootview.findViewById(R.id.ting_fragment_play_content_img_download);
		coverImage=(ImageView)rootview.findViewById(R.id.ting_fragment_play_content_img_contentimg);
		coverImage.setBackgroundColor(0xFFCCCCCC);
		// The cover is a square sized from the screen scale; for example, a scale of 1.5 gives
		// 1050 by 1050 px, with the gray background behind it.
		coverImage.getLayoutParams().height=(int) (700*scale);
		coverImage.getLayoutParams().width=(int) (700*scale);
		optionLayout=rootview.findViewById(R.id.ting_fragment_play_content_rl_option);
		tagLayout=(LinearLayout)rootview.findViewById(R.id.ting_fragment_play_content_ll_tag);
		lyricLayout=rootview.findViewById(R.id.ting_fragment_play_content_rl_lyric);
		lyricPromptText=(TextView)rootview.findViewById(R.id.ting_fragment_play_content_tv_lricprompt);
		lyricPromptLayout=rootview.findViewById(R.id.ting_fragment_play_content_ll_lyricprompt);
		lyricPromptLayout.setOnClickListener(this);
		recommendButton.setOnClickListener(this);
		collectButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
		// Starting with the lyric layout hidden makes the cover page the initial state that
		// showCoverPage and showLyricPage test against.
		lyricLayout.setVisibility(View.GONE);

	}
	
	final void showCover(AudioTrack track){
		// The lyric handler is told to show loading before the cover request, whose BitmapListener
		// carries a new LyricTask and the track id; the track must be non-null because its image
		// path is read.
		lyricHandler.sendEmptyMessage(LyricHandler.MSG_LOADING);
	    coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageLoader.loadImage(track.buildImagePath(true), coverImage, -1,false,true,0,new BitmapListener(newLyricTask(),track.getId()),false);
	}
	final void deleteCachedCover(AudioTrack track){
		if(track!=null){
			// Looks up the cached cover under IMAGE_CACHE_DIR by the MD5 of its image path; a null
			// track or a missing file does nothing.
			String coverMD5=CodecUtils.md5(track.buildImagePath(true));
			File coverFile=new File(ApiUrls.IMAGE_CACHE_DIR+coverMD5);
			if (coverFile.exists()) {
				coverFile.delete();
			}

		}

	}
	
	@Override
	public int showCoverPage(){
		// Returns PAGE_RIGHT when the cover is already showing. Otherwise it shows the cover and
		// options, hides the lyrics, moves the tag child at index 2 back to index 1 and returns
		// PAGE_LEFT. Children a, c, b become a, b, c again, which undoes showLyricPage, so
		// tagLayout needs at least three children.
		int page=TingPlayFlipFragment.PAGE_RIGHT;
		if(coverImage.getVisibility()!=View.VISIBLE){
			coverImage.setVisibility(View.VISIBLE);
			optionLayout.setVisibility(View.VISIBLE);
			lyricLayout.setVisibility(View.GONE);
			View contentView=tagLayout.getChildAt(2);
			tagLayout.removeViewAt(2);
			tagLayout.addView(contentView, 1);
			page=TingPlayFlipFragment.PAGE_LEFT;
		}
		return page;
	}
	
	@Override
	public int showLyricPage(){
		// Acts only while the cover is visible, so repeated calls do not move the tags again;
		// moving child 1 to index 2 turns a, b, c into a, c, b. It returns PAGE_LEFT in both
		// cases.
		if(coverImage.getVisibility()==View.VISIBLE){
			coverImage.setVisibility(View.GONE);
			optionLayout.setVisibility(View.GONE);
			lyricLayout.setVisibility(View.VISIBLE);
			View contentView=tagLayout.getChildAt(1);
			tagLayout.removeViewAt(1);
			tagLayout.addView(contentView, 2);
		}
		return TingPlayFlipFragment.PAGE_LEFT;
	}


	private void addCollect(final String track_id,final int trackType){
		// Runs the collect task off the UI thread on the shared executor; removeCollect does the
		// same for removal.
		DisplayProvider.EXECUTOR.execute(new AddCollectTask(this,track_id,trackType));
	}
	
	private void removeCollect(final String track_id,final int trackType){
		DisplayProvider.EXECUTOR.execute(new RemoveCollectTask(this,track_id,trackType));
	}
	
	/**
	 * A new retriever receiver is made on each resume, while the option and recommend receivers
	 * are created once and reused; onPause must unregister each of them.
	 */
	private void registerReceivers() {
		retrieverReceiver=new TingRetrieverReceiver(new ContentRetrieverListener(this));
		retrieverReceiver.register(getActivity());
		if(optionReceiver == null){
			optionReceiver=new TingOptionReceiver(new ContentOptionListener(this));
		}
        optionReceiver.register(getActivity());
        registerRecommendReceiver();
        collectReceiver.register(getActivity());
	}

	private void registerPlayerStateReceiver(){
		if (playerStateReceiver == null){
			playerStateReceiver = new PlayerStateReceiver(new ContentPlayerStateListener(this));
		}
		playerStateReceiver.register(getActivity());
	}

	/**
	 * Does nothing when no track is current; the result goes to a RecommendCallback that holds
	 * this fragment and the track.
	 */
	private void recommendCurrent() {
		AudioTrack track = PlayerManager.getInstance(getActivity()).getCurrentTrack();
		if(track!=null){
			ParkConfig.recommend(track.getType(), track.getId(),new RecommendCallback(this,track));
		}
	}
	
	private void registerRecommendReceiver(){
		if(recommendReceiver==null){
			recommendReceiver=new RecommendReceiver(new ContentRecommendListener(this));
		}
		recommendReceiver.register(getActivity());
	}
	
	public LyricTask newLyricTask(){
		return new LyricTask(this);
	}

	@Override
	public void onDownloadRequested(String cover, String audio, String lyric,
			int bitrate) {
		AppManager apps=AppManager.getInstance();
		if(apps!=null){
			apps.getDownloadManager().requestDownload(cover, audio,lyric,bitrate);
		}
	}

	@Override
	public String getPageName() {
		return "音频播放-内容";
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		
	}
	
	@Override
	public void onClick(View view) {
		int id=view.getId();

		if(id == R.id.ting_fragment_play_content_img_recommend){
			// Selected means already recommended, so a second tap shows a toast instead of sending
			// another recommendation.
			if(view.isSelected()){
				Toast.makeText(getActivity(), "已推荐过了哦~", Toast.LENGTH_SHORT).show();
			} else {
				this.recommendCurrent();
			}
		}else if(id == R.id.ting_fragment_play_content_img_collect){
			AudioTrack local_audiotrack = PlayerManager.getInstance(getActivity()).getCurrentTrack();
			if(local_audiotrack != null){
				// Selected means the track is collected, so a tap removes it and otherwise adds
				// it; with no current track the tap does nothing.
				if(view.isSelected()){
					this.removeCollect(local_audiotrack.getId(),local_audiotrack.getType());
				}else{
					this.addCollect(local_audiotrack.getId(),local_audiotrack.getType());
				}
			}
		}else if(id == R.id.ting_fragment_play_content_img_download){
			// Disabling the button before the save starts keeps repeated taps from starting more
			// saves.
			view.setEnabled(false);
			TrackSaver saver=new TrackSaver(getActivity(),PlayerManager.getInstance(getActivity()).getCurrentTrack(),this);
			saver.save();
		}else if(id==R.id.ting_fragment_play_content_ll_lyricprompt){
			// Only a prompt tagged "error" responds, by running showCover again for the current
			// track.
			if("error".equals(view.getTag())){
				showCover(PlayerManager.getInstance(getActivity()).getCurrentTrack());
			}
		}
	}


	@Override
	public View onCreateView(LayoutInflater layout, ViewGroup layoutcontainer,Bundle bundle) {
		View rootview = View.inflate(getActivity(), R.layout.ting_fragment_play_content,null);
		// The fetcher and source are built before bindViews and handed to the lyric view. The
		// player state receiver is registered here so it stays active across pause and resume
		// until onDestroyView.
		lyricFetcher=new LyricFetcher(new LyricFetchListener(this));
		lyricSource=new LyricSource(new LyricSourceListener(this));
		bindViews(rootview,AppManager.getScale(getActivity()));
		lyricView.setLyric(lyricSource);
		registerPlayerStateReceiver();
		return rootview;
	}

	@Override
	public void onDestroyView() {
		playerStateReceiver.unregister(getActivity());
		super.onDestroyView();
		
	}

	@Override
	public void onPause() {
		lyricView.stop();
		retrieverReceiver.unregister(getActivity());
		optionReceiver.unregister(getActivity());
        recommendReceiver.unregister(getActivity());
        collectReceiver.unregister(getActivity());
        // On pause, the collect button is resynced from CollectApi for the current track, or
        // cleared when there is none.
        AudioTrack local_audioTrack = PlayerManager.getInstance(getActivity()).getCurrentTrack();
        if(local_audioTrack != null){
            collectButton.setSelected(CollectApi.isCollected(local_audioTrack.getId()));
        } else{
            collectButton.setSelected(false);
        }
		super.onPause();
	}

	@Override
	public void onResume() {
		registerReceivers();
		PlayerManager localPlayerManager = PlayerManager.getInstance(getActivity());
		// With a valid list position, the listener is called directly so the page fills in without
		// waiting for the receiver.
		if(localPlayerManager.getTrackCount() > 0&&localPlayerManager.getCurrentIndex()>=0){
			retrieverReceiver.getListener().onRetrieved();
		}
		// The lyric view gets the service's MediaPlayer only when playback is running and the
		// service exists.
		if(localPlayerManager.playState == PlayState.Playing&&MusicService.instance != null){
			lyricView.setMediaPlayer(MusicService.instance.getMediaPlayer());
		}
		super.onResume();
		
	}
	
	
}
