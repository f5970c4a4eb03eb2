/*
 * Reads a registration reply into the shared profile AppManager.accountInfo, taken when the
 * handler is created. Element text fills the profile fields named in the code, numbers fall back
 * to 0 when they do not parse, and "members" goes to the session. The root's uid attribute sets
 * the profile uid, the "state" attributes of email and mdn go to studyDays and points, and
 * "promptInfo" becomes the response data.
 */
package com.dorvetra.park.api;

import org.xml.sax.Attributes;

import cn.talrolor.common.data.CodecUtils;
import com.dorvetra.model.BabyProfile;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.park.net.XmlHandlerBase;
import com.dorvetra.util.AppManager;

class RegisterHandler extends XmlHandlerBase {

	final ApiClient client;
	private final ApiResponse response;
	/**
	 * This is bound once at construction, so the writes go to whatever accountInfo was then, and
	 * replacing AppManager.accountInfo later does not redirect them. Fields are written as
	 * elements close, even when the reply reports an error.
	 */
	BabyProfile profile = AppManager.accountInfo;
	
	RegisterHandler(ApiClient client, ApiResponse responseXml) {
		super(responseXml);
		this.client = client;
		this.response = responseXml;
	}
	
	@Override
	public void characters(char[] ch, int start, int length) {
		this.buffer.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String name) {
		if (localName.equals("message")) {
			response.setMessage(buffer.toString());
		} else if (localName.equals("uname")) {
			profile.account = buffer.toString();
		} else if (localName.equals("email")) {
			profile.remark = buffer.toString();
		} else if (localName.equals("mdn")) {
			profile.token = buffer.toString();
		} else if (localName.equals("balance")) {
			// An element that never appears leaves the earlier profile value in place, so values
			// from before the registration can remain.
			profile.balance = CodecUtils.parseInt(buffer.toString(), 0);
		} else if (localName.equals("birthday")) {
			profile.birthday = CodecUtils.parseInt(buffer.toString(), 0);
		} else if (localName.equals("gender")) {
			profile.gender = CodecUtils.parseInt(buffer.toString(), 0);
		} else if (localName.equals("userState")) {
			profile.accountType = CodecUtils.parseInt(buffer.toString(), 0);
		} else if (localName.equals("point")) {
			profile.fatherCount = CodecUtils.parseInt(buffer.toString(), 0);
		} else if (localName.equals("grade")) {
			profile.motherCount = CodecUtils.parseInt(buffer.toString(), 0);
		} else if (localName.equals("bookNum")) {
			profile.signState = CodecUtils.parseInt(buffer.toString(), 0);
		}else if (localName.equals("members")) {
			//调用setMembers添加会员信息
			AppManager.getSession().setMembers(buffer.toString());
		}else if(localName.equals("memberOver")){
			//用lastLoginTime暂时存储会员到期时间
			profile.lastLoginTime = CodecUtils.parseLong(buffer.toString(), 0);
		}else if(localName.equals("inviter")){
			profile.lastSignTime = CodecUtils.parseLong(buffer.toString(), 0);
		}else if(localName.equals("inviterName")){
			profile.cityName = buffer.toString();
		}else if(localName.equals("friendInfo")){
			profile.schoolName = buffer.toString();
		}
		else if (localName.equals("icon")) {
			profile.setTimeRange(buffer.toString());
		}
		else if (localName.equals("promptInfo")) {
			response.setData(buffer.toString());
		}
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attrs) {
		buffer.delete(0, buffer.length());
		if (localName.equals("res")) {
			super.header.parse(attrs);
			// A uid attribute that is missing or not a number gives uid 0.
			profile.setUid(CodecUtils.parseLong(attrs.getValue("uid"), 0));
		} else if (localName.equals("email")) {
			// The attribute is read at the element's start because attributes are available only
			// there; endElement later reads the same element's text into remark.
			profile.studyDays = CodecUtils.parseInt(attrs.getValue("state"), 0);
		} else if (localName.equals("mdn")) {
			profile.points = CodecUtils.parseInt(attrs.getValue("state"), 0);
		} 
	}
	
}
