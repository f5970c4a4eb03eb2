/*
 * Adds level, order and span integers and a Cell array to the shared record fields. The array is
 * kept by reference and is null until setMembers runs; nothing checks that span or order fits its
 * length.
 */
package cn.a.a.model;

public class GroupRecord extends BaseRecord {
    private int level;
    private cn.talrolor.common.data.Cell[] members;
    private int order;
    private int span;

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int param) {
        this.level = param;
    }

    public int getOrder() {
        return this.order;
    }

    public void setOrder(int param) {
        this.order = param;
    }

    public int getSpan() {
        return this.span;
    }

    public void setSpan(int param) {
        this.span = param;
    }

    public cn.talrolor.common.data.Cell[] getMembers() {
        return this.members;
    }

    public void setMembers(cn.talrolor.common.data.Cell[] cells) {
        this.members = cells;
    }
}
