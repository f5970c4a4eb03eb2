/*
 * Abstract holder for the fields that the record subclasses share: a type id, a Placement,
 * AnimationSpec and Entry arrays, a Flags value and four plain integers. Subclasses add their own
 * fields on top of these. The constructors fill only the object-valued fields and, optionally, the
 * type id, so count, extent, extra and size stay zero until their setters run. Arrays are stored
 * by reference, so a caller that later changes an array it passed in also changes the record.
 */
package cn.a.a.model;

public abstract class BaseRecord {
    /**
     * Numbered kind constants with no 13; KIND_DEFAULT has the same value 0 as KIND_0, so a Java
     * switch cannot use both as separate case labels.
     */
    public static final int KIND_0 = 0;
    public static final int KIND_1 = 1;
    public static final int KIND_10 = 10;
    public static final int KIND_11 = 11;
    public static final int KIND_12 = 12;
    public static final int KIND_14 = 14;
    public static final int KIND_2 = 2;
    public static final int KIND_3 = 3;
    public static final int KIND_4 = 4;
    public static final int KIND_5 = 5;
    public static final int KIND_6 = 6;
    public static final int KIND_7 = 7;
    public static final int KIND_8 = 8;
    public static final int KIND_9 = 9;
    public static final int KIND_DEFAULT = 0;
    private int count;
    private cn.talrolor.common.data.AnimationSpec[] links;
    private int extent;
    private int extra;
    private cn.talrolor.common.data.Flags table;
    /**
     * Set by the five-argument constructor or by setTypeId; the four-argument and no-argument
     * constructors leave it at 0, which equals KIND_DEFAULT.
     */
    private int typeId;
    private int size;
    private cn.talrolor.common.data.Placement info;
    private cn.data.file.element.Entry[] subs;

    public BaseRecord() {
    }

    public BaseRecord(int param, cn.talrolor.common.data.Placement placement, cn.talrolor.common.data.AnimationSpec[] nodes, cn.talrolor.common.data.Flags lookup, cn.data.file.element.Entry[] entries) {
        this.typeId = param;
        this.info = placement;
        this.links = nodes;
        this.table = lookup;
        this.subs = entries;
    }

    /**
     * Same as the constructor above but without a type id, so typeId stays 0.
     */
    public BaseRecord(cn.talrolor.common.data.Placement placement, cn.talrolor.common.data.AnimationSpec[] nodes, cn.talrolor.common.data.Flags lookup, cn.data.file.element.Entry[] entries) {
        this.info = placement;
        this.links = nodes;
        this.table = lookup;
        this.subs = entries;
    }

    public void setInfo(cn.talrolor.common.data.Placement placement) {
        this.info = placement;
    }

    public void setTable(cn.talrolor.common.data.Flags lookup) {
        this.table = lookup;
    }

    public void setSubs(cn.data.file.element.Entry[] entries) {
        this.subs = entries;
    }

    public void setLinks(cn.talrolor.common.data.AnimationSpec[] nodes) {
        this.links = nodes;
    }

    public void setTypeId(int param) {
        this.typeId = param;
    }

    public int getTypeId() {
        return this.typeId;
    }

    public void setSize(int param) {
        this.size = param;
    }

    public cn.talrolor.common.data.Placement getInfo() {
        return this.info;
    }

    public void setCount(int param) {
        this.count = param;
    }

    public void setExtent(int param) {
        this.extent = param;
    }

    public cn.talrolor.common.data.AnimationSpec[] getLinks() {
        return this.links;
    }

    public cn.talrolor.common.data.Flags getTable() {
        return this.table;
    }

    public void setExtra(int param) {
        this.extra = param;
    }

    public cn.data.file.element.Entry[] getSubs() {
        return this.subs;
    }

    public int getSize() {
        return this.size;
    }

    public int getCount() {
        return this.count;
    }

    public int getExtent() {
        return this.extent;
    }

    public int getExtra() {
        return this.extra;
    }

    /**
     * Adds nothing over Object's toString, so the text shows the class name and hash, not the
     * field values.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
