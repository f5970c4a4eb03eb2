/*
 * MediaPage subclass that adds a font size and line spacing to the inherited duration and page
 * settings.
 */
package cn.talrolor.page;

public class TextPage extends MediaPage {
	/**
	 * Both fields default to 0 and are stored without range checks.
	 */
	private int lineSpacing;
	private int fontSize;

	public TextPage() {
		super();
	}

	/**
	 * @param thumbnail 缩略图
	 * @param background 背景图
	 * @param name 页面名称
	 */
	public TextPage(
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

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public void setLineSpacing(int lineSpacing) {
		this.lineSpacing = lineSpacing;
	}

	public int getFontSize() {
		return this.fontSize;
	}

	public int getLineSpacing() {
		return this.lineSpacing;
	}
	
}
