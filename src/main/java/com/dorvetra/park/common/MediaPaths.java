package com.dorvetra.park.common;

import com.dorvetra.util.Constants;

/**
 * Where downloaded media lives.
 */
public class MediaPaths {

	/** Downloaded audio tracks, "<code>.mp4" each; ends with "/". */
	public static final String cdAudioUrl = Constants.DOWNLOAD_DIR + "audio/";
}
