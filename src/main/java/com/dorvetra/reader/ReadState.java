package com.dorvetra.reader;

import cn.talrolor.BookConfig;

/**
 * The book's own reading state as the settings panel reads it: its book type code and its
 * volume level (0xFF = the book has no sound).
 */
public class ReadState {
	private final BookType bookType;
	private final VolumeState volumeState;

	ReadState(BookConfig config) {
		bookType = new BookType(config.getBookType());
		volumeState = new VolumeState(config.getVolumeLevel());
	}

	public BookType getBookType() {
		return bookType;
	}

	public VolumeState getVolumeState() {
		return volumeState;
	}

	public static class BookType {
		private final int code;

		BookType(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}

	public static class VolumeState {
		private final int level;

		VolumeState(int level) {
			this.level = level;
		}

		public int getLevel() {
			return level;
		}
	}
}
