/*
 * Receives the option index, 0 to 2, confirmed in the permission dialog.
 */
package com.dorvetra.group.view;

public abstract interface PermissionSelectListener {
	public void onPermissionSelected(int selectedIndex);
}
