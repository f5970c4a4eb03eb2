/*
 * Adds an array of Margins values and an integer rank to the shared record fields; the array is
 * stored by reference, not copied.
 */
package cn.a.a.model;

public class ArrayRecord extends BaseRecord {
    private cn.talrolor.common.data.Margins[] items;
    private int rank;

    public int getRank() {
        return this.rank;
    }

    public void setRank(int param) {
        this.rank = param;
    }

    public void setItems(cn.talrolor.common.data.Margins[] margins) {
        this.items = margins;
    }

    public cn.talrolor.common.data.Margins[] getItems() {
        return this.items;
    }
}
