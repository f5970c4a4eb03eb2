package com.dorvetra.cinema.logic;

/**
 * Told, on the loading thread, how a store load ended: the data of the given kind, or the text
 * to show for its failure.
 */
public interface DataListener {
	void onLoaded(int kind, Object data);

	void onFailed(int kind, String message);
}
