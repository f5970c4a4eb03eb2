/*
 * Parses the liked-ids XML reply as SAX events. Attributes of the res element go to the response
 * object, message text goes to result, and the comma-separated allLikes text replaces the liked-id
 * list held by ParkConfig. ParkDataFetcher passes one ApiResponse as both resp and result.
 */
package com.dorvetra.park.api;

import java.util.Arrays;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import com.dorvetra.park.data.ParkConfig;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.park.net.XmlHandlerBase;

class AllLikesHandler extends XmlHandlerBase {
	
	final ParkDataFetcher fetcher;
	private final ApiResponse result;

	AllLikesHandler(ParkDataFetcher fetcher, ApiResponse resp, ApiResponse result) {
		super(resp);
		this.fetcher = fetcher;
		this.result = result;
	}
	
	@Override
	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
	}
	
	@Override
	public void endElement(String uri, String localName, String name) {
		if (localName.equals("message")) {
			result.setMessage(buffer.toString());
		} else if (localName.equals("allLikes")) {
			// split drops trailing empty strings, so "a,b," gives [a, b], while an empty body
			// gives a list with one empty id.
			String[] ids = buffer.toString().split(",");
			ParkConfig.setLikedIds(Arrays.asList(ids));
		}
	}
	
	@Override
	public void startElement(String uri, String localName, String name, Attributes atts) throws SAXException {
		buffer.delete(0, buffer.length());
		if (localName.equals("res"))
			response.readAttributes(atts);
		super.startElement(uri, localName, name, atts);
	}
	
};
