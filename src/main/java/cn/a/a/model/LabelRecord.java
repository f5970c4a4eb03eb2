/*
 * Adds a text string, an Attributes style and a visibility flag to the shared record fields. The
 * flag starts false, so isVisible reports false until setVisible(true) is called; text and style
 * start as null.
 */
package cn.a.a.model;

public class LabelRecord extends BaseRecord {
    private cn.data.file.Attributes style;
    private String text;
    private boolean visible = false;

    public String getText() {
        return this.text;
    }

    public void setText(String param) {
        this.text = param;
    }

    public void setVisible(boolean param) {
        this.visible = param;
    }

    public void setStyle(cn.data.file.Attributes attr) {
        this.style = attr;
    }

    public cn.data.file.Attributes getStyle() {
        return this.style;
    }

    public boolean isVisible() {
        return this.visible;
    }
}
