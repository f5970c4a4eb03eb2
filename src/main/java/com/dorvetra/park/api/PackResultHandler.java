/*
 * Reads a status-only reply, copying res attributes into the response and message text onto
 * listener, without passing events to the base class.
 */
package com.dorvetra.park.api;

import org.xml.sax.Attributes;

import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.park.net.XmlHandlerBase;

class PackResultHandler extends XmlHandlerBase {
	
	private final ApiResponse listener;

	PackResultHandler(ApiResponse resp, ApiResponse listener) {
		super(resp);
		this.listener = listener;
	}
	
	@Override
	public void endElement(String uri, String localName, String name) {
		if (localName.equals("message")) {
			listener.setMessage(buffer.toString());
		}
	}
	
	@Override
	public void startElement(String uri, String localName, String name, Attributes atts) {
		// Each start tag clears the buffer, so the message holds only its own text.
		buffer.delete(0, buffer.length());
		if (localName.equals("res")) {
			response.readAttributes(atts);
		}
	}
};
