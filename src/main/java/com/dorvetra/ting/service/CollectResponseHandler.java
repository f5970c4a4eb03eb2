/*
 * SAX handler for the collect reply that fills ApiResponse objects: the attributes of a res
 * element go through result.parseAttributes, and the text of the message element goes to
 * response.setMessage. AudioContentCollector passes the same object for both.
 */
package com.dorvetra.ting.service;

import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.park.net.XmlHandlerBase;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class CollectResponseHandler extends XmlHandlerBase {
	final AudioContentCollector service;
	private final ApiResponse response;
	CollectResponseHandler(AudioContentCollector service, ApiResponse base, ApiResponse response) {
		super(base);
		this.service = service;
		this.response = response;
	}

	@Override
	public void characters(char ch[], int start, int length) {
		super.characters(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (localName.equals("message")) {
			this.response.setMessage(buffer.toString());
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Clearing at every start tag means endElement for message sees only the text gathered in
		// buffer after its own start tag.
		buffer.delete(0, buffer.length());
		if (localName.equals("res")) {
			result.parseAttributes(attributes);
		}
		// The base class still gets every start tag after the local handling.
		super.startElement(uri, localName, qName, attributes);
	}
}
