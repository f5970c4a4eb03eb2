package com.dorvetra.util;

/**
 * Build settings read by the settings screen: the product id sent to the app-recommend page and
 * whether that page is offered.
 */
public class AppConfig {
	public static int productId = Constants.PRODUCT_ID;
	public static boolean hideAppRecommend = false;
}
