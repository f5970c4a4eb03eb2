/*
 * Page that adds a zoom level and a setter for the inherited pageIndex.
 */
package cn.talrolor.page;

public class ZoomPage extends AudioItem {
	/**
	 * Defaults to 0; any int is accepted.
	 */
	private int zoomLevel;

	public ZoomPage() {
		super();
	}

	/**
	 * @param thumbnail 缩略图
	 * @param background 背景图
	 * @param name 页面名称
	 */
	public ZoomPage(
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

	/**
	 * Writes the protected pageIndex directly; getPageIndex then returns this value rather than
	 * -1.
	 */
	public void setPageIndex(int reserved) {
		this.pageIndex = reserved;
	}

	public void setZoomLevel(int zoomLevel) {
		this.zoomLevel = zoomLevel;
	}

	public int getZoomLevel() {
		return this.zoomLevel;
	}
}
