/*
 * Adds a rank and an array of Rect rows to the shared record fields; the array is kept by
 * reference, and nothing links its length to rank.
 */
package cn.a.a.model;

public class TableRecord extends BaseRecord {
    private int rank;
    private cn.talrolor.common.data.Rect[] rows;

    public int getRank() {
        return this.rank;
    }

    public void setRank(int param) {
        this.rank = param;
    }

    public void setRows(cn.talrolor.common.data.Rect[] rects) {
        this.rows = rects;
    }

    public cn.talrolor.common.data.Rect[] getRows() {
        return this.rows;
    }
}
