/*
 * Abstract base for every page class in this package. It holds a page's type, name, thumbnail and
 * background indices, background option, screen direction, view mode, enter and exit animations,
 * cache values, turn mode, PageKind and a list of BaseRecord items. The nine-argument constructor
 * fills the display settings; the cache fields, turn mode, kind and items are set afterwards
 * through setters. Subclasses add their own fields and forward the same nine arguments. pageIndex
 * is protected, and among the classes shown only FlipPage, SlidePage and ZoomPage define a setter
 * for it.
 */
package cn.talrolor.page;

import cn.a.a.model.BaseRecord;
import cn.talrolor.PageKind;

import java.util.ArrayList;

public abstract class AudioItem {

	/**
	 * Stays -1 until a subclass assigns it; getPageIndex and BasicPage.getPageId both report it.
	 */
	protected int pageIndex = -1;
	private int pageType;
	private String pageName;
	private int thumbnailIndex = 0;
	private int backgroundIndex = 0;
	private int backgroundOption = 0;
	private int enterAnimation;
	private int exitAnimation;
	private int screenDirection = 0;
	private int viewMode;
	private int cacheFlag;
	private int cacheIndex;
	// 0 both pages animate together when turning, 1 the incoming page waits for the outgoing one.
	private int turnMode;
	/**
	 * Enum kind, kept separate from the int pageType and never set by the constructors.
	 */
	private PageKind kind = PageKind.DEFAULT;
	
	/**
	 * Int codes for pageType. PAGE_KIND_INVALID is -1, outside the 0-9 range of the others.
	 */
	public static final int PAGE_KIND_NONE = 0;
	public static final int PAGE_KIND_TEXT = 1;
	public static final int PAGE_KIND_IMAGE = 2;
	public static final int PAGE_KIND_TABLE = 3;
	public static final int PAGE_KIND_LIST = 4;
	public static final int PAGE_KIND_MENU = 5;
	public static final int PAGE_KIND_GRID = 6;
	public static final int PAGE_KIND_MAP = 7;
	public static final int PAGE_KIND_VIDEO = 8;
	public static final int PAGE_KIND_AUDIO = 9;
	public static final int PAGE_KIND_INVALID = -1;
		
	
	public static final int BG_OPTION_NONE = 0;
	public static final int BG_OPTION_FILL = 1;
	public static final int BG_OPTION_FIT = 2;
	
	public static final int DIRECTION_NONE = 0;
	public static final int DIRECTION_HORIZONTAL = 1;
	public static final int DIRECTION_VERTICAL = 2;
	public static final int DIRECTION_REVERSE = 3;
	
	/**
	 * ENTER_NONE and ANIM_NONE are both 0, so either one equals an animation field that was never
	 * set.
	 */
	public static final int ENTER_NONE = 0;
	public static final int ENTER_FADE = 1;
	public static final int ANIM_NONE = 0;
	
	/**
	 * Raw list filled by addItem with BaseRecord objects. getItems returns this same list, so
	 * changes callers make to it show up on this page.
	 */
	private ArrayList items = new ArrayList();
	
	public int getPageType() {
		return pageType;
	}

	public AudioItem() {
		super();
	}

	/**
	 * @param thumbnail 缩略图
	 * @param background 背景图
	 * @param name 页面名称
	 */
	public AudioItem(
			int pageType, 
			int thumbnail,
			int background,
			String name,
			int bgOption,
			int screenDirection,
			int viewMode,
			int enterAnimation,
			int exitAnimation) {
		// Assigns only the nine display settings; pageIndex stays -1, kind stays DEFAULT, and the
		// cache and turn fields stay 0.
		super();
		this.pageType = pageType;
		this.pageName = name;
		this.thumbnailIndex = thumbnail;
		this.backgroundIndex = background;
		this.backgroundOption = bgOption;
		this.screenDirection = screenDirection;
		this.enterAnimation = enterAnimation;
		this.exitAnimation = exitAnimation;
		this.viewMode = viewMode;
	}

	public void setThumbnailIndex(int thumbnailIndex) {
		this.thumbnailIndex = thumbnailIndex;
	}

	public void addItem(BaseRecord record) {
		items.add(record);
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public String getPageName() {
		return this.pageName;
	}

	public void setBackgroundIndex(int backgroundIndex) {
		this.backgroundIndex = backgroundIndex;
	}

	public int getThumbnailIndex() {
		return this.thumbnailIndex;
	}

	public void setBackgroundOption(int backgroundOption) {
		this.backgroundOption = backgroundOption;
	}

	public int getBackgroundIndex() {
		return this.backgroundIndex;
	}

	public void setEnterAnimation(int enterAnimation) {
		this.enterAnimation = enterAnimation;
	}

	public int getBackgroundOption() {
		return this.backgroundOption;
	}

	public void setExitAnimation(int exitAnimation) {
		this.exitAnimation = exitAnimation;
	}

	public int getEnterAnimation() {
		return this.enterAnimation;
	}

	public void setViewMode(int viewMode) {
		this.viewMode = viewMode;
	}

	public int getExitAnimation() {
		return this.exitAnimation;
	}

	public void setScreenDirection(int screenDirection) {
		this.screenDirection = screenDirection;
	}

	public int getViewMode() {
		return this.viewMode;
	}

	public void setCacheFlag(int cacheFlag) {
		this.cacheFlag = cacheFlag;
	}

	public ArrayList getItems() {
		return this.items;
	}

	public void setCacheIndex(int cacheIndex) {
		this.cacheIndex = cacheIndex;
	}

	public int getScreenDirection() {
		return this.screenDirection;
	}

	public int getCacheFlag() {
		return this.cacheFlag;
	}

	public int getCacheIndex() {
		return this.cacheIndex;
	}

	public int getPageIndex() {
		return this.pageIndex;
	}

	/**
	 * Alias for getEnterAnimation, so both names return the same value.
	 */
	public int getInAnimation() {
		return getEnterAnimation();
	}

	/**
	 * Alias for getExitAnimation.
	 */
	public int getOutAnimation() {
		return getExitAnimation();
	}

	public void setTurnMode(int turnMode) {
		this.turnMode = turnMode;
	}

	public int getTurnMode() {
		return this.turnMode;
	}

	public void setKind(PageKind kind) {
		this.kind = kind;
	}

	public PageKind getKind() {
		return this.kind;
	}

	/**
	 * Labels each value with a Chinese caption and joins them with no spaces. The cache fields,
	 * turn mode, kind and items are left out.
	 */
	@Override
	public String toString() {
		return "页面类型" + this.pageType + "页面名称" + this.pageName + "缩略图索引"
				+ this.thumbnailIndex + "背景图索引" + this.backgroundIndex
				+ "背景图选项" + this.backgroundOption + "屏幕方向" + this.screenDirection
				+ "进入动画" + this.enterAnimation + "退出动画" + this.exitAnimation;
	}
}
