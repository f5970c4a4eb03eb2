/*
 * Adds an id, a name and three flags (hidden, locked, read-only) to the shared record fields. The
 * id is separate from the inherited typeId. The flags start false and are independent: setting one
 * never changes another, and no code here checks how they combine.
 */
package cn.a.a.model;

public class NamedRecord extends BaseRecord {
    private boolean hidden;
    private int id;
    private String name;
    private boolean locked;
    private boolean readOnly;

    public String getName() {
        return this.name;
    }

    public void setId(int param) {
        this.id = param;
    }

    public void setName(String param) {
        this.name = param;
    }

    public void setHidden(boolean param) {
        this.hidden = param;
    }

    public int getId() {
        return this.id;
    }

    public void setLocked(boolean param) {
        this.locked = param;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public void setReadOnly(boolean param) {
        this.readOnly = param;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public boolean isReadOnly() {
        return this.readOnly;
    }
}
