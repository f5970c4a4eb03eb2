/*
 * Adds three style booleans (bold, italic, underline) and two integers, value and weight, to the
 * shared record fields. Each is set and read on its own; nothing here derives one from another or
 * checks a range, and all start as false or zero.
 */
package cn.a.a.model;

public class FlagRecord extends BaseRecord {
    private boolean bold;
    private boolean italic;
    private int value;
    private int weight;
    private boolean underline;

    public int getValue() {
        return this.value;
    }

    public void setValue(int param) {
        this.value = param;
    }

    public void setBold(boolean param) {
        this.bold = param;
    }

    public int getWeight() {
        return this.weight;
    }

    public void setWeight(int param) {
        this.weight = param;
    }

    public void setItalic(boolean param) {
        this.italic = param;
    }

    public void setUnderline(boolean param) {
        this.underline = param;
    }

    public boolean isBold() {
        return this.bold;
    }

    public boolean isItalic() {
        return this.italic;
    }

    public boolean isUnderline() {
        return this.underline;
    }
}
