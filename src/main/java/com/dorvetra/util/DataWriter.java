/*
 * Writes values to one wrapped stream in big-endian order, and each instance method returns the
 * bytes it wrote so callers can add up lengths. Files go through an 8192-byte buffer, and strings
 * go out as UTF-8 with a zero terminator. The static helpers write to any stream the caller
 * passes. makeThumbnails works apart from the stream: from each image's EXIF size and orientation
 * it either keeps the file or writes a rotated JPEG copy scaled toward 560 pixels wide, and it
 * returns the chosen files in input order.
 */
package com.dorvetra.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class DataWriter {
    public static final int BUFFER_SIZE = 8192;
    public static final int INT_BYTES = 4;
    public static final int NO_FLAGS = 0x00000000;
    public static final int MAX_THUMB_SIZE = 560;
    public static final int JPEG_QUALITY = 80;
    public static final String CHARSET = "UTF-8";
    public static final int ROTATION_NONE = 0;
    public static final int ORIENTATION_NORMAL = ExifInterface.ORIENTATION_NORMAL;

    private OutputStream out;

    public DataWriter(OutputStream out) {
        this.out = out;
    }

    public int writeByte(int b) throws IOException {
        out.write(b);
        return 1;
    }

    /**
     * Sends all 8 bytes, high byte first, and returns 8.
     */
    public int writeLong(long val) throws IOException {
        out.write((int) ((val & 0xff00000000000000L) >>> 56));
        out.write((int) ((val & 0x00ff000000000000L) >>> 48));
        out.write((int) ((val & 0x0000ff0000000000L) >>> 40));
        out.write((int) ((val & 0x000000ff00000000L) >>> 32));
        out.write((int) ((val & 0x00000000ff000000L) >>> 24));
        out.write((int) ((val & 0x0000000000ff0000L) >>> 16));
        out.write((int) ((val & 0x000000000000ff00L) >>> 8));
        out.write((int) ((val & 0x00000000000000ffL) >>> 0));
        return 8;
    }

    /**
     * Only the low 32 bits of val are written, high byte first, so 0x01020304 goes out as 01 02 03
     * 04 and any higher bits are dropped.
     */
    public int writeInt(long val) throws IOException {
        out.write((int) ((val & 0x00000000ff000000L) >>> 24));
        out.write((int) ((val & 0x0000000000ff0000L) >>> 16));
        out.write((int) ((val & 0x000000000000ff00L) >>> 8));
        out.write((int) ((val & 0x00000000000000ffL) >>> 0));
        return 4;
    }

    /**
     * Copies the file in 8192-byte chunks and returns the total, which is the file's length when
     * every read succeeds; the writer's own stream stays open.
     */
    public int writeFile(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        byte[] buffer = new byte[8192];
        int bytesRead;
        int bytesWritten = 0;
        while ((bytesRead = in.read(buffer)) != -1) {
            out.write(buffer, 0, bytesRead);
            bytesWritten += bytesRead;
        }
        in.close();
        return bytesWritten;
    }

    public int writeBoolean(boolean b) throws IOException {
        out.write(b ? 0x01 : 0x00);
        return 1;
    }

    /**
     * Uses the same byte layout as writeInt but writes to a caller-given stream, and returns
     * offset plus 4 so the caller can keep a running position; offset 10 yields 14.
     */
    public static long writeIntBigEndian(long val, long offset, OutputStream out) throws IOException {
        out.write((int) ((val & 0x00000000ff000000L) >>> 24));
        out.write((int) ((val & 0x0000000000ff0000L) >>> 16));
        out.write((int) ((val & 0x000000000000ff00L) >>> 8));
        out.write((int) ((val & 0x00000000000000ffL) >>> 0));
        return offset + INT_BYTES;
    }

    /**
     * A zero byte follows the UTF-8 bytes, so "ab" writes 61 62 00 and returns 3; non-ASCII
     * characters take several bytes each, so the result can exceed str.length() + 1.
     */
    public int writeString(String str) throws IOException {
        byte[] bytes = str.getBytes(CHARSET);
        out.write(bytes);
        out.write(0);
        return bytes.length + 1;
    }

    public int writeFiles(ArrayList files) throws IOException {
        FileInputStream in;
        byte[] buffer = new byte[8192];
        int bytesRead;
        int bytesWritten = 0;
        // Each element is cast to File, so the list must hold only Files; the files are joined
        // with no separators and the return is the sum of their lengths.
        for (File file : (ArrayList<File>)files) {
            in = new FileInputStream(file);
            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
                bytesWritten += bytesRead;
            }
            in.close();
        }
        return bytesWritten;
    }

    public void close() throws IOException {
        if (out != null) {
            out.close();
        }
    }

    /**
     * Copies the same way as writeFile but counts nothing and leaves out open for the caller.
     */
    public static void copyFile(File file, OutputStream out) throws IOException {
        FileInputStream in = new FileInputStream(file);
        byte[] buffer = new byte[8192];
        int bytesRead;
        while ((bytesRead = in.read(buffer)) != -1) {
            out.write(buffer, 0, bytesRead);
        }
        in.close();
    }

    /**
     * Takes image path strings and returns File objects in the same order: the original file when
     * no resize is needed, otherwise a thumbnail at path + ".thu". Any EXIF, open, decode or
     * output-file failure ends the whole loop, and the list built up to that point is returned.
     */
    public static ArrayList makeThumbnails(ArrayList awardImgs) {
        ArrayList thumbs = new ArrayList(awardImgs.size());
        int w = 0;
        int h = 0;
        String path = null;
        ExifInterface ei = null;
        int o = ORIENTATION_NORMAL;
        int r = ROTATION_NONE;
        int s = 1;
        // The options and the matrix are shared by all images; inSampleSize is set again before
        // each decode and the matrix is reset, so no settings carry over from the previous image.
        BitmapFactory.Options sampleOpts = new BitmapFactory.Options();
        sampleOpts.inJustDecodeBounds = false;
        Bitmap thu = null;
        FileInputStream fis = null;
        Matrix matrix = new Matrix();
        Bitmap nts = null;
        FileOutputStream fos = null;
        File pathFile;
        for (int i = 0, size = awardImgs.size(); i < size; ++i) {
            path = (String) awardImgs.get(i);
            try {
                ei = new ExifInterface(path);
            } catch (IOException ex) {
                break;
            }
            // Missing size tags read as 0, which keeps h at 0 and sends the image down the
            // no-resize path.
            w = ei.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
            h = ei.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
            o = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ORIENTATION_NORMAL);
            r = ROTATION_NONE;
            // h becomes the side that ends up horizontal after rotation
            switch (o) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    r = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    r = 180;
                    h = w;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    r = 270;
                    break;
                default:
                    h = w;
                    break;
            }
            // Images whose final width is at most 560 are not resized: their own path is added and
            // the loop then moves on to the next image.
            if (h > MAX_THUMB_SIZE) {
                // largest power of two not above h / MAX_THUMB_SIZE
                int ratio = h / MAX_THUMB_SIZE;
                // For h = 4000, ratio is 7; the loop takes it to 3 and then 1 while s goes to 2
                // and then 4, so each side is decoded at a quarter size.
                s = 1;
                while (ratio / 2 > 0) {
                    ratio /= 2;
                    s *= 2;
                }
                sampleOpts.inSampleSize = s;
                pathFile = new File(path);
                try {
                    fis = new FileInputStream(pathFile);
                } catch (FileNotFoundException fnfe) {
                    break;
                }
                thu = BitmapFactory.decodeStream(fis, null, sampleOpts);
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (thu == null) {
                    break;
                }
                // After a 90 or 270 rotation the decoded height becomes the final width, so that
                // side is the one compared with 560.
                int srcWidth = (o == ExifInterface.ORIENTATION_ROTATE_90 || o == ExifInterface.ORIENTATION_ROTATE_270)
                    ? thu.getHeight() : thu.getWidth();
                matrix.reset();
                if (r != ROTATION_NONE) {
                    matrix.postRotate(r);
                }
                // Whenever sampling was used, the scale brings the width to exactly 560, even up
                // from a smaller sampled width; a 4000 by 3000 image sampled to 1000 by 750 gets
                // scale 0.56 and ends as 560 by 420.
                if (s > 1 || srcWidth > MAX_THUMB_SIZE) {
                    float scale = (float) MAX_THUMB_SIZE / (float) srcWidth;
                    matrix.postScale(scale, scale);
                }
                nts = Bitmap
                        .createBitmap(thu, 0, 0, thu.getWidth(), thu.getHeight(), matrix, true);
                // createBitmap can return the source itself when the matrix changes nothing, so
                // the source is recycled only when a new bitmap came back, and thu never points at
                // a recycled bitmap.
                if (nts != null && !nts.equals(thu)) {
                    thu.recycle();
                    thu = nts;
                }
                // The thumbnail sits beside the original under the same name plus ".thu",
                // replacing any file already there.
                path += ".thu";
                pathFile = new File(path);
                try {
                    fos = new FileOutputStream(pathFile);
                } catch (FileNotFoundException e) {
                    break;
                }
                // Only a successful JPEG compression at quality 80 adds the file; when compression
                // fails, this image adds nothing to the result and the loop goes on.
                if (thu.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, fos)) {
                    thumbs.add(pathFile);
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                if (!thu.isRecycled()) {
                    thu.recycle();
                }
                continue;
            }
            thumbs.add(new File(path));
            continue;
        }
        return thumbs;
    }
}
