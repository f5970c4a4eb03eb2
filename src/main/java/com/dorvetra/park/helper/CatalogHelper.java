package com.dorvetra.park.helper;

import com.dorvetra.park.R;
import com.dorvetra.util.ResourceTypes;

/**
 * The catalog badge of the older book detail page. A catalog is a resource type value (the
 * category field, where the today lists keep types too): it is named as ResourceTypes labels that
 * kind and drawn with the kind's icon. A catalog of another kind gets no name and the app icon.
 */
public class CatalogHelper {

	private static final int[] CATALOGS = { ResourceTypes.TYPE_BOOK, ResourceTypes.TYPE_PICTURE_BOOK,
			ResourceTypes.TYPE_SONG, ResourceTypes.TYPE_LISTEN_ALBUM, ResourceTypes.TYPE_VIDEO_ALBUM,
			ResourceTypes.TYPE_BAIKE };
	private static final int[] ICONS = { R.drawable.icon_dorvetra, R.drawable.icon_huiben,
			R.drawable.icon_erge, R.drawable.icon_tingting, R.drawable.icon_video, R.drawable.icon_baike };

	private static int indexOf(int catalog) {
		int type = ResourceTypes.normalizeType(catalog) & ResourceTypes.MASK_TYPE;
		for (int i = 0; i < CATALOGS.length; i++) {
			if (CATALOGS[i] == type) {
				return i;
			}
		}
		return -1;
	}

	public static String getName(int catalog) {
		int index = indexOf(catalog);
		// typeLabel brackets its labels ("[绘本]"); the badge shows the plain name.
		return index < 0 ? "" : ResourceTypes.typeLabel(CATALOGS[index]).replace("[", "").replace("]", "");
	}

	public static int getIconRes(int catalog) {
		int index = indexOf(catalog);
		return index < 0 ? R.drawable.icon : ICONS[index];
	}
}
