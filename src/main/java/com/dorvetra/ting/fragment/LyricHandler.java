package com.dorvetra.ting.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dorvetra.audio.model.AudioTrack;
import com.dorvetra.ting.play.PlayerManager;

import java.lang.ref.WeakReference;

/**
 * Shows the lyric's loading state on the content page. 9 (before each cover and lyric load) shows
 * the "loading" prompt; the results (obj = the track id they are for) show the lyric, a "no lyric"
 * prompt, or an error prompt tagged "error" that a tap retries. Results for a track that is no
 * longer current are dropped. Holds the fragment weakly.
 */
class LyricHandler extends Handler {
	static final int MSG_LYRIC_READY = 1;
	static final int MSG_LYRIC_EMPTY = 2;
	static final int MSG_LYRIC_ERROR = 3;
	static final int MSG_LOADING = 9;

	private final WeakReference<TingPlayContentFragment> fragmentRef;

	LyricHandler(TingPlayContentFragment fragment) {
		fragmentRef = new WeakReference<TingPlayContentFragment>(fragment);
	}

	@Override
	public void handleMessage(Message msg) {
		TingPlayContentFragment fragment = fragmentRef.get();
		if (fragment == null || fragment.getActivity() == null || fragment.lyricPromptLayout == null) return;
		if (msg.what != MSG_LOADING) {
			AudioTrack track = PlayerManager.getInstance(fragment.getActivity()).getCurrentTrack();
			if (track == null || msg.obj == null || !msg.obj.equals(track.getId())) return;
		}
		switch (msg.what) {
		case MSG_LOADING:
			fragment.lyricSource.clear();
			fragment.lyricView.setLyric(fragment.lyricSource);
			fragment.lyricPromptLayout.setVisibility(View.VISIBLE);
			fragment.lyricPromptLayout.setTag(null);
			fragment.lyricPromptText.setText("歌词加载中···");
			break;
		case MSG_LYRIC_READY:
			fragment.lyricPromptLayout.setVisibility(View.GONE);
			fragment.lyricPromptLayout.setTag(null);
			fragment.lyricView.setLyric(fragment.lyricSource);
			break;
		case MSG_LYRIC_EMPTY:
			fragment.lyricPromptLayout.setVisibility(View.VISIBLE);
			fragment.lyricPromptLayout.setTag(null);
			fragment.lyricPromptText.setText("暂无歌词");
			break;
		case MSG_LYRIC_ERROR:
			fragment.lyricPromptLayout.setVisibility(View.VISIBLE);
			fragment.lyricPromptLayout.setTag("error");
			fragment.lyricPromptText.setText("歌词加载失败，点击重试");
			break;
		}
	}
}
