package cn.talrolor.audio;

import java.io.FileDescriptor;

/**
 * A sound clip stored as a byte range inside a book file, under the names the page reader uses.
 * cn.a.a.reader.FileSegment implements it.
 */
public interface AudioInfo {
	FileDescriptor getFile();

	long getStart();

	/**
	 * The end of the clip counted from getStart(), which is its length: the reader passes it as
	 * the length argument of AudioPlayer.playFile.
	 */
	long getEnd();
}
