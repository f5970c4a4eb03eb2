/*
 * Parses a grade list response with SAX into GradeInfo objects, reporting the message and the list
 * through the callback. startElement clears the inherited buffer and opens a list or grade;
 * endElement copies buffered text into the open grade, adds it to the list when it closes, and
 * hands the list over when gradeList closes.
 */
package com.dorvetra.ecloud.parser;

import cn.talrolor.common.data.CodecUtils;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import com.dorvetra.ecloud.model.GradeInfo;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.park.net.XmlHandlerBase;

class GradeXmlHandler extends XmlHandlerBase{
    
	final EcloudApi api;
	private final ApiResponse callback;
	
	ArrayList grades = null;
	GradeInfo grade = null;
	
	GradeXmlHandler(EcloudApi api,ApiResponse resHelper,ApiResponse callback){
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
		else if(localName.equals("id")){
			if(grade != null){
				grade.setId(buffer.toString());
			}
		}
		else if(localName.equals("name")){
			if(grade != null){
				grade.setName(buffer.toString());
			}
		}
		else if(localName.equals("num")){
			if(grade != null){
				// Non-numeric text gives the default of 0.
				grade.setNum(CodecUtils.toInt(buffer.toString(), 0));
			}
		}
		else if(localName.equals("banzhuren")){
			if(grade != null){
				grade.setHeadTeacher(buffer.toString());
			}
		}
		
		else if(localName.equals("grade")){
			// A grade outside any gradeList is dropped.
			if(grade != null && grades != null){
				grades.add(grade);
			}
			grade = null;
		}
		else if(localName.equals("gradeList")){
			// The result is the list object itself, which is never cleared afterwards.
			callback.setResult(grades);
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		buffer.delete(0, buffer.length());
	
		if(localName.equals("res")){
			resHelper.parseAttributes(attributes);
		}
		else if(localName.equals("gradeList")){
			grades = new ArrayList();
		}
		else if(localName.equals("grade")){
			// Created even outside a list, so its leaf tags are parsed but the grade is discarded
			// on close.
			grade = new GradeInfo();
		}
		super.startElement(uri, localName, qName, attributes);
	}
}
