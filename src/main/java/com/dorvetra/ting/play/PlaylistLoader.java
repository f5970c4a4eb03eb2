package com.dorvetra.ting.play;

import android.os.AsyncTask;

/**
 * Loads the music service's playlist in the background: takes back the album saved by the last
 * session when the manager has none. Tells the service when done, whatever the outcome.
 */
public class PlaylistLoader extends AsyncTask<Void, Void, Boolean> {
	private final PlayerManager manager;
	private final AudioFocusCallback callback;

	public PlaylistLoader(PlayerManager manager, AudioFocusCallback callback) {
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return manager.restore();
	}

	@Override
	protected void onPostExecute(Boolean restored) {
		callback.stop();
	}
}
