/*
 * Plays a single audio URL in a started service driven by action intents. onStartCommand
 * dispatches play, pause, stop and play-URL requests, and each state change is stored and then
 * broadcast with the state as an extra. One MediaPlayer is reused and prepared asynchronously.
 * onPrepared seeks to the requested offset and then starts, ducks or pauses according to the
 * audio-focus state. A Wi-Fi lock is taken only for http or https sources, and the static instance
 * field points at the running service from onCreate until onDestroy.
 */
package com.dorvetra.pictureaudio.playitem;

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

public class PictureAudioPlayService extends Service implements OnCompletionListener, OnErrorListener, OnPreparedListener, FocusChangeListener{

	public PictureAudioPlayService() {
	}

	/**
	 * Created lazily by prepareMediaPlayer and set back to null when releaseResources(true)
	 * releases it, so it is null before the first play and after any stop, error or completion.
	 */
	MediaPlayer mediaPlayer = null;
	AudioFocusHelper focusHelper = null;

	final int notificationId = 9001;
	final int pendingRequestCode = 9002;

	PlaybackState state = PlaybackState.Stopped;
	RequestOrigin requestOrigin = RequestOrigin.UserRequest;

	/**
	 * Decides what applyAudioFocus does: with no focus it pauses, with a duckable loss it plays at
	 * low volume, and when focused it plays at full volume.
	 */
	AudioFocusState focusState = AudioFocusState.NoFocusNoDuck;

	boolean streaming = false;

	NotificationManager notificationManager;
	AudioManager audioManager;
	WifiLock wifiLock;

	public static PictureAudioPlayService instance = null;

	boolean awaitingFirstCommand = false;
	/**
	 * Start offset for the next prepared source, passed to MediaPlayer.seekTo. onStartCommand sets
	 * it from the seek extra, and onPrepared consumes it and resets it to 0.
	 */
	private int seekPosition = 0;

	Bitmap iconBitmap;

	ComponentName receiverName;

	/**
	 * Stores the new state before broadcasting, so getState and this class's own checks see the
	 * same value that listeners receive.
	 */
	private void broadcastState(PlaybackState state){

		this.state = state;

		Intent broadcastIntent = new Intent("com.xingpark.pictureaudio.play.musicservice.action.ACTION_STATECHANGE");//Action to Broadcast

		broadcastIntent.putExtra("state", this.state);

		sendBroadcast(broadcastIntent);
	}

	/**
	 * A reused player must be reset back to the idle state, because setDataSource is accepted only
	 * from idle.
	 */
	void prepareMediaPlayer(){
		if(mediaPlayer == null){
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
		}else{
			mediaPlayer.reset();
		}
	}

	/**
	 * Only Stopped starts the URL from the intent and only Paused resumes. In any other state the
	 * call just requests focus.
	 */
	void handlePlay(Intent intent){

		requestFocus();

		if(state == PlaybackState.Stopped){
			String url = intent.getStringExtra("url");
			playUrl(url);
		}else if(state == PlaybackState.Paused){

			broadcastState(PlaybackState.Playing);
			if(streaming && !wifiLock.isHeld()){
				wifiLock.acquire();
			}
			applyAudioFocus();
		}
	}

	void playUrl(String url){

		// A missing or empty URL stops the whole service instead of preparing nothing.
		if(url == null || "".equals(url)){
			broadcastState(PlaybackState.Stopped);
			releaseResources(true);
			stopPlayback(true);
			return;
		}

		// Tears down the foreground state and Wi-Fi lock but keeps the player, which
		// prepareMediaPlayer then resets for reuse.
		broadcastState(PlaybackState.Stopped);
		releaseResources(false);

		try{
			prepareMediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(url);
			// For example, a URL beginning with https: counts as streaming and takes the Wi-Fi
			// lock below, while a local path releases any lock still held.
			streaming = (url.startsWith("http:") || url.startsWith("https:")) ? true : false;
			broadcastState(PlaybackState.Preparing);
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

	void stopPlayback(boolean force){

		// Without force, teardown runs only if something is playing, paused or preparing. stopSelf
		// is called in every case.
		if(state == PlaybackState.Playing || state == PlaybackState.Paused || state == PlaybackState.Preparing || force){
			broadcastState(PlaybackState.Stopped);
			releaseResources(true);
			releaseFocus();
		}
		stopSelf();
	}

	void pausePlayback(){

		// Keeps the MediaPlayer alive so handlePlay can resume from the same position, but drops
		// foreground status and the Wi-Fi lock.
		if(state == PlaybackState.Playing){
			broadcastState(PlaybackState.Paused);
			mediaPlayer.pause();
			releaseResources(false);
		}
	}

	void playUrlFromIntent(Intent intent){

		// Preparing is not listed, so a new URL is ignored while the previous one is still being
		// prepared.
		if(state == PlaybackState.Playing || state == PlaybackState.Paused || state == PlaybackState.Stopped){

			requestFocus();
			playUrl(intent.getExtras().getString("url"));
		}
	}

	void releaseResources(boolean releaseMediaPlayer){

		// stopForeground(true) also removes the notification tied to foreground status.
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

	void requestStop(){
		stopPlayback(false);
	}

	@Override
	public void onAudioFocusLost(boolean duckRequested) {
		// A loss that allows ducking keeps playback going at reduced volume, while any other loss
		// pauses it. Either change is applied only if the player is currently playing.
		focusState = duckRequested ? AudioFocusState.NoFocusCanDuck : AudioFocusState.NoFocusNoDuck;
		if(mediaPlayer != null && mediaPlayer.isPlaying()){
			applyAudioFocus();
		}
	}

	void releaseFocus(){

		// Focus is marked as lost only when the helper reports that abandoning succeeded.
		if(focusState == AudioFocusState.Focused && focusHelper != null && focusHelper.abandonFocus()){
			focusState = AudioFocusState.NoFocusNoDuck;
		}
	}

	void applyAudioFocus(){

		if(focusState == AudioFocusState.NoFocusNoDuck){

			if(mediaPlayer.isPlaying()){
				mediaPlayer.pause();
			}
		}else{
			if(focusState == AudioFocusState.NoFocusCanDuck){
				// Ducked playback uses one tenth of full volume on both channels.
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

		// Skipped when focus is already held or when there is no helper; without a helper,
		// onCreate has already marked focus as held.
		if(focusState != AudioFocusState.Focused && focusHelper != null && focusHelper.requestFocus()){
			focusState = AudioFocusState.Focused;
		}
	}

	@Override
	public void onAudioFocusGained() {
		focusState = AudioFocusState.Focused;
		if(state == PlaybackState.Playing){
			applyAudioFocus();
		}
	}

	public PlaybackState getState(){
		return this.state;
	}

	public MediaPlayer getMediaPlayer(){
		return this.mediaPlayer;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCompletion(MediaPlayer player) {

		// Listeners see Completion immediately followed by Stopped, after which the player is
		// released and the service stops itself.
		broadcastState(PlaybackState.Completion);
		try{
			broadcastState(PlaybackState.Stopped);
			releaseResources(true);
			stopPlayback(true);
		}catch(Exception e){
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

		// The audio-focus helper is built only on API level 8 and above. Older devices start with
		// focus marked as held.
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
		// Returning true tells MediaPlayer the error is handled, so it does not go on to call
		// onCompletion.
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		broadcastState(PlaybackState.Playing);
		// Seeks before applyAudioFocus starts the player, so playback begins at the requested
		// offset. Zeroing the offset afterwards stops a later prepare from reusing it.
		mediaPlayer.seekTo(seekPosition);
		seekPosition = 0;
		applyAudioFocus();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		String action = intent.getAction();

		seekPosition = 0;

		// awaitingFirstCommand stays true only until the first command that is not STOP.
		if(!action.equals("com.xingpark.pictureaudio.play.musicservice.action.STOP") && awaitingFirstCommand){
			awaitingFirstCommand = false;
		}

		if(action.equals("com.xingpark.pictureaudio.play.musicservice.action.PLAY")){
			seekPosition = intent.getIntExtra("seek", 0);
			handlePlay(intent);
		}else if(action.equals("com.xingpark.pictureaudio.play.musicservice.action.PAUSE")){
			pausePlayback();
		}else if(action.equals("com.xingpark.pictureaudio.play.musicservice.action.STOP")){
			requestStop();
		}else if(action.equals("com.xingpark.pictureaudio.play.musicservice.action.ACTION_PLAYURL")){
			seekPosition = intent.getIntExtra("seek", 0);
			playUrlFromIntent(intent);
		}

		// START_NOT_STICKY keeps the system from recreating the service with a null intent after
		// killing it.
		return START_NOT_STICKY;
	}
}
