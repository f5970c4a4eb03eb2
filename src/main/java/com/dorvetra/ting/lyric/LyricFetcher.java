package com.dorvetra.ting.lyric;

import android.util.Log;

import com.dorvetra.util.ThreadPools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Fetches the LRC text of a track from the audio server, off the main thread. The address is not
 * named by the app; this one is proposed with the audio store's other calls (see README).
 */
public class LyricFetcher {
	private static final String TAG = "LyricFetcher";
	public static final String LYRIC_URL = "http://app2.storyapp.example/store/audioLyric.do?contentId=";

	/** Hears the result, on the worker thread. */
	public interface Callback {
		/** text is empty when the track has no lyric. */
		void onLyricFetched(String trackId, String text);
		void onLyricFailed(String trackId);
	}

	private final Callback callback;

	public LyricFetcher(Callback callback) {
		this.callback = callback;
	}

	public void fetch(final String trackId) {
		ThreadPools.EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				String text = download(trackId);
				if (text == null) callback.onLyricFailed(trackId);
				else callback.onLyricFetched(trackId, text);
			}
		});
	}

	/** The body as UTF-8 text, "" when the server has no lyric (404), null on any other failure. */
	String download(String trackId) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(LYRIC_URL + URLEncoder.encode(trackId, "UTF-8")).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_NOT_FOUND) return "";
			if (code != HttpURLConnection.HTTP_OK) return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			Log.w(TAG, "lyric of " + trackId + " not loaded", e);
			return null;
		} finally {
			if (conn != null) conn.disconnect();
		}
	}
}
