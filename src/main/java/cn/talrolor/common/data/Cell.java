/*
 * Couples a grid row and column with the Rect that bounds the cell; the Rect is held by reference,
 * so later changes to it show through getBounds.
 */
package cn.talrolor.common.data;

public class Cell {
	private int row;
	private int column;
	private Rect bounds;

	public Cell(int row, int column, Rect bounsd) {
		this.row = row;
		this.column = column;
		this.bounds = bounsd;
	}

	public int getRow() {
		return row;
	}
	
	public void setBounds( Rect bounsd) {
		this.bounds = bounsd;
	}
	
	public void setRow(int row) {
		this.row = row;
	}

	public int getColumn() {
		return column;
	}

	public void setColumn(int column) {
		this.column = column;
	}
	
	public Rect getBounds() {
		return bounds;
	}
}
