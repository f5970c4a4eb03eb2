/*
 * Plays a playlist of audio tracks through one MediaPlayer inside a started Android service,
 * driven by MusicActions intents that arrive at onStartCommand. Every state change goes through
 * setState, which mirrors the state into PlayerManager, refreshes the foreground notification and
 * broadcasts an action that PlayerStateReceiver turns into callbacks. playTrack resets the player
 * and calls prepareAsync, onPrepared starts sound through applyVolumeAndPlay under the current
 * audio focus, and onCompletion moves to the next or the same track. While the playlist loads,
 * play requests are held in pendingPlay and pendingIndex until stop() runs.
 */
package com.dorvetra.ting.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.dorvetra.audio.model.AudioTrack;
import com.dorvetra.park.R;
import com.dorvetra.ting.activity.TingPlayAct;
import com.dorvetra.ting.play.AudioFocusCallback;
import com.dorvetra.ting.play.AudioFocusHelper;
import com.dorvetra.ting.play.FocusChangeListener;
import com.dorvetra.ting.play.MediaButtonHelper;
import com.dorvetra.ting.play.MusicIntentReceiver;
import com.dorvetra.ting.play.PlayerManager;
import com.dorvetra.ting.play.PlaylistLoader;

import java.io.IOException;
import java.util.Timer;

public class MusicService extends Service implements 
				MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
				MediaPlayer.OnPreparedListener, FocusChangeListener, AudioFocusCallback {
	final static String TAG = "StoryPlayer";
	
    /**
     * Volume used on both channels when focus is lost but ducking is allowed; full volume is 1.0.
     */
    public static final float duckVolume = 0.1f;
    
    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only while the service exists.
     */
    public static MusicService instance = null;
    MediaPlayer mediaPlayer = null;
    AudioFocusHelper audioFocusHelper = null;
    /**
     * Starts as Retrieving because onCreate launches PlaylistLoader; change it only through
     * setState so PlayerManager and the receivers stay in step.
     */
    PlayState state = PlayState.Retrieving;
    /**
     * Set when play is requested during Retrieving; stop() then plays pendingIndex, or
     * PlayerManager's next index when pendingIndex is null.
     */
    boolean pendingPlay = false;
    Integer pendingIndex = null;
    PauseReason pauseReason = PauseReason.UserRequest;  // why did we pause? (only relevant if state == Paused)
    /**
     * Changed by requestAudioFocus, giveUpAudioFocus and the focus callbacks; applyVolumeAndPlay
     * reads it before every start.
     */
    AudioFocusState audioFocus = AudioFocusState.NoFocusNoDuck;
    Bitmap largeIcon;
	NotificationManager notificationManager;
	AudioManager audioManager;
	WifiManager.WifiLock wifiLock;
	String trackTitle = "";
	Timer shutdownTimer;
	PlayerManager playlist;
	ComponentName mediaButtonReceiver;
	/**
	 * True when the track URL begins with http: or https:; decides whether wifiLock is held during
	 * playback.
	 */
	boolean streaming = false;
	/**
	 * showNotification and startForegroundNotification share this id, so each replaces the other's
	 * notification instead of adding a second one.
	 */
	final int notificationId = 9001;
	final int contentRequestCode = 9002;
	/**
	 * Last delay in milliseconds passed to startShutdownTimer; 0 means no timer is running.
	 */
	private int shutdownDelay;
	
	/**
	 * Every PlayState value maps to an action here, so the broadcast never has a null action.
	 * Retrieving and Completion leave the notification alone; the other states show the track
	 * title with a status suffix.
	 */
	private void setState(PlayState state) {
		this.state = state;
		PlayerManager.getInstance(this).playState = this.state;
		
		String action = null;
		if(this.state == PlayState.Paused) {
			startForegroundNotification(trackTitle + " (已暂停)");
			action = "com.dorvetra.musicplayer.ACTION_PAUSED";
		} else if(this.state == PlayState.Playing) {
			startForegroundNotification(trackTitle + " (正在播放)");
			action = "com.dorvetra.musicplayer.ACTION_PLAYING";
		} else if(this.state == PlayState.Preparing) {
			startForegroundNotification(trackTitle + " (准备中)");
			action = "com.dorvetra.musicplayer.ACTION_PREPARING";
		} else if(this.state == PlayState.Retrieving) {
			action = "com.dorvetra.musicplayer.ACTION_RETRIEVING";
		} else if(this.state == PlayState.Stopped) {
			action = "com.dorvetra.musicplayer.ACTION_STOPPED";
			startForegroundNotification(trackTitle + " (已停止)");
		} else if(this.state == PlayState.Completion) {
			action = "com.dorvetra.musicplayer.ACTION_COMPLETION";
		}
		sendBroadcast(new Intent(action));
	}
	
	/**
	 * Any earlier timer is cancelled first, so only the latest delay counts. For example, 600000
	 * schedules StopServiceTask ten minutes later, which sends ACTION_STOP back to this service; 0
	 * only cancels.
	 */
	private void startShutdownTimer(int delay) {
		this.shutdownDelay = delay;
		if(shutdownTimer != null) shutdownTimer.cancel();
		if(delay != 0) {
	    	shutdownTimer = new Timer();
	    	shutdownTimer.schedule(new StopServiceTask(this), delay);
		}
	}
	
	@Override
	public void stop() {
		setState(PlayState.Stopped);
		if (pendingPlay) {
			requestAudioFocus();
			playTrack(pendingIndex == null ? PlayerManager.getInstance(this).getNextIndex() : pendingIndex);
		}
	}
	
	/**
	 * A negative index means the playlist has ended, so the player is fully released and the
	 * service shuts down. Otherwise the player is kept and only reset, so one MediaPlayer serves
	 * track after track.
	 */
	void playTrack(int playIndex) {
		if (playIndex < 0) {
			//音乐列表已经结束了。
			setState(PlayState.Stopped);
			releaseMediaPlayer(true);
			shutdown(true);
		} else {
			setState(PlayState.Stopped);
			releaseMediaPlayer(false);
			
			// A null track shows a toast and forces shutdown instead of preparing.
			AudioTrack track = playlist.getTrack(playIndex);
			try {
				if(track == null) {
					Toast.makeText(this, "没有可播放的音频", Toast.LENGTH_LONG).show();
					shutdown(true);
				} else {
					prepareMediaPlayer();
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		    		mediaPlayer.setDataSource(track.buildResourceUrl());
		    		// Network sources keep the Wi-Fi lock; local files release any lock left from
		    		// an earlier stream.
		    		streaming = track.buildResourceUrl().startsWith("http:") || track.buildResourceUrl().startsWith("https:");
		    		// The notification text uses the track's getUrl() value as its title.
		    		this.trackTitle = track.getUrl();
		    		
		    		// Preparing is set only after setDataSource succeeds; onPrepared moves on to
		    		// Playing once prepareAsync finishes.
		    		setState(PlayState.Preparing);
		    		MediaButtonHelper.register(audioManager, mediaButtonReceiver);
		    		mediaPlayer.prepareAsync();
		    		
					if (streaming) {
						wifiLock.acquire();
		            } else if (wifiLock.isHeld()) {
		            	wifiLock.release();
		            }
				}
	    	} catch (IOException ex) {
	    		// If setDataSource throws, the state stays Stopped because Preparing has not been
	    		// set yet.
	    		ex.printStackTrace();
	    	}
    	}
	}
	
	/**
	 * Reads the int extra "index". During Retrieving it is stored for stop(); in Completion the
	 * request is ignored, since that state is not in either branch.
	 */
	void onSelectedIntent(Intent intent) {
		if (state == PlayState.Retrieving) {
            // we are still retrieving the playlist. We set these so that we'll start playing
            // as soon as we're done.
			pendingIndex = intent.getExtras().getInt("index");
            pendingPlay = true;
        } else if (state == PlayState.Playing || state == PlayState.Paused || state == PlayState.Stopped
                || state == PlayState.Preparing) {
            requestAudioFocus();
            playTrack(intent.getExtras().getInt("index"));
        }
	}
	
	/**
	 * Posts through NotificationManager rather than startForeground; tapping it opens TingPlayAct
	 * in a new task.
	 */
	void showNotification(String text) {
		Intent intent = new Intent(getApplicationContext(), TingPlayAct.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), contentRequestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        Notification notification = new NotificationCompat.Builder(getApplicationContext())
                .setContentTitle("故事播放器")
                .setContentText(text)
                .setSmallIcon(R.drawable.icon)
                .setContentIntent(pi)
                .setOngoing(true).getNotification();
        this.notificationManager.notify(notificationId, notification);
	}
	
	/**
	 * With force false, an already Stopped or Completion service skips the release step.
	 * ACTION_STOP is always broadcast, the PlayerManager instance is cleared and the service stops
	 * itself.
	 */
	void shutdown(boolean force) {
	    if(state == PlayState.Playing || state == PlayState.Paused || state == PlayState.Preparing || state == PlayState.Retrieving
	    		|| force) {
	    	setState(PlayState.Stopped);
	    	releaseMediaPlayer(true);
	    	giveUpAudioFocus();
	    }
	    sendBroadcast(new Intent(MusicActions.ACTION_STOP)); //发送命令 
	    PlayerManager.clearInstance();
	    stopSelf();
	}
	
	/**
	 * The player is built once, with a partial wake lock and this service as its listener. Later
	 * calls reset it to the Idle state, so setDataSource can be called again.
	 */
	void prepareMediaPlayer() {
	    if (mediaPlayer == null) {
	        mediaPlayer = new MediaPlayer();
	        mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
	        mediaPlayer.setOnPreparedListener(this);
	        mediaPlayer.setOnCompletionListener(this);
	        mediaPlayer.setOnErrorListener(this);
	    }
	    else
	    	mediaPlayer.reset();
	}
	
	/**
	 * Builds the same notification as showNotification but posts it through startForeground, which
	 * keeps the service in the foreground.
	 */
	void startForegroundNotification(String text) {
		Intent intent = new Intent(getApplicationContext(), TingPlayAct.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), contentRequestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        Notification notification = new NotificationCompat.Builder(getApplicationContext())
        		.setContentTitle("故事播放器")
        		.setContentText(text)
        		.setSmallIcon(R.drawable.icon)
        		.setContentIntent(pi)
        		.setOngoing(true).getNotification();
        startForeground(notificationId, notification);
	}
	
	/**
	 * Always drops foreground status, which removes the notification, and releases the Wi-Fi lock.
	 * Only a full release frees the MediaPlayer and nulls it, so the next prepareMediaPlayer
	 * builds a new one.
	 */
	void releaseMediaPlayer(boolean full) {
		stopForeground(true);
		if (full) {
			if(this.mediaPlayer != null) {
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
		 
		if (wifiLock.isHeld()) wifiLock.release();
	}
	
	/**
	 * Paused or Stopped resumes; any other state pauses. The matching command is broadcast here,
	 * and onStartCommand does not broadcast it again.
	 */
	void togglePlayPause() {
		if (state == PlayState.Paused || state == PlayState.Stopped) {
        	play();
        	sendBroadcast(new Intent(MusicActions.ACTION_PLAY)); //发送命令 
        } else {
        	pause();
        	sendBroadcast(new Intent(MusicActions.ACTION_PAUSE)); //发送命令 
        }
	}
	
	/**
	 * In Retrieving the current index is stored for later; Stopped starts the current track;
	 * Paused resumes the prepared player. Playing, Preparing and Completion only request focus.
	 */
	void play() {
		if (state == PlayState.Retrieving) {
            // we are still retrieving the playlist. We set these so that we'll start playing
            // as soon as we're done.
			pendingIndex = playlist.getCurrentIndex();
            pendingPlay = true;
        } else {
	        requestAudioFocus();
	        if (state == PlayState.Stopped) playFirst();
	        else if (state == PlayState.Paused) {
	            setState(PlayState.Playing);
	            applyVolumeAndPlay();
	            // pause released the lock, so a resumed stream must take it again.
	            if (streaming && !wifiLock.isHeld()) wifiLock.acquire();
	        }
        }
	}
	
	/**
	 * Preparing, Stopped and Completion are ignored. When Playing, the player is paused but kept,
	 * so play can resume it without preparing again.
	 */
	void pause() {
        // 当暂停发生时，我们总是清除待定播放的要求，这样，如果用户在我们加载播放列表时暂停播放歌曲，我们就不会播放刚刚加载的播放列表开头。
        if (state == PlayState.Retrieving) {
            pendingPlay = false;
        } else if  (state == PlayState.Playing) {
            setState(PlayState.Paused);
            mediaPlayer.pause();
            releaseMediaPlayer(false);
        }
	}
	
	/**
	 * In every state except Completion this plays PlayerManager's previous index; a negative index
	 * ends up in playTrack's end-of-list shutdown.
	 */
	void rewind() {
        if (state == PlayState.Playing || state == PlayState.Paused ||
            state == PlayState.Stopped || state == PlayState.Preparing || state == PlayState.Retrieving) {
        	requestAudioFocus();
        	playTrack(PlayerManager.getInstance(this).getPreviousIndex());
        }
	}
	
	@Override
	public void onAudioFocusGained() { 
		this.audioFocus = AudioFocusState.Focused;
		if (state == PlayState.Playing)
			applyVolumeAndPlay();
	}
	
	@Override
	public void onAudioFocusLost(boolean canDuck) {
		this.audioFocus = canDuck ? AudioFocusState.NoFocusCanDuck : AudioFocusState.NoFocusNoDuck;
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			applyVolumeAndPlay();
		}
	}
	    
	/**
	 * Mirrors rewind but moves to PlayerManager's next index.
	 */
	void skip() {
        if (state == PlayState.Playing || state == PlayState.Paused ||
            state == PlayState.Stopped || state == PlayState.Preparing || state == PlayState.Retrieving) {
        	requestAudioFocus();
        	playTrack(PlayerManager.getInstance(this).getNextIndex());
        }
	}
	
	void stopPlaybackAction() {
		shutdown(false);
	}
	
	/**
	 * Focus is marked lost only when abandonFocus returns true.
	 */
	void giveUpAudioFocus() {
        if (audioFocus == AudioFocusState.Focused && audioFocusHelper != null && audioFocusHelper.abandonFocus())
        	audioFocus = AudioFocusState.NoFocusNoDuck;
	}

	/**
	 * Requires a non-null mediaPlayer. For example, NoFocusCanDuck sets both channels to 0.1 and
	 * starts the player if it is not already playing.
	 */
	void applyVolumeAndPlay() {
		if (audioFocus == AudioFocusState.NoFocusNoDuck) {
	        // 如果我们都没有焦点，也不能减频，我们必须暂停
	        if (mediaPlayer.isPlaying()) {
	            mediaPlayer.pause();
	        } 
	        return;
		} else if (audioFocus == AudioFocusState.NoFocusCanDuck) {
            mediaPlayer.setVolume(duckVolume, duckVolume);  // we'll be relatively quiet			
		} else {
            mediaPlayer.setVolume(1.0f, 1.0f); // we can be loud
		}
		
	    if (!mediaPlayer.isPlaying()) {
	    	mediaPlayer.start();
	    }
	}
	
	/**
	 * Does nothing when focus is already held or there is no helper; below API 8, focus is preset
	 * to Focused.
	 */
	void requestAudioFocus() {
        if (audioFocus != AudioFocusState.Focused && audioFocusHelper != null && audioFocusHelper.requestFocus()) {
            audioFocus = AudioFocusState.Focused;
        }
	}
  
	/**
	 * Starts from PlayerManager's current index, which need not be the first track.
	 */
	void playFirst() {
		this.playTrack(playlist.getCurrentIndex());
	}
	
	public PlayState getState() {
		return state;
	}
	
	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	/**
	 * Returning null means the service can only be started with intents, never bound.
	 */
	@Override
	public IBinder onBind(Intent arg0) { 
		return null;
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		setState(PlayState.Completion);
    	playTrack(PlayerManager.getInstance(this).getRepeatMode() == 1 ?
    			PlayerManager.getInstance(this).getCurrentIndex()
    			: PlayerManager.getInstance(this).getNextIndex());
	}

	@Override
	public void onCreate() {
		// firstStart makes the first play-type command after creation broadcast ACTION_PLAY once.
		firstStart = true;
		instance = this;
		
	    wifiLock = ((WifiManager) getSystemService(Context.WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock");
	    this.notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE); 
		this.audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
	    
	    playlist = PlayerManager.getInstance(this);
		// The state stays Retrieving while this loader runs in the background.
		new PlaylistLoader(playlist, this).execute();//后台加载播放列表。  
	    
	    // Audio focus needs API 8; older devices are treated as always holding it.
	    if (Build.VERSION.SDK_INT >= 8) {
	        audioFocusHelper = new AudioFocusHelper(getApplicationContext(), this);
	    } else {
	        audioFocus = AudioFocusState.Focused;  // no focus feature, so we always "have" audio focus
	    }
	    
	    this.largeIcon =  BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.icon));
		this.mediaButtonReceiver = new ComponentName(this, MusicIntentReceiver.class);
	}
	
	@Override
	public void onDestroy() {
	    // 服务没有了，现在销毁MediaPlayer。
	    instance = null;
	    // The notification and broadcast are sent before the player is released.
	    setState(PlayState.Stopped); 
	    releaseMediaPlayer(true);
	    giveUpAudioFocus(); 
	}

	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {

		// Returning true tells MediaPlayer the error is handled, so onCompletion is not called
		// afterwards.
		Toast.makeText(getApplicationContext(), "播放出现错误，请稍等...", Toast.LENGTH_SHORT).show(); //mediaplayer 错误提示 
	    
	    setState(PlayState.Stopped);
	    releaseMediaPlayer(true);
	    giveUpAudioFocus(); 
	    return true;
	}

	@Override
	public void onPrepared(MediaPlayer mp) { 
		setState(PlayState.Playing);
		showNotification(trackTitle + " (正在播放)");
		applyVolumeAndPlay();
	}
	
	private boolean firstStart = false;
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent.getAction();
		// Only commands other than stop and delayed shutdown consume firstStart.
		if(!action.equals(MusicActions.ACTION_STOP) 
				&& !action.equals(MusicActions.ACTION_SHUTDOWN_DELAY)) {
			if(firstStart) {
				sendBroadcast(new Intent(MusicActions.ACTION_PLAY)); //发送命令
				firstStart = false;
			}
		}
		
	    // Most branches broadcast the handled command so MusicServiceStateReceiver listeners can
	    // follow; toggle broadcasts inside togglePlayPause, and stop broadcasts from shutdown.
	    if (action.equals(MusicActions.ACTION_TOGGLE_PLAYBACK)) {
	    	this.togglePlayPause();  
	    } else if (action.equals(MusicActions.ACTION_PLAY)) {
	    	this.play();
	    	sendBroadcast(new Intent(MusicActions.ACTION_PLAY));
	    } else if (action.equals(MusicActions.ACTION_PAUSE)) {  
	        this.pause(); 
	        sendBroadcast(new Intent(MusicActions.ACTION_PAUSE)); //发送命令   
	    } else if (action.equals(MusicActions.ACTION_SKIP)) { 
	    	this.skip(); 
	    	sendBroadcast(new Intent(MusicActions.ACTION_SKIP)); //发送命令
	    } else if (action.equals(MusicActions.ACTION_STOP)) {  
	    	this.stopPlaybackAction();
	    } else if (action.equals(MusicActions.ACTION_REWIND)) { 
	      	this.rewind();  
	      	sendBroadcast(new Intent(MusicActions.ACTION_REWIND)); //发送命令
	    } else if (action.equals(MusicActions.ACTION_SELECTED)) { 
	    	this.onSelectedIntent(intent);
	    	sendBroadcast(new Intent(MusicActions.ACTION_PLAY)); //发送命令 
	    } else if(action.equals(MusicActions.ACTION_SHUTDOWN_DELAY)) {
	    	//延迟一段时间关闭Service。
	    	this.startShutdownTimer(intent.getExtras().getInt("time"));
	    }
	    
	    //非粘性的，系统回收服务后，不会自动重建。
	    return Service.START_NOT_STICKY;
	}
	
	public int getShutdownDelay() {
		return this.shutdownDelay;
	}
	
}
