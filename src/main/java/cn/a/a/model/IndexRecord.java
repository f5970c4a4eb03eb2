/*
 * Holds one integer value beside the shared record fields; it starts at zero.
 */
package cn.a.a.model;

public class IndexRecord extends BaseRecord {
    private int value;

    public int getValue() {
        return this.value;
    }

    public void setValue(int param) {
        this.value = param;
    }
}
