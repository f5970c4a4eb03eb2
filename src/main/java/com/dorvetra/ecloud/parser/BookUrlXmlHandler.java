package com.dorvetra.ecloud.parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.park.net.XmlHandlerBase;

/**
 * SAX handler of a course book's download address: {@code <res><url>..</url></res>}; data = the
 * address.
 */
class BookUrlXmlHandler extends XmlHandlerBase {
	final EcloudApi api;
	private final ApiResponse callback;

	BookUrlXmlHandler(EcloudApi api, ApiResponse resHelper, ApiResponse callback) {
		super(resHelper);
		this.api = api;
		this.callback = callback;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		buffer.delete(0, buffer.length());
		if (localName.equals("res"))
			resHelper.parseAttributes(attributes);
		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (localName.equals("message"))
			callback.setMessage(buffer.toString());
		else if (localName.equals("url"))
			callback.setResult(buffer.toString());
	}
}
