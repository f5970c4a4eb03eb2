package com.dorvetra.baike.activity;

import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.park.net.XmlHandlerBase;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

/**
 * Reads the {@code <res ...><message>..</message></res>} answer that publishPost returns as text.
 */
class PostResultParser extends XmlHandlerBase {

	PostResultParser(ApiResponse response) {
		super(response);
	}

	/** The parsed answer, or null when the text is no such answer. */
	static ApiResponse parse(String text) {
		if (text == null || text.length() == 0)
			return null;
		ApiResponse response = new ApiResponse(200);
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			org.xml.sax.XMLReader reader = factory.newSAXParser().getXMLReader();
			reader.setContentHandler(new PostResultParser(response));
			reader.parse(new InputSource(new StringReader(text)));
			return response;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		buffer.delete(0, buffer.length());
		if (localName.equals("res"))
			response.readAttributes(attributes);
		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (localName.equals("message"))
			response.setMessage(buffer.toString());
	}
}
