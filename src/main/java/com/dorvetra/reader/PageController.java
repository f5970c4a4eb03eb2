package com.dorvetra.reader;

import com.dorvetra.ui.page.PageItemView;

/**
 * The page reader as its screen and settings panel drive it (BookReaderView implements it). The
 * default methods are the names the screen and panel use for the same operations.
 */
public interface PageController {
	int getCurrentPage();

	void setReadSetting(SettingListener setting);

	SettingListener getReadSetting();

	PageItemView getCurrentPageView();

	int getCurrentPageType();

	boolean isCurrentPageBusy();

	/**
	 * flipDirection -1 jumps without animation, 0 turns forward, 1 back.
	 */
	void gotoPage(int pageId, boolean clearCache, int flipDirection);

	void onSettingChanged();

	void playPageAudio(boolean clearPrevGame);

	void nextPage();

	void prevPage();

	void onPause();

	void onResume();

	void stopCurrentPage();

	void setBackgroundMusic(boolean start);

	SettingListener getSetting();

	void continueAutoTurn();

	void stopPageAudio();

	void release();

	void refreshPage();

	void pauseMusic();

	void resumeMusic();

	void scheduleAutoTurn(boolean isAuto, boolean checkPage);

	void setBook(BookSettings book);

	/**
	 * True while a page turn is running.
	 */
	boolean isTurning();

	/**
	 * Lays the pages out again after the screen size changed.
	 */
	void relayout();

	default void pause() {
		onPause();
	}

	default void resume() {
		onResume();
	}

	default void setBookSettings(BookSettings book) {
		setBook(book);
	}

	default void stopPlay() {
		stopCurrentPage();
	}

	default void refresh() {
		onSettingChanged();
	}

	default void setBgVoice(boolean on) {
		setBackgroundMusic(on);
	}
}
