/*
 * Page that adds a duration to AudioItem; it is the parent of GridPage, MatrixPage and TextPage.
 */
package cn.talrolor.page;

public class MediaPage extends AudioItem {
	/**
	 * Defaults to 0 and is stored without checks; the three subclasses inherit it.
	 */
	private int duration;

	public MediaPage() {
		super();
	}

	/**
	 * @param thumbnail 缩略图
	 * @param background 背景图
	 * @param name 页面名称
	 */
	public MediaPage(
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

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getDuration() {
		return this.duration;
	}
	
	
}
