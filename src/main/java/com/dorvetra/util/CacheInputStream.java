package com.dorvetra.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads through to the wrapped stream and copies every byte read into a cache file, so a
 * downloaded image is kept on disk while it is decoded. On close, bytes the reader left unread
 * are copied too, so the file holds the whole download. If the copy or the drain fails, the
 * partial cache file is deleted. A null cache file means no copy is kept.
 */
class CacheInputStream extends FilterInputStream {
    private final File cacheFile;
    private OutputStream out;
    private boolean failed = false;

    CacheInputStream(InputStream in, File cacheFile) {
        super(in);
        this.cacheFile = cacheFile;
        if (cacheFile != null) {
            try {
                File dir = cacheFile.getParentFile();
                if (dir != null && !dir.exists()) dir.mkdirs();
                out = new FileOutputStream(cacheFile);
            } catch (IOException e) {
                out = null;
                failed = true;
            }
        }
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        if (b >= 0) copy(new byte[] {(byte) b}, 0, 1);
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        int n = super.read(buffer, offset, count);
        if (n > 0) copy(buffer, offset, n);
        return n;
    }

    /** Skipped bytes must reach the file as well, so they are read instead of skipped. */
    @Override
    public long skip(long count) throws IOException {
        byte[] buffer = new byte[4096];
        long done = 0;
        while (done < count) {
            int n = read(buffer, 0, (int) Math.min(buffer.length, count - done));
            if (n < 0) break;
            done += n;
        }
        return done;
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    private void copy(byte[] buffer, int offset, int count) {
        if (out == null) return;
        try {
            out.write(buffer, offset, count);
        } catch (IOException e) {
            failed = true;
            closeOutput();
        }
    }

    private void closeOutput() {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                failed = true;
            }
            out = null;
        }
    }

    @Override
    public void close() throws IOException {
        try {
            if (out != null) {
                byte[] buffer = new byte[4096];
                try {
                    while (read(buffer, 0, buffer.length) >= 0) {
                        // keeps copying the rest of the download into the cache file
                    }
                } catch (IOException e) {
                    failed = true;
                }
            }
        } finally {
            closeOutput();
            super.close();
            if (failed && cacheFile != null && cacheFile.exists()) {
                cacheFile.delete();
            }
        }
    }
}
