package com.dorvetra.park.net;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the response parsers: collects element text and keeps the response the <res>
 * attributes go to. The aliases name the same objects.
 */
public class XmlHandlerBase extends DefaultHandler {

	/** Text of the current element. */
	protected final StringBuilder buffer;
	protected final StringBuilder text;

	/** The response the root attributes are read into. */
	protected final ApiResponse response;
	protected final ApiResponse result;
	protected final ApiResponse resHelper;
	protected final ApiResponse header;

	public XmlHandlerBase(ApiResponse r) {
		buffer = new StringBuilder();
		text = buffer;
		response = r;
		result = r;
		resHelper = r;
		header = r;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		buffer.append(ch, start, length);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		buffer.setLength(0);
	}

}
