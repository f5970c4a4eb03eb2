package com.dorvetra.reader;

/**
 * Implemented by the reading screen: the reader reports 0 when turning back from the first page
 * (close the reader) and 1 when turning on from the last page (end of book).
 */
public interface ControlListener {
	void onReaderAction(int action);

	default void onReachEdge(int edge) {
		onReaderAction(edge);
	}
}
