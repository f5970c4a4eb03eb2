/*
 * Builds one MediaItem from a pack reply. The xi start tag creates it, typed by its t attribute or
 * by defaultType, and the text of xi, e, j, g, t, w and q fills it before res hands it to
 * listener. Each b element opens a ResourceGroup whose i children are created and added to it.
 * When the item is a GroupBean, the Topic items of that group are added to it as the b closes.
 */
package com.dorvetra.park.api;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import cn.talrolor.common.data.CodecUtils;

import com.dorvetra.model.MediaItem;
import com.dorvetra.util.ResourceTypes;
import com.dorvetra.group.post.GroupBean;
import com.dorvetra.group.post.Topic;
import com.dorvetra.park.data.ResourceGroup;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.park.net.XmlHandlerBase;

class PackItemHandler extends XmlHandlerBase {
	
	private final ApiResponse listener;
	private final int defaultType;
	
	private MediaItem currentItem = null;
	private ResourceGroup currentGroup = null;
	/**
	 * Holds the i item between its start and end tags; it is created only while a b group is open.
	 */
	private MediaItem pendingItem = null;

	PackItemHandler(ApiResponse resp, int defaultType, ApiResponse listener) {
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
			
		} else if (localName.equals("xi")) {
			if (currentItem != null) {
				currentItem.parseItem(buffer.toString());
			}
		} else if (localName.equals("e")) {
			if (currentItem != null) {
				currentItem.parseDetail(buffer.toString());
			}
		} else if (localName.equals("j")) {
			if (currentItem != null) {
				currentItem.setHashChecked(buffer.toString());
			}
		} else if (localName.equals("g")) {
			if (currentItem != null) {
				currentItem.setMd5Checked(buffer.toString());
			}
		} else if (localName.equals("t")) {
			if (currentItem != null) {
				currentItem.parseDimensions(buffer.toString());
			}
		} else if (localName.equals("w")) {
			if (currentItem != null) {
				currentItem.parseBounds(buffer.toString());
			}
		} else if (localName.equals("q")) {
			if (currentItem != null) {
				currentItem.sanitize(buffer.toString());
			}
		} else if (localName.equals("res")) {
			// listener gets null when no xi element came before res ended.
			listener.setData(currentItem);
			
		} else if (localName.equals("i")) {
			// Without an open group or a pending item, the i text is dropped.
			if (currentGroup != null && pendingItem != null) {
				pendingItem.parseItem(buffer.toString());
				currentGroup.addItem(pendingItem);
				pendingItem = null;
			}
		} else if (localName.equals("b")) {
			if (currentGroup != null) {
				// Only a GroupBean takes the group's Topic items, and any other item type in the
				// group is skipped. For other item types the group stays open until the next b
				// start replaces it.
				if (currentItem instanceof GroupBean) {
					final ArrayList<MediaItem> items = currentGroup.getItems();
					if (items != null) {
						for (MediaItem item : items) {
							if (item instanceof Topic)
								((GroupBean)currentItem).addVideo((Topic) item);
						}
					}
					currentGroup = null;
				}
			}
		}
		
		super.endElement(uri, localName, name);
	}
	
	@Override
	public void startElement(String uri, String localName, String name, Attributes atts) throws SAXException {
		buffer.delete(0, buffer.length());
		if(localName.equals("res")) {
			response.readAttributes(atts);
			
		} else if (localName.equals("xi")) {
			int type = CodecUtils.parseIntOr(atts.getValue("t"), -1);
			// A missing or non-numeric "t" parses to -1, which falls back to defaultType.
			currentItem = ResourceTypes.createItem(type == -1 ? defaultType : type, true);
			
		} else if (localName.equals("b")) {
			currentGroup = new ResourceGroup();
			currentGroup.setParams(atts.getValue("p"));
			
		} else if (localName.equals("i")) {
			// The new item uses whatever type the group reports after setParams has read the p
			// attribute.
			if (currentGroup != null)
				pendingItem = ResourceTypes.createItem(currentGroup.getType(), true);
		}
		super.startElement(uri, localName, name, atts);
	}
	
};
