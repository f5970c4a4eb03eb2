/*
 * Parses the hot-keys reply, storing res attributes on the response and message and keys text on
 * result; ParkDataFetcher.fetchHotKeys passes the same object for both.
 */
package com.dorvetra.park.api;

import org.xml.sax.Attributes;

import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.park.net.XmlHandlerBase;

class HotKeysHandler extends XmlHandlerBase {
	
	final ParkDataFetcher fetcher;
	private final ApiResponse result;

	HotKeysHandler(ParkDataFetcher fetcher, ApiResponse resp, ApiResponse result) {
		super(resp);
		this.fetcher = fetcher;
		this.result = result;
	}
	
	@Override
	public void endElement(String uri, String localName, String name) {
		if (localName.equals("message")) {
			result.setMessage(buffer.toString());
		} else if (localName.equals("keys")) {
			// The keys body is stored as one raw string, with no splitting.
			result.setData(buffer.toString());
		}
	}
	
	@Override
	public void startElement(String uri, String localName, String name, Attributes atts) {
		buffer.delete(0, buffer.length());
		if (localName.equals("res"))
			response.readAttributes(atts);
	}
	
};
