/*
 * Adds a Margins array, an index and a second count to the shared record fields; count2 is
 * separate from the inherited count, and neither is tied to the array's length.
 */
package cn.a.a.model;

public class ListRecord extends BaseRecord {
    private int count2;
    private cn.talrolor.common.data.Margins[] entries;
    private int index = 0;

    public int getCount2() {
        return this.count2;
    }

    public void setCount2(int count2) {
        this.count2 = count2;
    }

    public void setEntries(cn.talrolor.common.data.Margins[] margins) {
        this.entries = margins;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public cn.talrolor.common.data.Margins[] getEntries() {
        return this.entries;
    }

    public int getIndex() {
        return this.index;
    }
}
