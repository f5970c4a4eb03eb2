package cn.talrolor;

/**
 * DEFAULT is a story page, whose number the reader may keep as the bookmark; EXTRA is any other
 * page (a game, quiz or credits page), which is never kept.
 */
public enum PageKind {
	DEFAULT, EXTRA
}
