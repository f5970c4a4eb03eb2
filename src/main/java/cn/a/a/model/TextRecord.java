/*
 * Holds one string beside the shared record fields; it stays null until it is set.
 */
package cn.a.a.model;

public class TextRecord extends BaseRecord {
    private String text;

    public String getText() {
        return this.text;
    }

    public void setText(String param) {
        this.text = param;
    }
}
