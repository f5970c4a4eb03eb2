/*
 * Page that adds a card count to the AudioItem settings, stored and returned without checks.
 */
package cn.talrolor.page;

public class CardPage extends AudioItem {
	/**
	 * Defaults to 0; nothing here ties it to the size of getItems().
	 */
	private int cardCount;

	public CardPage() {
		super();
	}

	/**
	 * @param thumbnail 缩略图
	 * @param background 背景图
	 * @param name 页面名称
	 */
	public CardPage(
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

	public void setCardCount(int cardCount) {
		this.cardCount = cardCount;
	}

	public int getCardCount() {
		return this.cardCount;
	}
}
