/*
 * Adds a boolean flag and an x, y pair to the shared record fields; nothing here ties the flag to
 * the coordinates, and they start as false and zero.
 */
package cn.a.a.model;

public class BoundsRecord extends BaseRecord {
    private boolean flagged;
    private int x;
    private int y;

    public int getX() {
        return this.x;
    }

    public void setX(int param) {
        this.x = param;
    }

    public void setFlagged(boolean param) {
        this.flagged = param;
    }

    public int getY() {
        return this.y;
    }

    public void setY(int param) {
        this.y = param;
    }

    public boolean isFlagged() {
        return this.flagged;
    }
}
