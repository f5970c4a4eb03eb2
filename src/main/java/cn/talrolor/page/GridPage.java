/*
 * Grid page built on MediaPage, so it carries an inherited duration alongside its own gap, column
 * width and row height. All three fields default to 0 and are stored exactly as given.
 */
package cn.talrolor.page;

public class GridPage extends MediaPage {
	private int gap;
	private int columnWidth;
	private int rowHeight;

	public GridPage() {
		super();
	}

	/**
	 * @param thumbnail 缩略图
	 * @param background 背景图
	 * @param name 页面名称
	 */
	public GridPage(
			int pageType, 
			int thumbnail,
			int background,
			String name,
			int bgOption,
			int screenDirection,
			int viewMode,
			int enterAnimation,
			int exitAnimation) {
		super(pageType, thumbnail, background, name, bgOption, screenDirection,viewMode,enterAnimation,exitAnimation);
	}

	public void setRowHeight(int rowHeight) {
		this.rowHeight = rowHeight;
	}

	public void setColumnWidth(int columnWidth) {
		this.columnWidth = columnWidth;
	}

	public void setGap(int gap) {
		this.gap = gap;
	}

	public int getRowHeight() {
		return this.rowHeight;
	}

	public int getColumnWidth() {
		return this.columnWidth;
	}

	public int getGap() {
		return this.gap;
	}
}
