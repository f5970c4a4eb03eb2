/*
 * Parses a gold-count reply: res attributes are read into the response, and the message text and
 * golds number are stored on listener.
 */
package com.dorvetra.park.api;

import org.xml.sax.Attributes;

import cn.talrolor.common.data.CodecUtils;

import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.park.net.XmlHandlerBase;

class GoldsHandler extends XmlHandlerBase {
	
	private final ApiResponse listener;

	GoldsHandler(ApiResponse resp, ApiResponse listener) {
		super(resp);
		this.listener = listener;
	}
	
	@Override
	public void characters(char[] ch, int start, int length) {
		// Text is appended rather than replaced because SAX may deliver one element's text in
		// several chunks.
		buffer.append(ch, start, length);
	}
	
	@Override
	public void endElement(String uri, String localName, String name) {
		if (localName.equals("message")) {
			listener.setMessage(buffer.toString());
		} else if (localName.equals("golds")) {
			// An empty or non-numeric body stores 0, so "12" gives 12 and "" gives 0.
			listener.setData(Integer.valueOf(CodecUtils.parseIntOr(buffer.toString(), 0)));
		}
	}
	
	@Override
	public void startElement(String uri, String localName, String name, Attributes atts) {
		buffer.delete(0, buffer.length());
		if (localName.equals("res"))
			response.readAttributes(atts);
	}
};
