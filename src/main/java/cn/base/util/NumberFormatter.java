package cn.base.util;

import java.math.BigDecimal;

import cn.talrolor.common.data.CodecUtils;

/**
 * Stand-in for the base library's number formatter: counts as the app shows them, and prices
 * given in cents as yuan without trailing zeros (1990 → "19.9", 2000 → "20", 5 → "0.05").
 */
public class NumberFormatter {

	public static String formatCount(int count) {
		return CodecUtils.formatCount(count);
	}

	public static String formatPrice(int cents) {
		BigDecimal yuan = BigDecimal.valueOf(cents, 2).stripTrailingZeros();
		return yuan.scale() < 0 ? yuan.setScale(0).toPlainString() : yuan.toPlainString();
	}
}
