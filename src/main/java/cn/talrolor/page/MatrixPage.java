/*
 * MediaPage subclass that holds a two-dimensional int grid and a separate cell count.
 */
package cn.talrolor.page;

public class MatrixPage extends MediaPage {
	/**
	 * Stored by reference, so later changes to the caller's array are visible through getCellGrid.
	 */
	private int[][] cellGrid;
	/**
	 * Set on its own; it is not computed from cellGrid's dimensions.
	 */
	private int cellCount;

	public MatrixPage() {
		super();
	}

	/**
	 * @param thumbnail 缩略图
	 * @param background 背景图
	 * @param name 页面名称
	 */
	public MatrixPage(
			int pageType, 
			int thumbnail,
			int background,
			String name,
			int bgOption,
			int screenDirection,
			int viewMode,
			int enterAnimation,
			int exitAnimation) {
		super(pageType, thumbnail, background, name, bgOption, screenDirection, viewMode, enterAnimation, exitAnimation);
	}
	
	public void setCellGrid(int[][] cellGrid) {
		this.cellGrid = cellGrid;
	}

	public void setCellCount(int cellCount) {
		this.cellCount = cellCount;
	}

	public int[][] getCellGrid() {
		return this.cellGrid;
	}

	public int getCellCount() {
		return this.cellCount;
	}
}
