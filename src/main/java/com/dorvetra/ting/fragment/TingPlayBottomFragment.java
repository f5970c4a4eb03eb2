/*
 * Bottom control bar of the player screen: play/pause, previous, next, cycle mode, shutdown timer
 * and the seek bar. Transport and timer taps become intents with the service's action names,
 * limited to this app's package and passed to startService, while cycle mode is written to
 * PlayerManager directly. BottomUiHandler and ProgressTickHandler write to the package-visible
 * views, so those views must be bound in onCreateView before either handler gets a message.
 * onResume registers the receivers, syncs the buttons and starts the progress tick when playing,
 * and onPause unregisters the receivers.
 */
package com.dorvetra.ting.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvetra.app.BaseFragment;
import com.dorvetra.park.R;
import com.dorvetra.service.download.DownloadCallback;
import com.dorvetra.ting.play.PlayerManager;
import com.dorvetra.ting.receiver.PlayerStateReceiver;
import com.dorvetra.ting.receiver.TingRetrieverReceiver;
import com.dorvetra.ting.service.MusicService;
import com.dorvetra.ting.service.PlayState;
import com.dorvetra.util.AppManager;

public class TingPlayBottomFragment extends BaseFragment implements View.OnClickListener, DownloadCallback{

	/**
	 * Package-visible so the handlers and the seek listener in this package can update it
	 * directly.
	 */
	TextView progressTimeText;
	SeekBar seekBar;
	TextView totalTimeText;
	private ImageView cycleButton;
	private ImageView timerButton;
	ImageView playButton;
	private ImageView prevButton;
	private ImageView nextButton;
	
	private PlayerStateReceiver playerStateReceiver=null;
	private TingRetrieverReceiver retrieverReceiver=null;
	
	/**
	 * Built with the fragment itself; messages must not be sent to it before onCreateView has
	 * bound the views it writes to.
	 */
	BottomUiHandler bottomHandler=new BottomUiHandler(this);
	ProgressTickHandler progressHandler;
	
	public TingPlayBottomFragment(){
		progressHandler=new ProgressTickHandler(this);
	}

	// cycle modes: 2 plays in order, 1 repeats the track, 0 repeats the list
	private void refreshCycleIcon() {
		// Starts from the in-order icon, which stays for mode 2 and for any value other than 1 or
		// 0.
		int localResId = R.drawable.ting_play_cycle_order;
		PlayerManager localPlayerManager = PlayerManager
				.getInstance(getActivity());
		if (localPlayerManager.getCycleMode() != 2) {
			if (localPlayerManager.getCycleMode() == 1) {
				localResId = R.drawable.ting_play_cycle_single;
			} else if (localPlayerManager.getCycleMode() == 0) {
				localResId = R.drawable.ting_play_cycle_list;
			}
		}
		cycleButton.setImageResource(localResId);
	}
	

	private void bindViews(View rootView){

		progressTimeText=(TextView)rootView.findViewById(R.id.ting_fragment_play_bottom_tv_progresstime);
		totalTimeText=(TextView)rootView.findViewById(R.id.ting_fragment_play_bottom_tv_totaltime);
		cycleButton=(ImageView)rootView.findViewById(R.id.ting_fragment_play_bottom_img_cycle);
		timerButton=(ImageView)rootView.findViewById(R.id.ting_fragment_play_bottom_img_timer);
		playButton=(ImageView)rootView.findViewById(R.id.ting_fragment_play_bottom_img_playctrl);
		nextButton=(ImageView)rootView.findViewById(R.id.ting_fragment_play_bottom_img_next);
		prevButton=(ImageView)rootView.findViewById(R.id.ting_fragment_play_bottom_img_prev);
		seekBar=(SeekBar)rootView.findViewById(R.id.ting_fragment_play_bottom_sb_seekbar);

		cycleButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		prevButton.setOnClickListener(this);
		timerButton.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
	}
	

	/**
	 * The state receiver is reused across resumes, but a new retriever receiver is built each
	 * time; onPause unregisters whichever one is current, so the two calls must stay paired.
	 */
	private void registerReceivers() {
        if (playerStateReceiver == null){
        	playerStateReceiver=new PlayerStateReceiver(new BottomPlayerStateListener(this));
        }
        playerStateReceiver.register(getActivity());


        retrieverReceiver=new TingRetrieverReceiver(new BottomRetrieverListener(this));
        retrieverReceiver.register(getActivity());
	}

	private void switchCycleMode() {
		int local_resid = R.drawable.ting_play_cycle_order;
		PlayerManager localPlayerManager = PlayerManager
				.getInstance(getActivity());
		// Steps the mode from 2 to 1 to 0 and back to 2, updating the icon to match; a mode
		// outside these three is left unchanged and gets the in-order icon.
		if (localPlayerManager.getCycleMode() == 2) {
			local_resid = R.drawable.ting_play_cycle_single;
			localPlayerManager.setCycleMode(1);
			Toast.makeText(getActivity(), "单曲循环", Toast.LENGTH_SHORT).show();
		} else if (localPlayerManager.getCycleMode() == 1) {
			local_resid = R.drawable.ting_play_cycle_list;
			localPlayerManager.setCycleMode(0);
			Toast.makeText(getActivity(), "列表循环", Toast.LENGTH_SHORT).show();
		} else if (localPlayerManager.getCycleMode() == 0) {
			local_resid = R.drawable.ting_play_cycle_order;
			localPlayerManager.setCycleMode(2);
			Toast.makeText(getActivity(), "顺序播放", Toast.LENGTH_SHORT).show();
		}
		this.cycleButton.setImageResource(local_resid);
	}

	private void toggleShutdownTimer() {
		int delay=0,local_resid=R.drawable.ting_play_set_shutdown_15;
		// The tag holds the timer state and advances 0m, 15m, 30m, then back to 0m. A missing or
		// unknown tag, as before showShutdownState has set one, acts like 0m and starts a
		// 15-minute timer of 900000 ms.
		if("0m".equals(timerButton.getTag())){
			timerButton.setTag("15m");
			delay=15 * 60 * 1000;
			Toast.makeText(getActivity(), "15分钟后停止播放", Toast.LENGTH_SHORT).show();
		}else if("15m".equals(timerButton.getTag())){
			timerButton.setTag("30m");
			delay=30 * 60 * 1000;
			local_resid=R.drawable.ting_play_set_shutdown_30;
			Toast.makeText(getActivity(), "30分钟后停止播放", Toast.LENGTH_SHORT).show();
		}else if("30m".equals(timerButton.getTag())){
			// Here delay stays 0, so the service receives a time of 0.
			timerButton.setTag("0m");
			local_resid=R.drawable.ting_play_set_shutdown_0;
			Toast.makeText(getActivity(), "取消定时停止", Toast.LENGTH_SHORT).show();
		}else{
			timerButton.setTag("15m");
			delay=15 * 60 * 1000;
			Toast.makeText(getActivity(), "15分钟后停止播放", Toast.LENGTH_SHORT).show();
		}
		timerButton.setImageResource(local_resid);


		// setPackage restricts resolution of this action to components in this app's own package.
		Intent intent=new Intent("com.dorvetra.musicservice.action.ACTION_SHUTDOWN_DELAY");
		intent.putExtra("time", delay);
		Context context = getActivity();
		intent.setPackage(context.getPackageName());
		context.startService(intent);
	}

	/**
	 * Reverses toggleShutdownTimer by mapping an exact delay back to a tag and an icon. A value
	 * that is neither 0, 900000 nor 1800000 ms, such as 600000, shows the 0 icon and leaves the
	 * tag unchanged.
	 */
	public void showShutdownState(int delayMillis){
		int res=R.drawable.ting_play_set_shutdown_0;
		if(delayMillis==0) {
			timerButton.setTag("0m");
		}else if(delayMillis==15 * 60 * 1000) {
			timerButton.setTag("15m");
			res=R.drawable.ting_play_set_shutdown_15;
		}else if(delayMillis==30 * 60 * 1000) {
			timerButton.setTag("30m");
			res=R.drawable.ting_play_set_shutdown_30;
		}
		timerButton.setImageResource(res);
	}

	
	
	@Override
	public void onDownloadRequested(String cover, String audio, String lyric,
			int bitrate) {
		AppManager apps=AppManager.getInstance();
		// The download request is dropped silently when no AppManager instance exists.
		if(apps!=null){
			apps.getDownloadManager().requestDownload(cover, audio,lyric,bitrate);
		}
	}

	@Override
	public String getPageName() {
		return "音频播放-底部";
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		
	}

	
	@Override
	public void onClick(View view) {
		int id=view.getId();

		Intent localIntent = null;
		if (id == R.id.ting_fragment_play_bottom_img_cycle) {
			switchCycleMode();
		}else if (id == R.id.ting_fragment_play_bottom_img_timer) {
			toggleShutdownTimer();
		}else if (id == R.id.ting_fragment_play_bottom_img_playctrl) {
			// The selected state stands for playing: a selected button sends PAUSE and clears the
			// state, and an unselected one sends PLAY and sets it.
			if (view.isSelected()){
				localIntent = new Intent("com.dorvetra.musicservice.action.PAUSE");
				view.setSelected(false);
			}else{
				localIntent = new Intent("com.dorvetra.musicservice.action.PLAY");
				view.setSelected(true);
			}
		}else if(id == R.id.ting_fragment_play_bottom_img_next) {
			localIntent = new Intent("com.dorvetra.musicservice.action.SKIP");
		}else if(id == R.id.ting_fragment_play_bottom_img_prev) {
			localIntent = new Intent("com.dorvetra.musicservice.action.REWIND");
		}
		// Cycle and timer taps leave the intent null because they handle themselves, so only the
		// transport buttons reach startService.
		if (localIntent != null) {
			Context localContext = getActivity();
			localIntent.setPackage(localContext.getPackageName());
			localContext.startService(localIntent);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		View rootView=inflater.inflate(R.layout.ting_fragment_play_bottom, null);
		bindViews(rootView);
		return rootView;
	}

	@Override
	public void onPause() {
		// Both receivers are set in registerReceivers during onResume, which the fragment
		// lifecycle runs before onPause.
		playerStateReceiver.unregister(getActivity());
		retrieverReceiver.unregister(getActivity());
		super.onPause();
	}

	@Override
	public void onResume() {
		refreshCycleIcon();
		registerReceivers();
		PlayerManager localPlayerManager = PlayerManager.getInstance(getActivity());
		// With a non-empty list and a valid index, the play button is synced and the retriever
		// listener is called directly, so the bar fills in at once without waiting for the
		// receiver.
		if(localPlayerManager.getTrackCount() > 0&&localPlayerManager.getCurrentIndex()>=0){
			playButton.setSelected(localPlayerManager.playState==PlayState.Playing);
			retrieverReceiver.getListener().onRetrieved();
		}
		// Progress ticking starts only when already playing; otherwise the bar keeps its current
		// values.
		if(PlayerManager.getInstance(getActivity()).playState==PlayState.Playing) {
			progressHandler.sendEmptyMessage(ProgressTickHandler.MSG_START_TICK);
		}
        // The timer icon is synced only while the service exists; otherwise it keeps its current
        // tag and icon.
        if(MusicService.instance != null){
            showShutdownState(MusicService.instance.getShutdownDelay());
        }
		super.onResume();
	}

}
