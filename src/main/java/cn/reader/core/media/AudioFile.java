package cn.reader.core.media;

import java.io.FileDescriptor;

/**
 * A sound clip stored as a byte range inside a book file, under the names sleep mode uses.
 * cn.a.a.reader.FileSegment implements it.
 */
public interface AudioFile {
	FileDescriptor getFileDescriptor();

	long getStartOffset();

	long getLength();

	/**
	 * Closes the descriptor handed out by getFileDescriptor.
	 */
	void close();
}
