/*
 * Plain holder for seven independent boolean states of an item, each with its own getter and
 * setter and no logic linking them.
 */
package cn.talrolor.common.data;

public class Flags {
	private boolean loaded;
	private boolean visible;
	private boolean clickable;
	private boolean focusable;
	private boolean selectable;
	private boolean enabled;
	private boolean checked;

	public Flags() {
	}

	/**
	 * Sets every flag except loaded, which stays false until setLoaded is called; the no-argument
	 * constructor leaves all seven false.
	 */
	public Flags(boolean visible, boolean clickable, boolean focusable,
			boolean selectable, boolean enabled, boolean checked) {
		this.visible = visible;
		this.clickable = clickable;
		this.focusable = focusable;
		this.selectable = selectable;
		this.enabled = enabled;
		this.checked = checked;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean getVisible() {
		return visible;
	}

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	public boolean getClickable() {
		return clickable;
	}

	public void setFocusable(boolean focusable) {
		this.focusable = focusable;
	}

	public boolean getFocusable() {
		return focusable;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public boolean getSelectable() {
		return selectable;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean getEnabled() {
		return enabled;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean getChecked() {
		return checked;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public boolean getLoaded() {
		return loaded;
	}
}
