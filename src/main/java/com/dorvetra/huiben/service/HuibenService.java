/*
 * Background service that plays one audio URL at a time with MediaPlayer, driven by start intents
 * whose action selects play, pause, stop or play-URL. onStartCommand dispatches to these; playUrl
 * creates or resets the player and prepares it asynchronously, and onPrepared seeks and then
 * starts playback through configureVolume. Every state change passes through setState, which
 * stores the state and broadcasts it. The audioFocus field decides in configureVolume whether the
 * player pauses, ducks or plays at full volume, and a Wi-Fi lock is held while playing an http or
 * https URL.
 */
package com.dorvetra.huiben.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.WifiLock;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.widget.Toast;

import com.dorvetra.park.R;
import com.dorvetra.ting.play.AudioFocusHelper;
import com.dorvetra.ting.play.FocusChangeListener;
import com.dorvetra.ting.play.MusicIntentReceiver;

import java.io.IOException;

public class HuibenService extends Service implements
		OnCompletionListener, OnErrorListener,
		OnPreparedListener, FocusChangeListener {
	
	 final static String TAG = "XingParkPlayer";
	 
	 /**
	  * Left and right volume that configureVolume applies while focus is lost but ducking is
	  * allowed.
	  */
	 public static final float DUCK_VOLUME = 0.1f;
	 
	 /**
	  * Set in onCreate and cleared in onDestroy, so it is null whenever no service is alive.
	  */
	 public static HuibenService instance = null;
	 WifiLock wifiLock;
	 NotificationManager notificationManager;
	 Bitmap icon;
	 
	 MediaPlayer mediaPlayer = null;
	 AudioManager audioManager;
	 AudioFocusHelper audioFocusHelper = null;
	 
	 ComponentName mediaButtonReceiver;
	 
	 PlayState state = PlayState.Stopped;
	 StopReason stopReason = StopReason.UserRequest;
	 AudioFocus audioFocus = AudioFocus.NoFocusNoDuck;

	 boolean streaming = false;

	 final int requestCodePlay = 9001;
	 final int requestCodeStop = 9002;

	 /* 标识service是否刚创建 */
	 boolean justCreated = false;
	 
	 /**
	  * Offset from the "seek" extra, applied once in onPrepared and then reset to 0.
	  */
	 private int seekPosition = 0;

	 /**
	  * 广播消息当内部状态改变时
	  */
	 private void setState(PlayState state){
		 // Broadcasts on every call, even when the state does not change.
		 this.state = state;

		 Intent intent = new Intent(ServiceActions.actionStateChange);
	     intent.putExtra("state", state);
	     this.sendBroadcast(intent);
	 }
	 
	 /**
	  * 设置播放器所需参数并准备
	  */
	 void prepareMediaPlayer(){
		 if (mediaPlayer == null) {
		 		mediaPlayer = new MediaPlayer();

		 		mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
		 		mediaPlayer.setOnPreparedListener(this);
		 		mediaPlayer.setOnCompletionListener(this);
		 		mediaPlayer.setOnErrorListener(this);
			 } else{
				 // Reusing the player requires reset, which returns it to the idle state so a new
				 // data source can be set.
				 mediaPlayer.reset();
			 }
	 }

	 /**
	  * 播放解析出来的音频链接
	  */
	 void play(Intent urlIntent) {
		 requestAudioFocus();
         // Stopped starts fresh from the "url" extra; Paused resumes through configureVolume,
         // which starts the player if focus allows; in other states only focus is requested.
         if(state==PlayState.Stopped){
        	 playUrl(urlIntent.getStringExtra("url"));
         } else if (state==PlayState.Paused){
             setState(PlayState.Playing);
             // Pause released the Wi-Fi lock, so a paused stream takes it again here.
             if (streaming && !wifiLock.isHeld()) {
                 wifiLock.acquire();
             }
             configureVolume();
         } 
	 }
	 
	 void playUrl(String url){
		 // A null or empty URL tears everything down and ends the service.
		 if ((url == null)||("".equals(url))){
			 setState(PlayState.Stopped);
			 releaseResources(true);
			 stopPlayback(true);
			 return;
		 }
		 
		 setState(PlayState.Stopped);
		 // Drops the notification and Wi-Fi lock but keeps the player, so prepareMediaPlayer
		 // resets and reuses it.
		 releaseResources(false);

		 try {
			 	prepareMediaPlayer();
	            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	            mediaPlayer.setDataSource(url);
	            streaming = url.startsWith("http:") || url.startsWith("https:");
	            setState(PlayState.Preparing);
	            // Returns at once; playback continues in onPrepared or, on failure, in onError.
	            mediaPlayer.prepareAsync();
	            if (streaming) {
	                wifiLock.acquire(); 
	            }
	            else if (wifiLock.isHeld()) {
	                wifiLock.release();
	            }
         } catch (IOException e) {
             e.printStackTrace();
         }
	 }
	 
	 /**
	  * 停止播放
	  * @param releasePlayer true需要完全释放，false需要用于继续播放
	  */
	 void stopPlayback(boolean releasePlayer) {
		 // releasePlayer forces the teardown even when already stopped; stopSelf runs in every
		 // case, so any stop ends the service.
		 if (state == PlayState.Playing || state == PlayState.Paused || state == PlayState.Preparing || releasePlayer) {
			 setState(PlayState.Stopped);
			 releaseResources(true);
			 relinquishAudioFocus();
		 }
		 stopSelf();
	 }
	 
	 /**
	  * 暂停播放
	  */
	 void pause() {
	        // Only a playing player is paused; releaseResources(false) keeps the player so play
	        // can resume it.
	        if (state == PlayState.Playing) {
	            setState(PlayState.Paused);
	            mediaPlayer.pause();
	            releaseResources(false);
	        }
	  }
	 
	 void playFromUrlIntent(Intent urlIntent){
		 // Requests arriving while Preparing or Completion are ignored.
		 if (state == PlayState.Playing || state==PlayState.Paused || state==PlayState.Stopped){
			 requestAudioFocus();
			 playUrl(urlIntent.getExtras().getString("url"));
		 }
	 }
	 
	 /**
	  *  释放资源
	  * @param releasePlayer true时同时释放播放器
	  */
	 void releaseResources(boolean releasePlayer) {
		 	// 消除通知
		    stopForeground(true);

	        if (releasePlayer && mediaPlayer != null) {
	            mediaPlayer.reset();
	            mediaPlayer.release();
	            mediaPlayer = null;
	        }

	        if (wifiLock.isHeld()) wifiLock.release();
	 }
	 
	 
	 void stop() {
		 stopPlayback(false);
	 }
	 
	 @Override
	 public void onAudioFocusLost(boolean canDuck) {
		 // With NoFocusNoDuck, configureVolume pauses the player while state stays Playing, so
		 // onAudioFocusGained can restart it.
		 audioFocus = canDuck ? AudioFocus.NoFocusCanDuck : AudioFocus.NoFocusNoDuck;
		 if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()){
			 configureVolume();
		 }
	 }
	 
	 /**
	  * 放弃audio focus
	  */
	 void relinquishAudioFocus() {
		 // audioFocus is reset only when abandonFocus reports success; otherwise it stays Focused.
		 if (audioFocus == AudioFocus.Focused && audioFocusHelper != null && audioFocusHelper.abandonFocus()){
			 audioFocus = AudioFocus.NoFocusNoDuck;
		 }
	 }
	 
	 /**
	  *  配置音量。由audio focus 决定
	  */
	 void configureVolume(){
		 // Needs a non-null player. For example, with NoFocusCanDuck both channels go to 0.1 and a
		 // stopped player is started.
		 if (audioFocus == AudioFocus.NoFocusNoDuck){
			 if (mediaPlayer.isPlaying()) {
	                 mediaPlayer.pause();
	          }
	     } else {
	    	  if (audioFocus == AudioFocus.NoFocusCanDuck){
	    		  mediaPlayer.setVolume(DUCK_VOLUME, DUCK_VOLUME);
	    	  } else {
	    		  mediaPlayer.setVolume(1.0f, 1.0f);
	    	  }
	    	  if (!mediaPlayer.isPlaying()){
	    		  mediaPlayer.start();
	    	  }
	    }
	 }
	 
	 /**
	  * 申请audio focus
	  */
	 void requestAudioFocus(){
		 // A failed request leaves audioFocus unchanged. Below API 8, onCreate already sets
		 // Focused, so nothing is requested.
		 if (audioFocus != AudioFocus.Focused && audioFocusHelper != null){
			 if (audioFocusHelper.requestFocus()){
				 audioFocus = AudioFocus.Focused;
			 }
		 }
	 }
	 
	 @Override
	 public void onAudioFocusGained() {
		 audioFocus = AudioFocus.Focused;
		 if (state == PlayState.Playing){
			 configureVolume();
		 }
	 }
	 
	 public PlayState getState(){
		 return state;
	 }
	 
	 public MediaPlayer getMediaPlayer(){
		 return mediaPlayer;
	 }

	@Override
	public IBinder onBind(Intent arg0) {
		// Binding is not offered; the service is controlled only through start intents.
		return null;
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		// Completion is broadcast before Stopped, so listeners see both, in that order.
		setState(PlayState.Completion);
		try{
			setState(PlayState.Stopped);
			releaseResources(true);
			stopPlayback(true); //播放完成，停止
		}catch(Exception e){
			
		}
	}

	@Override
	public void onCreate() {
		justCreated = true;
		HuibenService.instance = this;
		
		wifiLock = ((WifiManager) getSystemService(Context.WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock");
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The focus helper is created only on API 8 and later; older devices are treated as always
		// focused.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            audioFocusHelper = new AudioFocusHelper(getApplicationContext(), this);
        } else {
            audioFocus = AudioFocus.Focused;
        }
		icon = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.icon));
		
		mediaButtonReceiver = new ComponentName(this, MusicIntentReceiver.class);
		
	}

	@Override
	public void onDestroy() {
		HuibenService.instance = null;
	       setState(PlayState.Stopped);
	       releaseResources(true);
	       relinquishAudioFocus();  
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
		Toast.makeText(getApplicationContext(), "播放出现错误，请稍等...", Toast.LENGTH_SHORT)
			.show();
		setState(PlayState.Stopped);
        releaseResources(true);
        relinquishAudioFocus();
        return true;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		setState(PlayState.Playing);
		mediaPlayer.seekTo(seekPosition);
		seekPosition = 0;
		// configureVolume starts the player only if focus allows; without focus it stays prepared
		// but silent.
		configureVolume();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The action must not be null. START_NOT_STICKY means the system does not restart the
		// service with a null intent.
		String action = intent.getAction();
		seekPosition = 0;

		// Any action other than stop clears the just-created flag.
		if (!action.equals(ServiceActions.actionStop) && justCreated){
			justCreated = false;
		}
		
		if(action.equals(ServiceActions.actionPlay)){
            seekPosition = intent.getIntExtra("seek", 0);
            play(intent);
        } else if (action.equals(ServiceActions.actionPause)) {
            pause();
        } else if (action.equals(ServiceActions.actionStop)) {
            stop();
        } else if (action.equals(ServiceActions.actionPlayUrl)) {
        	seekPosition = intent.getIntExtra("seek", 0);
        	playFromUrlIntent(intent);
        }
			
		return START_NOT_STICKY;
	}
	
}
