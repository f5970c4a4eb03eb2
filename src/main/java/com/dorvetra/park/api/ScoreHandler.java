/*
 * Parses the subscribed-intel reply: res attributes go to the response, the message text and score
 * body go to result, and every start and end event is also passed on to the base class.
 */
package com.dorvetra.park.api;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.park.net.XmlHandlerBase;

class ScoreHandler extends XmlHandlerBase {
	
	final ParkDataFetcher fetcher;
	private final ApiResponse result;

	ScoreHandler(ParkDataFetcher fetcher, ApiResponse resp, ApiResponse result) {
		super(resp);
		this.fetcher = fetcher;
		this.result = result;
	}
	
	@Override
	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
	}
	
	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		if (localName.equals("message")) {
			result.setMessage(buffer.toString());
		} else if (localName.equals("score")) {
			// The score text is kept as a raw string, not parsed into a number.
			result.setData(buffer.toString());
		}
		super.endElement(uri, localName, name);
	}
	
	@Override
	public void startElement(String uri, String localName, String name, Attributes atts) throws SAXException {
		// Clearing here keeps the score from including text read before its start tag.
		buffer.delete(0, buffer.length());
		if (localName.equals("res"))
			response.readAttributes(atts);
		super.startElement(uri, localName, name, atts);
	}
	
};
