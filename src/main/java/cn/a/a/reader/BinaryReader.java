package cn.a.a.reader;

import cn.data.file.LongPair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

public abstract class BinaryReader {
    private static final String ENCODING = "UTF-8";
    private RandomAccessFile file = null;
    private String path = null;

    private void traceEnter(String tag) {
    }

    private void traceValue(String value) {
    }

    int open(File file) throws IOException {
        if (this.file != null) {
            this.file.close();
        }
        this.path = file.getAbsolutePath();
        this.file = new RandomAccessFile(file, "r");
        return (int) this.file.length();
    }

    public void close() {
        try {
            if (this.file != null) {
                this.file.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    void seek(int position) throws IOException {
        this.file.seek(position);
    }

    long readBigEndian(int bytesToRead) throws IOException {
        long result = 0;
        for (int i = bytesToRead - 1; i >= 0; i--) {
            result |= (this.file.readByte() & 0xffL) << (i * 8);
        }
        return result;
    }

    // High nibble is the integer part, low nibble the fractional digits.
    float readPackedFloat() throws IOException {
        byte packed = this.file.readByte();
        int whole = (packed & 240) >> 4;
        int fraction = packed & 15;
        return fraction < 10 ? whole + (fraction / 10.0f) : fraction < 100 ? whole + (fraction / 100.0f) : whole + (fraction / 1000.0f);
    }

    // The upper 12 bits of a short form the first value; the low 4 bits and the next byte form the second.
    cn.talrolor.common.data.Point readRecordHeader() throws IOException {
        int nShort = readUShort();
        return new cn.talrolor.common.data.Point(nShort >> 4, ((nShort & 15) << 8) | readUByte());
    }

    // Bit 13 marks a negative value; the low 13 bits hold the magnitude.
    int readRegionX() throws IOException {
        int x = readUShortLogged("区域坐标");
        if ((x & 8192) == 8192) {
            return 0 - (x & 8191);
        }
        return x & 8191;
    }

    int readRegionSize() throws IOException {
        return readUShortLogged("区域宽高度") & 8191;
    }

    cn.talrolor.common.data.Rect readRegionBox() throws IOException {
        return new cn.talrolor.common.data.Rect(readRegionX(), readRegionX(), readRegionSize(), readRegionSize());
    }

    Locale readLocale() throws IOException {
        String language = new String(new char[]{(char) this.file.readByte(), (char) this.file.readByte()});
        String region = new String(new char[]{(char) this.file.readByte(), (char) this.file.readByte()});
        if (language.equals("\u0000\u0000")) {
            language = "";
        }
        if (region.equals("\u0000\u0000")) {
            region = "";
        }
        return new Locale(language, region);
    }

    String readPrefixedString() throws IOException {
        return readFixedString(this.file.read());
    }

    String readCString() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (true) {
            int byt = this.file.read();
            if (byt != -1 && byt != 0) {
                out.write(byt);
            } else {
                String result = out.toString(ENCODING);
                out.close();
                return result;
            }
        }
    }

    String readCStringBounded(int maxLength) throws IOException {
        byte[] bytes = new byte[maxLength];
        int index = 0;
        while (true) {
            int byt = this.file.read();
            if (byt != -1 && byt != 0) {
                if (index < maxLength) {
                    bytes[index++] = (byte) byt;
                }
            } else {
                return new String(bytes, 0, index, ENCODING);
            }
        }
    }

    String readFixedString(int length) throws IOException {
        byte[] bytes = new byte[length];
        this.file.read(bytes);
        String s = null;
        try {
            s = new String(bytes, ENCODING);
        } catch (UnsupportedEncodingException e) {
        }
        return s;
    }

    String readCStringLogged(String label) throws IOException {
        traceEnter(String.valueOf(label) + "orf地址： " + this.file.getFilePointer());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (true) {
            int byt = this.file.read();
            if (byt != -1 && byt != 0) {
                out.write(byt);
            } else {
                String result = out.toString(ENCODING);
                out.close();
                traceValue("    值为：" + result);
                return result;
            }
        }
    }

    String readPrefixedStringLogged(String label) throws IOException {
        traceEnter(String.valueOf(label) + "orf地址： " + this.file.getFilePointer());
        int length = this.file.read();
        traceValue("   长度为：" + length);
        String result = readFixedString(length);
        traceValue("   值为：" + result);
        return result;
    }

    byte readByte() throws IOException {
        return this.file.readByte();
    }

    byte readByteLogged(String label) throws IOException {
        traceEnter(String.valueOf(label) + "orf地址： " + this.file.getFilePointer());
        byte result = this.file.readByte();
        traceValue("    值为：" + ((int) result));
        return result;
    }

    int readInt() throws IOException {
        return this.file.readInt();
    }

    int readIntLogged(String label) throws IOException {
        traceEnter(String.valueOf(label) + "orf地址： " + this.file.getFilePointer());
        int result = readInt();
        traceValue("   值为：" + result);
        return result;
    }

    int readUByte() throws IOException {
        return this.file.read();
    }

    int readUByteLogged(String label) throws IOException {
        traceEnter(String.valueOf(label) + "orf地址： " + this.file.getFilePointer());
        int result = readUByte();
        traceValue("   值为：" + result);
        return result;
    }

    int readUInt24() throws IOException {
        return (this.file.read() << 16) | (this.file.read() << 8) | this.file.read();
    }

    int readUInt24Logged(String label) throws IOException {
        traceEnter(String.valueOf(label) + "orf地址： " + this.file.getFilePointer());
        int result = readUInt24();
        traceValue("   值为：" + result);
        return result;
    }

    int readUShort() throws IOException {
        return (this.file.read() << 8) | this.file.read();
    }

    int readUShortLogged(String label) throws IOException {
        traceEnter(String.valueOf(label) + "orf地址： " + this.file.getFilePointer());
        int result = readUShort();
        traceValue("   值为：" + result);
        return result;
    }

    LongPair readLongPair() throws IOException {
        return new LongPair(this.file.readLong(), this.file.readLong());
    }

    LongPair readLongPairLogged(String label) throws IOException {
        traceEnter(String.valueOf(label) + "orf地址： " + this.file.getFilePointer());
        LongPair result = new LongPair(this.file.readLong(), this.file.readLong());
        traceValue("    值为：" + result.toString());
        return result;
    }

    long getPosition() throws IOException {
        return this.file.getFilePointer();
    }

    InputStream openRange(int offset, int length) throws IOException {
        return new RangeInputStream(this.path, offset, length);
    }

    FileSegment openSubRecord(int offset, int length) {
        return new FileSegment(this.path, offset, length);
    }

    void skip(int count) throws IOException {
        this.file.skipBytes(count);
    }

    int readInto(byte[] data) throws IOException {
        return this.file.read(data);
    }
}
