/*
 * A SAX handler that copies the checkin reply into its owning CheckinTask, the shared ApiResponse,
 * and app-wide state: session members, the account time range and MediaItem.imageBaseUrl.
 * startElement clears the inherited text buffer and reads attributes, and endElement consumes the
 * collected text. The update element sets owner.needUpdate, and package, file, data and info are
 * kept only if update came earlier with the matching value, so element order in the reply matters.
 */
package com.dorvetra.model;

import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.Attributes;

import cn.talrolor.common.data.CodecUtils;

import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.park.net.XmlHandlerBase;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.StudyRecord;

class CheckinHandler extends XmlHandlerBase {

	final CheckinTask owner;

	CheckinHandler(CheckinTask owner, ApiResponse response) {
		super(response);
		this.owner = owner;
	}

	@Override
	public void endElement(String uri, String localName, String name) {
		// info text is stored only after an update element has set needUpdate above 0.
		if (localName.equals("info")) {
			if (owner.needUpdate > 0)
				owner.infoText = text.toString();
		} else if (localName.equals("res")) {

		} else if (localName.equals("message")) {
			response.setMessage(text.toString());
		} else if (localName.equals("mid")) {
			// Missing or malformed numbers fall back to 0, except gift, whose fallback of -1
			// matches CheckinTask's default.
			owner.memberId = CodecUtils.parseInt(text.toString(), 0);
		} else if (localName.equals("city"))
			owner.cityId = CodecUtils.parseInt(text.toString(), 0);
		else if (localName.equals("noticeId")) {
			owner.noticeId = CodecUtils.parseInt(text.toString(), 0);
		} else if (localName.equals("price"))
			owner.price = CodecUtils.parseInt(text.toString(), 0);
		else if (localName.equals("gift"))
			owner.gift = CodecUtils.parseInt(text.toString(), -1);
		else if (localName.equals("members"))
			AppManager.getSession().setMembers(text.toString());
		else if (localName.equals("unbind"))
			owner.unbind = CodecUtils.parseInt(text.toString(), 0) == 1;
		else if (localName.equals("icon"))
			AppManager.accountInfo.setTimeRange(text.toString());
		else if (localName.equals("signInGolds"))
			owner.signInGolds = CodecUtils.parseInt(text.toString(), 0);
		else if (localName.equals("signin_gold_prompt"))
			owner.signInGoldPrompt = text.toString();
		else if (localName.equals("cdn")) {
			// An empty cdn element keeps the current image base URL.
			if (text.length() > 0)
				MediaItem.imageBaseUrl = text.toString();
		}

	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) {
		// Clearing here gives each element's text a fresh start, so endElement sees only that
		// element's text.
		text.delete(0, text.length());
		if (localName.equals("res")) {
			response.parseAttributes(attributes);
			// resourceTime is copied from the response's mode after the res attributes are parsed
			// into it.
			owner.resourceTime = response.getMode();

		} else if (localName.equals("update")) {
			// Maps version attributes onto the StudyRecord's grade, name, unit and start-time
			// fields.
			owner.updateInfo = new StudyRecord();
			owner.updateInfo.setGrade(CodecUtils.parseInt(attributes.getValue("versionId"), 0));
			owner.updateInfo.setName(attributes.getValue("versionName"));
			owner.updateInfo.setUnit(CodecUtils.parseInt(attributes.getValue("versionCode"), 0));
			owner.updateInfo.setStartTime(CodecUtils.parseLong(attributes.getValue("versionMini"), 0L));

			owner.needUpdate = CodecUtils.parseInt(attributes.getValue("needUpdate"), 0);
		} else
			if (localName.equals("package") && owner.needUpdate == CheckinTask.NEED_OPTIONAL * 2)
				owner.packageName = attributes.getValue(0);
			else if (localName.equals("file") && owner.needUpdate == 1)
				owner.fileList.add(new FileEntry(attributes.getValue("src"), attributes.getValue("dst")));
			else
				if (localName.equals("data") && owner.needUpdate == 1)
					owner.dataList.add(new BasicNameValuePair(attributes.getValue("name"), attributes.getValue("value")));
	}

}
