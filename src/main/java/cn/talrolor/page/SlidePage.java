/*
 * Page that adds a slide delay and, like FlipPage and ZoomPage, a setter for the inherited
 * pageIndex.
 */
package cn.talrolor.page;

public class SlidePage extends AudioItem {
	private int slideDelay;

	public SlidePage() {
		super();
	}

	/**
	 * @param thumbnail 缩略图
	 * @param background 背景图
	 * @param name 页面名称
	 */
	public SlidePage(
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
	 * Overwrites the protected pageIndex, replacing its -1 default with any int given.
	 */
	public void setPageIndex(int reserved) {
		this.pageIndex = reserved;
	}

	public void setSlideDelay(int slideDelay) {
		this.slideDelay = slideDelay;
	}

	public int getSlideDelay() {
		return this.slideDelay;
	}
	
}
