package com.dorvetra.park.ui;

/**
 * Selection state behind an edit bar (ParkEditBar, EditToolbar) and the rows it marks. The
 * implementer supplies the select-mode API; the other names the bars and rows use map onto it.
 */
public interface EditBarListener {

	boolean isSelectMode();

	void setSelectMode(boolean mode);

	boolean isSelectable();

	boolean isSelected(String code);

	boolean toggleSelection(String code);

	boolean isAllSelected();

	boolean hasSelection();

	boolean selectAll();

	boolean clearSelection();

	boolean deleteSelected();

	default boolean isEditing() {
		return isSelectMode();
	}

	default boolean isEditMode() {
		return isSelectMode();
	}

	default void setEditing(boolean editing) {
		setSelectMode(editing);
	}

	default boolean toggleSelected(String code) {
		return toggleSelection(code);
	}

	default boolean hasItems() {
		return isSelectable();
	}

	default boolean canSelectAll() {
		return hasItems();
	}

	default boolean canDelete() {
		return hasSelection();
	}

	default boolean deselectAll() {
		return clearSelection();
	}

	default boolean unselectAll() {
		return clearSelection();
	}
}
