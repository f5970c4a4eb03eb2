package com.dorvetra.ui.reader;

/**
 * Loads a neighbour page into its slot on DisplayProvider.EXECUTOR, so the next turn shows it at
 * once.
 */
class PrefetchTask implements Runnable {
	private final BookReaderView reader;
	private final int pos;
	private final int pageId;

	PrefetchTask(BookReaderView reader, int pos, int pageId) {
		this.reader = reader;
		this.pos = pos;
		this.pageId = pageId;
	}

	@Override
	public void run() {
		reader.loadPageAt(pos, pageId);
	}
}
