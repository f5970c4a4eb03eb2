package cn.talrolor.book;

/**
 * Which page list of a book the reader is in: the front cover(s), the reading pages or the back
 * cover(s).
 */
public enum PagePosition {
	START, MIDDLE, END
}
