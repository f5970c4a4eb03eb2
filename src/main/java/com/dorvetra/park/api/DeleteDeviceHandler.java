/*
 * Reads the reply to a device removal: the header from the "res" attributes, the message text and,
 * when "res" closes, the device id given at construction as the response data. The data is set
 * whenever the root closes, whatever the result code.
 */
package com.dorvetra.park.api;

import org.xml.sax.Attributes;

import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.park.net.XmlHandlerBase;

class DeleteDeviceHandler extends XmlHandlerBase {

	final ApiClient client;
	private final ApiResponse response;
	private final String did;
	
	DeleteDeviceHandler(ApiClient client, ApiResponse responseXml, String did) {
		super(responseXml);
		this.client = client;
		this.response = responseXml;
		this.did = did;
	}
	
	@Override
	public void characters(char[] ch, int start, int length) {
		this.buffer.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String name) {
		if (localName.equals("message")) {
			response.setMessage(buffer.toString());
		} else if (localName.equals("res")){
			response.setData(did);
		}
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attrs) {
		buffer.delete(0, buffer.length());
		if (localName.equals("res")) {
			super.header.parse(attrs);
		} 
	}
	
}
