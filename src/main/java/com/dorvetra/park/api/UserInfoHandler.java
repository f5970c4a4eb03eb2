/*
 * Parses a user-info XML reply through SAX callbacks, copying element text and a few attributes
 * into one shared account object and reporting messages and collected order ids through the
 * callback. startElement clears the shared text buffer and reads attributes, characters
 * accumulates text, and endElement dispatches on the local name. Each value is therefore the text
 * seen since the latest start tag.
 */
package com.dorvetra.park.api;

import java.util.ArrayList;

import org.xml.sax.Attributes;

import cn.talrolor.common.data.CodecUtils;

import com.dorvetra.model.BabyProfile;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.park.net.XmlHandlerBase;
import com.dorvetra.util.AppManager;

/**
 * Reads the user info response into the current account.
 */
class UserInfoHandler extends XmlHandlerBase{

	final ApiClient parent;
	private final ApiResponse callback;

	/**
	 * Bound once when the handler is built, so every parsed value lands in whatever object
	 * AppManager.accountInfo held at that moment.
	 */
	BabyProfile user=AppManager.accountInfo;

	/**
	 * Raw list of orfId texts in document order, passed whole to callback.onResult when the res
	 * element closes.
	 */
	ArrayList orderIds = new ArrayList();
	
	UserInfoHandler(ApiClient parent,ApiResponse r,ApiResponse callback){
		super(r);
		this.parent=parent;
		this.callback=callback;
	}
	
	@Override
	public void characters (char ch[], int start, int length){
		// A parser may deliver one element's text in several chunks, so it is appended rather than
		// assigned.
		buffer.append(ch, start, length);
	}

	@Override
	public void endElement (String uri, String localName, String qName){
		if(localName.equals("message")){
			callback.onMessage(buffer.toString());
		}else if(localName.equals("orfId")){
			orderIds.add(buffer.toString());
		}else if(localName.equals("uname")){
			user.account=buffer.toString();
		}else if(localName.equals("email")){
			user.remark= buffer.toString();
		}else if(localName.equals("mdn")){
			user.token=buffer.toString();
		}else if(localName.equals("balance")){
			user.balance= CodecUtils.parseInt(buffer.toString(), 0);
		}else if(localName.equals("birthday")){
			user.birthday= CodecUtils.parseInt(buffer.toString(), 0);
		}else if(localName.equals("gender")){
			user.gender= CodecUtils.parseInt(buffer.toString(), 0);
		}else if(localName.equals("userState")){
			user.accountType= CodecUtils.parseInt(buffer.toString(), 0);
		}else if(localName.equals("point")){
			user.fatherCount= CodecUtils.parseInt(buffer.toString(), 0);
		}else if(localName.equals("grade")){
			user.motherCount= CodecUtils.parseInt(buffer.toString(), 0);
		}else if(localName.equals("bookNum")){
			user.signState= CodecUtils.parseInt(buffer.toString(), 0);
		}else if(localName.equals("memberOver")){
			// membership end, in ms; the member screens show it as the expiry date
			user.lastLoginTime= CodecUtils.parseLongOr(buffer.toString(), 0L);
		}else if(localName.equals("taskState")){
			user.taskState=buffer.toString();
		}else if(localName.equals("members")){
			AppManager.getSession().setMembers(buffer.toString());
		}else if(localName.equals("res")){
			// res closes after its children, so orderIds already holds each orfId read inside it.
			callback.onResult(orderIds);
		}
	}
	
	@Override
	public void startElement (String uri, String localName, String qName, Attributes attributes){
		// Clearing here makes each endElement see only text since the latest start tag; for a
		// parent with children that is just the text after its last child.
		buffer.delete(0, buffer.length());
		if(localName.equals("res")){
			// The res attributes go to the shared result first, then uid is read from the same
			// tag, with 0 passed as the fallback.
			super.result.readAttributes(attributes);
			user.setUid(CodecUtils.parseLong(attributes.getValue("uid"), 0L));
		}else if(localName.equals("email")){
			// email and mdn carry a state attribute, stored apart from the element text that
			// endElement reads.
			user.studyDays=CodecUtils.parseInt(attributes.getValue("state"), 0);
		}else if(localName.equals("mdn")){
			user.points=CodecUtils.parseInt(attributes.getValue("state"), 0);
		}
	}
}
