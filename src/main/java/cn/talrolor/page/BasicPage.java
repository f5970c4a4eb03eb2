/*
 * Concrete page with no extra fields; both constructors forward to AudioItem unchanged.
 */
package cn.talrolor.page;

public class BasicPage extends AudioItem {

	public BasicPage() {
		super();
	}

	/**
	 * @param thumbnail 缩略图
	 * @param background 背景图
	 * @param name 页面名称
	 */
	public BasicPage(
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

	/**
	 * Returns the inherited pageIndex. BasicPage has no setter for it, so it reads -1 unless code
	 * in this package assigns the protected field.
	 */
	public int getPageId() {
		return getPageIndex();
	}

}
