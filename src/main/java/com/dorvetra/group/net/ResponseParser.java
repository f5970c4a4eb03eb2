/*
 * SAX handler that copies the res attributes into the base response and the text of message into
 * the result's message.
 */
package com.dorvetra.group.net;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.park.net.XmlHandlerBase;

class ResponseParser extends XmlHandlerBase {
	final GroupApi api;
	private final ApiResponse result;
	
	ResponseParser(GroupApi api, ApiResponse res, ApiResponse result) {
		super(res);
		this.api = api;
		this.result = result;
	}

	@Override
	public void characters(char ch[], int start, int length) {
		super.characters(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if(localName.equals("message"))result.setMessage(buffer.toString());
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Clearing at every start keeps text read before the last start tag out of the message.
		buffer.delete(0, buffer.length());
		if(localName.equals("res"))response.readAttributes(attributes);
		super.startElement(uri, localName, qName, attributes);
	}
}
