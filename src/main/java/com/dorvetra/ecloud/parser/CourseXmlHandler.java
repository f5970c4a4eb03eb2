/*
 * Parses a course response with SAX into a CourseData holding its content items, reporting the
 * message and the result through the callback. startElement clears the inherited text buffer, then
 * creates the course, list or item for the tag just opened; endElement copies the buffered text
 * into whichever object is open. An item is only created inside an open contentList, and leaf tags
 * are ignored when their owner is null. The course id comes from the constructor, not from the
 * XML.
 */
package com.dorvetra.ecloud.parser;

import cn.talrolor.common.data.CodecUtils;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import com.dorvetra.ecloud.model.ContentItem;
import com.dorvetra.ecloud.model.CourseData;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.park.net.XmlHandlerBase;

class CourseXmlHandler extends XmlHandlerBase{
    
	/**
	 * Stored but never read in this class.
	 */
	final EcloudApi api;
	private final String courseId;
	private final ApiResponse callback;
	
	CourseData course = null;
	ArrayList contents = null;
	ContentItem content = null;
	
	CourseXmlHandler(EcloudApi api,ApiResponse resHelper,String courseNo,ApiResponse callback){
		super(resHelper);
		this.api = api;
		this.courseId = courseNo;
		this.callback = callback;
	}
	
	@Override
	public void characters(char[] ch, int start, int length) {
	
		super.characters(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
	
		if(localName.equals("message")){
			// The message is reported even if no course element appears.
			callback.setMessage(buffer.toString());
		}
		else if(localName.equals("cur")){
			if(course != null){
				// Non-numeric text gives the default of 0.
				course.setCurrent(CodecUtils.toInt(buffer.toString(),0));
			}
		}
		else if(localName.equals("goal")){
			if(course != null){
				course.setGoal(buffer.toString());
			}
		}
		else if(localName.equals("plan")){
			if(course != null){
				course.setPlan(buffer.toString());
			}
		}
		else if(localName.equals("summary")){
			if(course != null){
				course.setSummary(buffer.toString());
			}
		}
		/**********************************/
		else if(localName.equals("id")){
			if(content != null){
				String id = buffer.toString();
				content.setId(id);
				// The id is set on both the item and its book so the view can match download
				// callbacks by either one.
				content.getBook().setId(id);
			}
		}
		else if(localName.equals("title")){
			if(content != null){
				content.getBook().setTitle(buffer.toString());
			}
		}
		else if(localName.equals("brief")){
			if(content != null){
				content.getBook().setBrief(buffer.toString());
			}
		}
		else if(localName.equals("od")){
			if(content != null){
				content.setOrder(CodecUtils.toInt(buffer.toString(), 0));
			}
		}
		else if(localName.equals("state")){
			if(content != null){
				content.setState(CodecUtils.toInt(buffer.toString(),0));
			}
		}
		else if(localName.equals("mark")){
			if(content != null){
				// Only a value of exactly 1 marks the item; any other number or text is false.
				content.setMarked((1== CodecUtils.toInt(buffer.toString(),0)));
			}
		}
		else if(localName.equals("allow")){
			if(content != null){
				content.setAllowed((1== CodecUtils.toInt(buffer.toString(),0)));
			}
		}
		else if(localName.equals("yuer")){
			if(content != null){
				content.setYuer(buffer.toString());
			}
		}
		else if(localName.equals("lesson")){
			if(content != null){
				content.setLesson(buffer.toString());
			}
		}
		else if(localName.equals("img")){
			if(content != null){
				content.setImg(buffer.toString());
			}
		}
		else if(localName.equals("content")){
			if(content != null && contents != null){
				contents.add(content);
			}
			// Cleared even when not added, so tags after this item can't overwrite it.
			content = null;
		}
		else if(localName.equals("contentList")){
			if(contents != null && course!=null){
				course.setContents(contents);
			}
			// Cleared so a content element outside a list creates no item.
			contents = null;
		}
		else if(localName.equals("course")){
			// Passes the course as built so far; contents attach only when a contentList closed
			// inside it.
			callback.setResult(course);
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Cleared before each start tag so endElement sees only the text of the element just
		// closed.
		buffer.delete(0, buffer.length());
	
		if(localName.equals("res")){
			resHelper.parseAttributes(attributes);
		}
		else if(localName.equals("course")){
			course = new CourseData();
			course.setId(courseId);
		}
		else if(localName.equals("contentList")){
			contents = new ArrayList();
		}
		else if(localName.equals("content")){
			// Items outside a contentList are skipped, as are all their leaf tags, since content
			// stays null.
			if(contents != null){
				content = new ContentItem(true);
				content.setCourseId(courseId);
			} 
		}
		super.startElement(uri, localName, qName, attributes);
	}
}
