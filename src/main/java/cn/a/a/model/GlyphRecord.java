/*
 * Adds glyph data to the shared record: sizes, an offset, a name, two Rect values, an Attributes
 * palette, and two bytes, flags and style, that are read as bit fields. The low six bits of style
 * form a level, and bits 64 and 128 of style and bits 16 to 128 of flags are exposed as booleans.
 * Values are stored as given, without validation.
 */
package cn.a.a.model;

public class GlyphRecord extends BaseRecord {
    /**
     * Package-private, unlike the other fields, so code in the same package can set it directly
     * without calling setFlags.
     */
    byte flags;
    private int advance;
    private int height;
    private String name = null;
    private cn.talrolor.common.data.Rect metrics;
    private int offset;
    private cn.talrolor.common.data.Rect outline;
    private cn.data.file.Attributes palette;
    private byte style;
    private int width;

    /**
     * Masks the low six bits, giving 0 to 63; a style of 0x85 (-123 as a byte) gives 5, because
     * the mask removes the sign-extended high bits.
     */
    public int getLevel() {
        return this.style & 63;
    }

    public byte getFlags() {
        return this.flags;
    }

    public void setFlags(byte param) {
        this.flags = param;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setName(String param) {
        this.name = param;
    }

    public byte getStyle() {
        return this.style;
    }

    public void setStyle(byte param) {
        this.style = param;
    }

    public void setWidth(int param) {
        this.width = param;
    }

    public int getOffset() {
        return this.offset;
    }

    public void setHeight(int param) {
        this.height = param;
    }

    public void setAdvance(int param) {
        this.advance = param;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public int getAdvance() {
        return this.advance;
    }

    public cn.talrolor.common.data.Rect getOutline() {
        return this.outline;
    }

    public String getName() {
        return this.name;
    }

    public cn.talrolor.common.data.Rect getMetrics() {
        return this.metrics;
    }

    public cn.data.file.Attributes getPalette() {
        return this.palette;
    }

    public boolean isFlag16() {
        return (this.flags & 16) == 16;
    }

    public boolean isFlag32() {
        return (this.flags & 32) == 32;
    }

    public boolean isFlag64() {
        return (this.flags & 64) == 64;
    }

    /**
     * Works even though byte is signed: a flags byte with its top bit set widens to a negative
     * int, but & 128 keeps only that bit, so a value of -128 still tests true.
     */
    public boolean isFlag128() {
        return (this.flags & 128) == 128;
    }

    /**
     * True exactly when getLevel would return a non-zero value.
     */
    public boolean hasSizeBits() {
        return (this.style & 63) != 0;
    }

    /**
     * Uses the same sign-safe masking as isFlag128, applied to the top bit of the style byte.
     */
    public boolean isStyle128() {
        return (this.style & 128) == 128;
    }

    public boolean isStyle64() {
        return (this.style & 64) == 64;
    }

    public void setOutline(cn.talrolor.common.data.Rect param) {
        this.outline = param;
    }

    public void setMetrics(cn.talrolor.common.data.Rect rect) {
        this.metrics = rect;
    }

    public void setPalette(cn.data.file.Attributes palette) {
        this.palette = palette;
    }
}
