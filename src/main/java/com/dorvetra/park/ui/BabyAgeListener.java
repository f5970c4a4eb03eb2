/*
 * Callbacks BabyAgeBanner fires for card, homework and search taps.
 */
package com.dorvetra.park.ui;

/**
 * 今天页面 - 宝宝年龄点击事件监听接口
 */
public interface BabyAgeListener {
	void onCardClick();
	void onTeachClick();
	void onSearchClick();
}
