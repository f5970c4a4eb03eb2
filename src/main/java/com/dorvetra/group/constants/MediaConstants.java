package com.dorvetra.group.constants;

/**
 * Where the pictures of topics and replies are served.
 */
public class MediaConstants {

	/** URL of a post picture from its id (the img value of an xb tag); a full URL is passed through. */
	public static String getImageUrl(String imgId) {
		if (imgId == null)
			return null;
		if (imgId.startsWith("http://") || imgId.startsWith("https://"))
			return imgId;
		return GroupUrls.URL_FORMAT_ICON.replace("${orid}", imgId);
	}
}
