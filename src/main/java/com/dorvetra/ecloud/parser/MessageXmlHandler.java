/*
 * Handles responses that carry only a status: res attributes go to the response helper and the
 * message element's text to the callback.
 */
package com.dorvetra.ecloud.parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.park.net.XmlHandlerBase;

class MessageXmlHandler extends XmlHandlerBase{
    
	final EcloudApi api;
	private final ApiResponse callback;
	
	MessageXmlHandler(EcloudApi api,ApiResponse resHelper,ApiResponse callback){
		super(resHelper);
		this.api = api;
		this.callback = callback;
	}
	
	@Override
	public void characters(char[] ch, int start, int length) {
	
		super.characters(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
	
		if(localName.equals("message")){
			callback.setMessage(buffer.toString());
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Cleared at each start tag so the message text excludes text from earlier elements.
		buffer.delete(0, buffer.length());
	
		if(localName.equals("res")){
			resHelper.parseAttributes(attributes);
		}
		super.startElement(uri, localName, qName, attributes);
	}

}
