package com.dorvetra.ting.receiver;

/**
 * Told when the album data or the track data of the player has been updated.
 */
public interface OptionListener {
	void onAlbumDataUpdate();
	void onItemDataUpdate();
}
