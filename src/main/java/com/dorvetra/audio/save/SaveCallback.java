package com.dorvetra.audio.save;

/**
 * Told by AlbumSaver once the album is stored and a download was requested for each track.
 */
public interface SaveCallback {
	void onSaved();
}
