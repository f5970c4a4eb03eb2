package cn.a.a.reader;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * A clip stored as a raw byte range inside a book file: the path, the offset of its first byte
 * and its length. The descriptor is opened on first use and stays open until close(), so a
 * player can read the range through it.
 */
public class FileSegment implements cn.talrolor.audio.AudioInfo, cn.reader.core.media.AudioFile {
    private final String path;
    private final int offset;
    private final int length;
    private FileInputStream stream = null;

    public FileSegment(String path, int offset, int length) {
        this.path = path;
        this.offset = offset;
        this.length = length;
    }

    /**
     * Returns null when the file cannot be opened.
     */
    public FileDescriptor getFileDescriptor() {
        try {
            if (this.stream == null) {
                this.stream = new FileInputStream(this.path);
            }
            return this.stream.getFD();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public FileDescriptor getFile() {
        return getFileDescriptor();
    }

    public long getStartOffset() {
        return this.offset;
    }

    public long getStart() {
        return this.offset;
    }

    public long getLength() {
        return this.length;
    }

    public long getEnd() {
        // Counted from the start, so it equals the length (see AudioInfo).
        return this.length;
    }

    public void close() {
        try {
            if (this.stream != null) {
                this.stream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.stream = null;
    }
}
