/*
 * Exposes a window of a file as an InputStream, starting at a byte offset and limited to a length.
 * Each constructor seeks to the offset once. Reads then take bytes from the file's current
 * position and count down the remaining budget, returning -1 once it reaches zero. Closing the
 * stream also closes the file, including one the caller passed in.
 */
package cn.a.a.reader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class RangeInputStream extends InputStream {
    private RandomAccessFile file;
    private int remaining;

    /**
     * Shares the caller's file and moves its pointer, so any other reads on that file between
     * calls here change what this stream returns.
     */
    public RangeInputStream(RandomAccessFile randomAccessFile, int offset, int length) throws IOException {
        this.file = randomAccessFile;
        this.remaining = length;
        randomAccessFile.seek(offset);
    }

    /**
     * Opens its own read-only handle, so its position does not depend on any other reader.
     */
    public RangeInputStream(String path, int offset, int length) throws IOException {
        this.file = new RandomAccessFile(new File(path), "r");
        this.remaining = length;
        this.file.seek(offset);
    }

    @Override // java.io.InputStream
    public int available() {
        return this.remaining;
    }

    @Override // java.io.InputStream, java.io.Closeable, java.lang.AutoCloseable
    public void close() throws IOException {
        super.close();
        this.file.close();
    }

    @Override // java.io.InputStream
    public int read() throws IOException {
        if (this.remaining <= 0) {
            return -1;
        }
        this.remaining--;
        return this.file.read();
    }

    /**
     * The count returned comes from the budget rather than from the file's read result; with a
     * 10-byte window and a 4-byte buffer, calls return 4, 4, 2, then -1.
     */
    @Override // java.io.InputStream
    public int read(byte[] buffer) throws IOException {
        int count;
        int available = this.remaining;
        if (available >= buffer.length) {
            this.file.read(buffer);
            count = buffer.length;
            this.remaining -= count;
        } else if (available > 0) {
            this.file.read(buffer, 0, available);
            count = this.remaining;
            this.remaining = 0;
        } else {
            count = -1;
        }
        return count;
    }

    /**
     * Clamps the same way, writing at the given offset in the buffer; asking for 8 bytes with 3
     * left fills 3 bytes and returns 3.
     */
    @Override // java.io.InputStream
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int count;
        if (this.remaining >= length) {
            this.file.read(buffer, offset, length);
            count = length;
            this.remaining -= count;
        } else if (this.remaining > 0) {
            this.file.read(buffer, offset, this.remaining);
            count = this.remaining;
            this.remaining = 0;
        } else {
            count = -1;
        }
        return count;
    }
}
