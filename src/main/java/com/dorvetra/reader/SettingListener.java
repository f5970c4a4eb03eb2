package com.dorvetra.reader;

/**
 * The reading settings the page reader follows (SettingView implements it). The defaults are the
 * names the reader asks them by.
 */
public interface SettingListener {
	boolean isAutoFlip();

	boolean isBgVoiceOpen();

	boolean isVoiceOpen();

	boolean isLoopOn();

	void setAutoFlip(boolean autoFlip);

	void setVoiceOpen(boolean open);

	default boolean isAutoTurn() {
		return isAutoFlip();
	}

	default boolean isMusicOn() {
		return isBgVoiceOpen();
	}

	default boolean isReadAloud() {
		return isVoiceOpen();
	}
}
