/*
 * Adds a Rect bounds and a separate x, y pair to the shared record fields; the pair is stored
 * apart from the Rect, and setting either one does not update the other.
 */
package cn.a.a.model;

public class RegionRecord extends BaseRecord {
    private cn.talrolor.common.data.Rect bounds;
    private int x;
    private int y;

    public int getX() {
        return this.x;
    }

    public void setX(int param) {
        this.x = param;
    }

    public void setBounds(cn.talrolor.common.data.Rect rect) {
        this.bounds = rect;
    }

    public int getY() {
        return this.y;
    }

    public void setY(int param) {
        this.y = param;
    }

    public cn.talrolor.common.data.Rect getBounds() {
        return this.bounds;
    }
}
