package com.dorvetra.park.util;

/**
 * The age range picked in the encyclopedia list (BaikeListActivity), with the list's age ranges
 * and catalogs and which catalogs suit which ages: a catalog that does not suit the picked age
 * is not offered and is dropped from the filter. Id 0 is "all" in both.
 */
public class AgeFilter {
	/** Age range ids in the order offered, and their names. */
	public static final int[] AGE_IDS = { 0, 1, 2, 3, 4 };
	public static final String[] AGE_NAMES = { "全部年龄", "孕期", "0-1岁", "1-3岁", "3-6岁" };

	/** Catalog ids in the order offered, their names, and the age ids each suits (0: any). */
	public static final int[] CATALOG_IDS = { 0, 1, 2, 3, 4, 5, 6 };
	public static final String[] CATALOG_NAMES = { "全部分类", "孕期保健", "营养喂养", "疾病护理", "早期教育", "心理成长", "安全常识" };
	private static final int[][] CATALOG_AGES = { { 0 }, { 1 }, { 2, 3, 4 }, { 2, 3, 4 }, { 2, 3, 4 }, { 3, 4 },
			{ 2, 3, 4 } };

	private static int age = 0;

	public static synchronized void setAge(int ageId) {
		age = ageId;
	}

	public static synchronized int getAge() {
		return age;
	}

	/** Whether the catalog suits the picked age; every catalog suits "all ages", "all" suits every age. */
	public static synchronized boolean isCatalogAvailable(int catalog) {
		if (age == 0) {
			return true;
		}
		for (int i = 0; i < CATALOG_IDS.length; i++) {
			if (CATALOG_IDS[i] == catalog) {
				for (int a : CATALOG_AGES[i]) {
					if (a == 0 || a == age) {
						return true;
					}
				}
				return false;
			}
		}
		return false;
	}
}
