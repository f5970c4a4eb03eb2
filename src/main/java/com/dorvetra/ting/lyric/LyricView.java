package com.dorvetra.ting.lyric;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the lyric lines around the one being sung, that one highlighted. While a player is set it
 * reads the play position every 200 ms; stop() ends that.
 */
public class LyricView extends View {
	private static final long POLL_MS = 200;

	private LyricSource source;
	private MediaPlayer player;
	private long position;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Runnable poll = new Runnable() {
		@Override
		public void run() {
			MediaPlayer p = player;
			if (p == null) return;
			try {
				position = p.getCurrentPosition();
			} catch (IllegalStateException e) {
				// the service released the player
				player = null;
				return;
			}
			invalidate();
			postDelayed(this, POLL_MS);
		}
	};

	public LyricView(Context context) {
		this(context, null);
	}

	public LyricView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = 16 * getResources().getDisplayMetrics().scaledDensity;
		paint.setTextSize(textSize);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		currentPaint.setTextSize(textSize * 1.1f);
		currentPaint.setColor(0xFFFF7F00);
		currentPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setLyric(LyricSource source) {
		this.source = source;
		invalidate();
	}

	public void setMediaPlayer(MediaPlayer player) {
		removeCallbacks(poll);
		this.player = player;
		if (player != null) post(poll);
	}

	public void stop() {
		removeCallbacks(poll);
		player = null;
	}

	@Override
	protected void onDetachedFromWindow() {
		stop();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		LyricSource s = source;
		if (s == null || s.size() == 0) return;
		int current = s.indexAt(position);
		float lineHeight = paint.getTextSize() * 2;
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		int size = s.size();
		for (int i = 0; i < size; i++) {
			float y = centerY + (i - Math.max(current, 0)) * lineHeight;
			if (y < -lineHeight || y > getHeight() + lineHeight) continue;
			canvas.drawText(s.getLine(i), centerX, y, i == current ? currentPaint : paint);
		}
	}
}
