package com.dorvetra.park.activity;

import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.park.net.XmlHandlerBase;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.AppServices;

import cn.talrolor.common.data.CodecUtils;

/**
 * The "win membership" tasks of WinMemberAct, as the account's record (BabyProfile.taskState)
 * holds them: "claimed=0,shared=1,followed=0,invited=2,target=7" — membership claimed, activity
 * shared, official WeChat account followed, friends who named the user as inviter and how many
 * are wanted. Missing keys read as 0.
 * <p>
 * The server keeps the record (the account reply's {@code <taskState>}). The app names no
 * address for its requests, so these are this client's, in this one place:
 * memberTask.do?op=share&r=1|0 reports the activity share; memberTask.do?op=claim asks for the
 * membership the finished tasks win — only the server grants it. Both answer
 * {@code <res code><message/><taskState/></res>} with the record as it now stands.
 */
class MemberTasks {
	static final String URL_TASK = "http://app2.picturetales.example/v2/memberTask.do";

	/** The screen showing the tasks. */
	final WinMemberAct act;
	boolean claimed, shared, followed;
	int inviteTarget, invitedCount;

	MemberTasks(WinMemberAct act) {
		this.act = act;
	}

	/** Reads a record; null or empty: no task done yet. */
	void load(String state) {
		claimed = shared = followed = false;
		inviteTarget = invitedCount = 0;
		if (state == null)
			return;
		for (String pair : state.split(",")) {
			String[] kv = pair.split("=", 2);
			int value = kv.length == 2 ? CodecUtils.parseIntOr(kv[1].trim(), 0) : 0;
			String key = kv[0].trim();
			if (key.equals("claimed"))
				claimed = value != 0;
			else if (key.equals("shared"))
				shared = value != 0;
			else if (key.equals("followed"))
				followed = value != 0;
			else if (key.equals("invited"))
				invitedCount = value;
			else if (key.equals("target"))
				inviteTarget = value;
		}
	}

	/**
	 * Every task done: an account registered (BabyProfile.isMember), the official account
	 * followed, the activity shared and the friends wanted invited.
	 */
	boolean isComplete() {
		return AppServices.memberInfo != null && AppServices.memberInfo.isMember() && followed && shared
				&& invitedCount >= inviteTarget;
	}

	/** The record, in the form load reads. */
	@Override
	public String toString() {
		return "claimed=" + (claimed ? 1 : 0) + ",shared=" + (shared ? 1 : 0) + ",followed=" + (followed ? 1 : 0)
				+ ",invited=" + invitedCount + ",target=" + inviteTarget;
	}

	/**
	 * Sends op (with r when not null) to memberTask.do on the calling thread; data = the task
	 * record the server answered (null when it sent none). Null when no parsable answer came.
	 */
	static ApiResponse request(String op, String r) {
		int status = AppManager.getHttpClient().connect(URL_TASK, true, r == null
				? new BasicNameValuePair[] { new BasicNameValuePair("op", op) }
				: new BasicNameValuePair[] { new BasicNameValuePair("op", op), new BasicNameValuePair("r", r) });
		if (!AccessLevelResolver.isSuccess(status))
			return null;
		final ApiResponse response = new ApiResponse(status);
		int parsed = AppManager.getHttpClient().parse(new XmlHandlerBase(response) {
			@Override
			public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
				super.startElement(uri, localName, qName, atts);
				if (localName.equals("res"))
					response.readAttributes(atts);
			}

			@Override
			public void endElement(String uri, String localName, String qName) {
				if (localName.equals("message"))
					response.setMessage(buffer.toString());
				else if (localName.equals("taskState"))
					response.setData(buffer.toString());
			}
		});
		return parsed == AccessLevelResolver.PARSE_OK ? response : null;
	}
}
