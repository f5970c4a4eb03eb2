/*
 * Builds one SortedItemGroup from a pack reply. An xi element creates the book from defaultType,
 * and the text of xi, e, j, g, t, w and q fills it. Each b element opens a ResourceGroup whose i
 * children become items, and that group's items are merged into the book when b closes. The book
 * is handed to listener when res ends. The current-object fields carry state between start and end
 * events, so elements must arrive in that nesting order.
 */
package com.dorvetra.park.api;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import cn.talrolor.common.data.CodecUtils;

import com.dorvetra.model.MediaItem;
import com.dorvetra.model.SortedItemGroup;
import com.dorvetra.util.ResourceTypes;
import com.dorvetra.park.data.ResourceGroup;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.park.net.XmlHandlerBase;

class PackBookHandler extends XmlHandlerBase {
	
	private final int defaultType;
	private final ApiResponse listener;
	
	/**
	 * Stays null until an xi start tag, so detail elements and b groups seen before it are
	 * ignored.
	 */
	private SortedItemGroup currentBook = null;
	private ResourceGroup currentGroup = null;
	private MediaItem currentItem = null;
	
	/**
	 * Group type shared by every b block until a later p attribute changes it; -1 means no type
	 * has been read yet.
	 */
	private int blockType = -1;

	PackBookHandler(ApiResponse resp, int defaultType, ApiResponse listener) {
		super(resp);
		this.defaultType = defaultType;
		this.listener = listener;
	}
	
	@Override
	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
	}
	
	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		if (localName.equals("message")) {
			listener.setMessage(buffer.toString());
		}
		else if (localName.equals("xi")) {
			if (currentBook != null) {
				currentBook.parseItem(buffer.toString());
			}
		} else if (localName.equals("e")) {
			if (currentBook != null) {
				currentBook.parseDetail(buffer.toString());
			}
		} else if (localName.equals("j")) {
			if (currentBook != null) {
				currentBook.setHashChecked(buffer.toString());
			}
		} else if (localName.equals("g")) {
			if (currentBook != null) {
				currentBook.setMd5Checked(buffer.toString());
			}
		} else if (localName.equals("t")) {
			if (currentBook != null) {
				currentBook.parseDimensions(buffer.toString());
			}
		} else if (localName.equals("w")) {
			if (currentBook != null) {
				currentBook.parseBounds(buffer.toString());
			}
		} else if (localName.equals("q")) {
			if (currentBook != null){
				currentBook.sanitize(buffer.toString());
			}
		} else if (localName.equals("i")) {
			// The item is added to the open group and then cleared, so a second i end without a
			// new start adds nothing.
			if (currentItem != null) {
				currentItem.parseItem(buffer.toString());
				currentGroup.addItem(currentItem);
				currentItem = null;
			}
		} else if (localName.equals("b")) {
			if (currentBook != null && currentGroup != null) {
				// Merging and then nulling the group means each b block is added to the book at
				// most once.
				currentBook.addAllAndSort(this.currentGroup.toItemList(false));
				currentGroup = null;
			}
		} else if (localName.equals("res")) {
			// listener gets null when the reply held no xi element.
			listener.setData(currentBook);
		}
		
		super.endElement(uri, localName, name);
	}
	
	@Override
	public void startElement(String uri, String localName, String name, Attributes atts) throws SAXException {
		buffer.delete(0, buffer.length());
		if(localName.equals("res")) {
			response.readAttributes(atts);
			
		} else if (localName.equals("xi")) {
			// This throws ClassCastException if defaultType maps to a type that is not a
			// SortedItemGroup.
			currentBook = (SortedItemGroup) ResourceTypes.createItem(defaultType, true);
			
		} else if (localName.equals("b")) {
			// The first backtick-separated field of "p" is the group type, so "5`abc" gives 5 and
			// a non-numeric field gives -1. If "p" is absent, blockType keeps the previous block's
			// value, or -1 for the first block.
			String p = atts.getValue("p");
			if (p != null) {
				blockType = CodecUtils.parseIntOr(p.split("`")[0], -1);
			}
			
			currentGroup = new ResourceGroup();
			currentGroup.setType(blockType);
			currentGroup.setStyle(2);
			
		} else if (localName.equals("i")) {
			int type = CodecUtils.parseIntOr(atts.getValue("t"), -1);
			// An i without a numeric t attribute takes the enclosing block's type; for example, t
			// absent with blockType 5 gives type 5.
			currentItem = ResourceTypes.createItem(type == -1 ? blockType : type, true);
		}
		super.startElement(uri, localName, name, atts);
	}
	
};
