/*
 * Page that adds frame layout numbers to the AudioItem settings: margin, row and column counts,
 * spacing and padding. Each is a plain int with a getter and setter, and each defaults to 0.
 * Nothing checks their range or relates the counts to the item list.
 */
package cn.talrolor.page;

public class FramePage extends AudioItem {
	private int margin;
	/**
	 * Rows and columns are set independently; their product is neither computed nor enforced here.
	 */
	private int rowCount;
	private int columnCount;
	private int spacing;
	private int padding;

	public FramePage() {
		super();
	}

	/**
	 * @param thumbnail 缩略图
	 * @param background 背景图
	 * @param name 页面名称
	 */
	public FramePage(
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

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}

	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}

	public void setPadding(int padding) {
		this.padding = padding;
	}

	public int getRowCount() {
		return this.rowCount;
	}

	public void setMargin(int margin) {
		this.margin = margin;
	}

	public int getColumnCount() {
		return this.columnCount;
	}

	public int getSpacing() {
		return this.spacing;
	}

	public int getPadding() {
		return this.padding;
	}

	public int getMargin() {
		return this.margin;
	}
	
	
}
