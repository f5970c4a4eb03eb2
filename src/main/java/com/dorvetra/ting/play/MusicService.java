/*
 * Runs a playlist-based music player as a started service. onStartCommand maps action intents onto
 * toggle, play, pause, skip, rewind, select, stop and delayed shutdown, and each state change
 * refreshes a foreground notification and broadcasts a per-state action. The playlist loads
 * asynchronously from onCreate while the state is Retrieving; play requests in that window are
 * queued, and onPlaybackEnded starts them. Every track starts through playIndex, which reuses one
 * MediaPlayer and prepares it asynchronously. On completion, the playlist's play mode decides
 * whether to repeat the current index or advance.
 */
package com.dorvetra.ting.play;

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
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.WifiLock;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.dorvetra.model.audio.MusicItem;
import com.dorvetra.park.R;
import com.dorvetra.ting.activity.TingPlayAct;

import java.io.IOException;
import java.util.Timer;

public class MusicService extends Service implements OnCompletionListener, OnErrorListener, OnPreparedListener, AudioFocusListener, PlayerCallback{

	public MusicService() {
	}

	MediaPlayer mediaPlayer = null;
	AudioFocusHelper focusHelper = null;
	PlaylistManager playlistManager;

	final int notificationId = 9001;
	final int pendingRequestCode = 9002;

	/**
	 * Starts as Retrieving because the playlist is still loading. Handlers treat that state as a
	 * reason to queue a request rather than play it.
	 */
	PlaybackState state = PlaybackState.Retrieving;
	/**
	 * Set when a play or select request arrives during Retrieving, with pendingIndex holding the
	 * chosen index. A null index makes onPlaybackEnded fall back to the playlist's next index.
	 */
	boolean playPending = false;
	Integer pendingIndex = null;
	RequestOrigin requestOrigin = RequestOrigin.UserRequest;

	AudioFocusState focusState = AudioFocusState.NoFocusNoDuck;

	/**
	 * Prefix of the notification text, so it keeps showing the last track's title until playIndex
	 * sets a new one.
	 */
	String currentTitle = "";
	boolean streaming = false;

	NotificationManager notificationManager;
	AudioManager audioManager;
	WifiLock wifiLock;
	Timer shutdownTimer;

	public static MusicService instance = null;

	boolean awaitingFirstCommand = false;
	/**
	 * The last delay given to scheduleShutdown, returned by getShutdownDelay. A value of 0 means
	 * the last request cancelled the timer.
	 */
	private int shutdownDelayMillis;

	Bitmap iconBitmap;

	ComponentName receiverName;

	/**
	 * Besides broadcasting, copies the state into the shared PlaylistManager. It also refreshes
	 * the foreground notification for Paused, Playing, Preparing and Stopped, while Retrieving and
	 * Completion only broadcast.
	 */
	private void broadcastState(PlaybackState state){

		this.state = state;
		PlaylistManager.getInstance(this).playbackState = this.state;

		String action = null;
		if(this.state == PlaybackState.Paused){
			startForegroundNotification(currentTitle + " (已暂停)");
			action = "com.xingpark.ting.play.musicplayer.action.PAUSED";
		}else if(this.state == PlaybackState.Playing){
			startForegroundNotification(currentTitle + " (正在播放)");
			action = "com.xingpark.ting.play.musicplayer.action.PLAYING";
		}else if(this.state == PlaybackState.Preparing){
			startForegroundNotification(currentTitle + " (准备中)");
			action = "com.xingpark.ting.play.musicplayer.action.PREPARING";
		}else if(this.state == PlaybackState.Retrieving){
			action = "com.xingpark.ting.play.musicplayer.action.RETRIEVING";
		}else if(this.state == PlaybackState.Stopped){
			action = "com.xingpark.ting.play.musicplayer.action.STOPPED";
			startForegroundNotification(currentTitle + " (已停止)");
		}else if(this.state == PlaybackState.Completion){
			action = "com.xingpark.ting.play.musicplayer.action.COMPLETION";
		}

		Intent broadcastIntent = new Intent(action);

		sendBroadcast(broadcastIntent);
	}

	void prepareMediaPlayer(){
		if(mediaPlayer == null){
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
		}else{
			mediaPlayer.reset();//把存在的mediaplay全部重置
		}
	}

	void playIndex(int index){

		// A negative index from the playlist stops the service.
		if(index < 0){
			broadcastState(PlaybackState.Stopped);
			releaseResources(true);
			stopPlayback(true);
			return;
		}

		// Stopped puts up a foreground notification that releaseResources removes right away. The
		// Preparing broadcast below brings it back with the new title.
		broadcastState(PlaybackState.Stopped);
		releaseResources(false);

		MusicItem item = playlistManager.getItem(index);

		try{
			if(item == null){
				Toast.makeText(this, "没有可播放的音频", Toast.LENGTH_LONG).show();
				stopPlayback(true);
				return;
			}
			prepareMediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);//音频流
			mediaPlayer.setDataSource(item.getUrl(true));//设置URL
			// getUrl(true) is read three times here. A URL beginning with http: or https: marks
			// the track as streaming, which takes the Wi-Fi lock after prepareAsync.
			streaming = (item.getUrl(true).startsWith("http:") || item.getUrl(true).startsWith("https:")) ? true : false;
			currentTitle = item.getTitle();//标题
			broadcastState(PlaybackState.Preparing);
			// Registers the media-button receiver named in onCreate again for every new track.
			MediaButtonHelper.registerMediaButtonEventReceiver(audioManager, receiverName);

			mediaPlayer.prepareAsync();
			if(streaming){
				wifiLock.acquire();
			}else if(wifiLock.isHeld()){
				wifiLock.release();
			}
		}catch(IOException e){
			e.printStackTrace();
		}
	}

	void handleSelected(Intent intent){

		// During Retrieving the selected index is only queued. In Completion the selection is
		// dropped.
		if(state == PlaybackState.Retrieving){
			pendingIndex = intent.getExtras().getInt("index");
			playPending = true;
		}else if(state == PlaybackState.Playing || state == PlaybackState.Paused || state == PlaybackState.Stopped || state == PlaybackState.Preparing){
			requestFocus();
			int index = intent.getExtras().getInt("index");
			playIndex(index);
		}
	}

	/**
	 * Posts a notification with the same id and content as startForegroundNotification, but
	 * without changing the service's foreground status.
	 */
	void showNotification(String text){

		Intent notIntent = new Intent(getApplicationContext(), TingPlayAct.class);
		notIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// A fixed request code combined with FLAG_UPDATE_CURRENT keeps a single PendingIntent,
		// which each call refreshes.
		PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), pendingRequestCode, notIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder notBuilder = new NotificationCompat.Builder(getApplicationContext())
		.setContentTitle("Maple Kids")
		.setContentText(text)
		.setSmallIcon(R.drawable.icon)
		.setContentIntent(contentIntent)
		.setOngoing(true);


		notificationManager.notify(notificationId, notBuilder.build());
	}

	void stopPlayback(boolean force){

		// Teardown is conditional, but the STOP broadcast, the PlaylistManager release and
		// stopSelf run even when nothing was playing.
		if(state == PlaybackState.Playing || state == PlaybackState.Paused || state == PlaybackState.Preparing || state == PlaybackState.Retrieving || force){
			broadcastState(PlaybackState.Stopped);
			releaseResources(true);
			releaseFocus();
		}
		sendBroadcast(new Intent("com.xingpark.ting.play.musicservice.action.STOP"));
		PlaylistManager.release();
		stopSelf();
	}

	void togglePlayback(){

		// Paused or Stopped starts or resumes playback. Every other state, including Retrieving
		// and Preparing, goes through pausePlayback.
		if(state == PlaybackState.Paused || state == PlaybackState.Stopped){
			playOrResume();
			sendBroadcast(new Intent("com.xingpark.ting.play.musicservice.action.START"));
		}else{
			pausePlayback();
			sendBroadcast(new Intent("com.xingpark.ting.play.musicservice.action.PAUSE"));
		}
	}

	void startForegroundNotification(String text){

		Intent notIntent = new Intent(getApplicationContext(), TingPlayAct.class);
		notIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), pendingRequestCode, notIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new NotificationCompat.Builder(getApplicationContext())
		.setContentTitle("Maple Kids")
		.setContentText(text)
		.setSmallIcon(R.drawable.icon)
		.setContentIntent(contentIntent)
		.setOngoing(true).build();

		startForeground(notificationId, notification);
	}


	void releaseResources(boolean releaseMediaPlayer){

		stopForeground(true);

		if(releaseMediaPlayer && mediaPlayer != null){
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}

		if(wifiLock.isHeld()){
			wifiLock.release();
		}
	}

	void playOrResume(){

		// While the playlist loads, the current index is queued instead of played.
		if(state == PlaybackState.Retrieving){
			pendingIndex = playlistManager.getCurrentIndex();
			playPending = true;
		}else{
			requestFocus();
			if(state == PlaybackState.Stopped){
				playFromPlaylist();
			}else if(state == PlaybackState.Paused){//如果是暂停状态则开始播放
				broadcastState(PlaybackState.Playing);
				applyAudioFocus();
				if(streaming && !wifiLock.isHeld()){
					wifiLock.acquire();
				}
			}
		}
	}

	@Override
	public void onDuckRequested(boolean duckRequested) {
		focusState = duckRequested ? AudioFocusState.NoFocusCanDuck : AudioFocusState.NoFocusNoDuck;
		if(mediaPlayer != null && mediaPlayer.isPlaying()){
			applyAudioFocus();
		}
	}

	void pausePlayback(){

		if(state == PlaybackState.Retrieving){
			// Pausing during Retrieving cancels the queued play request.
			playPending = false;
		}else if(state == PlaybackState.Playing){
			broadcastState(PlaybackState.Paused);
			mediaPlayer.pause();
			releaseResources(false);
		}
	}

	void playPrevious(){

		if(state == PlaybackState.Playing || state == PlaybackState.Paused || state == PlaybackState.Stopped || state == PlaybackState.Preparing || state == PlaybackState.Retrieving){

			requestFocus();
			playIndex(PlaylistManager.getInstance(this).getPreviousIndex());
		}
	}

	void skipNext(){

		if(state == PlaybackState.Playing || state == PlaybackState.Paused || state == PlaybackState.Stopped || state == PlaybackState.Preparing || state == PlaybackState.Retrieving){
			requestFocus();
			playIndex(PlaylistManager.getInstance(this).getNextIndex());
		}
	}

	@Override
	public void onFocusGained() {
		focusState = AudioFocusState.Focused;
		if(state == PlaybackState.Playing){
			applyAudioFocus();
		}
	}

	void stopService(){
		stopPlayback(false);
	}

	void releaseFocus(){

		if(focusState == AudioFocusState.Focused && focusHelper != null && focusHelper.abandonFocus()){
			focusState = AudioFocusState.NoFocusNoDuck;
		}
	}

	void applyAudioFocus(){

		// No focus pauses the player; a duckable loss plays at 0.1 volume and full focus at 1.0.
		// mediaPlayer must be non-null here.
		if(focusState == AudioFocusState.NoFocusNoDuck){

			if(mediaPlayer.isPlaying()){
				mediaPlayer.pause();
			}
		}else{
			if(focusState == AudioFocusState.NoFocusCanDuck){
				mediaPlayer.setVolume(0.1f, 0.1f);
			}else{
				mediaPlayer.setVolume(1.0f, 1.0f);
			}
			if(!mediaPlayer.isPlaying()){
				mediaPlayer.start();
			}
		}
	}

	void requestFocus(){

		// Focus is marked as held only after the helper's request succeeds.
		if(focusState != AudioFocusState.Focused && focusHelper != null && focusHelper.requestFocus()){
			focusState = AudioFocusState.Focused;
		}
	}

	void playFromPlaylist(){
		playIndex(playlistManager.getCurrentIndex());
	}

	@Override
	public void onPlaybackEnded() {

		// Marks playback stopped, then starts any request queued during Retrieving. It uses the
		// stored index, or the playlist's next index when none was stored.
		broadcastState(PlaybackState.Stopped);
		if(playPending){
			requestFocus();
			playIndex(pendingIndex == null ? PlaylistManager.getInstance(this).getNextIndex() : pendingIndex);//下一个
		}
	}

	/**
	 * Each call cancels the previous timer. A nonzero delay schedules a ShutdownTimerTask after
	 * that many milliseconds on a fresh Timer, because a cancelled Timer cannot take new tasks.
	 */
	private void scheduleShutdown(int delayMillis){
		shutdownDelayMillis = delayMillis;
		if(shutdownTimer != null){
			shutdownTimer.cancel();
		}

		if(delayMillis != 0){
			shutdownTimer = new Timer();
			shutdownTimer.schedule(new ShutdownTimerTask(this), delayMillis);
		}
	}

	public MediaPlayer getMediaPlayer(){
		return this.mediaPlayer;
	}

	public int getShutdownDelay(){
		return this.shutdownDelayMillis;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCompletion(MediaPlayer player) {

		broadcastState(PlaybackState.Completion);
		int modeType = PlaylistManager.getInstance(this).getPlayMode();//播放模式
		// Play mode 1 replays the current index, and any other mode advances to the next index.
		if (modeType == 1) {
			playIndex(PlaylistManager.getInstance(this).getCurrentIndex());
		} else {
			playIndex(PlaylistManager.getInstance(this).getNextIndex());//播放完毕就直接播放下一个
		}
	}

	@Override
	public void onCreate() {

		awaitingFirstCommand = true;
		instance = this;

		wifiLock = ((WifiManager) getSystemService(Context.WIFI_SERVICE))
				.createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock");

		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		playlistManager = PlaylistManager.getInstance(this);
		// The playlist loads on a background task, so play and select requests can arrive while
		// the state is still Retrieving.
		new LoadPlaylistTask(playlistManager,this).execute();

		if(Build.VERSION.SDK_INT >= 8) {
			focusHelper = new AudioFocusHelper(getApplicationContext(), this);
		}else{
			focusState = AudioFocusState.Focused;
		}

		iconBitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.icon));
		receiverName = new ComponentName(this, MusicIntentReceiver.class);


	}

	@Override
	public void onDestroy() {
		instance = null;
		broadcastState(PlaybackState.Stopped);
		releaseResources(true);
		releaseFocus();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {

		Toast.makeText(getApplicationContext(), "播放出现错误，请稍等...", Toast.LENGTH_SHORT).show();
		broadcastState(PlaybackState.Stopped);
		releaseResources(true);
		releaseFocus();
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// The Playing broadcast already starts the foreground notification, and showNotification
		// then posts the same text under the same id.
		broadcastState(PlaybackState.Playing);
		showNotification(currentTitle + " (正在播放)");
		applyAudioFocus();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent.getAction();

		// The first command that is neither STOP nor a shutdown-delay request also broadcasts
		// START, once.
		if(!action.equals("com.xingpark.ting.play.musicservice.action.STOP") && !action.equals("com.xingpark.ting.play.musicservice.action.ACTION_SHUTDOWN_DELAY") && awaitingFirstCommand){
			sendBroadcast(new Intent("com.xingpark.ting.play.musicservice.action.START"));
			awaitingFirstCommand = false;
		}

		if(action.equals("com.xingpark.ting.play.musicservice.action.TOGGLE_PLAYBACK")) togglePlayback();
		else if(action.equals("com.xingpark.ting.play.musicservice.action.PLAY")){
			playOrResume();
			sendBroadcast(new Intent("com.xingpark.ting.play.musicservice.action.START"));
		}else if(action.equals("com.xingpark.ting.play.musicservice.action.PAUSE")){
			pausePlayback();
			sendBroadcast(new Intent("com.xingpark.ting.play.musicservice.action.PAUSE"));			
		}
		else if(action.equals("com.xingpark.ting.play.musicservice.action.SKIP")){
			skipNext();
			sendBroadcast(new Intent("com.xingpark.ting.play.musicservice.action.START"));
		}
		else if(action.equals("com.xingpark.ting.play.musicservice.action.STOP")) stopService();
		else if(action.equals("com.xingpark.ting.play.musicservice.action.REWIND")){
			playPrevious();
			sendBroadcast(new Intent("com.xingpark.ting.play.musicservice.action.START"));
		}else if(action.equals("com.xingpark.ting.play.musicservice.action.ACTION_SELECTED")){
			handleSelected(intent);
			sendBroadcast(new Intent("com.xingpark.ting.play.musicservice.action.START"));
		}else if(action.equals("com.xingpark.ting.play.musicservice.action.ACTION_SHUTDOWN_DELAY")){
			// The time extra goes to scheduleShutdown as milliseconds, and 0 cancels any pending
			// shutdown.
			int time = intent.getExtras().getInt("time");
			scheduleShutdown(time);
		}
		return START_NOT_STICKY;
	}
}
