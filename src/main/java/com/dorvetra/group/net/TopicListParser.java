/*
 * SAX handler that builds a two-level list. Each c element becomes a GroupCatalog, and each g
 * inside it becomes a GroupBean added to that catalog. The n, b and i elements fill the open bean,
 * or n names the catalog when no bean is open. Finished catalogs are appended to the caller's
 * topics list.
 */
package com.dorvetra.group.net;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import com.dorvetra.group.post.GroupBean;
import com.dorvetra.group.post.GroupCatalog;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.park.net.XmlHandlerBase;

class TopicListParser extends XmlHandlerBase {
	final GroupApi api;
	
	private final ApiResponse result;
	private final ArrayList topics;
	
	/**
	 * The open catalog and bean; null means none is open, and text arriving for a level that is
	 * not open is dropped.
	 */
	GroupCatalog currentTopic = null;
	GroupBean currentReply = null;
	
	TopicListParser(GroupApi api, ApiResponse res, ApiResponse result, ArrayList topics) {
		super(res);
		this.api = api;
		this.result = result;
		this.topics = topics;
	}

	@Override
	public void characters(char ch[], int start, int length) {
		super.characters(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if(localName.equals("message"))result.setMessage(buffer.toString());
		else if(localName.equals("n")){
			// Inside g the name belongs to the bean; outside any g it names the catalog.
			if(currentReply != null)currentReply.setName(buffer.toString());
			else if(currentTopic != null)currentTopic.name = buffer.toString();
		}else if(localName.equals("b")){
			if(currentReply != null)currentReply.setBrief(buffer.toString());
		}else if(localName.equals("i")){
			if(currentReply != null)currentReply.setIcon(buffer.toString());
		}else if(localName.equals("g")){
			// A g outside any c is never added; its bean stays set until the next g start replaces
			// it.
			if(currentTopic != null && currentReply != null){
				currentTopic.addGroup(currentReply);
				currentReply = null;
			}
		}else if(localName.equals("c")){
			if(currentTopic != null){
				// A catalog is added only at its closing tag, so a document cut off mid-catalog
				// leaves that catalog out of topics.
				topics.add(currentTopic);
				currentTopic = null;
			}
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		buffer.delete(0, buffer.length());
		if(localName.equals("res"))response.readAttributes(attributes);
		else if(localName.equals("c"))currentTopic = new GroupCatalog();
		else if(localName.equals("g"))currentReply = new GroupBean(176);
		super.startElement(uri, localName, qName, attributes);
	}
}
