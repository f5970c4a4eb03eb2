/*
 * Parses a collected-ids reply: res attributes go to the response, message text goes to listener,
 * and the ids text goes to CollectApi, so listener never receives data from this handler.
 */
package com.dorvetra.park.api;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import com.dorvetra.park.data.CollectApi;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.park.net.XmlHandlerBase;

class IdsHandler extends XmlHandlerBase {
	
	private final ApiResponse listener;
	
	IdsHandler(ApiResponse resp, ApiResponse listener) {
		super(resp);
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
		} else if (localName.equals("ids")) {
			// The ids text is handed to the static CollectApi.parseCollectedIds call, and nothing
			// from it is kept on listener.
			CollectApi.parseCollectedIds(buffer.toString());
		}
		super.endElement(uri, localName, name);
	}
	
	@Override
	public void startElement(String uri, String localName, String name, Attributes atts) throws SAXException {
		// Clearing the buffer at every start tag means it holds only the text read since the
		// latest start tag when an element ends.
		buffer.delete(0, buffer.length());
		if (localName.equals("res")) {
			response.readAttributes(atts);
		}
		super.startElement(uri, localName, name, atts);
	}
	
};
