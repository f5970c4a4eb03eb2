package com.dorvetra.model;

import com.dorvetra.dorvetra.model.PreviewBook;
import com.dorvetra.util.AppConstants;
import com.dorvetra.util.IntelligenceTypes;

import java.util.ArrayList;

/**
 * A store book as the older book detail page (BookStoreBDetailAct) shows it, made from the
 * PreviewBook the store's pack.do answers for it (DataLoader.load(48, id, null)). It is a Book,
 * so the purchase flow takes it as it is. Its names for the record's fields:
 * <ul>
 * <li>name: the title, kept in the url field as the newer book rows read it (BookItemView2);</li>
 * <li>serial and brief: the subtitle line (thumbUrl field); the cover image is getThumbUrl(false);</li>
 * <li>age: the book's grade; catalog: the record's category (a resource type, see CatalogHelper);</li>
 * <li>tags: the 多元智能 names of the size field, comma separated, strongest first;</li>
 * <li>price: the mode field, the amount the newer store pages buy with;</li>
 * <li>owner and maker: the detail's label (the author); brief content: the detail's params;</li>
 * <li>rating (0–10): the quality field; preview images: the three PreviewBook pages.</li>
 * </ul>
 */
public class BookInfo extends PreviewBook {

	private static final long SERIAL_ID = 5214003981270145562L;

	/** Members of these services download a priced book without paying (the server decides). */
	public int[] memberTypes = AppConstants.MEMBER_TYPES;

	public BookInfo(PreviewBook book) {
		super(book.getType());
		setCode(book.getCode());
		setUrl(book.getUrl());
		setFileName(book.getFileName());
		setSize(book.getSize());
		setStatus(book.getStatus());
		setCategory(book.getCategory());
		setMode(book.getMode());
		setThumbUrl(book.getThumbUrl());
		setLabel(book.getLabel());
		setParams(book.getParams());
		setQuality(book.getQuality());
		setHash(book.getHash());
		setGrade(book.getGrade());
		setVolume(book.getVolume());
	}

	@Override
	public String getName() {
		return getUrl();
	}

	public String getSerial() {
		return super.getThumbUrl();
	}

	public int getAge() {
		return getGrade();
	}

	public int getCatalog() {
		return getCategory();
	}

	public String getTags() {
		ArrayList names = IntelligenceTypes.listIntelligenceNames(getSize());
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < names.size(); i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(names.get(i));
		}
		return sb.toString();
	}

	public int getPrice() {
		return getMode();
	}

	public String getOwner() {
		return getLabel();
	}

	public String getMaker() {
		return getLabel();
	}

	public String getBrief() {
		return super.getThumbUrl();
	}

	public String getBriefContent() {
		return getParams();
	}

	public int getRating() {
		return getQuality();
	}

	/** The VIP button is offered for every priced book, as on the newer detail page. */
	public boolean isVipAvailable() {
		return isPurchasable();
	}

	public int getImageCount() {
		return getPageCount2();
	}

	/** The preview image of page index, counted from 1. */
	public String getImageUrl(int index) {
		return getPreviewImagePath(index - 1);
	}
}
