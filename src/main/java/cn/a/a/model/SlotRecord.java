/*
 * Does not extend BaseRecord, unlike the other records, so it carries only an index, a count, a
 * Flags value and an Entry array. The constructors take index, Flags and count in that order, with
 * the array optional.
 */
package cn.a.a.model;

public class SlotRecord {
    private int count;
    private int index;
    private cn.data.file.element.Entry[] items;
    private cn.talrolor.common.data.Flags target;

    public SlotRecord() {
    }

    /**
     * Leaves items null, so callers of getItems must handle a missing array until setItems runs.
     */
    public SlotRecord(int index, cn.talrolor.common.data.Flags lookup, int count) {
        this.index = index;
        this.target = lookup;
        this.count = count;
    }

    /**
     * The array is stored by reference, not copied, so later changes the caller makes to it show
     * up through getItems.
     */
    public SlotRecord(int index, cn.talrolor.common.data.Flags lookup, int count, cn.data.file.element.Entry[] entries) {
        this.index = index;
        this.target = lookup;
        this.count = count;
        this.items = entries;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int param) {
        this.index = param;
    }

    public void setTarget(cn.talrolor.common.data.Flags lookup) {
        this.target = lookup;
    }

    public void setCount(int param) {
        this.count = param;
    }

    public cn.talrolor.common.data.Flags getTarget() {
        return this.target;
    }

    public int getCount() {
        return this.count;
    }

    public void setItems(cn.data.file.element.Entry[] entries) {
        this.items = entries;
    }

    public cn.data.file.element.Entry[] getItems() {
        return this.items;
    }
}
