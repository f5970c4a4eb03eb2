/*
 * Adds one plain integer value, starting at zero, to the shared record fields.
 */
package cn.a.a.model;

public class CountRecord extends BaseRecord {
    private int value;

    public int getValue() {
        return this.value;
    }

    public void setValue(int param) {
        this.value = param;
    }
}
