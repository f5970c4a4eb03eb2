/*
 * Parses a reply that carries only a status: res attributes are read into the response and message
 * text is set on listener, while other elements are passed to the base class untouched.
 */
package com.dorvetra.park.api;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.park.net.XmlHandlerBase;

class PackMessageHandler extends XmlHandlerBase {
	
	private final ApiResponse listener;

	PackMessageHandler(ApiResponse resp, ApiResponse listener) {
		super(resp);
		this.listener = listener;
	}
	
	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		if (localName.equals("message")) {
			listener.setMessage(buffer.toString());
		}
		super.endElement(uri, localName, name);
	}
	
	@Override
	public void startElement(String uri, String localName, String name, Attributes atts) throws SAXException {
		// Resetting the buffer here keeps text from earlier elements out of the message.
		buffer.delete(0, buffer.length());
		if (localName.equals("res")) {
			response.readAttributes(atts);
		}
		super.startElement(uri, localName, name, atts);
	}
	
}
