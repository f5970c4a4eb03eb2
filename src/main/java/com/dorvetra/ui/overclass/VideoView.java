package com.dorvetra.ui.overclass;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.MediaController.MediaPlayerControl;

import java.io.IOException;

/**
 * A SurfaceView that plays one stream through a MediaPlayer: open (loadResource/setVideoSource),
 * start, pause, seek and release. Player events go to the VideoStateListener; the picture keeps
 * its aspect ratio inside the view.
 */
public class VideoView extends SurfaceView implements MediaPlayerControl, SurfaceHolder.Callback,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener {

	/**
	 * True while start() was asked for but the player is not prepared yet; playback then begins
	 * as soon as it is.
	 */
	public boolean startPending = false;

	private MediaPlayer player;
	private boolean prepared = false;
	private SurfaceHolder surfaceHolder;
	private VideoStateListener listener;
	private IMediaController controller;
	private int startPosition = 0;
	private int bufferPercent = 0;
	private int videoWidth = 0;
	private int videoHeight = 0;

	public VideoView(Context context) {
		super(context);
		getHolder().addCallback(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/**
	 * The controller gets this view as its player and as its anchor (where it builds its
	 * controls).
	 */
	public void setMediaController(IMediaController c) {
		controller = c;
		if (c != null) {
			c.setMediaPlayer(this);
			c.setAnchorView(this);
			c.setEnabled(prepared);
		}
	}

	/**
	 * Opens url from the start and reports to l. May be called off the main thread.
	 */
	public void loadResource(String url, VideoStateListener l) {
		listener = l;
		open(url, 0);
	}

	/**
	 * Opens url and seeks to startPosMs once prepared; the listener stays the last one given.
	 */
	public void setVideoSource(String url, int startPosMs) {
		open(url, startPosMs);
	}

	private void open(String url, int startPosMs) {
		MediaPlayer mp;
		synchronized (this) {
			releasePlayer(false);
			startPosition = startPosMs;
			bufferPercent = 0;
			if (url == null || url.trim().length() == 0) {
				if (listener != null)
					listener.onInvalidUrl();
				return;
			}
			try {
				mp = new MediaPlayer();
			} catch (RuntimeException e) {
				if (listener != null)
					listener.onInitError();
				return;
			}
			player = mp;
			mp.setOnPreparedListener(this);
			mp.setOnErrorListener(this);
			mp.setOnBufferingUpdateListener(this);
			mp.setOnCompletionListener(this);
			mp.setOnSeekCompleteListener(this);
			mp.setOnVideoSizeChangedListener(this);
			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mp.setScreenOnWhilePlaying(true);
			if (surfaceHolder != null)
				mp.setDisplay(surfaceHolder);
		}
		try {
			mp.setDataSource(url);
			mp.prepareAsync();
		} catch (IOException e) {
			openFailed(mp, e);
		} catch (IllegalArgumentException e) {
			openFailed(mp, e);
		} catch (IllegalStateException e) {
			openFailed(mp, e);
		} catch (SecurityException e) {
			openFailed(mp, e);
		}
	}

	private void openFailed(MediaPlayer mp, Exception e) {
		synchronized (this) {
			// a newer open may have replaced this player meanwhile
			if (player != mp)
				return;
			releasePlayer(false);
		}
		if (listener != null)
			listener.onOpenError(e);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		boolean startNow;
		synchronized (this) {
			if (mp != player)
				return;
			prepared = true;
			videoWidth = mp.getVideoWidth();
			videoHeight = mp.getVideoHeight();
			if (startPosition > 0)
				mp.seekTo(startPosition);
			startNow = startPending;
		}
		if (controller != null)
			controller.setEnabled(true);
		requestLayout();
		if (listener != null)
			listener.onPrepared(mp, videoWidth > 0 && videoHeight > 0);
		if (startNow)
			start();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		synchronized (this) {
			if (mp != player)
				return true;
			prepared = false;
			startPending = false;
		}
		if (controller != null)
			controller.hide();
		return listener == null || listener.onError(mp, what, extra);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		bufferPercent = percent;
		if (listener != null)
			listener.onBufferingUpdate(mp, percent);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (controller != null)
			controller.show();
		if (listener != null)
			listener.onStateChanged(mp);
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		if (listener != null)
			listener.onStateChanged(mp);
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		videoWidth = width;
		videoHeight = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(videoWidth, widthMeasureSpec);
		int height = getDefaultSize(videoHeight, heightMeasureSpec);
		if (videoWidth > 0 && videoHeight > 0) {
			// fit the picture inside the space it is given, keeping its ratio
			if (videoWidth * height > width * videoHeight) {
				height = width * videoHeight / videoWidth;
			} else if (videoWidth * height < width * videoHeight) {
				width = height * videoWidth / videoHeight;
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	public synchronized void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		if (player != null)
			player.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public synchronized void surfaceDestroyed(SurfaceHolder holder) {
		surfaceHolder = null;
		if (player != null)
			player.setDisplay(null);
	}

	@Override
	public void start() {
		MediaPlayer mp;
		synchronized (this) {
			if (player == null || !prepared) {
				startPending = true;
				return;
			}
			startPending = false;
			player.start();
			mp = player;
		}
		if (listener != null)
			listener.onStateChanged(mp);
	}

	@Override
	public void pause() {
		MediaPlayer mp = null;
		synchronized (this) {
			startPending = false;
			if (player != null && prepared && player.isPlaying()) {
				player.pause();
				mp = player;
			}
		}
		if (mp != null && listener != null)
			listener.onStateChanged(mp);
	}

	@Override
	public synchronized boolean isPlaying() {
		return player != null && prepared && player.isPlaying();
	}

	@Override
	public synchronized int getCurrentPosition() {
		return player != null && prepared ? player.getCurrentPosition() : startPosition;
	}

	@Override
	public synchronized int getDuration() {
		return player != null && prepared ? player.getDuration() : -1;
	}

	@Override
	public synchronized void seekTo(int pos) {
		if (player != null && prepared)
			player.seekTo(pos);
		else
			startPosition = pos;
	}

	@Override
	public int getBufferPercentage() {
		return bufferPercent;
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public synchronized int getAudioSessionId() {
		return player != null ? player.getAudioSessionId() : 0;
	}

	/**
	 * Stops and frees the player now.
	 */
	public void release() {
		synchronized (this) {
			releasePlayer(false);
		}
	}

	/**
	 * Detaches the player at once and frees it on a background thread after delayMs, since
	 * releasing a network stream can block.
	 */
	public void releaseAsync(int delayMs) {
		final MediaPlayer mp;
		synchronized (this) {
			if (player != null && prepared && player.isPlaying())
				player.pause();
			if (player != null)
				player.setDisplay(null);
			releasePlayer(true);
			mp = detached;
			detached = null;
		}
		if (mp == null)
			return;
		final int delay = delayMs;
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (delay > 0) {
					try {
						Thread.sleep(delay);
					} catch (InterruptedException e) {
					}
				}
				mp.reset();
				mp.release();
			}
		}).start();
	}

	private MediaPlayer detached;

	private void releasePlayer(boolean keepForAsync) {
		MediaPlayer mp = player;
		player = null;
		prepared = false;
		startPending = false;
		videoWidth = videoHeight = 0;
		if (mp == null)
			return;
		if (keepForAsync) {
			detached = mp;
		} else {
			mp.reset();
			mp.release();
		}
	}
}
