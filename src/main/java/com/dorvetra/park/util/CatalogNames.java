package com.dorvetra.park.util;

/**
 * The video catalogs of the older cinema store: ids (as the store's lists and filters send them)
 * and their names.
 */
public class CatalogNames {
	/** The catalog ids in the order the filter offers them; 0 is "all". */
	public static final int[] IDS = { 0, 1, 2, 3, 4, 5, 6 };
	private static final String[] NAMES = { "全部分类", "动画片", "儿歌", "故事", "科普", "英语", "益智" };

	/** The catalog's name; an unknown id is shown by its number. */
	public static String getName(int catalog) {
		for (int i = 0; i < IDS.length; i++) {
			if (IDS[i] == catalog)
				return NAMES[i];
		}
		return "分类" + catalog;
	}
}
