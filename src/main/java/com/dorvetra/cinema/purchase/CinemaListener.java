package com.dorvetra.cinema.purchase;

import com.dorvetra.cinema.model.CinemaInfo;

/**
 * Told, on the loading thread, how a series' detail load ended.
 */
public interface CinemaListener {
	void onCinemaLoaded(CinemaInfo info, String warning);

	void onLoadFailed(String message);
}
